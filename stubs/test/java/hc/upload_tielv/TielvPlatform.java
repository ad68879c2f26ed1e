/*
 * A stand-in for the railway pile-inspection platform (铁路基桩检测信息化平台) that UploadTielv
 * reaches on port 5000 at the WiFi's DHCP server: it holds the current inspection form (报检单)
 * and answers "CMD_BJD" with it, in the writeUTF/readUTF frames UploadTielv speaks. With no form
 * the answer is the bare command. It takes a test's frames on a connection: the start
 * (CMD_CSBoStart:, a CaosbStart, whose SerialNo is the form's number, or empty for a test without
 * a bill, as CaosbStart sends it), then, for that test only,
 * the points of each depth (CMD_CSBoData:, one CaosbData for each of the start's TotalPipe, which the
 * app fills with the section count), the sections (CMD_CSBoPouM:, CaosbPouM) and the end
 * (CMD_CSBoEnd:, CaosbEnd), the last two under the started BaseInfoId. Each taken frame is kept and
 * answered with its command and "OK"; any other is refused with "CMD_ERR:" and its command.
 */
package hc.upload_tielv;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TielvPlatform implements Closeable {

    public volatile Bean_BJD form;
    /** The tests taken, by BaseInfoId: the head, the sections and per depth the points. */
    public final Map<String, Bean_FileJson> piles = new ConcurrentHashMap<>();
    /** The ends taken, by BaseInfoId. */
    public final Map<String, CaosbEnd> ends = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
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
            Bean_FileJson pile = null; // the test this connection sends, from its start to its end
            while (true) {
                String msg = in.readUTF();
                if (msg.equals(UploadTielv.CMD_BJD)) {
                    Bean_BJD bjd = form;
                    out.writeUTF(UploadTielv.CMD_BJD + (bjd == null ? "" : gson.toJson(bjd)));
                    continue;
                }
                String cmd = msg.substring(0, msg.indexOf(':') + 1), json = msg.substring(cmd.length());
                boolean ok = false;
                if (cmd.equals("CMD_CSBoStart:")) {
                    CaosbStart head = gson.fromJson(json, CaosbStart.class);
                    Bean_BJD bjd = form;
                    if (ok = head.SerialNo.isEmpty() || bjd != null && bjd.number.equals(head.SerialNo)) {
                        pile = new Bean_FileJson();
                        pile.setHead(head);
                        piles.put(head.BaseInfoId, pile);
                    }
                } else if (cmd.equals("CMD_CSBoData:") && pile != null) {
                    List<CaosbData> depth = gson.fromJson(json, new TypeToken<List<CaosbData>>() {}.getType());
                    if (ok = depth.size() == pile.getHead().TotalPipe) pile.getData().add(depth);
                } else if (cmd.equals("CMD_CSBoPouM:") && pile != null) {
                    List<CaosbPouM> sections = gson.fromJson(json, new TypeToken<List<CaosbPouM>>() {}.getType());
                    ok = true;
                    for (CaosbPouM section : sections) ok &= section.BaseInfoId.equals(pile.getHead().BaseInfoId);
                    if (ok) pile.setSection(sections);
                } else if (cmd.equals("CMD_CSBoEnd:") && pile != null) {
                    CaosbEnd end = gson.fromJson(json, CaosbEnd.class);
                    if (ok = end.BaseInfoId.equals(pile.getHead().BaseInfoId)) {
                        ends.put(end.BaseInfoId, end);
                        pile = null;
                    }
                }
                out.writeUTF(ok ? cmd + "OK" : "CMD_ERR:" + cmd);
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
