/*
 * Reads the settings with YattecConfigurator.load, then on the Swing event thread shows one frame
 * with two tabs, a jobs panel and a providers panel, each built from its own subset of those
 * settings.
 */
package GriF;

import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 * Starts YC: loads compchem.prop and shows the jobs panel and the providers panel.
 **/
public class YattecClient {
    public static void main(String[] args) throws Exception {
        // A setting missing from the file reaches the panels as null.
        final Properties c = YattecConfigurator.load();
        // invokeAndWait returns only once the frame is visible, and YattecTestCase.restart relies
        // on that to find the frame right after main.
        javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JTabbedPane tabs = new JTabbedPane();
                tabs.addTab("Grid Jobs", new YattecMng(c.getProperty("ext"), c.getProperty("key"), c.getProperty("endpoint"),
                        c.getProperty("username"), c.getProperty("pwd"), c.getProperty("loginhost")));
                tabs.addTab("GriF Providers", new YattecUddi(c.getProperty("key"), c.getProperty("endpoint"), c.getProperty("inquiryURL"),
                        c.getProperty("publishURL"), c.getProperty("businessKey"), c.getProperty("username"), c.getProperty("pwd"), c.getProperty("loginhost")));
                JFrame frame = new JFrame("YC");
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.add(tabs);
                frame.pack();
                frame.setVisible(true);
            }
        });
    }
}
