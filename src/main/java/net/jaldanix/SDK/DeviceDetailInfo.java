/*
 * Holds one device's connection and identity settings as public string fields; it implements
 * Serializable, and the fixed serialVersionUID keeps stored forms readable while that value stays
 * unchanged.
 */
package net.jaldanix.SDK;

import java.io.Serializable;

public class DeviceDetailInfo implements Serializable {

	private static final long serialVersionUID = 1L;

public String m_strDeviceIP;
public String m_strDevicePort;
public String m_strDeviceUser;
public String m_strDevicePass;
public String m_strDeviceLib;
public String szDeviceName;
public String m_strChannelNo;
public String m_strDeviceNode;

public String m_strDeviceType;
public String m_strConnectStatus;
public String m_strDeviceID; 
public String m_strConnParam   = ""; 
public String m_strParentDeviceKey;


public String  m_strDomeType;

/**
 * Only m_strDeviceNode and m_strParentDeviceKey keep their values; port, channel, connect status
 * and dome type get "80", "1", "1" and "100", and the rest become empty.
 */
public void   reset() 
{
	m_strDeviceIP          = "";
    m_strDevicePort        = "80";
    m_strDeviceUser        = "";
    m_strDevicePass        = "";
    m_strDeviceLib         = "";
    szDeviceName           = "";
    m_strChannelNo         = "1";
    m_strDeviceType        = "";
    m_strConnectStatus     = "1";
    m_strDeviceID          = "";
    m_strConnParam         = "";
    m_strDomeType          = "100";
} 


}
