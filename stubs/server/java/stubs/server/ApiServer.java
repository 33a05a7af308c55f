/*
 * Stand-in for the app's API server (接口服务器的替身), run on this machine by the tests and the start command.
 * It answers RequsetDataService's form posts to /api.php?m=Export&a=<action> with {"code":200,"mag":"OK","data":...}
 * (another code and the message in "mag" on failure; the plain body USER_EXISTS for a login id already registered),
 * working on an in-memory state loaded from stubs/server/data.json, and serves stubs/server/files/ as GET /files/<name>.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

public class ApiServer {
	private static final long HOUR = 3600000L;
	private static final int PAGE = 10; // 评论每页条数
	private static ApiServer running;
	public PushServer push; // startAll 启动的推送服务器

	private final HttpServer server;
	private final String host;
	private long t0; // 数据载入的时刻, 日期都相对它
	private JsonObject data;
	private JsonArray users, forum, comments;
	private final Map<String, Set<String>> subs = new HashMap<>(), favs = new HashMap<>(), zans = new HashMap<>(); // 按设备
	private final Map<String, Integer> apns = new HashMap<>(), votes = new HashMap<>(), opens = new HashMap<>();
	private final List<Map<String, String>> feedbacks = new ArrayList<>(), reports = new ArrayList<>();
	private Map<String, String> in; // 当前请求的参数

	/** port 0 = a free port */
	public static ApiServer start(int port) throws IOException {
		return new ApiServer(port);
	}

	/** Starts both servers once per JVM on free ports and sets brandmap.api.host and brandmap.push.host. */
	public static synchronized ApiServer startAll() throws IOException {
		if (running == null) {
			running = start(0);
			running.push = PushServer.start(0);
			System.setProperty("brandmap.api.host", running.host());
			System.setProperty("brandmap.push.host", running.push.host());
		}
		return running;
	}

	/** args: [api port [push port]], default free ports; prints the two host properties. */
	public static void main(String[] args) throws IOException {
		ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		PushServer push = PushServer.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("brandmap.api.host=" + api.host());
		System.out.println("brandmap.push.host=" + push.host());
	}

	private ApiServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		host = "127.0.0.1:" + port();
		reset();
		server.createContext("/api.php", this::api);
		server.createContext("/files/", ApiServer::file);
		server.start();
	}

	public String host() {
		return host;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Reloads data.json and forgets what devices and users did; dates count from now. */
	public synchronized void reset() throws IOException {
		t0 = System.currentTimeMillis();
		data = load(host);
		users = data.getAsJsonArray("users");
		forum = data.getAsJsonArray("forum");
		comments = data.getAsJsonArray("comments");
		for (JsonArray a : new JsonArray[] { forum, comments })
			for (JsonElement e : a)
				e.getAsJsonObject().addProperty("time", fmt(at(e, "h")).substring(0, 16));
		for (Map<?, ?> m : new Map<?, ?>[] { subs, favs, zans, apns, votes, opens })
			m.clear();
		feedbacks.clear();
		reports.clear();
	}

	/** 测试用: 改应用版本 (url null 则不变) */
	public synchronized void setVersion(String name, String url, String memo, int isforce) {
		JsonObject v = data.getAsJsonObject("version");
		v.addProperty("appversion", name);
		if (url != null)
			v.addProperty("url", url);
		v.addProperty("memo", memo);
		v.addProperty("isforce", isforce);
	}

	public synchronized Set<String> subscriptions(String devicetoken) {
		return new TreeSet<>(set(subs, devicetoken));
	}

	public synchronized Set<String> favourites(String devicetoken) {
		return new TreeSet<>(set(favs, devicetoken));
	}

	public synchronized List<Map<String, String>> feedbacks() {
		return new ArrayList<>(feedbacks);
	}

	public synchronized List<Map<String, String>> shopReports() {
		return new ArrayList<>(reports);
	}

	private void api(HttpExchange ex) throws IOException {
		Map<String, String> p = query(ex.getRequestURI().getRawQuery());
		p.putAll(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String body;
		synchronized (this) {
			in = p;
			try {
				body = obj("code", 200, "mag", "OK", "data", act(q("a"))).toString();
			} catch (Fail f) {
				body = f.code < 0 ? f.getMessage() : obj("code", f.code, "mag", f.getMessage()).toString();
			} catch (RuntimeException e) {
				body = obj("code", 500, "mag", "参数错误: " + e).toString();
			}
		}
		send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private JsonElement act(String a) {
		String dev = q("devicetoken");
		switch (a) {
		case "getSysSetting": { // code: city 全部城市, hotcity 热门城市
			JsonArray r = new JsonArray();
			if (q("code").equals("city"))
				return data.get("cities");
			if (q("code").equals("hotcity"))
				for (JsonElement c : data.getAsJsonArray("hotcities"))
					r.add(find("cities", "value", c.getAsString()));
			return r;
		}
		case "getBrandList": // type 1: 只要本设备订阅的
		case "getRecommandBrandList": {
			JsonArray r = new JsonArray();
			for (JsonElement b : list("brands"))
				if (a.equals("getBrandList") ? qi("type") != 1 || set(subs, dev).contains(s(b, "brand_id")) : n(b, "recommend") == 1)
					r.add(brand(b, dev));
			return r;
		}
		case "getBrandDetail":
			return brand(need("brands", "brand_id", q("id"), "品牌不存在"), dev);
		case "getBrandSubscribeList":
			return new JsonPrimitive(String.join(",", new TreeSet<>(set(subs, dev))));
		case "subscribeBrand": // oper_type 1 订阅/收藏, 2 取消; 品牌 0 (首次打开) 只登记设备
		case "setDeviceFav": {
			boolean sub = a.equals("subscribeBrand");
			String id = q(sub ? "brand_id" : "outlet_id");
			int op = qi("oper_type");
			boolean known = sub ? id.equals("0") || find("brands", "brand_id", id) != null : find("outlets", "id", id) != null;
			if (dev.isEmpty() || !known || op < 1 || op > 2)
				return obj("result", 0, "type", op);
			Set<String> s = set(sub ? subs : favs, dev);
			if (!id.equals("0") && op == 1)
				s.add(id);
			else
				s.remove(id);
			return obj("result", 1, "type", op);
		}
		case "getBrandShopList": // 按城市, 品牌
		case "getBrandShopListV2": { // 另按到 (pos_current_x 纬度, pos_current_y 经度) 的距离(米)过滤排序, 取 num 个; 位置 0,0 为未知
			double lat = qd("pos_current_x"), lng = qd("pos_current_y");
			boolean v2 = a.endsWith("V2"), near = v2 && (lat != 0 || lng != 0);
			List<JsonObject> r = new ArrayList<>();
			for (JsonElement e : list("shops")) {
				if (!match(e, "city", "city") || !match(e, "brand_id", "brand_id"))
					continue;
				JsonObject o = shop(e);
				if (near) {
					double d = dist(lat, lng, Double.parseDouble(s(e, "pos_x")), Double.parseDouble(s(e, "pos_y")));
					if (qi("distance") > 0 && d > qi("distance"))
						continue;
					o.addProperty("distance", (int) d);
				}
				r.add(o);
			}
			if (near)
				r.sort(Comparator.comparingInt(o -> n(o, "distance")));
			JsonArray out = new JsonArray();
			for (JsonObject o : r)
				if (!v2 || qi("num") <= 0 || out.size() < qi("num"))
					out.add(o);
			return out;
		}
		case "getShopDetail":
		case "getNewShopDetail":
			return shop(need("shops", "shop_id", q("shop_id"), "门店不存在"));
		case "getMallDetail": { // 商场和其中的门店
			JsonObject o = need("malls", "mall_id", q("mall_id"), "商场不存在").deepCopy();
			JsonArray shops = new JsonArray();
			for (JsonElement e : list("shops"))
				if (s(e, "mall_id").equals(q("mall_id")))
					shops.add(shop(e));
			o.add("shops", shops);
			return o;
		}
		case "getShopActivity": { // 门店的线下活动
			JsonObject shop = need("shops", "shop_id", q("shop_id"), "门店不存在");
			JsonArray r = new JsonArray();
			for (JsonElement x : list("shop_activities"))
				if (s(x, "shop_id").equals(q("shop_id")))
					r.add(shopAct(x));
			return obj("shop_id", q("shop_id"), "name", s(shop, "name"), "activities", r);
		}
		case "getShopActivityDetail":
			return shopAct(need("shop_activities", "id", q("id"), "活动不存在"));
		case "userReg": {
			if (q("login_id").isEmpty() || q("password").isEmpty())
				throw new Fail(400, "请填写帐号和密码");
			if (find("users", "login_id", q("login_id")) != null)
				throw new Fail(-1, "USER_EXISTS");
			JsonObject u = obj("login_id", q("login_id"), "password", q("password"), "login_type", q("login_type"), "nickname", "", "points", 0);
			users.add(u);
			return login(u);
		}
		case "userLogin": {
			JsonObject u = find("users", "login_id", q("login_id"));
			if (u == null)
				throw new Fail(404, "用户不存在");
			if (!s(u, "password").equals(q("password")))
				throw new Fail(401, "密码错误");
			return login(u);
		}
		case "userFeedback": // feedback_id "0" 为失败
			if (q("message").isEmpty())
				return obj("feedback_id", "0");
			feedbacks.add(new TreeMap<>(in));
			return obj("feedback_id", String.valueOf(feedbacks.size()));
		case "ad": {
			JsonArray r = new JsonArray();
			for (JsonElement e : list("adverts"))
				if (s(e, "city").isEmpty() || s(e, "city").equals(q("city")))
					r.add(e);
			return r;
		}
		case "zanBrand": { // 每台设备每个品牌一次
			boolean ok = !dev.isEmpty() && find("brands", "brand_id", q("brand_id")) != null && set(zans, dev).add(q("brand_id"));
			return obj("result", ok ? 1 : 0);
		}
		case "getBrandTm": { // 未结束的特卖 (type 1), 可按品牌, 城市
			JsonArray r = new JsonArray();
			for (JsonElement x : list("outlets"))
				if (n(x, "type") == 1 && at(x, "end_h") > System.currentTimeMillis() && match(x, "bid", "brand_id") && inCity(x))
					r.add(dated(x));
			return r;
		}
		case "shopinfoErrorSubmit": {
			boolean ok = find("shops", "shop_id", q("shop_id")) != null;
			if (ok)
				reports.add(new TreeMap<>(in));
			return obj("result", ok ? 1 : 0);
		}
		case "getOutletDetail": {
			JsonObject x = need("outlets", "id", q("id"), "活动不存在"), o = item(x, dev), b = find("brands", "brand_id", s(x, "bid"));
			o.addProperty("brand_name", s(b, "cname"));
			o.addProperty("brand_logo", s(b, "logo"));
			o.addProperty("is_favourite", n(o, "is_fav"));
			o.addProperty("is_subscribe", set(subs, dev).contains(s(x, "bid")) ? 1 : 0);
			for (Map.Entry<String, JsonElement> e : mark(x).entrySet())
				o.add(e.getKey(), e.getValue());
			return o;
		}
		case "getOutletList": { // 按城市, 品牌, datatype (1 新上线, 2 即将结束, 3 预告, 其他 全部); 按设备订阅分组
			JsonArray sub = new JsonArray(), unsub = new JsonArray();
			JsonObject w = data.getAsJsonObject("windows");
			long now = System.currentTimeMillis();
			int dt = qi("datatype");
			for (JsonElement x : list("outlets")) {
				long st = at(x, "start_h"), en = at(x, "end_h");
				boolean on = st <= now && now < en;
				if (!inCity(x) || !match(x, "bid", "brand_id") || dt == 1 && !(on && now - st <= n(w, "new_hours") * HOUR)
						|| dt == 2 && !(on && en - now <= n(w, "toend_hours") * HOUR) || dt == 3 && st <= now)
					continue;
				(set(subs, dev).contains(s(x, "bid")) ? sub : unsub).add(item(x, dev));
			}
			return obj("subscribe", sub, "unsubscribe", unsub);
		}
		case "getUserOutletForumContent":
			return page(forum, "boid", q("boid"), PAGE);
		case "getBrandCommentList":
			return page(comments, "bid", q("bid"), qi("num") > 0 ? qi("num") : PAGE);
		case "getUserOutletForumFen":
			return mark(need("outlets", "id", q("boid"), "活动不存在"));
		case "addUserOutletForum": // userid 为 user_token
		case "addBrandComment": {
			boolean act = a.equals("addUserOutletForum");
			JsonObject u = user();
			String err = u == null ? "请先登录" : q("content").isEmpty() ? "请填写内容"
					: act ? (find("outlets", "id", q("boid")) == null ? "活动不存在" : null) : find("brands", "brand_id", q("bid")) == null ? "品牌不存在" : null;
			if (err != null)
				return res(0, err);
			String name = s(u, "nickname").isEmpty() ? s(u, "login_id") : s(u, "nickname"), time = fmt(System.currentTimeMillis()).substring(0, 16);
			if (act)
				forum.add(obj("boid", q("boid"), "nickname", name, "content", q("content"), "time", time));
			else
				comments.add(obj("bid", q("bid"), "uname", name, "content", q("content"), "from", q("agent"), "time", time));
			bump(u, act ? "forum_n" : "comment_n");
			return res(1, "评论成功");
		}
		case "addUserOutletForumFen": { // fen 1 赞, 2 不赞; 每人每个活动一次
			JsonObject u = user();
			int fen = qi("fen");
			String key = q("userid") + "|" + q("boid");
			String err = u == null ? "请先登录" : find("outlets", "id", q("boid")) == null ? "活动不存在"
					: fen != 1 && fen != 2 ? "评分无效" : votes.containsKey(key) ? "您已经评价过了" : null;
			if (err != null)
				return res(0, err);
			votes.put(key, fen);
			bump(u, "vote_n");
			JsonObject r = res(1, "评价成功");
			r.addProperty("fen", fen);
			return r;
		}
		case "checkUserOutletLimit": { // 活动的 limit: 每人可进入活动网页的次数 (0 不限); 可进入答 9
			JsonObject u = user(), x = find("outlets", "id", q("boid"));
			String key = q("userid") + "|" + q("boid");
			String err = x == null ? "活动不存在" : u == null ? "请先登录"
					: n(x, "limit") > 0 && opens.getOrDefault(key, 0) >= n(x, "limit") ? "您已用完本活动的参与次数" : null;
			if (err != null)
				return res(0, err);
			opens.merge(key, 1, Integer::sum);
			return res(9, "OK");
		}
		case "setUserNickname": {
			JsonObject u = user();
			if (u == null || q("nickname").isEmpty())
				return res(0, u == null ? "用户不存在" : "昵称不能为空");
			u.addProperty("nickname", q("nickname"));
			return res(1, "设置成功");
		}
		case "getUserInfo": { // 积分 = 基础积分 + 已完成任务的积分
			JsonObject u = needUser();
			int points = n(u, "points");
			for (JsonElement t : list("tasks"))
				if (done(u, t))
					points += n(t, "points");
			return obj("login_id", s(u, "login_id"), "nickname", s(u, "nickname"), "points", points);
		}
		case "getUserTask": {
			JsonObject u = needUser();
			JsonArray r = new JsonArray();
			for (JsonElement t : list("tasks")) {
				JsonObject o = t.getAsJsonObject().deepCopy();
				o.addProperty("status", done(u, t) ? 1 : 0);
				r.add(o);
			}
			return r;
		}
		case "getDeviceApnsStatus": // 默认开
			return obj("result", 1, "status", apns.getOrDefault(dev, 1));
		case "setDeviceApnsStatus": {
			boolean ok = !dev.isEmpty() && (qi("status") == 0 || qi("status") == 1);
			if (ok)
				apns.put(dev, qi("status"));
			return obj("result", ok ? 1 : 0, "status", apns.getOrDefault(dev, 1));
		}
		case "getAppVersion":
			return data.get("version");
		default:
			throw new Fail(404, "未知接口: " + a);
		}
	}

	private JsonObject brand(JsonElement b, String dev) {
		String id = s(b, "brand_id");
		JsonObject o = b.getAsJsonObject().deepCopy();
		o.addProperty("subscribe_num", n(b, "subscribe_num") + count(subs, id));
		o.addProperty("zan_num", n(b, "zan_num") + count(zans, id));
		o.addProperty("is_subscribe", set(subs, dev).contains(id) ? 1 : 0);
		o.addProperty("is_zan", set(zans, dev).contains(id) ? 1 : 0);
		int tm = 0; // 本城市有进行中的特卖
		for (JsonElement x : list("outlets"))
			if (s(x, "bid").equals(id) && n(x, "type") == 1 && inCity(x) && at(x, "start_h") <= System.currentTimeMillis() && at(x, "end_h") > System.currentTimeMillis())
				tm = 1;
		o.addProperty("is_tm", tm);
		return o;
	}

	/** 门店, activity_type 为进行中的线下活动类型 (0 无) */
	private JsonObject shop(JsonElement e) {
		JsonObject o = e.getAsJsonObject().deepCopy();
		int type = 0;
		for (JsonElement x : list("shop_activities"))
			if (s(x, "shop_id").equals(s(e, "shop_id")) && at(x, "start_h") <= System.currentTimeMillis() && at(x, "end_h") > System.currentTimeMillis())
				type = n(x, "type");
		o.addProperty("activity_type", type);
		o.addProperty("brand_name", s(find("brands", "brand_id", s(e, "brand_id")), "cname"));
		return o;
	}

	private JsonObject shopAct(JsonElement x) {
		JsonObject o = dated(x), shop = find("shops", "shop_id", s(x, "shop_id"));
		o.addProperty("shop_name", s(shop, "name"));
		o.addProperty("address", s(shop, "address"));
		o.addProperty("bid", s(shop, "brand_id"));
		o.addProperty("brand_name", s(find("brands", "brand_id", s(shop, "brand_id")), "cname"));
		return o;
	}

	private JsonObject item(JsonElement x, String dev) {
		JsonObject o = dated(x);
		o.addProperty("is_fav", set(favs, dev).contains(s(x, "id")) ? 1 : 0);
		return o;
	}

	private JsonObject dated(JsonElement x) {
		JsonObject o = x.getAsJsonObject().deepCopy();
		o.addProperty("startdate", fmt(at(x, "start_h")));
		o.addProperty("enddate", fmt(at(x, "end_h")));
		return o;
	}

	private JsonObject mark(JsonElement x) {
		String id = s(x, "id");
		int[] fen = new int[3];
		for (Map.Entry<String, Integer> v : votes.entrySet())
			if (v.getKey().endsWith("|" + id))
				fen[v.getValue()]++;
		int forumNum = 0;
		for (JsonElement e : forum)
			if (s(e, "boid").equals(id))
				forumNum++;
		return obj("fen1", n(x, "fen1") + fen[1], "fen2", n(x, "fen2") + fen[2], "forum_num", forumNum);
	}

	/** 新的在前, page 从 1 起 */
	private JsonArray page(JsonArray all, String key, String val, int size) {
		List<JsonElement> hits = new ArrayList<>();
		for (JsonElement e : all)
			if (s(e, key).equals(val))
				hits.add(0, e);
		JsonArray r = new JsonArray();
		int from = (Math.max(qi("page"), 1) - 1) * size;
		for (int i = from; i < hits.size() && i < from + size; i++)
			r.add(hits.get(i));
		return r;
	}

	private JsonObject login(JsonObject u) {
		if (s(u, "user_token").isEmpty())
			for (String k : new String[] { "user_token", "user_secret", "wap_token" })
				u.addProperty(k, UUID.randomUUID().toString().replace("-", ""));
		return obj("user_token", s(u, "user_token"), "user_secret", s(u, "user_secret"), "wap_token", s(u, "wap_token"), "login_id", s(u, "login_id"), "nickname", s(u, "nickname"));
	}

	private JsonObject user() {
		return find("users", "user_token", q("userid"));
	}

	private JsonObject needUser() {
		JsonObject u = user();
		if (u == null)
			throw new Fail(404, "用户不存在");
		return u;
	}

	/** 任务的 action: nickname 已设昵称, 否则为用户的计数 (forum_n, comment_n, vote_n) 大于 0 */
	private static boolean done(JsonObject u, JsonElement t) {
		String action = s(t, "action");
		return action.equals("nickname") ? !s(u, "nickname").isEmpty() : n(u, action) > 0;
	}

	private static void bump(JsonObject u, String k) {
		u.addProperty(k, n(u, k) + 1);
	}

	private boolean inCity(JsonElement x) {
		return q("city").isEmpty() || x.getAsJsonObject().getAsJsonArray("cities").contains(new JsonPrimitive(q("city")));
	}

	/** 参数 param 未给出, 或与 x 的 key 相同 */
	private boolean match(JsonElement x, String key, String param) {
		return q(param).isEmpty() || s(x, key).equals(q(param));
	}

	private JsonArray list(String name) {
		return data.getAsJsonArray(name);
	}

	private JsonObject find(String name, String key, String val) {
		if (!val.isEmpty())
			for (JsonElement e : list(name))
				if (s(e, key).equals(val))
					return e.getAsJsonObject();
		return null;
	}

	private JsonObject need(String name, String key, String val, String msg) {
		JsonObject o = find(name, key, val);
		if (o == null)
			throw new Fail(404, msg);
		return o;
	}

	/** 相对载入时刻的小时数 h 的时刻 */
	private long at(JsonElement x, String k) {
		return t0 + (long) (x.getAsJsonObject().get(k).getAsDouble() * HOUR);
	}

	private String q(String k) {
		String v = in.get(k);
		return v == null || v.equals("null") ? "" : v.trim();
	}

	private int qi(String k) {
		return q(k).isEmpty() ? 0 : Integer.parseInt(q(k));
	}

	private double qd(String k) {
		try {
			return Double.parseDouble(q(k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static JsonObject res(int result, String message) {
		return obj("result", result, "message", message);
	}

	private static int count(Map<String, Set<String>> m, String id) {
		int c = 0;
		for (Set<String> s : m.values())
			if (s.contains(id))
				c++;
		return c;
	}

	private static String fmt(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
	}

	/** 两点 (纬度, 经度) 间的距离, 米 */
	private static double dist(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 12742000 * Math.asin(Math.sqrt(a));
	}

	// ---- shared with PushServer ----

	static Path dir() {
		return Paths.get(System.getProperty("brandmap.stub.dir", "stubs/server"));
	}

	/** data.json with {files} made the absolute address of the files under host */
	static JsonObject load(String host) throws IOException {
		String text = new String(Files.readAllBytes(dir().resolve("data.json")), StandardCharsets.UTF_8);
		return JsonParser.parseString(text.replace("{files}", "http://" + host + "/files")).getAsJsonObject();
	}

	static Map<String, String> query(String q) {
		Map<String, String> m = new HashMap<>();
		if (q != null)
			for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		return m;
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}

	private static void file(HttpExchange ex) throws IOException {
		Path f = dir().resolve("files").resolve(Paths.get(ex.getRequestURI().getPath()).getFileName().toString());
		String n = f.toString();
		if (!Files.isRegularFile(f))
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		else
			send(ex, 200, n.endsWith(".png") ? "image/png" : n.endsWith(".wav") ? "audio/wav" : n.endsWith(".html") ? "text/html; charset=utf-8"
					: "application/vnd.android.package-archive", Files.readAllBytes(f));
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement)
				o.add((String) kv[i], (JsonElement) v);
			else if (v instanceof Number)
				o.addProperty((String) kv[i], (Number) v);
			else
				o.addProperty((String) kv[i], (String) v);
		}
		return o;
	}

	static String s(JsonElement e, String k) {
		JsonElement v = e.getAsJsonObject().get(k);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}

	static int n(JsonElement e, String k) {
		JsonElement v = e.getAsJsonObject().get(k);
		return v == null || v.isJsonNull() ? 0 : v.getAsInt();
	}

	static Set<String> set(Map<String, Set<String>> m, String k) {
		return m.computeIfAbsent(k, x -> new HashSet<>());
	}

	/** 失败的应答: code 与 mag; code < 0 时应答体就是 message */
	private static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}
}
