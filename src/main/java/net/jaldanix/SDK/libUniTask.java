/*
 * Wraps a native task library that sends messages to a server and returns its replies as strings.
 * Loading the class loads three native libraries. SubmitRequest wraps a command and payload into a
 * database-job message, using the static server address and credentials that callers set first. It
 * sends that message directly and re-decodes the reply. SubmitMsg instead sends a message the
 * caller built, either directly or over the Hermes route.
 */
package net.jaldanix.SDK;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import net.jaldanix.videotools.UniXML;

public class libUniTask 
{
	/**
	 * Shared by every instance, so only the first SubmitRequest in the process adds LoginType and
	 * AppType, and later ones omit them.
	 */
	private static	boolean	m_bFirst=true;		
	/**
	 * Never changed here, so LoginType and AppType are always sent as "0".
	 */
	private static	int		m_nLoginType=0;
	private static	int		m_nAppType=0;

	// 提供給外部呼叫的變數
	public			static	int		m_nPort;
	public			static	String	m_strServerIP;
	public			static	String	m_strUser,m_strPwd;
			
	// 除錯使用的一些設定
	public	static	final	String	tag            = "libUniTask";
	
	// 載入JNI
	static 
	{
		// Runs once, when the class is first initialized; if any library cannot be found,
		// System.loadLibrary throws UnsatisfiedLinkError.
		System.loadLibrary("HermesProxy");
		System.loadLibrary("HermesSDK");
		System.loadLibrary("UniTask");
		Log.i("libUniTask", "LoadLibrary   libUniTask Success");
	}
	
	// 建立Task
	public	native void		CreateUniTask(			int  nTaskType);
	// 送出訊息
	public	native String	Submit(					String szHostAddr, String szUniMSG, int nHostPort);
	public	native String	SubmitHermes(			String szHostAddr, String szUniMSG , int nHostPort, String strSrcRoleID, String strSrcPwd, String strDstRoleID, String strDstRoleName, String strLocalProxyPort);
	// 回傳事件資料
	public	native String	GetEvent();
	// 編碼字串
	public	native String	EncodeMD5(				String szData);
	// 釋放
	public	native void		ReleaseUniTask();
	// 無前端呼叫
	public	native String	Submit1(				String szHostAddr, String szUniMSG , int nHostPort);
	
	public libUniTask()
	{
	}
	
	public void Init(int nTaskType)
	{
		CreateUniTask(nTaskType);
	}
	
	// 釋放
	public void Release()
	{
		ReleaseUniTask();
	}	
	
	// 提交訊息
	public String SubmitRequest(String strCommand, String strXML)
	{
		UniXML vXML=new UniXML();
				
		vXML.addNode(null, "MsgType",      "RunOnlineJob");
		vXML.addNode(null, "JobProgID",    "bs_DBAccess.DBAccess");
		vXML.addNode(null, "JobCommand",    strCommand);
		vXML.addNode(null, "JobUniMsg",     strXML);
		vXML.addNode(null, "AuthUser",      m_strUser);
		vXML.addNode(null, "AuthPass",      m_strPwd);
		
		if (m_bFirst)
		{
			m_bFirst=false;
			vXML.addNode(null, "LoginType",      String.valueOf(m_nLoginType));
			vXML.addNode(null, "AppType",      String.valueOf(m_nAppType));
		}
		
		Log.d(tag, "_Port = "+m_nPort);
		Log.d(tag, "_IP = "+m_strServerIP);
		
		String strRet=Submit1(m_strServerIP, vXML.getXML(), m_nPort);
		Log.d(tag, "strRet = "+strRet);	
		try 
		{
			// Treats each char of the native reply as one byte and decodes those bytes as UTF-8.
			// For example, the two chars Ã© (0xC3, 0xA9) become é. Both charsets are standard on
			// every Java platform.
			strRet=new String(strRet.getBytes("iso8859-1"), "UTF-8");
			Log.d(tag, "strRet = "+strRet);	
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		return strRet;
	}
	

	public String SubmitMsg(String szHostAddr, String szUniMSG , int nHostPort)
	{
		// Unlike SubmitRequest, both SubmitMsg forms return the native reply without the UTF-8
		// re-decoding.
		return Submit1(szHostAddr, szUniMSG, nHostPort);
	}

	public String SubmitMsg(String szHostAddr, String szUniMSG , int nHostPort, String strSrcRoleID, String strSrcPwd, String strDstRoleID, String strDstRoleName, String strLocalProxyPort)
	{
		return SubmitHermes(szHostAddr, szUniMSG, nHostPort, strSrcRoleID, strSrcPwd, strDstRoleID, strDstRoleName, strLocalProxyPort);
	}
    
    public String GetAlmEvent()
    {
    	return GetEvent();
    }
}
