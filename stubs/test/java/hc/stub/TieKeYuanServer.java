/* A stand-in for the TieKeYuan platform's TCP receiver, which can't be had; used by the tests and the start (see the class comment). */
package hc.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the TieKeYuan platform's receiver, which can't be had: TCP on 127.0.0.1:4545.
 * Frames are 17 bytes of head ("HCA", the frame's length big-endian, "U9XXX", 1, 0, the type pair,
 * 0) and GBK JSON. The hello (8,8) is answered with the inspection form, {"number": ...}; pile info
 * (2,0) starts a test, which must carry that number; each points frame (2,2), a JSON array, is kept
 * and acknowledged with status 2 (1 when it is no JSON array, 3 before the pile info); section
 * summaries (2,1) and the end (2,9) of that test are kept. Answers are 13 bytes of head and the
 * status byte or the form's JSON.
 */
public class TieKeYuanServer {
    static final Charset GBK = Charset.forName("GBK");
    private final ServerSocket server;
    private final String number;
    private final Map<String, List<JSONObject>> stored = new ConcurrentHashMap<>();

    public TieKeYuanServer(String number) throws IOException {
        this.number = number;
        server = new ServerSocket(4545, 1, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::serve, "TieKeYuanServer");
        t.setDaemon(true);
        t.start();
    }

    /** What was taken: pile, point, section, end. */
    public List<JSONObject> stored(String kind) {
        return stored.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>());
    }

    public void stop() throws IOException {
        server.close();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                session(new DataInputStream(s.getInputStream()), s.getOutputStream());
            } catch (IOException e) {
                // the client closed, or the server was stopped
            }
        }
    }

    private void session(DataInputStream in, OutputStream out) throws IOException {
        String pile = null;
        while (true) {
            byte[] head = new byte[17];
            in.readFully(head);
            byte[] body = new byte[ByteBuffer.wrap(head).getInt(3) - 17];
            in.readFully(body);
            String json = new String(body, GBK);
            try {
                switch (head[14] << 8 | head[15]) {
                    case 0x808: // hello
                        answer(out, new JSONObject().put("number", number).toString().getBytes(GBK));
                        break;
                    case 0x200: { // pile info
                        JSONObject o = new JSONObject(json);
                        if (number.equals(o.getString("SerialNo"))) pile = o.getString("BaseInfoId");
                        stored("pile").add(o);
                        break;
                    }
                    case 0x202: { // points
                        JSONArray a;
                        try {
                            a = new JSONArray(json);
                        } catch (Exception e) {
                            answer(out, new byte[]{1});
                            break;
                        }
                        if (pile != null) for (int i = 0; i < a.length(); i++) stored("point").add(a.getJSONObject(i));
                        answer(out, new byte[]{(byte) (pile == null ? 3 : 2)});
                        break;
                    }
                    case 0x201: { // section summaries
                        JSONArray a = new JSONArray(json);
                        for (int i = 0; i < a.length() && pile != null; i++) stored("section").add(a.getJSONObject(i));
                        break;
                    }
                    case 0x209: { // end
                        JSONObject o = new JSONObject(json);
                        if (o.getString("BaseInfoId").equals(pile)) stored("end").add(o);
                        break;
                    }
                }
            } catch (org.json.JSONException e) {
                // a frame that is no JSON is dropped
            }
        }
    }

    private static void answer(OutputStream out, byte[] payload) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(13 + payload.length).put("HCA".getBytes(GBK)).putInt(13 + payload.length);
        out.write(b.put("U9XXX".getBytes(GBK)).put((byte) 1).put(payload).array());
        out.flush();
    }
}
