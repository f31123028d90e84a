/*
 * Sends a relink command built by ComposeProtocol and maps the result to ENUM_EXECSTATUS.
 * HTTP_TRANSMISSION runs first. Only on a SUCCESS status is the shared reply field
 * INSIDE_VAR_HTTP_QUERY_RESULT parsed into a CameraNode_Operated, and its IsSuccess flag decides
 * the outcome.
 */
package net.jaldanix.SDK;

import android.util.Log;

import net.jaldanix.SDK.SDKInterface.ENUM_EXECSTATUS;
import net.jaldanix.SDK.SDKInterface.ENUM_LOGINSTATUS;
import net.jaldanix.videotools.Common;

import org.json.JSONException;

public class Procedure_RelinkCamera {

	protected static ENUM_EXECSTATUS Relink()
	{
		ENUM_EXECSTATUS ExecuteResult = null;
		
		try
		{
			String ProtocolCMD = ComposeProtocol.Relink();			
			ENUM_LOGINSTATUS Result = Procedure_HTTP_POST.HTTP_TRANSMISSION(ProtocolCMD);
			switch(Result)
			{
				case SUCCESS:
					
						CameraNode_Operated QueryResultNode = Common.m_pSDK.JSON_Parser_OperatedResult(Common.m_pSDK.INSIDE_VAR_HTTP_QUERY_RESULT);
						if(QueryResultNode!=null)
						{
							if(QueryResultNode.IsSuccess)
							{
								
								Log.i("", "AddCamera Operation's Result: OID("+QueryResultNode.DeviceOID+") : Status("+QueryResultNode.IsSuccess+") : MAC("+QueryResultNode.CamHub_MAC+") ! ");

							}
						}
						
						
						
					// A null node or an IsSuccess of false yields FAIL, and the log above is
					// written only on success.
					ExecuteResult = (QueryResultNode!=null && QueryResultNode.IsSuccess==true)?ENUM_EXECSTATUS.SUCCESS:ENUM_EXECSTATUS.FAIL;
					break;
					
				case TIMEOUT:
					ExecuteResult = ENUM_EXECSTATUS.TIMEOUT;
					break;
					
				case FAIL:
					{
						Log.i("", "Relink Operate Result: FAIL");
						ExecuteResult = ENUM_EXECSTATUS.FAIL;
						break;	
					}					
	
				// A FAIL status is logged and returned as FAIL, but any other unlisted status is
				// reported as TIMEOUT.
				default:
					ExecuteResult = ENUM_EXECSTATUS.TIMEOUT;
					break;		
	
			}			
			
		} 
		catch (JSONException e) 
		{
				e.printStackTrace();
				ExecuteResult = ENUM_EXECSTATUS.FAIL;
		}
		
		return ExecuteResult;
	}

}
