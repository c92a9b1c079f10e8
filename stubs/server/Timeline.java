// Stand-in for the car-service backend: banners, event timeline, trace, teams, remote shots and app updates.
package server;

import server.Store.Car;
import server.Store.Dev;
import server.Store.Fail;
import server.Store.Group;
import server.Store.Req;
import server.Store.User;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static server.Store.map;
import static server.Store.str;

class Timeline {

	static Object handle(Store s, String n, Req r) {
		User u = r.u;
		switch (n) {
		case "BannerList": {
			List<Object> out = new ArrayList<Object>();
			int i = 0;
			for (Map<String, Object> b : Store.maps(s.data.get("banners"))) {
				String file = "banner-" + (++i) + ".png";
				if (!s.files.containsKey(file)) s.files.put(file, Store.png(720, 360, Integer.parseInt(str(b, "color").substring(1), 16)));
				out.add(map("Type", str(b, "Type"), "Imageurl", s.base + "/llc-webapp/files/" + file, "Url", s.base + "/llc-webapp/page/" + str(b, "page")));
			}
			return out;
		}
		case "GetEventByTime": {
			Dev d = reporter(s, u);
			LocalDate from = date(r.s("Time"));
			List<Object> days = new ArrayList<Object>();
			for (int i = 0; i < Math.min(90, r.i("days") <= 0 ? 3 : r.i("days")); i++) {
				LocalDate day = from.minusDays(i);
				days.add(map(day.toString(), s.events(d, day)));
			}
			return map("List", days, "CarType", carType(s, u));
		}
		case "GetEventDate": {
			Dev d = reporter(s, u);
			LocalDate from = date(r.s("Time"));
			List<Object> out = new ArrayList<Object>();
			for (int i = 0; i < Math.min(366, r.i("Days")); i++)
				if (!s.events(d, from.minusDays(i)).isEmpty()) out.add(from.minusDays(i).toString());
			return out;
		}
		case "TimeLayer": {
			Dev d = reporter(s, u);
			LocalDate day = Store.dayOf(r.l("Time"));
			List<Object> out = new ArrayList<Object>();
			if (day.equals(Store.today())) {
				Object[] p = s.position(d);
				out.add(s.event(d, new Object[] {p[0], p[1], p[2], p[3], 0, -1}));
			}
			for (Object[] p : s.points(d, day)) out.add(s.event(d, p));
			return out;
		}
		case "GroupList": {
			List<Object> out = new ArrayList<Object>();
			for (Group g : s.groups.values())
				if (g.members.contains(u.id))
					out.add(map("GroupId", g.id, "GroupName", g.name, "GroupNum1", g.max, "GroupNum2", g.members.size(), "RQCode", g.code,
							"IsCreate", g.owner.equals(u.id) ? 1 : 0));
			return out;
		}
		case "CreateGroup": {
			Group g = new Group();
			g.id = s.id("G");
			g.name = r.need("GroupName", "Team name");
			g.max = r.i("GroupNum") > 0 ? r.i("GroupNum") : 20;
			g.intro = r.s("Introduce");
			g.protocol = r.i("SharedProtocol");
			g.owner = u.id;
			g.code = "TEAM-" + g.id + "-" + s.token().substring(0, 8);
			g.members.add(u.id);
			s.groups.put(g.id, g);
			return map("GroupId", g.id);
		}
		case "GroupDetail": {
			Group g = r.s("GroupId").isEmpty() ? byCode(s, r.s("RQCode")) : s.groups.get(r.s("GroupId"));
			if (g == null) throw new Fail(0, "No such team");
			List<Object> members = new ArrayList<Object>();
			for (String m : g.members) members.add(map("MemberId", m, "MemberName", s.name(s.users.get(m))));
			return map("GroupId", g.id, "GroupName", g.name, "GroupNum1", g.max, "GroupNum2", g.members.size(), "CreateName", s.name(s.users.get(g.owner)),
					"Introduce", g.intro, "SharedProtocol", g.protocol, "GroupMember", members);
		}
		case "AddGroup": {
			Group g = byCode(s, r.s("CodeUrl"));
			if (g == null) throw new Fail(0, "No such team");
			if (g.members.contains(u.id)) throw new Fail(0, "You are already in this team");
			if (g.members.size() >= g.max) throw new Fail(0, "This team is full");
			g.members.add(u.id);
			return null;
		}
		case "UpdateGroupInfo": {
			Group g = group(s, u, r, true);
			if (r.p.containsKey("GroupName")) g.name = r.need("GroupName", "Team name");
			if (r.p.containsKey("Description")) g.intro = r.s("Description");
			return null;
		}
		case "ExitGroup": {
			Group g = group(s, u, r, false);
			if (g.owner.equals(u.id)) throw new Fail(0, "The creator cannot leave the team; dissolve it instead");
			g.members.remove(u.id);
			return null;
		}
		case "DissolutionGroup":
			s.groups.remove(group(s, u, r, true).id);
			return null;
		case "RemoveGroup": {
			Group g = group(s, u, r, true);
			if (g.owner.equals(r.s("PersonId")) || !g.members.remove(r.s("PersonId"))) throw new Fail(0, "No such member");
			return null;
		}
		case "GroupPositon": {
			List<Object> out = new ArrayList<Object>();
			for (String m : group(s, u, r, false).members) {
				User mu = s.users.get(m);
				Dev d = s.reporter(s.defaultCar(mu));
				if (d == null) continue;
				Object[] p = s.position(d);
				boolean driving = Store.now() - (Long) p[0] < 15 * 60 && (Integer) p[4] != 2;
				out.add(map("MemberId", m, "NickName", s.name(mu), "EventId", s.event(d, p).get("EventId"), "SpeedStatus", driving ? 1 : 2,
						"EventTime", Store.timeOf((Long) p[0]), "Longitude", Store.coord(p[2]), "Latitude", Store.coord(p[1]), "Address", p[3]));
			}
			return out;
		}
		case "SysAppSec": {
			Map<String, Object> app = Store.obj(s.data.get("app"));
			return map("Version", str(app, "version"), "AppUrl", s.base + "/llc-webapp/files/" + str(app, "file"), "Expired", Store.num(app, "expired"));
		}
		case "LongRangeList":
			return shots(s, u, r);
		case "AddLongRange": {
			Dev d = s.devOf(u, r.s("Classify").isEmpty() ? "1001" : r.s("Classify"));
			String camera = r.s("CameraType").isEmpty() ? "1" : r.s("CameraType");
			if (Store.num(d.d, "2".equals(camera) ? "rear" : "front") == 0) throw new Fail(0, "This device has no such camera");
			if (!r.s("OldTaskToken").isEmpty()) removeTask(d, r.s("OldTaskToken"));
			String token = s.token();
			d.tasks.add(map("TaskToken", token, "UserToken", u.token, "TaskType", "2".equals(r.s("Type")) ? "002" : "001", "Status", "1001",
					"Progress", "0.0", "Reason", "", "CreateTime", Store.timeOf(Store.now()), "_start", Store.now(), "_user", u.id,
					"_camera", camera, "_definition", r.s("Definition").isEmpty() ? "2" : r.s("Definition"), "_duration", r.s("Duration")));
			return map("taskid", token);
		}
		case "UpdateRangeByState": {
			for (Dev d : myDevices(s, u)) {
				for (Iterator<Map<String, Object>> it = d.ranges.iterator(); it.hasNext();) {
					Map<String, Object> m = it.next();
					if (!r.s("RangeId").equals(m.get("RangeId"))) continue;
					if ("2".equals(r.s("State"))) it.remove();
					else m.put("State", "1".equals(r.s("State")) ? 1 : 0);
					return null;
				}
			}
			throw new Fail(0, "No such photo or video");
		}
		case "CancelTask":
			for (Dev d : myDevices(s, u)) if (removeTask(d, r.need("TaskToken", "TaskToken"))) return null;
			throw new Fail(0, "No such task");
		default:
			return Store.NONE;
		}
	}

	/** The reporting device of the current car: Code 1001 without a car, 1002 without a device (Data still an object). */
	static Dev reporter(Store s, User u) {
		Car c = s.defaultCar(u);
		if (c == null) throw new Fail(1001, "Please add a car first", map("List", new ArrayList<Object>()));
		Dev d = s.reporter(c);
		if (d == null) throw new Fail(1002, "No device is bound to this car", map("List", new ArrayList<Object>(), "CarType", carType(s, u)));
		return d;
	}

	static int carType(Store s, User u) { return s.defaultCar(u).owner.equals(u.id) ? 1 : 0; }

	static LocalDate date(String t) {
		try {
			return LocalDate.parse(t.trim());
		} catch (DateTimeParseException e) {
			throw new Fail(0, "Bad date: " + t);
		}
	}

	static Group byCode(Store s, String code) {
		for (Group g : s.groups.values()) if (!code.isEmpty() && code.contains(g.code)) return g;
		return null;
	}

	static Group group(Store s, User u, Req r, boolean owner) {
		Group g = s.groups.get(r.s("GroupId"));
		if (g == null || !g.members.contains(u.id)) throw new Fail(0, "No such team");
		if (owner && !g.owner.equals(u.id)) throw new Fail(0, "Only the creator can do this");
		return g;
	}

	static List<Dev> myDevices(Store s, User u) {
		List<Dev> out = new ArrayList<Dev>();
		for (Car c : s.carsOf(u)) for (String uuid : c.devs.values()) out.add(s.devs.get(uuid));
		return out;
	}

	static boolean removeTask(Dev d, String token) {
		for (Iterator<Map<String, Object>> it = d.tasks.iterator(); it.hasNext();) {
			if (token.equals(it.next().get("TaskToken"))) {
				it.remove();
				return true;
			}
		}
		return false;
	}

	/** Shot tasks move on with time: offline devices interrupt them, finished ones become records. */
	static void advance(Store s, Dev d) {
		long need = Long.getLong("llc.shot.seconds", 3);
		for (Iterator<Map<String, Object>> it = d.tasks.iterator(); it.hasNext();) {
			Map<String, Object> t = it.next();
			if ("3001".equals(t.get("Status"))) continue;
			if (!d.online()) {
				t.put("Status", "3001");
				t.put("Reason", "The device is offline");
				continue;
			}
			long gone = Store.now() - (Long) t.get("_start");
			t.put("Progress", Accounts.fmt(Math.min(0.9, (double) gone / need)));
			if (gone < need) continue;
			it.remove();
			d.ranges.add(0, record(s, Store.now(), "002".equals(t.get("TaskType")), (String) t.get("_definition"), (String) t.get("_camera"),
					s.position(s.reporter(s.cars.get(d.car))), t.get("TaskToken"), t.get("_duration"), t.get("CreateTime"), s.name(s.users.get((String) t.get("_user")))));
		}
	}

	/** A shot record taken at that time and place, with its small and full-size files. */
	static Map<String, Object> record(Store s, long at, boolean video, String def, String camera, Object[] p, Object task, Object duration, Object requested, String photographer) {
		String id = s.id("R");
		int scale = "1".equals(def) ? 1 : "3".equals(def) ? 4 : 2, color = "2".equals(camera) ? 0x2E9E5B : 0x3A7CEC;
		s.files.put("shot-" + id + "-s.png", Store.png(160, 90, color));
		if (video) s.files.put("shot-" + id + ".mp4", new byte[65536]);
		else s.files.put("shot-" + id + ".png", Store.png(320 * scale, 180 * scale, color));
		String url = s.base + "/llc-webapp/files/shot-" + id + (video ? ".mp4" : ".png");
		return map("AddTime", Store.timeOf(at), "Address", p[3], "Latitude", Store.coord(p[1]), "Longtitude", Store.coord(p[2]),
				"RangeId", id, "SmallUrl", s.base + "/llc-webapp/files/shot-" + id + "-s.png", "Url", url, "ShareUrl", Cars.shortLink(s, url),
				"State", 0, "Taskid", task, "Type", video ? 2 : 1, "Definition", def, "Duration", duration, "RequestTime", requested, "Photographer", photographer);
	}

	/** The earlier shots the data file gives a camera device, newest first: [days ago, "HH:mm", camera 1 front / 2 rear, type 1 photo / 2 video]. */
	static void seed(Store s, Dev d) {
		List<Object> home = Store.list(d.d.get("home"));
		for (Object o : Store.list(d.d.get("shots"))) {
			List<Object> e = Store.list(o);
			long at = Math.min(Store.now(), Store.today().minusDays(((Number) e.get(0)).longValue()).atTime(LocalTime.parse((String) e.get(1)))
					.atZone(ZoneId.systemDefault()).toEpochSecond());
			boolean video = ((Number) e.get(3)).intValue() == 2;
			d.ranges.add(record(s, at, video, "2", String.valueOf(((Number) e.get(2)).intValue()), new Object[] {at, home.get(0), home.get(1), home.get(2)},
					"", video ? "10" : "", Store.timeOf(at), ""));
		}
	}

	/** LongRangeList: records filtered by period or favourites, paged, with the unfinished tasks; the old fragments (Size 5) get a plain list. */
	static Object shots(Store s, User u, Req r) {
		Dev d = s.devOf(u, r.s("Classify").isEmpty() ? "1001" : r.s("Classify"));
		advance(s, d);
		String type = r.s("Type");
		boolean legacy = r.i("Size") == 5 && r.s("CommandType").isEmpty();
		LocalDate today = Store.today();
		List<Map<String, Object>> recs = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : d.ranges) {
			LocalDate day = LocalDate.parse(((String) m.get("AddTime")).substring(0, 10));
			boolean in = legacy ? type.equals(String.valueOf(m.get("Type")))
					: "1".equals(type) ? day.equals(today) : "2".equals(type) ? day.isAfter(today.minusDays(7))
					: "3".equals(type) ? day.isAfter(today.minusDays(30)) : "4".equals(type) ? Integer.valueOf(1).equals(m.get("State")) : true;
			if (in) recs.add(m);
		}
		int size = r.i("Size") > 0 ? r.i("Size") : 10, from = Math.max(0, r.i("PageNo") - 1) * size;
		List<Object> page = new ArrayList<Object>();
		for (Map<String, Object> m : recs.subList(Math.min(from, recs.size()), Math.min(from + size, recs.size())))
			page.add(legacy ? map("AddTime", m.get("AddTime"), "Address", m.get("Address"), "RangeId", m.get("RangeId"), "SmallUrl", m.get("SmallUrl"), "Url", m.get("Url")) : m);
		if (legacy) return page;
		List<Object> tasks = new ArrayList<Object>();
		for (Map<String, Object> t : d.tasks) {
			Map<String, Object> m = map();
			for (Map.Entry<String, Object> e : t.entrySet()) if (!e.getKey().startsWith("_")) m.put(e.getKey(), e.getValue());
			tasks.add(m);
		}
		return map("CarType", s.cars.get(d.car).owner.equals(u.id) ? 1 : 0, "Step", r.s("Step").isEmpty() ? null : r.s("Step"),
				"LongRanges", page.isEmpty() ? null : page, "UnfinishedTasks", tasks.isEmpty() ? null : tasks); // empty lists are left out
	}
}
