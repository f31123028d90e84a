/*
 * STAND-IN, not the real thing: the stand-in server's jobs of the YouTube live screens: the camera
 * hub's PushRTMP (the URL a camera pushes its stream to; an empty URL stops it), and the start of
 * the Google stand-in (GoogleStandIn) the YouTube screens talk to.
 */
package net.jaldanix.stubserver;

import java.util.Map;

import org.json.JSONObject;

public class YouTubeJobs {

	public static void register(StubServer s) {
		s.hubActions.put("PushRTMP", q -> {
			String oid = q.getOrDefault("DeviceOID", "");
			boolean known = false;
			for (Map<String, String> c : s.cameras) known |= c.get("OID").equals(oid);
			if (!known) return new JSONObject().put("success", false).toString();
			String url = q.getOrDefault("URL", "");
			if (url.isEmpty()) s.pushRTMP.remove(oid);
			else s.pushRTMP.put(oid, url);
			return new JSONObject().put("success", true).put("DeviceOID", Integer.parseInt(oid))
					.put("CamHubMAC", "00:11:22:33:44:66").toString();
		});
		GoogleStandIn.reset(s);
	}
}
