/*
 * Holds a server's descriptive and network details as strings for serialization. Reset blanks
 * every field, and clone builds a fresh instance with the same values.
 */
package net.jaldanix.videotools;

import java.io.Serializable;

public class ServerInfo implements Serializable {
	
	public String Manufacturer="";
	public String ModelName="";
	public String ModelNumber="";
	public String ProductType="";
	public String IP="";
	public String Port="";
	public String Mac="";
	public String Type="";
	public String Name="";
	
	public void Reset()
	{
		Manufacturer="";
		ModelName="";
		ModelNumber="";
		ProductType="";
		IP="";
		Port="";
		Mac="";
		Type="";
		Name="";
	}
	
	@Override
	public ServerInfo clone() {
		ServerInfo _ServerInfo = new ServerInfo();
		_ServerInfo.Manufacturer=this.Manufacturer;
		_ServerInfo.ModelName=this.ModelName;
		_ServerInfo.ModelNumber=this.ModelNumber;
		_ServerInfo.ProductType=this.ProductType;
		_ServerInfo.IP=this.IP;
		_ServerInfo.Port=this.Port;
		_ServerInfo.Mac=this.Mac;
	    _ServerInfo.Type=this.Type;
	    _ServerInfo.Name=this.Name;
	    return _ServerInfo;
	}	
}
