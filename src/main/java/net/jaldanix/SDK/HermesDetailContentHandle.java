/*
 * Collects the text of each element of a SAX-parsed message into a HermesDetailInfo. When the
 * closing UniMSG tag arrives, it copies all seven values into the owner's m_HermesDDSInfo and
 * clears them for the next message. SetParam must be called before parsing, since it creates the
 * collector and sets the owner. startDocument creates the text buffer that characters fills and
 * endElement empties.
 */
package net.jaldanix.SDK;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class HermesDetailContentHandle implements ContentHandler
{
	private SDKInterface m_pMain = null;
	/**
	 * Values gathered for the message in progress; fields absent from a message stay empty because
	 * of the reset after each UniMSG.
	 */
	private HermesDetailInfo m_CurHermesInfo ;
	private StringBuffer buf;
	
	public void 	SetParam(SDKInterface pMain)
	{
		m_CurHermesInfo = new HermesDetailInfo();;
		m_pMain = pMain;
	}
	
	@Override
	public void setDocumentLocator(Locator locator) {

	}

	@Override
	public void startDocument() throws SAXException {
		buf = new StringBuffer();
	}

	@Override
	public void endDocument() throws SAXException {
		
	}

	@Override
	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {

	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
	}

	/**
	 * The buffer holds all characters received since the previous end tag. Blank text leaves the
	 * field unchanged, a repeated tag overwrites the earlier value, and unknown element names are
	 * ignored.
	 */
	@Override
	public void endElement(String namespaceURI, String localName, String fullName)
			throws SAXException {
		if(m_CurHermesInfo == null) {
			return ;
		}
		
		if (!buf.toString().trim().equals("")) {
			String szValue = buf.toString().trim();
			if (fullName.equals("EnableStatic")) {
				m_CurHermesInfo.EnableStatic = szValue == null ? ""
						: (szValue);
			} else if (fullName.equals("Enabled")) {
				m_CurHermesInfo.Enabled = szValue == null ? ""
						: (szValue);
			} else if (fullName.equals("ExternalPort")) {
				m_CurHermesInfo.ExternalPort = szValue == null ? ""
						: (szValue);
			} else if (fullName.equals("Pwd")) {
				m_CurHermesInfo.Pwd = szValue == null ? ""
						: (szValue);
			} else if (fullName.equals("RoleID")) {
				m_CurHermesInfo.RoleID = szValue == null ? ""
						: (szValue);
			} else if (fullName.equals("RoleName")) {
				m_CurHermesInfo.RoleName = szValue == null ? ""
						: (szValue);
			} else if (fullName.equals("RoleType")) {
				m_CurHermesInfo.RoleType = szValue == null ? ""
						: (szValue);
			}
		}
		// Cleared after every end tag so the text of one element never runs into the next.
		buf.setLength(0);
		// End of message: publish the collected values
		if(fullName.equals("UniMSG") ) {
			m_pMain.m_HermesDDSInfo.EnableStatic = m_CurHermesInfo.EnableStatic;
			m_pMain.m_HermesDDSInfo.Enabled = m_CurHermesInfo.Enabled;
			m_pMain.m_HermesDDSInfo.ExternalPort = m_CurHermesInfo.ExternalPort;
			m_pMain.m_HermesDDSInfo.Pwd = m_CurHermesInfo.Pwd;
			m_pMain.m_HermesDDSInfo.RoleID = m_CurHermesInfo.RoleID;
			m_pMain.m_HermesDDSInfo.RoleName = m_CurHermesInfo.RoleName;
			m_pMain.m_HermesDDSInfo.RoleType = m_CurHermesInfo.RoleType;
			
			m_CurHermesInfo.reset();
		}
		
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		buf.append(ch, start, length);
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {

	}

	@Override
	public void processingInstruction(String target, String data)
			throws SAXException {

	}

	@Override
	public void skippedEntity(String name) throws SAXException {

	}
}
