/*
 * Answers JSON POSTs on one JDK HttpServer context, handling each parsed request under the
 * server's lock through a switch on the path. Every path requires gameId, appId and channelId. An
 * unparsable body answers code 2 with status 200, and an unknown path answers status 404. State
 * lives in maps and lists changed in place, and user ids, tokens, sessions, order numbers and
 * generated names all draw on one counter that starts at 10000.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the game's SDK sign-in/billing server: accounts, tokens, bound emails, orders,
 * user records and pay reports, kept in memory. Requests are JSON POSTs to http://127.0.0.1:port/path;
 * answers are {"code":0,"message":"ok","data":{...}} or {"code":n,"message":"..."}.
 * Run: java -cp <classes>:<org.json> sdkserver.SdkServer [port]   (default port 18480)
 */
public class SdkServer {

	/** What init returns as data. */
	public final JSONObject settings = new JSONObject();
	public int initCode = 0;
	public String initMessage = "";
	/** Requests received on /record and /pay_report. */
	public final List<JSONObject> records = Collections.synchronizedList(new ArrayList<JSONObject>());
	public final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** account name -> {account, password, userId, nickname, bindEmail, bindInfo, accountName} */
	public final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
	/** order number -> the order request */
	public final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
	/** What pay_list offers; empty makes pay_list fail. */
	public JSONArray payItems = new JSONArray();
	public String payDescription = "Choose a payment method";

	/** guest/quick/third-party token (or "uid:" + uid) -> account name */
	private final Map<String, String> keyed = new HashMap<String, String>();
	/** tokens of third-party sign-ins, usable again for a silent login (type 5) */
	private final Map<String, String> thirdPartyTokens = new HashMap<String, String>();
	private int nextId = 10000;
	private HttpServer http;

	public SdkServer() {
		try {
			settings.put("serviceUrl", "").put("feedbackEmail", "").put("feedbackText", "")
					.put("feedbackSubject", "").put("feedbackErrorInfo", "").put("bbsUrl", "")
					.put("floatViewEnabled", true).put("logoFlag", 1)
					.put("l", new JSONObject().put("a", "vk-app-1"));
			payItems.put(item(51, "Google Play", "")).put(item(61, "Dageda", "")).put(item(105, "MyCard", "10%"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static SdkServer start(int port) throws Exception {
		final SdkServer server = new SdkServer();
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) {
				server.serve(ex);
			}
		});
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18480;
		start(port);
		System.out.println("SdkServer listening on http://127.0.0.1:" + port + "/");
	}

	private void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
			JSONObject answer;
			int status = 200;
			try {
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				for (int n; (n = in.read(b)) > 0; ) {
					buf.write(b, 0, n);
				}
				JSONObject req = new JSONObject(buf.toString("UTF-8"));
				synchronized (this) {
					answer = answer(path, req);
				}
				if (answer == null) {
					status = 404;
					answer = fail(404, "Unknown path " + path);
				}
			} catch (Exception e) {
				answer = fail(2, "Bad request");
			}
			byte[] out = answer.toString().getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(status, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			ex.close();
		}
	}

	/** The answer to one request, or null for an unknown path. */
	private JSONObject answer(String path, JSONObject req) throws Exception {
		if (req.optString("gameId").isEmpty() || req.optString("appId").isEmpty()
				|| req.optString("channelId").isEmpty()) {
			return fail(3, "Missing gameId, appId or channelId");
		}
		if (path.equals("init")) {
			return initCode != 0 ? fail(initCode, initMessage) : ok(new JSONObject(settings.toString()));
		} else if (path.equals("login")) {
			return login(req);
		} else if (path.equals("token_login")) {
			String name = "u" + (++nextId);
			JSONObject a = newAccount(name, "p" + Integer.toHexString((name + nextId).hashCode() & 0xffffff), name);
			JSONObject data = session(a);
			data.put("password", a.getString("password"));
			return ok(data);
		} else if (path.equals("register")) {
			String name = req.optString("account");
			String password = req.optString("password");
			if (name.isEmpty() || password.isEmpty()) {
				return fail(1, "Missing account or password");
			}
			if (accounts.containsKey(name)) {
				return fail(1, "Account already exists");
			}
			JSONObject a = newAccount(name, password, name);
			return ok(new JSONObject().put("userId", a.getString("userId")).put("account", name));
		} else if (path.equals("modify_password")) {
			JSONObject a = accounts.get(req.optString("account"));
			if (a == null || !req.optString("oldPassword").equals(a.optString("password"))) {
				return fail(1, "Wrong password");
			}
			if (req.optString("newPassword").isEmpty()) {
				return fail(1, "Missing new password");
			}
			a.put("password", req.optString("newPassword"));
			return ok(new JSONObject().put("account", a.getString("account")));
		} else if (path.equals("bind_email")) {
			JSONObject a = byUid(req.optString("userId"));
			if (a == null) {
				return fail(1, "Unknown user");
			}
			if (req.optString("email").indexOf('@') < 1) {
				return fail(1, "Invalid email");
			}
			a.put("bindEmail", req.optString("email"));
			return ok(new JSONObject().put("bindEmail", a.getString("bindEmail")));
		} else if (path.equals("bind_account")) {
			return bindAccount(req);
		} else if (path.equals("record")) {
			records.add(req);
			return ok(new JSONObject());
		} else if ((path.equals("pay_list") || path.equals("order")) && byUid(req.optString("userId")) == null) {
			return fail(1, "Please sign in first");
		} else if (path.equals("pay_list")) {
			if (payItems.length() == 0) {
				return fail(1, "No payment method");
			}
			return ok(new JSONObject().put("description", payDescription)
					.put("payItems", new JSONArray(payItems.toString())).put("extraItems", new JSONArray()));
		} else if (path.equals("order")) {
			String sku = req.optString("feePointId");
			if (sku.isEmpty()) {
				return fail(1, "Missing feePointId");
			}
			String orderNo = "SO" + (++nextId);
			orders.put(orderNo, req);
			JSONObject detail = new JSONObject().put("title", req.optString("goodsName", sku)).put("sku", sku);
			return ok(new JSONObject().put("orderNo", orderNo)
					.put("payUrl", "https://pay.example/wap/pay?orderNo=" + orderNo)
					.put("detailJson", detail.toString()));
		} else if (path.equals("pay_report")) {
			reports.add(req);
			return ok(new JSONObject());
		}
		return null;
	}

	private JSONObject login(JSONObject req) throws Exception {
		int type = req.optInt("type");
		String token = req.optString("token");
		JSONObject a;
		boolean created = false;
		if (type == 1) {
			a = accounts.get(req.optString("account"));
			if (a == null || !req.optString("password").equals(a.optString("password", null))) {
				return fail(1, "Wrong account or password");
			}
		} else if (type == 2 || type == 3 || type == 4 || type == 6) {
			String key = type == 6 ? "uid:" + req.optString("uid") : token;
			if (type == 6 ? req.optString("uid").isEmpty() : token.isEmpty()) {
				return fail(1, type == 6 ? "Missing uid" : "Missing token");
			}
			a = accounts.get(keyed.get(key));
			if (a == null) {
				String name = (type == 2 ? "guest" : type == 3 ? "quick" : "tp") + (++nextId);
				a = newAccount(name, null, "");
				keyed.put(key, name);
				created = true;
			}
			if ((type == 4 || type == 6) && !token.isEmpty()) {
				thirdPartyTokens.put(token, a.getString("account"));
			}
		} else if (type == 5) {
			a = accounts.get(thirdPartyTokens.get(token));
			if (a == null) {
				return fail(1, "Sign-in expired, please sign in again");
			}
		} else {
			return fail(1, "Unknown login type");
		}
		return ok(session(a).put("newUser", created ? 1 : 0));
	}

	private JSONObject bindAccount(JSONObject req) throws Exception {
		JSONObject a = byUid(req.optString("userId"));
		String name = req.optString("account");
		if (a == null) {
			return fail(1, "Unknown user");
		}
		if (name.isEmpty() || req.optString("password").isEmpty()) {
			return fail(1, "Missing account or password");
		}
		if (accounts.containsKey(name) && accounts.get(name) != a) {
			return fail(1, "Account already exists");
		}
		String old = a.getString("account");
		accounts.remove(old);
		for (Map.Entry<String, String> e : keyed.entrySet()) {
			if (e.getValue().equals(old)) e.setValue(name);
		}
		for (Map.Entry<String, String> e : thirdPartyTokens.entrySet()) {
			if (e.getValue().equals(old)) e.setValue(name);
		}
		a.put("account", name).put("accountName", name).put("password", req.optString("password")).put("bindInfo", name);
		accounts.put(name, a);
		return ok(new JSONObject().put("account", name).put("bindInfo", name));
	}

	private JSONObject newAccount(String name, String password, String accountName) throws Exception {
		JSONObject a = new JSONObject().put("account", name).put("userId", String.valueOf(++nextId))
				.put("nickname", accountName).put("bindEmail", "").put("bindInfo", "").put("accountName", accountName);
		if (password != null) {
			a.put("password", password);
		}
		accounts.put(name, a);
		return a;
	}

	/** A fresh session of the account: the login answer's data, without newUser. */
	private JSONObject session(JSONObject a) throws Exception {
		String uid = a.getString("userId");
		String token = "t" + (++nextId);
		return new JSONObject().put("userId", uid).put("token", token)
				.put("sign", Integer.toHexString((uid + "|" + token + "|" + a.getString("account")).hashCode()))
				.put("account", a.getString("account")).put("nickname", a.getString("nickname"))
				.put("sessionId", "s" + (++nextId)).put("bindEmail", a.getString("bindEmail"))
				.put("bindInfo", a.getString("bindInfo")).put("accountName", a.getString("accountName"));
	}

	private JSONObject byUid(String uid) {
		for (JSONObject a : accounts.values()) {
			if (a.optString("userId").equals(uid)) return a;
		}
		return null;
	}

	private static JSONObject item(int paymentId, String name, String rebateTitle) throws Exception {
		return new JSONObject().put("paymentId", paymentId).put("name", name).put("rebateTitle", rebateTitle);
	}

	private static JSONObject ok(JSONObject data) throws Exception {
		return new JSONObject().put("code", 0).put("message", "ok").put("data", data);
	}

	private static JSONObject fail(int code, String message) {
		try {
			return new JSONObject().put("code", code).put("message", message);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
