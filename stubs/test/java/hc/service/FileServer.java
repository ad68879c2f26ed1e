/*
 * A stand-in for the upload server the instrument's device service sends piles to (the server
 * saved in the network settings, NET_SERVER_IP / NET_SERVER_PORT): it listens on this machine and
 * keeps each upload, one TCP connection a file, as the bytes it received.
 */
package hc.service;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileServer implements Closeable {

    public final List<byte[]> m_ListFile = new CopyOnWriteArrayList<>();
    private final ServerSocket mServer;

    public FileServer() throws IOException {
        mServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::accept, "FileServer");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() { return mServer.getLocalPort(); }

    private void accept() {
        while (!mServer.isClosed()) {
            try (Socket socket = mServer.accept(); InputStream in = socket.getInputStream()) {
                m_ListFile.add(in.readAllBytes());
            } catch (IOException e) {
                // closed, or the sender broke off: nothing kept
            }
        }
    }

    @Override
    public void close() throws IOException { mServer.close(); }
}
