/*
 * Checks the providers tab against the UDDI registry server that YattecTestCase starts: listing
 * providers, failing when the inquiry address does not answer, and Set, whose endpoint the jobs
 * tab uses after a restart.
 */
package GriF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Test;

public class YattecUddiTest extends YattecTestCase {
    @Test
    public void providerListShowsEachBindingOfTheMatchingServices() throws Exception {
        start();
        window.tabbedPane().selectTab("GriF Providers");
        click("GriF Providers (YP)s List");
        // One line per binding access point of the matching services, each line followed by a
        // blank line.
        log().requireText("\n-> localhost:8080\n\n-> localhost:8090\n\n-> localhost:8091\n");
    }

    @Test
    public void providerListFailsWithTheRegistryDown() throws Exception {
        start("inquiryURL", "http://localhost:1/uddi/inquiry");
        window.tabbedPane().selectTab("GriF Providers");
        click("GriF Providers (YP)s List");
        log().requireText("\nNetwork Error.");
    }

    @Test
    public void setWritesTheEndpointThatTheJobsPanelUsesAfterARestart() throws Exception {
        start("endpoint", "localhost:1");
        window.tabbedPane().selectTab("GriF Providers");
        click("Set");
        // Set with an empty field only logs an error.
        log().requireText("\nError: YP Name is not specified.\n");
        field().enterText("localhost:8080");
        click("Set");
        assertTrue(log().text().contains("YP that will be used to run has been set to: localhost:8080."));
        Properties config = new Properties();
        try (FileInputStream in = new FileInputStream("compchem.prop")) {
            config.load(in);
        }
        // Set rewrites compchem.prop in the working directory, changing endpoint and keeping the
        // other settings such as username.
        assertEquals("localhost:8080", config.getProperty("endpoint"));
        assertEquals("abianchi", config.getProperty("username"));
        // The jobs panel read port 1 at start, so only a restart shows it reaching the endpoint
        // that Set wrote.
        restart();
        click(STATUS);
        log().requireText("\nSystem ready.");
    }
}
