package net.jaldanix.videotools;

import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * UDP discovery: broadcasts one message on the Wi-Fi network and gathers the servers' replies
 * until a timeout or stopSearching().
 */
public class ServerSearch {

	private static final String tag = "ServerSearch";
	private static final int TIMEOUT_MS = 3000;
	private DatagramSocket m_Socket = null;
	private boolean m_bStop = false;

	/**
	 * Sends szMsg from szIP to the broadcast address of the Wi-Fi network (its DHCP address and
	 * netmask) on nPort, and returns the replies one after another.
	 */
	public String UDP_ServerSearch(WifiManager pWifiManager, String szIP, int nPort, String szMsg) {
		StringBuilder szRet = new StringBuilder();
		m_bStop = false;
		try {
			DhcpInfo dhcp = pWifiManager.getDhcpInfo();
			int nBroadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
			byte[] quads = new byte[4];
			for (int k = 0; k < 4; k++) {
				quads[k] = (byte) ((nBroadcast >> k * 8) & 0xFF);
			}
			m_Socket = new DatagramSocket(0, InetAddress.getByName(szIP));
			m_Socket.setBroadcast(true);
			byte[] data = szMsg.getBytes("UTF-8");
			m_Socket.send(new DatagramPacket(data, data.length, InetAddress.getByAddress(quads), nPort));

			long end = System.currentTimeMillis() + TIMEOUT_MS;
			byte[] buf = new byte[4096];
			while (!m_bStop && System.currentTimeMillis() < end) {
				m_Socket.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
				DatagramPacket reply = new DatagramPacket(buf, buf.length);
				m_Socket.receive(reply);
				szRet.append(new String(reply.getData(), 0, reply.getLength(), "UTF-8"));
			}
		} catch (Exception e) {
			Log.i(tag, "search ended: " + e.getMessage());
		} finally {
			if (m_Socket != null) {
				m_Socket.close();
			}
		}
		return szRet.toString();
	}

	public void stopSearching() {
		m_bStop = true;
		if (m_Socket != null) {
			m_Socket.close();
		}
	}

	/**
	 * Parses the gathered replies with the given handler.
	 */
	public void ParseSrcResult(ServerInfoContentHandler contentHandler, String szRet) {
		try {
			XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			reader.setContentHandler(contentHandler);
			reader.parse(new InputSource(new StringReader("<Replies>" + szRet + "</Replies>")));
		} catch (Exception e) {
			Log.e(tag, "ParseSrcResult: " + e.getMessage());
		}
	}
}
