/*
 * STAND-IN, not the real thing: the stand-in server's jobs of the users screen: the user list,
 * a user's cameras (every user may see every camera here) and the change of a user's ID and
 * password.
 */
package net.jaldanix.stubserver;

import java.util.Map;

public class UserJobs {

	public static void register(StubServer s) {
		s.jobs.put("LoadUserList", r -> StubServer.records("User", s.users));
		s.jobs.put("LoadUserDevice", r -> {
			if (findOID(s, r.in("UserOID")) == null) return StubServer.error("9101", "no such user");
			StringBuilder sb = new StringBuilder("<UniMSG>");
			for (Map<String, String> c : s.cameras)
				sb.append("<UserDevice><DeviceOID>").append(c.get("DeviceOID")).append("</DeviceOID><DeviceName>")
						.append(c.get("DeviceName").replaceAll("[&<>]", "")).append("</DeviceName></UserDevice>");
			return sb.append("</UniMSG>").toString();
		});
		s.jobs.put("UpdateUser", r -> {
			Map<String, String> u = findOID(s, r.in("OID"));
			Map<String, String> holder = s.findUser(r.in("UserID"));
			if (u == null) return StubServer.error("9101", "no such user");
			if (r.in("UserID").isEmpty() || holder != null && holder != u) return StubServer.error("9102", "ID blank or taken");
			u.put("UserID", r.in("UserID"));
			u.put("FullName", r.in("FullName"));
			u.put("Pwd", r.in("Pwd"));
			return StubServer.OK;
		});
	}

	private static Map<String, String> findOID(StubServer s, String oid) {
		for (Map<String, String> u : s.users) if (u.get("OID").equals(oid)) return u;
		return null;
	}
}
