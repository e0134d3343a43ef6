/*
 * Stand-in for the app's servers: https://api.app.example, https://api.exam.example,
 * https://api.service.example and https://service.foodsafe.example (one program; the host name
 * does not matter, the path does), and for the exam proctoring socket that utils.Client talks to.
 * JDK only. State lives in memory, seeded from seed.json at start; every reply is computed from
 * the request and that state, in the envelope the app's entities read:
 *   {"code":"200" or an error code ("400" bad/missing input, "401" no or unknown access-token,
 *    "404" unknown id, "423" no company yet), "msg":"...", "data":...}
 * The access-token header names the user; login, code-login and signup hand one out.
 * get-captcha prints the code it makes, as an SMS gateway would ("SMS to 13800000001: code 123456");
 * its type: "1" signup, "4" change mobile (mobile must be new), "2" login, "3" forget/modify
 * password (mobile must be registered). Payment hands out the pay page but never marks an order paid.
 * Pictures under /files/ are the uploads, else one plain placeholder image (the seed's slides, news
 * pictures, QR code and logos). Seeded studies start daysAgo days before the backend starts; a study
 * whose period has ended is expired (status -1). Course id "0" in the face-check routes is the exam.
 *
 * Run (from the repo root):
 *   java [-Dfoodsafe.port=443] [-Dfoodsafe.keystore=~/.foodsafe/backend.p12]
 *        [-Dfoodsafe.storepass=changeit] [-Dfoodsafe.socketPort=9100]
 *        [-Dfoodsafe.seed=stubs/backend/seed.json] stubs/backend/FoodSafeBackend.java
 * (or env FOODSAFE_PORT, FOODSAFE_KEYSTORE, FOODSAFE_STOREPASS, FOODSAFE_SOCKET_PORT, FOODSAFE_SEED).
 * It listens on the loopback address only; the host names reach it through /etc/hosts.
 * Keystore (made at setup, never committed):
 *   setup.sh makes it with keytool (SAN: the four host names), and ~/.foodsafe/truststore.p12
 *   holding its certificate, which the test JVM trusts.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.Executors;

public class FoodSafeBackend {

  /** An error reply: its code and msg go into the envelope, data is null. */
  static class Fail extends RuntimeException {
    final String code;

    Fail(String code, String msg) { super(msg); this.code = code; }
  }

  interface H { Object run(Req r); }

  /** A JSON object, and a row of the state. */
  static class M extends LinkedHashMap<String, Object> {
  }

  static final Map<String, H> routes = new HashMap<>();
  static final SecureRandom rnd = new SecureRandom();
  static final Object lock = new Object();
  static M db;
  static final Map<String, Integer> tokens = new HashMap<>();
  static final Map<String, String> codes = new HashMap<>();
  static final Map<String, M> tickets = new HashMap<>();
  static final Map<String, M> sittings = new HashMap<>();
  static final Map<String, byte[]> files = new HashMap<>();
  static int orderSeq = 2000;
  static final String FILES = "https://service.foodsafe.example/files/";
  static final byte[] PLACEHOLDER = placeholder();

  public static void main(String[] a) throws Exception {
    int port = Integer.parseInt(cfg("foodsafe.port", "FOODSAFE_PORT", "443"));
    int sport = Integer.parseInt(cfg("foodsafe.socketPort", "FOODSAFE_SOCKET_PORT", "9100"));
    char[] pass = cfg("foodsafe.storepass", "FOODSAFE_STOREPASS", "changeit").toCharArray();
    String seed = cfg("foodsafe.seed", "FOODSAFE_SEED", "stubs/backend/seed.json");
    db = m(parse(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8)));
    // seeded studies began daysAgo days before the backend started
    for (M st : t("studies")) st.put("start", LocalDate.now().minusDays(i(st, "daysAgo")).toString());
    KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
    try (InputStream in = new FileInputStream(cfg("foodsafe.keystore", "FOODSAFE_KEYSTORE", System.getProperty("user.home") + "/.foodsafe/backend.p12"))) {
      ks.load(in, pass);
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, pass);
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(kmf.getKeyManagers(), null, null);
    InetAddress lo = InetAddress.getLoopbackAddress();
    HttpsServer srv = HttpsServer.create(new InetSocketAddress(lo, port), 50);
    srv.setHttpsConfigurator(new HttpsConfigurator(ssl));
    srv.createContext("/", FoodSafeBackend::handle);
    srv.setExecutor(Executors.newCachedThreadPool());
    routes();
    ServerSocket ss = new ServerSocket(sport, 50, lo);
    new Thread(() -> {
      try {
        while (true) { Socket c = ss.accept(); new Thread(() -> proctor(c)).start(); }
      } catch (IOException e) { /* closed */ }
    }).start();
    srv.start();
    System.out.println("FoodSafeBackend: https port " + port + ", proctoring socket port " + sport + ", seed " + seed);
  }

  /** One plain solid image (a small JPEG) for the pictures the seed hands out with no upload behind. */
  static byte[] placeholder() {
    BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(new Color(0x2E7D32));
    g.fillRect(0, 0, 160, 90);
    g.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      ImageIO.write(img, "jpg", out);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return out.toByteArray();
  }

  static String cfg(String prop, String env, String def) {
    String v = System.getProperty(prop);
    if (v == null) v = System.getenv(env);
    return v == null ? def : v;
  }

  // ---------------------------------------------------------------- HTTP

  static class Req {
    String method, path, token, ip, msg = "操作成功";
    Map<String, String> q = new HashMap<>();
    M body = new M();

    /** A parameter from the query or the JSON body, or null. */
    String opt(String k) {
      if (q.containsKey(k)) return q.get(k);
      Object v = body.get(k);
      if (v instanceof List) {
        StringJoiner j = new StringJoiner(",");
        for (Object o : l(v)) j.add(str(o));
        return j.toString();
      }
      return v == null ? null : str(v);
    }

    /** A parameter that must be there and not be blank. */
    String p(String k) {
      String v = opt(k);
      if (v == null || v.trim().isEmpty()) throw new Fail("400", "缺少参数 " + k);
      return v.trim();
    }

    int n(String k) {
      try { return Integer.parseInt(p(k)); } catch (NumberFormatException e) { throw new Fail("400", "参数 " + k + " 不是数字"); }
    }

    M user() {
      Integer id = token == null ? null : tokens.get(token);
      if (id == null) throw new Fail("401", "登录已失效，请重新登录");
      return find("users", "id", id);
    }
  }

  static void handle(HttpExchange ex) throws IOException {
    Req r = new Req();
    r.method = ex.getRequestMethod();
    r.path = ex.getRequestURI().getRawPath();
    r.token = ex.getRequestHeaders().getFirst("access-token");
    r.ip = ex.getRemoteAddress().getAddress().getHostAddress();
    String rq = ex.getRequestURI().getRawQuery();
    if (rq != null) for (String kv : rq.split("&")) {
      int e = kv.indexOf('=');
      if (e > 0) r.q.put(dec(kv.substring(0, e)), dec(kv.substring(e + 1)));
    }
    byte[] in = ex.getRequestBody().readAllBytes();
    String type = "application/json;charset=utf-8", code = "200";
    byte[] out;
    int http = 200;
    Object data = null;
    synchronized (lock) {
      try {
        if (in.length > 0) {
          Object b;
          try { b = parse(new String(in, StandardCharsets.UTF_8)); } catch (RuntimeException e) { throw new Fail("400", "请求体不是JSON"); }
          if (b instanceof Map) r.body = m(b);
        }
        H h = routes.get(r.method + " " + r.path);
        // a picture uploaded under that name, else the placeholder for the others handed out
        byte[] file = r.path.startsWith("/files/") ? files.getOrDefault(r.path.substring(7), PLACEHOLDER) : null;
        if (file != null) {
          r.msg = "image/jpeg";
          h = x -> file;
        }
        if (h == null) {
          boolean other = routes.keySet().stream().anyMatch(k -> k.endsWith(" " + r.path));
          http = other ? 405 : 404;
          throw new Fail(other ? "405" : "404", other ? "不支持的请求方法" : "接口不存在");
        }
        data = h.run(r);
      } catch (Fail f) {
        code = f.code;
        r.msg = f.getMessage();
        data = null;
      } catch (RuntimeException e) {
        code = "500";
        r.msg = "服务器错误：" + e;
        data = null;
      }
      if (data instanceof byte[]) {
        out = (byte[]) data;
        type = r.msg;
      } else {
        out = json(o("code", code, "msg", r.msg, "data", data)).getBytes(StandardCharsets.UTF_8);
      }
    }
    System.out.println(r.method + " " + r.path + " -> " + code + (code.equals("200") ? "" : " " + r.msg));
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(http, out.length);
    try (OutputStream os = ex.getResponseBody()) {
      os.write(out);
    }
  }

  static String dec(String s) {
    try { return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8"); } catch (Exception e) { return s; }
  }

  static Object ok(Req r, String msg) {
    r.msg = msg;
    return null;
  }

  /** A raw (non-envelope) reply such as a page or a stored picture. */
  static byte[] raw(Req r, String type, String text) {
    r.msg = type;
    return text.getBytes(StandardCharsets.UTF_8);
  }

  // ---------------------------------------------------------------- state helpers

  static M m(Object o) {
    return (M) o;
  }

  @SuppressWarnings("unchecked")
  static List<Object> l(Object o) {
    return (List<Object>) o;
  }

  @SuppressWarnings("unchecked")
  static List<M> t(String table) {
    return (List<M>) (Object) l(db.computeIfAbsent(table, k -> new ArrayList<>()));
  }

  static String str(Object v) {
    if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
    return v == null ? null : String.valueOf(v);
  }

  static String s(M x, String k) {
    return x == null ? null : str(x.get(k));
  }

  static int i(M x, String k) {
    Object v = x.get(k);
    if (v instanceof Number) return ((Number) v).intValue();
    try { return Integer.parseInt(String.valueOf(v).trim()); } catch (Exception e) { return 0; }
  }

  static boolean b(M x, String k) {
    return Boolean.TRUE.equals(x.get(k));
  }

  static M o(Object... kv) {
    M r = new M();
    for (int k = 0; k < kv.length; k += 2) r.put((String) kv[k], kv[k + 1]);
    return r;
  }

  static M find(String table, String key, Object val) {
    for (M row : t(table)) if (String.valueOf(val).equals(s(row, key))) return row;
    return null;
  }

  static List<M> where(String table, String key, Object val) {
    List<M> r = new ArrayList<>();
    for (M row : t(table)) if (String.valueOf(val).equals(s(row, key))) r.add(row);
    return r;
  }

  static List<M> mine(Req r, String table) {
    return where(table, "userId", r.user().get("id"));
  }

  /** Maps rows (JSON objects) to reply items. */
  static List<Object> each(List<?> rows, java.util.function.Function<M, Object> f) {
    var r = new ArrayList<>();
    for (Object x : rows) r.add(f.apply(m(x)));
    return r;
  }

  static M need(String table, String key, Object val, String what) {
    M row = find(table, key, val);
    if (row == null) throw new Fail("404", what + "不存在");
    return row;
  }

  static int nextId(String table, String key) {
    int n = 0;
    for (M row : t(table)) n = Math.max(n, i(row, key));
    return n + 1;
  }

  static String now() {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
  }

  static String hex(int bytes) {
    StringBuilder b = new StringBuilder();
    for (int k = 0; k < bytes; k++) b.append(String.format("%02x", rnd.nextInt(256)));
    return b.toString();
  }

  static <T> List<T> page(Req r, List<T> all) {
    String ps = r.opt("page");
    int p = ps == null || ps.isEmpty() ? 1 : r.n("page");
    if (p < 1) throw new Fail("400", "页码错误");
    return all.subList(Math.min(all.size(), (p - 1) * 10), Math.min(all.size(), p * 10));
  }

  static void mobile(String mobile) {
    if (!mobile.matches("1\\d{10}")) throw new Fail("400", "手机号格式不正确");
  }

  /** Accepts only the last code sent to this mobile, once. */
  static void useCode(String mobile, String code) {
    if (!code.equals(codes.get(mobile))) throw new Fail("400", "验证码错误");
    codes.remove(mobile);
  }

  static void passwords(Req r) {
    String pw = r.p("password");
    if (pw.length() < 6) throw new Fail("400", "密码至少6位");
    if (!pw.equals(r.p("affirmPassword"))) throw new Fail("400", "两次输入的密码不一致");
  }

  /** Stores a base64 picture and answers its address. */
  static String store(String b64, String prefix) {
    byte[] img;
    try { img = Base64.getMimeDecoder().decode(b64); } catch (IllegalArgumentException e) { throw new Fail("400", "图片数据错误"); }
    String name = prefix + "-" + hex(6) + ".jpg";
    files.put(name, img);
    return FILES + name;
  }

  static M post(M study) {
    return find("posts", "postId", study.get("postId"));
  }

  static M course(M study, String courseId) {
    for (Object c : l(post(study).get("courses"))) if (courseId.equals(s(m(c), "courseId"))) return m(c);
    throw new Fail("404", "课程不存在");
  }

  /** A course of the study, or for course id "0" (checks made during the exam) the study's exam. */
  static M courseOrExam(M study, String courseId) {
    return courseId.equals("0") ? o("courseId", 0, "courseName", "考试") : course(study, courseId);
  }

  static M myStudy(Req r, String studyId) {
    M st = find("studies", "studyId", studyId);
    if (st == null || i(st, "userId") != i(r.user(), "id")) throw new Fail("404", "学习岗位不存在");
    return st;
  }

  static M order(M study) {
    M od = find("orders", "studyId", study.get("studyId"));
    if (od == null) {
      od = o("orderId", "O" + (++orderSeq), "studyId", study.get("studyId"), "status", 0);
      t("orders").add(od);
    }
    return od;
  }

  static M myOrder(Req r) {
    M od = need("orders", "orderId", r.p("order_id"), "订单");
    myStudy(r, s(od, "studyId"));
    return od;
  }

  static int rate(M study, Object courseId) {
    M pr = m(study.computeIfAbsent("progress", k -> new M()));
    return pr.containsKey(str(courseId)) ? i(pr, str(courseId)) : 0;
  }

  static int[] periods(M study) {
    int all = 0, done = 0, weighted = 0;
    for (Object c : l(post(study).get("courses"))) {
      int p = i(m(c), "period"), rt = Math.min(100, rate(study, m(c).get("courseId")));
      all += p;
      weighted += p * rt;
      if (rt >= 100) done += p;
    }
    return new int[]{all, done, all == 0 ? 0 : weighted / all};
  }

  /** -1 expired (its period has ended), 0 unpaid, 1 learning, 2 all courses done, 3 exam passed,
   * -2 no company, -3 real-person check needed, -4 manual check waiting, -5 manual check may be
   * asked for. */
  static int status(M study) {
    if (LocalDate.now().isAfter(end(study))) return -1;
    M u = find("users", "id", study.get("userId"));
    int os = i(order(study), "status");
    if (os != 1 && os != 2) return 0;
    if (!"1".equals(s(u, "authReal"))) return b(u, "manualAsked") ? -4 : i(u, "mistakes") >= 3 ? -5 : -3;
    if (!"2".equals(s(u, "status"))) return -2;
    return b(study, "examPassed") ? 3 : periods(study)[2] >= 100 ? 2 : 1;
  }

  /** The last day of a study's period. */
  static LocalDate end(M study) {
    return LocalDate.parse(s(study, "start")).plusDays(i(post(study), "validDays"));
  }

  static M addStudy(M u, int postId) {
    M st = o("studyId", nextId("studies", "studyId"), "userId", u.get("id"), "postId", postId,
        "progress", new M(), "start", LocalDate.now().toString());
    t("studies").add(st);
    order(st);
    return st;
  }

  static M login(Req r, M u) {
    String tk = hex(16);
    tokens.put(tk, i(u, "id"));
    List<String> posts = new ArrayList<>();
    for (M st : where("studies", "userId", u.get("id"))) posts.add(s(st, "postId"));
    // "0": posts and city are set and only the delivery address is missing
    boolean onlyAddress = !posts.isEmpty() && i(u, "cityId") != 0 && u.get("express") == null;
    return o("accesstoken", tk, "mobile", s(u, "mobile"), "userName", s(u, "userName"), "headPic", s(u, "headPic"),
        "authReal", s(u, "authReal"), "idCard", s(u, "idCard"), "regpost", onlyAddress ? "0" : "1",
        "isCompany_id", i(u, "companyId") != 0, "post_id", posts,
        "city_id", i(u, "cityId") == 0 ? null : s(u, "cityId"));
  }

  static M newTicket(M u, String studyId, String courseId) {
    String id = "T" + hex(8);
    tickets.put(id, o("userId", u.get("id"), "studyId", studyId, "courseId", courseId, "used", false));
    return o("verifyToken", o("token", hex(16)), "ticketId", id);
  }

  static M ticket(Req r) {
    M tk = tickets.get(r.p("ticket_id"));
    if (tk == null || i(tk, "userId") != i(r.user(), "id")) throw new Fail("404", "认证票据不存在");
    if (b(tk, "used")) throw new Fail("400", "认证票据已使用");
    return tk;
  }

  static List<Object> questions(M study, String courseId, boolean answers) {
    List<Object> r = new ArrayList<>();
    for (Object q : l(post(study).get("questions")))
      if (courseId == null || courseId.equals(s(m(q), "courseId"))) r.add(question(m(q), answers));
    return r;
  }

  static M question(M q, boolean answers) {
    List<Object> ops = new ArrayList<>();
    List<Object> texts = l(q.get("options"));
    for (int k = 0; k < texts.size(); k++) ops.add(o("operationNo", String.valueOf((char) ('A' + k)), "option", texts.get(k)));
    M r = o("questionId", s(q, "questionId"), "questionType", s(q, "questionType"),
        "subject", s(q, "subject"), "pictureUrl", s(q, "pictureUrl"), "optionList", ops);
    if (answers) r.put("answers", s(q, "answers"));
    return r;
  }

  static String sorted(String s) {
    char[] c = s.replaceAll("\\s", "").toCharArray();
    Arrays.sort(c);
    return new String(c);
  }

  static M orderView(M od) {
    M st = find("studies", "studyId", od.get("studyId"));
    M p = post(st);
    return o("orderId", s(od, "orderId"), "studyId", s(st, "studyId"), "postName", s(p, "postName"),
        "fee", s(p, "fee"), "status", i(od, "status"), "invoice", od.containsKey("invoice") ? 1 : 0);
  }

  static M workView(M w) {
    return o("workId", i(w, "workId"), "postId", i(w, "postId"), "postName", s(find("posts", "postId", w.get("postId")), "postName"),
        "salaryId", i(w, "salaryId"), "salaryName", s(find("salaries", "id", w.get("salaryId")), "name"),
        "introduction", s(w, "introduction"));
  }

  static M myWork(Req r) {
    M w = find("works", "workId", r.p("work_id"));
    if (w == null || i(w, "userId") != i(r.user(), "id")) throw new Fail("404", "简历不存在");
    return w;
  }

  static void setWork(Req r, M w) {
    need("posts", "postId", r.p("post_id"), "岗位");
    need("salaries", "id", r.p("salary_id"), "薪资");
    w.put("postId", r.n("post_id"));
    w.put("salaryId", r.n("salary_id"));
    w.put("introduction", r.p("introduction"));
  }

  static Object messages(Req r, String kind) {
    var list = new ArrayList<>();
    for (M msg : mine(r, "messages"))
      if (kind.equals(s(msg, "kind"))) list.add(0, o("id", i(msg, "id"), "title", s(msg, "title"),
          "content", s(msg, "content"), "create_at", s(msg, "create_at"), "isRead", b(msg, "isRead")));
    return o("total", list.size(), "list", page(r, list));
  }

  static Object message(Req r, String kind) {
    M msg = find("messages", "id", r.p("message_id"));
    if (msg == null || i(msg, "userId") != i(r.user(), "id") || !kind.equals(s(msg, "kind")))
      throw new Fail("404", "消息不存在");
    msg.put("isRead", true);
    return o("id", i(msg, "id"), "title", s(msg, "title"), "content", s(msg, "content"),
        "create_at", s(msg, "create_at"), "isOperation", msg.containsKey("companyId") && !msg.containsKey("answer"));
  }

  /** Adds the posts (comma-joined ids) of a city to the user's studies; answers how many were new. */
  static int addPosts(M u, String cityId, String postIds) {
    need("cities", "cityId", cityId, "城市");
    List<Integer> ids = new ArrayList<>();
    for (String id : postIds.split(",")) {
      M p = need("posts", "postId", id.trim(), "岗位");
      if (!l(p.get("cityIds")).stream().anyMatch(c -> cityId.equals(str(c))))
        throw new Fail("400", s(p, "postName") + "在该城市未开放");
      ids.add(i(p, "postId"));
    }
    int added = 0;
    for (int id : ids) {
      boolean held = where("studies", "userId", u.get("id")).stream().anyMatch(st -> i(st, "postId") == id);
      if (!held) {
        addStudy(u, id);
        added++;
      }
    }
    u.put("cityId", Integer.parseInt(cityId));
    return added;
  }

  // ---------------------------------------------------------------- routes

  static void routes() {
    // --- login and registration
    routes.put("POST /user/login", r -> {
      M u = find("users", "mobile", r.p("mobile"));
      if (u == null || !r.p("password").equals(s(u, "password"))) throw new Fail("400", "手机号或密码错误");
      r.msg = "登录成功";
      return login(r, u);
    });
    routes.put("GET /register/get-captcha", r -> {
      String mobile = r.p("mobile"), type = r.p("type");
      mobile(mobile);
      boolean known = find("users", "mobile", mobile) != null;
      if ((type.equals("1") || type.equals("4")) && known) throw new Fail("400", "该手机号已注册");
      if ((type.equals("2") || type.equals("3")) && !known) throw new Fail("404", "该手机号未注册");
      if (!"1234".contains(type)) throw new Fail("400", "验证码类型错误");
      String code = String.format("%06d", rnd.nextInt(1000000));
      codes.put(mobile, code);
      System.out.println("SMS to " + mobile + ": code " + code);
      return ok(r, "验证码已发送");
    });
    routes.put("POST /user/code-login", r -> {
      String mobile = r.p("mobile");
      M u = need("users", "mobile", mobile, "用户");
      useCode(mobile, r.p("password"));
      r.msg = "登录成功";
      return login(r, u);
    });
    routes.put("POST /register/signup", r -> {
      String mobile = r.p("mobile");
      mobile(mobile);
      if (find("users", "mobile", mobile) != null) throw new Fail("400", "该手机号已注册");
      useCode(mobile, r.p("code"));
      M u = o("id", nextId("users", "id"), "mobile", mobile, "password", null,
          "userName", "用户" + mobile.substring(7), "headPic", "", "idCard", "", "authReal", "0",
          "cityId", 0, "companyId", 0, "status", "0");
      t("users").add(u);
      r.msg = "注册成功";
      return login(r, u);
    });
    routes.put("POST /user/forget-password", r -> {
      String mobile = r.p("mobile");
      M u = need("users", "mobile", mobile, "用户");
      passwords(r);
      useCode(mobile, r.p("code"));
      u.put("password", r.p("password"));
      return ok(r, "密码已重置");
    });
    routes.put("POST /user/modify-password", r -> {
      M u = r.user();
      passwords(r);
      useCode(s(u, "mobile"), r.p("code"));
      u.put("password", r.p("password"));
      return ok(r, "密码已修改");
    });
    routes.put("POST /user/change-mobile", r -> {
      M u = r.user();
      String mobile = r.p("mobile");
      mobile(mobile);
      if (find("users", "mobile", mobile) != null) throw new Fail("400", "该手机号已注册");
      useCode(mobile, r.p("code"));
      u.put("mobile", mobile);
      return ok(r, "手机号已更换");
    });
    routes.put("GET /user/logout", r -> {
      r.user();
      tokens.remove(r.token);
      return ok(r, "已退出登录");
    });

    // --- user
    H info = r -> {
      M u = r.user();
      int cid = i(u, "companyId") != 0 ? i(u, "companyId") : i(u, "applyCompanyId");
      return o("headPic", s(u, "headPic"), "userName", s(u, "userName"), "mobile", s(u, "mobile"),
          "status", s(u, "status"), "company", s(find("companies", "companyId", cid), "companyName"),
          "idCard", s(u, "idCard"));
    };
    routes.put("GET /user/info", info);
    routes.put("GET /user/about-us", r -> db.get("about"));
    routes.put("GET /version/check", r -> {
      Object v = m(db.get("version")).get(r.p("os"));
      if (v == null) throw new Fail("404", "该系统没有版本信息");
      return v;
    });
    routes.put("POST /user/modify-avatar", r -> {
      M u = r.user();
      u.put("headPic", store(r.p("avatar"), "avatar"));
      return ok(r, "头像已更新");
    });
    routes.put("GET /user/express", r -> {
      Object e = r.user().get("express");
      return e == null ? o("recipients", null, "phone", null, "direction", null) : e;
    });
    routes.put("POST /user/express", r -> {
      r.user().put("express", o("recipients", r.p("recipients"), "phone", r.p("phone"), "direction", r.p("direction")));
      return ok(r, "地址已保存");
    });
    routes.put("POST /user/submit-info", r -> {
      M u = r.user();
      String cid = r.opt("company_id");
      boolean apply = cid != null && !cid.isEmpty() && !cid.equals("0") && !"2".equals(s(u, "status"));
      if (apply) need("companies", "companyId", cid, "企业");
      addPosts(u, r.p("city_id"), r.p("post_id"));
      if (apply) {
        u.put("applyCompanyId", Integer.parseInt(cid));
        u.put("status", "1");
      }
      String rec = r.opt("recipients");
      if (rec != null && !rec.trim().isEmpty())
        u.put("express", o("recipients", rec, "phone", r.opt("phone"), "direction", r.opt("direction")));
      // A user who only had the address left passed the real-person check on its last ticket.
      for (M tk : tickets.values())
        if (i(tk, "userId") == i(u, "id") && tk.get("studyId") == null && !b(tk, "used")) {
          tk.put("used", true);
          u.put("authReal", "1");
        }
      return ok(r, "提交成功");
    });
    routes.put("POST /user/add-post", r -> {
      M u = r.user();
      String city = r.p("city_id"), posts = r.p("post_id");
      if (!"2".equals(s(u, "status"))) throw new Fail("423", "请先加入企业后再添加岗位");
      if (addPosts(u, city, posts) == 0) throw new Fail("400", "岗位已添加");
      return ok(r, "添加成功");
    });
    routes.put("DELETE /user/del-study", r -> {
      M st = myStudy(r, r.p("study_id"));
      int ss = status(st);
      if (ss != 0 && ss != -1) throw new Fail("400", "学习中的岗位不能删除");
      t("studies").remove(st);
      t("orders").remove(order(st));
      return ok(r, "删除成功");
    });
    routes.put("GET /user/apply", r -> {
      M u = r.user();
      M c = need("companies", "companyId", r.p("company_id"), "企业");
      if ("2".equals(s(u, "status"))) throw new Fail("400", "请先解除当前企业");
      u.put("applyCompanyId", c.get("companyId"));
      u.put("status", "1");
      return ok(r, "申请已提交");
    });
    routes.put("GET /user/relieve", r -> {
      M u = r.user();
      if (i(u, "companyId") == 0 && i(u, "applyCompanyId") == 0) throw new Fail("400", "当前未加入企业");
      u.put("companyId", 0);
      u.put("applyCompanyId", 0);
      u.put("status", "0");
      return ok(r, "已解除");
    });

    // --- home: news, messages
    routes.put("GET /news/list", r -> page(r, t("news")));
    routes.put("GET /news/slide", r -> t("slides"));
    routes.put("GET /message/get-system-message", r -> messages(r, "system"));
    routes.put("GET /message/get-enterprise-message", r -> messages(r, "enterprise"));
    routes.put("GET /message/system-detail", r -> message(r, "system"));
    routes.put("GET /message/detail", r -> message(r, "enterprise"));
    routes.put("GET /message/unread-message", r -> {
      int n = 0;
      for (M msg : mine(r, "messages")) if (!b(msg, "isRead")) n++;
      return o("unread", n);
    });
    routes.put("GET /message/agree", r -> {
      M u = r.user();
      String agree = r.p("agree");
      M msg = find("messages", "id", r.p("message_id"));
      if (msg == null || i(msg, "userId") != i(u, "id") || !msg.containsKey("companyId"))
        throw new Fail("404", "邀请不存在");
      if (msg.containsKey("answer")) throw new Fail("400", "该邀请已处理");
      if (!agree.equals("0") && !agree.equals("1")) throw new Fail("400", "agree 只能是 0 或 1");
      msg.put("answer", agree);
      msg.put("isRead", true);
      if (agree.equals("1")) {
        u.put("companyId", msg.get("companyId"));
        u.put("applyCompanyId", 0);
        u.put("status", "2");
      }
      return ok(r, agree.equals("1") ? "已加入企业" : "已拒绝邀请");
    });

    // --- registration lookups
    routes.put("GET /register/get-hot-city", r -> t("cities"));
    routes.put("GET /register/get-post", r -> {
      String city = r.p("city_id");
      need("cities", "cityId", city, "城市");
      var list = new ArrayList<>();
      for (M p : t("posts"))
        if (l(p.get("cityIds")).stream().anyMatch(c -> city.equals(str(c))))
          list.add(o("postId", i(p, "postId"), "postName", s(p, "postName")));
      return list;
    });
    routes.put("GET /register/get-company", r -> {
      String name = r.opt("name"), city = r.opt("city_id");
      if (city != null && !city.isEmpty()) need("cities", "cityId", city, "城市");
      var list = new ArrayList<>();
      for (M c : t("companies"))
        if ((name == null || s(c, "companyName").contains(name.trim())) && (city == null || city.isEmpty() || city.equals(s(c, "cityId"))))
          list.add(o("companyId", i(c, "companyId"), "companyName", s(c, "companyName")));
      return list;
    });

    // --- study
    routes.put("GET /study/index", r -> {
      var list = new ArrayList<>();
      String[] names = {"人工认证", "认证审核中", "实人认证", "选择企业", "已过期", "去支付", "继续学习", "继续学习", "已通过考试"};
      for (M st : mine(r, "studies")) {
        M p = post(st);
        int ss = status(st);
        int[] pd = periods(st);
        list.add(o("studyId", s(st, "studyId"), "studyName", s(p, "postName"), "studyStatus", ss,
            "studyStatusName", names[ss + 5], "effectiveTime", s(st, "start") + "至" + end(st),
            "totalPeriod", pd[0], "completePeriod", pd[1], "completePercent", pd[2],
            "authRealMsg", ss == -3 ? "学习前需完成实人认证" : ss == -4 ? "人工认证审核中，请耐心等待"
                : ss == -5 ? "实人认证多次未通过，请提交人工认证" : "", "payType", i(p, "payType")));
      }
      return list;
    });
    routes.put("GET /study/outline", r -> {
      M st = myStudy(r, r.p("study_id"));
      return each(l(post(st).get("courses")), c -> o("courseId", i(c, "courseId"), "courseName", s(c, "courseName"),
          "period", i(c, "period"), "finished", rate(st, c.get("courseId")) >= 100));
    });
    routes.put("GET /study/attention", r -> {
      M st = myStudy(r, r.p("study_id"));
      M a = new M();
      a.putAll(m(db.get("attention")));
      a.put("isAttention", b(post(st), "attention"));
      return a;
    });
    routes.put("GET /study/get-video", r -> {
      M st = myStudy(r, r.p("study_id"));
      M c = course(st, r.p("course_id"));
      if (status(st) < 1) throw new Fail("400", "当前岗位不能学习");
      M urls = new M();
      for (String q : new String[]{"FD", "LD", "HD"})
        urls.put(q, "https://service.foodsafe.example/media/course-" + s(c, "courseId") + "-" + q.toLowerCase() + ".mp4");
      return o("courseId", i(c, "courseId"), "title", s(c, "courseName"), "url", urls.get("HD"), "urls", urls,
          "rate", rate(st, c.get("courseId")));
    });
    routes.put("POST /study/upload", r -> {
      M st = myStudy(r, r.p("study_id"));
      M c = course(st, r.p("course_id"));
      int rt = r.n("rate");
      if (rt < 0 || rt > 100) throw new Fail("400", "进度应在0到100之间");
      if (status(st) < 1) throw new Fail("400", "当前岗位不能学习");
      rt = Math.max(rt, rate(st, c.get("courseId")));
      m(st.get("progress")).put(s(c, "courseId"), rt);
      record(r, st, c).put("endTime", now());
      return o("courseId", i(c, "courseId"), "rate", rt, "finished", rt >= 100);
    });
    routes.put("GET /study/get-sts", r -> {
      r.user();
      // The key id, secret and security token are random hex strings made on the spot, valid for
      // one hour by their expiration field. A real security-token service issues temporary
      // credentials that a storage or media service accepts; nothing would accept these.
      return o("accessKeyId", "STS." + hex(8), "accessKeySecret", hex(16), "securityToken", hex(32),
          "expiration", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new Date(System.currentTimeMillis() + 3600_000)));
    });
    routes.put("GET /study/certificate", r -> {
      var list = new ArrayList<>();
      for (M st : mine(r, "studies")) {
        boolean train = periods(st)[2] >= 100, exam = b(st, "examPassed");
        String q = "?study_id=" + s(st, "studyId");
        list.add(o("postName", s(post(st), "postName"), "statusText", exam ? "已取得考试合格证" : train ? "已结业，待考试" : "培训中，完成学习后可获得结业证",
            "trainStatus", train ? 1 : 0, "trainUrl", "https://service.foodsafe.example/cert/train" + q,
            "examStatus", exam ? 1 : 0, "examUrl", "https://service.foodsafe.example/cert/exam" + q));
      }
      return list;
    });
    routes.put("GET /study/record", r -> {
      var list = new ArrayList<>();
      for (M rec : mine(r, "records")) {
        M st = find("studies", "studyId", rec.get("studyId"));
        if (st == null) continue;
        List<Object> pics = new ArrayList<>();
        for (Object u : l(rec.computeIfAbsent("pictures", k -> new ArrayList<>()))) pics.add(o("url", u));
        list.add(o("courseName", s(courseOrExam(st, s(rec, "courseId")), "courseName"), "postName", s(post(st), "postName"),
            "startTime", s(rec, "startTime"), "endTime", s(rec, "endTime"), "picture", pics));
      }
      return list;
    });
    routes.put("PUT /study/picture", r -> {
      M st = myStudy(r, r.p("study_id"));
      M c = courseOrExam(st, r.p("course_id"));
      M tk = ticket(r);
      if (!s(st, "studyId").equals(s(tk, "studyId")) || !s(c, "courseId").equals(s(tk, "courseId")))
        throw new Fail("404", "认证票据不存在");
      tk.put("used", true);
      record(r, st, c).put("traceTicket", r.p("ticket_id"));
      return ok(r, "已开启学习留痕");
    });
    routes.put("POST /study/silent-pictures", r -> {
      M st = myStudy(r, r.p("study_id"));
      M rec = record(r, st, courseOrExam(st, r.p("course_id")));
      l(rec.computeIfAbsent("pictures", k -> new ArrayList<>())).add(store(r.p("picture"), "study"));
      return ok(r, "照片已上传");
    });
    routes.put("POST /study/apply", r -> {
      M u = r.user();
      r.p("typeId");
      u.put("manualPictures", Arrays.asList(store(r.p("picture"), "manual"), store(r.p("idcardFront"), "manual"), store(r.p("idcardReverse"), "manual")));
      u.put("manualAsked", true);
      return ok(r, "人工认证申请已提交");
    });

    // --- real-person check
    routes.put("GET /auth/type-of-use", r -> {
      r.user();
      return o("type", db.get("authType"));
    });
    routes.put("GET /auth/get-real-people-verify-token", r -> newTicket(r.user(), null, null));
    routes.put("GET /auth/get-living-verify-token", r -> {
      M st = myStudy(r, r.p("study_id"));
      return newTicket(r.user(), s(st, "studyId"), s(courseOrExam(st, r.p("course_id")), "courseId"));
    });
    routes.put("GET /auth/first-get", r -> {
      M tk = ticket(r);
      tk.put("used", true);
      r.user().put("authReal", "1");
      return ok(r, "实人认证通过");
    });
    routes.put("POST /auth/than-failure", r -> {
      r.p("code");
      M tk = ticket(r);
      tk.put("used", true);
      tk.put("failCode", r.p("code"));
      return ok(r, "已记录");
    });
    routes.put("POST /auth/mistake", r -> {
      M u = r.user();
      r.p("typeId");
      String err = r.p("errCode");
      int n = i(u, "mistakes") + 1;
      u.put("mistakes", n);
      return o("count", n, "errMsg", n >= 3 ? "实人认证已失败" + n + "次，请提交人工认证"
          : "实人认证未通过（" + err + "），请在光线充足处正对镜头重试，已失败" + n + "次");
    });
    routes.put("POST /auth/real-people", r -> {
      M u = r.user();
      String idcard = r.p("idcard");
      if (!idcard.matches("\\d{17}[\\dXx]")) throw new Fail("400", "身份证号格式不正确");
      for (String k : new String[]{"type", "idcard_front_img", "idcard_reverse_img", "address", "valid_from", "valid_to"}) r.p(k);
      u.put("headPic", store(r.p("head_pic"), "head"));
      u.put("userName", r.p("nickname"));
      u.put("idCard", idcard);
      u.put("authReal", "1");
      return ok(r, "认证成功");
    });
    routes.put("POST /baidu/match", r -> {
      M st = myStudy(r, r.p("study_id"));
      M rec = findRecord(st, courseOrExam(st, r.p("course_id")));
      r.p("source");
      // the face photo last uploaded for this study and course, matched against the checked user
      List<Object> pics = rec == null ? new ArrayList<>() : l(rec.getOrDefault("pictures", new ArrayList<>()));
      String photo = pics.isEmpty() ? null : str(pics.get(pics.size() - 1));
      // No faces are compared here: pass depends only on a photo having been uploaded for this
      // study and course and on the user's authReal being "1", and the score is fixed at 92 on a
      // pass and 0 otherwise. A real face match compares the photo with the user's face and scores
      // how alike they are. The required "source" parameter does not change the result.
      boolean pass = photo != null && "1".equals(s(r.user(), "authReal"));
      return o("score", pass ? 92 : 0, "pass", pass, "url", photo);
    });

    // --- exercises
    routes.put("GET /exercises/index", r -> {
      return each(mine(r, "studies"), st -> o("studyId", i(st, "studyId"), "studyName", s(post(st), "postName"),
          "questionCount", l(post(st).get("questions")).size()));
    });
    routes.put("GET /exercises/chapter", r -> {
      M st = myStudy(r, r.p("study_id"));
      return each(l(post(st).get("courses")), c -> o("courseId", i(c, "courseId"), "courseName", s(c, "courseName"),
          "questionCount", questions(st, s(c, "courseId"), false).size()));
    });
    routes.put("GET /exercises/list", r -> {
      M st = myStudy(r, r.p("study_id"));
      String cid = s(course(st, r.p("course_id")), "courseId");
      return o("studyUuid", null, "examTime", 0, "questionList", questions(st, cid, true));
    });
    routes.put("PUT /exercises/mistake", r -> {
      M st = myStudy(r, r.p("study_id"));
      String qid = r.p("question_id"), type = r.p("type");
      if (l(post(st).get("questions")).stream().noneMatch(q -> qid.equals(s(m(q), "questionId"))))
        throw new Fail("404", "题目不存在");
      List<Object> wrong = l(r.user().computeIfAbsent("wrong", k -> new ArrayList<>()));
      if (type.equals("1")) {
        if (!wrong.contains(qid)) wrong.add(qid);
      } else if (type.equals("2")) wrong.remove(qid);
      else throw new Fail("400", "type 只能是 1（加入错题）或 2（移出错题）");
      return o("count", wrong.size());
    });
    routes.put("GET /exercises/wrong-question", r -> {
      var list = new ArrayList<>();
      for (Object qid : l(r.user().getOrDefault("wrong", new ArrayList<>())))
        for (M p : t("posts"))
          for (Object q : l(p.get("questions"))) if (qid.equals(s(m(q), "questionId"))) list.add(question(m(q), true));
      return list;
    });

    // --- exams
    routes.put("GET /exam/index", r -> {
      var list = new ArrayList<>();
      for (M st : mine(r, "studies")) {
        M p = post(st);
        int ss = status(st), pc = periods(st)[2];
        list.add(o("studyId", i(st, "studyId"), "postId", i(p, "postId"), "studyName", s(p, "postName"),
            "examTime", i(p, "examTime"), "examPass", i(p, "examPass"), "completePercent", pc,
            "examStatus", ss >= 1 && pc >= 100 ? 1 : 0));
      }
      return list;
    });
    routes.put("GET /exam/notice", r -> {
      M p = post(myStudy(r, r.p("study_id")));
      return o("studyName", s(p, "postName"), "examTime", i(p, "examTime"), "examPass", i(p, "examPass"),
          "content", "考试时长" + i(p, "examTime") + "分钟，满分100分，" + i(p, "examPass")
              + "分及格。正式考试全程远程监考，请本人独立作答，考试期间请勿离开镜头。");
    });
    routes.put("GET /exam/test", r -> {
      M st = myStudy(r, r.p("study_id"));
      String type = examType(r);
      if (status(st) < 1) throw new Fail("400", "当前岗位不能考试");
      if (type.equals("1") && periods(st)[2] < 100) throw new Fail("400", "请先完成全部课时再参加正式考试");
      String uuid = UUID.randomUUID().toString();
      sittings.put(uuid, o("userId", st.get("userId"), "studyId", st.get("studyId"), "type", type, "pictures", new ArrayList<>()));
      return o("studyUuid", uuid, "examTime", i(post(st), "examTime"), "questionList", questions(st, null, type.equals("0")));
    });
    routes.put("POST /exam/result", r -> {
      M st = myStudy(r, r.p("study_id"));
      M p = post(st);
      String type = examType(r);
      long start;
      try { start = Long.parseLong(r.p("startTime")); } catch (NumberFormatException e) { throw new Fail("400", "startTime 不是数字"); }
      String[] ids = r.p("questionIds").split(",", -1), ans = (r.opt("answers") == null ? "" : r.opt("answers")).split(",", -1);
      if (ids.length != ans.length) throw new Fail("400", "题目与答案数量不一致");
      List<Object> qs = l(p.get("questions"));
      Set<String> right = new HashSet<>();
      for (int k = 0; k < ids.length; k++) {
        String id = ids[k].trim(), a = ans[k];
        M q = qs.stream().map(FoodSafeBackend::m).filter(x -> id.equals(s(x, "questionId"))).findFirst()
            .orElseThrow(() -> new Fail("400", "题目 " + id + " 不属于本试卷"));
        if (sorted(a).equals(sorted(s(q, "answers")))) right.add(id);
      }
      int score = (int) Math.round(100.0 * right.size() / qs.size());
      boolean pass = score >= i(p, "examPass");
      if (pass && type.equals("1")) st.put("examPassed", true);
      long mins = Math.max(0, System.currentTimeMillis() / 1000 - start) / 60;
      return o("score", String.valueOf(score), "pass", pass, "when", now(), "studyName", s(p, "postName"),
          "description", (pass ? "恭喜您通过" + s(p, "postName") + "考试" : "未达到及格分" + i(p, "examPass") + "分") + "，用时" + mins + "分钟");
    });
    routes.put("POST /exam/silent-pictures", r -> {
      M si = sittings.get(r.p("study_uuid"));
      if (si == null || i(si, "userId") != i(r.user(), "id")) throw new Fail("404", "考试不存在");
      r.p("type");
      l(si.get("pictures")).add(store(r.p("picture"), "exam"));
      return ok(r, "抓拍已上传");
    });

    // --- jobs and resume
    routes.put("GET /jobs/get-post", r -> {
      return each(t("posts"), p -> o("id", i(p, "postId"), "name", s(p, "postName")));
    });
    routes.put("GET /jobs/get-salary", r -> t("salaries"));
    routes.put("GET /jobs/list", r -> {
      String post = r.opt("post_id"), sal = r.opt("salary_id");
      boolean anyPost = post == null || post.isEmpty() || post.equals("0"), anySal = sal == null || sal.isEmpty() || sal.equals("0");
      if (!anyPost) need("posts", "postId", post, "岗位");
      if (!anySal) need("salaries", "id", sal, "薪资");
      var list = new ArrayList<>();
      for (M j : t("jobs"))
        if ((anyPost || post.equals(s(j, "postId"))) && (anySal || sal.equals(s(j, "salaryId"))))
          list.add(o("jobId", i(j, "jobId"), "title", s(j, "title"),
              "companyName", s(find("companies", "companyId", j.get("companyId")), "companyName"),
              "postName", s(find("posts", "postId", j.get("postId")), "postName"),
              "salaryName", s(find("salaries", "id", j.get("salaryId")), "name")));
      return page(r, list);
    });
    routes.put("GET /work/index", r -> {
      return each(mine(r, "works"), FoodSafeBackend::workView);
    });
    routes.put("GET /work/view", r -> workView(myWork(r)));
    routes.put("POST /work/create", r -> {
      M w = o("workId", nextId("works", "workId"), "userId", r.user().get("id"));
      setWork(r, w);
      t("works").add(w);
      return ok(r, "简历已创建");
    });
    routes.put("POST /work/update", r -> {
      setWork(r, myWork(r));
      return ok(r, "简历已更新");
    });
    routes.put("DELETE /work/delete", r -> {
      t("works").remove(myWork(r));
      return ok(r, "简历已删除");
    });
    routes.put("GET /work/experience", r -> {
      return each(mine(r, "experience"), e -> o("begin", s(e, "begin"), "finish", s(e, "finish"), "companyName", s(e, "companyName"),
          "day", ChronoUnit.DAYS.between(LocalDate.parse(s(e, "begin")), LocalDate.parse(s(e, "finish"))),
          "companyLogo", s(e, "companyLogo")));
    });

    // --- orders
    routes.put("GET /order/index", r -> {
      return each(mine(r, "studies"), st -> orderView(order(st)));
    });
    routes.put("GET /order/detail", r -> {
      String oid = r.opt("order_id");
      if (oid != null && !oid.isEmpty()) return orderView(myOrder(r));
      return orderView(order(myStudy(r, r.p("study_id"))));
    });
    routes.put("POST /order/payment", r -> {
      M od = myOrder(r);
      String way = r.p("pay_way");
      if (!"123".contains(way)) throw new Fail("400", "不支持的支付方式");
      if (i(od, "status") != 0) throw new Fail("400", "订单不是待支付状态");
      return o("sign", "https://service.foodsafe.example/pay/h5?order_id=" + s(od, "orderId") + "&pay_way=" + way + "&nonce=" + hex(8));
    });
    routes.put("POST /order/refund", r -> {
      M od = myOrder(r);
      String reason = r.p("reason");
      if (i(od, "status") != 1) throw new Fail("400", "该订单不能退款");
      od.put("status", 2);
      od.put("reason", reason);
      return ok(r, "退款申请已提交");
    });
    routes.put("POST /order/invoice-apply", r -> {
      M od = myOrder(r);
      String title = r.p("title"), type = r.p("type");
      if (!type.equals("1") && !type.equals("2")) throw new Fail("400", "发票类型错误");
      String number = type.equals("2") ? r.p("number") : r.opt("number");
      if (i(od, "status") != 1) throw new Fail("400", "订单未支付，不能开票");
      if (od.containsKey("invoice")) throw new Fail("400", "该订单已申请发票");
      od.put("invoice", o("title", title, "type", type, "number", number, "openId", r.opt("open_id")));
      return ok(r, "发票申请已提交");
    });

    // --- comments and logs
    routes.put("GET /comment/index", r -> {
      need("studies", "studyId", r.p("comment_id"), "评价对象");
      var list = new ArrayList<>();
      for (M c : where("comments", "commentId", r.p("comment_id"))) {
        M u = find("users", "id", c.get("userId"));
        String mob = s(u, "mobile");
        list.add(0, o("avatar", s(u, "headPic"), "mobile", mob.substring(0, 3) + "****" + mob.substring(7),
            "courseScore", i(c, "courseScore"), "serviceScore", i(c, "serviceScore"),
            "ip", s(c, "ip") == null ? "" : s(c, "ip"), "published", s(c, "published"), "comment", s(c, "comment")));
      }
      return page(r, list);
    });
    routes.put("GET /comment/count", r -> {
      need("studies", "studyId", r.p("comment_id"), "评价对象");
      return String.valueOf(where("comments", "commentId", r.p("comment_id")).size());
    });
    routes.put("POST /comment/submit", r -> {
      M u = r.user();
      String id = r.p("comment_id");
      need("studies", "studyId", id, "评价对象");
      int cs = r.n("course_score"), ss = r.n("service_score");
      if (cs < 1 || cs > 5 || ss < 1 || ss > 5) throw new Fail("400", "评分应为1到5");
      String ip = r.ip.replaceAll("\\.\\d+\\.\\d+$", ".*.*");
      t("comments").add(o("commentId", id, "userId", u.get("id"), "courseScore", cs, "serviceScore", ss,
          "comment", r.p("comment"), "published", now(), "ip", ip));
      return ok(r, "评价成功");
    });
    routes.put("POST /log/upload", r -> {
      Integer uid = r.token == null ? null : tokens.get(r.token);
      System.out.println("LOG user=" + uid + " function=" + r.p("function_id") + " result=" + r.opt("result") + " description=" + r.opt("description"));
      return ok(r, "已记录");
    });

    // --- pages the app opens in its web view, and stored pictures
    routes.put("GET /pay/h5", r -> {
      M od = need("orders", "orderId", r.p("order_id"), "订单");
      return raw(r, "text/html;charset=utf-8", "<html><body><h3>订单 " + s(od, "orderId") + "</h3><p>"
          + s(orderView(od), "postName") + " ¥" + s(orderView(od), "fee") + "</p><p>"
          + (i(od, "status") == 0 ? "待支付：测试环境不收款" : "订单已支付") + "</p></body></html>");
    });
    H cert = r -> {
      r.token = r.opt("access-token");
      M st = myStudy(r, r.p("study_id"));
      boolean exam = r.path.endsWith("exam");
      if (exam ? !b(st, "examPassed") : periods(st)[2] < 100) throw new Fail("404", "证书尚未取得");
      return raw(r, "text/html;charset=utf-8", "<html><body><h2>" + (exam ? "考试合格证" : "培训结业证") + "</h2><p>"
          + s(r.user(), "userName") + "：" + s(post(st), "postName") + "</p></body></html>");
    };
    routes.put("GET /cert/train", cert);
    routes.put("GET /cert/exam", cert);
  }

  static String examType(Req r) {
    String type = r.p("type");
    if (!type.equals("0") && !type.equals("1")) throw new Fail("400", "type 只能是 0（模拟）或 1（正式）");
    return type;
  }

  static M findRecord(M st, M c) {
    for (M rec : where("records", "studyId", st.get("studyId")))
      if (s(c, "courseId").equals(s(rec, "courseId"))) return rec;
    return null;
  }

  static M record(Req r, M st, M c) {
    M rec = findRecord(st, c);
    if (rec != null) return rec;
    rec = o("userId", r.user().get("id"), "studyId", st.get("studyId"), "courseId", c.get("courseId"),
        "startTime", now(), "endTime", now(), "pictures", new ArrayList<>());
    t("records").add(rec);
    return rec;
  }

  // ---------------------------------------------------------------- proctoring socket

  /** One JSON frame per line: hello (code 100) is answered with code 0 "start" when its stationID
   * is an exam sitting handed out by exam/test; every other frame is logged and answered 200. */
  static void proctor(Socket c) {
    String station = null;
    try (Socket sock = c; BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), StandardCharsets.UTF_8));
      Writer out = new OutputStreamWriter(sock.getOutputStream(), StandardCharsets.UTF_8)) {
      String line;
      while ((line = in.readLine()) != null) {
        if (line.trim().isEmpty()) continue;
        M f;
        Object d;
        try {
          f = m(parse(line));
          d = f.get("data");
          if (d instanceof String) d = parse((String) d);
        } catch (RuntimeException e) {
          frame(out, 400, o("msg", "bad frame"));
          continue;
        }
        int code = i(f, "code");
        if (code == 100) {
          station = d instanceof Map ? s(m(d), "stationID") : null;
          boolean known;
          synchronized (lock) {
            known = station != null && sittings.containsKey(station);
          }
          System.out.println("EXAM hello " + json(d) + (known ? " -> start" : " -> unknown exam"));
          frame(out, known ? 0 : 404, o("msg", known ? "start" : "考试不存在"));
        } else {
          System.out.println("EXAM " + station + " state " + code + ": " + json(d));
          frame(out, 200, o());
        }
      }
    } catch (IOException e) {
      // the client went away
    }
    System.out.println("EXAM " + station + " closed");
  }

  static void frame(Writer out, int code, Object data) throws IOException {
    out.write(json(o("code", code, "data", data)) + "\n");
    out.flush();
  }

  // ---------------------------------------------------------------- JSON

  static Object parse(String s) {
    int[] p = {0};
    Object v = val(s, p);
    ws(s, p);
    if (p[0] != s.length()) throw new IllegalArgumentException("trailing text");
    return v;
  }

  static void ws(String s, int[] p) {
    while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) p[0]++;
  }

  static Object val(String s, int[] p) {
    ws(s, p);
    char c = s.charAt(p[0]);
    if (c == '{' || c == '[') {
      boolean obj = c == '{';
      M mp = new M();
      List<Object> ls = new ArrayList<>();
      p[0]++;
      ws(s, p);
      if (s.charAt(p[0]) == (obj ? '}' : ']')) {
        p[0]++;
        return obj ? mp : ls;
      }
      while (true) {
        if (obj) {
          ws(s, p);
          String k = strLit(s, p);
          ws(s, p);
          if (s.charAt(p[0]++) != ':') throw new IllegalArgumentException("':' expected");
          mp.put(k, val(s, p));
        } else ls.add(val(s, p));
        ws(s, p);
        char e = s.charAt(p[0]++);
        if (e == (obj ? '}' : ']')) return obj ? mp : ls;
        if (e != ',') throw new IllegalArgumentException("',' expected");
      }
    }
    if (c == '"') return strLit(s, p);
    for (String w : new String[]{"true", "false", "null"})
      if (s.startsWith(w, p[0])) {
        p[0] += w.length();
        return w.equals("null") ? null : Boolean.valueOf(w);
      }
    int st = p[0];
    while (p[0] < s.length() && "+-0123456789.eE".indexOf(s.charAt(p[0])) >= 0) p[0]++;
    String n = s.substring(st, p[0]);
    if (n.isEmpty()) throw new IllegalArgumentException("value expected");
    return n.matches("-?\\d{1,18}") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
  }

  static String strLit(String s, int[] p) {
    if (s.charAt(p[0]++) != '"') throw new IllegalArgumentException("string expected");
    StringBuilder b = new StringBuilder();
    char c;
    while ((c = s.charAt(p[0]++)) != '"') {
      if (c != '\\') {
        b.append(c);
        continue;
      }
      c = s.charAt(p[0]++);
      switch (c) {
        case 'n': b.append('\n'); break;
        case 't': b.append('\t'); break;
        case 'r': b.append('\r'); break;
        case 'b': b.append('\b'); break;
        case 'f': b.append('\f'); break;
        case 'u': b.append((char) Integer.parseInt(s.substring(p[0], p[0] + 4), 16)); p[0] += 4; break;
        default: b.append(c);
      }
    }
    return b.toString();
  }

  static String json(Object v) {
    StringBuilder b = new StringBuilder();
    write(b, v);
    return b.toString();
  }

  static void write(StringBuilder b, Object v) {
    if (v instanceof Map) {
      b.append('{');
      String sep = "";
      for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
        b.append(sep);
        write(b, String.valueOf(e.getKey()));
        b.append(':');
        write(b, e.getValue());
        sep = ",";
      }
      b.append('}');
    } else if (v instanceof Collection) {
      b.append('[');
      String sep = "";
      for (Object e : (Collection<?>) v) {
        b.append(sep);
        write(b, e);
        sep = ",";
      }
      b.append(']');
    } else if (v instanceof String) {
      b.append('"');
      for (char c : ((String) v).toCharArray()) {
        if (c == '"' || c == '\\') b.append('\\').append(c);
        else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
        else b.append(c);
      }
      b.append('"');
    } else b.append(v instanceof Double ? str(v) : String.valueOf(v));
  }
}
