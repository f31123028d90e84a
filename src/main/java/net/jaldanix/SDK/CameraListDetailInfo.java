/*
 * Mutable record of one camera list entry, with every field a string. The constructor and reset
 * both leave all fields "", so the list handler can reuse one instance for each Line.
 */
package net.jaldanix.SDK;

public class CameraListDetailInfo 
{
	public String Mac;
    public String IP;
    public String Port;
    public String ModelNumber;
    public String ModelName;
    public String ManufacturerName;
    public String Firmware;
    public String Description;
    public String DeviceKey;
 
    public CameraListDetailInfo()
    {
    	Mac = "";
    	IP = "";
    	Port = "";
        ModelNumber = "";
        ModelName = "";
        ManufacturerName = "";
        Firmware = "";
        Description = "";
        DeviceKey = "";
    }
    
    public void reset()
    {
    	Mac = "";
    	IP = "";
    	Port = "";
        ModelNumber = "";
        ModelName = "";
        ManufacturerName = "";
        Firmware = "";
        Description = "";
        DeviceKey = "";
    }
}
