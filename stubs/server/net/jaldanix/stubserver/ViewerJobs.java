/*
 * STAND-IN, not the real thing: the stand-in server's jobs of the live view: its IO points (DI and
 * DO), switching a DO, and the PTZ commands it got for its cameras.
 */
package net.jaldanix.stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewerJobs {
	public static final String DI = "2", DO = "3";
	/** The IO points, as LoadIO sends them. */
	public static final List<Map<String, String>> io = new ArrayList<>();
	/** DO state ("1" on, "0" off) per IO OID. */
	public static final Map<String, String> doState = new HashMap<>();
	/** PTZ commands received, oldest first: NodeKey Command Degree DevicePassword. */
	public static final List<Map<String, String>> ptz = new ArrayList<>();

	public static void register(StubServer s) {
		io.clear();
		io.add(io("21", "1", DI, "Door contact"));
		io.add(io("22", "1", DO, "Siren"));
		io.add(io("23", "2", DI, "Motion sensor"));
		io.add(io("24", "2", DO, "Gate light"));
		doState.clear();
		for (Map<String, String> p : io) if (p.get("DevicePort").equals(DO)) doState.put(p.get("OID"), "0");
		ptz.clear();

		s.jobs.put("LoadIO", r -> StubServer.records("IO", io));
		s.jobs.put("SetDO", r -> {
			String oid = r.get("NodeKey"), onOff = r.get("OnOff");
			for (Map<String, String> p : io)
				if (p.get("OID").equals(oid) && p.get("DevicePort").equals(DO) && p.get("DeviceOID").equals(r.get("ParentKey"))
						&& (onOff.equals("1") || onOff.equals("0"))) {
					doState.put(oid, onOff);
					return StubServer.OK;
				}
			return StubServer.error("9101", "no such DO");
		});
		s.jobs.put("ExecParameter", r -> {
			for (Map<String, String> c : s.cameras)
				if (c.get("OID").equals(r.in("NodeKey"))) {
					ptz.add(StubServer.rec("NodeKey", r.in("NodeKey"), "Command", r.in("Command"), "Degree", r.in("Degree"),
							"DevicePassword", r.in("DevicePassword")));
					return StubServer.OK;
				}
			return StubServer.error("9102", "no such camera");
		});
	}

	private static Map<String, String> io(String oid, String deviceOid, String port, String name) {
		return StubServer.rec("NetworkIP", "127.0.0." + (10 + Integer.parseInt(deviceOid)), "NetworkPort", "80",
				"DeviceAccount", "admin", "DevicePassword", "cam", "DeviceLib", "ONVIF", "ServiceID", "I", "OID", oid,
				"DeviceOID", deviceOid, "DeviceName", name, "DevicePort", port, "DeviceNode", "1", "DeviceKey", "100",
				"ParentDeviceKey", "");
	}
}
