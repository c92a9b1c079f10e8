// Stand-in for the car-service backend: its in-memory state, the device data file (devices.json) and shared helpers.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

class Store {
	static final Object NONE = new Object();
	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	static final String[] EVENT_NAMES = {"Engine start", "Engine off", "Hard acceleration", "Hard braking", "Sharp turn", "Speeding", "Collision", "Other"};
	// Order in which a car's devices are asked for its trace.
	static final String[] REPORTERS = {"1001", "3001", "4001", "2001"};
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	// Endpoints answered without a session.
	static final Set<String> OPEN = new HashSet<String>(Arrays.asList("FetchValidCode", "getTokenValue", "UserLoginCode", "UserLoginPwd",
			"UserRegister", "ForGetPassword", "ThirdLogin", "ThirdBandPhone", "RefreshSessionid", "SysAppSec", "BannerList"));

	final String base;
	final Map<String, Object> data;
	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, Car> cars = new LinkedHashMap<String, Car>();
	final Map<String, Dev> devs = new LinkedHashMap<String, Dev>();
	final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	final Map<String, String> codes = new HashMap<String, String>(); // "phone|BizType" -> SMS code
	final Map<String, String> lastCodes = new HashMap<String, String>(); // phone -> last SMS code sent
	final Map<String, String> third = new HashMap<String, String>(); // "Type:OpenId" -> user id
	final Map<String, byte[]> files = new HashMap<String, byte[]>(); // served at /llc-webapp/files/NAME
	final Map<String, String> links = new HashMap<String, String>(); // short link key -> long URL
	final Map<String, Map<String, Object>> orders = new LinkedHashMap<String, Map<String, Object>>();
	final Random rnd = new SecureRandom();
	int seq = 10000;

	static class User {
		String id, phone, password, nick, token, session, access, defaultCar, channel, trackPassword = ""; // channel: push (YunChannelid)
		String realName = "", image = "", province = "", city = "", area = "", address = "", contactOne = "", contactTwo = "";
		int sex, statu, sysNotice = 1, smsNotice, msgNotice = 1;
		long created, birthday;
		boolean expired, vip; // vip: set only by the test hook, the payment stand-ins never grant it
		final Set<String> oldSessions = new HashSet<String>();
		final List<Object[]> messages = new ArrayList<Object[]>(); // {MessageType, message}, newest first
	}

	static class Car {
		String id, owner;
		long created;
		final Map<String, String> f = new LinkedHashMap<String, String>(); // the fields the app edits
		final List<String> followers = new ArrayList<String>();
		final Map<String, String> devs = new TreeMap<String, String>(); // classify -> device uuid
		final Map<String, Integer> pecc = new HashMap<String, Integer>(); // violation id -> state
	}

	static class Dev {
		final Map<String, Object> d;
		final int index;
		final String uuid, classify;
		String password, car, bound;
		int doors, windows, last, anti;
		Map<String, Object> dest;
		final List<Map<String, Object>> ranges = new ArrayList<Map<String, Object>>(), tasks = new ArrayList<Map<String, Object>>();

		Dev(Map<String, Object> d, int index) {
			this.d = d;
			this.index = index;
			uuid = str(d, "uuid");
			classify = str(d, "classify");
			password = str(d, "password");
			anti = num(d, "anti");
			List<Object> c = list(d.get("control"));
			doors = c.size() > 0 ? ((Number) c.get(0)).intValue() : 1;
			windows = c.size() > 1 ? ((Number) c.get(1)).intValue() : 3;
			last = doors;
		}

		boolean online() { return num(d, "online") != 0; }
	}

	static class Group {
		String id, name, intro = "", owner, code;
		int max, protocol;
		final List<String> members = new ArrayList<String>();
	}

	static class Fail extends RuntimeException {
		final int code;
		final Object data;

		Fail(int code, String msg) { this(code, msg, null); }

		Fail(int code, String msg, Object data) {
			super(msg);
			this.code = code;
			this.data = data;
		}
	}

	/** One request: its form fields and file parts; the handler sets the user and the tokens to answer. */
	static class Req {
		final Map<String, String> p = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		User u;
		String sessionId, access, userId;

		String s(String k) { String v = p.get(k); return v == null ? "" : v; }

		int i(String k) {
			try { return (int) Double.parseDouble(s(k).trim()); } catch (NumberFormatException e) { return 0; }
		}

		long l(String k) {
			try { return Long.parseLong(s(k).trim()); } catch (NumberFormatException e) { throw new Fail(0, "Bad " + k + ": " + s(k)); }
		}

		String need(String k, String what) {
			String v = s(k).trim();
			if (v.isEmpty()) throw new Fail(0, what + " is required");
			return v;
		}
	}

	Store(String base) {
		this.base = base;
		Reader in = new InputStreamReader(Store.class.getResourceAsStream("devices.json"), StandardCharsets.UTF_8);
		data = new Gson().fromJson(in, new TypeToken<Map<String, Object>>() {}.getType());
		int i = 0;
		for (Map<String, Object> d : maps(data.get("devices"))) devs.put(str(d, "uuid"), new Dev(d, i++));
		for (Dev d : devs.values()) Timeline.seed(this, d);
		Map<String, Object> app = obj(data.get("app"));
		files.put(str(app, "file"), new byte[num(app, "size")]);
	}

	/** Answers one endpoint in the envelope {Code, Msg, Data, SessionId, AccessToken, UserId}. */
	synchronized String call(String name, Req r) {
		int code = 1;
		String msg = "OK";
		Object out;
		try {
			if (!OPEN.contains(name)) r.u = session(r);
			out = Accounts.handle(this, name, r);
			if (out == NONE) out = Cars.handle(this, name, r);
			if (out == NONE) out = Timeline.handle(this, name, r);
			if (out == NONE) {
				code = 404;
				msg = "No such endpoint: " + name;
				out = null;
			}
		} catch (Fail f) {
			code = f.code;
			msg = f.getMessage();
			out = f.data;
		}
		Map<String, Object> env = new LinkedHashMap<String, Object>();
		env.put("Code", code);
		env.put("Msg", msg);
		env.put("Data", out);
		env.put("SessionId", r.sessionId);
		env.put("AccessToken", r.access);
		env.put("UserId", r.userId);
		return GSON.toJson(env);
	}

	User session(Req r) {
		User u = users.get(r.s("UserId"));
		String sid = r.s("SessionId");
		if (u == null || sid.isEmpty()) throw new Fail(-2, "Invalid session, please sign in again");
		if (sid.equals(u.session)) {
			if (u.expired) throw new Fail(-3, "Your session has expired");
			return u;
		}
		if (u.oldSessions.contains(sid)) throw new Fail(-1, "Your account has signed in on another phone");
		throw new Fail(-2, "Invalid session, please sign in again");
	}

	// ---- users and cars

	User byPhone(String phone) {
		for (User u : users.values()) if (u.phone.equals(phone)) return u;
		return null;
	}

	/** The user's own cars first, then the followed ones. */
	List<Car> carsOf(User u) {
		List<Car> out = new ArrayList<Car>();
		for (Car c : cars.values()) if (c.owner.equals(u.id)) out.add(c);
		for (Car c : cars.values()) if (c.followers.contains(u.id)) out.add(c);
		return out;
	}

	Car defaultCar(User u) {
		List<Car> mine = carsOf(u);
		for (Car c : mine) if (c.id.equals(u.defaultCar)) return c;
		u.defaultCar = mine.isEmpty() ? null : mine.get(0).id;
		return mine.isEmpty() ? null : mine.get(0);
	}

	Car myCar(User u, String carId) {
		Car c = cars.get(carId);
		if (c == null || !carsOf(u).contains(c)) throw new Fail(0, "No such car");
		return c;
	}

	/** 1001 no car, 1002 car without device, 1003 car with a device. */
	int status(User u) {
		Car c = defaultCar(u);
		return c == null ? 1001 : c.devs.isEmpty() ? 1002 : 1003;
	}

	/** The device of the given kind on the user's current car (any reporting device for an empty kind). */
	Dev devOf(User u, String classify) {
		Car c = defaultCar(u);
		if (c == null) throw new Fail(1001, "Please add a car first");
		Dev d = classify.isEmpty() ? reporter(c) : devs.get(c.devs.get(classify));
		if (d == null) throw new Fail(0, "No such device on the current car");
		return d;
	}

	/** The device whose trace stands for the car: the first with a route, else the first bound. */
	Dev reporter(Car c) {
		if (c == null) return null;
		Dev first = null;
		for (String k : REPORTERS) {
			Dev d = devs.get(c.devs.get(k));
			if (d == null) continue;
			if (!str(d.d, "route").isEmpty()) return d;
			if (first == null) first = d;
		}
		return first;
	}

	String name(User u) { return u.nick.isEmpty() ? u.phone : u.nick; }

	void message(User u, String type, int newsType, Map<String, Object> content) {
		u.messages.add(0, new Object[] {type, map("MessageId", id("M"), "MessageDate", timeOf(now()), "NewsType", newsType, "MessageContent", content)});
	}

	// ---- what the devices report

	/** Route points of a device for a day, up to now: {epoch seconds, lat, lng, address, type, index}. */
	List<Object[]> points(Dev d, LocalDate day) {
		List<Object[]> out = new ArrayList<Object[]>();
		List<Object> days = list(obj(data.get("routes")).get(str(d.d, "route")));
		if (days.isEmpty()) return out;
		List<Object> day0 = list(days.get((int) Math.floorMod(day.toEpochDay() + d.index, (long) days.size())));
		long now = now();
		for (int i = 0; i < day0.size(); i++) {
			List<Object> p = list(day0.get(i));
			long t = day.atTime(LocalTime.parse((String) p.get(0))).atZone(ZoneId.systemDefault()).toEpochSecond();
			if (t > now) break;
			out.add(new Object[] {t, p.get(1), p.get(2), p.get(3), ((Number) p.get(4)).intValue(), i});
		}
		return out;
	}

	/** A point in the app's event shape; track points have an empty EventId. */
	Map<String, Object> event(Dev d, Object[] p) {
		int type = (Integer) p[4];
		String id = type == 0 ? "" : d.uuid + "-" + dayOf((Long) p[0]).toString().replace("-", "") + "-" + p[5];
		return map("DeviceId", d.uuid, "EventId", id, "EventType", type, "EventTime", p[0], "Address", p[3],
				"Longitude", coord(p[2]), "Latitude", coord(p[1]));
	}

	/** The events of a day, newest first. */
	List<Map<String, Object>> events(Dev d, LocalDate day) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		if (d == null) return out;
		for (Object[] p : points(d, day)) if ((Integer) p[4] > 0) out.add(0, event(d, p));
		return out;
	}

	/** The last reported point (up to a week back), else the device's home. */
	Object[] position(Dev d) {
		for (int i = 0; i < 8; i++) {
			List<Object[]> ps = points(d, today().minusDays(i));
			if (!ps.isEmpty()) return ps.get(ps.size() - 1);
		}
		List<Object> h = list(d.d.get("home"));
		return new Object[] {now(), h.get(0), h.get(1), h.get(2), 0, -1};
	}

	// ---- small helpers

	String id(String prefix) { return prefix + (++seq); }

	String token() {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 32; i++) b.append(Integer.toHexString(rnd.nextInt(16)));
		return b.toString();
	}

	String code() { return String.format("%06d", rnd.nextInt(1000000)); }

	static long now() { return System.currentTimeMillis() / 1000; }

	static LocalDate today() { return LocalDate.now(); }

	static LocalDate dayOf(long sec) { return Instant.ofEpochSecond(sec).atZone(ZoneId.systemDefault()).toLocalDate(); }

	static String timeOf(long sec) { return TIME.format(Instant.ofEpochSecond(sec).atZone(ZoneId.systemDefault())); }

	static String coord(Object v) { return String.format(Locale.US, "%.5f", ((Number) v).doubleValue()); }

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> obj(Object o) { return o instanceof Map ? (Map<String, Object>) o : new HashMap<String, Object>(); }

	@SuppressWarnings("unchecked")
	static List<Object> list(Object o) { return o instanceof List ? (List<Object>) o : new ArrayList<Object>(); }

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> maps(Object o) { return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<Map<String, Object>>(); }

	static String str(Map<String, ?> m, String k) { Object v = m.get(k); return v == null ? "" : v.toString(); }

	static String nz(String v) { return v == null ? "" : v; }

	static int num(Map<String, Object> m, String k) { Object v = m.get(k); return v instanceof Number ? ((Number) v).intValue() : 0; }

	/** A plain RGB PNG, a vertical shade of one colour: what a camera or a banner would serve. */
	static byte[] png(int w, int h, int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < h; y++) {
				raw.write(0);
				double k = 0.55 + 0.45 * y / h;
				for (int x = 0; x < w; x++)
					for (int s = 16; s >= 0; s -= 8) raw.write((int) (((rgb >> s) & 255) * k));
			}
			Deflater z = new Deflater();
			z.setInput(raw.toByteArray());
			z.finish();
			ByteArrayOutputStream idat = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			while (!z.finished()) idat.write(buf, 0, z.deflate(buf));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
			ByteArrayOutputStream hdr = new ByteArrayOutputStream();
			DataOutputStream h2 = new DataOutputStream(hdr);
			h2.writeInt(w);
			h2.writeInt(h);
			h2.write(new byte[] {8, 2, 0, 0, 0});
			chunk(out, "IHDR", hdr.toByteArray());
			chunk(out, "IDAT", idat.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] b) throws IOException {
		DataOutputStream o = new DataOutputStream(out);
		o.writeInt(b.length);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		o.write(t);
		o.write(b);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(b);
		o.writeInt((int) crc.getValue());
	}
}
