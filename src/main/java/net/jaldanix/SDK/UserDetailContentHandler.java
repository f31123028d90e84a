/*
 * Parses an XML list of users with SAX and collects them into the list owned by an SDKInterface.
 * characters() gathers an element's text into a buffer. endElement() trims that text and copies it
 * into the matching field of one reused working UserDetailInfo. At the end of each "User" element,
 * a copy of the working record is appended to m_pMain.m_UserListArray and the working record is
 * cleared. When the document ends, the owner's user-list callback fires. SetParam has to run
 * before parsing starts, because it creates the working record and binds the owner.
 */
package net.jaldanix.SDK;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class UserDetailContentHandler implements ContentHandler {

	/**
	 * Working record, filled one field at a time and reused for every User element.
	 */
	private UserDetailInfo m_CurUserInfo;
	private SDKInterface m_pMain = null;
	/**
	 * Holds the text seen since the last end tag; it is created in startDocument and emptied after
	 * every end tag.
	 */
	private StringBuffer buf;

	/**
	 * Replaces the working record with a fresh instance and binds the owner whose list and
	 * callback the parse uses.
	 */
	public void SetParam(SDKInterface pMain)
	{
		m_CurUserInfo = new UserDetailInfo();
		m_pMain = pMain;
	}
	
	public void setDocumentLocator(Locator locator) 
	{
	}

	public void startDocument() throws SAXException 
	{
		// characters() and endElement() use this buffer, so they depend on the parser calling
		// startDocument first, which SAX does.
		buf = new StringBuffer();
	}

	public void endDocument() throws SAXException
	{
		// Runs once after the whole document is parsed, so the callback sees every User from this
		// document appended to m_UserListArray. The list is never cleared here, so earlier entries
		// stay.
		m_pMain.m_pUserListCallBackFun.OnGetUserList();
	}

	public void startPrefixMapping(String prefix, String uri) throws SAXException 
	{
	}

	public void endPrefixMapping(String prefix) throws SAXException 
	{
	}


	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException 
	{
    
	}

	/**
	 * Elements are matched by their qualified name, case-sensitively. For example, "<Email> a@b
	 * </Email>" sets Email to "a@b".
	 */
	public void endElement(String namespaceURI, String localName, String fullName) throws SAXException 
	{
		if(m_CurUserInfo != null)
		{
			String nullStr = "";
			// Empty or whitespace-only text skips the assignment, so the field keeps its previous
			// value, which is "" after a reset.
			if(!buf.toString().trim().equals(nullStr)) // check non empty
			{
				String szValue = buf.toString().trim();
			    // Element names not in this chain fall through with no assignment, but the buffer
			    // is still cleared below.
			    if(fullName.equals("AccessDevice")) 
			    {
			    	m_CurUserInfo.AccessDevice = (szValue == null)?"":szValue;
			    }
				else if(fullName.equals("AccountExpired")) 
				{
					m_CurUserInfo.AccountExpired = (szValue == null)?"":szValue;
				}
				else if(fullName.equals("AvailablePeriod")) 
				{
					m_CurUserInfo.AvailablePeriod = (szValue == null)?"":szValue;
				}
				else if(fullName.equals("CanChangePwd")) 
				{
					m_CurUserInfo.CanChangePwd = (szValue == null)?"":szValue;
				}
				else if(fullName.equals("DDSInternet")) 
				{
					m_CurUserInfo.DDSInternet = (szValue == null)?"":szValue;
				}
				else if(fullName.equals("Department")) 
				{
					m_CurUserInfo.Department = (szValue == null)?"":szValue;										
				}
				else if(fullName.equals("Description")) 
				{
					m_CurUserInfo.Description = (szValue == null)?"":szValue;
				}
				else if(fullName.equals("Email")) 
				{
					m_CurUserInfo.Email = (szValue == null)?"":szValue;
				}
				else if(fullName.equals("EndTime")) 
				{
					m_CurUserInfo.EndTime = (szValue == null)?"":szValue;										
				}
				else if(fullName.equals("FullName")) 
				{
					m_CurUserInfo.FullName = (szValue == null)?"":szValue;										
				}
				else if(fullName.equals("GroupID")) 
				{
					m_CurUserInfo.GroupID = (szValue == null)?"":szValue;										
				}
				else if(fullName.equals("InsertTime")) 
				{
					m_CurUserInfo.InsertTime = (szValue == null)?"":szValue;										
				}
				else if(fullName.equals("NeedChangePwd")) 
				{
					m_CurUserInfo.NeedChangePwd = (szValue == null)?"":szValue;										
				}		 
				else if(fullName.equals("OID")) 
				{
					m_CurUserInfo.OID = (szValue == null)?"":szValue;
				}
				else if(fullName.equals("PicPath")) 
				{
					m_CurUserInfo.PicPath = (szValue == null)?"":szValue;										
				}
				else if(fullName.equals("Pwd")) 
				{
					m_CurUserInfo.Pwd = (szValue == null)?"":szValue;										
				}
				else if(fullName.equals("StartTime")) 
				{
					m_CurUserInfo.StartTime = (szValue == null)?"":szValue;										
				}						
				else if(fullName.equals("TelNo")) 
				{
					m_CurUserInfo.TelNo = (szValue == null)?"":szValue;										
				}
				else if(fullName.equals("UserID")) 
				{
					m_CurUserInfo.UserID = (szValue == null)?"":szValue;										
				}               	                

			}
			// The buffer is cleared after every end tag. For "<User><OID>7</OID></User>", it holds
			// "7" when OID ends and is empty again when User ends, so a parent only sees text that
			// follows its last child.
			buf.setLength(0);
			
			// The end of a User element takes a snapshot and then resets the working record.
			// Fields that are absent from the next User therefore stay "" instead of carrying
			// over.
			if(fullName.equals("User")) 
			{ 
				UserDetailInfo newUserInfo = new UserDetailInfo();
				newUserInfo.AccessDevice = m_CurUserInfo.AccessDevice; 
				newUserInfo.AccountExpired = m_CurUserInfo.AccountExpired;
				newUserInfo.AvailablePeriod = m_CurUserInfo.AvailablePeriod;
				newUserInfo.CanChangePwd = m_CurUserInfo.CanChangePwd;
				newUserInfo.DDSInternet = m_CurUserInfo.DDSInternet;
				newUserInfo.Department = m_CurUserInfo.Department;
				newUserInfo.Description = m_CurUserInfo.Description;
				newUserInfo.Email = m_CurUserInfo.Email;
				newUserInfo.EndTime = m_CurUserInfo.EndTime;
				newUserInfo.FullName = m_CurUserInfo.FullName;
				newUserInfo.GroupID = m_CurUserInfo.GroupID;
				newUserInfo.InsertTime = m_CurUserInfo.InsertTime;
				newUserInfo.NeedChangePwd = m_CurUserInfo.NeedChangePwd;
				newUserInfo.OID = m_CurUserInfo.OID;
				newUserInfo.PicPath = m_CurUserInfo.PicPath;
				newUserInfo.Pwd = m_CurUserInfo.Pwd;
				newUserInfo.StartTime = m_CurUserInfo.StartTime;
				newUserInfo.TelNo = m_CurUserInfo.TelNo;
				newUserInfo.UserID = m_CurUserInfo.UserID;
				m_CurUserInfo.reset();
				// The copy is added, not the working record, because the working record is reset
				// and reused for the next user.
				m_pMain.m_UserListArray.add(newUserInfo);
			}		
		}
	}

	public void characters(char[] ch, int start, int length) throws SAXException 
	{
	   // SAX may deliver one element's text in several chunks. Appending joins them until
	   // endElement reads the whole value.
	   buf.append(ch, start, length);	
	}


	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException 
	{
	}


	public void processingInstruction(String target, String data) throws SAXException 
	{
		
	}


	public void skippedEntity(String name) throws SAXException
	{
		
	}


}
