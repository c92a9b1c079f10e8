// Stand-in for the car-service backend: accounts, sessions, profile, settings, messages and VIP orders.
package server;

import server.Store.Car;
import server.Store.Dev;
import server.Store.Fail;
import server.Store.Req;
import server.Store.User;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static server.Store.map;

class Accounts {

	static Object handle(Store s, String n, Req r) {
		User u = r.u;
		switch (n) {
		case "FetchValidCode": return fetchCode(s, r);
		case "getTokenValue": return map("Token", s.token());
		case "UserRegister": {
			String phone = r.need("Phone", "Phone number");
			if (s.byPhone(phone) != null) throw new Fail(0, "This phone number is already registered");
			useCode(s, phone, 8001, r.s("Code"));
			return signIn(s, r, newUser(s, phone, password(r.s("Password"))));
		}
		case "UserLoginPwd": {
			User v = known(s, r.need("Phone", "Phone number"));
			if (v.password == null || !v.password.equals(r.s("Password"))) throw new Fail(0, "Wrong password");
			return signIn(s, r, v);
		}
		case "UserLoginCode": {
			User v = known(s, r.need("Phone", "Phone number"));
			useCode(s, v.phone, 8002, r.s("Code"));
			return signIn(s, r, v);
		}
		case "ForGetPassword": {
			User v = known(s, r.need("Phone", "Phone number"));
			String pwd = password(r.s("Password"));
			useCode(s, v.phone, 8003, r.s("SmsCode"));
			v.password = pwd;
			return signIn(s, r, v);
		}
		case "ThirdLogin": {
			User v = s.users.get(s.third.get(r.s("Type") + ":" + r.need("OpenId", "OpenId")));
			if (v == null) throw new Fail(1005, "Please bind a phone number to this account");
			return signIn(s, r, v);
		}
		case "ThirdBandPhone": {
			String key = r.s("Type") + ":" + r.need("OpenId", "OpenId"), phone = r.need("Phone", "Phone number");
			useCode(s, phone, 8001, r.s("SmsCode"));
			User v = s.byPhone(phone);
			if (v == null) v = newUser(s, phone, null);
			s.third.put(key, v.id);
			return signIn(s, r, v);
		}
		case "RefreshSessionid": {
			String token = r.need("AccessToken", "AccessToken");
			for (User v : s.users.values()) {
				if (token.equals(v.access) && v.session != null) {
					v.session = s.token();
					v.expired = false;
					r.sessionId = v.session;
					r.access = v.access;
					r.userId = v.id;
					return null;
				}
			}
			throw new Fail(-2, "Please sign in again");
		}
		case "LoginOut":
			u.session = null;
			if (r.s("YunChannelid").equals(u.channel)) u.channel = null; // no more pushes to that phone
			return null;
		case "ResetPassword":
			if (!r.s("OldPassword").equals(u.password)) throw new Fail(0, "Wrong old password");
			String pwd = password(r.s("NewPassword"));
			useCode(s, u.phone, 8004, r.s("Code"));
			u.password = pwd;
			return null;
		case "UserInfo":
			return map("Phone", u.phone, "RealName", u.realName, "UserImage", u.image, "NickName", u.nick, "Sex", u.sex,
					"Birthday", u.birthday == 0 ? "" : Store.DAY.format(Store.dayOf(u.birthday)), "AccountTime", u.created, "AccountStatus", u.vip ? 1 : 2,
					"ContactOne", u.contactOne, "ContactTwo", u.contactTwo, "Province", division(u.province), "City", division(u.city), "Area", division(u.area),
					"Address", u.address, "UserId", u.id);
		case "UpdateUserInfo":
			if (r.p.containsKey("NickName")) u.nick = r.need("NickName", "Nickname");
			if (r.p.containsKey("RealName")) u.realName = r.s("RealName");
			if (r.p.containsKey("Address")) u.address = r.s("Address");
			if (r.p.containsKey("Province")) u.province = r.s("Province");
			if (r.p.containsKey("City")) u.city = r.s("City");
			if (r.p.containsKey("Area")) u.area = r.s("Area");
			if (r.i("Sex") == 1 || r.i("Sex") == 2) u.sex = r.i("Sex");
			if (r.p.containsKey("Birthday")) u.birthday = r.l("Birthday");
			return null;
		case "ContactAdd":
			if (r.p.containsKey("ContactOne")) u.contactOne = r.s("ContactOne");
			if (r.p.containsKey("ContactTwo")) u.contactTwo = r.s("ContactTwo");
			return map("ContactOne", u.contactOne, "ContactTwo", u.contactTwo);
		case "AddUserImg": {
			byte[] img = r.files.get("UserImage");
			if (img == null || img.length == 0) throw new Fail(0, "No image received");
			String name = "avatar-" + u.id + "-" + s.id("") + ".png";
			s.files.put(name, img);
			u.image = s.base + "/llc-webapp/files/" + name;
			return map("UserImage", u.image);
		}
		case "CheckCode":
			if (!r.s("Phone").equals(u.phone)) throw new Fail(0, "This is not your phone number");
			checkCode(s, u.phone, 8005, r.s("Code"));
			return null;
		case "BandPhone": {
			String phone = r.need("Phone", "Phone number");
			if (s.byPhone(phone) != null) throw new Fail(0, "This phone number is already in use");
			checkCode(s, u.phone, 8005, r.s("OldCode"));
			useCode(s, phone, 8007, r.s("Code"));
			s.codes.remove(u.phone + "|8005");
			u.phone = phone;
			return null;
		}
		case "SetUpInfo":
			if (r.p.containsKey("SystemNotice")) u.sysNotice = r.i("SystemNotice");
			if (r.p.containsKey("SmsNotice")) u.smsNotice = r.i("SmsNotice");
			if (r.p.containsKey("MessageNotice")) u.msgNotice = r.i("MessageNotice");
			return map("Statu", u.statu, "SystemNotice", u.sysNotice, "SmsNotice", u.smsNotice, "MessageNotice", u.msgNotice);
		case "SelectTrackPassword":
			return map("TrackPassword", u.trackPassword);
		case "TrackPasswordUpdate": {
			String pwd2 = r.need("NewPassword", "New password");
			if (!u.trackPassword.isEmpty() && !u.trackPassword.equals(r.s("OldPassword"))) throw new Fail(0, "Wrong track password");
			u.trackPassword = pwd2;
			return null;
		}
		case "ChangePasswordStatus":
			if ("1".equals(r.s("Statu"))) {
				if (u.trackPassword.isEmpty()) throw new Fail(0, "Please set a track password first");
				u.statu = 1;
			} else {
				if (!u.trackPassword.equals(r.s("TrackPassword"))) throw new Fail(0, "Wrong track password");
				u.statu = 0;
			}
			return map("Statu", String.valueOf(u.statu), "TrackPassword", null);
		case "/V2_0_6/MessageList":
			return messages(s, u, r);
		case "CheckCoupons": {
			Map<String, Object> c = coupon(s, r.need("DiscountCode", "Coupon code"));
			return map("IsUse", 1, "Price", c.get("price"));
		}
		case "MemberPayment": {
			Object price = Store.obj(s.data.get("vip")).get(String.valueOf(r.i("MonthNum")));
			if (price == null) throw new Fail(0, "No such plan");
			if (r.i("PayType") != 1 && r.i("PayType") != 2) throw new Fail(0, "No such payment channel");
			double total = ((Number) price).doubleValue();
			if (!r.s("DiscountCode").isEmpty()) total -= ((Number) coupon(s, r.s("DiscountCode")).get("price")).doubleValue();
			total = Math.max(0.01, Math.round(total * 100) / 100.0);
			String no = "LLC" + Store.now() + s.id("");
			s.orders.put(no, map("OrderNum", no, "UserId", u.id, "MonthNum", r.i("MonthNum"), "PayType", r.i("PayType"),
					"DiscountCode", r.s("DiscountCode"), "TotalPrice", total, "Paid", false));
			return map("TotalPrice", total, "OrderNum", no);
		}
		default:
			return Store.NONE;
		}
	}

	static Object fetchCode(Store s, Req r) {
		String phone = r.need("Phone", "Phone number");
		if (!phone.matches("\\d{5,15}")) throw new Fail(0, "Please enter a valid phone number");
		int biz = r.i("BizType");
		User u = s.byPhone(phone);
		if ((biz == 8002 || biz == 8003 || biz == 8004 || biz == 8005 || biz == 8006) && u == null)
			throw new Fail(0, "This phone number is not registered");
		if (biz == 8007 && u != null) throw new Fail(0, "This phone number is already in use");
		String code = s.code();
		s.codes.put(phone + "|" + biz, code);
		s.lastCodes.put(phone, code);
		System.out.println("[backend] SMS to " + phone + " (BizType " + biz + "): verification code " + code);
		return null;
	}

	static void checkCode(Store s, String phone, int biz, String code) {
		String c = s.codes.get(phone + "|" + biz);
		if (c == null || !c.equals(code.trim())) throw new Fail(0, "Wrong verification code");
	}

	static void useCode(Store s, String phone, int biz, String code) {
		checkCode(s, phone, biz, code);
		s.codes.remove(phone + "|" + biz);
	}

	static String password(String p) {
		if (p.length() < 6) throw new Fail(0, "The password needs at least 6 characters");
		return p;
	}

	static User known(Store s, String phone) {
		User u = s.byPhone(phone);
		if (u == null) throw new Fail(0, "This phone number is not registered");
		return u;
	}

	static User newUser(Store s, String phone, String password) {
		User u = new User();
		u.id = s.id("U") + s.token().substring(0, 6); // the app tells users apart by all but the last six characters
		u.phone = phone;
		u.password = password;
		u.nick = "Driver " + phone.substring(Math.max(0, phone.length() - 4));
		u.token = s.token();
		u.created = Store.now();
		s.users.put(u.id, u);
		if (!s.files.containsKey("notice-checkup.png")) s.files.put("notice-checkup.png", Store.png(720, 360, 0x3A7CEC));
		s.message(u, "0", 2, map("imageurl", s.base + "/llc-webapp/files/notice-checkup.png", "url", s.base + "/llc-webapp/page/autumn-check",
				"width", "720", "height", "360"));
		s.message(u, "0", 3, map("text", "Welcome! Add your car and bind a device to see its trips here."));
		return u;
	}

	/** A new session for the user (an older one answers -1 from now on) and the login Data. */
	static Object signIn(Store s, Req r, User u) {
		if (u.session != null) u.oldSessions.add(u.session);
		u.session = s.token();
		u.access = s.token();
		u.expired = false;
		if (!r.s("YunChannelid").isEmpty()) u.channel = r.s("YunChannelid");
		r.sessionId = u.session;
		r.access = u.access;
		r.userId = u.id;
		return map("Phone", u.phone, "NickName", u.nick, "UserImage", u.image, "Status", s.status(u), "AcountType", u.vip ? 1 : 0,
				"UserToken", u.token, "UserId", u.id);
	}

	static Map<String, Object> coupon(Store s, String code) {
		for (Map<String, Object> c : Store.maps(s.data.get("coupons"))) {
			if (!code.equalsIgnoreCase(Store.str(c, "code"))) continue;
			if (Boolean.TRUE.equals(c.get("used"))) throw new Fail(0, "This coupon has already been used");
			return c;
		}
		throw new Fail(0, "No such coupon");
	}

	/** Stored messages of a type plus, from the current car's device, daily trip reports ("0") and events ("2"); newest first, paged. */
	@SuppressWarnings("unchecked")
	static Object messages(Store s, User u, Req r) {
		String type = r.s("MessageType");
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Object[] m : u.messages) if (type.equals(m[0])) all.add((Map<String, Object>) m[1]);
		Car car = s.defaultCar(u);
		Dev d = s.reporter(car);
		if (d != null && "0".equals(type)) all.addAll(reports(s, d));
		if (d != null && "2".equals(type)) {
			for (int i = 0; i < 7; i++) {
				for (Map<String, Object> e : s.events(d, Store.today().minusDays(i))) {
					int t = (Integer) e.get("EventType");
					all.add(map("MessageId", e.get("EventId"), "MessageDate", Store.timeOf((Long) e.get("EventTime")), "NewsType", t,
							"MessageContent", map("title", Store.EVENT_NAMES[t - 1] + " · " + e.get("Address"),
									"url", s.base + "/llc-webapp/page/event?EventId=" + e.get("EventId"))));
				}
			}
		}
		Collections.sort(all, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return ((String) b.get("MessageDate")).compareTo((String) a.get("MessageDate"));
			}
		});
		int size = Math.max(1, r.i("Size") == 0 ? 20 : r.i("Size")), from = Math.max(0, (Math.max(1, r.i("PageNo")) - 1) * size);
		if (!r.s("LastMessageID").isEmpty()) {
			for (int i = 0; i < all.size(); i++) if (r.s("LastMessageID").equals(all.get(i).get("MessageId"))) from = i + 1;
		}
		return map("MessageType", type, "Message", new ArrayList<Map<String, Object>>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))));
	}

	/** One trip report per day of the last week with driving: distance, time, speed, fuel, running total, gap to the previous drive. */
	static List<Map<String, Object>> reports(Store s, Dev d) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		double total = 0;
		long lastEnd = 0;
		for (int i = 7; i >= 1; i--) {
			LocalDate day = Store.today().minusDays(i);
			List<Object[]> ps = s.points(d, day);
			double km = 0;
			long secs = 0;
			for (int k = 1; k < ps.size(); k++) {
				if ((Integer) ps.get(k - 1)[4] == 2) continue;
				km += distance(ps.get(k - 1), ps.get(k));
				secs += (Long) ps.get(k)[0] - (Long) ps.get(k - 1)[0];
			}
			if (ps.isEmpty() || secs == 0) continue;
			total += km;
			long start = (Long) ps.get(0)[0], end = (Long) ps.get(ps.size() - 1)[0];
			String gap = lastEnd == 0 ? "-" : duration(start - lastEnd);
			lastEnd = end;
			out.add(map("MessageId", "R" + d.uuid + day.toString().replace("-", ""), "MessageDate", Store.timeOf(end), "NewsType", 1,
					"MessageContent", map("kilometer", fmt(km), "time", duration(secs), "avgSpeed", fmt(km * 3600 / secs),
							"oil", fmt(km * 0.085), "total", fmt(total), "gap", gap)));
		}
		return out;
	}

	static double distance(Object[] a, Object[] b) {
		double la1 = Math.toRadians(((Number) a[1]).doubleValue()), la2 = Math.toRadians(((Number) b[1]).doubleValue());
		double dla = la2 - la1, dlo = Math.toRadians(((Number) b[2]).doubleValue() - ((Number) a[2]).doubleValue());
		double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	private static Map<String, String> divisions;

	/** The name of a division code (SelectAddressActivity sends codes) from the app's division list (its asset, read from the
	 * project folder); the code itself when unknown. */
	static synchronized String division(String code) {
		if (divisions == null) {
			divisions = new HashMap<String, String>();
			try (Reader in = new InputStreamReader(new FileInputStream("src/main/assets/locationinfo.txt"), StandardCharsets.UTF_8)) {
				Map<String, Object> all = new Gson().fromJson(in, new TypeToken<Map<String, Object>>() {}.getType());
				divisions(Store.maps(Store.obj(all.get("Data")).get("Division")));
			} catch (IOException e) {
				System.out.println("[backend] no division list: " + e);
			}
		}
		String name = divisions.get(code);
		return name == null ? code : name;
	}

	private static void divisions(List<Map<String, Object>> list) {
		for (Map<String, Object> d : list) {
			divisions.put(Store.str(d, "DivisionCode"), Store.str(d, "DivisionName"));
			divisions(Store.maps(d.get("DivisionSub")));
		}
	}

	static String fmt(double v) { return String.format(Locale.US, "%.1f", v); }

	static String duration(long secs) { return secs >= 3600 ? secs / 3600 + "h " + secs % 3600 / 60 + "min" : secs / 60 + "min"; }
}
