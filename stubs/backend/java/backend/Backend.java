// Stands in for the ride-hailing server: the JSON API (p_id over HTTP POST), UDP heartbeats and pushes, and image/voice/APK files by name.
package backend;

import com.mq511.pddriver.SysConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

/**
 * 后台服务替身：环回地址上的 HTTP 接口、UDP 心跳/推送和文件服务，状态保存在内存中。
 */
public class Backend {

    /** 司机 */
    static class Driver {
        int id;
        String phone, name, imgB, imgS, code;
        JSONObject reg;
        boolean online;
        long onlineSince, workMs;
        int seats = 4, scratchId;
        String destination = "";
        int routeDistance;
        JSONArray steps = new JSONArray();
        double queryLon, queryLat, lon, lat;
        SocketAddress addr;
        BigDecimal balance;
        List<String> bill = new ArrayList<String>();
    }

    /** 订单 (order_id) 或预约 (ac_id) */
    static class Trip {
        boolean appoint;
        int id, uId, people, distance, dId;
        String phone, startPos, endPos, state;
        double startLat, startLon, endLat, endLon, money;
        long time, depart;
    }

    /** 失败应答 (result 0) */
    static class Refused extends Exception {
        Refused(String msg) {
            super(msg);
        }
    }

    private final JSONObject conf;
    private final Random random = new Random();
    private final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private HttpServer http;
    private ExecutorService pool;
    private DatagramSocket udp;
    private int seq;
    private long msgSeq;

    private final Map<String, Integer> tokens = new HashMap<String, Integer>();
    private final Map<Integer, Integer> tokenDriver = new HashMap<Integer, Integer>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<Integer, Driver> drivers = new LinkedHashMap<Integer, Driver>();
    private final Map<Integer, Trip> trips = new LinkedHashMap<Integer, Trip>();
    private final Map<Long, JSONObject> messages = new HashMap<Long, JSONObject>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<Integer, String> beats = new HashMap<Integer, String>();
    private final List<JSONObject> requests = new ArrayList<JSONObject>();

    private Backend() throws IOException, JSONException {
        InputStream in = Backend.class.getResourceAsStream("/backend.json");
        conf = new JSONObject(new String(readAll(in), "UTF-8"));
        JSONArray banners = conf.getJSONArray("banners");
        int[] colors = {0x1E5AA8, 0xFF8A00, 0x2E9E4F, 0xE53935};
        for (int i = 0; i < banners.length(); i++) {
            // Each banner image is a solid-colour PNG made here, not the picture the real server
            // would serve under that name.
            files.put("img/" + banners.getJSONObject(i).getString("img"), png(360, 150, colors[i % colors.length]));
        }
        files.put("img/" + conf.getJSONObject("share").getString("img"), png(120, 120, 0xFFC20E));
        // The APK at apk/pddriver.apk is 8 KB of random bytes, so unlike a package from the real
        // server it cannot be installed.
        byte[] apk = new byte[8 * 1024];
        random.nextBytes(apk);
        files.put("apk/pddriver.apk", apk);
    }

    /** 在 127.0.0.1 的临时端口上启动 HTTP 和 UDP */
    public static Backend start() throws IOException, JSONException {
        final Backend b = new Backend();
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        b.udp = new DatagramSocket(new InetSocketAddress(lo, 0));
        b.http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
        b.http.createContext("/pdapi/json", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                b.api(ex);
            }
        });
        HttpHandler files = new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                b.serveFile(ex);
            }
        };
        b.http.createContext("/img/", files);
        b.http.createContext("/voice/", files);
        b.http.createContext("/apk/", files);
        b.pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-http");
                t.setDaemon(true);
                return t;
            }
        });
        b.http.setExecutor(b.pool);
        b.http.start();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                b.receiveHeartbeats();
            }
        }, "backend-udp");
        t.setDaemon(true);
        t.start();
        return b;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        udp.close();
    }

    /** 把应用的服务器地址指向本服务 */
    public void pointApp() {
        SysConfig.SERVER_URL = baseUrl() + "/pdapi/json";
        SysConfig.IMGURL = baseUrl() + "/img/";
        SysConfig.AUDIO_READ_ADDRESS = baseUrl() + "/voice/";
        SysConfig.UDP_IP = "127.0.0.1";
        SysConfig.UDP_PORT = udpPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public int udpPort() {
        return udp.getLocalPort();
    }

    // ---------- 乘客端与测试用 ----------

    /** 最近一次发给该手机号的验证码，没有时为 null */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** 收到的该 p_id 的请求的 data，按到达顺序 */
    public synchronized List<JSONObject> requests(int pId) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject r : requests) {
            if (r.optInt("p_id") == pId) {
                list.add(r.optJSONObject("data"));
            }
        }
        return list;
    }

    /** 该司机最近一次心跳的原文，没有时为 null */
    public synchronized String lastHeartbeat(int dId) {
        return beats.get(dId);
    }

    /** 已上传或自带的文件，path 如 "img/名字"、"voice/名字"；没有时为 null */
    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    /** 乘客下单：派给离起点最近、在线且空座够的司机 (推送 3011)，返回订单号 */
    public synchronized int placeOrder(int uId, String phone, double startLat, double startLon, String startPos,
            double endLat, double endLon, String endPos, int people, double money) throws JSONException {
        Trip o = trip(false, uId, phone, startLat, startLon, startPos, endLat, endLon, endPos, people, money);
        o.state = "waiting";
        Driver best = null;
        for (Driver d : drivers.values()) {
            if (d.online && d.addr != null && d.seats >= people && (best == null
                    || metres(d.lat, d.lon, startLat, startLon) < metres(best.lat, best.lon, startLat, startLon))) {
                best = d;
            }
        }
        if (best != null) {
            o.dId = best.id;
            o.state = "offered";
            push(best, 3011, json(o));
        }
        return o.id;
    }

    /** 乘客结束订单：推送 3014 给该单的司机 */
    public synchronized void endOrder(int orderId) throws JSONException {
        Trip o = trips.get(orderId);
        o.state = "accepted".equals(o.state) ? "ended" : "cancelled";
        Driver d = drivers.get(o.dId);
        if (d != null) {
            push(d, 3014, new JSONObject().put("d_id", d.id).put("order_id", o.id));
        }
    }

    /** 乘客发布预约：推送 3036 给在线司机，返回预约号 */
    public synchronized int createAppointment(int uId, String phone, long departMillis, double startLat, double startLon,
            String startPos, double endLat, double endLon, String endPos, int people, double money) throws JSONException {
        Trip a = trip(true, uId, phone, startLat, startLon, startPos, endLat, endLon, endPos, people, money);
        a.depart = departMillis;
        a.state = "open";
        for (Driver d : drivers.values()) {
            if (d.online) {
                push(d, 3036, new JSONObject().put("ac_id", a.id));
            }
        }
        return a.id;
    }

    // ---------- HTTP ----------

    private void api(HttpExchange ex) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            reply.put("result", 1).put("msg", "").put("random", String.valueOf(100000 + random.nextInt(900000)));
            try {
                JSONObject req = new JSONObject(new String(readAll(ex.getRequestBody()), "UTF-8"));
                JSONObject data = req.optJSONObject("data");
                if (data == null) {
                    data = new JSONObject();
                }
                reply.put("data", answer(req.optInt("p_id"), req.optInt("t_id"), data));
            } catch (Refused e) {
                reply.put("result", 0).put("msg", e.getMessage()).put("data", new JSONObject());
            } catch (JSONException e) {
                reply.put("result", 0).put("msg", "请求格式错误").put("data", new JSONObject());
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(ex, 200, reply.toString().getBytes("UTF-8"), "application/json; charset=utf-8");
    }

    private void serveFile(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        if ("POST".equals(ex.getRequestMethod())) {
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                files.put(path, body);
            }
            send(ex, 200, "OK".getBytes("UTF-8"), "text/plain");
            return;
        }
        byte[] body = file(path);
        if (body == null) {
            send(ex, 404, "Not Found".getBytes("UTF-8"), "text/plain");
        } else {
            send(ex, 200, body, "application/octet-stream");
        }
    }

    private synchronized JSONObject answer(int pId, int tId, JSONObject d) throws JSONException, Refused {
        requests.add(new JSONObject().put("p_id", pId).put("t_id", tId).put("data", d));
        JSONObject out = new JSONObject();
        if (pId == 3011 || pId == 3014 || pId == 3016 || pId == 3036) {
            JSONObject m = messages.get(d.optLong("msg_id"));
            if (m == null || m.getInt("method_id") != pId) {
                throw new Refused("消息不存在");
            }
            return m.getJSONObject("data");
        }
        switch (pId) {
        case 3001:
            if (!tokens.containsKey(d.optString("token"))) {
                tokens.put(d.optString("token"), ++seq);
            }
            return out.put("t_id", tokens.get(d.optString("token")));
        case 3002:
            JSONObject v = conf.getJSONObject("version");
            return out.put("version_id", v.getInt("version_id")).put("version_no", v.getString("version_no"))
                    .put("version_msg", v.getString("version_msg")).put("link", baseUrl() + "/apk/pddriver.apk");
        case 3003:
        case 3005:
            // The code is only kept in memory for smsCode to read back, and no message reaches the
            // phone as one from the real server would.
            smsCodes.put(d.optString("phone"), String.valueOf(1000 + random.nextInt(9000)));
            return out;
        case 3004:
            checkCode(d);
            if (byPhone(d.optString("phone")) != null) {
                throw new Refused("该手机号已注册");
            }
            register(d);
            return out;
        case 3006:
            Driver who = byPhone(d.optString("phone"));
            if (who == null) {
                throw new Refused("该手机号未注册");
            }
            checkCode(d);
            tokenDriver.put(tId, who.id);
            return out.put("d_id", who.id);
        case 1013:
            return out.put("list", conf.getJSONArray("banners"));
        case 1073:
            return out.put("list", conf.getJSONArray("cities"));
        case 3033:
            JSONArray open = new JSONArray();
            for (Trip a : trips.values()) {
                if (a.appoint && a.dId == 0 && a.depart > System.currentTimeMillis()) {
                    open.put(json(a));
                }
            }
            return out.put("list", open);
        }
        Driver me = me(tId, d);
        switch (pId) {
        case 3007:
            if (!me.online) {
                me.online = true;
                me.onlineSince = System.currentTimeMillis();
                me.seats = 4; // 出车界面从 4 个空座开始
            }
            return out;
        case 3008:
            if (me.online) {
                me.online = false;
                me.workMs += System.currentTimeMillis() - me.onlineSince;
            }
            return out;
        case 3009:
            me.destination = d.optString("destination");
            me.routeDistance = d.optInt("distance");
            me.steps = d.has("steps") ? d.getJSONArray("steps") : new JSONArray();
            return out;
        case 3010:
            me.seats = d.optInt("remain_seat");
            return out;
        case 3012:
            Trip o = trips.get(d.optInt("order_id"));
            if (o == null || o.appoint || o.dId != me.id || !"offered".equals(o.state)) {
                throw new Refused("订单已失效");
            }
            o.state = d.optInt("type") == 1 ? "accepted" : "refused";
            return out;
        case 3013:
            Trip e = trips.get(d.optInt("order_id"));
            if (e == null || e.appoint || e.dId != me.id || !"accepted".equals(e.state)) {
                throw new Refused("订单不存在或已结束");
            }
            e.state = "ended";
            return out;
        case 3015:
            for (Driver other : drivers.values()) {
                if (other != me && other.online) {
                    push(other, 3016, new JSONObject().put("audio", d.optString("audio")));
                }
            }
            return out;
        case 3032:
            me.queryLon = d.optDouble("longitude");
            me.queryLat = d.optDouble("latitude");
            return out;
        case 3034:
            JSONArray mine = new JSONArray();
            for (Trip a : trips.values()) {
                if (a.appoint && a.dId == me.id && a.depart > System.currentTimeMillis()) {
                    mine.put(json(a));
                }
            }
            return out.put("list", mine);
        case 3035:
            Trip a = trips.get(d.optInt("ac_id"));
            if (a == null || !a.appoint || a.dId != 0) {
                throw new Refused("该预约已被接或不存在");
            }
            a.dId = me.id;
            a.state = "accepted";
            return out;
        case 3026:
            return out.put("name", me.name).put("img_s", me.imgS).put("img_b", me.imgB).put("invitation_code", me.code);
        case 3027:
            me.name = d.optString("name", "").length() > 0 ? d.optString("name") : me.name;
            me.imgB = d.optString("img_b", "").length() > 0 ? d.optString("img_b") : me.imgB;
            me.imgS = d.optString("img_s", "").length() > 0 ? d.optString("img_s") : me.imgS;
            return out;
        case 3028:
        case 3029:
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (Trip t : trips.values()) {
                if (t.dId == me.id && (pId == 3029 ? t.appoint : !t.appoint && "ended".equals(t.state))) {
                    rows.add(0, new JSONObject().put("phone", t.phone).put("content", (t.appoint ? fmt.format(new Date(t.depart))
                            : fmt.format(new Date(t.time))) + " " + t.startPos + " → " + t.endPos + " " + t.money + "元"));
                }
            }
            return out.put("list", page(rows, d));
        case 3040:
            int rank = 1;
            for (Driver other : drivers.values()) {
                rank += clients(other) > clients(me) ? 1 : 0;
            }
            return out.put("ranking", rank).put("invitation_user", clients(me)).put("invitation_code", me.code)
                    .put("share_url", shareUrl(me));
        case 3041:
            long ms = me.workMs + (me.online ? System.currentTimeMillis() - me.onlineSince : 0);
            return out.put("scratch_id", me.scratchId).put("scratch_show", conf.getString("scratch_show"))
                    .put("all_work_time", span(ms));
        case 3042:
            if (me.scratchId == 0 || d.optInt("scratch_id") != me.scratchId) {
                throw new Refused("刮刮卡无效或已使用");
            }
            me.scratchId = 0;
            return out;
        case 1087:
            JSONObject s = conf.getJSONObject("share");
            return out.put("share_url", shareUrl(me)).put("share_img", s.getString("img"))
                    .put("share_title", s.getString("title")).put("share_content", s.getString("content"))
                    .put("invitation_code", me.code);
        case 1062:
            return out.put("money", me.balance.toPlainString());
        case 1063:
            List<JSONObject> bill = new ArrayList<JSONObject>();
            for (String line : me.bill) {
                bill.add(0, new JSONObject().put("content", line));
            }
            return out.put("list", page(bill, d));
        case 1064:
            BigDecimal money;
            try {
                money = new BigDecimal(d.optString("money").trim()).setScale(2, RoundingMode.HALF_UP);
            } catch (NumberFormatException ex) {
                throw new Refused("提现金额有误");
            }
            if (money.signum() <= 0) {
                throw new Refused("提现金额有误");
            }
            if (money.compareTo(me.balance) > 0) {
                throw new Refused("余额不足");
            }
            me.balance = me.balance.subtract(money);
            me.bill.add(now() + " 提现至" + d.optString("bank") + " " + d.optString("card_no") + " -" + money + "元");
            return out;
        default:
            throw new Refused("未知接口 " + pId);
        }
    }

    // ---------- 状态 ----------

    /** u_id/d_id 为 0 时按登录时绑定的 t_id 找司机 */
    private Driver me(int tId, JSONObject d) throws Refused {
        Driver me = drivers.get(d.optInt("d_id") > 0 ? d.optInt("d_id") : tokenDriver.containsKey(tId) ? tokenDriver.get(tId) : 0);
        if (me == null) {
            throw new Refused("请先登录");
        }
        return me;
    }

    private Driver byPhone(String phone) {
        for (Driver d : drivers.values()) {
            if (d.phone.equals(phone)) {
                return d;
            }
        }
        return null;
    }

    private void checkCode(JSONObject d) throws Refused {
        String code = smsCodes.get(d.optString("phone"));
        if (code == null || !code.equals(d.optString("msg_code"))) {
            throw new Refused("验证码错误");
        }
        smsCodes.remove(d.optString("phone"));
    }

    private void register(JSONObject d) throws JSONException {
        Driver r = new Driver();
        r.id = ++seq;
        r.phone = d.optString("phone");
        r.reg = d;
        r.name = d.optString("name");
        r.imgB = d.optString("img_b");
        r.imgS = d.optString("img_s");
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            code.append(abc.charAt(random.nextInt(abc.length())));
        }
        r.code = code.toString();
        r.scratchId = ++seq;
        JSONObject w = conf.getJSONObject("wallet");
        r.balance = new BigDecimal(w.getString("balance"));
        r.bill.add(now() + " " + w.getString("content") + " +" + r.balance + "元");
        drivers.put(r.id, r);
    }

    private Trip trip(boolean appoint, int uId, String phone, double startLat, double startLon, String startPos,
            double endLat, double endLon, String endPos, int people, double money) {
        Trip t = new Trip();
        t.appoint = appoint;
        t.id = ++seq;
        t.uId = uId;
        t.phone = phone;
        t.startLat = startLat;
        t.startLon = startLon;
        t.startPos = startPos;
        t.endLat = endLat;
        t.endLon = endLon;
        t.endPos = endPos;
        t.people = people;
        t.money = money;
        t.distance = (int) metres(startLat, startLon, endLat, endLon);
        t.time = System.currentTimeMillis();
        trips.put(t.id, t);
        return t;
    }

    /** 3011 的订单数据 (OrderItem.jsonToItem) 或 3033/3034 的预约数据 */
    private JSONObject json(Trip t) throws JSONException {
        JSONObject j = new JSONObject().put(t.appoint ? "ac_id" : "order_id", t.id).put("u_id", t.uId)
                .put(t.appoint ? "phone" : "user_phone", t.phone)
                .put("start_latitude", t.startLat).put("start_longitude", t.startLon).put("start_position", t.startPos)
                .put("end_latitude", t.endLat).put("end_longitude", t.endLon).put("end_position", t.endPos)
                .put("people_number", t.people).put("money", t.money).put("estimate_money", t.money)
                .put("distance", t.distance).put("audio", "").put("message", "");
        if (t.appoint) {
            long left = Math.max(0, t.depart - System.currentTimeMillis());
            j.put("depart", fmt.format(new Date(t.depart))).put("remain_time", (int) (left / 60000))
                    .put("time", "剩余" + span(left));
        }
        return j;
    }

    /** 接过的不同乘客数 */
    private int clients(Driver d) {
        Set<Integer> users = new HashSet<Integer>();
        for (Trip t : trips.values()) {
            if (t.dId == d.id && ("accepted".equals(t.state) || "ended".equals(t.state))) {
                users.add(t.uId);
            }
        }
        return users.size();
    }

    private String shareUrl(Driver d) throws JSONException {
        return conf.getJSONObject("share").getString("url") + d.code;
    }

    private static JSONArray page(List<JSONObject> rows, JSONObject d) {
        int size = d.optInt("size", 30);
        JSONArray list = new JSONArray();
        for (int i = (Math.max(1, d.optInt("page", 1)) - 1) * size; i < rows.size() && list.length() < size; i++) {
            list.put(rows.get(i));
        }
        return list;
    }

    private String now() {
        return fmt.format(new Date());
    }

    private static String span(long ms) {
        long min = ms / 60000;
        return (min / 60) + "小时" + (min % 60) + "分钟";
    }

    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    // ---------- UDP ----------

    private void receiveHeartbeats() {
        byte[] buf = new byte[512];
        while (!udp.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                udp.receive(p);
            } catch (IOException e) {
                return;
            }
            String text = new String(p.getData(), 0, p.getLength()).trim();
            String[] f = text.split(",");
            try {
                int dId = Integer.parseInt(f[0]);
                double lon = Double.parseDouble(f[3]), lat = Double.parseDouble(f[4]);
                synchronized (this) {
                    beats.put(dId, text);
                    Driver d = drivers.get(dId);
                    if (d != null) {
                        d.lon = lon;
                        d.lat = lat;
                        d.addr = p.getSocketAddress();
                    }
                }
            } catch (RuntimeException e) {
                // 格式不对的包忽略
            }
        }
    }

    /** 保存消息并向司机最近心跳的地址发送 "<method id>,<message id>" */
    private void push(Driver d, int methodId, JSONObject data) throws JSONException {
        if (d.addr == null) {
            return;
        }
        long id = ++msgSeq;
        messages.put(id, new JSONObject().put("method_id", methodId).put("data", data));
        byte[] text = (methodId + "," + id).getBytes();
        try {
            udp.send(new DatagramPacket(text, text.length, d.addr));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ---------- 工具 ----------

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1;) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** 单色 PNG */
    private static byte[] png(int w, int h, int rgb) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
