/*
 * Builds the QueryCamera URL from the SDK's login IP and port, posts it through
 * Procedure_HTTP_POST, and on success parses the stored response as JSON into the SDK's camera
 * data. A JSON parse error is reported as FAIL.
 */
package net.jaldanix.SDK;

import net.jaldanix.videotools.Common;

import org.json.JSONException;

//Procedure = Operation
//Procedure = 動作 | 程序

public class Procedure_Login {
	
	protected static SDKInterface.ENUM_LOGINSTATUS Login_Operation()
	{
		//登入結果回傳值
		SDKInterface.ENUM_LOGINSTATUS _ENUM_LOGINSTATUS_SWITCH;
		//傳輸協定初始化
		String HTTP_QUERY_CAMERA_ACTION = "http://";
		//掛載IP
		HTTP_QUERY_CAMERA_ACTION += Common.m_pSDK.Login_IP;
		HTTP_QUERY_CAMERA_ACTION += ":";
		HTTP_QUERY_CAMERA_ACTION += Common.m_pSDK.Login_Port;
		//取得路徑
		HTTP_QUERY_CAMERA_ACTION += "/camhub/config?action=QueryCamera";
		
		try 
		{
			//傳遞路徑到WEB Server
			switch(Procedure_HTTP_POST.HTTP_TRANSMISSION(HTTP_QUERY_CAMERA_ACTION))
			{
				case SUCCESS:
					// Parses the shared result field that HTTP_TRANSMISSION just filled, since the
					// body reaches this code only through that field; it must run after that call.
					Common.m_pSDK.JSON_Parser_QueryCamera(Common.m_pSDK.INSIDE_VAR_HTTP_QUERY_RESULT); 
					_ENUM_LOGINSTATUS_SWITCH = SDKInterface.ENUM_LOGINSTATUS.SUCCESS;
					break;
				case FAIL:
					_ENUM_LOGINSTATUS_SWITCH = SDKInterface.ENUM_LOGINSTATUS.FAIL;
					break;
				default:
					_ENUM_LOGINSTATUS_SWITCH = SDKInterface.ENUM_LOGINSTATUS.TIMEOUT;
					break;
			}
		} 
		catch (JSONException e) 
		{
			//將錯誤訊息印出後設定登入錯誤回傳值
			e.printStackTrace();
			_ENUM_LOGINSTATUS_SWITCH = SDKInterface.ENUM_LOGINSTATUS.FAIL;
		}
		return _ENUM_LOGINSTATUS_SWITCH;
	}
}
