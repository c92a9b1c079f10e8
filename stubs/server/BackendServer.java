// Stand-in for the car-service backend: it commands the car devices, so it can't be had. A small HTTP server on
// 127.0.0.1 answering the app's POSTs at /llc-webapp/app/NAME.do and /llc-webapp/weixin/NAME.do, and serving the files,
// pages and short links its answers point at. State lives in Store; what the devices report comes from devices.json.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import server.Store.Car;
import server.Store.Dev;
import server.Store.Group;
import server.Store.Req;
import server.Store.User;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
	private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
	private static HttpServer http;
	private static ExecutorService pool;
	private static Store store;

	/** Starts on a free port of 127.0.0.1 (once) and returns the base URL; sets the system property llc.api that ApiUrls reads. */
	public static synchronized String start() throws IOException {
		return start(0);
	}

	public static synchronized String start(int port) throws IOException {
		if (http == null) {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			store = new Store("http://127.0.0.1:" + http.getAddress().getPort());
			pool = Executors.newCachedThreadPool(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "backend");
					t.setDaemon(true);
					return t;
				}
			});
			http.setExecutor(pool);
			http.createContext("/", new HttpHandler() {
				public void handle(HttpExchange ex) throws IOException {
					serve(ex);
				}
			});
			http.start();
			System.setProperty("llc.api", store.base);
			System.out.println("[backend] listening at " + store.base);
		}
		return store.base;
	}

	/** Stops the server; its state is dropped. */
	public static synchronized void stop() {
		if (http == null) return;
		http.stop(0);
		pool.shutdownNow();
		http = null;
		System.clearProperty("llc.api");
	}

	public static synchronized String baseUrl() {
		return http == null ? null : store.base;
	}

	// ---- hooks for whoever started the server (tests, the start command)

	/** The last SMS code sent to a phone (also printed to System.out), or null. */
	public static String lastCode(String phone) {
		synchronized (st()) { return store.lastCodes.get(phone); }
	}

	/** The SMS code still valid for a phone and BizType (8001 register … 8007 new phone), or null. */
	public static String lastCode(String phone, int bizType) {
		synchronized (st()) { return store.codes.get(phone + "|" + bizType); }
	}

	/** The user id of a phone number, or null. */
	public static String userId(String phone) {
		synchronized (st()) {
			User u = store.byPhone(phone);
			return u == null ? null : u.id;
		}
	}

	/** The push channel (YunChannelid) the user's phone sent when signing in, cleared when it logs out; or null. */
	public static String pushChannel(String user) {
		synchronized (st()) {
			User u = store.users.containsKey(user) ? store.users.get(user) : store.byPhone(user);
			return u == null ? null : u.channel;
		}
	}

	/** Expires the user's session (user id or phone): its next request answers -3 until RefreshSessionid. */
	public static void expire(String user) {
		synchronized (st()) {
			User u = store.users.containsKey(user) ? store.users.get(user) : store.byPhone(user);
			if (u != null) u.expired = true;
		}
	}

	/** The QR text printed on each device of the data file (BindingEquipment's QRCode). */
	public static List<String> deviceCodes() {
		List<String> out = new ArrayList<String>();
		synchronized (st()) {
			for (Dev d : store.devs.values()) out.add(Store.str(d.d, "qr"));
		}
		return out;
	}

	/** The QR text of the first device of a kind ("1001" box, "2001" OBD, "3001" console, "4001" DVR) or of a uuid; passwordFree picks one that needs no password. */
	public static String deviceCode(String classifyOrUuid, boolean passwordFree) {
		synchronized (st()) {
			for (Dev d : store.devs.values())
				if ((classifyOrUuid.equals(d.classify) || classifyOrUuid.equals(d.uuid)) && (!passwordFree || d.password.isEmpty()))
					return Store.str(d.d, "qr");
		}
		return null;
	}

	/** Frees the device of a QR text from whatever car holds it (its shots and tasks go too), so it can be bound again. */
	public static void freeDevice(String qr) {
		synchronized (st()) {
			for (Dev d : store.devs.values())
				if (qr.equals(Store.str(d.d, "qr")) && d.car != null) Cars.release(d, store.cars.get(d.car));
		}
	}

	/** The password a device currently asks for when bound ("" = none). */
	public static String devicePassword(String uuid) {
		synchronized (st()) {
			Dev d = store.devs.get(uuid);
			return d == null ? null : d.password;
		}
	}

	/** Sends the user (id or phone) a text message as the service staff would: MessageType "0" system, "1" feedback. */
	public static void sendMessage(String user, String type, String text) {
		synchronized (st()) {
			User u = store.users.containsKey(user) ? store.users.get(user) : store.byPhone(user);
			if (u != null) store.message(u, type, 3, Store.map("text", text));
		}
	}

	/** The share code the app shows for a car (CarId&OwnerId), as AddOtherCarActivity scans it. */
	public static String carCode(String carId) {
		synchronized (st()) {
			Car c = store.cars.get(carId);
			return c == null ? null : c.id + "&" + c.owner;
		}
	}

	/** The current car id of a user (id or phone), or null. */
	public static String currentCarId(String user) {
		synchronized (st()) {
			User u = store.users.containsKey(user) ? store.users.get(user) : store.byPhone(user);
			Car c = u == null ? null : store.defaultCar(u);
			return c == null ? null : c.id;
		}
	}

	/** The join code (RQCode) of the team with that name, or null. */
	public static String teamCode(String groupName) {
		synchronized (st()) {
			for (Group g : store.groups.values()) if (g.name.equals(groupName)) return g.code;
		}
		return null;
	}

	/** Makes a user (id or phone) a VIP member or not; the app learns it at its next sign-in. */
	public static void vip(String user, boolean vip) {
		synchronized (st()) {
			User u = store.users.containsKey(user) ? store.users.get(user) : store.byPhone(user);
			u.vip = vip;
		}
	}

	/** Gives a user (id or phone) a new car of their own, made current, with the device (uuid; null for none) bound, taken off any car that had it; returns the car id. */
	public static String giveCar(String user, String uuid) {
		synchronized (st()) {
			User u = store.users.containsKey(user) ? store.users.get(user) : store.byPhone(user);
			Car c = Cars.newCar(store, u);
			c.f.put("PlateNumber", "TEST" + c.id);
			u.defaultCar = c.id;
			Dev d = uuid == null ? null : store.devs.get(uuid);
			if (d == null) return c.id;
			if (d.car != null) Cars.release(d, store.cars.get(d.car));
			d.car = c.id;
			d.bound = Store.timeOf(Store.now());
			c.devs.put(d.classify, d.uuid);
			return c.id;
		}
	}

	/** The running server's state; hooks must run in the class loader that started it (in Robolectric: inside the test, not @BeforeClass). */
	private static Store st() {
		Store s = store;
		if (s == null) throw new IllegalStateException("BackendServer is not started (in this class loader)");
		return s;
	}

	// ---- HTTP

	static void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String name = endpoint(path);
			if (name != null && "POST".equalsIgnoreCase(ex.getRequestMethod())) {
				Req r = new Req();
				parse(ex, r);
				reply(ex, 200, "application/json; charset=UTF-8", store.call(name, r).getBytes(StandardCharsets.UTF_8));
			} else {
				get(ex, path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain; charset=UTF-8", ("Server error: " + e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** NAME for /llc-webapp/app/NAME.do (MessageList comes as /V2_0_6/MessageList), weixin/NAME for /llc-webapp/weixin/NAME.do. */
	static String endpoint(String path) {
		if (!path.endsWith(".do")) return null;
		String p = path.substring(0, path.length() - 3);
		if (p.startsWith("/llc-webapp/app/")) return p.substring(16);
		if (p.startsWith("/llc-webapp/weixin/")) return "weixin/" + p.substring(19);
		return null;
	}

	static void get(HttpExchange ex, String path) throws IOException {
		if (path.startsWith("/llc-webapp/files/")) {
			byte[] f;
			synchronized (st()) { f = store.files.get(path.substring(18)); }
			if (f != null) {
				reply(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".mp4") ? "video/mp4"
						: path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream", f);
				return;
			}
		} else if (path.startsWith("/llc-webapp/page/")) {
			String q = ex.getRequestURI().getQuery();
			String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(path.substring(17)) + "</title></head><body><h1>"
					+ esc(path.substring(17)) + "</h1><p>" + esc(q == null ? "" : q.replace("&", ", ")) + "</p></body></html>";
			reply(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
			return;
		} else if (path.startsWith("/s/")) {
			String url;
			synchronized (st()) { url = store.links.get(path.substring(3)); }
			if (url != null) {
				ex.getResponseHeaders().set("Location", url);
				ex.sendResponseHeaders(302, -1);
				return;
			}
		}
		reply(ex, 404, "text/plain; charset=UTF-8", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
	}

	static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) ex.getResponseBody().write(body);
	}

	/** Form fields from the query and the body (urlencoded or multipart; file parts go to r.files). */
	static void parse(HttpExchange ex, Req r) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) b.write(buf, 0, n);
		byte[] body = b.toByteArray();
		if (ex.getRequestURI().getRawQuery() != null) form(ex.getRequestURI().getRawQuery(), r);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
			multipart(body, boundary, r);
		} else {
			form(new String(body, StandardCharsets.UTF_8), r);
		}
	}

	static void form(String s, Req r) throws UnsupportedEncodingException {
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			r.p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	static void multipart(byte[] b, String boundary, Req r) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), crlf2 = {13, 10, 13, 10};
		int pos = indexOf(b, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 >= b.length || (b[start] == '-' && b[start + 1] == '-')) break;
			start += 2;
			int next = indexOf(b, delim, start), head = indexOf(b, crlf2, start);
			if (next < 0 || head < 0 || head > next) break;
			String h = new String(b, start, head - start, StandardCharsets.UTF_8);
			Matcher m = NAME.matcher(h);
			byte[] value = Arrays.copyOfRange(b, head + 4, Math.max(head + 4, next - 2));
			if (m.find()) {
				if (h.contains("filename=")) r.files.put(m.group(1), value);
				else r.p.put(m.group(1), new String(value, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	static int indexOf(byte[] b, byte[] p, int from) {
		outer:
		for (int i = Math.max(0, from); i <= b.length - p.length; i++) {
			for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
			return i;
		}
		return -1;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
