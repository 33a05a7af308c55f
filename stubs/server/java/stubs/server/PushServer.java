/*
 * Stand-in for the app's push server (推送服务器的替身), run on this machine by the tests and the start command.
 * GET /apns/device_reg?app_name=..&app_version=..&user_id=..&device_token=..&status=..&warehouse=.. records a device,
 * GET /apns/device_reg?push_id=N records that a message was reported, both answering {"result":"ok"};
 * GET /apns/get_single_msg?devicetoken=..&appname=.. answers the list of messages (pushid, content, custom_property)
 * not yet sent to that device; the messages come from stubs/server/data.json ("messages").
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PushServer {
	private final HttpServer server;
	private final List<JsonObject> messages = new ArrayList<>();
	private final Map<String, Map<String, String>> devices = new LinkedHashMap<>(); // device_token -> 注册参数
	private final Map<String, Set<String>> sent = new HashMap<>(); // device_token -> 已发的 pushid
	private final List<String> reports = new ArrayList<>(); // 上报的 push_id

	/** port 0 = a free port */
	public static PushServer start(int port) throws IOException {
		return new PushServer(port);
	}

	private PushServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		for (JsonElement e : ApiServer.load(host()).getAsJsonArray("messages"))
			messages.add(e.getAsJsonObject());
		server.createContext("/apns/device_reg", ex -> reply(ex, register(ApiServer.query(ex.getRequestURI().getRawQuery()))));
		server.createContext("/apns/get_single_msg", ex -> reply(ex, take(ApiServer.query(ex.getRequestURI().getRawQuery()))));
		server.start();
	}

	public String host() {
		return "127.0.0.1:" + port();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** 测试用: 加一条待发消息 */
	public synchronized void addMessage(String pushid, String content, String custom_property) {
		messages.add(ApiServer.obj("pushid", pushid, "content", content, "custom_property", custom_property));
	}

	/** device_token -> 最近一次注册的参数 (status 等) */
	public synchronized Map<String, Map<String, String>> devices() {
		return new LinkedHashMap<>(devices);
	}

	public synchronized List<String> reports() {
		return new ArrayList<>(reports);
	}

	private synchronized JsonElement register(Map<String, String> p) {
		if (p.containsKey("push_id"))
			reports.add(p.get("push_id"));
		else if (p.getOrDefault("device_token", "").isEmpty())
			return ApiServer.obj("result", "device_token missing");
		else
			devices.put(p.get("device_token"), p);
		return ApiServer.obj("result", "ok");
	}

	/** 每条消息给每台设备一次; 注册为 status 0 (关闭推送) 的设备收不到 */
	private synchronized JsonElement take(Map<String, String> p) {
		String token = p.getOrDefault("devicetoken", "");
		Map<String, String> device = devices.get(token);
		JsonArray r = new JsonArray();
		if (token.isEmpty() || device != null && "0".equals(device.get("status")))
			return r;
		Set<String> got = ApiServer.set(sent, token);
		for (JsonObject m : messages)
			if (got.add(ApiServer.s(m, "pushid")))
				r.add(m);
		return r;
	}

	private static void reply(HttpExchange ex, JsonElement body) throws IOException {
		ApiServer.send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}
}
