/*
 * STAND-IN, not the real thing: the stand-in server's file jobs of the record path screen: a small
 * folder tree under the drive roots of StubServer.drives, their free space, and the record paths.
 */
package net.jaldanix.stubserver;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class RecordPathJobs {

	/** The folders below the drive roots, as full paths ("/" or "\" between the names). */
	public static final Set<String> folders = new TreeSet<>();

	public static void register(StubServer s) {
		folders.clear();
		folders.add("/storage/ext/Backup");
		folders.add("/storage/ext/Record");
		folders.add("/storage/ext/Record/Cam1");

		s.jobs.put("AvailableFreeSpace", r -> {
			String drive = drive(s, r.in("Path"));
			if (drive == null) return StubServer.OK;
			return "<UniMSG><AvailableFreeSpace>" + s.drives.get(drive) + "</AvailableFreeSpace></UniMSG>";
		});
		s.jobs.put("GetDrivers", r -> {
			StringBuilder sb = new StringBuilder("<UniMSG>");
			for (String d : s.drives.keySet()) sb.append("<Driver>").append(StubServer.esc(d)).append("</Driver>");
			return sb.append("</UniMSG>").toString();
		});
		s.jobs.put("DirectoryInfo", r -> {
			String path = r.in("Path");
			if (drive(s, path) == null) return StubServer.error("9401", "no such folder");
			StringBuilder sb = new StringBuilder("<UniMSG>");
			for (String f : folders)
				if (name(path, f) != null) sb.append("<Directory>").append(StubServer.esc(name(path, f))).append("</Directory>");
			return sb.append("</UniMSG>").toString();
		});
		s.jobs.put("DirectoryExist", r -> "<UniMSG><DirectoryExist>" + (drive(s, r.in("Path")) != null ? 1 : 0)
				+ "</DirectoryExist></UniMSG>");
		s.jobs.put("CreateDirectory", r -> {
			String path = r.in("Path");
			if (drive(s, path) != null) return StubServer.error("9402", "the folder exists");
			boolean parent = false;
			for (String p : s.drives.keySet()) parent |= name(p, path) != null;
			for (String p : folders) parent |= name(p, path) != null;
			if (!parent) return StubServer.error("9403", "no parent folder");
			folders.add(path);
			return "<UniMSG><CreateDirectory>Success</CreateDirectory></UniMSG>";
		});
		s.jobs.put("UpdateRecordPath", r -> {
			for (Map<String, String> p : s.recordPaths) {
				if (!p.get("OID").equals(r.in("OID"))) continue;
				for (String k : new String[] { "RecordPath", "AllocateSize", "RecycleType" }) p.put(k, r.in(k));
				return "<UniMSG><RowAffects>1</RowAffects></UniMSG>";
			}
			return StubServer.error("9404", "no record path " + r.in("OID"));
		});
	}

	/** The drive root holding path when path is a drive root or a folder of the tree, else null. */
	private static String drive(StubServer s, String path) {
		for (String d : s.drives.keySet())
			if (path.equals(d) || folders.contains(path) && path.startsWith(d)) return d;
		return null;
	}

	/** The name of folder f when it lies right inside parent, else null. */
	private static String name(String parent, String f) {
		if (!f.startsWith(parent) || f.length() == parent.length()) return null;
		String rest = f.substring(parent.length());
		if (!parent.endsWith("/") && !parent.endsWith("\\")) {
			if (rest.charAt(0) != '/' && rest.charAt(0) != '\\') return null;
			rest = rest.substring(1);
		}
		return rest.isEmpty() || rest.contains("/") || rest.contains("\\") ? null : rest;
	}
}
