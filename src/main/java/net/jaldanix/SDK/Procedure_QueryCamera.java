/*
 * Requests the camera list from the hub at the stored login IP and port with a fixed QueryCamera
 * URL, then passes the URL-decoded reply to JSON_Parser_QueryCamera. The transport status is
 * returned as is, except that an unlisted status maps to TIMEOUT and a JSONException maps to FAIL.
 */
package net.jaldanix.SDK;

import android.net.Uri;

import net.jaldanix.SDK.SDKInterface.ENUM_LOGINSTATUS;
import net.jaldanix.videotools.Common;

import org.json.JSONException;

public class Procedure_QueryCamera {
	
	protected static ENUM_LOGINSTATUS QueryCamera()
	{
		ENUM_LOGINSTATUS ExecuteResult = null;
		String Camhub_IP_Port = Common.m_pSDK.Login_IP+":"+Common.m_pSDK.Login_Port;
		
		String strURL = "http://"+Camhub_IP_Port+"/camhub/config?action=QueryCamera";

		try
		{
			ENUM_LOGINSTATUS Result = Procedure_HTTP_POST.HTTP_TRANSMISSION(strURL);

			switch(Result)
			{
				case SUCCESS:
					
					// The reply is percent-decoded before parsing, and SUCCESS here means only
					// that the transport succeeded and the parse did not throw.
					final String ResultQuery = Uri.decode(Common.m_pSDK.INSIDE_VAR_HTTP_QUERY_RESULT);
					
					Common.m_pSDK.JSON_Parser_QueryCamera(ResultQuery);
					ExecuteResult = ENUM_LOGINSTATUS.SUCCESS;
					break;
					
				case TIMEOUT:
					ExecuteResult = ENUM_LOGINSTATUS.TIMEOUT;
					break;
					
				case FAIL:
					ExecuteResult = ENUM_LOGINSTATUS.FAIL;
					break;				
	
				default:
					ExecuteResult = ENUM_LOGINSTATUS.TIMEOUT;
					break;		

			}			
			
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			
			ExecuteResult = ENUM_LOGINSTATUS.FAIL;
		}
		
		return ExecuteResult;
	}

}
