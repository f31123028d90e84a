/*
 * Sends a push-RTMP command for one source and reduces the outcome to an ENUM_EXECSTATUS. The
 * command from ComposeProtocol goes through Procedure_HTTP_POST.HTTP_TRANSMISSION. The shared
 * reply field Common.m_pSDK.INSIDE_VAR_HTTP_QUERY_RESULT is parsed into a CameraNode_Operated only
 * when that returns SUCCESS.
 */
package net.jaldanix.SDK;

import android.util.Log;

import net.jaldanix.SDK.SDKInterface.ENUM_EXECSTATUS;
import net.jaldanix.SDK.SDKInterface.ENUM_LOGINSTATUS;
import net.jaldanix.videotools.Common;

import org.json.JSONException;

public class Procedure_PushRTMP {	
	
	protected static ENUM_EXECSTATUS PushRTMP(int Source, String PostData)
	{
		ENUM_EXECSTATUS ExecuteResult = null;
		try
		{
			String ProtocolCMD = ComposeProtocol.PushRTMP(Source, PostData);
			
			ENUM_LOGINSTATUS Result = Procedure_HTTP_POST.HTTP_TRANSMISSION(ProtocolCMD);
			switch(Result)
			{
				case SUCCESS:
					
						CameraNode_Operated QueryResultNode = Common.m_pSDK.JSON_Parser_OperatedResult(Common.m_pSDK.INSIDE_VAR_HTTP_QUERY_RESULT);
						
						if(QueryResultNode!=null)
						{
							if(QueryResultNode.IsSuccess)
								Log.i("", "PushRTMP Operate Result: OID("+QueryResultNode.DeviceOID+") MAC("+QueryResultNode.CamHub_MAC+") Status("+QueryResultNode.IsSuccess+") ");
						}
						
		
					// SUCCESS needs both a parsed node and its IsSuccess flag, so a null node maps
					// to FAIL.
					ExecuteResult = (QueryResultNode!=null && QueryResultNode.IsSuccess==true)?ENUM_EXECSTATUS.SUCCESS:ENUM_EXECSTATUS.FAIL;
					break;
					
				case TIMEOUT:
					ExecuteResult = ENUM_EXECSTATUS.TIMEOUT;
					break;
					
				case FAIL:
					ExecuteResult = ENUM_EXECSTATUS.FAIL;
					break;				
	
				// Any transport status other than SUCCESS or TIMEOUT also reports FAIL.
				default:
					ExecuteResult = ENUM_EXECSTATUS.FAIL;
					break;		

			}			
			
		} 
		catch (JSONException e) 
		{
			// A JSONException raised inside the try becomes FAIL instead of reaching the caller.
			e.printStackTrace();
			ExecuteResult = ENUM_EXECSTATUS.FAIL;
		}		
		
		return ExecuteResult;
	}

}
