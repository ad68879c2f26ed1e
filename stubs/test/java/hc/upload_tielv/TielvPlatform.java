/*
 * A stand-in for the railway pile-inspection platform (铁路基桩检测信息化平台) that UploadTielv
 * reaches on port 5000 at the WiFi's DHCP server: it holds the current inspection form (报检单)
 * and answers "CMD_BJD" with it, in the writeUTF/readUTF frames UploadTielv speaks. With no form
 * the answer is the bare command.
 */
package hc.upload_tielv;

import com.google.gson.Gson;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TielvPlatform implements Closeable {

    public volatile Bean_BJD form;
    private final ServerSocket server = new ServerSocket();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    public TielvPlatform() throws IOException {
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 5000));
        daemon(this::accept);
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "TielvPlatform");
        t.setDaemon(true);
        t.start();
    }

    private void accept() {
        try {
            while (true) {
                Socket s = server.accept();
                clients.add(s);
                daemon(() -> serve(s));
            }
        } catch (IOException e) {
            // closed
        }
    }

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (true) {
                if (in.readUTF().equals(UploadTielv.CMD_BJD)) {
                    Bean_BJD bjd = form;
                    out.writeUTF(UploadTielv.CMD_BJD + (bjd == null ? "" : new Gson().toJson(bjd)));
                }
            }
        } catch (IOException e) {
            // the app hung up
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
        for (Socket s : clients) s.close();
    }
}
