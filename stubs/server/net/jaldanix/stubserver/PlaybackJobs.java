/*
 * STAND-IN, not the real thing: the stand-in server's jobs of the playback screen. It keeps the
 * recordings of each camera and answers LoadAllRecording, LoadAlarmRecording and
 * LoadSchdRecording with those of the asked cameras and type that overlap the time window, ordered
 * by start, a page at a time.
 */
package net.jaldanix.stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class PlaybackJobs {
	public static final String ALARM = "Alarm", SCHEDULE = "Schedule";

	public static void register(StubServer s) {
		List<Map<String, String>> recs = new ArrayList<>();
		// 2026/03/14: camera 11 records 10 minutes each hour 08-19 and three alarms, camera 12 each
		// hour 10-15 and two alarms: 23 in all
		for (int h = 8; h < 20; h++) recs.add(recording("11", "2026/03/14", h, 0, 600, SCHEDULE, "62914560"));
		for (int h : new int[] { 9, 12, 15 }) recs.add(recording("11", "2026/03/14", h, 30, 60, ALARM, "6291456"));
		for (int h = 10; h < 16; h++) recs.add(recording("12", "2026/03/14", h, 0, 600, SCHEDULE, "62914560"));
		for (int h : new int[] { 11, 14 }) recs.add(recording("12", "2026/03/14", h, 30, 60, ALARM, "6291456"));
		// 2026/03/15: one recording that holds nothing
		recs.add(recording("11", "2026/03/15", 8, 0, 600, SCHEDULE, "0"));
		recs.sort(Comparator.comparing((Map<String, String> r) -> r.get("StartTime")).thenComparing(r -> r.get("DeviceDetailOID")));

		search(s, recs, "LoadAllRecording", null);
		search(s, recs, "LoadAlarmRecording", ALARM);
		search(s, recs, "LoadSchdRecording", SCHEDULE);
	}

	private static Map<String, String> recording(String oid, String day, int hour, int minute, int seconds, String type, String size) {
		String start = String.format("%s %02d:%02d:00", day, hour, minute);
		int end = hour * 3600 + minute * 60 + seconds;
		return StubServer.rec("DeviceDetailOID", oid, "VideoFileName", String.format("%s_%s%02d%02d00.avi", oid, day.replace("/", ""), hour, minute),
				"StartTime", start, "EndTime", String.format("%s %02d:%02d:%02d", day, end / 3600, end / 60 % 60, end % 60),
				"VideoFileSize", size, "Type", type);
	}

	private static void search(StubServer s, List<Map<String, String>> recs, String command, String type) {
		s.jobs.put(command, r -> {
			// times of the form yyyy/MM/dd HH:mm:ss compare as text
			String from = r.in("StartTime"), to = r.in("EndTime");
			List<String> oids = List.of(r.in("DeviceDetailOID").split(","));
			int top = r.in("TopCount").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(r.in("TopCount"));
			List<Map<String, String>> found = new ArrayList<>();
			for (Map<String, String> rec : recs)
				if (found.size() < top && oids.contains(rec.get("DeviceDetailOID")) && (type == null || type.equals(rec.get("Type")))
						&& rec.get("StartTime").compareTo(to) <= 0 && rec.get("EndTime").compareTo(from) >= 0)
					found.add(rec);
			int size = r.in("PageSize").isEmpty() ? 10 : Integer.parseInt(r.in("PageSize"));
			int page = r.in("PageNo").isEmpty() ? 1 : Integer.parseInt(r.in("PageNo"));
			StringBuilder sb = new StringBuilder("<UniMSG><PageNo>" + page + "</PageNo><PageCount>" + (found.size() + size - 1) / size
					+ "</PageCount><SearchResult>");
			for (Map<String, String> rec : found.subList(Math.min((page - 1) * size, found.size()), Math.min(page * size, found.size()))) {
				sb.append("<Record>");
				for (String f : new String[] { "VideoFileName", "StartTime", "EndTime", "VideoFileSize", "Type" })
					sb.append('<').append(f).append('>').append(StubServer.esc(rec.get(f))).append("</").append(f).append('>');
				sb.append("</Record>");
			}
			return sb.append("</SearchResult></UniMSG>").toString();
		});
	}
}
