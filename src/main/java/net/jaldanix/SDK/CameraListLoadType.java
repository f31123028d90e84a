/*
 * Plain string record of a camera's connection and login details. The constructor calls reset, so
 * a new instance and a cleared one both have every field set to "".
 */
package net.jaldanix.SDK;

public class CameraListLoadType 
{
	public String ServiceID;
	public String NetworkIP;
	public String NetworkPort;
	public String DeviceAccount;
	public String DevicePassword;
	public String MacAddress;
	public String DeviceKey;
	public String DeviceLib;
	public String DeviceName;
	public String ConnectType;
	public String RoleName;
	public String ONVIF;
	public String StreamXML;
	
	public CameraListLoadType()
	{
		reset();
	}

	public void reset()
	{
		ServiceID = "";
		NetworkIP = "";
		NetworkPort = "";
		DeviceAccount = "";
		DevicePassword = "";
		MacAddress = "";
		DeviceKey = "";
		DeviceLib = "";
		DeviceName = "";
		ConnectType = "";
		RoleName = "";
		ONVIF = "";
		StreamXML = "";
	}
}
