/*
 * Holds one user's details as public String fields, each starting as an empty string. The class is
 * Serializable, so instances can be written out as a whole.
 */
package net.jaldanix.SDK;

import java.io.Serializable;

public class UserDetailInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String AccessDevice = "";
	public String AccountExpired = "";
	public String AvailablePeriod = "";
	public String CanChangePwd = "";
	public String DDSInternet = "";
	public String Department = "";
	public String Description = "";
	public String Email = "";
	public String EndTime = "";
	public String FullName = "";
	public String GroupID = "";
	public String InsertTime = "";
	public String NeedChangePwd = "";
	public String OID = "";
	public String PicPath = "";
	public String Pwd = "";
	public String StartTime = "";
	public String TelNo = "";
	public String UserID = "";

	/**
	 * Sets every field back to "" so one instance can be reused for the next record. The parser
	 * calls this right after copying a finished User.
	 */
	public void reset()
	{
		AccessDevice = "";
		AccountExpired = "";
		AvailablePeriod = "";
		CanChangePwd = "";
		DDSInternet = "";
		Department = "";
		Description = "";
		Email = "";
		EndTime = "";
		FullName = "";
		GroupID = "";
		InsertTime = "";
		NeedChangePwd = "";
		OID = "";
		PicPath = "";
		Pwd = "";		
		StartTime = "";
		TelNo = "";
		UserID = "";
	}
}
