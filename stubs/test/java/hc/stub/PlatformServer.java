/* A stand-in for the inspection platforms' HTTP servers, which can't be had; used by the tests and the start (see the class comment). */
package hc.stub;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import hc.upload_zhihuigongdi.SM4Util;

/**
 * Stand-in for the inspection platforms' servers, which can't be had, on 127.0.0.1 (a free port):
 * - YanHai, form (api/ticket, api/scdata, api/scsectiondata) and JSON (rsrds/ticket/create,
 *   rsrds/SCData/Insert, rsrds/ScSectionData/Insert): the ticket is issued when the Token is the
 *   md5 of the app's secret, the account's password and the Timestamp, and required as
 *   "Authorization: Basic ticket"; a section needs its pile and SectionData of NodesCount points.
 * - ZhiHuiGongDi (api/pileFoundation/...): getToken compares the SM4 of its accounts with what
 *   came, singles lists the projects whose name holds singleName, surveyPeg takes a pile of a
 *   listed project (dataType 1) or a section of a taken pile (2), oscillogram a picture of it.
 * - rest/txd (HangZhou JiaoTong, RuiChang, LuShuHu, RuTong): datavalue is AES-decoded as
 *   hc.util.AESUtils encodes it; 23, 25 and 27 need the start (22) of their device and pile, the
 *   end (28) answers "1" when points of that test came. rest/task lists a device's RuiChang tasks.
 * - ZheJiang's api/JDCJ/PileTest takes a form whose Token is the DetectionOrgId's password.
 * Everything taken is kept as received, by kind. Errors: YanHai and ZheJiang "1", "401" unauthorised;
 * ZhiHuiGongDi "500", "401"; txd "0".
 */
public class PlatformServer implements HttpHandler {
    private final HttpServer server;
    private final Map<String, String> secrets = new LinkedHashMap<>();
    private final List<JSONObject> projects = new ArrayList<>(), tasks = new ArrayList<>();
    private final Set<String> tickets = ConcurrentHashMap.newKeySet(), started = ConcurrentHashMap.newKeySet();
    private final Map<String, List<JSONObject>> stored = new ConcurrentHashMap<>();

    public PlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A YanHai AppId or account, or a ZhiHuiGongDi user, with its secret or password. */
    public PlatformServer account(String id, String secret) {
        secrets.put(id, secret);
        return this;
    }

    public PlatformServer project(String id, String name) throws Exception {
        projects.add(new JSONObject().put("SINGLE_ID", id).put("SINGLE_NAME", name));
        return this;
    }

    public PlatformServer task(String uuid, String devNo, String project, String part) throws Exception {
        tasks.add(new JSONObject().put("uuid", uuid).put("shebeibianhao", devNo).put("projectname", project).put("sgbwname", part));
        return this;
    }

    /** What was taken: pile, section (YanHai); peg, profile, picture (ZhiHuiGongDi); txd22..txd28; PileTest. */
    public List<JSONObject> stored(String kind) {
        return stored.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String reply;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            JSONObject in = type.contains("json") ? new JSONObject(new String(body, UTF_8))
                    : type.contains("multipart") ? multipart(new String(body, ISO_8859_1), type)
                    : form(ex.getRequestMethod().equals("GET") ? ex.getRequestURI().getRawQuery() : new String(body, UTF_8));
            reply = answer(path, in, ex.getRequestHeaders().getFirst("Authorization")).toString();
        } catch (Exception e) {
            reply = code(path.startsWith("/rest") ? "0" : path.contains("pileFoundation") ? "500" : "1").toString();
        }
        byte[] out = reply.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JSONObject answer(String path, JSONObject in, String auth) throws Exception {
        switch (path) {
            case "/api/ticket":
            case "/rsrds/ticket/create": {
                String app = secrets.get(in.getString("AppId")), account = secrets.get(in.getString("AccountId"));
                if (app == null || account == null || !app.equals(in.getString("AppSecret"))
                        || !in.getString("Token").equals(md5(app + account + in.getString("Timestamp")))) {
                    return code("1");
                }
                String ticket = UUID.randomUUID().toString();
                tickets.add("Basic " + ticket);
                return code("0").put("ticket", ticket).put("expire_in", "7200");
            }
            case "/api/scdata":
            case "/rsrds/SCData/Insert":
                if (!tickets.contains(auth)) return code("401");
                return in.getString("BaseInfoId").isEmpty() || in.getString("PileNo").isEmpty() ? code("1") : store("pile", in, "0");
            case "/api/scsectiondata":
            case "/rsrds/ScSectionData/Insert": {
                if (!tickets.contains(auth)) return code("401");
                int nBytes = Base64.getMimeDecoder().decode(in.getString("SectionData")).length;
                boolean ok = find("pile", "BaseInfoId", in.getString("BaseInfoId"))
                        && nBytes == in.getInt("NodesCount") * (in.getInt("SampleLength") + 24);
                return ok ? store("section", in, "0") : code("1");
            }
            case "/api/pileFoundation/getToken":
                for (Map.Entry<String, String> e : secrets.entrySet()) {
                    if (SM4Util.encode(e.getKey()).equals(in.getString("username"))
                            && SM4Util.encode(e.getValue()).equals(in.getString("password"))) {
                        String token = UUID.randomUUID().toString();
                        tickets.add(token);
                        return code("200").put("data", new JSONObject().put("token", token));
                    }
                }
                return code("500").put("msg", "用户名或密码错误");
            case "/api/pileFoundation/singles": {
                if (!tickets.contains(in.getString("token"))) return code("401");
                JSONArray rows = new JSONArray();
                for (JSONObject p : projects) {
                    if (p.getString("SINGLE_NAME").contains(in.getString("singleName"))) rows.put(p);
                }
                return code("200").put("data", new JSONObject().put("rows", rows));
            }
            case "/api/pileFoundation/surveyPeg": {
                if (!tickets.contains(in.getString("token"))) return code("401");
                JSONObject data = new JSONObject(in.getString("data"));
                boolean pile = in.getString("dataType").equals("1");
                boolean ok = pile ? projects.stream().anyMatch(p -> p.optString("SINGLE_ID").equals(data.optString("singleId")))
                        : find("peg", "id", data.getString("surveyPegId"));
                return ok ? store(pile ? "peg" : "profile", data, "200") : code("500");
            }
            case "/api/pileFoundation/oscillogram":
                if (!tickets.contains(in.getString("token"))) return code("401");
                return find("peg", "id", in.getString("id")) && in.getInt("file") > 0 ? store("picture", in, "200") : code("500");
            case "/api/JDCJ/PileTest": // ZheJiang: the organisation's password is the Token
                if (!in.getString("Token").equals(secrets.get(in.getString("DetectionOrgId")))) return code("1").put("msg", "验证失败");
                return store("PileTest", in, "0").put("msg", "成功");
            case "/rest/task": {
                JSONArray result = new JSONArray();
                for (JSONObject t : tasks) {
                    if (t.getString("shebeibianhao").equals(in.getString("shebeibianhao"))) result.put(t);
                }
                return code("200").put("result", result);
            }
            case "/rest/txd": {
                int datatype = in.getInt("datatype");
                JSONObject v = new JSONObject(aes(in.getString("datavalue")));
                String test = v.getString("ceshiyino") + "/" + v.getString("shizhuangno");
                if (datatype == 22) {
                    started.add(test);
                } else if (!started.contains(test)) {
                    return code("0");
                }
                store("txd" + datatype, v, "1");
                if (datatype != 28) return code("1");
                started.remove(test);
                boolean points = stored("txd25").stream().anyMatch(p -> test.equals(p.optString("ceshiyino") + "/" + p.optString("shizhuangno")));
                return code(points ? "1" : "0");
            }
        }
        return code("404");
    }

    private static JSONObject code(String code) {
        try {
            return new JSONObject().put("code", code);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject store(String kind, JSONObject what, String code) {
        stored(kind).add(what);
        return code(code);
    }

    private boolean find(String kind, String key, String value) {
        return stored(kind).stream().anyMatch(o -> value.equals(o.optString(key)));
    }

    private static JSONObject form(String body) throws Exception {
        JSONObject o = new JSONObject();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            o.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return o;
    }

    /** The form fields of a multipart body; a file part gives its size in bytes. */
    private static JSONObject multipart(String body, String type) throws Exception {
        JSONObject o = new JSONObject();
        for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int nHead = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (nHead < 0 || !name.find()) continue;
            String content = part.substring(nHead + 4, part.length() - 2);
            o.put(name.group(1), part.substring(0, nHead).contains("filename=") ? (Object) content.length() : content);
        }
        return o;
    }

    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes())));
    }

    /** AESUtils' scheme with the callers' key string "": key md5(""), AES/ECB/PKCS5, Base64. */
    private static String aes(String s) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(new byte[0]), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(s)), UTF_8);
    }
}
