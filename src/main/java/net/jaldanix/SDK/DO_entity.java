package net.jaldanix.SDK;

/**
 * One digital output as the viewer lists it, with the keys SetDO sends.
 */
public class DO_entity {
	public String m_ostrName = "";
	public String m_ostrOID = "";
	public String m_ostrDeviceOID = "";
	public String m_ostrDeviceNode = "";
	public int m_oPos = 0;
}
