/*
 * Turns a SAX-parsed IO list into entries of the owner's di_list and do_list. Child element text
 * is gathered into m_IOInfo. At each closing IO tag, its DevicePort value selects a digital input
 * entry, a digital output entry or neither, and m_IOInfo is then reset for the next IO. SetParam
 * must run before parsing, and startDocument creates the text buffer. endDocument tells the owner
 * through OnGetIOList that the lists are filled.
 */
package net.jaldanix.SDK;

import net.jaldanix.videotools.R;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class IOInfoContentHandler implements ContentHandler
{
	public void 	SetParam(SDKInterface pMain)
	{
		m_DOInfo = new DO_entity();
		m_DIInfo = new DI_entity();
		m_IOInfo = new IO_entity();
		m_pMain = pMain;
	}
	private SDKInterface m_pMain = null;
	private StringBuffer buf;
	private DO_entity m_DOInfo;
	private DI_entity m_DIInfo;
	private IO_entity m_IOInfo;
	private String m_szPort = "";
	/**
	 * Count of entries this handler has added to di_list, used as the next entry's m_iPos;
	 * m_nDOIndex does the same for do_list. SetParam resets neither.
	 */
	private int     m_nDIIndex = 0;
	private int     m_nDOIndex = 0;
	// Device port values that mark digital inputs and outputs
	private String DI = "2";
	private String DO = "3";
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		buf.append(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		m_pMain.m_pCallBackFun.OnGetIOList();
	}

	/**
	 * Blank text between end tags leaves the field as it was, a repeated tag keeps the last value,
	 * and unknown names are ignored. The m_DOInfo check returns early until SetParam has run.
	 */
	@Override
	public void endElement(String uri, String localName, String fullName)
			throws SAXException {
		if(m_DOInfo == null) {
			return ;
		}
		
		if (!buf.toString().trim().equals("")) {
			String szValue = buf.toString().trim();
			
			if (fullName.equals("NetworkIP")) {
				m_IOInfo.m_ioNetworkIP = (szValue == null ? "" : szValue);
			}else if (fullName.equals("NetworkPort")) {
				m_IOInfo.m_ioNetworkPort = (szValue == null ? "" : szValue);	
			}else if (fullName.equals("DeviceAccount")) {
				m_IOInfo.m_ioDevAcc = (szValue == null ? "" : szValue);
			}else if (fullName.equals("DevicePassword")) {
				m_IOInfo.m_ioDevPwd = (szValue == null ? "" : szValue);
			}else if (fullName.equals("DeviceLib")) {
				m_IOInfo.m_ioDevLib = (szValue == null ? "" : szValue);
			}else if (fullName.equals("ServiceID")) {
				m_IOInfo.m_ioServiceID = (szValue == null ? "" : szValue);
			}else if (fullName.equals("OID")) {
				m_IOInfo.m_ioOID = (szValue == null ? "" : szValue);
			}else if (fullName.equals("DeviceOID")) {
				m_IOInfo.m_ioDevOID =  (szValue == null ? "" : szValue);
			}else if (fullName.equals("DeviceName")) {
				m_IOInfo.m_ioDevName =  (szValue == null ? "" : szValue);
			}else if (fullName.equals("DevicePort")) {
				m_IOInfo.m_ioDevPort = (szValue == null ? "" : szValue);
			}else if (fullName.equals("DeviceNode")) {
				m_IOInfo.m_ioDevNode =  (szValue == null ? "" : szValue);
			}else if (fullName.equals("DeviceKey")) {
				m_IOInfo.m_ioDevKey =  (szValue == null ? "" : szValue);
			}else if (fullName.equals("ParentDeviceKey")) {
				m_IOInfo.m_ioParentDevKey =  (szValue == null ? "" : szValue);
			}
		}
		buf.setLength(0);
		// Example: the third IO whose DevicePort is 2 becomes a DI_entity with m_iPos 2, its name
		// and a grey image. An IO with port 3 becomes a DO_entity carrying its name, OID, device
		// OID and node. Any other port adds nothing.
		if (fullName.equals("IO")) {
			if(m_IOInfo.m_ioDevPort.compareTo(DI) == 0) {
				DI_entity pDIInfo = new DI_entity();
				pDIInfo.m_istrName = m_IOInfo.m_ioDevName;
				pDIInfo.m_iPos = m_nDIIndex;
				pDIInfo.m_img_id = R.drawable.grey;
				m_pMain.di_list.add(pDIInfo);
				m_nDIIndex++;
			}else if(m_IOInfo.m_ioDevPort.compareTo(DO) == 0) {
				DO_entity pDOInfo = new DO_entity();
				pDOInfo.m_ostrName = m_IOInfo.m_ioDevName;
				pDOInfo.m_ostrOID = m_IOInfo.m_ioOID;
				pDOInfo.m_ostrDeviceOID = m_IOInfo.m_ioDevOID;
				pDOInfo.m_ostrDeviceNode = m_IOInfo.m_ioDevNode;
				pDOInfo.m_oPos = m_nDOIndex;;
				m_pMain.do_list.add(pDOInfo);
				m_nDOIndex++;
			}
			m_IOInfo.reset();
		}
	}	

	
	@Override
	public void endPrefixMapping(String info) throws SAXException {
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
	public void setDocumentLocator(Locator info) {
	}
	@Override
	public void skippedEntity(String info) throws SAXException {
	}
	@Override
	public void startDocument() throws SAXException {
		buf = new StringBuffer();
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
	}
	@Override
	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {
	}
}
