/*
 * Serializable result of an operation on one device: its ID, a success flag and a MAC value.
 */
package net.jaldanix.SDK;

import java.io.Serializable;

public class CameraNode_Operated implements Serializable{
	public int DeviceOID;
	public boolean IsSuccess;
	public String CamHub_MAC;
	
	public void Reset() {
		DeviceOID = 0;
		IsSuccess = false;
		CamHub_MAC = "";
	}
}
