/*
 * Holds seven string settings of one message, each starting as an empty string.
 */
package net.jaldanix.SDK;

import java.io.Serializable;

public class HermesDetailInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String EnableStatic = "";
	public String Enabled = "";
	public String ExternalPort = "";
	public String Pwd = "";
	public String RoleID = "";
	public String RoleName = "";
	public String RoleType = "";

	/**
	 * Sets every field back to empty so the object can collect the next message.
	 */
	public void reset() {
		EnableStatic = "";
		Enabled = "";
		ExternalPort = "";
		Pwd = "";
		RoleID = "";
		RoleName = "";
		RoleType = "";
	}

}
