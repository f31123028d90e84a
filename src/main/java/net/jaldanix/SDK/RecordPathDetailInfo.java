/*
 * Holds one record path's six text fields, each starting empty; reset restores that state so one
 * instance can be reused.
 */
package net.jaldanix.SDK;

public class RecordPathDetailInfo 
{
	public String AllocateSize = "";
	public String OID = "";
	public String RecordPath = "";
	public String RecycleType = "";
	public String Remark = "";
	public String TruncateSize = "";
	
	public void reset()
	{
		AllocateSize = "";
		OID = "";
		RecordPath = "";
		RecycleType = "";
		Remark = "";
		TruncateSize = "";
	}
}
