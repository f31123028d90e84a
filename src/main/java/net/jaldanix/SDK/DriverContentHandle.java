/*
 * Gathers the trimmed text of every element named m_szTag into a list owned by SDKInterface, as a
 * SAX handler. SetParam must run before parsing because m_List starts null, and a subclass picks
 * another tag and list by overriding it.
 */
package net.jaldanix.SDK;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Adds the text of each Driver element (a drive root) to m_pMain.m_DriverList.
 */
public class DriverContentHandle extends DefaultHandler
{
	protected String m_szTag = "Driver";
	protected ArrayList<String> m_List = null;
	private StringBuffer buf = new StringBuffer();
	
	public void SetParam( SDKInterface pMain )
	{
		m_List = pMain.m_DriverList;
	}
	
	@Override
	public void startElement( String namespaceURI, String localName, String fullName, Attributes attributes ) throws SAXException 
	{
		buf.setLength( 0 );
	}

	@Override
	public void characters( char[] chars, int start, int length ) throws SAXException 
	{
		buf.append( chars, start, length );
	}

	@Override
	public void endElement( String namespaceURI, String localName, String fullName ) throws SAXException 
	{
		String szValue = buf.toString().trim();
		// Blank elements are skipped. Because the buffer is emptied at both ends of each element,
		// a parent's closing tag sees only the text after its last child.
		if( fullName.equals( m_szTag ) && !szValue.equals( "" ) )
		{
			m_List.add( szValue );
		}
		buf.setLength( 0 );
	}
}
