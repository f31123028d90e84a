/*
 * Holds the string fields of one IO record while it is parsed. Every field starts empty, and
 * reset() empties all thirteen again so that one instance can be reused from record to record.
 */
package net.jaldanix.SDK;

/**
 * Fields of the IO record being parsed. reset() empties them for the next record.
 */
public class IO_entity {
	public String m_ioNetworkIP = "";
	public String m_ioNetworkPort = "";
	public String m_ioDevAcc = "";
	public String m_ioDevPwd = "";
	public String m_ioDevLib = "";
	public String m_ioServiceID = "";
	public String m_ioOID = "";
	public String m_ioDevOID = "";
	public String m_ioDevName = "";
	public String m_ioDevPort = "";
	public String m_ioDevNode = "";
	public String m_ioDevKey = "";
	public String m_ioParentDevKey = "";

	public void reset()
	{
		m_ioNetworkIP = "";
		m_ioNetworkPort = "";
		m_ioDevAcc = "";
		m_ioDevPwd = "";
		m_ioDevLib = "";
		m_ioServiceID = "";
		m_ioOID = "";
		m_ioDevOID = "";
		m_ioDevName = "";
		m_ioDevPort = "";
		m_ioDevNode = "";
		m_ioDevKey = "";
		m_ioParentDevKey = "";
	}
}
