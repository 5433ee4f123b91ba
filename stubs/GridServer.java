/*
 * Stand-in launcher for the grid server: runs the web services of axis/GP on Axis's own
 * SimpleAxisServer over TLS, with the key of the javax.net.ssl.keyStore system property.
 * Usage: GridServer PORT
 */
import javax.net.ssl.SSLServerSocketFactory;

import org.apache.axis.transport.http.SimpleAxisServer;

public class GridServer {
    public static void main(String[] args) throws Exception {
        SimpleAxisServer server = new SimpleAxisServer();
        server.setServerSocket(SSLServerSocketFactory.getDefault().createServerSocket(Integer.parseInt(args[0])));
        server.start(false);
    }
}
