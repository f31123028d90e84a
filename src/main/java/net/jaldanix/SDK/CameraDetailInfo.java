/*
 * Mutable, serializable record of one camera's detail settings, all held as strings.
 * CameraDetailContentHandler fills its fields from elements with the same names. The constructor
 * and reset differ: the constructor gives AudioOn "N" and DeviceKey "100", while reset empties
 * both. Both set m_ZoomEnabled to "N".
 */
package net.jaldanix.SDK;

import java.io.Serializable;

public class CameraDetailInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String AudioOn;
    public String DetailXML;
    public String DeviceAccount;
    public String DeviceDetailOID;
    public String DeviceKey;
    public String DeviceLib;
    public String DeviceModel;
    public String DeviceName;
    public String DeviceNode;
    public String DeviceOID;
    public String DevicePassword;
    public String DevicePort;
    public String NetworkIP;
    public String NetworkPort;
    public String OID;
    public String ONVIF;
    public String ParentDeviceKey;
    public String Rotation;
    public String SchdRecordMethod;
    public String ServiceID;
    public String StreamXML;
    public String m_ZoomEnabled;

    /**
     * Defaults seen only by the first Video a handler parses, because later entries start from
     * reset.
     */
    public CameraDetailInfo()
    {
    	AudioOn = "N";
    	DetailXML = "";
    	DeviceAccount = "";
    	DeviceDetailOID = "";
    	DeviceKey = "100";
    	DeviceLib = "";
    	DeviceModel = "";
    	DeviceName = "";
    	DeviceNode = "";
    	DeviceOID = "";
    	DevicePassword = "";
    	DevicePort = "";
    	NetworkIP = "";
    	NetworkPort = "";
    	OID = "";
    	ONVIF = "";
    	ParentDeviceKey = "";
    	Rotation = "";
    	SchdRecordMethod = "";
    	ServiceID = "";
    	StreamXML = "";
    	m_ZoomEnabled = "N";
    }


	/**
	 * Clears every field to "" except m_ZoomEnabled, which returns to "N". The handler only ever
	 * raises that flag to "Y", so this reset is what lowers it between entries.
	 */
	public void reset()
    {
		AudioOn = "";
    	DetailXML = "";
    	DeviceAccount = "";
    	DeviceDetailOID = "";
    	DeviceKey = "";
    	DeviceLib = "";
    	DeviceModel = "";
    	DeviceName = "";
    	DeviceNode = "";
    	DeviceOID = "";
    	DevicePassword = "";
    	DevicePort = "";
    	NetworkIP = "";
    	NetworkPort = "";
    	OID = "";
    	ONVIF = "";
    	ParentDeviceKey = "";
    	Rotation = "";
    	SchdRecordMethod = "";
    	ServiceID = "";
    	StreamXML = "";
    	m_ZoomEnabled = "N";
    }
}
