/*
 * STAND-IN, not the real thing: the stand-in server's jobs that every screen rests on: login,
 * the camera list and its limit, the record paths (their free space is in RecordPathJobs), and
 * the camera hub's camera query.
 */
package net.jaldanix.stubserver;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoreJobs {

	public static void register(StubServer s) {
		s.jobs.put("Login", r -> {
			Map<String, String> u = s.findUser(r.in("UserID"));
			if (u == null || !u.get("Pwd").equals(r.in("Pwd"))) return StubServer.error("9801", "wrong ID or password");
			if (!s.paid) return StubServer.error("9805", "not paid");
			return StubServer.OK;
		});
		s.jobs.put("LoadVideo", r -> StubServer.records("Video", s.cameras));
		s.jobs.put("LoadMaxCount", r -> "<UniMSG><MaxVideo>" + s.maxVideo + "</MaxVideo></UniMSG>");
		s.jobs.put("LoadRecordPath", r -> StubServer.records("Line", s.recordPaths));
		s.hubActions.put("QueryCamera", q -> {
			JSONArray list = new JSONArray();
			for (Map<String, String> c : s.cameras) {
				String oid = c.get("OID");
				list.put(new JSONObject().put("DeviceOID", Integer.parseInt(oid))
						.put("CameraPort", Integer.parseInt(c.get("NetworkPort"))).put("CameraIP", c.get("NetworkIP"))
						.put("CameraAccount", c.get("DeviceAccount")).put("CameraPassword", c.get("DevicePassword"))
						.put("CameraName", c.get("DeviceName")).put("PushRTMP", s.pushRTMP.getOrDefault(oid, ""))
						.put("PushRTMP_HLS", "").put("RTMP", "rtmp://" + StubServer.IP + "/live/" + oid)
						.put("HLS", "http://" + StubServer.IP + ":" + StubServer.HUB_PORT + "/hls/" + oid + ".m3u8"));
			}
			return new JSONObject().put("Camera", list).toString();
		});
	}
}
