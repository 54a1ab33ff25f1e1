// Stand-in for the app's backend server (the one service_api/Api.java talks to): a small in-memory
// server on the JDK's HttpServer that answers the {code, msg, data} envelope ResponseBodyUtil reads.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {

    /** One endpoint: returns the data of a success answer, or throws Fail for an error answer. */
    public interface Handler {
        Object handle(Req q);
    }

    /** An error answer: code 0, this msg, data null. */
    public static class Fail extends RuntimeException {
        public Fail(String msg) {
            super(msg);
        }
    }

    /** One request: its form fields (body and query), token header and the msg of a success answer. */
    public class Req {
        public final Map<String, String> form;
        public final String token;
        public String msg = "操作成功";

        Req(Map<String, String> form, String token) {
            this.form = form;
            this.token = token;
        }

        public String s(String k) {
            return form.getOrDefault(k, "");
        }

        public int i(String k, int def) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** Who browses the catalog: with no token a guest, who has drawn and unlocked nothing. */
        public User viewer() {
            return token == null || token.isEmpty() ? GUEST : user();
        }

        /** The user the token names; an unknown token fails. */
        public User user() {
            User u = token == null ? null : users.get(token);
            if (u == null) throw new Fail("登录已失效，请重新登录");
            return u;
        }
    }

    public static class User {
        final int id;
        final String token;
        BigDecimal cash = BigDecimal.ZERO, red = BigDecimal.ZERO;
        boolean welf;
        int plays, successions;
        LocalDate lastSign;
        final Map<Long, Set<Integer>> drawn = new HashMap<>();
        final Map<Long, Integer> unlocked = new HashMap<>();
        final Map<Long, long[]> history = new LinkedHashMap<>(); // third id -> {chapter, time}
        final List<Object> withdrawals = new ArrayList<>();
        final Map<String, Integer> counts = new HashMap<>(); // date + kind -> count
        final Set<String> claimed = new HashSet<>(); // date + task/meal id

        User(int id, String token) {
            this.id = id;
            this.token = token;
        }
    }

    static final User GUEST = new User(0, "");

    static class Drama {
        long id;
        String title, coverImage, type, desc;
        int total, status, free;
        boolean vip;
        List<String> flags = List.of();
        transient int vid, cat;
    }

    record Task(int id, int type, String title, String kind, int num, String min, String max) {}

    record Meal(int id, String title, String begin, String end, int max) {}

    record Tier(int id, String scale, int level) {}

    static final BigDecimal MIN = new BigDecimal("0.10"), WELF = new BigDecimal("1.00"),
            RED = new BigDecimal("0.05"), RED_AD = new BigDecimal("0.15");
    static final int EPISODES_PER_LEVEL = 5, AD_UNLOCK = 3;
    static final String[] SIGN = {"0.10", "0.20", "0.30", "0.40", "0.50", "0.60", "1.00", "0.30"};
    static final List<Task> TASKS = List.of(
            new Task(1, 2, "观看5集短剧", "play", 5, "0.10", "0.30"),
            new Task(2, 4, "解锁1次剧集", "unlock", 1, "0.10", "0.20"),
            new Task(3, 3, "领取3个红包", "redpacket", 3, "0.10", "0.30"),
            new Task(4, 5, "红包提现1次", "withdraw", 1, "0.10", "0.50"));
    static final List<Meal> MEALS = List.of(
            new Meal(1, "早餐福利", "06:00", "09:00", 1), new Meal(2, "午餐福利", "11:00", "13:00", 1),
            new Meal(3, "晚餐福利", "17:00", "19:00", 1), new Meal(4, "睡前福利", "21:00", "23:59", 1));
    static final List<Tier> TIERS = List.of(new Tier(1, "10.00", 0), new Tier(2, "30.00", 2),
            new Tier(3, "50.00", 5), new Tier(4, "100.00", 10));
    static final String[] QUIZ = {
            "一年有几个季节？|两个|三个|四个|五个|3", "太阳从哪个方向升起？|东方|西方|南方|北方|1",
            "一周有几天？|五天|六天|七天|八天|3", "水在零度以下会变成什么？|水蒸气|冰|云|雨|2",
            "中国的首都是哪座城市？|上海|广州|北京|南京|3", "一天有多少小时？|十二|二十|二十四|三十|3",
            "熊猫最爱吃什么？|竹子|鱼|肉|苹果|1", "彩虹有几种颜色？|五种|六种|七种|八种|3",
            "端午节吃什么？|月饼|粽子|汤圆|饺子|2", "地球绕什么转？|月亮|火星|太阳|木星|3",
            "一年有几个月？|十个|十一个|十二个|十三个|3", "中秋节吃什么？|粽子|月饼|年糕|元宵|2"};
    static final String RULE = "1.提现金额需满足所选档位；2.现金提现1-3个工作日内审核到账；3.红包按追剧等级对应比例提现。";

    private static final Map<Integer, Backend> RUNNING = new HashMap<>();
    private static byte[] png;

    /** The clock for dates (daily tasks, sign-in) and meal times. */
    public volatile Clock clock = Clock.systemDefaultZone();
    private final int port;
    private final HttpServer server;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final List<Drama> dramas;
    private final List<String> types = new ArrayList<>();
    private int withdrawId;

    /** Starts the server on 127.0.0.1:port, or returns the one already running there. */
    public static synchronized Backend start(int port) {
        return RUNNING.computeIfAbsent(port, Backend::new);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        start(port);
        System.out.println("backend on http://127.0.0.1:" + port + "/");
    }

    public void stop() {
        synchronized (Backend.class) {
            RUNNING.remove(port);
        }
        server.stop(0);
        ((ExecutorService) server.getExecutor()).shutdown();
    }

    /** Registers (or replaces) the handler of a path as written in Api.java, e.g. "api/user/info". */
    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    private Backend(int port) {
        this.port = port;
        try (InputStream in = Backend.class.getResourceAsStream("/dramas.json")) {
            if (in == null) throw new IllegalStateException("/dramas.json is not on the class path");
            dramas = gson.fromJson(new InputStreamReader(in, UTF_8), new TypeToken<List<Drama>>() {}.getType());
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (int i = 0; i < dramas.size(); i++) {
            Drama d = dramas.get(i);
            if (!types.contains(d.type)) types.add(d.type);
            d.vid = i + 1;
            d.cat = types.indexOf(d.type) + 1;
        }
        routes();
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("cover/")) {
                send(ex, "image/png", png());
                return;
            }
            Map<String, String> form = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), form);
            parse(new String(ex.getRequestBody().readAllBytes(), UTF_8), form);
            Req q = new Req(form, ex.getRequestHeaders().getFirst("token"));
            Object data = null;
            String msg;
            try {
                Handler h = routes.get(path);
                if (h == null) throw new Fail("接口不存在");
                synchronized (this) {
                    data = h.handle(q);
                }
                msg = data == null ? "请求失败" : q.msg;
            } catch (Fail f) {
                msg = f.getMessage();
            }
            send(ex, "application/json; charset=utf-8", gson.toJson(m("code", data == null ? 0 : 1, "msg", msg, "data", data)).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private void routes() {
        route("api/user/rand_register", q -> {
            User u = new User(users.size() + 1, UUID.randomUUID().toString().replace("-", ""));
            users.put(u.token, u);
            return m("userinfo", info(u));
        });
        route("api/user/info", q -> info(q.user()));
        route("api/common/base", q -> m("android", m("withdraw_rule", RULE, "withdraw_lists", "1,2,5,10,20,50",
                "draw_min_money", money(MIN), "play_time_sign", "10")));

        route("api/video/category", q -> {
            q.viewer();
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < types.size(); i++) l.add(m("id", i + 1, "name", types.get(i)));
            return l;
        });
        route("api/video/list", q -> {
            User u = q.viewer();
            String flag = q.s("flag"), kw = q.s("keyword"), cat = q.s("category_id");
            boolean vip = q.s("is_vip").equals("1");
            List<Object> l = new ArrayList<>();
            for (Drama d : dramas)
                if ((flag.isEmpty() || d.flags.contains(flag)) && (kw.isEmpty() || d.title.contains(kw) || d.type.contains(kw))
                        && (cat.isEmpty() || cat.equals("" + d.cat)) && (!vip || d.vip)) l.add(item(d, u));
            return page(q, l, "data");
        });
        route("api/video/detail", q -> item(drama(q.s("third_id")), q.viewer()));
        route("api/video/event", q -> {
            User u = q.user();
            Drama d = drama(q.s("third_video_id"));
            int c = q.i("chapter_id", 0);
            switch (q.s("type")) {
                case "play" -> {
                    u.plays++;
                    u.history.remove(d.id);
                    u.history.put(d.id, new long[]{c, clock.millis() / 1000});
                }
                case "unlock" -> u.unlocked.merge(d.id, Math.min(c, d.total), Math::max);
                default -> throw new Fail("未知事件");
            }
            inc(u, q.s("type"));
            return m("third_video_id", q.s("third_video_id"), "chapter_id", c);
        });
        route("api/user/video_play_list", q -> {
            User u = q.viewer();
            List<Object> l = new ArrayList<>();
            u.history.forEach((id, h) -> {
                Drama d = drama("" + id);
                l.add(0, m("id", d.vid, "video_id", "" + d.vid, "user_id", u.id, "video", item(d, u),
                        "createtime", h[1], "chapter_id", (int) h[0], "isEdit", false));
            });
            return page(q, l, "data");
        });

        route("api/user/draw_money_redpacket", q -> {
            User u = q.user();
            if (q.s("type").equals("newuser")) {
                if (u.welf) throw new Fail("新人红包已领取");
                u.welf = true;
                return pay(u, WELF, false);
            }
            if (!q.s("type").equals("redpacket")) throw new Fail("未知红包类型");
            Drama d = drama(q.s("third_video_id"));
            int c = q.i("chapter_id", 0);
            if (c < 1 || c > d.total) throw new Fail("剧集不存在");
            if (!u.drawn.computeIfAbsent(d.id, k -> new TreeSet<>()).add(c)) throw new Fail("本集红包已领取");
            inc(u, "redpacket");
            return pay(u, q.i("is_view_adv", 0) == 1 ? RED_AD : RED, false);
        });

        route("api/dailytask/list_user", q -> {
            User u = q.viewer();
            List<Object> l = new ArrayList<>();
            for (Task t : TASKS) {
                int f = Math.min(count(u, t.kind()), t.num());
                boolean done = f == t.num(), drawn = u.claimed.contains(today() + "t" + t.id());
                l.add(m("id", t.id(), "user_id", u.id, "daily_task_id", t.id(), "date", today().toString(),
                        "status", done ? 1 : 0, "status_text", done ? "已完成" : "未完成",
                        "draw_status", drawn ? 1 : 0, "draw_status_text", drawn ? "已领取" : "未领取",
                        "task", m("id", t.id(), "title", t.title(), "type", t.type(), "num", t.num(), "sort", t.id(),
                                "min_num", t.min(), "max_num", t.max()),
                        "award", t.max(), "finish_num", f, "task_num", t.num()));
            }
            return l;
        });
        route("api/dailytask/draw", q -> {
            User u = q.user();
            Task t = TASKS.stream().filter(x -> x.id() == q.i("id", 0)).findFirst().orElseThrow(() -> new Fail("任务不存在"));
            if (count(u, t.kind()) < t.num()) throw new Fail("任务未完成");
            if (!u.claimed.add(today() + "t" + t.id())) throw new Fail("奖励已领取");
            return pay(u, new BigDecimal(q.i("is_view_adv", 0) == 1 ? t.max() : t.min()), true);
        });
        route("api/dailytask/withdraw_list", q -> {
            q.viewer();
            List<Object> l = new ArrayList<>();
            for (Tier t : TIERS) l.add(m("id", t.id(), "scale", t.scale(), "play_level", t.level()));
            return l;
        });

        route("api/signin/lists", q -> {
            User u = q.viewer();
            boolean signed = today().equals(u.lastSign);
            int s = signed || today().minusDays(1).equals(u.lastSign) ? u.successions : 0;
            Map<String, Object> score = m("sn", SIGN[7]);
            for (int i = 0; i < 7; i++) score.put("s" + (i + 1), SIGN[i]);
            return m("is_signin", signed, "successions", s, "isfillup", s >= 7 ? "0" : "1", "signinscore", score);
        });
        route("api/signin/dosign", q -> {
            User u = q.user();
            if (today().equals(u.lastSign)) throw new Fail("今天已经签到过了");
            u.successions = today().minusDays(1).equals(u.lastSign) ? u.successions + 1 : 1;
            u.lastSign = today();
            return pay(u, new BigDecimal(SIGN[Math.min(u.successions, 8) - 1]), false);
        });
        route("api/signin/profit_lists", q -> {
            User u = q.viewer();
            List<Object> l = new ArrayList<>();
            for (Meal x : MEALS) {
                int st = mealStatus(u, x);
                l.add(m("id", x.id(), "title", x.title(), "begin_text", x.begin(), "end_text", x.end(), "max_money", x.max(),
                        "status", st, "status_text", st == 0 ? "可领取" : st == 1 ? "已领取" : st == -1 ? "已超时" : "未开始"));
            }
            return l;
        });
        route("api/signin/draw", q -> {
            User u = q.user();
            Meal x = MEALS.stream().filter(y -> y.id() == q.i("id", 0)).findFirst().orElseThrow(() -> new Fail("福利不存在"));
            switch (mealStatus(u, x)) {
                case 1 -> throw new Fail("已经领取过了");
                case -1 -> throw new Fail("已超过领取时间");
                case -2 -> throw new Fail("还未到领取时间");
            }
            u.claimed.add(today() + "m" + x.id());
            return pay(u, q.i("is_view_adv", 0) == 1 ? new BigDecimal(x.max()) : MIN, true);
        });

        route("api/qbank.index/tests", q -> {
            q.viewer();
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < QUIZ.length; i++) {
                String[] p = QUIZ[i].split("\\|");
                l.add(m("id", i + 1, "question", p[0], "options", List.of(p[1], p[2], p[3], p[4]), "answer", p[5],
                        "course_title", "常识"));
            }
            return page(q, l, "lists");
        });

        route("api/user/withdraw", q -> {
            User u = q.user();
            String type = q.s("type");
            boolean red = type.equals("redpacket");
            if (!red && !type.equals("cashmoney")) throw new Fail("未知提现类型");
            BigDecimal cap = red ? u.red : u.cash, amount;
            if (red) {
                Tier t = TIERS.stream().filter(x -> x.id() == q.i("id", 0)).findFirst().orElseThrow(() -> new Fail("提现档位不存在"));
                if (t.level() > u.plays / EPISODES_PER_LEVEL) throw new Fail("追剧等级不足，无法提现");
                cap = cap.multiply(new BigDecimal(t.scale())).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
            }
            try {
                amount = new BigDecimal(q.s("money")).setScale(2, RoundingMode.HALF_UP);
            } catch (NumberFormatException e) {
                throw new Fail("提现金额有误");
            }
            if (amount.signum() <= 0 || amount.compareTo(cap) > 0) throw new Fail("余额不足，无法提现");
            if (red) u.red = u.red.subtract(amount);
            else u.cash = u.cash.subtract(amount);
            int st = red ? 1 : 0;
            u.withdrawals.add(0, m("id", ++withdrawId, "user_id", u.id, "money", money(amount), "createtime", clock.millis() / 1000,
                    "type", type, "status", st, "status_text", red ? "已到账" : "审核中", "type_text", red ? "红包提现" : "现金提现"));
            if (red) inc(u, "withdraw");
            q.msg = red ? "提现成功" : "提现申请已提交";
            return m("money", money(amount), "status", st);
        });
        route("api/user/withdraw_list", q -> page(q, q.viewer().withdrawals, "data"));

        route("addons/vip/api.index/index", q -> {
            q.viewer();
            List<Object> l = new ArrayList<>();
            String[][] vips = {{"周卡会员", "7", "9.9", "19.9", "新人专享"}, {"月卡会员", "30", "29.9", "59.9", "最多人购买"},
                    {"年卡会员", "365", "199", "398", ""}};
            for (int i = 0; i < vips.length; i++) {
                String[] v = vips[i];
                l.add(m("level", i + 1, "isCheck", i == 0, "name", v[0], "intro", v[1] + "天畅看全部短剧", "label", v[4],
                        "pricedata", List.of(m("days", v[1], "title", v[0], "subtext", v[3], "price", v[2], "unit", "元")),
                        "rightdata", List.of(m("text", "全部短剧免费看", "intro", "会员期内免广告解锁"))));
            }
            return m("vipInfo", m("level", 0), "config", m("defaultpaytype", "wechat", "payTypeList", List.of("wechat", "alipay")),
                    "vipList", l);
        });
        route("addons/vip/api.order/submit", q -> {
            q.user();
            throw new Fail("支付未完成，会员未开通");
        });
    }

    private Map<String, Object> info(User u) {
        int lv = u.plays / EPISODES_PER_LEVEL;
        return m("id", u.id, "user_id", u.id, "username", "u" + (100000 + u.id), "nickname", "用户" + u.id,
                "avatar", "http://127.0.0.1:" + port + "/cover/avatar.png", "token", u.token,
                "cash_money", money(u.cash), "redpacket_money", money(u.red), "play_level", lv,
                "next_play_need_info", m("need_num", EPISODES_PER_LEVEL - u.plays % EPISODES_PER_LEVEL, "level", lv + 1, "num", EPISODES_PER_LEVEL),
                "vip_info", m("level", 0), "newuser_welf", u.welf ? 1 : 0, "newuser_welf_money", money(WELF));
    }

    /** A drama as both the list item (DramaBody2) and the detail (DramaBody video) read it. */
    private Map<String, Object> item(Drama d, User u) {
        List<Integer> drawn = new ArrayList<>(u.drawn.getOrDefault(d.id, Set.of()));
        String flag = d.flags.isEmpty() ? "" : switch (d.flags.get(0)) {
            case "hot" -> "热播";
            case "top" -> "榜单";
            default -> "推荐";
        };
        return m("id", d.vid, "third_id", "" + d.id, "name", d.title, "cover_image", d.coverImage, "cover_image_text", d.coverImage,
                "description", d.desc, "source", "csj", "tag", d.type, "category_id", d.cat, "category_info", m("id", d.cat, "name", d.type),
                "is_recommend", d.flags.contains("recommend") ? "1" : "0", "status", "" + d.status, "status_text", d.status == 1 ? "已完结" : "连载中",
                "total", "" + d.total, "flag_text", flag, "free_num", d.free, "unlock_num", u.unlocked.getOrDefault(d.id, 0),
                "ad_unlock_num", AD_UNLOCK, "user_draw_num", drawn.size(), "user_draw_lists", drawn, "is_chasing", 0);
    }

    private Drama drama(String thirdId) {
        for (Drama d : dramas) if (thirdId.equals("" + d.id)) return d;
        throw new Fail("短剧不存在");
    }

    private int mealStatus(User u, Meal x) {
        LocalTime now = LocalTime.now(clock).truncatedTo(ChronoUnit.MINUTES);
        if (u.claimed.contains(today() + "m" + x.id())) return 1;
        return now.isBefore(LocalTime.parse(x.begin())) ? -2 : now.isAfter(LocalTime.parse(x.end())) ? -1 : 0;
    }

    private LocalDate today() {
        return LocalDate.now(clock);
    }

    private void inc(User u, String kind) {
        u.counts.merge(today() + kind, 1, Integer::sum);
    }

    private int count(User u, String kind) {
        return u.counts.getOrDefault(today() + kind, 0);
    }

    private static Map<String, Object> pay(User u, BigDecimal amount, boolean cash) {
        if (cash) u.cash = u.cash.add(amount);
        else u.red = u.red.add(amount);
        return m("money", money(amount), "status", 1);
    }

    private static String money(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static Map<String, Object> page(Req q, List<Object> all, String key) {
        int p = Math.max(1, q.i("page", 1)), n = Math.max(1, q.i("limit", 10)), from = Math.min(all.size(), (p - 1) * n);
        return m("current_page", p, "per_page", "" + n, "has_more", p * n < all.size(),
                key, new ArrayList<>(all.subList(from, Math.min(all.size(), from + n))));
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static void parse(String s, Map<String, String> form) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            form.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
    }

    /** A plain one-colour PNG, made once, for every /cover/... image. */
    private static synchronized byte[] png() throws IOException {
        if (png == null) {
            System.setProperty("java.awt.headless", "true");
            BufferedImage img = new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB);
            int[] px = new int[90 * 120];
            Arrays.fill(px, 0x5548FF);
            img.setRGB(0, 0, 90, 120, px, 0, 90);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
        }
        return png;
    }
}
