/*
 * STAND-IN, not the real thing: the stand-in server's jobs of one screen: the Hermes DDS settings
 * (LoadHermesInfo, UpdHermesInfo) and the Hermes serial number (GetHermesSN, SetHermesSN).
 */
package net.jaldanix.stubserver;

import java.util.Map;

public class HermesJobs {
	/** The Hermes DDS settings as LoadHermesInfo sends them (Pwd is the MD5). */
	public static Map<String, String> info;
	public static String sn;

	public static void register(StubServer s) {
		info = StubServer.rec("RoleID", "server01", "RoleType", "2", "RoleName", "Office", "Enabled", "1",
				"ExternalPort", "8000", "EnableStatic", "0", "Pwd", StubServer.md5("dds123"));
		sn = "SN-0001";
		s.jobs.put("LoadHermesInfo", r -> {
			StringBuilder sb = new StringBuilder("<UniMSG>");
			for (Map.Entry<String, String> e : info.entrySet())
				sb.append('<').append(e.getKey()).append('>').append(StubServer.esc(e.getValue())).append("</").append(e.getKey()).append('>');
			return sb.append("</UniMSG>").toString();
		});
		s.jobs.put("UpdHermesInfo", r -> {
			for (String k : info.keySet()) info.put(k, r.in(k));
			return StubServer.OK;
		});
		s.jobs.put("GetHermesSN", r -> "<UniMSG><SN>" + StubServer.esc(sn) + "</SN></UniMSG>");
		s.jobs.put("SetHermesSN", r -> {
			sn = r.get("SN");
			return StubServer.OK;
		});
	}
}
