/*
 * STAND-IN, not the real thing: the stand-in server's jobs of the camera search: the cameras its
 * network scans find, its catalogue of device types, and adding cameras.
 */
package net.jaldanix.stubserver;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CameraSearchJobs {

	/** The cameras each scan (JobCommand) finds: the fields of a Line record. */
	public static final Map<String, List<Map<String, String>>> found = new HashMap<>();
	/** Device types by maker, model and DeviceKey ("maker|model|key"). */
	public static final Map<String, Map<String, String>> types = new HashMap<>();

	public static void register(StubServer s) {
		found.clear();
		found.put("ScanAllDevice", new ArrayList<>(Arrays.asList(line("127.0.0.11", "Acme", "IPC-200", "100"),
				line("127.0.0.12", "Acme", "IPC-200", "100"), line("127.0.0.21", "Acme", "IPC-200", "100"))));
		found.put("Hercules", new ArrayList<>(Arrays.asList(line("127.0.0.22", "Jaldanix", "HC-1", "120"))));
		found.put("HermesBox", new ArrayList<>());
		found.put("UPNP", new ArrayList<>(Arrays.asList(line("127.0.0.23", "Acme", "DOME-9", "140"))));
		types.clear();
		type("Acme", "IPC-200", "100", "ONVIF", "Y");
		type("Jaldanix", "HC-1", "120", "Hercules", "N");
		type("Acme", "DOME-9", "140", "ONVIF", "Y");

		for (String scan : found.keySet()) s.jobs.put(scan, r -> StubServer.records("Line", found.get(scan)));
		s.jobs.put("LoadDeviceType", r -> {
			Map<String, String> t = types.get(r.in("DeviceMaker") + "|" + r.in("DeviceModel") + "|" + r.in("DeviceKey"));
			return t == null ? StubServer.error("9201", "unknown device type") : StubServer.records("TblDeviceType", List.of(t));
		});
		s.jobs.put("AddDevice", r -> {
			NodeList devices = r.inner.getElementsByTagName("Device");
			if (s.cameras.size() + devices.getLength() > s.maxVideo) return StubServer.error("9202", "no more cameras");
			for (int i = 0; i < devices.getLength(); i++) {
				Map<String, String> d = new HashMap<>();
				for (Node c = devices.item(i).getFirstChild(); c != null; c = c.getNextSibling())
					if (c instanceof Element) d.put(c.getNodeName(), c.getNodeName().equals("StreamXML") ? xml(c) : c.getTextContent().trim());
				Map<String, String> cam = StubServer.camera(next(s, "OID"), next(s, "DeviceOID"), "1", d.get("DeviceName"),
						d.get("NetworkIP"));
				for (String f : new String[] { "DeviceAccount", "DevicePassword", "DeviceKey", "DeviceLib", "NetworkPort", "ONVIF",
					"ServiceID", "StreamXML" })
					cam.put(f, d.get(f));
				cam.put("SchdRecordMethod", "0");
				s.cameras.add(cam);
			}
			return StubServer.OK;
		});
	}

	private static Map<String, String> line(String ip, String maker, String model, String key) {
		String mac = String.format("00:1A:2B:00:00:%02X", Integer.parseInt(ip.substring(ip.lastIndexOf('.') + 1)));
		return StubServer.rec("Mac", mac, "IP", ip, "Port", "80", "ModelNumber", model, "ModelName", model + " camera",
				"ManufacturerName", maker, "Firmware", "1.0", "Description", "", "DeviceKey", key);
	}

	private static void type(String maker, String model, String key, String lib, String onvif) {
		types.put(maker + "|" + model + "|" + key, StubServer.rec("ServiceID", "V", "NetworkPort", "80", "DeviceKey", key,
				"DeviceLib", lib, "DeviceModel", model, "RoleName", maker, "ONVIF", onvif,
				"StreamXML", "<Stream><Profile>1</Profile></Stream>",
				"DetailXML", "<Detail><DefaultAccount>admin</DefaultAccount><DefaultPwd>1234</DefaultPwd></Detail>"));
	}

	/** One more than the highest value of the field among the cameras. */
	private static String next(StubServer s, String field) {
		int max = 0;
		for (Map<String, String> c : s.cameras) max = Math.max(max, Integer.parseInt(c.get(field)));
		return String.valueOf(max + 1);
	}

	/** The content of an element as XML text. */
	private static String xml(Node e) throws Exception {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter w = new StringWriter();
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) t.transform(new DOMSource(c), new StreamResult(w));
		return w.toString();
	}
}
