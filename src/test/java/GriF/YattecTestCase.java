/*
 * Sets up the GUI tests. Once per JVM it copies stubs/data into the data folder under the working
 * directory, runs stubs/run on that copy and waits until ports 8080 and 8081 accept connections.
 * Each test then writes compchem.prop and launches the client through YattecClient.main, so the
 * panels read the same file they read in normal use. The helpers look only at showing components
 * and answer dialogs and file choosers directly on the Swing event thread.
 */
package GriF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.assertj.swing.core.GenericTypeMatcher;
import org.assertj.swing.core.matcher.JButtonMatcher;
import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.finder.JFileChooserFinder;
import org.assertj.swing.finder.JOptionPaneFinder;
import org.assertj.swing.finder.WindowFinder;
import org.assertj.swing.fixture.FrameFixture;
import org.assertj.swing.fixture.JOptionPaneFixture;
import org.assertj.swing.fixture.JTextComponentFixture;
import org.assertj.swing.junit.testcase.AssertJSwingJUnitTestCase;
import org.assertj.swing.timing.Condition;
import org.assertj.swing.timing.Pause;
import org.junit.BeforeClass;

/** Starts the stand-ins on a copy of stubs/data, then YC as YattecClient starts it (the working directory is target/run). */
public abstract class YattecTestCase extends AssertJSwingJUnitTestCase {
    /**
     * Two levels up from target/run is the project root, which holds stubs and the shipped
     * compchem.prop.
     */
    static final Path ROOT = Paths.get("../..").toAbsolutePath().normalize();
    /**
     * stubs/run is given this path, and start resets jobs.txt here from stubs/data.
     */
    static final Path DATA = Paths.get("data").toAbsolutePath();
    /**
     * Text of the status button, matched exactly, HTML included.
     */
    static final String STATUS = "<html><p align=\"center\">&nbsp;System Status<p/></html>";
    static Process standIns;
    FrameFixture window;

    @BeforeClass
    public static void startStandIns() throws Exception {
        if (standIns != null) return;
        // Copying a directory path creates an empty directory, and walk yields each directory
        // before its contents, so targets exist in time; existing directories are skipped because
        // REPLACE_EXISTING fails on a non-empty one.
        for (Path p : (Iterable<Path>) Files.walk(ROOT.resolve("stubs/data"))::iterator) {
            Path copy = DATA.resolve(ROOT.resolve("stubs/data").relativize(p).toString());
            if (!Files.isDirectory(copy)) Files.copy(p, copy, StandardCopyOption.REPLACE_EXISTING);
        }
        standIns = new ProcessBuilder("bash", ROOT.resolve("stubs/run").toString(), DATA.toString()).inheritIO().start();
        // At JVM exit this destroys every process the bash script launched.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> standIns.descendants().forEach(ProcessHandle::destroy)));
        // Polls each port every 200 ms until a connection succeeds, and fails early if the script
        // has exited or after two minutes.
        for (int port : new int[] {8080, 8081}) {
            long deadline = System.currentTimeMillis() + 120000;
            while (true) {
                try (Socket s = new Socket("localhost", port)) {
                    break;
                } catch (Exception e) {
                    if (!standIns.isAlive() || System.currentTimeMillis() > deadline) throw new IllegalStateException("stand-ins not up", e);
                    Thread.sleep(200);
                }
            }
        }
    }

    /**
     * Left empty so that nothing launches until start is called, letting each test pick its
     * settings first.
     */
    @Override
    protected void onSetUp() {}

    /** Writes compchem.prop (the shipped one, with these setting/value pairs changed) and starts YC on fresh jobs. */
    void start(String... settings) throws Exception {
        // Resets the job list so that deletions in one test don't affect the next.
        Files.copy(ROOT.resolve("stubs/data/jobs.txt"), DATA.resolve("jobs.txt"), StandardCopyOption.REPLACE_EXISTING);
        Properties config = new Properties();
        // Starts from the project's compchem.prop and writes the result to the working directory,
        // where YattecConfigurator.load reads it.
        try (InputStream in = Files.newInputStream(ROOT.resolve("compchem.prop"))) {
            config.load(in);
        }
        // Arguments come as name, value pairs: start("pwd", "wrong") replaces only pwd.
        for (int i = 0; i < settings.length; i += 2) config.setProperty(settings[i], settings[i + 1]);
        try (OutputStream out = new FileOutputStream("compchem.prop")) {
            config.store(out, null);
        }
        restart();
    }

    void restart() throws Exception {
        // Disposing the old frame on the event thread leaves only the new one for findFrame.
        if (window != null) GuiActionRunner.execute(() -> window.target().dispose());
        YattecClient.main(new String[0]);
        window = WindowFinder.findFrame(JFrame.class).using(robot());
    }

    void click(String button) {
        window.button(JButtonMatcher.withText(button).andShowing()).click();
    }

    /** The showing text area of that many rows: 8 the log, 2 the job description. */
    JTextComponentFixture area(final int rows) {
        // The true flag makes only showing areas match, so on either tab the area found is that
        // tab's own.
        return window.textBox(new GenericTypeMatcher<JTextArea>(JTextArea.class, true) {
            protected boolean isMatching(JTextArea area) { return area.getRows() == rows; }
        });
    }

    JTextComponentFixture log() {
        return area(8);
    }

    /** Waits until the log holds this text: a panel's work goes on after its dialog closes. */
    void awaitLog(final String text) {
        // Polls for up to 20 seconds and fails the test if the text never appears.
        Pause.pause(new Condition("the log to hold " + text) {
            public boolean test() { return log().text().contains(text); }
        }, 20000);
    }

    JOptionPaneFixture dialog() {
        return JOptionPaneFinder.findOptionPane().withTimeout(20000).using(robot());
    }

    /** Answers the open option pane with Yes (OK). */
    void confirm() {
        final JOptionPane pane = dialog().target();
        // Setting the value closes a pane shown by JOptionPane's static show methods, which then
        // return YES_OPTION.
        GuiActionRunner.execute(() -> pane.setValue(JOptionPane.YES_OPTION));
    }

    /** Chooses this file in the open file chooser. */
    void choose(final File file) {
        final JFileChooser chooser = JFileChooserFinder.findFileChooser().withTimeout(20000).using(robot()).target();
        GuiActionRunner.execute(() -> {
            // approveSelection closes the chooser as if its approve button were pressed with this
            // file.
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    JTextComponentFixture field() {
        // Relies on exactly one text field showing on the current tab, because AssertJ Swing
        // refuses an ambiguous match.
        return window.textBox(new GenericTypeMatcher<JTextField>(JTextField.class, true) {
            protected boolean isMatching(JTextField field) { return true; }
        });
    }
}
