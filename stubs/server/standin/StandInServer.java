/*
 * Stand-in for the app's API and file server (api.host.example, admin.elearning.example), which can't be
 * had here. JDK HttpServer + Gson; routes by path whatever the host (the app comes through the JVM proxy
 * settings). Seed: seed.json beside it; state lives in memory in `state`, answers are computed from it.
 * API: POST /api/<code>, JSON map -> {"statusCode":0,"info":..,"data":..}; a refusal: statusCode 1 + info.
 * Files (GET): chapter PDFs at /<s_filePath> (i_pageCount pages), the update package at the path of
 * version.downloadUrl, certificates at /cert/<uid>_<tid>.png. User records: learn{"uid:cid":{i_clrId,
 * i_isLearn,d_learnProgress}}, practice{"uid:cid":1}, exam{"uid:tid":{f_exam_score,i_isqualified}}.
 */
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.apache.pdfbox.pdmodel.*;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import javax.imageio.ImageIO;
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.zip.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
    public final JsonObject state;
    private final HttpServer http;
    private final Map<String, byte[]> files = new HashMap<>();

    static class Refuse extends RuntimeException { Refuse(String m) { super(m); } }

    private StandInServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        try (Reader r = new InputStreamReader(StandInServer.class.getResourceAsStream("/standin/seed.json"), UTF_8)) {
            state = new JsonParser().parse(r).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(run -> {
            Thread t = new Thread(run);
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) {
        System.out.println("StandInServer port " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).port());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        int code = 200;
        byte[] body;
        try {
            if (path.startsWith("/api/")) {
                JsonObject reply = new JsonObject();
                try {
                    JsonObject req = new JsonParser().parse(new InputStreamReader(ex.getRequestBody(), UTF_8)).getAsJsonObject();
                    synchronized (this) {
                        api(path.substring(5), req, reply);
                    }
                    if (!reply.has("info")) reply.addProperty("info", "操作成功");
                    reply.addProperty("statusCode", 0);
                } catch (Refuse | JsonParseException | IllegalStateException e) {
                    reply = new JsonObject();
                    reply.addProperty("statusCode", 1);
                    reply.addProperty("info", e instanceof Refuse ? e.getMessage() : "请求参数格式错误");
                }
                body = new Gson().toJson(reply).getBytes(UTF_8);
            } else if ((body = file(path.substring(1))) != null) {
                type = path.endsWith(".png") ? "image/png" : path.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
            } else {
                code = 404;
                body = "Not Found".getBytes(UTF_8);
                type = "text/plain";
            }
        } catch (Exception e) {
            code = 500;
            body = String.valueOf(e).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private void api(String c, JsonObject p, JsonObject reply) throws IOException {
        JsonElement data = JsonNull.INSTANCE;
        JsonArray list = new JsonArray();
        switch (c) {
            case "UsersInfo/Login": {
                String idNumber = str(p, "idNumber"), pwd = str(p, "password");
                JsonObject u = null;
                for (JsonElement e : arr("users")) if (idNumber.equals(s(e, "s_idnumber"))) u = e.getAsJsonObject();
                if (u == null) throw new Refuse("用户不存在");
                if (!pwd.equals(s(u, "s_password"))) throw new Refuse("密码错误");
                u.addProperty("s_guid", UUID.randomUUID().toString());
                JsonObject b = u.deepCopy();
                b.remove("s_password");
                data = b;
                reply.addProperty("info", "登录成功");
                break;
            }
            case "UsersInfo/GetdlGuidById":
                data = user(p).get("s_guid");
                break;
            case "UsersInfo/UpdatePwd": {
                JsonObject u = user(p);
                if (!str(p, "oldPwd").equals(s(u, "s_password"))) throw new Refuse("原密码错误");
                u.addProperty("s_password", str(p, "newPwd"));
                break;
            }
            case "UsersInfo/UpdateAddress": {
                JsonObject u = user(p);
                String[] v = {str(p, "provinceName"), str(p, "cityName"), str(p, "areaName")};
                u.addProperty("s_provinceName", v[0]);
                u.addProperty("s_cityName", v[1]);
                u.addProperty("s_areaName", v[2]);
                break;
            }
            case "UsersInfo/UpdateUnit":
                user(p).addProperty("s_unitsName", str(p, "unitsName"));
                break;
            case "UnitsInfo/Register": {
                JsonObject unit = new JsonObject();
                for (String k : new String[]{"unitName", "principal", "mobile", "applyNum", "gzd"}) unit.addProperty(k, str(p, k));
                unit.addProperty("i_id", nextId());
                arr("units").add(unit);
                reply.addProperty("info", "注册成功，请等待审核");
                break;
            }
            case "Trainclass/GetUsersTrainClass_dzs":
            case "Trainclass/GetUsersLearn": {
                int uid = uid(p);
                for (JsonElement e : arr("classes")) if (member(e, uid)) list.add(classInfo(e.getAsJsonObject(), uid));
                data = list;
                break;
            }
            case "Notice/GetListByPage_dzs": {
                int index = num(p, "pageIndex"), size = num(p, "pageSize");
                if (index < 1 || size < 1) throw new Refuse("参数错误：页码无效");
                JsonArray all = arr("notices");
                for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) list.add(all.get(i));
                data = list;
                break;
            }
            case "APPVersions/GetLatestVersions":
                data = state.get("version");
                break;
            case "Trainclass/GetTraineBook":
            case "Trainclass/GetTrainPracticeeBook": {
                int uid = uid(p);
                boolean read = c.endsWith("TraineBook");
                JsonObject only = read ? clazz(p, uid) : null;
                for (JsonElement ce : arr("classes")) {
                    if (read ? ce != only : !member(ce, uid)) continue;
                    for (JsonElement be : ce.getAsJsonObject().getAsJsonArray("books")) {
                        JsonObject book = book(be.getAsInt()), b = copy(book, "i_id", "s_eBookName", "s_description", "s_pcImg");
                        int done = 0, total = 0;
                        JsonArray chapters = book.getAsJsonArray("chapters");
                        for (JsonElement ch : chapters) {
                            if (read ? learned(uid, ch) : rec("practice", uid, ch) != null) done++;
                            total += n(ch, "i_score");
                        }
                        b.addProperty(read ? "i_learningChapterCount" : "i_practice_chapter", done);
                        b.addProperty("i_chapter_num", chapters.size());
                        b.addProperty("i_total_score", total);
                        if (read) b.add("i_isTime", only.get("i_isTime"));
                        list.add(b);
                    }
                }
                data = list;
                break;
            }
            case "eBookChapter/GetUserChapterList": {
                int uid = uid(p);
                for (JsonElement ch : book(num(p, "eid")).getAsJsonArray("chapters")) {
                    JsonObject o = copy(ch.getAsJsonObject(), "i_id", "s_chapterName", "i_score", "s_filePath");
                    JsonElement r = rec("learn", uid, ch);
                    o.addProperty("i_isLearn", r == null ? 0 : n(r, "i_isLearn"));
                    o.addProperty("i_isPractice", rec("practice", uid, ch) == null ? 0 : 1);
                    o.addProperty("d_learnProgress", r == null ? 0 : r.getAsJsonObject().get("d_learnProgress").getAsDouble());
                    o.addProperty("i_clrId", r == null ? 0 : n(r, "i_clrId"));
                    list.add(o);
                }
                data = list;
                break;
            }
            case "ChapterLearningRecord/SaveLearningRecord": {
                int uid = uid(p), st = num(p, "state");
                double progress = dbl(p, "learnProgress");
                JsonObject ch = chapter(num(p, "cid")), r = (JsonObject) rec("learn", uid, ch);
                if (r == null) {
                    state.getAsJsonObject("learn").add(uid + ":" + n(ch, "i_id"), r = new JsonObject());
                    r.addProperty("i_clrId", nextId());
                    r.addProperty("i_isLearn", 0);
                    r.addProperty("d_learnProgress", 0);
                }
                r.addProperty("i_isLearn", Math.max(st, n(r, "i_isLearn")));
                r.addProperty("d_learnProgress", Math.max(progress, r.get("d_learnProgress").getAsDouble()));
                reply.addProperty("info", "保存成功");
                break;
            }
            case "OnlinePractice/SaveOnlinePractice": {
                int uid = uid(p);
                state.getAsJsonObject("practice").addProperty(uid + ":" + n(chapter(num(p, "cid")), "i_id"), 1);
                reply.addProperty("info", "提交成功");
                break;
            }
            case "ChapterQuestion/GetTrainPracticeQuestion":
                questions(chapter(num(p, "cid")).getAsJsonArray("questions"), reply);
                return;
            case "ChapterQuestion/GetExamsQuestion":
                questions(clazz(p, uid(p)).getAsJsonArray("examQuestions"), reply);
                return;
            case "Trainclass/GetExamCenterList":
                list.add(clazz(p, uid(p)).get("exam"));
                data = list;
                break;
            case "ChapterQuestion/SaveExamsQuestion": {
                int uid = uid(p), got = 0;
                JsonObject cl = clazz(p, uid), exam = cl.getAsJsonObject("exam");
                Map<Integer, JsonObject> qs = new HashMap<>();
                for (JsonElement q : cl.getAsJsonArray("examQuestions")) qs.put(n(q, "i_id"), q.getAsJsonObject());
                for (JsonElement a : new JsonParser().parse(str(p, "examJson")).getAsJsonArray()) {
                    JsonObject q = qs.remove(n(a, "i_qid"));
                    if (q != null && norm(q, s(a, "s_answers")).equals(norm(q, s(q, "s_answer")))) got += n(q, "i_score");
                }
                int pass = n(exam, "f_qualifiedScore");
                String key = uid + ":" + n(cl, "i_id");
                JsonObject r = state.getAsJsonObject("exam").getAsJsonObject(key);
                if (r == null) state.getAsJsonObject("exam").add(key, r = new JsonObject());
                r.addProperty("f_exam_score", Math.max(got, r.has("f_exam_score") ? n(r, "f_exam_score") : 0));
                r.addProperty("i_isqualified", n(r, "f_exam_score") >= pass ? 1 : 0);
                JsonObject b = copy(exam, "f_qualifiedScore", "f_examfullmarks");
                b.addProperty("f_testScores", got);
                data = b;
                reply.addProperty("info", got >= pass ? "考试合格" : "考试不合格");
                break;
            }
            case "Trainclass/CreateUserCert": {
                JsonObject u = user(p), cl = clazz(p, n(u, "i_id"));
                int es = n(cl, "i_examSettings");
                if (n(cl, "i_isPrintCert") != 1) throw new Refuse("该培训班不需要打印证书");
                if ((es == 1 || es == 2) && n(classInfo(cl, n(u, "i_id")), "i_isqualified") != 1)
                    throw new Refuse("考试未合格，暂不能打印证书");
                String name = "cert/" + n(u, "i_id") + "_" + n(cl, "i_id") + ".png";
                files.put(name, cert(s(u, "s_name"), s(cl, "s_name")));
                data = new JsonPrimitive("http://admin.elearning.example/" + name);
                break;
            }
            default:
                throw new Refuse("接口不存在：" + c);
        }
        reply.add("data", data);
    }

    /** A class as TrainClassListBean / StudyRecordBean, the user's credits summed from the records. */
    private JsonObject classInfo(JsonObject cl, int uid) {
        JsonObject o = copy(cl, "i_id", "s_name", "s_stime", "s_etime", "i_examSettings", "i_isPrintCert");
        int learn = 0, practice = 0, total = 0;
        for (JsonElement be : cl.getAsJsonArray("books"))
            for (JsonElement ch : book(be.getAsInt()).getAsJsonArray("chapters")) {
                int score = n(ch, "i_score");
                total += score;
                if (learned(uid, ch)) learn += score;
                if (rec("practice", uid, ch) != null) practice += score;
            }
        JsonObject exam = state.getAsJsonObject("exam").getAsJsonObject(uid + ":" + n(cl, "i_id"));
        o.addProperty("i_learn_score", learn);
        o.addProperty("i_practice_score", practice);
        o.addProperty("i_total_score", total);
        o.addProperty("i_isqualified", exam == null ? 0 : n(exam, "i_isqualified"));
        return o;
    }

    /** The questions by kind at the reply's top level: listSingle 1, checkSingle 2, judgeSingle 3, blankSingle 4. */
    private static void questions(JsonArray qs, JsonObject reply) {
        String[] kinds = {"listSingle", "checkSingle", "judgeSingle", "blankSingle"};
        for (JsonElement q : qs) {
            String k = kinds[n(q, "i_type") - 1];
            if (!reply.has(k)) reply.add(k, new JsonArray());
            reply.getAsJsonArray(k).add(q);
        }
        reply.addProperty("info", qs.size() == 0 ? "暂无试题" : "获取成功");
    }

    /** An answer made comparable: blanks ("!@#" between) trimmed, option letters sorted without separators. */
    private static String norm(JsonObject q, String a) {
        if (n(q, "i_type") == 4) return Arrays.toString(Arrays.stream(a.split("!@#", -1)).map(String::trim).toArray());
        char[] cs = a.toUpperCase().replaceAll("[^A-Z]", "").toCharArray();
        Arrays.sort(cs);
        return new String(cs);
    }

    private byte[] file(String path) throws IOException {
        if (files.containsKey(path)) return files.get(path);
        if (path.equals(s(state.get("version"), "downloadUrl").replaceFirst("^\\w+://[^/]+/", ""))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("README.txt"));
                zip.write(("stand-in update package " + state.get("version")).getBytes(UTF_8));
            }
            return out.toByteArray();
        }
        for (JsonElement be : arr("books"))
            for (JsonElement ch : be.getAsJsonObject().getAsJsonArray("chapters"))
                if (path.equals(s(ch, "s_filePath"))) {
                    files.put(path, pdf(n(ch, "i_id"), n(ch, "i_pageCount")));
                    return files.get(path);
                }
        return null;
    }

    private static byte[] pdf(int cid, int pages) throws IOException {
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (int i = 1; i <= pages; i++) {
                PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 24);
                    cs.newLineAtOffset(72, 700);
                    cs.showText("Chapter " + cid + " - page " + i + " of " + pages);
                    cs.endText();
                }
            }
            doc.save(out);
            return out.toByteArray();
        }
    }

    /** The certificate: title, user, class, date; in a font that can show the Chinese texts, if any. */
    private static byte[] cert(String user, String clazz) throws IOException {
        BufferedImage img = new BufferedImage(800, 560, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        String family = Font.SANS_SERIF, title = "结业证书";
        for (String f : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames())
            if (new Font(f, Font.PLAIN, 20).canDisplayUpTo(title + user + clazz) < 0) family = f;
        g.setColor(new Color(0xFFF8E1));
        g.fillRect(0, 0, 800, 560);
        g.setColor(new Color(0xB71C1C));
        g.setStroke(new BasicStroke(8));
        g.drawRect(20, 20, 760, 520);
        g.setFont(new Font(family, Font.BOLD, 40));
        g.drawString(title, 320, 120);
        g.setColor(Color.BLACK);
        g.setFont(new Font(family, Font.PLAIN, 26));
        g.drawString(user, 80, 220);
        g.drawString(clazz, 80, 290);
        g.drawString(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), 560, 470);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private JsonArray arr(String k) { return state.getAsJsonArray(k); }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, from.get(k));
        return o;
    }

    private int nextId() {
        int id = n(state, "nextId");
        state.addProperty("nextId", id + 1);
        return id;
    }

    private JsonObject user(JsonObject p) {
        int uid = num(p, "uid");
        for (JsonElement e : arr("users")) if (n(e, "i_id") == uid) return e.getAsJsonObject();
        throw new Refuse("用户不存在");
    }

    private int uid(JsonObject p) { return n(user(p), "i_id"); }

    private static boolean member(JsonElement cl, int uid) {
        return cl.getAsJsonObject().getAsJsonArray("users").contains(new JsonPrimitive(uid));
    }

    /** The class named by tid, refused unless the user is in it. */
    private JsonObject clazz(JsonObject p, int uid) {
        int tid = num(p, "tid");
        for (JsonElement e : arr("classes"))
            if (n(e, "i_id") == tid) {
                if (!member(e, uid)) throw new Refuse("您未参加该培训班");
                return e.getAsJsonObject();
            }
        throw new Refuse("培训班不存在");
    }

    private JsonObject book(int eid) {
        for (JsonElement e : arr("books")) if (n(e, "i_id") == eid) return e.getAsJsonObject();
        throw new Refuse("电子书不存在");
    }

    private JsonObject chapter(int cid) {
        for (JsonElement b : arr("books"))
            for (JsonElement ch : b.getAsJsonObject().getAsJsonArray("chapters"))
                if (n(ch, "i_id") == cid) return ch.getAsJsonObject();
        throw new Refuse("章节不存在");
    }

    private JsonElement rec(String kind, int uid, JsonElement ch) {
        return state.getAsJsonObject(kind).get(uid + ":" + n(ch, "i_id"));
    }

    private boolean learned(int uid, JsonElement ch) {
        JsonElement r = rec("learn", uid, ch);
        return r != null && n(r, "i_isLearn") == 1;
    }

    private static int n(JsonElement o, String k) { return o.getAsJsonObject().get(k).getAsInt(); }

    private static String s(JsonElement o, String k) {
        JsonElement e = o.getAsJsonObject().get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String str(JsonObject p, String k) {
        String v = p.has(k) && p.get(k).isJsonPrimitive() ? p.get(k).getAsString().trim() : "";
        if (v.isEmpty()) throw new Refuse("参数错误：缺少 " + k);
        return v;
    }

    private static double dbl(JsonObject p, String k) {
        try {
            return Double.parseDouble(str(p, k));
        } catch (NumberFormatException e) {
            throw new Refuse("参数错误：" + k + " 不是数字");
        }
    }

    private static int num(JsonObject p, String k) { return (int) dbl(p, k); }
}
