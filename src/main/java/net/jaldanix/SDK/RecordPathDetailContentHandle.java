/*
 * Collects record-path entries from a SAX parse into m_RecordPathList on the SDKInterface passed
 * to SetParam. The characters callback gathers element text into buf. endElement copies the
 * trimmed text into the matching field of a reusable RecordPathDetailInfo, and the end of a Line
 * or TblRecordPath element turns those fields into a new list entry. SetParam must be called
 * before parsing; otherwise endElement finds no accumulator and records nothing.
 */
package net.jaldanix.SDK;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class RecordPathDetailContentHandle implements ContentHandler
{
	/**
	 * Accumulator reused across records; its fields carry over until a record closes and reset
	 * clears them.
	 */
	private RecordPathDetailInfo m_RecordPathDetailInfo;
	private StringBuffer buf;		
	private SDKInterface m_pMain = null;
	
	public void SetParam ( SDKInterface m_Main )
	{
		this.m_RecordPathDetailInfo = new RecordPathDetailInfo();
		this.m_pMain = m_Main;
	}
	
	@Override
	public void setDocumentLocator(Locator locator) 
	{		
	}

	@Override
	public void startDocument() throws SAXException 
	{
		// Created here, so the parser must deliver startDocument before any characters call.
		buf = new StringBuffer();
	}

	@Override
	public void endDocument() throws SAXException 
	{			
	}

	@Override
	public void processingInstruction( String target, String instruction ) throws SAXException 
	{
	}

	@Override
	public void startPrefixMapping( String prefix, String uri ) 
	{			
	}

	@Override
	public void endPrefixMapping( String prefix ) 
	{		
	}

	@Override
	public void startElement( String namespaceURI, String localName, String fullName, Attributes attributes ) throws SAXException 
	{	
	}

	@Override
	public void endElement( String namespaceURI, String localName, String fullName ) throws SAXException 
	{
		if( m_RecordPathDetailInfo != null )
		{
			// Blank text, such as indentation between child elements, leaves the current field
			// untouched.
			if( !buf.toString().trim().equals( "" ) )
			{
				String szValue = buf.toString().trim();
				
				if( fullName.equals( "AllocateSize" ) )
				{
					m_RecordPathDetailInfo.AllocateSize = (szValue == null) ? "" : szValue;
				}
				else if( fullName.equals( "OID" ) )
				{
					m_RecordPathDetailInfo.OID = (szValue == null) ? "" : szValue;
				}
				else if( fullName.equals( "RecordPath" ) )
				{
					m_RecordPathDetailInfo.RecordPath = (szValue == null) ? "" : szValue;
				}
				else if( fullName.equals( "RecycleType" ) )
				{
					m_RecordPathDetailInfo.RecycleType = (szValue == null) ? "" : szValue;
				}
				else if( fullName.equals( "Remark" ) )
				{
					m_RecordPathDetailInfo.Remark = (szValue == null) ? "" : szValue;
				}
				else if( fullName.equals( "TruncateSize" ) )
				{
					m_RecordPathDetailInfo.TruncateSize = (szValue == null) ? "" : szValue;
				}
			}

			// Cleared at every element end, matched or not: in <Line><OID>7</OID></Line>, OID gets
			// 7 and Line sees only blank text.
			buf.setLength( 0 );
			
			if( fullName.equals( "Line" ) || fullName.equals( "TblRecordPath" ) )
			{
				// A copy is added because the accumulator is reset and reused; adding it directly
				// would make every list entry the same object.
				RecordPathDetailInfo Path = new RecordPathDetailInfo();
				
				Path.AllocateSize = m_RecordPathDetailInfo.AllocateSize;
				Path.OID = m_RecordPathDetailInfo.OID;
				Path.RecordPath = m_RecordPathDetailInfo.RecordPath;
				Path.RecycleType = m_RecordPathDetailInfo.RecycleType;
				Path.Remark = m_RecordPathDetailInfo.Remark;
				Path.TruncateSize = m_RecordPathDetailInfo.TruncateSize;
				m_RecordPathDetailInfo.reset();
				
				m_pMain.m_RecordPathList.add( Path );
			}
		}
	}

	@Override
	public void characters( char[] chars, int start, int length ) throws SAXException 
	{
		buf.append( chars, start, length );
	}


	@Override
	public void ignorableWhitespace( char[] chars, int start, int length ) throws SAXException 
	{			
	}

	@Override
	public void skippedEntity( String name ) throws SAXException 
	{
	}
}
