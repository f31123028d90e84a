/*
 * Parses discovery XML into ServerInfo objects. The text of each known child element is stored in
 * one reused current entry. When the enclosing UniMSG closes, a clone is appended to the list
 * given by SetParam and the entry is reset. SetParam must be called before parsing because the
 * list starts null.
 */
package net.jaldanix.videotools;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Turns discovery replies into ServerInfo entries: each UniMSG element is one server, added to
 * the list when it closes, unless it carries no IP.
 */
public class ServerInfoContentHandler extends DefaultHandler {

	private List<ServerInfo> m_ServerInfoArray = null;
	private ServerInfo m_CurServerInfo = new ServerInfo();
	private StringBuffer buf = new StringBuffer();

	public void SetParam(List<ServerInfo> list) {
		m_ServerInfoArray = list;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		buf.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		buf.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String fullName) throws SAXException {
		String szValue = buf.toString().trim();
		// The buffer is cleared before the tag is tested, so a UniMSG end tag sees none of its
		// children's text.
		buf.setLength(0);
		if (fullName.equals("Manufacturer")) {
			m_CurServerInfo.Manufacturer = szValue;
		} else if (fullName.equals("ModelName")) {
			m_CurServerInfo.ModelName = szValue;
		} else if (fullName.equals("ModelNumber")) {
			m_CurServerInfo.ModelNumber = szValue;
		} else if (fullName.equals("ProductType")) {
			m_CurServerInfo.ProductType = szValue;
		} else if (fullName.equals("IP")) {
			m_CurServerInfo.IP = szValue;
		} else if (fullName.equals("Port")) {
			m_CurServerInfo.Port = szValue;
		} else if (fullName.equals("Mac")) {
			m_CurServerInfo.Mac = szValue;
		} else if (fullName.equals("Type")) {
			m_CurServerInfo.Type = szValue;
		} else if (fullName.equals("Name")) {
			m_CurServerInfo.Name = szValue;
		} else if (fullName.equals("UniMSG")) {
			// A reply with an empty IP is not added, but Reset still runs either way. A clone is
			// added because m_CurServerInfo is reused for the next server.
			if (!m_CurServerInfo.IP.equals("")) {
				m_ServerInfoArray.add(m_CurServerInfo.clone());
			}
			m_CurServerInfo.Reset();
		}
	}
}
