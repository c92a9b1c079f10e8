// Stand-in for the car-service backend: cars, shares, violations, fuel prices, devices and the commands sent to them.
package server;

import server.Store.Car;
import server.Store.Dev;
import server.Store.Fail;
import server.Store.Req;
import server.Store.User;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static server.Store.map;
import static server.Store.str;

class Cars {
	static final List<String> FIELDS = Arrays.asList("BrandId", "BrandName", "SeriesId", "SeriesName", "ModelsId", "ModelsName", "PlateNumber",
			"FrameNumber", "EngineNumber", "Transmission", "Fuelgrade", "CarNickname", "CarModels", "CarRemarks");
	static final String DEFAULT_DEVICE_PASSWORD = "000000";

	static Object handle(Store s, String n, Req r) {
		User u = r.u;
		switch (n) {
		case "AddPrimaryCar": {
			String plate = r.need("PlateNumber", "Plate number");
			for (Car c : s.cars.values()) if (plate.equalsIgnoreCase(c.f.get("PlateNumber"))) throw new Fail(0, "This plate number is already registered");
			Car c = newCar(s, u);
			for (String k : FIELDS) if (r.p.containsKey(k)) c.f.put(k, r.s(k));
			names(c, r);
			return map("PersonId", u.id, "CarId", c.id);
		}
		case "UpdatePrimaryCar": {
			Car c = s.myCar(u, r.need("CarId", "CarId"));
			for (String k : FIELDS) {
				if (!r.p.containsKey(k)) continue;
				if (!c.owner.equals(u.id) && !k.equals("CarNickname") && !k.equals("CarRemarks")) throw new Fail(0, "Only the owner can change this car");
				c.f.put(k, r.s(k));
			}
			names(c, r);
			return null;
		}
		case "UpdateDefaultCar":
			u.defaultCar = s.myCar(u, r.need("CarId", "CarId")).id;
			return null;
		case "HomePage": {
			Car c = s.defaultCar(u);
			List<Object> all = new ArrayList<Object>();
			for (Car k : s.carsOf(u))
				all.add(map("Type", k.owner.equals(u.id) ? 1 : 0, "CarId", k.id, "CarNickname", k.f.get("CarNickname"),
						"PlateNumber", k.f.get("PlateNumber"), "IsDefault", k == c ? 1 : 0));
			return map("NickName", u.nick, "UserImage", u.image, "IsBandHSJ", c == null ? "" : Store.nz(c.devs.get("1001")),
					"IsBandODB", c == null ? "" : Store.nz(c.devs.get("2001")), "PrimaryCar", c == null ? map("CarId", null) : primary(s, u, c), "SecondaryCar", all);
		}
		case "QueryCar": {
			Map<String, Object> models = Store.obj(s.data.get("models"));
			Map<String, Object> m = Store.obj(models.containsKey(r.s("ModelsId")) ? models.get(r.s("ModelsId")) : models.get("default"));
			return map("Fuelgrade", m.get("Fuelgrade"), "Transmission", m.get("Transmission"));
		}
		case "AddSecondaryCar": {
			Car c = s.cars.get(r.need("QRCode", "Car code"));
			if (c == null || (!r.s("PersonId").isEmpty() && !r.s("PersonId").equals(c.owner))) throw new Fail(0, "No such car");
			if (c.owner.equals(u.id)) throw new Fail(0, "This is your own car");
			if (c.followers.contains(u.id)) throw new Fail(0, "You already follow this car");
			c.followers.add(u.id);
			if (s.defaultCar(u) == null) u.defaultCar = c.id;
			s.message(s.users.get(c.owner), "0", 3, map("text", s.name(u) + " now follows your car " + str(c.f, "PlateNumber") + "."));
			return null;
		}
		case "CancelShare": {
			Car c = s.myCar(u, r.need("CarId", "CarId"));
			String person = r.need("PersonId", "PersonId");
			if (!c.owner.equals(u.id) && !person.equals(u.id)) throw new Fail(0, "Only the owner can cancel another user's share");
			if (!c.followers.remove(person)) throw new Fail(0, "This car is not shared with that user");
			return null;
		}
		case "RelieveCars": {
			Car c = s.myCar(u, r.need("CarId", "CarId"));
			if (!c.owner.equals(u.id)) throw new Fail(0, "Only the owner can remove this car");
			if (!r.s("Phone").equals(u.phone)) throw new Fail(0, "This is not your phone number");
			Accounts.useCode(s, u.phone, 8006, r.s("Code"));
			for (String uuid : new ArrayList<String>(c.devs.values())) release(s.devs.get(uuid), c);
			s.cars.remove(c.id);
			return null;
		}
		case "PeccancyList": {
			List<Object> out = new ArrayList<Object>();
			Car c = s.defaultCar(u);
			for (Map<String, Object> p : peccancies(s, c)) {
				Map<String, Object> m = map("PeccancyState", state(c, p));
				for (String k : Arrays.asList("PeccancyId", "Latitude", "Longitude", "PeccancyEvent", "PeccancyTime", "Fined", "DeductionScore", "PeccancyAdd", "Mechanism"))
					m.put(k, p.get(k));
				out.add(m);
			}
			return out;
		}
		case "UpdatePeccancy": {
			Car c = s.defaultCar(u);
			for (Map<String, Object> p : peccancies(s, c)) {
				if (!str(p, "PeccancyId").equals(r.s("PeccancyId"))) continue;
				if (r.i("PeccancyState") != 1 && r.i("PeccancyState") != 2) throw new Fail(0, "No such state");
				c.pecc.put(r.s("PeccancyId"), r.i("PeccancyState"));
				return null;
			}
			throw new Fail(0, "No such violation");
		}
		case "SelectOilCity": {
			Map<String, Object> oil = Store.obj(s.data.get("oil"));
			String prov = r.s("Province").replaceAll("(省|市|自治区)$", "");
			if (!oil.containsKey(prov) || prov.equals("UpdateTime")) throw new Fail(0, "No fuel prices for this province");
			Map<String, Object> m = map("UpdateTime", oil.get("UpdateTime"));
			m.putAll(Store.obj(oil.get(prov)));
			return m;
		}
		case "BindingEquipment":
			return bind(s, u, r);
		case "SelectEqsByUserId": {
			Map<String, Object> out = map();
			Car c = s.defaultCar(u);
			if (c != null)
				for (String uuid : c.devs.values()) {
					Dev d = s.devs.get(uuid);
					out.put(d.classify, map("uuid", d.uuid, "front", Store.num(d.d, "front"), "rear", Store.num(d.d, "rear")));
				}
			return out;
		}
		case "EquipmentInfo": {
			Dev d = s.devs.get(r.s("EquipmentId"));
			if (d == null || d.car == null || !s.carsOf(u).contains(s.cars.get(d.car))) throw new Fail(0, "No such device");
			return map("EquipmentId", d.uuid, "EquipmentType", str(d.d, "type"), "EquipmentVersion", str(d.d, "version"),
					"BandingRole", s.cars.get(d.car).owner.equals(u.id) ? "Owner" : "Follower", "BandingTime", d.bound,
					"SystemVersion", str(d.d, "system"), "Password", password(d), "LeaveTime", "", "PassType", d.password.isEmpty() ? 0 : 1,
					"OnlineStat", d.online() ? 1 : 0);
		}
		case "ReleaseBound": {
			Car c = s.myCar(u, r.need("CarId", "CarId"));
			Dev d = s.devs.get(r.s("EquipmentId"));
			if (!c.owner.equals(u.id)) throw new Fail(0, "Only the owner can unbind devices");
			if (d == null || !c.id.equals(d.car)) throw new Fail(0, "This device is not bound to this car");
			release(d, c);
			return null;
		}
		case "UpdateDevicePassword": {
			Dev d = s.devs.get(r.s("DeviceId"));
			if (d == null || d.car == null || !s.cars.get(d.car).owner.equals(u.id)) throw new Fail(0, "No such device");
			if (!password(d).equals(r.s("OldPassword"))) throw new Fail(0, "Wrong device password");
			String p = r.s("NewPassword");
			if (r.p.containsKey("NewPassword") && (p.length() != 6 || p.equals(password(d)))) throw new Fail(0, "The new password needs 6 characters and must differ from the old one");
			d.password = p;
			return null;
		}
		case "CheckCar": {
			Dev d = s.devOf(u, "2001");
			Map<String, Object> o = Store.obj(d.d.get("obd"));
			String cool = ok(o, "Coolant", 70, 105), bat = ok(o, "Battery", 11.8, 14.8), thr = ok(o, "Throttle", 0, 25);
			String eng = Store.list(d.d.get("faults")).isEmpty() ? "1" : "0";
			int bad = (cool + bat + thr + eng).replace("1", "").length();
			return map("Coolant", o.get("Coolant"), "CoolantStatus", cool, "Battery", o.get("Battery"), "BatteryStatus", bat, "Throttle", o.get("Throttle"),
					"ThrottleStatus", thr, "Engine", o.get("Engine"), "EngineStatus", eng, "Oil", o.get("Oil"), "Mileage", o.get("Mileage"),
					"Result", bad == 0 ? "All 4 systems are normal" : bad + " of 4 systems need attention");
		}
		case "CheckReport": {
			Dev d = s.devOf(u, "2001");
			Car c = s.cars.get(d.car);
			String type = (str(c.f, "BrandName") + " " + str(c.f, "SeriesName") + " " + str(c.f, "ModelsName")).trim();
			return map("CarType", type.isEmpty() ? str(c.f, "PlateNumber") : type, "VehicleFaults", d.d.get("faults"));
		}
		case "GetControlStatus": {
			Dev d = s.devOf(u, "2001");
			List<Integer> st = new ArrayList<Integer>(Arrays.asList(d.last));
			if (d.doors != d.last) st.add(d.doors);
			if (d.windows != d.last) st.add(d.windows);
			return map("Status", st);
		}
		case "ControlCar": {
			Dev d = online(s.devOf(u, "2001"));
			int t = r.i("Type");
			if (t < 1 || t > 5) throw new Fail(0, "No such command");
			if (t <= 2) d.doors = t;
			else if (t <= 4) d.windows = t;
			d.last = t;
			return null;
		}
		case "GetCurrentLocation": {
			Dev d = s.devOf(u, r.s("Classify"));
			Object[] p = s.position(s.reporter(s.cars.get(d.car)));
			return map("Latitude", Store.coord(p[1]), "Longitude", Store.coord(p[2]));
		}
		case "NavigationInstruction": {
			Dev d = online(s.devOf(u, r.s("Classify")));
			r.need("Latitude", "Destination");
			d.dest = map("Address", r.s("DetailAddress"), "Latitude", r.s("Latitude"), "Longitude", r.s("Longitude"), "From", r.s("StartAddress"));
			return null;
		}
		case "GetAntiStatus":
			return map("Status", s.devOf(u, r.s("Classify")).anti);
		case "SetAntiTheft": {
			Dev d = online(s.devOf(u, r.s("Classify")));
			if (r.i("Status") != 1 && r.i("Status") != 2) throw new Fail(0, "No such status");
			d.anti = r.i("Status");
			return null;
		}
		case "BorrowFriends": {
			Dev d = s.devOf(u, r.s("Classify"));
			Object[] p = s.position(s.reporter(s.cars.get(d.car)));
			return map("DeviceId", d.uuid, "Latitude", Store.coord(p[1]), "Longitude", Store.coord(p[2]), "TaskId", s.id("T"));
		}
		case "weixin/GetShortLink": {
			Dev d = s.devOf(u, r.s("Classify"));
			Object[] p = s.position(s.reporter(s.cars.get(d.car)));
			return map("ShortLink", shortLink(s, s.base + "/llc-webapp/page/position?DeviceId=" + d.uuid + "&Latitude=" + Store.coord(p[1]) + "&Longitude=" + Store.coord(p[2])));
		}
		case "weixin/ReturnShortLink":
			return map("ShortLink", shortLink(s, r.need("url", "url")));
		default:
			return Store.NONE;
		}
	}

	static Car newCar(Store s, User u) {
		Car c = new Car();
		c.id = s.id("llc"); // share codes are the CarId and must hold "llc"
		c.owner = u.id;
		c.created = Store.now();
		s.cars.put(c.id, c);
		if (s.defaultCar(u) == null || !s.defaultCar(u).owner.equals(u.id)) u.defaultCar = c.id;
		return c;
	}

	static Map<String, String> okl;

	/** Brand, series and model sent by id alone get their names from the app's car database (okl.sql). */
	static synchronized void names(Car c, Req r) {
		if (okl == null) {
			okl = new HashMap<String, String>();
			try {
				Matcher m = Pattern.compile("\\('([^']*)', '[^']*', '([^']*)'\\)").matcher(
						new String(Files.readAllBytes(Paths.get("src/main/sql/okl.sql")), StandardCharsets.UTF_8));
				while (m.find()) okl.put(m.group(1), m.group(2));
			} catch (IOException e) {
				// no names without the file
			}
		}
		for (String k : Arrays.asList("Brand", "Series", "Models"))
			if (r.p.containsKey(k + "Id") && !r.p.containsKey(k + "Name") && okl.containsKey(r.s(k + "Id"))) c.f.put(k + "Name", okl.get(r.s(k + "Id")));
	}

	static Map<String, Object> primary(Store s, User u, Car c) {
		Map<String, Object> m = map("CarId", c.id);
		for (String k : FIELDS) m.put(k, c.f.get(k));
		m.put("CreateTime", Store.timeOf(c.created));
		m.put("Type", c.owner.equals(u.id) ? 1 : 0);
		List<Object> shares = new ArrayList<Object>(), eqs = new ArrayList<Object>(), ill = new ArrayList<Object>();
		for (String f : c.followers) shares.add(map("PersonId", f, "PersonName", s.name(s.users.get(f))));
		for (Map.Entry<String, String> e : c.devs.entrySet()) eqs.add(map("EquipmentId", e.getValue(), "Classify", e.getKey(), "Type", 1));
		for (Map<String, Object> p : peccancies(s, c))
			if (state(c, p) != 2)
				ill.add(map("Latitude", p.get("Latitude"), "Longitude", p.get("Longitude"), "PeccancyEvent", p.get("PeccancyEvent"),
						"Fined", p.get("Fined"), "DeductionScore", p.get("DeductionScore"), "PeccancyState", state(c, p)));
		m.put("ShareList", shares);
		m.put("EquipmentArray", eqs);
		m.put("IllegalArray", ill);
		return m;
	}

	/** The violations the traffic office reports for the car's plate, deleted ones left out. */
	static List<Map<String, Object>> peccancies(Store s, Car c) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		if (c == null) return out;
		String plate = str(c.f, "PlateNumber").replace(" ", "");
		for (Map<String, Object> p : Store.maps(s.data.get("peccancies")))
			if (!plate.isEmpty() && plate.equalsIgnoreCase(str(p, "plate")) && state(c, p) != 2) out.add(p);
		return out;
	}

	static int state(Car c, Map<String, Object> p) {
		Integer v = c.pecc.get(str(p, "PeccancyId"));
		return v == null ? 0 : v;
	}

	static Object bind(Store s, User u, Req r) {
		String qr = r.need("QRCode", "Device code");
		Dev d = null;
		for (Dev k : s.devs.values()) if (qr.equals(str(k.d, "qr")) || qr.contains(k.uuid)) d = k;
		if (d == null) throw new Fail(0, "This code is not a device code");
		Car c = null;
		if (!r.s("CarId").isEmpty()) c = s.myCar(u, r.s("CarId"));
		else if (s.defaultCar(u) != null && s.defaultCar(u).owner.equals(u.id)) c = s.defaultCar(u);
		else for (Car k : s.carsOf(u)) if (c == null && k.owner.equals(u.id)) c = k;
		if (c != null && !c.owner.equals(u.id)) throw new Fail(0, "Only the owner can bind devices to this car");
		if (d.car != null) throw new Fail(0, c != null && d.car.equals(c.id) ? "This device is already bound to this car" : "This device is bound to another car");
		if (c != null && c.devs.containsKey(d.classify)) throw new Fail(0, "This car already has a device of this kind");
		if (!d.password.isEmpty() && !d.password.equals(r.s("Password")))
			throw new Fail(5, r.s("Password").isEmpty() ? "Please enter the device password" : "Wrong device password");
		if (c == null) c = newCar(s, u);
		d.car = c.id;
		d.bound = Store.timeOf(Store.now());
		c.devs.put(d.classify, d.uuid);
		s.message(u, "0", 3, map("text", "Device " + d.uuid + " is now bound to your car " + str(c.f, "PlateNumber") + "."));
		return null;
	}

	static void release(Dev d, Car c) {
		c.devs.remove(d.classify);
		d.car = null;
		d.ranges.clear();
		d.tasks.clear();
		d.dest = null;
	}

	static String password(Dev d) { return d.password.isEmpty() ? DEFAULT_DEVICE_PASSWORD : d.password; }

	static Dev online(Dev d) {
		if (!d.online()) throw new Fail(0, "The device is offline");
		return d;
	}

	static String ok(Map<String, Object> o, String k, double min, double max) {
		try {
			double v = Double.parseDouble(str(o, k));
			return v >= min && v <= max ? "1" : "0";
		} catch (NumberFormatException e) {
			return "0";
		}
	}

	static String shortLink(Store s, String url) {
		String key = Integer.toString(Math.abs(url.hashCode()), 36);
		s.links.put(key, url);
		return s.base + "/s/" + key;
	}
}
