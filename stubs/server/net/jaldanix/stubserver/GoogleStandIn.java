/*
 * STAND-IN, not the real thing: Google sign-in and the YouTube Data API v3, which can't be had
 * here. It answers on 127.0.0.1:443 over HTTPS; the build maps the libraries' fixed host names to
 * 127.0.0.1 (stubs/server/hosts) and makes its key, which the tests trust (surefire's argLine).
 * It serves the authorization page (the user approves at once; the title carries "code=..."), the
 * token exchange of such a code, and liveBroadcasts (list, insert, bind, transition, delete) and
 * liveStreams (list, insert) from the broadcasts and streams it keeps, newest first and paged when
 * maxResults is given. A stream is "active" while the camera hub pushes to its ingestion URL,
 * else "ready"; a transition to testing or live goes through testStarting / liveStarting, which
 * the next list of broadcasts shows as done.
 */
package net.jaldanix.stubserver;

import com.google.api.client.util.DateTime;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleStandIn {
	private static final String API = "/youtube/v3/", CHANNEL = "UC-stand-in-channel";
	private static GoogleStandIn s_Instance;

	private StubServer hub;
	private int next;
	/** Authorization codes given out, to the client id they were given to. */
	private final Map<String, String> codes = new HashMap<>();
	private final Set<String> tokens = new HashSet<>();
	public final Map<String, JSONObject> broadcasts = new LinkedHashMap<>();
	public final Map<String, JSONObject> streams = new LinkedHashMap<>();
	/** Requests seen, newest last: method, path and the sorted parameters. */
	public final List<String> requests = new ArrayList<>();
	/** How many transition requests to come are refused as a backend error. */
	public int refuseTransitions;

	/** The running stand-in (null when it could not start). */
	public static synchronized GoogleStandIn get() { return s_Instance; }

	/** Starts the stand-in on first use (when the build gave it a key) and empties its state. */
	static synchronized void reset(StubServer s) {
		String store = System.getProperty("javax.net.ssl.trustStore");
		if (s_Instance == null && store != null) {
			try {
				GoogleStandIn g = new GoogleStandIn();
				g.start(new File(store), System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray());
				s_Instance = g;
			} catch (Exception e) {
				System.err.println("Google stand-in not started: " + e);
			}
		}
		if (s_Instance == null) return;
		synchronized (s) {
			s_Instance.hub = s;
			s_Instance.codes.clear();
			s_Instance.tokens.clear();
			s_Instance.broadcasts.clear();
			s_Instance.streams.clear();
			s_Instance.requests.clear();
			s_Instance.refuseTransitions = 0;
		}
	}

	private void start(File store, char[] pwd) throws Exception {
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(KeyStore.getInstance(store, pwd), pwd);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(StubServer.IP), 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", this::handle);
		https.start();
	}

	/** A refusal: the HTTP status and the reason the error reply names. */
	private static class Refused extends Exception {
		final int code;
		Refused(int code, String reason) { super(reason); this.code = code; }
	}

	private void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String body, type = "application/json; charset=UTF-8";
		try {
			InputStream in = ex.getRequestBody();
			if ("gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
			String content = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = params(ex.getRequestURI().getRawQuery());
			if (path.equals("/token")) q.putAll(params(content));
			synchronized (hub) {
				requests.add(ex.getRequestMethod() + " " + path + " " + new TreeMap<>(q));
				if (path.equals("/o/oauth2/auth")) type = "text/html; charset=UTF-8";
				body = answer(ex.getRequestMethod(), path, q, content, ex.getRequestHeaders().getFirst("Authorization"));
			}
		} catch (Exception e) {
			code = e instanceof Refused ? ((Refused) e).code : 400;
			String reason = e instanceof Refused ? e.getMessage() : "invalidValue";
			body = "{\"error\":{\"code\":" + code + ",\"message\":\"" + reason + "\",\"errors\":[{\"reason\":\"" + reason + "\"}]}}";
		}
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(out.length == 0 ? 204 : code, out.length == 0 ? -1 : out.length);
		if (out.length > 0) ex.getResponseBody().write(out);
		ex.close();
	}

	private String answer(String method, String path, Map<String, String> q, String content, String auth) throws Exception {
		if (path.equals("/o/oauth2/auth")) {
			if (!"code".equals(q.get("response_type")) || q.get("client_id") == null) throw new Refused(400, "invalid_request");
			String c = "auth-" + (++next);
			codes.put(c, q.get("client_id"));
			return "<html><head><title>Success code=" + c + "</title></head><body>" + c + "</body></html>";
		}
		if (path.equals("/token")) {
			String client = codes.remove(q.getOrDefault("code", ""));
			if (!"authorization_code".equals(q.get("grant_type")) || client == null || !client.equals(q.get("client_id")))
				throw new Refused(400, "invalid_grant");
			String t = "token-" + (++next);
			tokens.add(t);
			return new JSONObject().put("access_token", t).put("token_type", "Bearer").put("expires_in", 3600)
					.put("refresh_token", "refresh-" + next).toString();
		}
		if (auth == null || !tokens.contains(auth.replaceFirst("^Bearer ", ""))) throw new Refused(401, "authError");
		Set<String> parts = new HashSet<>();
		for (String p : q.getOrDefault("part", "").split(",")) parts.add(p.trim());
		switch (method + " " + (path.startsWith(API) ? path.substring(API.length() - 1) : path)) {
		case "GET /liveBroadcasts":
			for (JSONObject b : broadcasts.values()) {
				String now = status(b);
				if (now.endsWith("Starting")) b.getJSONObject("status").put("lifeCycleStatus", now.startsWith("test") ? "testing" : "live");
			}
			return list("youtube#liveBroadcastListResponse", broadcasts, q, parts);
		case "POST /liveBroadcasts": {
			JSONObject b = created(new JSONObject(content), "youtube#liveBroadcast", "broadcast-");
			b.getJSONObject("status").put("lifeCycleStatus", "created").put("recordingStatus", "notRecording");
			b.put("contentDetails", new JSONObject().put("monitorStream", new JSONObject().put("enableMonitorStream", true)
					.put("embedHtml", "<iframe src=\"https://www.youtube.com/embed/" + b.getString("id") + "\"></iframe>")));
			broadcasts.put(b.getString("id"), b);
			return part(b, parts).toString();
		}
		case "POST /liveBroadcasts/bind": {
			JSONObject b = find(broadcasts, q.get("id")), s = find(streams, q.get("streamId"));
			b.getJSONObject("contentDetails").put("boundStreamId", s.getString("id"));
			b.getJSONObject("status").put("lifeCycleStatus", "ready");
			return part(b, parts).toString();
		}
		case "POST /liveBroadcasts/transition": {
			if (refuseTransitions > 0) {
				refuseTransitions--;
				throw new Refused(503, "backendError");
			}
			JSONObject b = find(broadcasts, q.get("id"));
			String to = q.getOrDefault("broadcastStatus", ""), now = status(b);
			String starting = to.equals("testing") ? "testStarting" : to.equals("live") ? "liveStarting" : to;
			if (now.equals(to) || now.equals(starting)) throw new Refused(403, "redundantTransition");
			boolean allowed = to.equals("testing") ? now.equals("ready")
					: to.equals("live") ? now.startsWith("test")
					: to.equals("complete") && (now.startsWith("test") || now.startsWith("live"));
			if (!allowed) throw new Refused(403, "invalidTransition");
			JSONObject s = streams.get(b.getJSONObject("contentDetails").optString("boundStreamId"));
			if (!to.equals("complete") && (s == null || !streamStatus(s).equals("active"))) throw new Refused(403, "errorStreamInactive");
			b.getJSONObject("status").put("lifeCycleStatus", starting);
			if (!to.equals("testing"))
				b.getJSONObject("snippet").put(to.equals("live") ? "actualStartTime" : "actualEndTime", new DateTime(System.currentTimeMillis(), 0).toStringRfc3339());
			return part(b, parts).toString();
		}
		case "DELETE /liveBroadcasts":
			broadcasts.remove(find(broadcasts, q.get("id")).getString("id"));
			return "";
		case "GET /liveStreams":
			for (JSONObject s : streams.values()) streamStatus(s);
			return list("youtube#liveStreamListResponse", streams, q, parts);
		case "POST /liveStreams": {
			JSONObject s = created(new JSONObject(content), "youtube#liveStream", "stream-");
			s.getJSONObject("cdn").put("ingestionInfo", new JSONObject().put("streamName", "key-" + next + "?sig=" + next + "&n=1")
					.put("ingestionAddress", "rtmp://127.0.0.1/live2").put("backupIngestionAddress", "rtmp://127.0.0.1/live2?backup=1"));
			s.put("status", new JSONObject());
			streams.put(s.getString("id"), s);
			streamStatus(s);
			return part(s, parts).toString();
		}
		default:
			throw new Refused(404, "notFound");
		}
	}

	/** A new resource from the body sent: its kind, id and etag, and the snippet's time and channel. */
	private JSONObject created(JSONObject r, String kind, String prefix) throws Exception {
		String id = prefix + (++next);
		r.put("kind", kind).put("id", id).put("etag", "\"" + id + "-etag\"");
		r.getJSONObject("snippet").put("publishedAt", new DateTime(System.currentTimeMillis(), 0).toStringRfc3339())
				.put("channelId", CHANNEL);
		return r;
	}

	private static String status(JSONObject b) throws Exception {
		return b.getJSONObject("status").optString("lifeCycleStatus");
	}

	/** Active while the camera hub pushes to the stream's ingestion URL, else ready. */
	private String streamStatus(JSONObject s) throws Exception {
		JSONObject info = s.getJSONObject("cdn").getJSONObject("ingestionInfo");
		String url = info.getString("ingestionAddress") + "/" + info.getString("streamName");
		String now = hub.pushRTMP.containsValue(url) ? "active" : "ready";
		s.getJSONObject("status").put("streamStatus", now);
		return now;
	}

	private static JSONObject find(Map<String, JSONObject> all, String id) throws Refused {
		JSONObject r = all.get(id);
		if (r == null) throw new Refused(404, "notFound");
		return r;
	}

	/** The resource with only the parts asked for. */
	private static JSONObject part(JSONObject r, Set<String> parts) throws Exception {
		JSONObject out = new JSONObject().put("kind", r.get("kind")).put("etag", r.get("etag")).put("id", r.get("id"));
		for (String p : parts) if (r.has(p)) out.put(p, r.get(p));
		return out;
	}

	/** Newest first; with maxResults, a page from the index pageToken names and the next one's token. */
	private static String list(String kind, Map<String, JSONObject> all, Map<String, String> q, Set<String> parts) throws Exception {
		List<JSONObject> items = new ArrayList<>();
		String ids = q.get("id");
		for (JSONObject r : all.values())
			if (ids == null || ("," + ids + ",").contains("," + r.getString("id") + ",")) items.add(0, part(r, parts));
		int from = Integer.parseInt(q.getOrDefault("pageToken", "0"));
		int to = Math.min(items.size(), from + Integer.parseInt(q.getOrDefault("maxResults", String.valueOf(items.size()))));
		JSONObject out = new JSONObject().put("kind", kind).put("etag", "\"list-" + items.size() + "\"")
				.put("pageInfo", new JSONObject().put("totalResults", items.size()).put("resultsPerPage", 50))
				.put("items", new JSONArray(items.subList(from, to)));
		return (to < items.size() ? out.put("nextPageToken", String.valueOf(to)) : out).toString();
	}

	private static Map<String, String> params(String raw) {
		Map<String, String> m = new HashMap<>();
		for (String kv : raw == null ? new String[0] : raw.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) m.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return m;
	}
}
