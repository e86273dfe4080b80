// Stand-in for the app's backend: a small HTTP server that answers the app's requests (shared/api.md).
package com.talnerel.finance.backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talnerel.finance.backend.BackendData.*;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

/**
 * The app's backend on com.sun.net.httpserver: form-encoded POSTs in, JSON out, state in memory.
 * It also serves the report charts, placeholder images and the update file.
 */
public final class BackendServer {

    private static final String P2 = "app/accounting/phase2/", ACC = "app/accounting/";
    /** Requests that answer "-4" when their username names no user. */
    private static final Set<String> NEEDS_USER = Set.of("syt/platform/setting/account.php", ACC + "main_page.php",
            ACC + "messages.php", ACC + "month_detail.php", ACC + "finance_manage.php", ACC + "finance_balance.php",
            ACC + "get_profit_list.php", ACC + "get_cash_list.php", ACC + "month_trend.php", ACC + "get_tax_list.php",
            ACC + "finance_appraise.php", P2 + "get_company_info.php", P2 + "check_cropid.php", P2 + "messages_action.php",
            P2 + "get_financial_diagnosis_data.php", P2 + "cart_action.php", P2 + "cart_update.php", P2 + "cart_pay.php",
            P2 + "addorder.php", P2 + "orderlist.php", P2 + "orderdel.php", P2 + "get_handover_test.php",
            P2 + "get_handover_material.php", P2 + "handover_add.php", P2 + "handover_list.php",
            P2 + "handover_detail.php", P2 + "handover_confirm.php");
    private static final String[] COMPANY_KEYS = {"corpname", "corp_own", "industry", "registered_capital", "code",
            "expire_time", "ogcode_expire_time", "national_tax", "tax_admin", "tax_phone", "own_tax", "own_tax_admin",
            "own_tax_phone", "bank_name", "bank_account", "account_phone"};
    private static final String[] MANAGE_KEYS = {"zongshouru", "zongzhichu", "maolirun", "jinglirun", "zongzichan",
            "zongfuzhai", "huobizijin", "shuifei", "fangzuwuyeshuidian", "rengongchengben"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String JSON_TYPE = "application/json; charset=utf-8";

    private final BackendData db;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> verifiedPhones = new HashSet<>();
    private final Map<String, List<Map<String, String>>> forms = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private BackendServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        db = BackendData.load();
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts the server on the port (0 = any free port). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last code send_msg.php made for the phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone.trim());
    }

    /** The versionName the update check (app/accounting/phase2/get_version.php) reports. */
    public synchronized void setNewestVersion(String version) {
        db.newestVersion = version;
    }

    /** The fields of the last form of the kind (consulting, loan, yitiaolong, appraise, …) taken in, or null. */
    public synchronized Map<String, String> lastForm(String kind) {
        List<Map<String, String>> list = forms.get(kind);
        return list == null ? null : new LinkedHashMap<>(list.get(list.size() - 1));
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("后台替身已启动: http://127.0.0.1:" + server.port() + "/");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String[] target = ex.getRequestURI().toString().split("\\?", 2);
            String path = target[0].replaceFirst("^/", "");
            Map<String, String> q = form(target.length > 1 ? target[1] : null);
            q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + port() : host) + "/";
            if (path.startsWith("img/")) {
                send(ex, 200, "image/png", image(path, q));
            } else if (path.equals("download/finance.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", updateFile());
            } else {
                JsonObject reply = handle(path, q, base);
                send(ex, reply == null ? 404 : 200, JSON_TYPE, GSON.toJson(reply == null ? err("接口不存在") : reply)
                        .getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, JSON_TYPE, GSON.toJson(err("服务器错误")).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        for (String pair : s == null ? new String[0] : s.split("&")) {
            int i = pair.indexOf('=');
            if (!pair.isEmpty()) {
                m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    // ---------------------------------------------------------------- small helpers

    private static JsonObject ok() {
        return obj("no", "1");
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    /** A reply with no ≠ "1"; msg URL-encoded as the app decodes it. */
    private static JsonObject fail(String no, String msg) {
        return obj("no", no, "msg", URLEncoder.encode(msg, StandardCharsets.UTF_8).replace("+", "%20"));
    }

    private static JsonObject err(String msg) {
        return fail("0", msg);
    }

    private static JsonObject okMsg(String msg) {
        return obj("no", "1", "msg", msg);
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    private static JsonObject with(JsonObject o, String key, JsonElement value) {
        o.add(key, value);
        return o;
    }

    private static String get(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null ? "" : v.trim();
    }

    private static int intOf(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static JsonArray jsonArray(Map<String, String> q, String key) {
        return JsonParser.parseString(get(q, key)).getAsJsonArray();
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static String money(double v) {
        return BackendData.money(v);
    }

    private static boolean isPhone(String s) {
        return s.matches("1\\d{10}");
    }

    /** One endpoint per case; null for an unknown path. */
    private synchronized JsonObject handle(String path, Map<String, String> q, String base) {
        User u = db.user(q.get("username"));
        if (u == null && NEEDS_USER.contains(path)) return fail("-4", "老板，请登录");
        try {
            switch (path) {
                case "app_first_open.php": return ok(obj("app_uid", String.valueOf(100000000 + random.nextInt(900000000))));
                case ACC + "login.php":
                case ACC + "platform/login.php":
                    return u != null && u.password.equals(q.get("passwd")) ? ok() : err("用户名或密码错误");
                case ACC + "platform/send_msg.php": return sendMsg(q);
                case ACC + "platform/active_msg.php": return activeMsg(q);
                case ACC + "platform/mobileRegister.php": return register(q);
                case ACC + "platform/logout.php": return ok();
                case "syt/platform/setting/account.php": return changePassword(u, q);
                case P2 + "get_area.php": return areas();
                case P2 + "get_company_info.php": return companyInfo(u);
                case P2 + "check_cropid.php": return u.customer ? ok() : err("您还不是记账客户");
                case P2 + "get_version.php":
                    return ok(obj("content", db.newestVersion, "download_url", base + "download/finance.apk"));
                case ACC + "main_page.php": return mainPage(u, base);
                case P2 + "content_list.php": return contentList(u, q, base);
                case P2 + "messages_action.php": return messagesAction(u, q);
                case ACC + "messages.php": return messages(u);
                case ACC + "month_detail.php": return monthDetail(u, q);
                case ACC + "finance_manage.php": return financeManage(u, q, base);
                case ACC + "finance_balance.php": return financeBalance(u, q);
                case ACC + "get_profit_list.php": return profitList(u, q);
                case ACC + "get_cash_list.php": return cashList(u, q);
                case ACC + "get_tax_list.php": return taxList(u, q);
                case ACC + "month_trend.php": return monthTrend(u, q, base);
                case P2 + "get_financial_diagnosis_data.php": return diagnosisData(u, q, base);
                case P2 + "get_financial_diagnosis_input.php": return diagnosisInput(q, base);
                case P2 + "goodlist.php": return goodList(q, base);
                case P2 + "cart_action.php": return cartAction(u, q);
                case P2 + "cart_update.php": return cartUpdate(u, q);
                case P2 + "cart_pay.php": return cartPay(u, q);
                case P2 + "addorder.php": return addOrder(u, q);
                case P2 + "orderlist.php": return orderList(u, q);
                case P2 + "orderdel.php": return orderDel(u, q);
                case P2 + "consulting_action.php": return consulting(q);
                case ACC + "finance_xiaozhushou.php": return contactForm("loan", q, "money", true);
                case ACC + "finance_yitiaolong.php": return contactForm("yitiaolong", q, "corpname", true);
                case ACC + "finance_lianxikaitong.php": return contactForm("open-account", q, "corpname", false);
                case ACC + "finance_feedback.php": return feedback(q);
                case ACC + "finance_appraise.php": return appraise(u, q);
                case P2 + "get_handover_test.php": return handoverTest(u);
                case P2 + "get_handover_material.php": return handoverMaterial(u);
                case P2 + "handover_add.php": return handoverAdd(u, q);
                case P2 + "handover_list.php": return ok(transferItems(u));
                case P2 + "handover_detail.php": return handoverDetail(u, q);
                case P2 + "handover_confirm.php": return handoverConfirm(u, q);
                default: return null;
            }
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | NumberFormatException
                 | NullPointerException e) {
            return err("请求数据格式有误");
        }
    }

    /** Keeps a form submission and prints it, in place of the mail the real backend would send. */
    private void save(String kind, Map<String, String> fields) {
        fields.put("time", now());
        forms.computeIfAbsent(kind, k -> new ArrayList<>()).add(fields);
        System.out.println("[表单 " + kind + "] " + fields);
    }

    // ---------------------------------------------------------------- account

    private JsonObject sendMsg(Map<String, String> q) {
        String phone = get(q, "phone");
        if (!isPhone(phone)) return err("请输入正确的手机号");
        if (db.user(phone) != null) return err("该手机号已注册");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        verifiedPhones.remove(phone);
        System.out.println("[短信] " + phone + " 验证码：" + code);
        return ok();
    }

    private JsonObject activeMsg(Map<String, String> q) {
        String phone = get(q, "username"), code = smsCodes.get(phone);
        if (code == null) return err("请先获取验证码");
        if (!code.equals(get(q, "activeCode"))) return err("验证码错误");
        verifiedPhones.add(phone);
        return ok();
    }

    private JsonObject register(Map<String, String> q) {
        String phone = get(q, "username"), password = q.getOrDefault("password", "");
        if (!verifiedPhones.contains(phone)) return err("请先验证手机号");
        if (db.user(phone) != null) return err("该手机号已注册");
        if (password.length() < 6) return err("密码至少6位");
        User u = new User();
        u.name = phone;
        u.password = password;
        db.users.put(phone, u);
        verifiedPhones.remove(phone);
        smsCodes.remove(phone);
        db.addMessage(phone, now(), "注册成功", "欢迎使用，您可以在首页选购记账和社保服务。");
        return ok();
    }

    private JsonObject changePassword(User u, Map<String, String> q) {
        String password = q.getOrDefault("newPassword", "");
        if (!"upPass".equals(q.get("mtype"))) return err("不支持的操作");
        if (!u.password.equals(q.get("oldPassword"))) return err("原密码错误");
        if (password.length() < 6) return err("新密码至少6位");
        u.password = password;
        return ok();
    }

    private JsonObject areas() {
        JsonArray provinces = new JsonArray();
        for (String name : db.provinces) {
            JsonArray cities = new JsonArray();
            for (City c : db.cities) {
                if (!c.province().equals(name)) continue;
                JsonArray districts = new JsonArray();
                c.districts().forEach(d -> districts.add(obj("name", d[1], "id", d[0])));
                cities.add(with(obj("name", c.name(), "id", c.id()), "son_country", districts));
            }
            provinces.add(with(obj("name", name), "son_city", cities));
        }
        return ok(provinces);
    }

    private JsonObject companyInfo(User u) {
        JsonObject c = new JsonObject();
        for (String key : COMPANY_KEYS) {
            c.addProperty(key, u.company.getOrDefault(key, ""));
        }
        JsonArray list = new JsonArray();
        list.add(c);
        return ok(list);
    }

    // ---------------------------------------------------------------- home, content, messages

    /** The newest month whose reports are done (reports=true) or whose bookkeeping has started, or "". */
    private static String lastMonth(User u, boolean reports) {
        for (Month m : u == null ? List.<Month>of() : u.months.descendingMap().values()) {
            if (reports ? m.report : !m.step.equals("0")) return m.month;
        }
        return "";
    }

    /** The items kept, newest first (time text, then id). */
    private static <T> List<T> newest(List<T> all, Predicate<T> keep, Function<T, String> time, Function<T, String> id) {
        return all.stream().filter(keep).sorted(Comparator.comparing(time)
                .thenComparingInt(t -> Integer.parseInt(id.apply(t))).reversed()).collect(Collectors.toList());
    }

    private List<Message> messagesOf(User u) {
        return newest(db.messages, m -> m.user.equals(u.name), m -> m.time, m -> m.id);
    }

    private JsonObject mainPage(User u, String base) {
        JsonArray banners = new JsonArray();
        db.banners.forEach(b -> banners.add(base + "img/banner/" + b + ".png"));
        long unread = messagesOf(u).stream().filter(m -> !m.read).count();
        return ok(with(obj("message_count", String.valueOf(unread), "last_month_manage", lastMonth(u, true),
                "last_month", lastMonth(u, false)), "banner_imgs", banners));
    }

    private JsonObject contentList(User u, Map<String, String> q, String base) {
        String id = get(q, "id");
        JsonArray content = new JsonArray();
        if (id.isEmpty() || id.equals("0")) {
            db.homeArticles.forEach(a -> content.add(obj("id", a, "cate_title", db.articles.get(a)[0])));
            return ok(with(obj("last_month_manage", lastMonth(u, true), "last_month", lastMonth(u, false)), "content", content));
        }
        String[] a = db.articles.get(id);
        if (a == null) return err("文章不存在");
        content.add(obj("img_path", base + "img/article/" + id + ".png", "title", a[1], "cate_title", a[0], "content", a[2]));
        return ok(with(new JsonObject(), "content", content));
    }

    private JsonObject messagesAction(User u, Map<String, String> q) {
        if (!"list".equals(q.get("action"))) return err("不支持的操作");
        long orders = db.orders.stream().filter(o -> o.user.equals(u.name)).count();
        long lines = db.cart.stream().filter(l -> l.user.equals(u.name) && !l.direct).count();
        return ok(obj("order_num", String.valueOf(orders), "cart_num", String.valueOf(lines),
                "msg_num", String.valueOf(messagesOf(u).size()), "corpname", u.company.getOrDefault("corpname", "")));
    }

    private JsonObject messages(User u) {
        JsonArray list = new JsonArray();
        for (Message m : messagesOf(u)) {
            list.add(obj("id", m.id, "title", m.title, "content", m.content, "create_time", m.time));
            m.read = true;
        }
        return ok(list);
    }

    // ---------------------------------------------------------------- reports

    /** The requested month ("", "null" = the newest one of the kind), or null. */
    private static Month month(User u, Map<String, String> q, boolean reports) {
        String month = get(q, "month");
        Month m = u.months.get(month.isEmpty() || month.equals("null") ? lastMonth(u, reports) : month);
        return m == null || reports && !m.report ? null : m;
    }

    private JsonObject monthDetail(User u, Map<String, String> q) {
        Month m = month(u, q, false);
        boolean done = m != null && m.report;
        JsonObject finance = obj("income", money(done ? m.get("zongshouru") : 0),
                "pay", money(done ? m.get("zongzhichu") : 0), "profit", money(done ? m.get("jinglirun") : 0));
        return ok(with(obj("step", m == null ? "0" : m.step, "tax", done ? db.text("tax_line", m) : "",
                "finance_desc", done ? db.text("finance_desc", m) : "", "tax_desc", done ? db.text("tax_desc", m) : ""),
                "finance", finance));
    }

    private static String chartUrl(String base, String kind, User u, String month, Map<String, String> q) {
        int w = Math.max(100, Math.min(2000, intOf(get(q, "w"), 720)));
        int h = Math.max(100, Math.min(2000, intOf(get(q, "h"), w * 3 / 4)));
        return base + "img/chart/" + kind + ".png?u=" + URLEncoder.encode(u.name, StandardCharsets.UTF_8)
                + "&m=" + month + "&w=" + w + "&h=" + h;
    }

    private JsonObject financeManage(User u, Map<String, String> q, String base) {
        Month m = month(u, q, true);
        JsonObject infos = new JsonObject(), data = with(new JsonObject(), "infos", infos);
        if (m == null) return ok(data);
        for (String key : MANAGE_KEYS) {
            infos.addProperty(key, money(m.get(key)));
        }
        data.addProperty("pic_url1", chartUrl(base, "pie", u, m.month, q));
        data.addProperty("pic_url2", chartUrl(base, "bar", u, m.month, q));
        return ok(data);
    }

    private JsonObject financeBalance(User u, Map<String, String> q) {
        Month m = month(u, q, true);
        JsonObject data = new JsonObject();
        for (String side : new String[] {"zichan", "fuzhai"}) {
            JsonArray rows = new JsonArray();
            for (String[] r : m == null ? List.<String[]>of() : side.equals("zichan") ? db.zichanRows : db.fuzhaiRows) {
                rows.add(obj("flag", r[1], "title", r[2], "money_begin", money(BackendData.g(m.begin, r[3])),
                        "money_end", money(m.get(r[3])), "isfirst", "0"));
            }
            data.add(side, with(new JsonObject(), "infos", rows));
        }
        return ok(data);
    }

    private static String prevMoney(Month m, String key) {
        return money(m.prev == null ? 0 : m.prev.get(key));
    }

    private JsonObject profitList(User u, Map<String, String> q) {
        Month m = month(u, q, true);
        JsonArray rows = new JsonArray();
        for (String[] r : m == null ? List.<String[]>of() : db.profitRows) {
            rows.add(obj("moudle_type", r[1], "add_sub_flag", r[2], "degree_flag", r[3], "subjects", r[4],
                    "current_money", money(m.get(r[5])), "prev_money", prevMoney(m, r[5]), "isfirst", "0"));
        }
        return ok(rows);
    }

    private JsonObject cashList(User u, Map<String, String> q) {
        Month m = month(u, q, true);
        JsonArray rows = new JsonArray();
        for (String[] r : m == null ? List.<String[]>of() : db.cashRows) {
            boolean heading = r[7].isEmpty();
            rows.add(obj("content_type", r[1], "moudle_type", r[2], "degree_flag", r[3], "is_count_flag", r[4],
                    "add_sub_flag", r[5], "subjects", r[6], "current_money", heading ? "" : money(m.get(r[7])),
                    "prev_money", heading ? "" : prevMoney(m, r[7])));
        }
        return ok(rows);
    }

    private JsonObject taxList(User u, Map<String, String> q) {
        Month m = month(u, q, true);
        JsonArray rows = new JsonArray();
        for (String[] t : m == null ? List.<String[]>of() : m.taxRows) {
            rows.add(obj("tax_type", t[0], "tax_rate", t[1], "reduce_tax", t[2], "payed_money", t[3]));
        }
        return ok(rows);
    }

    /** Rates = this month ÷ the month before, 0 when either has no figures. */
    private JsonObject monthTrend(User u, Map<String, String> q, String base) {
        String month = get(q, "month").isEmpty() ? lastMonth(u, true) : get(q, "month");
        if (!month.matches("\\d{6}")) return err("暂无数据");
        Month m = u.months.get(month);
        Month last = u.months.get(YearMonth.parse(month, BackendData.YM).minusMonths(1).format(BackendData.YM));
        JsonObject rate = new JsonObject();
        String[][] keys = {{"income_rate", "zongshouru"}, {"pay_rate", "zongzhichu"}, {"profit_rate", "jinglirun"}};
        for (String[] k : keys) {
            boolean both = m != null && m.report && last != null && last.report && last.get(k[1]) != 0;
            rate.addProperty(k[0], both ? Math.round(m.get(k[1]) / last.get(k[1]) * 10000) / 10000.0 : 0);
        }
        return ok(with(obj("pic_url", chartUrl(base, "trend", u, month, q)), "rate", rate));
    }

    // ---------------------------------------------------------------- diagnosis

    /** One section's lines; each ratio scores 2 (good), 1 (fair) or 0 (weak) against its two thresholds. */
    private static final class Diag {
        final List<String> desc = new ArrayList<>();
        int score, count;

        /** words: good, fair, weak. A good threshold below the fair one means lower is better. */
        Diag add(String name, double v, boolean percent, double good, double fair, String... words) {
            if (Double.isNaN(v) || Double.isInfinite(v)) {
                desc.add(name + "：无法计算（分母为零或为负）");
                return this;
            }
            int grade = good < fair ? (v <= good ? 2 : v <= fair ? 1 : 0) : (v >= good ? 2 : v >= fair ? 1 : 0);
            desc.add(name + " " + String.format(Locale.ROOT, percent ? "%.1f%%" : "%.2f", percent ? v * 100 : v) + "，" + words[2 - grade]);
            score += grade;
            count++;
            return this;
        }

        JsonObject json(String key, String title, String base) {
            String grade = count == 0 ? "weak" : score * 2 >= count * 3 ? "good" : score * 4 >= count * 3 ? "fair" : "weak";
            JsonArray lines = new JsonArray();
            if (count > 0) lines.add(title + "：" + Map.of("good", "良好", "fair", "一般", "weak", "较弱").get(grade));
            desc.forEach(lines::add);
            return with(obj("imgUrl", base + "img/diag/" + key + "-" + grade + ".png"), "desc", lines);
        }
    }

    private static double div(double a, double b) {
        return b == 0 ? Double.NaN : a / b;
    }

    private static Diag solvency(double ldzc, double ch, double ldfz, double fzze, double zcze) {
        return new Diag()
                .add("流动比率", div(ldzc, ldfz), false, 2, 1, "短期偿债能力强", "短期偿债能力一般，注意资金周转", "短期偿债压力较大，建议补充流动资金")
                .add("速动比率", div(ldzc - ch, ldfz), false, 1, 0.5, "速动资产充足，可随时偿还短期债务", "速动资产偏少，存货占用资金较多", "速动资产不足，短期偿债风险较高")
                .add("资产负债率", div(fzze, zcze), true, 0.4, 0.7, "负债水平低，财务结构稳健", "负债水平适中", "负债偏高，长期偿债风险较大");
    }

    private static Diag growth(String name, double now, double before) {
        return new Diag().add(name, div(now, before) - 1, true, 0.1, 0, "增长较快", "基本平稳", "出现下滑，请关注市场变化");
    }

    private static Diag cashAbility(double cashFlow, double ldfz, double debts, String suffix) {
        return new Diag()
                .add("现金流动负债比" + suffix, div(cashFlow, ldfz), false, 0.4, 0.2, "经营现金流足以覆盖流动负债", "经营现金流对流动负债的保障一般", "经营现金流不足以偿还流动负债")
                .add("现金债务总额比" + suffix, div(cashFlow, debts), false, 0.25, 0.1, "经营现金流对全部债务保障充分", "经营现金流对债务的保障一般", "经营现金流对债务保障不足");
    }

    /** The home 财务诊断 tool: judges the figures typed in. */
    private JsonObject diagnosisInput(Map<String, String> q, String base) {
        Map<String, String[]> fields = Map.of("cznl", new String[] {"ldzc", "ch", "zcze", "ldfz", "fzze", "syzqy"},
                "fzld", new String[] {"bnsr", "snsr"}, "xjzl", new String[] {"jyhdxjjll", "ldfz", "zwze"},
                "syzl", new String[] {"jyxjjll", "jyydxj"});
        String kase = get(q, "case");
        if (!fields.containsKey(kase)) return err("未知的诊断类型");
        Map<String, Double> v = new HashMap<>();
        for (String key : fields.get(kase)) {
            try {
                v.put(key, Double.parseDouble(get(q, key).replace(",", "")));
            } catch (NumberFormatException e) {
                return err("请输入正确的数字");
            }
        }
        switch (kase) {
            case "cznl":
                return ok(solvency(v.get("ldzc"), v.get("ch"), v.get("ldfz"), v.get("fzze"), v.get("zcze"))
                        .add("产权比率", div(v.get("fzze"), v.get("syzqy")), false, 0.7, 1.5, "所有者权益对债务保障充分", "债务保障程度一般", "债务远超所有者权益，风险较高")
                        .json("cznl", "偿债能力", base));
            case "fzld":
                return ok(growth("营业收入增长率", v.get("bnsr"), v.get("snsr")).json("fzld", "发展能力", base));
            case "xjzl":
                return ok(cashAbility(v.get("jyhdxjjll"), v.get("ldfz"), v.get("zwze"), "").json("xjzl", "现金能力", base));
            default:
                return ok(new Diag().add("现金营运指数", div(v.get("jyxjjll"), v.get("jyydxj")), false, 1, 0.9,
                        "收益有充足的现金支撑，质量好", "收益的现金含量一般", "收益多未收到现金，质量较差").json("syzl", "收益质量", base));
        }
    }

    /** The six sections of the 诊断 tab, from the month's figures (flows annualised where set against balances). */
    private JsonObject diagnosisData(User u, Map<String, String> q, String base) {
        Month m = month(u, q, true);
        JsonObject data = new JsonObject();
        if (m == null) {
            for (String key : new String[] {"cznl", "yynl", "ylnl", "fzld", "xjzl", "syzl"}) {
                data.add(key, with(obj("imgUrl", ""), "desc", new JsonArray()));
            }
            return ok(data);
        }
        Function<String, Double> avg = k -> (m.get(k) + BackendData.g(m.begin, k)) / 2;
        double sr = m.get("sr"), jlr = m.get("jlr");
        data.add("cznl", solvency(m.get("ldzc"), m.get("ch"), m.get("ldfz"), m.get("fzze"), m.get("zcze")).json("cznl", "偿债能力", base));
        data.add("yynl", new Diag()
                .add("应收账款周转率（年化）", div(sr * 12, avg.apply("yszk") + avg.apply("qtys")), false, 6, 3, "回款速度快", "回款速度一般，注意催收", "回款慢，资金被客户占用较多")
                .add("存货周转率（年化）", div(m.get("cb") * 12, avg.apply("ch")), false, 6, 3, "存货周转快", "存货周转一般", "存货积压，占用资金较多")
                .add("总资产周转率（年化）", div(sr * 12, avg.apply("zcze")), false, 1, 0.5, "资产利用效率高", "资产利用效率一般", "资产利用效率偏低")
                .json("yynl", "营运能力", base));
        data.add("ylnl", new Diag()
                .add("毛利率", div(m.get("maolirun"), sr), true, 0.3, 0.15, "毛利水平高，产品竞争力强", "毛利水平一般", "毛利偏低，注意控制成本")
                .add("净利率", div(jlr, sr), true, 0.1, 0, "盈利能力强", "微利，费用控制仍有空间", "本月亏损，请关注成本费用")
                .add("净资产收益率（年化）", div(jlr * 12, avg.apply("syzqy")), true, 0.15, 0.05, "股东回报高", "股东回报一般", "股东回报偏低")
                .json("ylnl", "盈利能力", base));
        Diag dev = m.prev == null ? new Diag() : growth("营业收入环比增长率", sr, m.prev.get("sr"));
        dev.add("总资产增长率", div(m.get("zcze"), BackendData.g(m.begin, "zcze")) - 1, true, 0.05, 0, "资产规模扩张", "资产规模平稳", "资产规模收缩");
        data.add("fzld", dev.json("fzld", "发展能力", base));
        data.add("xjzl", cashAbility(m.get("jyjz") * 12, m.get("ldfz"), m.get("fzze"), "（年化）").json("xjzl", "现金能力", base));
        data.add("syzl", new Diag()
                .add("盈余现金保障倍数", jlr > 0 ? m.get("jyjz") / jlr : Double.NaN, false, 1, 0.5, "利润有充足的现金支撑", "利润的现金含量一般", "利润大多未转化为现金")
                .add("销售现金比率", div(m.get("xssj"), sr), false, 1, 0.85, "销售回款充分", "部分销售尚未回款", "销售回款不足")
                .json("syzl", "收益质量", base));
        return ok(data);
    }

    // ---------------------------------------------------------------- shop

    private static JsonObject product(Product p, String base) {
        return obj("id", p.id(), "goodsNo", p.classId().toUpperCase(Locale.ROOT) + "-" + p.cityId() + "-" + p.id(),
                "classId", p.classId(), "productName", p.name(), "price", p.price(), "price_face", p.priceFace(),
                "supplierId", "1", "cityId", p.cityId(), "stock", p.stock(), "valid_max", "12", "valid_min", "1",
                "detail_c", p.detailC(), "detail_v", p.detailV(), "detail_n", p.detailN(), "state", "1",
                "productImg", base + "img/product/" + p.id() + ".png", "unit", p.unit(), "tcbDetail", p.tcb());
    }

    /** The class's products in the city (北京 for an unknown city), add-ons in each product's "orther" for the bookkeeping classes. */
    private JsonObject goodList(Map<String, String> q, String base) {
        String classId = get(q, "classId"), cityId = db.city(get(q, "cityId")) == null ? "11099" : get(q, "cityId");
        JsonArray main = new JsonArray(), addons = new JsonArray();
        db.products.stream().filter(p -> p.classId().equals(classId) && p.cityId().equals(cityId))
                .forEach(p -> (p.addon() ? addons : main).add(product(p, base)));
        if (classId.equals("xgm002") || classId.equals("yb002")) main.forEach(p -> p.getAsJsonObject().add("orther", addons));
        return ok(main);
    }

    private static JsonObject line(CartLine l) {
        Product p = l.product;
        return obj("id", l.id, "product_id", p.id(), "productName", p.name(), "price", p.price(), "price_face", p.priceFace(),
                "unit", p.unit(), "number", String.valueOf(l.number));
    }

    /** The lines of an add / cart_pay request ([{"number":2,"product_id":15}]), null if one is wrong. */
    private List<CartLine> newLines(User u, Map<String, String> q, boolean direct) {
        List<CartLine> lines = new ArrayList<>();
        for (JsonElement e : jsonArray(q, "data")) {
            Product p = db.product(e.getAsJsonObject().get("product_id").getAsString());
            int number = e.getAsJsonObject().get("number").getAsInt();
            if (p == null || number <= 0) return null;
            lines.add(db.newLine(u.name, p, number, direct));
        }
        return lines.isEmpty() ? null : lines;
    }

    private CartLine cartLine(User u, String id) {
        return db.cart.stream().filter(l -> l.id.equals(id) && l.user.equals(u.name)).findFirst().orElse(null);
    }

    private JsonObject cartAction(User u, Map<String, String> q) {
        switch (get(q, "action")) {
            case "list":
                JsonArray list = new JsonArray();
                db.cart.stream().filter(l -> l.user.equals(u.name) && !l.direct).forEach(l -> list.add(line(l)));
                return ok(list);
            case "add":
                List<CartLine> lines = newLines(u, q, false);
                if (lines == null) return err("商品不存在或数量有误");
                for (CartLine l : lines) {
                    Optional<CartLine> same = db.cart.stream()
                            .filter(c -> c.user.equals(u.name) && !c.direct && c.product.equals(l.product)).findFirst();
                    if (same.isPresent()) same.get().number += l.number;
                    else db.cart.add(l);
                }
                return ok();
            case "del":
                jsonArray(q, "data").forEach(e -> db.cart.remove(cartLine(u, e.getAsString())));
                return ok();
            default:
                return err("不支持的操作");
        }
    }

    private JsonObject cartUpdate(User u, Map<String, String> q) {
        Map<CartLine, Integer> changes = new LinkedHashMap<>();
        for (JsonElement e : jsonArray(q, "data")) {
            CartLine l = cartLine(u, e.getAsJsonObject().get("id").getAsString());
            int number = e.getAsJsonObject().get("number").getAsInt();
            if (l == null || number <= 0) return err("购物车商品不存在或数量有误");
            changes.put(l, number);
        }
        changes.forEach((l, n) -> l.number = n);
        return ok();
    }

    /** Buy now: lines kept out of the cart list, for addorder. */
    private JsonObject cartPay(User u, Map<String, String> q) {
        List<CartLine> lines = newLines(u, q, true);
        if (lines == null) return err("商品不存在或数量有误");
        db.cart.addAll(lines);
        JsonArray list = new JsonArray();
        lines.forEach(l -> list.add(line(l)));
        return ok(with(new JsonObject(), "msg", list));
    }

    private static double total(Order o) {
        return o.lines.stream().mapToDouble(l -> Double.parseDouble(l.product.current()) * l.number).sum();
    }

    /** An unpaid order from cart lines (or the unpaid order that has exactly these lines) and its pay parameters. */
    private JsonObject addOrder(User u, Map<String, String> q) {
        Set<String> ids = new HashSet<>();
        jsonArray(q, "shopcartId").forEach(e -> ids.add(e.getAsString()));
        if (ids.isEmpty()) return err("请选择商品");
        Order order = db.orders.stream().filter(o -> o.user.equals(u.name) && !o.paid
                && o.lines.stream().map(l -> l.id).collect(Collectors.toSet()).equals(ids))
                .findFirst().orElse(null);
        if (order == null) {
            List<CartLine> lines = new ArrayList<>();
            for (String id : ids) {
                CartLine l = cartLine(u, id);
                if (l == null) return err("购物车中没有所选商品");
                lines.add(l);
            }
            order = db.newOrder(u.name, now(), lines);
            db.cart.removeAll(lines);
            db.addMessage(u.name, order.created, "订单已生成", "订单" + order.number + "已生成，金额￥" + money(total(order)) + "，请尽快完成支付。");
        }
        order.prepayId = "wx" + System.currentTimeMillis() + String.format("%06d", random.nextInt(1_000_000));
        Map<String, String> pay = new TreeMap<>(Map.of("appid", db.pay[0], "partnerid", db.pay[1], "prepayid", order.prepayId,
                "package", "Sign=WXPay", "noncestr", Long.toHexString(random.nextLong() & Long.MAX_VALUE),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
        StringBuilder signed = new StringBuilder();
        pay.forEach((k, v) -> signed.append(k).append('=').append(v).append('&'));
        JsonObject data = obj("order_number", order.number);
        pay.forEach(data::addProperty);
        data.addProperty("sign", md5(signed.append("key=").append(db.pay[2]).toString()));
        return ok(data);
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject orderList(User u, Map<String, String> q) {
        boolean paid = get(q, "status").equals("1");
        int size = Math.max(1, intOf(get(q, "pagesize"), 5)), from = (Math.max(1, intOf(get(q, "page"), 1)) - 1) * size;
        List<Order> all = newest(db.orders, o -> o.user.equals(u.name) && o.paid == paid, o -> o.created, o -> o.id);
        JsonArray list = new JsonArray();
        for (Order o : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))) {
            JsonArray detail = new JsonArray();
            o.lines.forEach(l -> detail.add(obj("productName", l.product.name(), "price", l.product.current(),
                    "unit", l.product.unit(), "number", String.valueOf(l.number), "shopcartid", l.id)));
            list.add(with(obj("id", o.id, "order_number", o.number, "create_time", o.created, "pay_time", o.paidTime,
                    "total_money", money(total(o))), "detail", detail));
        }
        JsonObject data = with(new JsonObject(), "list", list);
        data.addProperty("total", String.valueOf(all.size()));
        return ok(data);
    }

    private JsonObject orderDel(User u, Map<String, String> q) {
        String id = get(q, "orderId");
        return db.orders.removeIf(o -> o.id.equals(id) && o.user.equals(u.name) && !o.paid) ? ok() : err("订单不存在或已支付");
    }

    // ---------------------------------------------------------------- forms

    private JsonObject consulting(Map<String, String> q) {
        if (!"add".equals(q.get("action"))) return err("不支持的操作");
        JsonObject d = JsonParser.parseString(get(q, "data")).getAsJsonObject();
        Map<String, String> fields = new LinkedHashMap<>(Map.of("username", get(q, "username")));
        for (String key : new String[] {"product_name", "linkman", "linkmobile", "type", "company_name"}) {
            fields.put(key, d.has(key) ? d.get(key).getAsString().trim() : "");
        }
        if (fields.get("linkman").isEmpty()) return err("请填写联系人");
        if (!isPhone(fields.get("linkmobile"))) return err("请输入正确的手机号");
        save("consulting", fields);
        return okMsg("提交成功，顾问将在1个工作日内与您联系。");
    }

    /** 贷款小助手, 生意一条龙 and 申请开通: a contact with one more field. */
    private JsonObject contactForm(String kind, Map<String, String> q, String extra, boolean dataTrue) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String key : new String[] {"username", extra, "contactor", "phone"}) {
            fields.put(key, get(q, key));
        }
        if (fields.get(extra).isEmpty() || fields.get("contactor").isEmpty()) {
            return err(extra.equals("money") ? "请选择贷款金额并填写联系人" : "请填写公司名称和联系人");
        }
        if (!isPhone(fields.get("phone"))) return err("请输入正确的手机号");
        save(kind, fields);
        JsonObject reply = ok();
        if (dataTrue) reply.addProperty("data", true);
        return reply;
    }

    private JsonObject feedback(Map<String, String> q) {
        if (get(q, "note").isEmpty()) return err("请填写反馈内容");
        save("feedback", new LinkedHashMap<>(Map.of("username", get(q, "username"), "note", get(q, "note"),
                "contact_info", get(q, "contact_info"))));
        return ok();
    }

    private JsonObject appraise(User u, Map<String, String> q) {
        int stars = intOf(get(q, "stars"), 0), level = intOf(get(q, "level"), 0);
        if (stars < 1 || stars > 5 || level < 1 || level > 4) return err("请选择评价星级");
        save("appraise", new LinkedHashMap<>(Map.of("username", u.name, "stars", get(q, "stars"), "level", get(q, "level"),
                "note", get(q, "note"), "month", get(q, "month"))));
        return okMsg("感谢您的评价，我们会继续努力！");
    }

    // ---------------------------------------------------------------- handover

    private List<Sheet> sheetsOf(User u) {
        return newest(db.sheets, s -> s.user.equals(u.name), s -> s.created, s -> s.id);
    }

    /** Who holds each material ("1" 财税保, "2" the user), replaying the confirmed sheets oldest first. */
    private Map<String, String> holders(User u) {
        Map<String, String> holder = new LinkedHashMap<>();
        db.materials.keySet().forEach(id -> holder.put(id, "2"));
        List<Sheet> list = sheetsOf(u);
        Collections.reverse(list);
        list.stream().filter(s -> s.state.equals("1") && s.type.equals("1")).forEach(s -> s.certs.forEach(id -> holder.put(id, s.toward)));
        return holder;
    }

    /** Materials the user holds that no pending sheet names. */
    private Map<String, String> handable(User u) {
        Map<String, String> result = new LinkedHashMap<>();
        holders(u).forEach((id, who) -> {
            if (who.equals("2")) result.put(id, db.materials.get(id));
        });
        sheetsOf(u).stream().filter(s -> s.state.equals("0")).forEach(s -> s.certs.forEach(result::remove));
        return result;
    }

    private static String accountant(User u) {
        return u.company.getOrDefault("accountant", "财税保会计");
    }

    private JsonArray transferItems(User u) {
        JsonArray list = new JsonArray();
        sheetsOf(u).forEach(s -> list.add(obj("id", s.id, "create_time", s.created, "initiator", s.initiator,
                "state", s.state, "toward", s.toward)));
        return list;
    }

    private JsonObject handoverTest(User u) {
        JsonArray ours = new JsonArray(), theirs = new JsonArray();
        holders(u).forEach((id, who) -> (who.equals("1") ? ours : theirs).add(db.materials.get(id)));
        int receipts = sheetsOf(u).stream().filter(s -> s.state.equals("1") && s.type.equals("2"))
                .mapToInt(s -> s.toward.equals("1") ? s.num : -s.num).sum();
        JsonObject data = with(with(new JsonObject(), "1", ours), "2", theirs);
        data.addProperty("num", String.valueOf(Math.max(0, receipts)));
        return ok(with(data, "list", transferItems(u)));
    }

    private JsonObject handoverMaterial(User u) {
        JsonArray list = new JsonArray();
        handable(u).forEach((id, name) -> list.add(obj("id", id, "name", name)));
        return ok(with(obj("receive", accountant(u)), "hand_data", list));
    }

    /** A sheet from the user to 财税保, after checking the user's name and password again. */
    private JsonObject handoverAdd(User u, Map<String, String> q) {
        if (!get(q, "account_name").equalsIgnoreCase(u.name) || !get(q, "account_pwd").equals(u.password)) {
            return err("账号或密码错误");
        }
        JsonObject d = JsonParser.parseString(get(q, "data")).getAsJsonObject();
        String type = d.get("type").getAsString();
        List<String> certs = new ArrayList<>();
        int num = 0;
        if (type.equals("1")) {
            Map<String, String> free = handable(u);
            for (JsonElement e : d.getAsJsonArray("cert_id")) {
                if (!free.containsKey(e.getAsString())) return err("所选材料不在您手中或已在交接中");
                certs.add(e.getAsString());
            }
            if (certs.isEmpty()) return err("请选择要交接的材料");
        } else if (type.equals("2")) {
            num = intOf(d.get("num").getAsString(), 0);
            if (num <= 0) return err("请输入正确的票据数量");
        } else {
            return err("不支持的交接类型");
        }
        Sheet s = db.newSheet(u.name, now(), "1", "1", type, d.has("note") ? d.get("note").getAsString() : "");
        s.certs.addAll(certs);
        s.num = num;
        db.addMessage(u.name, s.created, "交接单已提交", "交接单" + s.code + "已提交，等待会计确认。");
        return ok();
    }

    private Sheet sheet(User u, Map<String, String> q) {
        return db.sheets.stream().filter(s -> s.id.equals(get(q, "id")) && s.user.equals(u.name)).findFirst().orElse(null);
    }

    private JsonObject handoverDetail(User u, Map<String, String> q) {
        Sheet s = sheet(u, q);
        if (s == null) return err("交接单不存在");
        JsonArray certs = new JsonArray();
        s.certs.forEach(id -> certs.add(obj("name", db.materials.get(id))));
        String receiver = s.toward.equals("1") ? accountant(u) : u.company.getOrDefault("corpname", u.name);
        return ok(with(obj("code", s.code, "create_time", s.created, "receive", receiver, "note", s.note, "state", s.state,
                "type", s.type, "num", String.valueOf(s.num)), "cert_arr", certs));
    }

    private JsonObject handoverConfirm(User u, Map<String, String> q) {
        Sheet s = sheet(u, q);
        if (s == null) return err("交接单不存在");
        if (!s.state.equals("0")) return err("该交接单已确认");
        s.state = "1";
        return ok();
    }

    // ---------------------------------------------------------------- images and the update file

    private static final Color[] COLORS = {new Color(0x3D8FE0), new Color(0xF5A623), new Color(0x4CBB7A),
            new Color(0xE8575A), new Color(0x9B6BD6)};

    /** img/chart/{pie,bar,trend}.png?u=&m=&w=&h= are drawn from the figures; any other img/KIND/NAME.png is a placeholder. */
    private synchronized byte[] image(String path, Map<String, String> q) throws IOException {
        String[] parts = path.split("/");
        String kind = parts.length > 2 ? parts[1] : "", name = parts[parts.length - 1].replaceFirst("\\.png$", "");
        int[] size = Map.of("banner", new int[] {720, 360}, "product", new int[] {240, 240}, "article", new int[] {800, 300},
                "diag", new int[] {640, 480}).getOrDefault(kind, new int[] {400, 300});
        if (kind.equals("chart")) {
            size[0] = Math.max(100, Math.min(2000, intOf(get(q, "w"), 720)));
            size[1] = Math.max(100, Math.min(2000, intOf(get(q, "h"), size[0] * 3 / 4)));
        }
        int w = size[0], h = size[1];
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(11, h / 24)));
        User u = db.user(get(q, "u"));
        Month m = u == null ? null : u.months.get(get(q, "m"));
        if (kind.equals("chart") && name.equals("trend") && u != null) {
            trendChart(g, w, h, u, get(q, "m"));
        } else if (kind.equals("chart") && m != null && m.report) {
            if (name.equals("pie")) pieChart(g, w, h, m);
            else barChart(g, w, h, m);
        } else if (kind.equals("chart")) {
            label(g, "暂无数据", "No data", w / 2, h / 2, Color.GRAY);
        } else {
            float hue = name.endsWith("-good") ? 0.33f : name.endsWith("-fair") ? 0.11f : name.endsWith("-weak") ? 0f
                    : (name.hashCode() & 0xff) / 255f;
            g.setColor(Color.getHSBColor(hue, 0.6f, 0.8f));
            g.fillRect(0, 0, w, h);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Draws the Chinese text centred on (x, y), or the English one when the font here cannot show it. */
    private static void label(Graphics2D g, String zh, String en, int x, int y, Color color) {
        String text = g.getFont().canDisplayUpTo(zh) == -1 ? zh : en;
        g.setColor(color);
        g.drawString(text, x - g.getFontMetrics().stringWidth(text) / 2, y + g.getFontMetrics().getAscent() / 2 - 2);
    }

    /** A colour box with the Chinese text (or the English one) to its right. */
    private static void legend(Graphics2D g, Color color, String zh, String en, int x, int y) {
        g.setColor(color);
        g.fillRect(x, y - 8, 16, 16);
        g.setColor(Color.DARK_GRAY);
        g.drawString(g.getFont().canDisplayUpTo(zh) == -1 ? zh : en, x + 24, y + g.getFontMetrics().getAscent() / 2 - 2);
    }

    /** pic_url1: what the month's spending went to. */
    private static void pieChart(Graphics2D g, int w, int h, Month m) {
        double tax = m.get("sj") + m.get("sds"), spent = m.get("zongzhichu");
        double[] v = {m.get("cb"), m.get("fz"), m.get("rg"), tax, Math.max(0, spent - m.get("cb") - m.get("fz") - m.get("rg") - tax)};
        String[][] names = {{"营业成本", "Cost"}, {"房租物业水电", "Rent"}, {"人工成本", "Labor"}, {"税费", "Tax"}, {"其他", "Other"}};
        double sum = Arrays.stream(v).sum(), angle = 90;
        int d = (int) Math.min(w * 0.55, h * 0.8), x0 = w / 20, y0 = (h - d) / 2, lx = x0 + d + w / 20;
        for (int i = 0; i < v.length; i++) {
            double share = sum == 0 ? 0 : v[i] / sum;
            g.setColor(COLORS[i]);
            g.fillArc(x0, y0, d, d, (int) Math.round(angle), -(int) Math.round(share * 360));
            angle -= share * 360;
            String pct = String.format(Locale.ROOT, " %.1f%%", share * 100);
            legend(g, COLORS[i], names[i][0] + pct, names[i][1] + pct, lx, y0 + d / 8 + i * d / 6);
        }
    }

    /** pic_url2: income, spending, gross and net profit of the month. */
    private static void barChart(Graphics2D g, int w, int h, Month m) {
        double[] v = {m.get("zongshouru"), m.get("zongzhichu"), m.get("maolirun"), m.get("jinglirun")};
        String[][] names = {{"总收入", "Income"}, {"总支出", "Expense"}, {"毛利润", "Gross"}, {"净利润", "Net"}};
        double max = Math.max(1, Arrays.stream(v).max().getAsDouble()), min = Math.min(0, Arrays.stream(v).min().getAsDouble());
        int top = h / 8, bottom = h - h / 6, zero = (int) (top + (bottom - top) * max / (max - min)), slot = w / v.length;
        g.setColor(Color.LIGHT_GRAY);
        g.drawLine(slot / 4, zero, w - slot / 4, zero);
        for (int i = 0; i < v.length; i++) {
            int y = (int) (zero - (bottom - top) * v[i] / (max - min)), x = i * slot + slot / 4;
            g.setColor(COLORS[i]);
            g.fillRect(x, Math.min(y, zero), slot / 2, Math.abs(zero - y));
            label(g, money(v[i]), money(v[i]), x + slot / 4, Math.min(y, zero) - h / 30, Color.DARK_GRAY);
            label(g, names[i][0], names[i][1], x + slot / 4, h - h / 12, Color.DARK_GRAY);
        }
    }

    /** pic_url of month_trend: income, spending and net profit of the six months up to the month (gaps left out). */
    private static void trendChart(Graphics2D g, int w, int h, User u, String month) {
        YearMonth end = month.matches("\\d{6}") ? YearMonth.parse(month, BackendData.YM) : YearMonth.now();
        String[] keys = {"zongshouru", "zongzhichu", "jinglirun"};
        String[][] names = {{"收入", "Income"}, {"支出", "Expense"}, {"净利润", "Profit"}};
        double[][] v = new double[3][6];
        double max = 1, min = 0;
        for (int i = 0; i < 6; i++) {
            Month m = u.months.get(end.minusMonths(5 - i).format(BackendData.YM));
            for (int k = 0; k < 3; k++) {
                v[k][i] = m != null && m.report ? m.get(keys[k]) : Double.NaN;
                max = Double.isNaN(v[k][i]) ? max : Math.max(max, v[k][i]);
                min = Double.isNaN(v[k][i]) ? min : Math.min(min, v[k][i]);
            }
        }
        int left = w / 10, right = w - w / 10, top = h / 6, bottom = h - h / 7;
        int zero = (int) (top + (bottom - top) * max / (max - min)), step = (right - left) / 5;
        g.setColor(Color.LIGHT_GRAY);
        g.drawLine(left, zero, right, zero);
        g.setStroke(new BasicStroke(Math.max(2, w / 200f)));
        for (int k = 0; k < 3; k++) {
            g.setColor(COLORS[k]);
            for (int i = 0; i < 6; i++) {
                int y = (int) (zero - (bottom - top) * v[k][i] / (max - min));
                if (Double.isNaN(v[k][i])) continue;
                g.fillOval(left + i * step - 4, y - 4, 8, 8);
                if (i > 0 && !Double.isNaN(v[k][i - 1])) {
                    g.drawLine(left + (i - 1) * step, (int) (zero - (bottom - top) * v[k][i - 1] / (max - min)), left + i * step, y);
                }
            }
            legend(g, COLORS[k], names[k][0], names[k][1], left + k * w / 4, top / 2);
        }
        for (int i = 0; i < 6; i++) {
            String ym = end.minusMonths(5 - i).format(DateTimeFormatter.ofPattern("yy/MM"));
            label(g, ym, ym, left + i * step, h - h / 14, Color.DARK_GRAY);
        }
    }

    /** Some bytes for the update download: a small zip naming the version. */
    private synchronized byte[] updateFile() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("com.talnerel.finance " + db.newestVersion + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }
}
