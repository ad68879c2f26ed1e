/* A stand-in for the Guangzhou platform's SOAP service, which can't be had; used by the tests and the start (see the class comment). */
package hc.stub;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the Guangzhou platform's SOAP 1.1 service (QdmXCJCServiceController, namespace
 * http://tempuri.org/), which can't be had, on 127.0.0.1 (a free port). Each call carries pUserId,
 * pPwd, MachineId and Json in the method's namespace and is answered with
 * {method}Response/{method}Result holding JSON {MsgNum, BasicInfoId}:
 * addShengBoBasicInfo keeps the pile under a new BasicInfoId; addShengBoChannelData keeps a section
 * under a known BasicInfoId when SectionData holds NodesCount points, and refuses an unknown one.
 * MsgNum: "0" done, "1" refused, "2" wrong account. Another method gets a SOAP Fault.
 */
public class GuangZhouServer {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/", NS = "http://tempuri.org/";
    private final HttpServer server;
    private final String user, password;
    /** Piles by BasicInfoId, and their sections. */
    public final Map<String, JSONObject> piles = new ConcurrentHashMap<>();
    public final Map<String, List<JSONObject>> sections = new ConcurrentHashMap<>();

    public GuangZhouServer(String user, String password) throws IOException {
        this.user = user;
        this.password = password;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/qdm-external-testing/services/QdmXCJCServiceController";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = "", reply;
        int status = 200;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Element body = (Element) f.newDocumentBuilder().parse(ex.getRequestBody()).getElementsByTagNameNS(ENV, "Body").item(0);
            Element call = (Element) body.getElementsByTagNameNS("*", "*").item(0);
            method = call.getLocalName();
            JSONObject in = new JSONObject();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && NS.equals(n.getNamespaceURI())) in.put(n.getLocalName(), n.getTextContent());
            }
            JSONObject result = answer(method, in);
            reply = "<" + method + "Response xmlns=\"" + NS + "\"><" + method + "Result>" + xml(result.toString())
                    + "</" + method + "Result></" + method + "Response>";
        } catch (Exception e) {
            status = 500;
            reply = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + xml(method + ": " + e) + "</faultstring></soap:Fault>";
        }
        byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + reply + "</soap:Body></soap:Envelope>").getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JSONObject answer(String method, JSONObject in) throws Exception {
        if (!user.equals(in.getString("pUserId")) || !password.equals(in.getString("pPwd"))) return result("2", "");
        JSONObject json = new JSONObject(in.getString("Json"));
        json.put("MachineId", in.getString("MachineId"));
        switch (method) {
            case "addShengBoBasicInfo": {
                if (json.optString("PileNo").isEmpty()) return result("1", "");
                String id = UUID.randomUUID().toString();
                piles.put(id, json);
                sections.put(id, new CopyOnWriteArrayList<>());
                return result("0", id);
            }
            case "addShengBoChannelData": {
                String id = in.optString("BasicInfoId");
                int nBytes = Base64.getDecoder().decode(json.getString("SectionData")).length;
                if (!piles.containsKey(id) || nBytes != json.getInt("NodesCount") * (json.getInt("SampleLength") + 24)) {
                    return result("1", "");
                }
                sections.get(id).add(json);
                return result("0", id);
            }
        }
        throw new IllegalArgumentException("no such method");
    }

    private static JSONObject result(String msgNum, String id) throws Exception {
        return new JSONObject().put("MsgNum", msgNum).put("BasicInfoId", id);
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
