package GriF;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Loads the COMPCHEM configuration file compchem.prop
 * from the working directory (an empty set where there is none yet).
 **/
public class YattecConfigurator {
    public static Properties load() throws IOException {
        Properties config = new Properties();
        File f = new File("compchem.prop");
        if (f.exists()) {
            FileInputStream in = new FileInputStream(f);
            config.load(in);
            in.close();
        }
        return config;
    }
}
