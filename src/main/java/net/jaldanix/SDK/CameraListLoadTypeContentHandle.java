/*
 * Builds camera records from an XML stream using SAX events. characters collects element text into
 * buf. endElement stores the trimmed text into a field of a scratch record, chosen by the tag
 * name. When a TblDeviceType element closes, the scratch record is copied into a new one and
 * appended to m_pMain.m_CameraListLoadTypeArray, unless m_pMain.m_DeviceDetailArray already holds
 * an entry with the same IP and port. SetParam must run before parsing, or endElement ignores
 * every element.
 */
package net.jaldanix.SDK;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class CameraListLoadTypeContentHandle implements ContentHandler {

	/**
	 * Text gathered since the last end tag; it is created in startDocument, so characters needs
	 * that call first.
	 */
	private StringBuffer buf;
	/**
	 * Scratch record filled field by field and reset after each TblDeviceType element closes.
	 */
	private CameraListLoadType m_CurCameraListLoadType;
	private SDKInterface m_pMain = null;
	
	/**
	 * Creates a fresh scratch record and keeps the object whose two lists endElement reads and
	 * fills.
	 */
	public void SetParam(SDKInterface pMain) {
		m_CurCameraListLoadType = new CameraListLoadType();
		m_pMain = pMain;
	}

	public void setDocumentLocator(Locator locator) {
		
	}

	public void startDocument() throws SAXException {
		buf = new StringBuffer();
	}

	public void endDocument() throws SAXException {
		
	}

	@Override
	public void processingInstruction(String target, String instruction)
			throws SAXException {
		
	}

	public void startPrefixMapping(String prefix, String uri) {
		
	}

	public void endPrefixMapping(String prefix) {
		
	}

	public void startElement(String namespaceURI, String localName,
			String fullName, Attributes attributes) throws SAXException {
		
	}

	public void endElement(String namespaceURI, String localName, String fullName)
			throws SAXException {
	
		if (m_CurCameraListLoadType == null) {
			return;
		}
		
		String nullStr = ""; 
		// Empty or whitespace-only text changes no field, so a value set earlier stays in place.
		if (!buf.toString().trim().equals(nullStr)) {
			String szValue = buf.toString().trim();
			
			if (fullName.equals("ServiceID")) {
				m_CurCameraListLoadType.ServiceID = (szValue==null)?"":szValue;
			} else if (fullName.equals("NetworkPort")) {
				m_CurCameraListLoadType.NetworkPort = (szValue==null)?"":szValue;
			} else if (fullName.equals("DetailXML")) {
				szValue = (szValue==null)?"":szValue;
				if (!szValue.equals("")) {
					// indexOf returns -1 for a missing tag, so the start becomes 15 and the end
					// -1; the check below then skips the assignment.
					int account_pos_start = szValue.indexOf("<DefaultAccount>")+"<DefaultAccount>".length();
					int account_pos_end = szValue.indexOf("</DefaultAccount>");
					if (account_pos_start < account_pos_end) {
						m_CurCameraListLoadType.DeviceAccount = szValue.substring(account_pos_start, account_pos_end);
					}
					
					// Same scan for the password: "<DefaultPwd>" is 12 characters long, so a
					// missing open tag gives a start of 11.
					int password_pos_start = szValue.indexOf("<DefaultPwd>")+"<DefaultPwd>".length();
					int password_pos_end = szValue.indexOf("</DefaultPwd>");
					if (password_pos_start < password_pos_end) {
						m_CurCameraListLoadType.DevicePassword = szValue.substring(password_pos_start, password_pos_end);
					}
				}
			} else if (fullName.equals("DeviceKey")) {
				m_CurCameraListLoadType.DeviceKey = (szValue==null)?"":szValue;
			}  else if (fullName.equals("DeviceLib")) {
				m_CurCameraListLoadType.DeviceLib = (szValue==null)?"":szValue;
			} else if (fullName.equals("DeviceModel")) {
				m_CurCameraListLoadType.DeviceName = (szValue==null)?"":szValue;
			} else if (fullName.equals("ConnectType")) {
				m_CurCameraListLoadType.ConnectType = (szValue==null)?"":szValue;
			} else if (fullName.equals("RoleName")) {
				m_CurCameraListLoadType.RoleName = (szValue==null)?"":szValue;
			} else if (fullName.equals("ONVIF")) {
				m_CurCameraListLoadType.ONVIF = (szValue==null)?"":szValue;				
			} else if (fullName.equals("StreamXML")) {
				m_CurCameraListLoadType.StreamXML = (szValue==null)?"":szValue;
			}
		}
		// Cleared on every end tag, so a parent element only sees the text that follows its last
		// child.
		buf.setLength(0);
		
		// Closing TblDeviceType ends one device record; its fields are copied out because the
		// scratch object is reused.
		if (fullName.equals("TblDeviceType")) {
			CameraListLoadType Device = new CameraListLoadType();
			
			Device.ServiceID = m_CurCameraListLoadType.ServiceID;
			Device.NetworkIP = m_CurCameraListLoadType.NetworkIP;
			Device.NetworkPort = m_CurCameraListLoadType.NetworkPort;
			Device.DeviceAccount = m_CurCameraListLoadType.DeviceAccount;
			Device.DevicePassword = m_CurCameraListLoadType.DevicePassword;
			Device.MacAddress = m_CurCameraListLoadType.MacAddress;
			Device.DeviceKey = m_CurCameraListLoadType.DeviceKey;
			Device.DeviceLib = m_CurCameraListLoadType.DeviceLib;
			Device.DeviceName = m_CurCameraListLoadType.DeviceName;
			// ConnectType is always set to "I" here, whatever the XML gave.
			Device.ConnectType = "I";
			Device.RoleName = m_CurCameraListLoadType.RoleName;
			Device.ONVIF = m_CurCameraListLoadType.ONVIF;
			Device.StreamXML = m_CurCameraListLoadType.StreamXML;
			
			// Reset runs before the duplicate check, so a dropped record still leaves a clean
			// scratch object.
			m_CurCameraListLoadType.reset();
			
			// skip devices already present in the detail list (same IP and port)
			for (int i = 0; i < m_pMain.m_DeviceDetailArray.size(); i++) {
				CameraDetailInfo item = (CameraDetailInfo) m_pMain.m_DeviceDetailArray.get(i);
				if (item.NetworkIP.trim().equals(Device.NetworkIP.trim()) && item.NetworkPort.trim().equals(Device.NetworkPort.trim())) {
					return;
				}
			}
			
			m_pMain.m_CameraListLoadTypeArray.add(Device);	
		}
	}

	public void characters(char[] chars, int start, int length)
			throws SAXException {
		// A parser may deliver one element's text in several chunks, so the chunks are appended
		// rather than replaced.
		buf.append(chars, start, length);
	}

	public void ignorableWhitespace(char[] chars, int start, int length)
			throws SAXException {
		
	}

	public void skippedEntity(String name) throws SAXException {
		
	}

}
