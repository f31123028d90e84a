/*
 * STAND-IN, not the real thing: the video server the app manages (it commands cameras, so it
 * can't be had here). It keeps a small state in memory and answers each request from it, on
 * 127.0.0.1 only: UDP discovery (9300), UniMSG over TCP (8000) and the camera hub's HTTP (8888).
 * Each area of the protocol adds its jobs through register() in a class of its own.
 */
package net.jaldanix.stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class StubServer {
	public static final String IP = "127.0.0.1";
	public static final int PORT = 8000, DISCOVERY_PORT = 9300, HUB_PORT = 8888;
	public static final String OK = "<UniMSG></UniMSG>";

	/** One job of the protocol: answers a parsed request. */
	public interface Job { String run(Request r) throws Exception; }
	/** One camera-hub action: answers the query parameters with a JSON body, or null for 400. */
	public interface HubAction { String run(Map<String, String> query) throws Exception; }

	private static StubServer s_Server;
	public final Map<String, Job> jobs = new HashMap<>();
	public final Map<String, HubAction> hubActions = new HashMap<>();
	private final Map<String, Boolean> lastJobOk = new HashMap<>();

	// state
	public String name;
	public boolean paid;
	public boolean answerDiscovery;
	/** The port discovery reports. */
	public int reportedPort;
	public int maxVideo;
	public final List<Map<String, String>> users = new ArrayList<>();
	public final List<Map<String, String>> cameras = new ArrayList<>();
	public final List<Map<String, String>> recordPaths = new ArrayList<>();
	/** Free bytes per drive root. */
	public final Map<String, Long> drives = new LinkedHashMap<>();
	/** Camera-hub push URL per DeviceOID. */
	public final Map<String, String> pushRTMP = new HashMap<>();
	/** Requests seen, newest last. */
	public final List<Request> log = new ArrayList<>();

	/** The running server, started on first use; reset() gives a fresh state. */
	public static synchronized StubServer get() throws Exception {
		if (s_Server == null) {
			s_Server = new StubServer();
			s_Server.start();
		}
		s_Server.reset();
		return s_Server;
	}

	public synchronized void reset() {
		name = "VideoServer";
		paid = false;
		answerDiscovery = true;
		reportedPort = PORT;
		maxVideo = 4;
		lastJobOk.clear();
		log.clear();
		users.clear();
		users.add(user("1", "admin", "admin123", "1"));
		users.add(user("2", "guard", "guard123", "2"));
		cameras.clear();
		cameras.add(camera("11", "1", "1", "Front Door", "127.0.0.11"));
		cameras.add(camera("12", "2", "2", "Garage", "127.0.0.12"));
		recordPaths.clear();
		recordPaths.add(rec("AllocateSize", "100", "OID", "1", "RecordPath", "/storage/ext/Record", "RecycleType", "1",
				"Remark", "", "TruncateSize", "1"));
		drives.clear();
		drives.put("/storage/ext", 500L << 30);
		pushRTMP.clear();
		for (Class<?> area : AREAS) {
			try {
				area.getMethod("register", StubServer.class).invoke(null, this);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The classes that add the jobs of each area; each has static register(StubServer). */
	private static final Class<?>[] AREAS = { CoreJobs.class, UserJobs.class, DeviceJobs.class, CameraSearchJobs.class,
		RecordPathJobs.class, HermesJobs.class, ViewerJobs.class, PlaybackJobs.class, YouTubeJobs.class };

	public void markPaid() { paid = true; }

	public static Map<String, String> rec(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return m;
	}

	private static Map<String, String> user(String oid, String id, String pwd, String group) {
		return rec("AccessDevice", "", "AccountExpired", "N", "AvailablePeriod", "", "CanChangePwd", "Y", "DDSInternet", "N",
				"Department", "", "Description", "", "Email", id + "@example.com", "EndTime", "2099/12/31 23:59:59",
				"FullName", id, "GroupID", group, "InsertTime", "2026/01/01 00:00:00", "NeedChangePwd", "N", "OID", oid,
				"PicPath", "", "Pwd", md5(pwd), "StartTime", "2026/01/01 00:00:00", "TelNo", "", "UserID", id);
	}

	public static Map<String, String> camera(String oid, String deviceOid, String node, String name, String ip) {
		return rec("AudioOn", "N", "DetailXML", "<Detail><ZoomEnabled>Y</ZoomEnabled></Detail>", "DeviceAccount", "admin",
				"DeviceDetailOID", oid, "DeviceKey", "100", "DeviceLib", "ONVIF", "DeviceModel", "IPCam", "DeviceName", name,
				"DeviceNode", node, "DeviceOID", deviceOid, "DevicePassword", "cam", "DevicePort", "1", "NetworkIP", ip,
				"NetworkPort", "80", "OID", oid, "ONVIF", "Y", "ParentDeviceKey", "", "Rotation", "0", "SchdRecordMethod", "1",
				"ServiceID", "V", "StreamXML", "<Stream><Profile>3</Profile></Stream>");
	}

	public Map<String, String> findUser(String id) {
		for (Map<String, String> u : users) if (u.get("UserID").equals(id)) return u;
		return null;
	}

	// ---------------------------------------------------------------- replies

	public static String error(String no, String text) {
		return "<UniMSG msgtype=\"E\" msgno=\"" + no + "\">" + esc(text) + "</UniMSG>";
	}

	public static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Each record as an element named tag, every field as a child element. */
	public static String records(String tag, List<Map<String, String>> list) {
		StringBuilder sb = new StringBuilder("<UniMSG>");
		for (Map<String, String> r : list) {
			sb.append('<').append(tag).append('>');
			for (Map.Entry<String, String> e : r.entrySet())
				sb.append('<').append(e.getKey()).append('>').append(esc(e.getValue())).append("</").append(e.getKey()).append('>');
			sb.append("</").append(tag).append('>');
		}
		return sb.append("</UniMSG>").toString();
	}

	public static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// ---------------------------------------------------------------- requests

	/** A parsed UniMSG: the outer fields, and the inner message (JobUniMsg or Parameter). */
	public static class Request {
		public final Element outer;
		public final Element inner;

		Request(String xml) throws Exception {
			outer = parse(xml);
			String innerXml = field(outer, "JobUniMsg");
			if (innerXml.isEmpty()) innerXml = field(outer, "Parameter");
			inner = innerXml.isEmpty() ? null : parse(innerXml.replace("&#32;", " "));
		}

		public String get(String name) { return field(outer, name); }
		/** A field of the inner message, "" when absent. */
		public String in(String name) { return inner == null ? "" : field(inner, name); }
		/** The inner message's records named tag, each as field name to text. */
		public List<Map<String, String>> inRecords(String tag) {
			List<Map<String, String>> list = new ArrayList<>();
			if (inner == null) return list;
			NodeList nodes = inner.getElementsByTagName(tag);
			for (int i = 0; i < nodes.getLength(); i++) {
				Map<String, String> m = new LinkedHashMap<>();
				for (Node c = nodes.item(i).getFirstChild(); c != null; c = c.getNextSibling())
					if (c instanceof Element) m.put(c.getNodeName(), c.getTextContent().trim());
				list.add(m);
			}
			return list;
		}
		public String key() {
			for (String k : new String[] { "JobCommand", "Command" }) if (!get(k).isEmpty()) return get(k);
			return get("CmdID").isEmpty() ? get("MsgType") : "Cmd" + get("CmdID");
		}
	}

	static Element parse(String xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setExpandEntityReferences(false);
		return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
	}

	static String field(Element e, String name) {
		NodeList nodes = e.getElementsByTagName(name);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
	}

	/** Answers one request; notifications (DispatchMessage) follow the last job of the same user. */
	public synchronized String answer(String xml) {
		try {
			Request r = new Request(xml);
			log.add(r);
			String user = r.get("AuthUser");
			if (r.get("MsgType").equals("DispatchMessage"))
				return Boolean.TRUE.equals(lastJobOk.get(user)) ? OK : error("9001", "the job before failed");
			Job job = jobs.get(r.key());
			String reply = job == null ? error("9000", "unknown request " + r.key()) : job.run(r);
			lastJobOk.put(user, !reply.contains("msgtype=\"E\""));
			return reply;
		} catch (Exception e) {
			return error("9002", String.valueOf(e));
		}
	}

	// ---------------------------------------------------------------- transports

	private void start() throws Exception {
		ServerSocket tcp = new ServerSocket();
		tcp.setReuseAddress(true);
		tcp.bind(new InetSocketAddress(InetAddress.getByName(IP), PORT));
		daemon(() -> {
			while (true) {
				Socket s = tcp.accept();
				daemon(() -> {
					try (Socket c = s) {
						InputStream in = c.getInputStream();
						ByteArrayOutputStream req = new ByteArrayOutputStream();
						in.transferTo(req);
						OutputStream out = c.getOutputStream();
						out.write(answer(req.toString(StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
						out.flush();
					}
				});
			}
		});

		// discovery: the broadcast to 127.255.255.255 reaches a socket bound there; replies go out
		// from 127.0.0.1
		DatagramSocket udp = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.255.255.255"), DISCOVERY_PORT));
		DatagramSocket udpReply = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(IP), 0));
		daemon(() -> {
			byte[] buf = new byte[4096];
			while (true) {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				udp.receive(p);
				String msg = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
				if (!answerDiscovery || !msg.contains("<MsgType>DISCOVERY</MsgType>")) continue;
				byte[] reply = ("<UniMSG><Manufacturer>Jaldanix</Manufacturer><ModelName>Video Server</ModelName>"
						+ "<ModelNumber>VS-1</ModelNumber><ProductType>UE</ProductType><IP>" + IP + "</IP><Port>" + reportedPort
						+ "</Port><Mac>00:11:22:33:44:55</Mac><Type>Server</Type><Name>" + esc(name) + "</Name></UniMSG>")
						.getBytes(StandardCharsets.UTF_8);
				udpReply.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
			}
		});

		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(IP), HUB_PORT), 0);
		http.createContext("/camhub/config", ex -> {
			int code = 400;
			String body = "";
			Map<String, String> query = new HashMap<>();
			String raw = ex.getRequestURI().getRawQuery();
			for (String kv : raw == null ? new String[0] : raw.split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0) query.put(kv.substring(0, eq), java.net.URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
			}
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			HubAction action = hubActions.get(query.get("action"));
			try {
				synchronized (this) {
					if (!ex.getRequestMethod().equals("POST") || auth == null || !hubAuthorized(auth)) {
						code = 401;
					} else if (action != null && (body = action.run(query)) != null) {
						code = 200;
					}
				}
			} catch (Exception e) {
				code = 500;
			}
			byte[] out = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
			if (out.length > 0) ex.getResponseBody().write(out);
			ex.close();
		});
		http.start();
	}

	/** The hub takes "admin" and the password that logs admin in. */
	private boolean hubAuthorized(String auth) {
		if (!auth.startsWith("Basic ")) return false;
		String[] kv = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2);
		Map<String, String> admin = findUser("admin");
		return kv.length == 2 && kv[0].equals("admin") && admin != null && admin.get("Pwd").equals(md5(kv[1]));
	}

	private interface Loop { void run() throws Exception; }

	private static void daemon(Loop body) {
		Thread t = new Thread(() -> {
			try {
				body.run();
			} catch (Exception e) {
				// the socket closed
			}
		});
		t.setDaemon(true);
		t.start();
	}
}
