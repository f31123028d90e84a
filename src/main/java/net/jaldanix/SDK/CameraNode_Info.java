/*
 * Serializable holder for one camera's device ID, address, credentials, name and stream endpoints.
 * Reset puts every field back to its declared default.
 */
package net.jaldanix.SDK;

import java.io.Serializable;

public class CameraNode_Info implements Serializable{
    public int DeviceOID = 0;
    
	public String CameraManufact = "";
	public String CameraIP = "";
	public int CameraPort = 0;
	public String CameraAccount = "";
	public String CameraPWD = "";
	public String CameraMAC = "";
	public String CameraName = "";
	
	public String PushRTMP = "";
	public String PushHLS = "";
	
	public String RTMP = "";
	public String HLS = "";
	public String YouTube = "";
    
	/**
	 * Returns each field to its initial value, with numbers set to 0 and strings set to "".
	 */
	public void Reset() {
		DeviceOID = 0;
		
		CameraManufact = "";
		CameraIP = "";
		CameraPort = 0;
		CameraAccount = "";
		CameraPWD = "";
		CameraMAC = "";
		CameraName = "";
		
		PushRTMP = "";
		PushHLS = "";
		
		RTMP = "";
		HLS = "";
		YouTube = "";
		
	}
}
