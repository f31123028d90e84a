/*
 * Serializable holder for a hub's name, MAC, maker and ID plus a success flag; the constructor and
 * Reset set the same defaults, empty strings and false.
 */
package net.jaldanix.SDK;

import java.io.Serializable;

public class ServerNode_Info implements Serializable
{
	public String  CamHub_Name;  			
	public String  CamHub_MAC;
	public String  CamHub_Maker;
	public String  CamHub_ID;
	public boolean IsSuccess; 

	public ServerNode_Info()
	{
		this.CamHub_Name = "";
		this.CamHub_MAC  = "";
		this.CamHub_Maker= "";
		this.CamHub_ID   = "";
		this.IsSuccess   = false;
	}
	
	public void Reset()
	{
		this.CamHub_Name = "";
		this.CamHub_MAC  = "";
		this.CamHub_Maker= "";
		this.CamHub_ID   = "";
		this.IsSuccess   = false;			
	}
}
