/*
 * Serializable details of one selected camera. The fields have no initializers, so the strings
 * stay null until Reset runs.
 */
package net.jaldanix.SDK;

import java.io.Serializable;

public class CameraNode_Selected implements Serializable{	
	public int  DeviceKey;	
	public String CameraIP;
	public String CameraPort;
	public String CameraName;
	public String CameraID;
	public String CameraPwd;
	public String CameraMac;
	
	public void Reset(){
		DeviceKey = 0;
		CameraIP = "";
		CameraPort = "";
		CameraName = "";
		CameraID = "";
		CameraPwd = "";
		CameraMac = "";
	}
}
