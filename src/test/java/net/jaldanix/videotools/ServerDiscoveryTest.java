/*
 * Checks how UDP discovery replies become the static server list. Four replies are parsed in one
 * string. The reply with no IP is dropped during parsing, then FilterServerInfoArray keeps only
 * the later of two replies that share an IP.
 */
package net.jaldanix.videotools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerDiscoveryTest {

	/**
	 * Builds one UniMSG reply; only Name, IP and Port vary.
	 */
	private static String reply(String name, String ip, String port) {
		return "<UniMSG><Manufacturer>M</Manufacturer><ModelName>N</ModelName><ModelNumber>1</ModelNumber>"
				+ "<ProductType>UE</ProductType><IP>" + ip + "</IP><Port>" + port + "</Port><Mac>00</Mac>"
				+ "<Type>S</Type><Name>" + name + "</Name></UniMSG>";
	}

	@Test
	public void repliesBecomeServersWithoutIplessOnesAndRepeatsKeepTheLast() {
		// The list is static, so it is cleared to keep entries from other tests out of the counts.
		MainActivity.m_ServerInfoArray.clear();
		ServerInfoContentHandler handler = new ServerInfoContentHandler();
		handler.SetParam(MainActivity.m_ServerInfoArray);
		new ServerSearch().ParseSrcResult(handler, reply("A", "10.0.0.1", "8000") + reply("B", "10.0.0.2", "8000")
				+ reply("NoIP", "", "8000") + reply("A2", "10.0.0.1", "8000"));
		// The ipless reply is dropped during parsing, leaving A, B and A2.
		assertEquals(3, MainActivity.m_ServerInfoArray.size());
		assertEquals("8000", MainActivity.m_ServerInfoArray.get(0).Port);

		new MainActivity().FilterServerInfoArray();
		assertEquals(2, MainActivity.m_ServerInfoArray.size());
		assertEquals("B", MainActivity.m_ServerInfoArray.get(0).Name);
		assertEquals("A2", MainActivity.m_ServerInfoArray.get(1).Name);
	}
}
