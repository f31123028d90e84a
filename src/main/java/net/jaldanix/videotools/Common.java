/*
 * Holds app-wide static state that the screens read: the single SDKInterface in m_pSDK, user ID
 * and password strings, and screen sizes. It also gives static forwarders to SDK calls. Every
 * forwarder dereferences m_pSDK, so m_pSDK must be set before any of them is called.
 * Get_DeviceAmount asks the SDK for its list on every call rather than keeping a count.
 */
package net.jaldanix.videotools;

import java.util.ArrayList;

import net.jaldanix.SDK.CameraNode_Info;
import net.jaldanix.SDK.ProcessingThread.ENUM_THREADSTATE;
import net.jaldanix.SDK.ProcessingThread.ENUM_THREADTYPE;
import net.jaldanix.SDK.SDKInterface;
import net.jaldanix.SDK.YouTube_Parameter;

/**
 * State shared by the screens, and the calls they make on the SDK's worker jobs.
 */
public class Common {

	public static SDKInterface m_pSDK = null;
	public static String m_strProductVer = "";
	public static String strUserID = "";
	public static String strUserPwd = "";
	public static String strUserMD5Pwd = "";
	public static boolean used_streaming = false;
	public static boolean storage_available = false;
	public static int WhichPos_DeviceDetail = 0;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static int screenTop = 0;
	public static int dragBarWidth = 0;
	public static int dragBarHeight = 0;

	/**
	 * True when the text holds only letters, digits, spaces, '-', '_' and '.'.
	 */
	public static boolean isValid(String str)
	{
		// The trailing * lets the empty string match, and \p{L} and \p{N} accept letters and
		// digits of any script. So "Café 2.0" passes and "a/b" fails. A null str throws.
		return str.matches("[\\p{L}\\p{N} ._-]*");
	}

	/**
	 * Width and height trade places when the screen turns.
	 */
	public static void ScreenOrientationChanged()
	{
		// Swaps the two values: a 1080x1920 portrait screen becomes width 1920, height 1080. A
		// second call restores them, so it must run exactly once per turn.
		int nWidth = screenWidth;
		screenWidth = screenHeight;
		screenHeight = nWidth;
	}

	public static ENUM_THREADSTATE Get_ProcessingState(ENUM_THREADTYPE TYPE){ return m_pSDK.Get_ProcessingState(TYPE); }
	public static void DO_QueryCamera(){ m_pSDK.Do_QueryCamera(); }
	public static void DO_Relink(){ m_pSDK.Do_Relink(); }
	public static void DO_Terminate_OnWorking_Job(ENUM_THREADTYPE TYPE){ m_pSDK.Do_Terminating_Task(TYPE); }
	public static void DO_Terminate_Time_Out(ENUM_THREADTYPE TYPE){ m_pSDK.DO_Terminating_TimeOut(TYPE); }
	public static ArrayList<CameraNode_Info> Get_DeviceArrayList(){ return m_pSDK.Get_DeviceArrayList(); }
	public static int Get_DeviceAmount(){ return m_pSDK.Get_DeviceArrayList().size(); }
	public static String Get_OAUTH_URL(){ return m_pSDK.Get_OAUTH_URL(); }
	public static boolean Is_Authorized(){ return m_pSDK.Authorized(); }
	public static void SAVECODE(String CODE){ m_pSDK.Verify_CODE(CODE); }
	public static YouTube_Parameter Get_YouTube_QueryResult(int pos){ return m_pSDK.Get_YouTube_QueryResult(pos); }
	public static void DO_YouTube_SendRTMP(int pos){ m_pSDK.Do_YouTube_SendRTMP(pos); }
	public static void DO_Query_YouTube(int pos){ m_pSDK.Do_YouTube_Query_LiveShow(pos); }
	public static void DO_Init_YouTube(int pos, YouTube_Parameter info){ m_pSDK.Do_YouTube_Init_LiveShow(pos, info); }
	public static void DO_Active_YouTube(int pos){ m_pSDK.Do_YouTube_Active_LiveShow(pos); }
	public static void DO_Stop_YouTube(int pos){ m_pSDK.Do_YouTube_Stop_LiveShow(pos); }
}
