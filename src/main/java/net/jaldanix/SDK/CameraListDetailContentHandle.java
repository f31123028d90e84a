/*
 * SAX handler that builds CameraListDetailInfo entries from Line elements and appends them to the
 * owner's m_CameraListArray. It uses the same pattern as the detail handler: buffered text, one
 * reused working record, and a copy taken when the entry closes. A Line is dropped when a camera
 * in m_DeviceDetailArray already has the same trimmed IP and port, or when its DeviceKey is blank.
 * SetParam must run before parsing, and unlike the detail handler nothing is signalled when the
 * document ends.
 */
package net.jaldanix.SDK;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class CameraListDetailContentHandle implements ContentHandler 
{
	private StringBuffer buf;
	private CameraListDetailInfo m_CurCameraListInfo;
	private SDKInterface m_pMain = null;
	
	public void SetParam(SDKInterface pMain)
	{
		m_CurCameraListInfo = new CameraListDetailInfo();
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
	public void endDocument() throws SAXException 
	{	
		
	}

	@Override
	public void processingInstruction(String target, String instruction)
			throws SAXException {

	}

	@Override
	public void startPrefixMapping(String prefix, String uri) {

	}

	@Override
	public void endPrefixMapping(String prefix) {

	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String fullName, Attributes attributes) throws SAXException {
	}

	@Override
	public void endElement(String namespaceURI, String localName,
			String fullName) throws SAXException 
	{
		if(m_CurCameraListInfo != null) 
		{
			String nullStr = "";
			// Blank text keeps the previous value. The working record starts empty and is reset
			// per Line, so missing tags give "".
			if(!buf.toString().trim().equals(nullStr))
			{
	    		String szValue = buf.toString().trim();
				
	    		// Names are matched exactly and case-sensitively on the qualified name; other
	    		// elements only clear the buffer.
	    		if (fullName.equals("Mac")) 
				{
	    			m_CurCameraListInfo.Mac = (szValue==null)?"":szValue;
				}
	    		else if (fullName.equals("IP")) 
				{
					m_CurCameraListInfo.IP = (szValue==null)?"":szValue;
				}
	    		else if (fullName.equals("Port")) 
				{
					m_CurCameraListInfo.Port = (szValue==null)?"":szValue;
				}
	    		else if (fullName.equals("ModelNumber")) 
				{
					m_CurCameraListInfo.ModelNumber = (szValue==null)?"":szValue;
				}
	    		else if (fullName.equals("ModelName")) 
				{
					m_CurCameraListInfo.ModelName = (szValue==null)?"":szValue;
				}
	    		else if (fullName.equals("ManufacturerName")) 
				{
					m_CurCameraListInfo.ManufacturerName = (szValue==null)?"":szValue;
				}
	    		else if (fullName.equals("Firmware")) 
				{
					m_CurCameraListInfo.Firmware = (szValue==null)?"":szValue;
				}
	    		else if (fullName.equals("Description")) 
				{
					m_CurCameraListInfo.Description = (szValue==null)?"":szValue;
				}
	    		else if (fullName.equals("DeviceKey")) 
				{
					m_CurCameraListInfo.DeviceKey = (szValue==null)?"":szValue;
				}
			}
			// Emptied after every end tag so that one element's text never reaches the next field.
			buf.setLength(0);
		
			if(fullName.equals("Line"))
	    	{
				// A copy is taken because the working record is reset and reused for the next
				// Line.
				CameraListDetailInfo Device = new CameraListDetailInfo();
				Device.Mac = m_CurCameraListInfo.Mac;
				Device.IP = m_CurCameraListInfo.IP;
				Device.Port = m_CurCameraListInfo.Port;
				Device.ModelNumber = m_CurCameraListInfo.ModelNumber;
				Device.ModelName = m_CurCameraListInfo.ModelName;
				Device.ManufacturerName = m_CurCameraListInfo.ManufacturerName;
				Device.Firmware = m_CurCameraListInfo.Firmware;
				Device.Description = m_CurCameraListInfo.Description;
				Device.DeviceKey = m_CurCameraListInfo.DeviceKey;
				
				m_CurCameraListInfo.reset();
				
				// Skip cameras already present in the device detail list (same IP and port)
				for(int i=0; i < m_pMain.m_DeviceDetailArray.size();i++)
				{
					// Every element of m_DeviceDetailArray must be a CameraDetailInfo, or this
					// cast throws.
					CameraDetailInfo item = (CameraDetailInfo) m_pMain.m_DeviceDetailArray.get(i);
					
					if(item.NetworkIP.trim().equals(Device.IP.trim()))
					{
						if(item.NetworkPort.trim().equals(Device.Port.trim()))
							return;
					}
				}
				
				// A Line without a DeviceKey is not kept, and this list has no size limit, unlike
				// the detail list.
				if(!Device.DeviceKey.equals(""))
					m_pMain.m_CameraListArray.add(Device);
			}
		}
	}

	@Override
	public void characters(char[] chars, int start, int length)
			throws SAXException {
		// Chunks of one element's text are joined here.
		buf.append(chars, start, length);
	}

	@Override
	public void ignorableWhitespace(char[] chars, int start, int length)
			throws SAXException {
		
	}

	@Override
	public void skippedEntity(String name) throws SAXException {
		
	}

}
