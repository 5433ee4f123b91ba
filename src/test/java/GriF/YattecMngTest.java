/*
 * Drives the jobs panel, and a little of the providers panel, through their buttons against the
 * servers started by YattecTestCase. The tests check the log text area, the job list, the status
 * field's colour and the files the panel writes. Each test calls start first, which restores
 * jobs.txt in the data copy and may override settings such as pwd or endpoint, so one test's
 * deletions don't reach another. Dialogs are answered with confirm and choose, and awaitLog waits
 * wherever the panel keeps working after a dialog closes.
 */
package GriF;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.assertj.swing.core.matcher.JLabelMatcher;
import org.assertj.swing.timing.Condition;
import org.assertj.swing.timing.Pause;
import org.junit.Test;

public class YattecMngTest extends YattecTestCase {
    /**
     * Expected list text for the default user's two jobs, in the order jobs.txt holds them; only
     * the first is Done.
     */
    static final String H2O = "2026-12-01: https://wms.grid.test:9000/Jq81H2O is Done";
    static final String CH4 = "2026-12-03: https://wms.grid.test:9000/Xk22CH4 is Running";

    /**
     * Reads the data copy of jobs.txt, so a test can see which jobs the server side removed.
     */
    String jobs() throws Exception {
        return new String(Files.readAllBytes(DATA.resolve("jobs.txt")));
    }

    @Test
    public void startShowsBothPanelsSignedIn() throws Exception {
        start();
        // The signed-in user's name label must be showing on the jobs tab and again after
        // switching tabs, so both panels logged in at start.
        window.label(JLabelMatcher.withText("Anna Bianchi").andShowing()).requireVisible();
        window.tabbedPane().selectTab("GriF Providers");
        window.label(JLabelMatcher.withText("Anna Bianchi").andShowing()).requireVisible();
    }

    @Test
    public void badCredentialsAreLogged() throws Exception {
        // A wrong password brings the warning label at start, and Refresh logs the same text.
        start("pwd", "wrong");
        window.label(JLabelMatcher.withText("MITM. You have been logged.").andShowing()).requireVisible();
        click("Refresh");
        log().requireText("\nMITM. You have been logged.");
    }

    @Test
    public void statusIsReadyWhileTheServerAnswers() throws Exception {
        start();
        click(STATUS);
        log().requireText("\nSystem ready.");
        // field() finds the one showing text field, here the jobs tab's status field.
        assertEquals(Color.GREEN, field().target().getBackground());
    }

    @Test
    public void statusAndRefreshFailWithTheServerDown() throws Exception {
        // Nothing is expected to answer on port 1, so both the status check and Refresh log a
        // network error and the field turns red.
        start("endpoint", "localhost:1");
        click(STATUS);
        click("Refresh");
        log().requireText("\nNetwork Error.\nNetwork Error.");
        assertEquals(Color.RED, field().target().getBackground());
    }

    @Test
    public void refreshListsTheJobsAndSelectionShowsTheDescription() throws Exception {
        start();
        click("Refresh");
        // Entries keep jobs.txt order, so index 1 is the CH4 job, whose description fills the
        // two-row area.
        assertArrayEquals(new String[] {H2O, CH4}, window.list().contents());
        log().requireText("\nJobs List updated.");
        window.list().clickItem(1);
        area(2).requireText("CH4 molecular dynamics");
    }

    @Test
    public void refreshTellsAUserWithoutJobs() throws Exception {
        // Logging in as another user, with its own password and key, makes Refresh report that no
        // jobs are pending.
        start("username", "guest", "pwd", "guest", "key", "K3Y-0007");
        click("Refresh");
        log().requireText("\nYou have no pending Jobs.");
    }

    @Test
    public void deleteRemovesTheSelectedJob() throws Exception {
        start();
        click("Delete");
        click("Get Results");
        // Before Refresh nothing is selected, so Delete and Get Results only ask for a selection.
        log().requireText("\nPlease select a job from the list.\nPlease select a job from the list.");
        click("Refresh");
        window.list().clickItem(1);
        click("Delete");
        confirm();
        // The deletion finishes after the confirmation closes, so the log is polled rather than
        // read at once.
        awaitLog("\nJob successfully deleted.");
        assertArrayEquals(new String[] {H2O}, window.list().contents());
        // The job's uri is gone from the data file as well as from the list.
        assertFalse(jobs().contains("Xk22CH4"));
    }

    @Test
    public void getResultsSavesTheArchiveAndClearsTheJob() throws Exception {
        start();
        click("Refresh");
        window.list().clickItem(0);
        click("Get Results");
        confirm();
        // The file lands in the working directory target/run; the chooser is given its absolute
        // path.
        File f = new File("h2o.tar.gz").getAbsoluteFile();
        choose(f);
        awaitLog("The results of the job https://wms.grid.test:9000/Jq81H2O have been saved in h2o.tar.gz.");
        // The saved file must equal, byte for byte, the archive stored for the job's uri under
        // results.
        assertArrayEquals(Files.readAllBytes(DATA.resolve("results/job-h2o.tar.gz")), Files.readAllBytes(f.toPath()));
        assertFalse(jobs().contains("job-h2o"));
    }

    @Test
    public void getResultsRefusesAJobNotDoneOrAnotherExtensionAndTellsAFailedWrite() throws Exception {
        start();
        click("Refresh");
        window.list().clickItem(1);
        click("Get Results");
        // Index 1 is the Running job, so no dialog opens and the refusal is logged at once.
        log().requireText("\nJobs List updated.\nThe job status is not 'Done'.");
        window.list().clickItem(0);
        click("Get Results");
        confirm();
        choose(new File("h2o.zip").getAbsoluteFile());
        // A .zip name brings a warning dialog instead of a save; after it is confirmed nothing is
        // written and the job stays in jobs.txt.
        dialog().requireWarningMessage();
        confirm();
        assertFalse(new File("h2o.zip").exists());
        assertTrue(jobs().contains("job-h2o"));
        click("Get Results");
        confirm();
        // A folder that does not exist makes the write fail: an error is logged and the job is
        // kept.
        choose(new File("missing/h2o.tar.gz").getAbsoluteFile());
        awaitLog("\nError: ");
        assertTrue(jobs().contains("job-h2o"));
    }

    @Test
    public void saveWritesTheLogAndClearEmptiesIt() throws Exception {
        start();
        // log() finds whichever 8-row area is showing, so each pass checks its own tab's log; the
        // text to save comes from the provider list or the status check.
        for (String tab : new String[] {"GriF Providers", "Grid Jobs"}) {
            window.tabbedPane().selectTab(tab);
            click(tab.equals("Grid Jobs") ? STATUS : "GriF Providers (YP)s List");
            click("Save");
            File f = new File(tab + ".log").getAbsoluteFile();
            choose(f);
            awaitLog("Information has been saved in: " + f.getName() + "\n");
            String saved = new String(Files.readAllBytes(f.toPath()));
            assertTrue(saved, saved.contains(tab.equals("Grid Jobs") ? "System ready." : "-> localhost:8080"));
            click("Clear");
            log().requireText("");
        }
        // The status field, green after the status check, is white again after Clear on the jobs
        // tab.
        assertEquals(Color.WHITE, field().target().getBackground());
    }

    @Test
    public void logoutExitsAfterTheConfirmation() throws Exception {
        start();
        final List<Integer> exits = new Vector<Integer>();
        // This security manager allows everything but turns System.exit into an exception and
        // records its status, so the JVM running the tests survives both logouts.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {}
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit");
            }
        });
        try {
            for (String tab : new String[] {"Grid Jobs", "GriF Providers"}) {
                window.tabbedPane().selectTab(tab);
                // The exit comes after the dialog closes, so the pause waits until this tab's
                // logout has added one more recorded status.
                final int count = exits.size() + 1;
                click("Logout");
                confirm();
                Pause.pause(new Condition("System.exit") {
                    public boolean test() { return exits.size() == count; }
                }, 20000);
            }
        } finally {
            // Removed in finally so that later code can exit normally.
            System.setSecurityManager(null);
        }
        // Each logout must ask to exit with status 0.
        assertEquals(Arrays.asList(0, 0), exits);
    }
}
