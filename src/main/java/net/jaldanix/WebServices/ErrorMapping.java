/*
 * Turns a web-service result code into a localized message. A letter in the code picks one of
 * three code tables, and a linear scan finds the code's position in that table. The string at the
 * same position in the matching resource array is returned. An unknown code falls back to the
 * Code_not_found string.
 */
package net.jaldanix.WebServices;

import android.content.Context;

import net.jaldanix.videotools.R;

public class ErrorMapping 
{

	
	/**
	 * Positions must match R.array.WebServicesError entry by entry. There is no E00009, so E00010
	 * sits at index 8 and takes the ninth resource string.
	 */
	private	static	final	String[] ErrorString = {"E00001",
													"E00002",
													"E00003",
													"E00004",
													"E00005",
													"E00006",
													"E00007",
													"E00008",
													"E00010",
													};
																									
	private	static	final	String[] WarnigString = {"W00001",
													"W00002",
													"W00003",
													"W00004",
													"W00005",
													"W00006",
													"W00007",
													"W00008",
													"W00009",
													"W00010",
													"W00011",
													"W00012",
													"W00013",
													"W00014",
													"W00015",
													"W00016",
													"W00017",
													"W00018",
													"W00019",
													"W00020",
													"W00021",
													};
	
	private	static	final	String[] InfoString = {"I00001",
													"I00002",
													"I00003",
													"I00004",
													"I00005",
													"I00006",
													"I00007",
													"I00008",
													"I00009",
													"I00010",
													"I00011",
													"I00012",
													"I00013",
													"I00014",
													"I00015",
													};
	
	
	public static String getErrorCodeString(Context context,String ErrorCode)
	{
	    int i = 0;	    
	    // lastIndexOf only tests whether the letter appears anywhere in the code. E is tested
	    // before W and I, so any code containing an E is looked up only in the error table. A null
	    // code throws NullPointerException here.
	    if(ErrorCode.lastIndexOf("E")!=-1)
		{
	        String[] ErrorStringResource= context.getResources().getStringArray(R.array.WebServicesError);	
		    for (String s : ErrorString) 
		    {
		        if(s.equals(ErrorCode))
		        {
		            return ErrorStringResource[i];
		            
		        }
		        i++;
		            
		    }
		}
		else if(ErrorCode.lastIndexOf("W")!=-1)
		{
			String[] WarningStringResource= context.getResources().getStringArray(R.array.WebServicesWarning);
		    for (String s : WarnigString) 
		    {
		        if(s.equals(ErrorCode))
		        {
		            return WarningStringResource[i];
		            
		        }
		        i++;
		            
		    }
		}
		else if(ErrorCode.lastIndexOf("I")!=-1)
		{
			String[] InfoStringResource= context.getResources().getStringArray(R.array.WebServicesInfo);
		    for (String s : InfoString) 
		    {
		        if(s.equals(ErrorCode))
		        {
		            return InfoStringResource[i];
		            
		        }
		        i++;
		            
		    }
		}
		// Also reached when the letter matched but the code is missing from that table, e.g.
		// "E00009".
		return context.getResources().getString(R.string.Code_not_found);
	}
}
