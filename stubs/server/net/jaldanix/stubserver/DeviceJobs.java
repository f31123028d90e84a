/*
 * STAND-IN, not the real thing: the stand-in server's jobs of the devices screen: a camera's name
 * and recording changed, a camera or a whole device deleted, and the camera hub's relink.
 */
package net.jaldanix.stubserver;

import java.util.Map;

import org.json.JSONObject;

public class DeviceJobs {

	/** The fields of a camera that UpdateVideo sets. */
	private static final String[] UPDATED = { "DeviceName", "DevicePort", "DeviceNode", "DeviceKey", "SchdRecordMethod",
		"StreamXML" };

	public static void register(StubServer s) {
		s.jobs.put("UpdateVideo", r -> {
			for (Map<String, String> c : s.cameras) {
				if (c.get("OID").equals(r.in("OID")) && c.get("DeviceOID").equals(r.in("DeviceOID"))) {
					for (String f : UPDATED) c.put(f, r.in(f));
					return StubServer.OK;
				}
			}
			return StubServer.error("9101", "no such camera");
		});
		// a whole device goes with every camera of it
		s.jobs.put("DeleteDevice", r -> s.cameras.removeIf(c -> c.get("DeviceOID").equals(r.in("OID")))
				? StubServer.OK : StubServer.error("9102", "no such device"));
		s.jobs.put("DeleteVideo", r -> s.cameras.removeIf(c -> c.get("OID").equals(r.in("DeviceDetailOID"))
				&& c.get("DevicePort").equals(r.in("DevicePort")) && c.get("DeviceNode").equals(r.in("DeviceNode")))
				? StubServer.OK : StubServer.error("9103", "no such camera"));
		// the hub links its cameras again; it runs on the server's box, whose MAC discovery reports
		s.hubActions.put("RelinkConfig", q -> new JSONObject().put("success", true)
				.put("DeviceOID", s.cameras.isEmpty() ? 0 : Integer.parseInt(s.cameras.get(0).get("OID")))
				.put("CamHubMAC", "00:11:22:33:44:55").toString());
	}
}
