/*
 * Builds the text of request messages for an XML protocol whose root element is UniMSG, by plain
 * string concatenation; nothing here sends or parses anything, and the class has no fields, so any
 * instance builds the same output. Most methods wrap a RunOnlineJob request in which JobProgID and
 * JobCommand name the server job, JobUniMsg holds a nested UniMSG written as escaped text, and
 * AuthUser, AuthPass and SessionID carry the caller's credentials. Escape is the one shared helper
 * for turning values into character data. Two static methods instead build HTTP configuration URLs
 * from the login address and port held in Common.m_pSDK.
 */
package net.jaldanix.SDK;

import java.net.URLEncoder;

import net.jaldanix.videotools.Common;

public class ComposeProtocol {
	/** The text as XML character data; a value in an escaped inner message takes it twice. */
	public static String Escape(String szText)
	{
		// The ampersand must be replaced first: done later, it would also hit the entities just
		// produced, so "<" would end up as "&amp;lt;". Example: "a<b&c" becomes "a&lt;b&amp;c". A
		// null argument throws NullPointerException.
		return szText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * A flat message with no nested job: user ID and password are direct children of UniMSG, so
	 * each takes Escape once.
	 */
	public String Login(String szUserID, String szUserPwd)
	{
		String szRet = "<UniMSG><APP>UARGBASIC</APP><ServiceID>C</ServiceID><UserID>" + Escape(szUserID) + "</UserID>"
				+ "<Pass>" + Escape(szUserPwd) + "</Pass></UniMSG>";
		
		return szRet;
	}
	
	/**
	 * The inner message is written with &lt; and &gt; so the whole of it is text inside JobUniMsg;
	 * the receiver gets it back as markup only after unescaping the outer document.
	 */
	public String LoadCameraList(String szUserID,String szUserPwd,String szUserMD5Pwd,String szSessionID)
	{
		// The inner Pwd carries szUserMD5Pwd as given, while the outer AuthPass carries the plain
		// szUserPwd escaped once; this request has no Timeout element.
		String szRet = "<UniMSG NewThread=\"1\"><MsgType>RunOnlineJob</MsgType><JobProgID>bs_DBAccess.DBAccess</JobProgID>"
				+ "<JobCommand>LoadVideo</JobCommand><JobUniMsg>&lt;UniMSG&gt;&lt;Pwd&gt;" + szUserMD5Pwd + "&lt;/Pwd&gt;"
				+ "&lt;UserID&gt;" + szUserID + "&lt;/UserID&gt;&lt;/UniMSG&gt;</JobUniMsg><AuthUser>" + szUserID + "</AuthUser>"
				+ "<AuthPass>" + Escape(szUserPwd) + "</AuthPass><SessionID>" + szSessionID + "</SessionID></UniMSG>";
		return szRet;
	}
	
	/**
	 * Same layout as LoadCameraList, but the inner Pwd gets szUserPwd itself rather than a
	 * separate MD5 value, and the inner fields are inserted as given.
	 */
	public String LoadIOList(String szUserID,String szUserPwd,String szSessionID)
	{
		String szRet = "<UniMSG NewThread=\"1\"><MsgType>RunOnlineJob</MsgType><JobProgID>bs_DBAccess.DBAccess</JobProgID>"
				+ "<JobCommand>LoadIO</JobCommand><JobUniMsg>&lt;UniMSG&gt;&lt;Pwd&gt;" + szUserPwd + "&lt;/Pwd&gt;"
				+ "&lt;UserID&gt;" + szUserID + "&lt;/UserID&gt;&lt;/UniMSG&gt;</JobUniMsg><AuthUser>" + szUserID + "</AuthUser>"
				+ "<AuthPass>" + Escape(szUserPwd) + "</AuthPass><SessionID>" + szSessionID + "</SessionID></UniMSG>";
		return szRet;
	}
	
	/**
	 * Needs no credentials or session: a DISCOVERY message with an empty ProductType element.
	 */
	public String BroadcastMSG()
	{
		String szRet = "<UniMSG><MsgType>DISCOVERY</MsgType><ProductType></ProductType></UniMSG>";
		return szRet;
	}
	/**
	 * The job takes no arguments, so JobUniMsg holds an empty inner UniMSG written as escaped
	 * text; this request has no Timeout element.
	 */
	public String LoadUserList(String szUserID,String szUserPwd,String szSessionID)
	{
		String szRet = "<UniMSG NewThread=\"1\"><MsgType>RunOnlineJob</MsgType><JobProgID>bs_DBAccess.DBAccess</JobProgID>"
				+ "<JobCommand>LoadUserList</JobCommand><JobUniMsg>&lt;UniMSG&gt;&lt;/UniMSG&gt;</JobUniMsg><AuthUser>" 
				+ szUserID + "</AuthUser>"
				+ "<AuthPass>" + Escape(szUserPwd) + "</AuthPass><SessionID>" + szSessionID + "</SessionID></UniMSG>";
		return szRet;
	}
	/**
	 * The only inner field is UserOID, taken from szOID as given.
	 */
	public String LoadUserDevice(String szUserID,String szUserPwd,String szSessionID,String szOID)
	{
		String szRet = "<UniMSG NewThread=\"1\"><MsgType>RunOnlineJob</MsgType><JobProgID>bs_DBAccess.DBAccess</JobProgID>"
			+ "<JobCommand>LoadUserDevice</JobCommand><JobUniMsg>&lt;UniMSG&gt;&lt;UserOID&gt;" + szOID + "&lt;/UserOID&gt;&lt;/UniMSG&gt;</JobUniMsg><AuthUser>" 
			+ szUserID + "</AuthUser>"
			+ "<AuthPass>" + Escape(szUserPwd) + "</AuthPass><SessionID>" + szSessionID + "</SessionID></UniMSG>";
	return szRet;
	}
	
	/**
	 * szJobUniMsg is inserted verbatim between the JobUniMsg tags, so the caller must pass an
	 * inner UniMSG already escaped once (with &lt; and &gt;), or its markup would become child
	 * elements of JobUniMsg instead of text. UpdateHermes, UpdateCamera, RemoveCamera,
	 * DeleteDevice, DeleteVideo, LoadType and AddCamera rely on the same rule.
	 */
	public String UpdateUser(String szUserID,String szUserPwd,String szSessionID,String szJobUniMsg)
	{
		String szRet = "<UniMSG NewThread=\"1\"><MsgType>RunOnlineJob</MsgType><JobProgID>bs_DBAccess.DBAccess</JobProgID>"
				+ "<JobCommand>UpdateUser</JobCommand>"
				+ "<JobUniMsg>"
				+ szJobUniMsg			
				+ "</JobUniMsg>"
				+ "<AuthUser>" + szUserID + "</AuthUser>"
						+ "<AuthPass>" + Escape(szUserPwd) + "</AuthPass>"
						+ "<SessionID>" + szSessionID + "</SessionID>"
						+ "<Timeout>30</Timeout>"
						+ "</UniMSG>";
		return szRet;
	}	
	public String LoadHermesInfo(String szUserID,String szUserPwd,String szSessionID)
	{
		String szRet = "<UniMSG NewThread=\"1\"><MsgType>RunOnlineJob</MsgType><JobProgID>bs_DBAccess.DBAccess</JobProgID>"
				+ "<JobCommand>LoadHermesInfo</JobCommand><JobUniMsg>&lt;UniMSG&gt;&lt;/UniMSG&gt;</JobUniMsg><AuthUser>" 
				+ szUserID + "</AuthUser>"
				+ "<AuthPass>" + Escape(szUserPwd) + "</AuthPass><SessionID>" + szSessionID + "</SessionID>"
				+ "<Timeout>30</Timeout></UniMSG>";
	return szRet;
	}
	public String UpdateHermes(String szUserID,String szUserPwd,String szSessionID,String szJobUniMsg)
	{
		String szRet = "<UniMSG NewThread=\"1\"><MsgType>RunOnlineJob</MsgType><JobProgID>bs_DBAccess.DBAccess</JobProgID>"
				+ "<JobCommand>UpdHermesInfo</JobCommand><JobUniMsg>"
				+ szJobUniMsg			
				+ "</JobUniMsg><AuthUser>" + szUserID + "</AuthUser>"
				+ "<AuthPass>" + Escape(szUserPwd) + "</AuthPass><SessionID>" + szSessionID + "</SessionID>"
				+ "<Timeout>30</Timeout></UniMSG>";
		return szRet;
	}
	public String LoadMaxCount(String szUserID,String szUserPwd,String szSessionID)
	{
		String szRet = "<UniMSG NewThread=\"1\"><MsgType>RunOnlineJob</MsgType><JobProgID>bs_DBAccess.DBAccess</JobProgID>"
				+ "<JobCommand>LoadMaxCount</JobCommand><JobUniMsg>&lt;UniMSG&gt;&lt;/UniMSG&gt;</JobUniMsg><AuthUser>" 
				+ szUserID + "</AuthUser>"
				+ "<AuthPass>" + Escape(szUserPwd) + "</AuthPass><SessionID>" + szSessionID + "</SessionID>"
				+ "<Timeout>30</Timeout></UniMSG>";
	return szRet;
	}	
	/**
	 * Unlike LoadMaxCount just above, this request carries no Timeout element.
	 */
	public String CountDevice(String szUserID,String szUserPwd,String szSessionID)
	{
		String szRet = "<UniMSG NewThread=\"1\"><MsgType>RunOnlineJob</MsgType><JobProgID>bs_DBAccess.DBAccess</JobProgID>"
				+ "<JobCommand>CountDevice</JobCommand><JobUniMsg>&lt;UniMSG&gt;&lt;/UniMSG&gt;</JobUniMsg><AuthUser>" 
				+ szUserID + "</AuthUser>"
				+ "<AuthPass>" + Escape(szUserPwd) + "</AuthPass><SessionID>" + szSessionID + "</SessionID></UniMSG>";
	return szRet;
	}
	public String UpdateCamera(String szUserID,String szUserPwd,String szSessionID,String szJobUniMsg)
	{
		String szRet = "<UniMSG NewThread=\"1\"><MsgType>RunOnlineJob</MsgType><JobProgID>bs_DBAccess.DBAccess</JobProgID>"
				+ "<JobCommand>UpdateVideo</JobCommand><JobUniMsg>"
				+ szJobUniMsg			
				+ "</JobUniMsg><AuthUser>" + szUserID + "</AuthUser>"
				+ "<AuthPass>" + Escape(szUserPwd) + "</AuthPass><SessionID>" + szSessionID + "</SessionID>"
				+ "<Timeout>30</Timeout></UniMSG>";
		return szRet;
	}
	public String RemoveCamera(String szUserID,String szUserPwd,String szSessionID,String szJobUniMsg)
	{
		String szRet = "<UniMSG NewThread=\"1\"><MsgType>RunOnlineJob</MsgType><JobProgID>bs_DBAccess.DBAccess</JobProgID>"
				+ "<JobCommand>RemoveCamera</JobCommand><JobUniMsg>"
						+ szJobUniMsg			
						+ "</JobUniMsg><AuthUser>" + szUserID + "</AuthUser>"
						+ "<AuthPass>" + Escape(szUserPwd) + "</AuthPass><SessionID>" + szSessionID + "</SessionID>"
						+ "<Timeout>30</Timeout></UniMSG>";
		return szRet;
	}
	public String DeleteDevice(String szUserID,String szUserPwd,String szSessionID,String szJobUniMsg)
	{
		String szRet = "<UniMSG NewThread=\"1\"><MsgType>RunOnlineJob</MsgType><JobProgID>bs_DBAccess.DBAccess</JobProgID>"
				+ "<JobCommand>DeleteDevice</JobCommand><JobUniMsg>"
				+ szJobUniMsg			
				+ "</JobUniMsg><AuthUser>" + szUserID + "</AuthUser>"
				+ "<AuthPass>" + Escape(szUserPwd) + "</AuthPass><SessionID>" + szSessionID + "</SessionID>"
				+ "<Timeout>30</Timeout></UniMSG>";
		return szRet;
	}
	public String DeleteVideo(String szUserID,String szUserPwd,String szSessionID,String szJobUniMsg)
	{
		String szRet = "<UniMSG NewThread=\"1\"><MsgType>RunOnlineJob</MsgType><JobProgID>bs_DBAccess.DBAccess</JobProgID>"
				+ "<JobCommand>DeleteVideo</JobCommand><JobUniMsg>" + szJobUniMsg + "</JobUniMsg><AuthUser>" + szUserID + "</AuthUser>"
				+ "<AuthPass>"+Escape(szUserPwd)+"</AuthPass><SessionID>"+szSessionID+"</SessionID><Timeout>30</Timeout></UniMSG>";
		
		return szRet;
	}
	/**
	 * Sent to the UniUPNPLib.UniUPNP job rather than the database job, with a Timeout of 300, ten
	 * times the 30 set by the database requests that carry one.
	 */
	public String SearchCamera(String szUserID,String szUserPwd,String szSessionID)
	{
		String szRet = "<UniMSG NewThread=\"1\"><MsgType>RunOnlineJob</MsgType><JobProgID>UniUPNPLib.UniUPNP</JobProgID>"
				+ "<JobCommand>ScanAllDevice</JobCommand><JobUniMsg>&lt;UniMSG&gt;&lt;/UniMSG&gt;</JobUniMsg><AuthUser>" + szUserID + "</AuthUser>"
				+ "<AuthPass>" + Escape(szUserPwd) + "</AuthPass><SessionID>" + szSessionID + "</SessionID>"
				+ "<Timeout>300</Timeout>" + "</UniMSG>";
		return szRet;
	}
	public String LoadType(String szUserID,String szUserPwd,String szSessionID,String szJobUniMsg)
	{
		String szRet = "<UniMSG NewThread=\"1\"><MsgType>RunOnlineJob</MsgType><JobProgID>bs_DBAccess.DBAccess</JobProgID>"
		+ "<JobCommand>LoadDeviceType</JobCommand><JobUniMsg>"
		+ szJobUniMsg			
		+ "</JobUniMsg><AuthUser>" + szUserID + "</AuthUser>"
		+ "<AuthPass>" + Escape(szUserPwd) + "</AuthPass><SessionID>" + szSessionID + "</SessionID>"
		+ "<Timeout>30</Timeout></UniMSG>";
		return szRet;
	}
	public String AddCamera(String szUserID,String szUserPwd,String szSessionID,String szJobUniMsg)
	{
		String szRet = "<UniMSG NewThread=\"1\"><MsgType>RunOnlineJob</MsgType><JobProgID>bs_DBAccess.DBAccess</JobProgID>"
				+ "<JobCommand>AddDevice</JobCommand><JobUniMsg>"
				+ szJobUniMsg			
				+ "</JobUniMsg><AuthUser>" + szUserID + "</AuthUser>"
				+ "<AuthPass>" + Escape(szUserPwd) + "</AuthPass><SessionID>" + szSessionID + "</SessionID>"
				+ "<Timeout>30</Timeout></UniMSG>";
		return szRet;
	}
	/**
	 * SearchHerculesCamera, SearchHermesBoxCamera and SearchUPNPCamera differ from SearchCamera
	 * only in JobCommand and a Timeout of 60 instead of 300.
	 */
	public String SearchHerculesCamera(String szUserID,String szUserPwd,String szSessionID)
	{
		String szRet = "<UniMSG NewThread=\"1\"><MsgType>RunOnlineJob</MsgType><JobProgID>UniUPNPLib.UniUPNP</JobProgID>"
				+ "<JobCommand>Hercules</JobCommand><JobUniMsg>&lt;UniMSG&gt;&lt;/UniMSG&gt;</JobUniMsg><AuthUser>" + szUserID + "</AuthUser>"
				+ "<AuthPass>" + Escape(szUserPwd) + "</AuthPass><SessionID>" + szSessionID + "</SessionID>"
				+ "<Timeout>60</Timeout>" + "</UniMSG>";
		return szRet;
	}
	public String SearchHermesBoxCamera(String szUserID,String szUserPwd,String szSessionID)
	{
		String szRet = "<UniMSG NewThread=\"1\"><MsgType>RunOnlineJob</MsgType><JobProgID>UniUPNPLib.UniUPNP</JobProgID>"
				+ "<JobCommand>HermesBox</JobCommand><JobUniMsg>&lt;UniMSG&gt;&lt;/UniMSG&gt;</JobUniMsg><AuthUser>" + szUserID + "</AuthUser>"
				+ "<AuthPass>" + Escape(szUserPwd) + "</AuthPass><SessionID>" + szSessionID + "</SessionID>"
				+ "<Timeout>60</Timeout>" + "</UniMSG>";
		return szRet;
	}
	public String SearchUPNPCamera(String szUserID,String szUserPwd,String szSessionID)
	{
		String szRet = "<UniMSG NewThread=\"1\"><MsgType>RunOnlineJob</MsgType><JobProgID>UniUPNPLib.UniUPNP</JobProgID>"
				+ "<JobCommand>UPNP</JobCommand><JobUniMsg>&lt;UniMSG&gt;&lt;/UniMSG&gt;</JobUniMsg><AuthUser>" + szUserID + "</AuthUser>"
				+ "<AuthPass>" + Escape(szUserPwd) + "</AuthPass><SessionID>" + szSessionID + "</SessionID>"
				+ "<Timeout>60</Timeout>" + "</UniMSG>";
		return szRet;
	}




	/**
	 * JobUniMsg is left completely empty here, not filled with an empty inner UniMSG as in
	 * LoadUserList.
	 */
	public String LoadRecordPath(String szUserID,String szUserPwd,String szSessionID)
	{
		String szRet = "<UniMSG NewThread=\"1\"><MsgType>RunOnlineJob</MsgType><JobProgID>bs_DBAccess.DBAccess</JobProgID>"
				+ "<JobCommand>LoadRecordPath</JobCommand><JobUniMsg></JobUniMsg><AuthUser>" 
				+ szUserID + "</AuthUser>"
				+ "<AuthPass>" + Escape(szUserPwd) + "</AuthPass><SessionID>" + szSessionID + "</SessionID>"
				+ "<Timeout>30</Timeout></UniMSG>";
		return szRet;
	}
	
	/**
	 * Routed to the UniFileDirLib.UniFileDir job, like CreateDirectory, GetDrivers, DirectoryInfo
	 * and DirectoryExist; the path goes into the inner Path element as given.
	 */
	public String AvailableFreeSpace(String szUserID,String szUserPwd,String szSessionID,String path)
	{
		String szRet = "<UniMSG NewThread=\"1\"><MsgType>RunOnlineJob</MsgType><JobProgID>UniFileDirLib.UniFileDir</JobProgID>"
				+ "<JobCommand>AvailableFreeSpace</JobCommand><JobUniMsg>&lt;UniMSG&gt;&lt;Path&gt;" + path + "&lt;/Path&gt;&lt;/UniMSG&gt;</JobUniMsg><AuthUser>" 
				+ szUserID + "</AuthUser>"
				+ "<AuthPass>" + Escape(szUserPwd) + "</AuthPass><SessionID>" + szSessionID + "</SessionID>"
				+ "<Timeout>30</Timeout></UniMSG>";
		return szRet;
	}
	
	/**
	 * The four record-path values fill the inner elements OID, RecordPath, AllocateSize and
	 * RecycleType, each inserted as given; AllocateSize and RecycleType are strings, so no number
	 * format is checked here.
	 */
	public String UpdateRecordPath(String szUserID,String szUserPwd,String szSessionID,String OID,String RecordPath,String AllocateSize,String RecycleType)
	{
		String szRet = "<UniMSG NewThread=\"1\"><MsgType>RunOnlineJob</MsgType><JobProgID>bs_DBAccess.DBAccess</JobProgID>"
				+ "<JobCommand>UpdateRecordPath</JobCommand><JobUniMsg>&lt;UniMSG&gt;&lt;OID&gt;"+OID+"&lt;/OID&gt;"
				+ "&lt;RecordPath&gt;"+RecordPath+"&lt;/RecordPath&gt;"
				+ "&lt;AllocateSize&gt;"+AllocateSize+"&lt;/AllocateSize&gt;"
				+ "&lt;RecycleType&gt;"+RecycleType+"&lt;/RecycleType&gt;&lt;/UniMSG&gt;</JobUniMsg><AuthUser>" 
				+ szUserID + "</AuthUser>"
				+ "<AuthPass>" + Escape(szUserPwd) + "</AuthPass><SessionID>" + szSessionID + "</SessionID>"
				+ "<Timeout>30</Timeout></UniMSG>";
		return szRet;
	}
	
	/**
	 * Here the path takes Escape twice because it sits inside the inner message: the first
	 * unescape of the outer document must still leave a valid inner document. Example: a path
	 * "D:\A&B" is sent as "D:\A&amp;amp;B"; the outer parse yields "&amp;", and parsing the inner
	 * message yields "&". Add is sent as the constant 1.
	 */
	public String CreateDirectory(String szUserID,String szUserPwd,String szSessionID,String path)
	{
		String szRet = "<UniMSG NewThread=\"1\"><MsgType>RunOnlineJob</MsgType><JobProgID>UniFileDirLib.UniFileDir</JobProgID>"
				+ "<JobCommand>CreateDirectory</JobCommand><JobUniMsg>&lt;UniMSG&gt;&lt;Path&gt;"+Escape(Escape(path))+"&lt;/Path&gt;&lt;Add&gt;1&lt;/Add&gt;&lt;/UniMSG&gt;</JobUniMsg><AuthUser>" 
				+ szUserID + "</AuthUser>"
				+ "<AuthPass>" + Escape(szUserPwd) + "</AuthPass><SessionID>" + szSessionID + "</SessionID>"
				+ "<Timeout>30</Timeout></UniMSG>";
		return szRet;
	}
	
	public String GetDrivers(String szUserID,String szUserPwd,String szSessionID)
	{
		String szRet = "<UniMSG NewThread=\"1\"><MsgType>RunOnlineJob</MsgType><JobProgID>UniFileDirLib.UniFileDir</JobProgID>"
				+ "<JobCommand>GetDrivers</JobCommand><JobUniMsg>&lt;UniMSG&gt;&lt;/UniMSG&gt;</JobUniMsg><AuthUser>" 
				+ szUserID + "</AuthUser>"
				+ "<AuthPass>" + Escape(szUserPwd) + "</AuthPass><SessionID>" + szSessionID + "</SessionID>"
				+ "<Timeout>30</Timeout></UniMSG>";
		return szRet;
	}
	
	public String DirectoryInfo(String szUserID,String szUserPwd,String szSessionID,String path)
	{
		String szRet = "<UniMSG NewThread=\"1\"><MsgType>RunOnlineJob</MsgType><JobProgID>UniFileDirLib.UniFileDir</JobProgID>"
				+ "<JobCommand>DirectoryInfo</JobCommand><JobUniMsg>&lt;UniMSG&gt;&lt;Path&gt;"+path+"&lt;/Path&gt;&lt;/UniMSG&gt;</JobUniMsg><AuthUser>" 
				+ szUserID + "</AuthUser>"
				+ "<AuthPass>" + Escape(szUserPwd) + "</AuthPass><SessionID>" + szSessionID + "</SessionID>"
				+ "<Timeout>30</Timeout></UniMSG>";
		return szRet;
	}
	
	public String DirectoryExist(String szUserID,String szUserPwd,String szSessionID,String path)
	{
		String szRet = "<UniMSG NewThread=\"1\"><MsgType>RunOnlineJob</MsgType><JobProgID>UniFileDirLib.UniFileDir</JobProgID>"
				+ "<JobCommand>DirectoryExist</JobCommand><JobUniMsg>&lt;UniMSG&gt;&lt;Path&gt;"+path+"&lt;/Path&gt;&lt;/UniMSG&gt;</JobUniMsg><AuthUser>" 
				+ szUserID + "</AuthUser>"
				+ "<AuthPass>" + Escape(szUserPwd) + "</AuthPass><SessionID>" + szSessionID + "</SessionID>"
				+ "<Timeout>30</Timeout></UniMSG>";
		return szRet;
	}
	
	/**
	 * An ExecParameter message rather than RunOnlineJob: the nested message sits in a Parameter
	 * element and addresses the device through pDevice's OID, library, network address and parent
	 * key, with ServiceID V and DeviceNode fixed at 1. A null pDevice throws NullPointerException
	 * on the first field read.
	 */
	public String DoPTZ(String szUserID, String szUserPwd, String szSessionID, CameraDetailInfo pDevice, String strDegree, String strCmd)
	{
		// Device account and password are escaped twice since they sit in the nested message, and
		// strDegree fills both Degree and Speed.
		String szRet = "<UniMSG><MsgType>ExecParameter</MsgType><Parameter>&lt;UniMSG&gt;"
				+ "&lt;NodeKey&gt;"+pDevice.OID+"&lt;/NodeKey&gt;&lt;Command&gt;"+strCmd+"&lt;/Command&gt;"
				+ "&lt;ServiceID&gt;V&lt;/ServiceID&gt;&lt;DeviceLib&gt;"+pDevice.DeviceLib+"&lt;/DeviceLib&gt;"
				+ "&lt;NetworkIP&gt;"+pDevice.NetworkIP+"&lt;/NetworkIP&gt;"
				+ "&lt;NetworkPort&gt;"+pDevice.NetworkPort+"&lt;/NetworkPort&gt;"
				+ "&lt;DeviceAccount&gt;"+Escape(Escape(pDevice.DeviceAccount))+"&lt;/DeviceAccount&gt;"
				+ "&lt;DevicePassword&gt;"+Escape(Escape(pDevice.DevicePassword))+"&lt;/DevicePassword&gt;"
				+ "&lt;DeviceNode&gt;1&lt;/DeviceNode&gt;&lt;ParentDeviceKey&gt;"+pDevice.ParentDeviceKey+"&lt;/ParentDeviceKey&gt;"
				+ "&lt;Degree&gt;"+strDegree+"&lt;/Degree&gt;&lt;Speed&gt;"+strDegree+"&lt;/Speed&gt;"
				+ "&lt;/UniMSG&gt;</Parameter><AuthUser>"+szUserID+"</AuthUser>"
				+ "<AuthPass>"+Escape(szUserPwd)+"</AuthPass><SessionID>"+szSessionID+"</SessionID></UniMSG>"; 
		
		return szRet;
	}
	
	/**
	 * A flat ExecIO message with no nested job and no SessionID; node, parent and device node come
	 * from entity's fields, and IOStatus is sent as the constant 0.
	 */
	public String SetDO(String szUserID, String szUserPwd, boolean bOn, boolean bViaIP, DO_entity entity)
	{
		String szState ;
		
		// The boolean becomes the OnOff text: true sends "1", false sends "0".
		if (bOn)
		{
			szState = "1";
		}
		else
		{
			szState = "0";
		}
		
		String szRet = "<UniMSG><MsgType>ExecIO</MsgType><NodeKey>"+entity.m_ostrOID+"</NodeKey>"
				+ "<Command>SetDO</Command><ParentKey>"+entity.m_ostrDeviceOID+"</ParentKey><OnOff>"+szState+"</OnOff>"
				+ "<IOStatus>0</IOStatus><DeviceNode>"+entity.m_ostrDeviceNode+"</DeviceNode>"
				+ "<AuthUser>"+szUserID+"</AuthUser><AuthPass>"+Escape(szUserPwd)+"</AuthPass></UniMSG>";

		
		return szRet;
	}
	protected static String PushRTMP(int No, String url){
		
		@SuppressWarnings("null")
		String URL = Common.m_pSDK.Login_IP+":"+Common.m_pSDK.Login_Port;
		String path = "http://"+URL+"/camhub/config?action=PushRTMP&DeviceOID="+No+"&URL="+ URLEncoder.encode(url);			
		return path;
	}
	
	/**
	 * Same base address as PushRTMP, with the RelinkConfig action and no further parameters.
	 */
	protected static String Relink(){
	
		@SuppressWarnings("null")
		String URL = Common.m_pSDK.Login_IP+":"+Common.m_pSDK.Login_Port;
		String path ="http://"+URL+"/camhub/config?action=RelinkConfig";			
		return path;
	}
}
