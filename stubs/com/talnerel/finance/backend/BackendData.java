// Stand-in for the app's backend: the in-memory store, seeded from backend-data.txt.
package com.talnerel.finance.backend;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Users, areas, products, articles, messages, carts, orders, handover sheets and the monthly figures. */
final class BackendData {

    static final String FILE = "stubs/com/talnerel/finance/backend/backend-data.txt";
    static final DateTimeFormatter YM = DateTimeFormatter.ofPattern("yyyyMM");

    static final class User {
        String name, password;
        boolean customer;
        final Map<String, String> company = new LinkedHashMap<>();
        final TreeMap<String, Month> months = new TreeMap<>();
    }

    /** districts: {id, name} pairs. */
    record City(String province, String id, String name, List<String[]> districts) {
    }

    record Product(String id, String cityId, String classId, boolean addon, String name, String price, String priceFace,
            String unit, String stock, String tcb, String detailC, String detailV, String detailN) {
        /** The price to pay: price_face when price is "0". */
        String current() {
            return price.equals("0") ? priceFace : price;
        }
    }

    /** One user's month: the bookkeeping step and, when the reports are done, the figures. */
    static final class Month {
        String month, step;
        Map<String, Double> f = new HashMap<>();
        Map<String, Double> begin = new HashMap<>();
        Month prev;
        boolean report;
        final List<String[]> taxRows = new ArrayList<>();

        double get(String key) {
            return f.getOrDefault(key, 0.0);
        }
    }

    static final class Message {
        String id, user, time, title, content;
        boolean read;
    }

    static final class CartLine {
        String id, user;
        Product product;
        int number;
        boolean direct;   // made by cart_pay: not shown in the cart
    }

    static final class Order {
        String id, number, user, created, paidTime = "", prepayId = "";
        boolean paid;
        final List<CartLine> lines = new ArrayList<>();
    }

    static final class Sheet {
        String id, user, code, created, initiator, state, toward, type, note;
        final List<String> certs = new ArrayList<>();
        int num;
    }

    String newestVersion = "1.0";
    String[] pay = {"", "", ""};
    final List<String> banners = new ArrayList<>();
    final List<String> provinces = new ArrayList<>();
    final List<City> cities = new ArrayList<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final List<Product> products = new ArrayList<>();
    final Map<String, String[]> articles = new LinkedHashMap<>();
    final List<String> homeArticles = new ArrayList<>();
    final List<Message> messages = new ArrayList<>();
    final Map<String, String> materials = new LinkedHashMap<>();
    final List<Sheet> sheets = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<CartLine> cart = new ArrayList<>();
    final List<String[]> zichanRows = new ArrayList<>(), fuzhaiRows = new ArrayList<>(), profitRows = new ArrayList<>(),
            cashRows = new ArrayList<>(), taxTemplates = new ArrayList<>();
    final Map<String, String> texts = new HashMap<>();
    private int seq = 1;

    String nextId() {
        return String.valueOf(seq++);
    }

    User user(String name) {
        return name == null ? null : users.get(name.trim().toLowerCase(Locale.ROOT));
    }

    City city(String id) {
        return cities.stream().filter(c -> c.id().equals(id)).findFirst().orElse(null);
    }

    Product product(String id) {
        return products.stream().filter(p -> p.id().equals(id)).findFirst().orElse(null);
    }

    Product firstProduct(String classId, String cityId) {
        return products.stream().filter(p -> p.classId().equals(classId) && p.cityId().equals(cityId)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no product " + classId));
    }

    // ---------------------------------------------------------------- loading

    /** Reads the data file: the path in -Dbackend.data, stubs/… below the working directory, or beside the classes. */
    static BackendData load() {
        List<Path> tries = new ArrayList<>(List.of(Paths.get(System.getProperty("backend.data", FILE)), Paths.get(FILE)));
        try {
            Path dir = Paths.get(BackendData.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; dir != null; dir = dir.getParent()) {
                tries.add(dir.resolve(FILE));
            }
        } catch (URISyntaxException | RuntimeException e) {
            // no code source: the working directory has to do
        }
        for (Path p : tries) {
            if (!Files.isRegularFile(p)) continue;
            try {
                BackendData data = new BackendData();
                data.parse(Files.readAllLines(p, StandardCharsets.UTF_8));
                return data;
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + p, e);
            }
        }
        throw new IllegalStateException("backend data file not found, tried " + tries);
    }

    private void parse(List<String> lines) {
        List<String[]> later = new ArrayList<>();
        String province = "";
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] r = line.split("\\|", -1);
            switch (r[0]) {
                case "version": newestVersion = r[1]; break;
                case "pay": pay = new String[] {r[1], r[2], r[3]}; break;
                case "banner": banners.add(r[1]); break;
                case "province": province = r[1]; provinces.add(r[1]); break;
                case "city":
                    List<String[]> districts = new ArrayList<>();
                    Arrays.stream(r[3].split(",")).forEach(d -> districts.add(d.split(":", 2)));
                    cities.add(new City(province, r[1], r[2], districts));
                    break;
                case "user": {
                    User u = new User();
                    u.name = r[1].toLowerCase(Locale.ROOT);
                    u.password = r[2];
                    u.customer = r[3].equals("1");
                    users.put(u.name, u);
                    break;
                }
                case "company": {
                    String[] keys = {"corpname", "corp_own", "industry", "registered_capital", "code", "expire_time",
                            "ogcode_expire_time", "national_tax", "tax_admin", "tax_phone", "own_tax", "own_tax_admin",
                            "own_tax_phone", "bank_name", "bank_account", "account_phone", "accountant"};
                    for (int i = 0; i < keys.length; i++) {
                        user(r[1]).company.put(keys[i], r[i + 2]);
                    }
                    break;
                }
                case "product":
                    for (City c : cities) {
                        products.add(new Product(nextId(), c.id(), r[1], r[2].equals("addon"), r[3], r[4], r[5], r[6], r[7],
                                r[8], r[9], r[10], r[11]));
                    }
                    break;
                case "article":
                    articles.put(r[1], new String[] {r[3], r[4], r[5]});
                    if (r[2].equals("1")) homeArticles.add(r[1]);
                    break;
                case "message": addMessage(r[1], r[2], r[3], r[4]); break;
                case "material": materials.put(r[1], r[2]); break;
                case "handover": {
                    Sheet s = newSheet(r[1], r[2], r[3], r[5], r[6], r[8]);
                    s.state = r[4];
                    if (s.type.equals("1")) s.certs.addAll(List.of(r[7].split(",")));
                    else s.num = Integer.parseInt(r[7]);
                    break;
                }
                case "zichan": zichanRows.add(r); break;
                case "fuzhai": fuzhaiRows.add(r); break;
                case "profit": profitRows.add(r); break;
                case "cash": cashRows.add(r); break;
                case "taxrow": taxTemplates.add(r); break;
                case "text": texts.put(r[1], r[2]); break;
                case "order": case "cart": case "month": later.add(r); break;
                default: throw new IllegalArgumentException("unknown record: " + line);
            }
        }
        for (String[] r : later) {
            if (r[0].equals("month")) {
                addMonth(r);
            } else if (r[0].equals("cart")) {
                cart.addAll(lines(r[1], r[2], false));
            } else {
                Order o = newOrder(r[1], r[3], lines(r[1], r[5], false));
                o.paid = r[2].equals("1");
                o.paidTime = r[4];
            }
        }
        users.values().forEach(this::compute);
    }

    /** Cart lines from "classId:number,..." with the products of 北京. */
    private List<CartLine> lines(String user, String spec, boolean direct) {
        List<CartLine> list = new ArrayList<>();
        for (String item : spec.split(",")) {
            String[] kv = item.split(":");
            list.add(newLine(user, firstProduct(kv[0], "11099"), Integer.parseInt(kv[1]), direct));
        }
        return list;
    }

    private void addMonth(String[] r) {
        String month = r[2].matches("-?\\d{1,3}")
                ? YearMonth.now().plusMonths(Integer.parseInt(r[2])).format(YM) : r[2];
        for (String name : r[1].split(",")) {
            Month m = new Month();
            m.month = month;
            m.step = r[3];
            for (String kv : r[4].split(",")) {
                if (!kv.isEmpty()) m.f.put(kv.split("=")[0], Double.parseDouble(kv.split("=")[1]));
            }
            m.report = m.f.containsKey("sr");
            user(name).months.put(month, m);
        }
    }

    // ---------------------------------------------------------------- records made by requests too

    Message addMessage(String user, String time, String title, String content) {
        Message m = new Message();
        m.id = nextId();
        m.user = user.toLowerCase(Locale.ROOT);
        m.time = time;
        m.title = title;
        m.content = content;
        messages.add(m);
        return m;
    }

    CartLine newLine(String user, Product p, int number, boolean direct) {
        CartLine l = new CartLine();
        l.id = nextId();
        l.user = user.toLowerCase(Locale.ROOT);
        l.product = p;
        l.number = number;
        l.direct = direct;
        return l;
    }

    Order newOrder(String user, String created, List<CartLine> lines) {
        Order o = new Order();
        o.id = nextId();
        o.user = user.toLowerCase(Locale.ROOT);
        o.created = created;
        o.number = created.replaceAll("\\D", "") + String.format("%04d", Integer.parseInt(o.id) % 10000);
        o.lines.addAll(lines);
        orders.add(o);
        return o;
    }

    Sheet newSheet(String user, String created, String initiator, String toward, String type, String note) {
        Sheet s = new Sheet();
        s.id = nextId();
        s.user = user.toLowerCase(Locale.ROOT);
        s.created = created;
        s.code = "JJ" + created.replaceAll("\\D", "").substring(0, 8) + s.id;
        s.initiator = initiator;
        s.state = "0";
        s.toward = toward;
        s.type = type;
        s.note = note;
        sheets.add(s);
        return s;
    }

    // ---------------------------------------------------------------- monthly figures

    /**
     * Derives taxes, profit, cash flow and balance totals. Cash at month end follows from the cash
     * flows and the previous month's cash; 未分配利润 balances the sheet.
     */
    private void compute(User u) {
        Month before = null;
        for (Month m : u.months.values()) {
            if (!m.report) continue;
            String last = YearMonth.parse(m.month, YM).minusMonths(1).format(YM);
            m.prev = before != null && before.month.equals(last) ? before : null;
            Map<String, Double> f = m.f;
            double sj = 0, taxes = 0;
            for (String[] t : taxTemplates) {
                double amount = Math.round(f.getOrDefault(t[5], 0.0) * Double.parseDouble(t[6]) * 100) / 100.0;
                boolean exempt = !t[7].isEmpty() && f.get("sr") <= Double.parseDouble(t[7]);
                double paid = exempt ? 0 : amount;
                f.put(t[1], paid);
                sj += t[2].equals("1") ? paid : 0;
                taxes += paid;
                m.taxRows.add(new String[] {t[3], t[4], money(exempt ? amount : 0), money(paid)});
            }
            f.put("sj", sj);
            f.put("shuifei", taxes);
            f.put("yylr", g(f, "sr") - g(f, "cb") - sj - g(f, "xsfy") - g(f, "glfy") - g(f, "cwfy"));
            f.put("lrze", g(f, "yylr") + g(f, "yywsr") - g(f, "yywzc"));
            f.put("jlr", g(f, "lrze") - g(f, "sds"));
            f.put("zongshouru", g(f, "sr") + g(f, "yywsr"));
            f.put("zongzhichu", g(f, "zongshouru") - g(f, "jlr"));
            f.put("maolirun", g(f, "sr") - g(f, "cb"));
            f.put("jinglirun", g(f, "jlr"));
            f.put("jyjz", g(f, "xssj") - g(f, "gmzf") - g(f, "zgzf") - g(f, "sfzf") - g(f, "qtzf"));
            f.put("tzjz", -g(f, "gjzc"));
            f.put("czjz", g(f, "jkss") - g(f, "chzf"));
            f.put("hlbd", 0.0);
            f.put("xjjz", g(f, "jyjz") + g(f, "tzjz") + g(f, "czjz"));
            if (m.prev != null) {
                m.begin = m.prev.f;
            } else {
                m.begin = new HashMap<>(f);
                m.begin.put("hbzj", g(f, "hbzj0"));
                balance(m.begin);
            }
            f.put("qcxj", g(m.begin, "hbzj"));
            f.put("hbzj", g(f, "qcxj") + g(f, "xjjz"));
            balance(f);
            Map<String, Double> b = m.begin;
            f.put("chjs", g(b, "ch") - g(f, "ch"));
            f.put("ysjs", g(b, "yszk") + g(b, "qtys") - g(f, "yszk") - g(f, "qtys"));
            f.put("yfzj", g(f, "yfzk") + g(f, "yfgz") + g(f, "yjsf") - g(b, "yfzk") - g(b, "yfgz") - g(b, "yjsf"));
            f.put("qttz", g(f, "jyjz") - g(f, "jlr") - g(f, "chjs") - g(f, "ysjs") - g(f, "yfzj"));
            f.put("huobizijin", g(f, "hbzj"));
            f.put("zongzichan", g(f, "zcze"));
            f.put("fangzuwuyeshuidian", g(f, "fz"));
            f.put("rengongchengben", g(f, "rg"));
            f.put("zongfuzhai", g(f, "fzze"));
            before = m;
        }
    }

    private static void balance(Map<String, Double> f) {
        f.put("ldzc", g(f, "hbzj") + g(f, "yszk") + g(f, "qtys") + g(f, "ch"));
        f.put("fldzc", g(f, "gdzc") + g(f, "wxzc"));
        f.put("zcze", g(f, "ldzc") + g(f, "fldzc"));
        f.put("ldfz", g(f, "dqjk") + g(f, "yfzk") + g(f, "yfgz") + g(f, "yjsf"));
        f.put("fldfz", g(f, "cqjk"));
        f.put("fzze", g(f, "ldfz") + g(f, "fldfz"));
        f.put("wfplr", g(f, "zcze") - g(f, "fzze") - g(f, "sszb"));
        f.put("syzqy", g(f, "sszb") + g(f, "wfplr"));
        f.put("fzqy", g(f, "fzze") + g(f, "syzqy"));
    }

    static double g(Map<String, Double> f, String key) {
        return f.getOrDefault(key, 0.0);
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", Math.round(v * 100) / 100.0 + 0.0);
    }

    /** Replaces each {figure} in a text with the month's amount. */
    String text(String name, Month m) {
        StringBuilder sb = new StringBuilder();
        Matcher mt = Pattern.compile("\\{(\\w+)}").matcher(texts.getOrDefault(name, ""));
        while (mt.find()) {
            mt.appendReplacement(sb, money(m.get(mt.group(1))));
        }
        return mt.appendTail(sb).toString();
    }
}
