/*
 * Turns a camera detail XML document, streamed through SAX, into CameraDetailInfo entries that are
 * appended to the owner's shared m_DeviceDetailArray. Element text collects in buf; at each end
 * tag the trimmed text, if not blank, goes into the matching field of one reused working record.
 * When a Video element closes, a copy of that record is stored and the working record is reset.
 * SetParam must run before parsing because endElement and endDocument read the owner. When the
 * document ends, the owner's registered callback gets OnGetDeviceList.
 */
package net.jaldanix.SDK;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class CameraDetailContentHandler implements ContentHandler 
{
	/**
	 * Text received since the last end tag; it is created in startDocument and emptied after every
	 * end tag.
	 */
	private StringBuffer buf;
	/**
	 * Working record filled one field at a time; while it is null, as before SetParam, endElement
	 * ignores every tag.
	 */
	private CameraDetailInfo m_CurDeviceInfo;
	private SDKInterface m_pMain = null;
	
	/**
	 * Creates a working record with the constructor defaults (AudioOn "N", DeviceKey "100") and
	 * stores the owner whose list, limit and callback the parse uses.
	 */
	public void SetParam(SDKInterface pMain)
	{
		m_CurDeviceInfo = new CameraDetailInfo();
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
		// Fires only after the last Video has been handled, so the listener sees the complete
		// list; if no callback is set, nothing is reported.
		if(m_pMain.m_pCallBackFun!=null)
			m_pMain.m_pCallBackFun.OnGetDeviceList();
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
		if(m_CurDeviceInfo != null) 
		{
			String nullStr = "";
			// Blank or whitespace-only text leaves the field unchanged, so an empty tag keeps the
			// earlier value. For the first Video that is the constructor default; for later ones
			// it is the "" left by reset.
			if(!buf.toString().trim().equals(nullStr))
			{
	    		String szValue = buf.toString().trim();
				
	    		// Matching uses the qualified name, exact and case-sensitive; unknown elements
	    		// fall through and only clear the buffer.
	    		if (fullName.equals("AudioOn")) 
				{
	    			m_CurDeviceInfo.AudioOn = (szValue==null)?"":szValue;
				}
	    		else if (fullName.equals("DetailXML")) 
				{
	    			m_CurDeviceInfo.DetailXML = (szValue==null)?"":szValue;
	    			// Look for a Y/y between "ZoomEnabled" and "/ZoomEnabled" in the embedded XML
	    			if(szValue!=null && szValue.contains("ZoomEnabled"))
	    			{
	    				// Example: for "<ZoomEnabled>Y</ZoomEnabled>", the slice from the first
	    				// "ZoomEnabled" up to "/ZoomEnabled" is "ZoomEnabled>Y<", which contains
	    				// "Y", so the flag becomes "Y".
	    				int sub_start = szValue.indexOf("ZoomEnabled");
	    				int sub_end = szValue.indexOf("/ZoomEnabled");
	    				// If there is no closing marker, indexOf returns -1, the test fails and
	    				// the flag keeps its value; nothing here ever sets it back to "N".
	    				if(sub_start < sub_end)
						{
	    					String isZoomEnabled = szValue.substring(sub_start, sub_end);
	    					if(isZoomEnabled.contains("Y") || isZoomEnabled.contains("y"))
	    						m_CurDeviceInfo.m_ZoomEnabled = "Y";
						}
	    			}
					
				}
	    		else if (fullName.equals("DeviceAccount")) 
				{
					m_CurDeviceInfo.DeviceAccount = (szValue==null)?"":szValue;
				}
	    		else if (fullName.equals("DeviceDetailOID")) 
				{
					m_CurDeviceInfo.DeviceDetailOID = (szValue==null)?"":szValue;
				}
	    		else if (fullName.equals("DeviceKey")) 
				{
					m_CurDeviceInfo.DeviceKey = (szValue==null)?"":szValue;
				}
	    		else if (fullName.equals("DeviceLib")) 
				{
					m_CurDeviceInfo.DeviceLib = (szValue==null)?"":szValue;
				}
	    		else if (fullName.equals("DeviceModel")) 
				{
					m_CurDeviceInfo.DeviceModel = (szValue==null)?"":szValue;
				}
	    		else if (fullName.equals("DeviceName")) 
				{
					m_CurDeviceInfo.DeviceName = (szValue==null)?"":szValue;
				}
	    		else if (fullName.equals("DeviceNode")) 
				{
					m_CurDeviceInfo.DeviceNode = (szValue==null)?"":szValue;
				}
	    		else if (fullName.equals("DeviceOID")) 
				{
					m_CurDeviceInfo.DeviceOID = (szValue==null)?"":szValue;
				}
	    		else if (fullName.equals("DevicePassword")) 
				{
					m_CurDeviceInfo.DevicePassword = (szValue==null)?"":szValue;
				}
	    		else if (fullName.equals("DevicePort")) 
				{
					m_CurDeviceInfo.DevicePort = (szValue==null)?"":szValue;
				}
	    		else if (fullName.equals("NetworkIP")) 
				{
					m_CurDeviceInfo.NetworkIP = (szValue==null)?"":szValue;
				}
	    		else if (fullName.equals("NetworkPort")) 
				{
					m_CurDeviceInfo.NetworkPort = (szValue==null)?"":szValue;
				}
	    		else if (fullName.equals("OID")) 
				{
					m_CurDeviceInfo.OID = (szValue==null)?"":szValue;
				}
	    		else if (fullName.equals("ONVIF")) 
				{
					m_CurDeviceInfo.ONVIF = (szValue==null)?"":szValue;
				}
	    		else if (fullName.equals("ParentDeviceKey")) 
				{
					m_CurDeviceInfo.ParentDeviceKey = (szValue==null)?"":szValue;
				}
	    		else if (fullName.equals("Rotation")) 
				{
					m_CurDeviceInfo.Rotation = (szValue==null)?"":szValue;
				}
	    		else if (fullName.equals("SchdRecordMethod")) 
				{
					m_CurDeviceInfo.SchdRecordMethod = (szValue==null)?"":szValue;
				}
	    		else if (fullName.equals("ServiceID")) 
				{
					m_CurDeviceInfo.ServiceID = (szValue==null)?"":szValue;
				}
	    		else if (fullName.equals("StreamXML")) 
				{
					m_CurDeviceInfo.StreamXML = (szValue==null)?"":szValue;
				}
			}
			// Cleared after every end tag, known or not, so text from one element never carries
			// into the next field.
			buf.setLength(0);
			
			// End of a <Video> entry: store a copy of the collected fields
			if(fullName.equals("Video"))
	    	{
				// A separate copy is needed because the working record is reused; storing it
				// directly would make every entry the same object, emptied by reset.
				CameraDetailInfo Device = new CameraDetailInfo();
				Device.AudioOn = m_CurDeviceInfo.AudioOn;
				Device.DetailXML = m_CurDeviceInfo.DetailXML;
				Device.DeviceAccount = m_CurDeviceInfo.DeviceAccount;
	        	Device.DeviceDetailOID = m_CurDeviceInfo.DeviceDetailOID;
	        	Device.DeviceKey = m_CurDeviceInfo.DeviceKey;
	        	Device.DeviceLib = m_CurDeviceInfo.DeviceLib;
	        	Device.DeviceModel = m_CurDeviceInfo.DeviceModel;
	        	Device.DeviceName = m_CurDeviceInfo.DeviceName;
	        	Device.DeviceNode = m_CurDeviceInfo.DeviceNode;
	        	Device.DeviceOID = m_CurDeviceInfo.DeviceOID;
	        	Device.DevicePassword = m_CurDeviceInfo.DevicePassword;
	        	Device.DevicePort = m_CurDeviceInfo.DevicePort;
	        	Device.NetworkIP = m_CurDeviceInfo.NetworkIP;
	        	Device.NetworkPort = m_CurDeviceInfo.NetworkPort;
	        	Device.OID = m_CurDeviceInfo.OID;
	        	Device.ONVIF = m_CurDeviceInfo.ONVIF;
	        	Device.ParentDeviceKey = m_CurDeviceInfo.ParentDeviceKey;
	        	Device.Rotation = m_CurDeviceInfo.Rotation;
	        	Device.SchdRecordMethod = m_CurDeviceInfo.SchdRecordMethod;
	        	Device.ServiceID = m_CurDeviceInfo.ServiceID;
	        	Device.StreamXML = m_CurDeviceInfo.StreamXML;
	        	Device.m_ZoomEnabled = m_CurDeviceInfo.m_ZoomEnabled;
				
	        	// Sets fields to "" and the zoom flag to "N", so later Video entries do not get
	        	// the constructor defaults for missing tags.
	        	m_CurDeviceInfo.reset();
	        	
	        	Log.d("CameraDetail", "m_pMain.m_DeviceDetailArray.size() = " +  m_pMain.m_DeviceDetailArray.size());
	        	Log.d("CameraDetail", "m_pMain.m_nDeviceSupport = " +  m_pMain.m_nDeviceSupport);
	        	
	        	// Entries already in the list count toward the limit. With m_nDeviceSupport 4 and
	        	// four entries stored, a fifth Video is parsed but discarded.
	        	if(m_pMain.m_DeviceDetailArray.size() < m_pMain.m_nDeviceSupport)	
	        		m_pMain.m_DeviceDetailArray.add(Device);
			}
		}
	}

	@Override
	public void characters(char[] chars, int start, int length)
			throws SAXException {
		// A parser can deliver one element's text in several chunks, and appending joins them.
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
