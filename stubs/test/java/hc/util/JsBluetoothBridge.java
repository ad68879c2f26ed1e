/*
 * A stand-in for the instrument's WiFi-to-serial bridge (port 8899) in front of the Bluetooth
 * depth counter's radio, as Utl_JsBluetooth talks to it: 30-byte frames in, 31-byte frames out.
 * A scan frame is answered with one frame per depth counter in range (its 12-character MAC, then
 * ','); a bind frame naming a counter in range binds it and is answered "OK"; any other MAC gets
 * no answer.
 */
package hc.util;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JsBluetoothBridge implements Closeable {

    public final List<String> inRange = new CopyOnWriteArrayList<>();
    public volatile String bound;
    private final ServerSocket server = new ServerSocket();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    public JsBluetoothBridge() throws IOException {
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8899));
        daemon(this::accept);
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "JsBluetoothBridge");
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
        byte[] f = new byte[30];
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                in.readFully(f);
                if ((f[0] & 0xff) != 0xAA || f[1] != 0x11 || (f[29] & 0xff) != 0xBB) continue;
                if (f[3] == 0x01) {
                    for (String mac : inRange) out.write(frame('+', mac + ",-60"));
                } else if (f[3] == 0x04 && new String(f, 4, 7, StandardCharsets.US_ASCII).equals("AT+BAND")) {
                    String mac = new String(f, 11, 12, StandardCharsets.US_ASCII);
                    if (inRange.contains(mac)) {
                        bound = mac;
                        out.write(frame('O', "K"));
                    }
                }
                out.flush();
            }
        } catch (IOException e) {
            // the app hung up
        }
    }

    /** AA 11, the reply's kind, its text, BB at 30. */
    private static byte[] frame(char kind, String text) {
        byte[] b = new byte[31];
        b[0] = (byte) 0xAA;
        b[1] = 0x11;
        b[2] = (byte) kind;
        byte[] t = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(t, 0, b, 3, t.length);
        b[30] = (byte) 0xBB;
        return b;
    }

    @Override
    public void close() throws IOException {
        server.close();
        for (Socket s : clients) s.close();
    }
}
