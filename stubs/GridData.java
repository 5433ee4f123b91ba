/*
 * Stand-in for the grid server's database, used by the stand-in web services in axis/GP.
 * Users and jobs live in plain files of the data folder (system property grid.data, default "data"):
 *   users.txt  username pwd key First.Last
 *   jobs.txt   username|date|url|uri|status|description
 *   results/URI.tar.gz  the results archive of the job with that uri
 */
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class GridData {
    static final Path DIR = new File(System.getProperty("grid.data", "data")).toPath();

    /** The user's name as First.Last, or null for bad credentials. */
    public static String name(String username, String pwd, String key) throws IOException {
        for (String line : Files.readAllLines(DIR.resolve("users.txt"))) {
            String[] f = line.trim().split("\\s+");
            if (f.length == 4 && f[0].equals(username) && f[1].equals(pwd) && f[2].equals(key)) return f[3];
        }
        return null;
    }

    public static boolean readable() {
        return Files.isReadable(DIR.resolve("users.txt")) && Files.isReadable(DIR.resolve("jobs.txt"));
    }

    /** The user's jobs as {date, url, uri, status, description}. */
    public static synchronized Vector<String[]> jobs(String username) throws IOException {
        Vector<String[]> jobs = new Vector<String[]>();
        for (String line : Files.readAllLines(DIR.resolve("jobs.txt"))) {
            String[] f = line.split("\\|", 6);
            if (f.length == 6 && f[0].equals(username)) jobs.add(new String[] {f[1], f[2], f[3], f[4], f[5]});
        }
        return jobs;
    }

    /** Removes the user's jobs whose field (1 date, 2 url, 3 uri) is value; true when one was removed. */
    public static synchronized boolean remove(String username, int field, String value) throws IOException {
        List<String> kept = new ArrayList<String>();
        List<String> lines = Files.readAllLines(DIR.resolve("jobs.txt"));
        for (String line : lines) {
            String[] f = line.split("\\|", 6);
            if (!(f.length == 6 && f[0].equals(username) && f[field].equals(value))) kept.add(line);
        }
        Files.write(DIR.resolve("jobs.txt"), kept);
        return kept.size() < lines.size();
    }

    public static File result(String uri) {
        return DIR.resolve("results").resolve(uri + ".tar.gz").toFile();
    }
}
