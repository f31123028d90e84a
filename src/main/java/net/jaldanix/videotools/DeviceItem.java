package net.jaldanix.videotools;

/**
 * One server found by discovery: the name it is listed under, its IP and its port.
 */
public class DeviceItem {
	public String Name;
	public String IP;
	public String Port;

	public DeviceItem(String name, String ip, String port) {
		Name = name;
		IP = ip;
		Port = port;
	}
}
