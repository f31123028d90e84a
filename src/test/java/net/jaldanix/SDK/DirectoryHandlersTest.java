/*
 * Feeds small XML messages through a SAX reader into the two directory content handlers and checks
 * what each one appends to the shared SDKInterface's drive and folder lists. Each handler gets the
 * SDK object through SetParam before parsing, and entries already in a list stay in front.
 */
package net.jaldanix.SDK;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

@RunWith(RobolectricTestRunner.class)
public class DirectoryHandlersTest {

	private static void parse(ContentHandler handler, String xml) throws Exception {
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader(xml)));
	}

	@Test
	public void drivesAndFolderNamesFillTheirLists() throws Exception {
		SDKInterface sdk = new SDKInterface();
		DriverContentHandle drivers = new DriverContentHandle();
		drivers.SetParam(sdk);
		parse(drivers, "<UniMSG><Driver>C:\\</Driver><Driver> /storage/ext </Driver><Driver></Driver></UniMSG>");
		// Three Driver elements yield two entries: the padded path comes out trimmed and the empty
		// element is dropped.
		assertEquals(Arrays.asList("C:\\", "/storage/ext"), sdk.m_DriverList);

		sdk.m_DirList.add("..");
		DirectorContentHandle dirs = new DirectorContentHandle();
		dirs.SetParam(sdk);
		parse(dirs, "<UniMSG><Directory>Rec</Directory><Driver>X</Driver><Directory>My Videos</Directory></UniMSG>");
		assertEquals(Arrays.asList("..", "Rec", "My Videos"), sdk.m_DirList);
		// The folder handler ignores the Driver element, so the drive list still holds its two
		// earlier entries.
		assertEquals(2, sdk.m_DriverList.size());
	}
}
