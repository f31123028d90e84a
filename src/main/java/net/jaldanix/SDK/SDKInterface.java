/*
 * Acts as the Android Application object that holds the whole client session for a video
 * management server. It creates the native task, player and hash helpers, logs in over IP, and
 * keeps shared lists of devices, users, cameras, record paths and play views; SAX content handlers
 * receive this instance through SetParam. Most server calls follow one pattern: build a request
 * through ComposeProtocol, often around an inner UniMSG whose angle brackets are turned into
 * entities, send it with libUniTask.SubmitMsg, then send one or more DispatchMessage notices
 * carrying a command ID. Native callbacks route video and audio to PlayView objects, and a
 * FullScreen view serves single-view mode. Background jobs such as login, relink, camera queries
 * and YouTube live shows run on ProcessingThread objects kept in Arr_Thread at their type's
 * ordinal, and InitSDK must run before login or any request.
 */
package net.jaldanix.SDK;

import android.annotation.SuppressLint;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.SurfaceView;

import com.google.api.client.auth.oauth2.Credential;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.jaldanix.videotools.Common;
import net.jaldanix.videotools.UniXML;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Extends Application, so getSystemService can be called on this object directly, as checkNetwork
 * does.
 */
public class SDKInterface extends Application{
	public static final String tag = "SDKInterface";
	/**
	 * Static, so the InitSDK guard spans every instance in the process; ClearSDK sets it back to
	 * false so InitSDK can run again.
	 */
	public static boolean isInit = false;
	
	public enum ENUM_LOGINSTATUS{SUCCESS, FAIL, TIMEOUT}
	protected ENUM_LOGINSTATUS LoginStatus;
	public enum ENUM_SEARCHSTATUS{SUCCESS, FAIL, TIMEOUT}
	public enum ENUM_EXECSTATUS{SUCCESS, FAIL, TIMEOUT}
	
	public int g_nHermesPort;
	public int g_nHermesPort2;
	public libVideoPlayer m_pMedia = null;
	public libUniTask m_pTask = null;
	public libUniMD5 m_pMD5 = null;
	private String m_szMD5Pwd = "";
	private File m_pLogFile = null;
	/**
	 * Sent as the session ID with nearly every request and DispatchMessage built here;
	 * GetSessionID returns it.
	 */
	private String m_szSession = "";
	
	
	/**
	 * These lists are public and shared with the content handlers and callers. ClearSDK empties
	 * the play view, device, user, camera list and load-type lists, but leaves m_CameraAddList,
	 * m_RecordPathList, m_DirList, m_DriverList and m_ServerInfoArray as they are.
	 */
	public ArrayList<CameraDetailInfo> m_DeviceDetailArray = new ArrayList<CameraDetailInfo>();
	public ArrayList<PlayView> m_PlayViewArray = new ArrayList<PlayView>();
	public ArrayList m_ServerInfoArray = new ArrayList();
	public ArrayList<UserDetailInfo> m_UserListArray = new ArrayList<UserDetailInfo>();
	public ArrayList<CameraListDetailInfo> m_CameraListArray = new ArrayList<CameraListDetailInfo>();
	public ArrayList<CameraListLoadType> m_CameraListLoadTypeArray = new ArrayList<CameraListLoadType>();
	/**
	 * Receives scan results from LoadDeviceType. AddCamera and AddCameraJobUniMSG address it by
	 * position, so its order must match the selection list the caller passes to AddCamera.
	 */
	public ArrayList<CameraListLoadType> m_CameraAddList = new ArrayList<CameraListLoadType>();
	public ArrayList<RecordPathDetailInfo> m_RecordPathList = new ArrayList<RecordPathDetailInfo>();
	public ArrayList<String> m_DirList = new ArrayList<String>();
	public ArrayList<String> m_DriverList = new ArrayList<String>();
	public HermesDetailInfo m_HermesDDSInfo = new HermesDetailInfo();
	/**
	 * Set to true by LoginViaIP. DoPTZ and SetDO send directly to the server when it is true and
	 * through the HERMES target when it is false. SubmitMessagesHandler sends only when it is
	 * true.
	 */
	private boolean m_bViaIP = false;
	/**
	 * Charset that SubmitMessagesHandler uses to decode the raw reply bytes; changing it changes
	 * how non-ASCII text in replies is read.
	 */
	public String m_strEncodetype = "UTF-8";

	public int m_nDeviceSupport = 0;

	private boolean m_bHermesProxyStart = false;
	public String m_szServerIP = "";  
	public int m_nServerPort = 8000;  
	public String m_InfoSvr_Name = "";
	public String m_InfoSvr_OID = "";
	public String m_InfoSvr_Ver = "";
	public String g_strStaticPort = "0";
	public String g_strProxyListenPort = "6011";
	public String m_szUserID = "";
	public String m_szUserPwd = "";
	public int m_nFSwidth = 0;
	public int m_nFSheight = 0;
	public String m_strNetworkType = "";	// WiFi or 3G
	public String m_strCarrierName = "";	// getNetworkOperatorName
	public WifiManager m_pWifiManager = null;
	
	private ComposeProtocol m_pCompose = new ComposeProtocol();
	public int nSrch_ALL =0;
	/**
	 * One port pair per server kind, as named in the ServerPortInfo comments. The order of
	 * arrSvrPortInfo becomes the key order in m_mapPort when AddMapSvrPort runs.
	 */
	public ServerPortInfo oSvrPortInfo_UE = new ServerPortInfo(8000, 9300);
	public ServerPortInfo oSvrPortInfo_HISB = new ServerPortInfo(8013, 9527);
	public ServerPortInfo oSvrPortInfo_HWSS = new ServerPortInfo(8080, 9529);
	public ServerPortInfo[] arrSvrPortInfo = 
		{
			oSvrPortInfo_UE,
			oSvrPortInfo_HISB,
			oSvrPortInfo_HWSS,
		};
	/**
	 * Keyed by position in the array passed to AddMapSvrPort; after InitSDK, key 1 holds the
	 * 8013/9527 pair.
	 */
	@SuppressLint("UseSparseArrays")
	public HashMap<Integer, ServerPortInfo> m_mapPort = new HashMap<Integer, ServerPortInfo>();
		
	public String m_szHMProxyXML = "";
	public String m_szLocalProxyIP = "127.0.0.1";
	public String m_szLocalProxyPort = "6011";
	/**
	 * Non-static inner class, so every pair belongs to an SDKInterface instance; both fields are
	 * package-private and set only in the constructor.
	 */
	public class ServerPortInfo
	{
		int m_nSvrPort;
		int m_nSrcPort;
		ServerPortInfo(int nSvrPort, int nSrcPort)
		{
			m_nSvrPort = nSvrPort;// UE Port:8000 HISB Port:8013 HWSS Port:8080
			m_nSrcPort = nSrcPort;// UE Port:9300 HISB Port:9527 HWSS Port:9529
		}
	}
	
	public CallBackFun m_pCallBackFun = null;
	public UserListCallBackFun m_pUserListCallBackFun = null;
	/**
	 * Polled at the start of each pass of LoadDeviceType; setting it to true stops the scan and
	 * keeps its results out of m_CameraAddList.
	 */
	public boolean interrupt_searchcamera = false;
	public boolean m_bShowFPS = true;
    public boolean m_bFullDecode = true;
    public boolean m_bSingleViewFullDecode = true;

    public String g_strHermesServer = "";
    public String g_strHermesID = "";
    public String g_strHermesPwdMD5 = "";
    public String g_strDeviceName = "";
    public String g_strOwnerID = "";
    public boolean m_bEnableAudio = true;
    
    public FullScreen m_pFullScreen = null;
    public PlayView m_pCurrPlayView = null;
    
    public List<DO_entity> do_list = new ArrayList<DO_entity>();
    public List<DI_entity> di_list = new ArrayList<DI_entity>();

    /**
     * Does nothing while isInit is true. Creates the task before the player, keeps an existing MD5
     * helper, and puts one placeholder ProcessingThread per ENUM_THREADTYPE value into Arr_Thread.
     * With N thread types, slots 0 to N-1 then exist, which the later set and get calls by ordinal
     * need.
     */
    public void InitSDK()
    {
    	if(!isInit)
    	{		
	    	Log.d("Tag", "============InitSDK===============");
	    	isInit = true;
	    	
	    	Log.d("Tag", "-----------libUniTask----------");
	    	m_pTask = new libUniTask();
	    	m_pTask.CreateUniTask(0);
	     	
	    	Log.d("Tag", "----------libVideoPlayer----------");
	    	m_pMedia = new libVideoPlayer(this);
	    	m_pMedia.InitSDK();
	    	
	    	if(m_pMD5 == null)
	    	{
	    		m_pMD5 = new libUniMD5();
	    	}
	    	
	    	for(int i = 0; i < ProcessingThread.ENUM_THREADTYPE.values().length; i++){
	    		Arr_Thread.add(new ProcessingThread());
	    	}
	    	
	    	// Rebuilds m_mapPort from the three built-in pairs and empties any user list left from
	    	// an earlier session.
	    	AddMapSvrPort(arrSvrPortInfo);
	    	m_UserListArray.clear();
    	}
    }
    
    /**
     * Releases the native task and player, then every play view, and resets the shared lists and
     * Hermes info so a new InitSDK starts fresh. m_pMD5 and Arr_Thread are not touched.
     */
    public void ClearSDK()
    {
    	Log.d("Tag", "***********ClearSDK**********");
    	if(m_pTask != null)
    	{	
    		m_pTask.Release();
    		m_pTask = null;
    	}
    	
    	if(m_pMedia != null)
    	{
    		m_pMedia.SDKCleanup();
    		m_pMedia = null;
    	}
    	
    	// Works only on the head of the list. i starts at 0, get(0) and remove(0) run, i-- makes i
    	// -1 and i++ brings it back to 0. With three views, index 0 is released and removed three
    	// times until the list is empty.
    	for(int i=0;m_PlayViewArray.size()>0;i++)
    	{
    		PlayView p = m_PlayViewArray.get(i);
    		if(p != null){p.Release();}
    		m_PlayViewArray.remove(i--);
    	}
    	m_PlayViewArray.clear();
    	m_DeviceDetailArray.clear();
    	m_UserListArray.clear();
    	
    	m_CameraListArray.clear();
    	m_CameraListLoadTypeArray.clear();
    	m_HermesDDSInfo.reset();
    	isInit = false;
    }
    
    //***************
    // For Login
    //***************
    public String EncodeMD5(String szPwd)
    {
      if(m_pTask != null)
      {
    	  szPwd = m_pTask.EncodeMD5(szPwd);
      }
      return szPwd;
    }
       
    /**
     * Stores the server address and credentials in the fields that every later request reads,
     * switches to the direct-IP path and submits a Login request with the MD5 password. m_pMD5
     * must already exist, so InitSDK has to run first. An exception while sending leaves the reply
     * empty, which ParseLoginResponse turns into -1; otherwise the result is 0, -1 or 9805.
     */
    public int LoginViaIP(String szServerIP, int nServerPort, String szUserID, String szUserPwd)
    {
	  Log.e("SDKInterface", "-------------LoginVia IP-------------");
      String szLogin = "";
      String szRetMsg = "";
      m_bViaIP = true;
      m_szServerIP = szServerIP;
      m_nServerPort= nServerPort;
      m_szUserID = szUserID;
      m_szUserPwd = szUserPwd;
      
      String szMD5pwd = m_pMD5.EncodeMD5(m_szUserPwd);
      
      // Stores the hash in the static Common.strUserMD5Pwd, where code outside this class can read
      // it.
      Common.strUserMD5Pwd = szMD5pwd;
      Login_IP = m_szServerIP;
      // Login_Port and Login_ID get fixed values, not the caller's port and user ID; only the IP
      // and the raw password come from the arguments.
      Login_Port = "8888";
      Login_ID = "admin";
      Login_PWD = szUserPwd;
      
      try
      {
    	  UniXML vXml = new UniXML();
    	  vXml.addNode(null, "UserID", szUserID);
          vXml.addNode(null, "Pwd", szMD5pwd);
          
          // These are static fields of libUniTask, so the raw password and the server address are
          // process-wide and the next login overwrites them.
          libUniTask.m_strUser = m_szUserID;
          libUniTask.m_strPwd = m_szUserPwd;
          libUniTask.m_strServerIP = m_szServerIP;
          libUniTask.m_nPort = m_nServerPort;
          
          szRetMsg = m_pTask.SubmitRequest("Login", vXml.getXML());
      }
      catch (Exception ex)
      {
          ex.printStackTrace();
      }
      
      //Log AP Input Request Information
      Log.i("SDKInterface", m_szServerIP + "\n" + m_nServerPort + "\n" + m_szUserID + "\n" + szLogin);
      Log.i("SDKInterface", szRetMsg);
       
      return ParseLoginResponse(szRetMsg);
    }
    
    protected  String Login_IP = "";
    protected  String Login_ID = "";
    protected  String Login_PWD = "";
    protected  String Login_Port = "";
	
	//***************
	// For Search
	//***************

	public String GetSessionID()
	{
		return m_szSession;
	}
	
	/**
	 * Empties m_DeviceDetailArray, then builds a camera-list request that carries both the plain
	 * and the MD5 password plus the session. The reply is parsed with a CameraDetailContentHandler
	 * that gets this instance through SetParam.
	 */
	public void LoadDeviceList()
	{
		m_DeviceDetailArray.clear();
		String szMD5pwd = m_pMD5.EncodeMD5(m_szUserPwd);
		String szMsg = m_pCompose.LoadCameraList(m_szUserID,  m_szUserPwd, szMD5pwd, m_szSession);
		Log.i("SDKInterface", "Input: " + szMsg);
		
		CameraDetailContentHandler contentHandler = new CameraDetailContentHandler();
		contentHandler.SetParam(this);
		SubmitMessagesHandler(szMsg, contentHandler);
	}

	/**
	 * Creates the File object on first use. Every call then opens the file in append mode, writes
	 * one line made of the current date-time in the default locale format in brackets followed by
	 * the text, and closes the file. IO errors are printed, not thrown.
	 */
	public void appendLog(String text)
	{       
	   if (m_pLogFile == null)
	   {
		   m_pLogFile = new File("sdcard/eLookViewerLog.file");
	   }
	    
       String szCurrentDate  =  DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime() );
       String szLog = "[" + szCurrentDate + "] " +  text;
	   
       if (!m_pLogFile.exists())
       {
           try
           {
               m_pLogFile.createNewFile();
           }
           catch (IOException e)
           {
               e.printStackTrace();
           }
       }
       try 
       {
           //BufferedWriter for performance, true to set append to file flag
           BufferedWriter buf = new BufferedWriter(new FileWriter(m_pLogFile, true));
           buf.append(szLog);
           buf.newLine();
           buf.close();
       }
       catch (IOException e)
       {
           e.printStackTrace();
       }
	}

	
	//****************************************************
	// ConnectivityManager : WIFI, 2G…    detect & check status
	//****************************************************
	public void checkNetwork()
	{
	    final ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	    final NetworkInfo info = cm.getActiveNetworkInfo(); 
	    
	    if(info!=null && info.isConnected())	//Check if connected
	    {
	      if(info.getType() == ConnectivityManager.TYPE_WIFI) 
	      {
	    	  m_strNetworkType = "WiFi"; 
	    	  m_strCarrierName="na"; 
	      }else{
	    	  m_strNetworkType = "3G";
	    	  TelephonyManager manager = (TelephonyManager) this.getSystemService(
	    	      TELEPHONY_SERVICE);
	    	  m_strCarrierName = manager.getNetworkOperatorName();
	      }
	    }
	    else
	    {   
	        m_strNetworkType = "na"; 
	    	m_strCarrierName="na"; 
	    }
	}
	
	//***************
	// For Port
	//***************
	public void ClearMapPort()
	{	
		m_mapPort.clear();
	}
	
	/**
	 * Replaces the map contents instead of merging, using array positions as keys. For the default
	 * array the map becomes 0 for 8000/9300, 1 for 8013/9527 and 2 for 8080/9529.
	 */
	public void AddMapSvrPort(ServerPortInfo[] arrPortInfo)
	{
		ClearMapPort();
		for (int i = 0; i< arrPortInfo.length; i++)
		{
			m_mapPort.put(i, arrPortInfo[i]);
		}
	}
	
	/**
	 * Sends szMsg and feeds the reply to the given SAX handler; the Load and Search methods fill
	 * their lists this way. Only the direct-IP path sends. When m_bViaIP is false, szRet stays
	 * empty and the parser finds no document. The resulting SAXException is printed like any other
	 * parse or IO failure, and the caller gets no error.
	 */
	private void SubmitMessagesHandler(String szMsg, ContentHandler contentHandler)
	{
		String szRet = "";
		if(m_bViaIP)
		{
			szRet = m_pTask.SubmitMsg(m_szServerIP, szMsg, m_nServerPort);
		}
	
		Log.i(tag, "Return : "+ Integer.toString(szRet.length()));
		Log.i(tag, "Return : " + szRet);
		
		try {
			// Treats each char of the reply as one raw byte, since ISO-8859-1 maps code points 0
			// to 255 one to one, then decodes those bytes in m_strEncodetype. For example, the
			// chars 0xC3 0xA9 become é under UTF-8. Chars above 255 become '?' in this step. The
			// UTF-8 round trip that follows leaves the text as it is.
			byte[] tmpByte = szRet.getBytes("ISO-8859-1");
			byte[] fullByte = new String(tmpByte, m_strEncodetype).getBytes("UTF-8");
			String szXML = new String(fullByte, "UTF-8");
			
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// With namespaces and validation off, handlers get element names in the qName argument
			// of their callbacks.
			factory.setNamespaceAware(false);
			factory.setValidating(false);
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			// do not resolve external entities from the server response
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setContentHandler(contentHandler);
			
			Log.i(tag, "Output: " + szXML);
			InputSource inputSource = new InputSource(new StringReader(szXML));
	        reader.parse(inputSource);
		}catch (IOException e) {
			System.out.println("IOException: " + e.getMessage());
		} catch (SAXException e) {
			System.out.println("SAXException: " + e.getMessage());
		} catch (ParserConfigurationException e) {
			System.out.println("ParserConfigurationException: " + e.getMessage());
		}
	}
	
    private int ParseLoginResponse(String szResponse)
    {
    	Log.i(tag, "***ParseLoginResponse*** " + szResponse);
        // No reply (nothing answered, or the request failed) is a failed login
        int nRet = szResponse.isEmpty() ? -1 : 0;
        // The indexOf check is a quick text test before a UniXML is built; a reply without the
        // word msgtype is never parsed and keeps the default result.
        if (!szResponse.isEmpty() && szResponse.indexOf("msgtype") >= 0)
        {
            UniXML vXML = new UniXML(szResponse);
            String strMsgNo = vXML.queryAttribute("", "msgno");
            if (!strMsgNo.isEmpty())
            {
            	String strMsgType = vXML.queryAttribute("", "msgtype");
            	if(strMsgType.equalsIgnoreCase("E") || strMsgType.equalsIgnoreCase("W"))
            	{
            		nRet = -1;
            		//Error
        			String szMsgID = strMsgType+strMsgNo;
        			if(szMsgID.contains("9805"))
        			{
        				return 9805;
        			}
            	}
            }
        }
        return nRet;
    }
    
    /**
     * Plain text search, not an XML parse: returns the text between the first start tag and the
     * first end tag of that name. For <r><Id>7</Id></r> and Id, nPos is 3, nLen is 4 and nPos2 is
     * 8, giving substring(7, 8), which is 7. A start tag at index 0, a start tag with attributes,
     * or a missing tag gives an empty string.
     */
    private String getXMLValueByTag(String szXML, String szTagName)
    {
    	String szRet = "";
    	String szStarttag = "<" + szTagName + ">";
		String szEndtag = "</" + szTagName + ">";
		int nLen = szStarttag.length();
		int nPos = szXML.indexOf(szStarttag);
		if(nPos >0)
		{
			int nPos2 = szXML.indexOf(szEndtag);
			if(nPos2 >0)
			{
				szRet = szXML.substring(nPos + nLen, nPos2);
			}
		}
		return szRet;
    }
    
	//***************
	// For Plugin
	//***************
	public void IsShowFPS(boolean bStatus)
	{
		m_bShowFPS = bStatus;
	}
	
	public void SetCallBack(CallBackFun callBack) 
	{
		m_pCallBackFun = callBack;
	}
	
	public void SetUserListCallBack(UserListCallBackFun callBack)
	{
		m_pUserListCallBackFun = callBack;
	}
	
	//**************************************************************************************************
	// UserList - for admin
	//**************************************************************************************************
	public void LoadUserList()
	{
		String szUserListQuery = m_pCompose.LoadUserList(m_szUserID, m_szUserPwd, m_szSession);
		UserDetailContentHandler userDetailContentHandler = new UserDetailContentHandler();
		userDetailContentHandler.SetParam(this);
		SubmitMessagesHandler(szUserListQuery, userDetailContentHandler);
	}
	
	/**
	 * Returns the raw reply text without parsing it; UpdateUserSetting_JobUniMsg embeds this text
	 * as the user's device list.
	 */
	public String LoadUserDevice(String user_oid)
	{
		String szUserDeviceQuery = m_pCompose.LoadUserDevice(m_szUserID, m_szUserPwd, m_szSession, user_oid);
		return m_pTask.SubmitMsg(m_szServerIP, szUserDeviceQuery, m_nServerPort);
	}
	
	/**
	 * Builds the inner UniMSG for a user update. FullName is set to the new user ID and the
	 * password is sent as its MD5. The fetched device XML is first escaped to &amp;lt; and
	 * &amp;gt;, so it has no angle brackets left when the whole message is escaped again at the
	 * end. For example, <D> becomes &amp;lt;D&amp;gt; and stays that way, while <OID> becomes
	 * &lt;OID&gt;. Two rounds of entity decoding bring the device XML back.
	 */
	public String UpdateUserSetting_JobUniMsg(UserDetailInfo _user, String _userID, String _userPass)
	{
		String szQueryUpdate = "";
		
		//00 Get UserDevice
		String loadUserDevices = LoadUserDevice(_user.OID); 
		loadUserDevices = loadUserDevices.replace("<", "&amp;lt;");
		loadUserDevices = loadUserDevices.replace(">", "&amp;gt;");
		
		//01 Set UserData
		szQueryUpdate += make_tag_element("OID", _user.OID);
		
		szQueryUpdate += make_tag_element("UserID", _userID);
		szQueryUpdate += make_tag_element("FullName", _userID);
		
		szQueryUpdate += make_tag_element("Pwd", m_pMD5.EncodeMD5(_userPass));
		szQueryUpdate += make_tag_element("Email", _user.Email);
		
		szQueryUpdate += make_tag_element("StartTime", _user.StartTime);
		szQueryUpdate += make_tag_element("EndTime", _user.EndTime);
		szQueryUpdate += make_tag_element("GroupID", _user.GroupID);
		
		szQueryUpdate += make_tag_element("UserDevice", loadUserDevices);
		
		szQueryUpdate = make_tag_element("UniMSG", szQueryUpdate);
		szQueryUpdate = szQueryUpdate.replace("<", "&lt;");
		szQueryUpdate = szQueryUpdate.replace(">", "&gt;");
		
		Log.d(tag,"UpdateUserSetting_JobUniMsg = " + szQueryUpdate);
		return szQueryUpdate;
	}
	
	/**
	 * Wraps the text without escaping it, so any < or & in _element goes into the message as it
	 * is. For example, OID and 7 give <OID>7</OID>.
	 */
	private String make_tag_element(String _tag, String _element)
	{
		return "<"+_tag+">" +_element+ "</"+_tag+">";
	}
	
	/**
	 * Sends three messages in order: the UpdateUser request, a DispatchMessage with CmdID 409 on
	 * NodeKey 2, and, only when the edited user ID equals admin ignoring case, a CmdID 516 on
	 * NodeKey 1 carrying the new password. Only the last reply is returned, so an earlier failure
	 * shows up only in the log.
	 */
	public String UpdateUserData(UserDetailInfo _user, String _userID, String _userPass) 
	{
		String szMsg = "";
		String JobUniMsg = UpdateUserSetting_JobUniMsg(_user, _userID, _userPass);
		String notifyDataChange = "";
		
		String szUserUpdateQuery = m_pCompose.UpdateUser(m_szUserID, m_szUserPwd, m_szSession, JobUniMsg);
		
		//UpdateUser
		szMsg = m_pTask.SubmitMsg(m_szServerIP, szUserUpdateQuery, m_nServerPort);
		Log.d(tag,"UpdateUserData1 = " + szMsg);
		
		//NotifyDataChange
		notifyDataChange += make_tag_element("MsgType", "DispatchMessage");
		notifyDataChange += make_tag_element("NodeKey", "2");
		notifyDataChange += make_tag_element("CmdID", "409");
		notifyDataChange += make_tag_element("AuthUser", m_szUserID);
		// make_tag_element does not escape, so the password goes through ComposeProtocol.Escape
		// before it is wrapped; the other hand-built notices do the same.
		notifyDataChange += make_tag_element("AuthPass", ComposeProtocol.Escape(m_szUserPwd));
		notifyDataChange += make_tag_element("Timeout", "30");
		notifyDataChange = make_tag_element("UniMSG", notifyDataChange);
		
		szMsg = m_pTask.SubmitMsg(m_szServerIP, notifyDataChange, m_nServerPort);
		Log.d(tag,"UpdateUserData2 = " + szMsg);
		if(_userID.equalsIgnoreCase("admin")) // admin
		{
			notifyDataChange = "";
			
			notifyDataChange += make_tag_element("MsgType", "DispatchMessage");
			notifyDataChange += make_tag_element("NewPwd", ComposeProtocol.Escape(_userPass));
			notifyDataChange += make_tag_element("NodeKey", "1");
			notifyDataChange += make_tag_element("CmdID", "516");
			notifyDataChange += make_tag_element("AuthUser", m_szUserID);
			notifyDataChange += make_tag_element("AuthPass", ComposeProtocol.Escape(m_szUserPwd));
			
			notifyDataChange += make_tag_element("Timeout", "30");
			notifyDataChange = make_tag_element("UniMSG", notifyDataChange);
		
			szMsg = m_pTask.SubmitMsg(m_szServerIP, notifyDataChange, m_nServerPort);
			Log.d(tag,"UpdateUserData3 = " + szMsg);	
		}
		
		return szMsg;
	}
	//**************************************************************************************************
	// HermesDetail - for admin
	//**************************************************************************************************
	public void LoadHermesInfo()
	{
		String szUserListQuery = m_pCompose.LoadHermesInfo(m_szUserID, m_szUserPwd, m_szSession);
		HermesDetailContentHandle hermesDetailContentHandle = new HermesDetailContentHandle();
		hermesDetailContentHandle.SetParam(this);
		SubmitMessagesHandler(szUserListQuery, hermesDetailContentHandle);
	}
	
	/**
	 * Serialises seven fields of m_HermesDDSInfo into a UniMSG and escapes it. Unlike the user and
	 * camera messages, it has no nested XML, so one escape pass is enough.
	 */
	public String UpdateHermesData_JobUniMsg()
	{
		String szQueryUpdate = "";
		
		szQueryUpdate += make_tag_element("RoleID", m_HermesDDSInfo.RoleID);
		szQueryUpdate += make_tag_element("RoleType", m_HermesDDSInfo.RoleType);
		szQueryUpdate += make_tag_element("RoleName", m_HermesDDSInfo.RoleName);
		
		szQueryUpdate += make_tag_element("Enabled", m_HermesDDSInfo.Enabled);
		szQueryUpdate += make_tag_element("ExternalPort", m_HermesDDSInfo.ExternalPort);
		szQueryUpdate += make_tag_element("EnableStatic", m_HermesDDSInfo.EnableStatic);
		szQueryUpdate += make_tag_element("Pwd", m_HermesDDSInfo.Pwd);
		
		szQueryUpdate = make_tag_element("UniMSG", szQueryUpdate);
		szQueryUpdate = szQueryUpdate.replace("<", "&lt;");
		szQueryUpdate = szQueryUpdate.replace(">", "&gt;");
		return szQueryUpdate;
	}
	
	/**
	 * Writes the caller's values into the shared m_HermesDDSInfo first, so they stay there after
	 * the call; RoleType is fixed to 2 and the password is stored as its MD5. It then sends
	 * UpdateHermes and a CmdID 422 notice on NodeKey 0, and returns the notice reply.
	 */
	public String UpdateHermesData(String _enableHermes, String _HermesID, String _HermesPass, String _HermesDeviceName) 
	{
		String szMsg = "";
		m_HermesDDSInfo.Enabled = _enableHermes;
		m_HermesDDSInfo.RoleID = _HermesID;
		m_HermesDDSInfo.Pwd = m_pMD5.EncodeMD5(_HermesPass);
		m_HermesDDSInfo.RoleName = _HermesDeviceName;
		m_HermesDDSInfo.RoleType = "2";
		
		String JobUniMsg = UpdateHermesData_JobUniMsg();
		String notifyDataChange = "";
		
		String szUserUpdateQuery = m_pCompose.UpdateHermes(m_szUserID, m_szUserPwd, m_szSession, JobUniMsg);
		szMsg = m_pTask.SubmitMsg(m_szServerIP, szUserUpdateQuery, m_nServerPort);
		
		Log.d(tag,"UpdateHermesData1 = " + szMsg);
		
		
		//NotifyDataChange
		notifyDataChange = "";		
		notifyDataChange += make_tag_element("MsgType", "DispatchMessage");
		notifyDataChange += make_tag_element("NodeKey", "0");
		notifyDataChange += make_tag_element("CmdID", "422");
		notifyDataChange += make_tag_element("AuthUser", m_szUserID);
		notifyDataChange += make_tag_element("AuthPass", ComposeProtocol.Escape(m_szUserPwd));
		notifyDataChange += make_tag_element("Timeout", "30");
		notifyDataChange += make_tag_element("SessionID", m_szSession);
		notifyDataChange = make_tag_element("UniMSG", notifyDataChange);
		
		szMsg = m_pTask.SubmitMsg(m_szServerIP, notifyDataChange, m_nServerPort);
		Log.d(tag,"UpdateHermesData2 = " + szMsg);
		return szMsg;
	}
	//**************************************************************************************************
	// MaxCount - for admin
	//**************************************************************************************************
	
	public String LoadMaxCount() 
	{
		String szMsg = "";
		
		String szUserUpdateQuery = m_pCompose.LoadMaxCount(m_szUserID, m_szUserPwd, m_szSession);		
		szMsg = m_pTask.SubmitMsg(m_szServerIP, szUserUpdateQuery, m_nServerPort);
		Log.d(tag,"UpdateUserData1 = " + szMsg);
	
		return szMsg;
	}
	
	/**
	 * Like LoadMaxCount: one request, and the raw reply is returned.
	 */
	public String CountDevice() 
	{
		String szMsg = "";
		
		String szUserUpdateQuery = m_pCompose.CountDevice(m_szUserID, m_szUserPwd, m_szSession);		
		szMsg = m_pTask.SubmitMsg(m_szServerIP, szUserUpdateQuery, m_nServerPort);
		Log.d(tag,"UpdateUserData1 = " + szMsg);
	
		return szMsg;
	}

	//**************************************************************************************************
	// CameraDetail - for admin
	//**************************************************************************************************
	public String UpdateCameraData_JobUniMsg(CameraDetailInfo _device, String _camearName, boolean _recodeVideo)
	{
		String recodevideo = "0";
		if(_recodeVideo) recodevideo="1";
		
		String szQueryUpdate = "";
		
		szQueryUpdate += make_tag_element("DeviceOID", _device.DeviceOID);
		szQueryUpdate += make_tag_element("OID", _device.DeviceDetailOID);
		
		szQueryUpdate += make_tag_element("DeviceName", _camearName);
		szQueryUpdate += make_tag_element("DevicePort", _device.DevicePort);
		
		szQueryUpdate += make_tag_element("DeviceNode", _device.DeviceNode);
		szQueryUpdate += make_tag_element("DeviceKey", _device.DeviceKey);
		
		szQueryUpdate += make_tag_element("SchdRecordMethod", recodevideo);
		
		String streamXML_tmp = _device.StreamXML;
		streamXML_tmp = streamXML_tmp.replace("<", "&amp;lt;");
		streamXML_tmp = streamXML_tmp.replace(">", "&amp;gt;");
		szQueryUpdate += make_tag_element("StreamXML", streamXML_tmp);
		
		szQueryUpdate = make_tag_element("Video", szQueryUpdate);
		szQueryUpdate = make_tag_element("UniMSG", szQueryUpdate);
		
		Log.d(tag,"UpdateCameraData_JobUniMsg = " + szQueryUpdate);
		szQueryUpdate = szQueryUpdate.replace("<", "&lt;");
		szQueryUpdate = szQueryUpdate.replace(">", "&gt;");
		
		return szQueryUpdate;
	}
	
	/**
	 * Sends the update, then calls NotifyCameraChange with isDelete_device false, so the 350, 321
	 * and 303 notices all follow. The returned text is the reply to the last notice.
	 */
	public String UpdateCamera(CameraDetailInfo _device, String _camearName, boolean _recodeVideo) 
	{
		String szMsg = "";
		
		String JobUniMsg = UpdateCameraData_JobUniMsg(_device, _camearName, _recodeVideo);
		String szQueryUpdate = m_pCompose.UpdateCamera(m_szUserID, m_szUserPwd, m_szSession, JobUniMsg);
		
		szMsg = m_pTask.SubmitMsg(m_szServerIP, szQueryUpdate, m_nServerPort);
		Log.d(tag,"UpdateCameraData1 = " + szMsg);
		
		szMsg = NotifyCameraChange(false, _device.DeviceOID, _device.DeviceDetailOID);
		Log.d(tag,"UpdateCameraData2 = " + szMsg);
				
		return szMsg;
	}
	
	/**
	 * Removes one device detail by DeviceDetailOID, then notifies with isDelete_device true, which
	 * skips the 350 notice and sends only 321 and 303.
	 */
	public String RemoveCamera(CameraDetailInfo _device)
	{
		String szMsg = "";
		
		String JobUniMsg = "";
		
		JobUniMsg += make_tag_element("DeviceDetailOID", _device.DeviceDetailOID);
		JobUniMsg = make_tag_element("UniMSG", JobUniMsg);
		JobUniMsg = JobUniMsg.replace("<", "&lt;");
		JobUniMsg = JobUniMsg.replace(">", "&gt;");
		
		String szQueryUpdate = m_pCompose.RemoveCamera(m_szUserID, m_szUserPwd, m_szSession, JobUniMsg);
		szMsg = m_pTask.SubmitMsg(m_szServerIP, szQueryUpdate, m_nServerPort);
		Log.d(tag,"RemoveCameraData1 = " + szMsg);
		
		szMsg = NotifyCameraChange(true, _device.DeviceOID, _device.DeviceDetailOID);
		Log.d(tag,"RemoveCameraData2 = " + szMsg);
		
		return szMsg;
	}
	
	//**************************************************************************************************
	// Delete Device - for admin
	//**************************************************************************************************
	public String DeleteDevice(CameraDetailInfo _device)
	{
		String szMsg = "";
		
		String JobUniMsg = "";
		
		//Remove OID
		JobUniMsg += make_tag_element("OID", _device.DeviceOID);
		JobUniMsg = make_tag_element("UniMSG", JobUniMsg);
		JobUniMsg = JobUniMsg.replace("<", "&lt;");
		JobUniMsg = JobUniMsg.replace(">", "&gt;");
		
		String szQueryUpdate = m_pCompose.DeleteDevice(m_szUserID, m_szUserPwd, m_szSession, JobUniMsg);
		szMsg = m_pTask.SubmitMsg(m_szServerIP, szQueryUpdate, m_nServerPort);
		Log.d(tag,"RemoveCameraData1 = " + szMsg);
		

		//NotifyDataChange
		String notifyDataChange = "";		
		notifyDataChange += make_tag_element("MsgType", "DispatchMessage");
		notifyDataChange += make_tag_element("NodeKey", _device.DeviceOID);
		notifyDataChange += make_tag_element("CmdID", "321");
		notifyDataChange += make_tag_element("AuthUser", m_szUserID);
		notifyDataChange += make_tag_element("AuthPass", ComposeProtocol.Escape(m_szUserPwd));
		notifyDataChange += make_tag_element("Gateway", "Y");
		notifyDataChange += make_tag_element("SessionID", m_szSession);
		notifyDataChange = make_tag_element("UniMSG", notifyDataChange);
		
		szMsg = m_pTask.SubmitMsg(m_szServerIP, notifyDataChange, m_nServerPort);
		
		return szMsg;
	}
	
	//**************************************************************************************************
	// Delete Video - for admin
	//**************************************************************************************************
	public String DeleteVideo(CameraDetailInfo _device)
	{
		String szMsg = "";
		
		String JobUniMsg = "";
		
		//Remove OID
		JobUniMsg += make_tag_element("DeviceDetailOID", _device.OID);
		JobUniMsg += make_tag_element("DevicePort", _device.DevicePort);
		JobUniMsg += make_tag_element("DeviceNode", _device.DeviceNode);
		JobUniMsg = make_tag_element("UniMSG", JobUniMsg);
		JobUniMsg = JobUniMsg.replace("<", "&lt;");
		JobUniMsg = JobUniMsg.replace(">", "&gt;");
		
		String szQueryUpdate = m_pCompose.DeleteVideo(m_szUserID, m_szUserPwd, m_szSession, JobUniMsg);
		szMsg = m_pTask.SubmitMsg(m_szServerIP, szQueryUpdate, m_nServerPort);
		Log.d(tag,"RemoveCameraData1 = " + szMsg);
		

		//NotifyDataChange
		String notifyDataChange = "";		
		notifyDataChange += make_tag_element("MsgType", "DispatchMessage");
		notifyDataChange += make_tag_element("NodeKey", _device.DeviceDetailOID);
		notifyDataChange += make_tag_element("CmdID", "303");
		notifyDataChange += make_tag_element("AuthUser", m_szUserID);
		notifyDataChange += make_tag_element("AuthPass", ComposeProtocol.Escape(m_szUserPwd));
		notifyDataChange += make_tag_element("SessionID", m_szSession);
		notifyDataChange += make_tag_element("Timeout", "30");
		notifyDataChange = make_tag_element("UniMSG", notifyDataChange);
		
		szMsg = m_pTask.SubmitMsg(m_szServerIP, notifyDataChange, m_nServerPort);
		Log.d(tag,"RemoveCameraData2 = " + szMsg);
		return szMsg;
	}
	
	/**
	 * Sends up to three DispatchMessage notices in a fixed order and returns the reply to the last
	 * one, CmdID 303; the replies to 350 and 321 are discarded.
	 */
	public String NotifyCameraChange(Boolean isDelete_device, String _deviceOID, String _detailDetailOID)
	{	
		String szMsg = "";
		String notifyDataChange = "";
		
		
		//Step1: CmdID 350, only when the device is not deleted
		if(!isDelete_device)
		{
			notifyDataChange = "";		
			notifyDataChange += make_tag_element("MsgType", "DispatchMessage");
			notifyDataChange += make_tag_element("NodeKey", "0");
			notifyDataChange += make_tag_element("CmdID", "350");
			notifyDataChange += make_tag_element("AuthUser", m_szUserID);
			notifyDataChange += make_tag_element("AuthPass", ComposeProtocol.Escape(m_szUserPwd));
			notifyDataChange += make_tag_element("SessionID", m_szSession);
			notifyDataChange += make_tag_element("Timeout", "30");
			notifyDataChange = make_tag_element("UniMSG", notifyDataChange);
			szMsg = m_pTask.SubmitMsg(m_szServerIP, notifyDataChange, m_nServerPort);
		}
		
		//Step2: CmdID 321 for the device, with gateway
		notifyDataChange = "";		
		notifyDataChange += make_tag_element("MsgType", "DispatchMessage");
		notifyDataChange += make_tag_element("NodeKey", _deviceOID);
		notifyDataChange += make_tag_element("CmdID", "321");
		notifyDataChange += make_tag_element("AuthUser", m_szUserID);
		notifyDataChange += make_tag_element("AuthPass", ComposeProtocol.Escape(m_szUserPwd));
		notifyDataChange += make_tag_element("Gateway", "Y");
		notifyDataChange += make_tag_element("SessionID", m_szSession);

		notifyDataChange = make_tag_element("UniMSG", notifyDataChange);
		szMsg = m_pTask.SubmitMsg(m_szServerIP, notifyDataChange, m_nServerPort);
		
		//Step3: CmdID 303 for the device detail
		notifyDataChange = "";		
		notifyDataChange += make_tag_element("MsgType", "DispatchMessage");
		notifyDataChange += make_tag_element("NodeKey", _detailDetailOID);
		notifyDataChange += make_tag_element("CmdID", "303");
		notifyDataChange += make_tag_element("AuthUser", m_szUserID);
		notifyDataChange += make_tag_element("AuthPass", ComposeProtocol.Escape(m_szUserPwd));
		
		notifyDataChange += make_tag_element("SessionID", m_szSession);
		notifyDataChange += make_tag_element("Timeout", "30");
		notifyDataChange = make_tag_element("UniMSG", notifyDataChange);
		
		szMsg = m_pTask.SubmitMsg(m_szServerIP, notifyDataChange, m_nServerPort);

		return szMsg;	
	}
	
	//**************************************************************************************************
	// Add Camera
	//**************************************************************************************************
	public void SearchCamera() 
	{
		 String szUserListQuery = m_pCompose.SearchCamera(m_szUserID, m_szUserPwd, m_szSession);
		 CameraListDetailContentHandle cameraListDetailContentHandle = new CameraListDetailContentHandle();
		 cameraListDetailContentHandle.SetParam(this);
		 SubmitMessagesHandler(szUserListQuery, cameraListDetailContentHandle);
	}
	 
	public void LoadDeviceType()
	{
		for(int i=0;i<m_CameraListArray.size();i++)
		{
			
			// Checked once per camera, so a cancel takes effect only after the current request has
			// returned.
			if(interrupt_searchcamera)//Thread Interrupt -> Cancel
			{
				break;
			}

			String JobUniMsg = "";
			CameraListDetailInfo item = m_CameraListArray.get(i);
			JobUniMsg += make_tag_element("DeviceMaker", item.ManufacturerName);	// brand
			JobUniMsg += make_tag_element("DeviceModel", item.ModelNumber);			// model
			JobUniMsg += make_tag_element("DeviceKey", item.DeviceKey);
			JobUniMsg = make_tag_element("UniMSG", JobUniMsg);
			JobUniMsg = JobUniMsg.replace("<", "&lt;");
			JobUniMsg = JobUniMsg.replace(">", "&gt;");
			
			String szUserListQuery = m_pCompose.LoadType(m_szUserID, m_szUserPwd, m_szSession, JobUniMsg);
			CameraListLoadTypeContentHandle cameraListLoadTypeContentHandle = new CameraListLoadTypeContentHandle();
			cameraListLoadTypeContentHandle.SetParam(this);
			SubmitMessagesHandler(szUserListQuery, cameraListLoadTypeContentHandle);
			
			// i below the size means a type entry exists at this position. When there is none, a
			// blank CameraListLoadType is added so that, when the size was exactly i, the next
			// position still pairs with the next scan entry.
			if(i < m_CameraListLoadTypeArray.size())
			{
				CameraListLoadType item_loadtype = m_CameraListLoadTypeArray.get(i);
				item_loadtype.NetworkIP = item.IP;
				item_loadtype.MacAddress = item.Mac.replace(":", "");// Remove ":" from Mac Address
				
				// append the last octet of the IP to the display name
				String[] ip = item.IP.split("\\.");
				// Fewer than four dot-separated parts, such as an empty IP that splits into one
				// part, only logs the IP and leaves the name unchanged.
				if(ip.length <4){
					Log.d(tag, "IP = "+item.IP);
				}else
				{
					item_loadtype.DeviceName += "-" + ip[3];
				}				
				m_CameraListLoadTypeArray.set(i, item_loadtype);		
			}
			else
			{
				m_CameraListLoadTypeArray.add(new CameraListLoadType());
			}
		}
		
		// Removes placeholders whose IP, port and key are all empty, and any scanned entry whose
		// IP and port match an already known device. j runs downward, so removing index j never
		// shifts entries that are still to be visited. This pass sits inside the per-device loop,
		// so with no known devices nothing is removed.
		for(int i=0;i<m_DeviceDetailArray.size();i++)
		{
			CameraDetailInfo device = m_DeviceDetailArray.get(i);
			for(int j = m_CameraListLoadTypeArray.size()-1; j >-1; j--)
			{
				CameraListLoadType deviceLoadType = m_CameraListLoadTypeArray.get(j);		
				if(deviceLoadType.NetworkIP.equalsIgnoreCase("") &&
				   deviceLoadType.NetworkPort.equalsIgnoreCase("") &&
				   deviceLoadType.DeviceKey.equalsIgnoreCase(""))
				{					
				     m_CameraListLoadTypeArray.remove(j);
				}else
				{
					if(device.NetworkIP.equals(deviceLoadType.NetworkIP) && device.NetworkPort.equals(deviceLoadType.NetworkPort))
						m_CameraListLoadTypeArray.remove(j);
				}
			}
		}
		
		Log.d(tag, "interrupt_searchcamera = "+ interrupt_searchcamera);
		 
		// After a cancel, the partial results stay in m_CameraListLoadTypeArray but are not
		// offered for adding. addAll appends, so repeated scans add up in m_CameraAddList unless
		// the caller clears it.
		if(!interrupt_searchcamera)
		{			
			m_CameraAddList.addAll(m_CameraListLoadTypeArray);
		}
	}
	
	/**
	 * Serialises the entry at _position of m_CameraAddList into one unescaped Device element;
	 * AddCamera wraps and escapes the whole batch. A position outside the list throws
	 * IndexOutOfBoundsException.
	 */
	public String AddCameraJobUniMSG(int _position)
	{
		String szQueryUpdate = "";
		CameraListLoadType cameraListLoadType = m_CameraAddList.get(_position);
		szQueryUpdate += make_tag_element("ServiceID", cameraListLoadType.ServiceID);
		szQueryUpdate += make_tag_element("NetworkIP", cameraListLoadType.NetworkIP);
		szQueryUpdate += make_tag_element("NetworkPort", cameraListLoadType.NetworkPort);
		szQueryUpdate += make_tag_element("DeviceAccount", cameraListLoadType.DeviceAccount);
		szQueryUpdate += make_tag_element("DevicePassword", cameraListLoadType.DevicePassword);
		szQueryUpdate += make_tag_element("MacAddress", cameraListLoadType.MacAddress);
		szQueryUpdate += make_tag_element("DeviceKey", cameraListLoadType.DeviceKey);
		szQueryUpdate += make_tag_element("DeviceLib", cameraListLoadType.DeviceLib);
		szQueryUpdate += make_tag_element("DeviceName", cameraListLoadType.DeviceName);
		szQueryUpdate += make_tag_element("ConnectType", cameraListLoadType.ConnectType);
		szQueryUpdate += make_tag_element("RoleName", cameraListLoadType.RoleName);
		szQueryUpdate += make_tag_element("ONVIF", cameraListLoadType.ONVIF);
		szQueryUpdate += make_tag_element("StreamXML", cameraListLoadType.StreamXML);
		szQueryUpdate = make_tag_element("Device", szQueryUpdate);
		return szQueryUpdate;
	}
	
	
	/**
	 * Position i in _positionlist selects entry i of m_CameraAddList. For example, true, false,
	 * true adds entries 0 and 2 as two Device elements in one request. With no true entry, nothing
	 * is sent and an empty string is returned. Otherwise one CmdID 350 notice follows, and the
	 * AddCamera reply, not the notice reply, is returned.
	 */
	public String AddCamera(ArrayList<Boolean> _positionlist) 
	{
		String szMsg = "";
		String JobUniMsg = "";
		
		for(int i=0;i<_positionlist.size();i++)
		{
			if(_positionlist.get(i))
			{
				JobUniMsg += AddCameraJobUniMSG(i);
			}
		}
		
		if(!JobUniMsg.equals(""))
		{
			JobUniMsg = make_tag_element("UniMSG", JobUniMsg);
			JobUniMsg = JobUniMsg.replace("<", "&lt;");
			JobUniMsg = JobUniMsg.replace(">", "&gt;");
			
			String szQuery  = m_pCompose.AddCamera(m_szUserID, m_szUserPwd, m_szSession, JobUniMsg);
			
			Log.d(tag,"Addcamera = " + szQuery);
			szMsg = m_pTask.SubmitMsg(m_szServerIP, szQuery, m_nServerPort);
			Log.d(tag,"AddCameraData1 = " + szMsg);
			
			
			//NotifyDataChange
			String notifyDataChange = "";	
			notifyDataChange += make_tag_element("MsgType", "DispatchMessage");
			notifyDataChange += make_tag_element("NodeKey", "0");
			notifyDataChange += make_tag_element("CmdID", "350");
			notifyDataChange += make_tag_element("AuthUser", m_szUserID);
			notifyDataChange += make_tag_element("AuthPass", ComposeProtocol.Escape(m_szUserPwd));
			notifyDataChange += make_tag_element("SessionID", m_szSession);
			notifyDataChange += make_tag_element("Timeout", "30");
			notifyDataChange = make_tag_element("UniMSG", notifyDataChange);
			
			String NotifyszMsg = m_pTask.SubmitMsg(m_szServerIP, notifyDataChange, m_nServerPort);
	
			Log.d(tag,"AddCameraData2 = " + NotifyszMsg);

		}
		return szMsg;
	}
	
	public void SearchHerculesCamera()
	{
		 String szUserListQuery = m_pCompose.SearchHerculesCamera(m_szUserID, m_szUserPwd, m_szSession);
		 CameraListDetailContentHandle cameraListDetailContentHandle = new CameraListDetailContentHandle();
		 cameraListDetailContentHandle.SetParam(this);
		 SubmitMessagesHandler(szUserListQuery, cameraListDetailContentHandle);
	}
	
	public void SearchHermesBoxCamera()
	{
		 String szUserListQuery = m_pCompose.SearchHermesBoxCamera(m_szUserID, m_szUserPwd, m_szSession);
		 CameraListDetailContentHandle cameraListDetailContentHandle = new CameraListDetailContentHandle();
		 cameraListDetailContentHandle.SetParam(this);
		 SubmitMessagesHandler(szUserListQuery, cameraListDetailContentHandle);
	}
	

	public void SearchUPNPCamera()
	{
		 String szUserListQuery = m_pCompose.SearchUPNPCamera(m_szUserID, m_szUserPwd, m_szSession);
		 CameraListDetailContentHandle cameraListDetailContentHandle = new CameraListDetailContentHandle();
		 cameraListDetailContentHandle.SetParam(this);
		 SubmitMessagesHandler(szUserListQuery, cameraListDetailContentHandle);
	}
	
	
	/**
	 * Parses the record-path reply through a RecordPathDetailContentHandle bound to this instance.
	 */
	public void LoadRecordPath()
	{
		
		String szRecordPathQuery = m_pCompose.LoadRecordPath(m_szUserID, m_szUserPwd, m_szSession);
		RecordPathDetailContentHandle recordPathDetailContentHandle = new RecordPathDetailContentHandle();
		recordPathDetailContentHandle.SetParam(this);
		SubmitMessagesHandler(szRecordPathQuery, recordPathDetailContentHandle);
	}
	
	/**
	 * Returns the raw reply to a free-space query for the given path; nothing is parsed here.
	 */
	public String AvailableFreeSpace(String path)
	{
		String szRet = "";
		String szRecordPathQuery = m_pCompose.AvailableFreeSpace(m_szUserID, m_szUserPwd, m_szSession, path);
		szRet = m_pTask.SubmitMsg(m_szServerIP, szRecordPathQuery, m_nServerPort);	
		return szRet;	
	}

	
	/**
	 * Sends the record-path update as a single request. The CmdID 304 notice is a separate call to
	 * NotifyUpdateRecordPath, which the caller makes afterwards.
	 */
	public String UpdateRecordPath(String OID, String RecordPath, String AllocateSize, String RecycleType)
	{
		String szRet = "";
		
		String szRecordPathQuery = m_pCompose.UpdateRecordPath(m_szUserID, m_szUserPwd, m_szSession, OID, RecordPath, AllocateSize, RecycleType);
		szRet = m_pTask.SubmitMsg(m_szServerIP, szRecordPathQuery, m_nServerPort);	
		
		return szRet;
	}
	
	
	/**
	 * Builds the CmdID 304 notice on NodeKey 0 by hand, with the session but no Timeout tag, and
	 * returns the raw reply.
	 */
	public String NotifyUpdateRecordPath()
	{
		String szRet = "";
		String szRecordPathQuery = "";
			
		szRecordPathQuery += make_tag_element("MsgType", "DispatchMessage");
		szRecordPathQuery += make_tag_element("NodeKey", "0");
		szRecordPathQuery += make_tag_element("CmdID", "304");
		szRecordPathQuery += make_tag_element("AuthUser", m_szUserID);
		szRecordPathQuery += make_tag_element("AuthPass", ComposeProtocol.Escape(m_szUserPwd));
		szRecordPathQuery += make_tag_element("SessionID", m_szSession);
		szRecordPathQuery = make_tag_element("UniMSG", szRecordPathQuery);
		
		szRet = m_pTask.SubmitMsg(m_szServerIP, szRecordPathQuery, m_nServerPort);	
		return szRet;
	}
	
	/**
	 * Sends a CreateDirectory request for _path and returns the raw reply.
	 */
	public String AddFolder(String _path)
	{
		String szRet = "";
		
		String szRecordPathQuery = m_pCompose.CreateDirectory(m_szUserID, m_szUserPwd, m_szSession, _path);
		szRet = m_pTask.SubmitMsg(m_szServerIP, szRecordPathQuery, m_nServerPort);	
		
		return szRet;
	}
	
	/**
	 * GetDrivers and DirectoryInfo parse their replies through handlers bound to this instance,
	 * while DirectoryExist returns raw text for the caller to inspect.
	 */
	public void GetDrivers()
	{
		String szRecordPathQuery = m_pCompose.GetDrivers(m_szUserID, m_szUserPwd, m_szSession);
		DriverContentHandle driverContentHandle = new DriverContentHandle();
		driverContentHandle.SetParam(this);
		SubmitMessagesHandler(szRecordPathQuery, driverContentHandle);
	}
	
	public void DirectoryInfo(String _path)
	{
		String szRecordPathQuery = m_pCompose.DirectoryInfo(m_szUserID, m_szUserPwd, m_szSession, _path);
		DirectorContentHandle directorContentHandle = new DirectorContentHandle();
		directorContentHandle.SetParam(this);
		SubmitMessagesHandler(szRecordPathQuery, directorContentHandle);
	}
	
	public String DirectoryExist(String _path)
	{
		String szRet = "";
		
		String szRecordPathQuery = m_pCompose.DirectoryExist(m_szUserID, m_szUserPwd, m_szSession, _path);
		szRet = m_pTask.SubmitMsg(m_szServerIP, szRecordPathQuery, m_nServerPort);	
		return szRet;	
	}

	/**
	 * Builds a SubmitHermesInfo message by hand with Timeout 5 instead of the 30 used in the
	 * notices; no session ID is sent.
	 */
	public String GetSN()
	{
		String szRet = "";
		String szRecordPathQuery = "";
		
		szRecordPathQuery += make_tag_element("MsgType", "SubmitHermesInfo");
		szRecordPathQuery += make_tag_element("Command", "GetHermesSN");
		szRecordPathQuery += make_tag_element("AuthUser", m_szUserID);
		szRecordPathQuery += make_tag_element("AuthPass", ComposeProtocol.Escape(m_szUserPwd));
		szRecordPathQuery += make_tag_element("Timeout", "5");
		szRecordPathQuery = make_tag_element("UniMSG", szRecordPathQuery);
		
		szRet = m_pTask.SubmitMsg(m_szServerIP, szRecordPathQuery, m_nServerPort);	
		return szRet;	
	}
	
	/**
	 * Same shape as GetSN with an extra SN tag; make_tag_element inserts newSN without escaping
	 * it.
	 */
	public String SetSN(String newSN)
	{
		String szRet = "";
		
		String szRecordPathQuery = "";
		
		szRecordPathQuery += make_tag_element("MsgType", "SubmitHermesInfo");
		szRecordPathQuery += make_tag_element("Command", "SetHermesSN");
		szRecordPathQuery += make_tag_element("SN", newSN);
		szRecordPathQuery += make_tag_element("AuthUser", m_szUserID);
		szRecordPathQuery += make_tag_element("AuthPass", ComposeProtocol.Escape(m_szUserPwd));
		szRecordPathQuery += make_tag_element("Timeout", "5");
		szRecordPathQuery = make_tag_element("UniMSG", szRecordPathQuery);
		
		szRet = m_pTask.SubmitMsg(m_szServerIP, szRecordPathQuery, m_nServerPort);	
		return szRet;	
	}
	
	/**
	 * Each call appends a new view. Its position in m_PlayViewArray is the index that Play
	 * expects, and Init receives the value m_bViaIP has at this moment.
	 */
	public void SetPlayView(SurfaceView pVideoSurface)
	{
		PlayView pPlayView = new PlayView(this);
		pPlayView.Init(pVideoSurface, m_bViaIP);
		m_PlayViewArray.add(pPlayView);
	}   

	/**
	 * Stores the flag for later mode switches and applies it at once to the views that are not in
	 * full screen. SetSingleViewDecodeStatus does the same for the full-screen view.
	 */
	public void SetMultiViewDecodeStatus(boolean bStatus)
	{
		m_bFullDecode = bStatus;
		for(int i=0;i<m_PlayViewArray.size();i++)
    	{
    		PlayView p = m_PlayViewArray.get(i);
    		if(p != null && !p.m_bFullScreen)
    		{
    			p.SetFullDecode(bStatus);
    		}
    	}
	}
	
	public void SetSingleViewDecodeStatus(boolean bStatus)
	{
		m_bSingleViewFullDecode = bStatus;
		for(int i=0;i<m_PlayViewArray.size();i++)
    	{
    		PlayView p = m_PlayViewArray.get(i);
    		if(p != null && p.m_bFullScreen)
    		{
    			p.SetFullDecode(bStatus);
    		}
    	}
	}
	
	public void EnableAudio(boolean bAudio)
	{
		m_bEnableAudio = bAudio;
	}
	
	
	/**
	 * Creates the FullScreen helper once and binds it to the given surface on every call.
	 * SetMultiViewMode and SetSingleViewMode use it, so this must run before them.
	 */
	public void SetFullSurfaceView(SurfaceView pVideoSurface)
	{
		if(m_pFullScreen == null)
		{
			m_pFullScreen = new FullScreen(this);
		}
		m_pFullScreen.Init(pVideoSurface); 
	}
	
	/**
	 * Hides the full-screen view and restores every play view: resume, clear the full-screen flag,
	 * reapply m_bFullDecode, then show it. SetFullSurfaceView must have run first.
	 */
	public void SetMultiViewMode()
	{
		Log.d(tag, "SetMultiViewMode");
		m_pFullScreen.SetVisible(false);
		for(int i=0;i<m_PlayViewArray.size();i++)
    	{
    		PlayView p = m_PlayViewArray.get(i);
    		if(p != null)
    		{ 
    			p.ResumeVideo();
    			p.m_bFullScreen = false;
    			p.SetFullDecode(m_bFullDecode);
    			p.SetVisible(true); 
    		}
    	}
	}
	
	/**
	 * Hides every view, pauses those on other surfaces and resumes the one on pVideoSurface,
	 * passing it to FullScreen with m_bSingleViewFullDecode. Returns 0 if a view matched,
	 * otherwise -1, and shows the full-screen view either way. Surfaces are compared by reference,
	 * so the same SurfaceView object given to SetPlayView must be passed.
	 */
	public int SetSingleViewMode(SurfaceView pVideoSurface)
	{
		int nRes = -1;
		Log.d(tag, "SetSingleViewMode");
		for(int i=0;i<m_PlayViewArray.size();i++)
		{
			PlayView p = m_PlayViewArray.get(i);
			if(p != null)
			{
				p.SetVisible(false);
				if(p.m_pSurface != pVideoSurface)
				{
				   p.PauseVideo();
				}else{ 
				   p.ResumeVideo();
				   m_pFullScreen.SetSourcePlayView(p);
				   p.m_bFullScreen = true;
				   p.SetFullDecode(m_bSingleViewFullDecode);
				   nRes = 0;
				} 
			}
		}
		m_pFullScreen.SetVisible(true);
		return nRes;
	}
	
	/**
	 * Sends a PTZ command for the current device of m_pCurrPlayView, which must be set; with no
	 * current device nothing happens. In direct-IP mode the message goes to the server. Otherwise
	 * it goes to the HERMES target with the Hermes ID, the MD5 password, the device name and the
	 * local proxy port. The reply is only logged.
	 */
	public void DoPTZ(String strDegree, String strCmd)
    {
        CameraDetailInfo pDevice = m_pCurrPlayView.m_pCurrDevice;
        if(pDevice != null)
        {
            String szMD5pwd = m_pMD5.EncodeMD5(m_szUserPwd);
	        String szMsg = m_pCompose.DoPTZ(m_szUserID, szMD5pwd, m_szSession, pDevice, strDegree, strCmd);
	            
	        Log.i(tag, "DoPTZ Input: " + szMsg);
	        String szRet ;
	        if(m_bViaIP)
	        {
	           szRet = m_pTask.SubmitMsg(m_szServerIP, szMsg, m_nServerPort);
	        }else{
	        	szRet = m_pTask.SubmitMsg("HERMES", szMsg, g_nHermesPort, g_strHermesID, g_strHermesPwdMD5, g_strHermesID, g_strDeviceName, m_szLocalProxyPort);
	        	
	        }
	        Log.i(tag, "DoPTZ Return: " + szRet); 
        }
    }
	
    ////////////////////////////////////////////////////////////
    // Registered Callback Functions
    ////////////////////////////////////////////////////////////
    public void stcVideoCB(int nInstance, byte[] frame, int size, int w, int h)
    {
    	for(int i=0;i<m_PlayViewArray.size();i++)
    	{
    		PlayView pPlayView = m_PlayViewArray.get(i);
    		if(pPlayView != null)
    		{
    			pPlayView.OnVideoDecode(nInstance, frame, size, w, h);
    		}
    	}
    }
    
    /**
     * Audio goes only to the current play view, and only when its instance matches; with no
     * current view the buffer is dropped.
     */
    public void stcAudioCB(int nInstance, byte[] bBuffer, int size, int nBitRate,  int nBitPerSample, int nSampleRate)
    {
   		if(m_pCurrPlayView != null && m_pCurrPlayView.m_nInstance == nInstance)
   		{	
   			m_pCurrPlayView.OnAudioDecode(nInstance, bBuffer, size, nBitRate, nBitPerSample, nSampleRate);
   		}
    }
    
    public void stcItemCB(int nSDKInstance, int nItem)
    {
    	
    }

    /**
     * Calls DoFoces on the first view bound to the given surface and returns 0, or returns -1 when
     * no view matches.
     */
    public int FocesView(SurfaceView pVideoSurface)
    {
    	int nRes = -1;
    	for(int i=0;i<m_PlayViewArray.size();i++)
		{
			PlayView p = m_PlayViewArray.get(i);
			if(p != null && p.m_pSurface == pVideoSurface)
			{
				p.DoFoces();
				nRes = 0;
				break;
			}
		}
    	return nRes;
    }
         
    /**
     * Empties do_list and di_list, then requests the IO list with the MD5 password and parses the
     * reply through an IOInfoContentHandler bound to this instance.
     */
    public void LoadIOList()
    {
    	do_list.clear();
    	di_list.clear();
    	
    	String szMD5pwd = m_pMD5.EncodeMD5(m_szUserPwd);
	    String szMsg = m_pCompose.LoadIOList(m_szUserID, szMD5pwd, m_szSession);
	    Log.i(tag, "LoadIOList input: " + szMsg);
	    IOInfoContentHandler contentHandler = new IOInfoContentHandler();
		contentHandler.SetParam(this);
		SubmitMessagesHandler(szMsg, contentHandler);
    }
    
    /**
     * Asks every play view to run its FPS check.
     */
    public void CheckFPS()
    {
    	for(int i=0;i<m_PlayViewArray.size();i++)
		{
			PlayView p = m_PlayViewArray.get(i);
			if(p != null)
			{
				p.OnTimeCheckFPS();
			}
		}
    }
    
    /**
     * nPlayView indexes m_PlayViewArray in the order SetPlayView added the views. The device-count
     * test holds for any list, so only an empty view list stops playback here; an nPlayView
     * outside the list throws IndexOutOfBoundsException.
     */
    public void Play(int nChannel, int nPlayView)
    {
    	if(m_DeviceDetailArray.size() >= 0 && m_PlayViewArray.size() > 0)
    	{
    		PlayView pPlayView = m_PlayViewArray.get(nPlayView);
    		if(pPlayView == null)
    		{
    			Log.i(tag, "Play return 2");
    	    	return;
    		}
    		pPlayView.Play(nChannel);
    	}else{
    		Log.i(tag, "m_DeviceDetailArray.size() = " + m_DeviceDetailArray.size());
    		Log.i(tag, "m_PlayViewArray.size() = " + m_PlayViewArray.size());
    		Log.i(tag, "Play return 1");
    	}
    }
    
    /**
     * Switches a digital output on or off and passes the plain password and the route flag to
     * ComposeProtocol. The send route follows m_bViaIP as in DoPTZ, and the reply is only logged.
     */
    public void SetDO(DO_entity entity, boolean v_bOn)
    {
        String szMsg = m_pCompose.SetDO(m_szUserID, m_szUserPwd, v_bOn, m_bViaIP, entity);
        Log.i(tag, "SetDO Input: " + szMsg);
        String szRet;
        if(m_bViaIP)
        {
        	Log.i(tag, "m_bViaIP1 = " + m_bViaIP);
            szRet = m_pTask.SubmitMsg(m_szServerIP, szMsg, m_nServerPort);
        }else{
        	Log.i(tag, "m_bViaIP2 = " + m_bViaIP);
        	szRet = m_pTask.SubmitMsg("HERMES", szMsg, g_nHermesPort, g_strHermesID, g_strHermesPwdMD5, g_strHermesID, g_strDeviceName, m_szLocalProxyPort);
        }
        Log.i(tag, "SetDO Return: " + szRet);
    }
	
    /**
     * Filled by JSON_Parser_QueryCamera. Get_DeviceArrayList returns this same list object, so
     * callers see later clears and refills.
     */
    protected ArrayList<CameraNode_Info> Arr_Device = new ArrayList<CameraNode_Info>();
	public ArrayList<CameraNode_Info> Get_DeviceArrayList(){return Arr_Device;}
	public void CLEAR_Device_INFO(){Arr_Device.clear();}
	
	
    /**
     * Verify_CODE sets GOOGLE_OAUTH2_CODE and CREDENTIAL; GOOGLE_OAUTH2_URL is only read here,
     * through Get_OAUTH_URL.
     */
    protected String GOOGLE_OAUTH2_CODE = "";
    protected String GOOGLE_OAUTH2_URL = "";
    protected Credential CREDENTIAL = null;
    protected String YouTube_ProjectID = "youtube-cmdline-listbroadcasts-sample";
    
	/**
	 * One slot per ENUM_THREADTYPE, indexed by ordinal. InitSDK fills the slots with placeholders,
	 * and each launch method replaces its slot with the thread it starts.
	 */
	protected ArrayList<ProcessingThread> Arr_Thread = new ArrayList<ProcessingThread>();
	/**
	 * Live-show objects addressed by pos in the YouTube methods; a pos with no entry throws
	 * IndexOutOfBoundsException.
	 */
	protected ArrayList<YouTube_LiveShow> Arr_LiveShow = new ArrayList<YouTube_LiveShow>();		
	protected ArrayList<YouTube_Parameter> Arr_LiveShow_DetailList = new ArrayList<YouTube_Parameter>();
	protected String INSIDE_VAR_BroadCast = "";
	protected String INSIDE_VAR_LiveStream = "";
	protected String INSIDE_VAR_HTTP_QUERY_RESULT = "";
	public YouTube_LiveShow Get_YouTube_Instance(int pos){ return YouTube_Instance(pos); }
	protected YouTube_LiveShow YouTube_Instance(int pos){
		return Arr_LiveShow.get(pos); 
	}
	public ArrayList<YouTube_Parameter> Get_YouTubeChannel_ArrayList(){ return Arr_LiveShow_DetailList; }
	public int Get_YouTubeChannel_Amount(){return Arr_LiveShow_DetailList.size();}
	public String Get_OAUTH_URL(){ return GOOGLE_OAUTH2_URL; }
	
	/**
	 * Returns the result of the static YouTube_Auth.OAUTH_CODE_00 step as it is.
	 */
	public boolean Authorized(){
		return YouTube_Auth.OAUTH_CODE_00();
	}
	/**
	 * Stores the code in GOOGLE_OAUTH2_CODE first, then keeps the credential that
	 * YouTube_Auth.OAUTH_CODE_01 returns.
	 */
	public void Verify_CODE(String CODE){
		GOOGLE_OAUTH2_CODE = CODE;
		CREDENTIAL = YouTube_Auth.OAUTH_CODE_01();
	}
	
	public void Do_QueryCamera(){ QueryCamera(); }
    /**
     * Launch pattern shared by every background job below. First, prepare a Looper for the calling
     * thread if it has none, since Looper.prepare throws when called twice on one thread. Then
     * create a new ProcessingThread, store it in its type's slot, mark it RUNNING, set its type
     * and start it. The slot must exist, so InitSDK must have run.
     */
    protected void QueryCamera(){ 
    	if (Looper.myLooper() == null) Looper.prepare();
    	progressThread = new ProcessingThread();
    	Arr_Thread.set(ProcessingThread.ENUM_THREADTYPE.QueryCamera.ordinal(), progressThread);
        progressThread.setState(ProcessingThread.ENUM_THREADSTATE.RUNNING);
        progressThread.setType(ProcessingThread.ENUM_THREADTYPE.QueryCamera);
    	progressThread.start(); 
    }    

    
    
    protected void 
    JSON_Parser_QueryCamera(String Msg) throws JSONException{ 
    	
    	JSONObject json = new JSONObject(Msg);  	

    	if(!json.isNull("Camera")){
    		Arr_Device.clear();
    		JSONArray jsonArray = json.getJSONArray("Camera");
    		for(int i=0; i<jsonArray.length(); i++){		
    			// json is reused for each array element; the top-level object is no longer needed
    			// once the array has been taken from it.
    			json = jsonArray.getJSONObject(i);
    			CameraNode_Info tmp = new CameraNode_Info();
    			if(!json.isNull("DeviceOID")){
    				tmp.DeviceOID = json.getInt("DeviceOID");
    			}
    			if(!json.isNull("CameraPort")){
    				tmp.CameraPort = json.getInt("CameraPort");
    			}
    			if(!json.isNull("CameraIP")){
    				String SZ = json.getString("CameraIP");
        			tmp.CameraIP = SZ==null? "":SZ;
    			} 
    			if(!json.isNull("CameraAccount")){
    				String SZ = json.getString("CameraAccount");
        			tmp.CameraAccount = SZ==null? "":SZ;
    			} 
    			if(!json.isNull("CameraPassword")){
    				String SZ = json.getString("CameraPassword");
        			tmp.CameraPWD = SZ==null? "":SZ;
    			} 
    			if(!json.isNull("CameraName")){
    				String SZ = json.getString("CameraName");
        			tmp.CameraName = SZ==null? "":SZ;
    			}
    			if(!json.isNull("PushRTMP")){
    				String SZ = json.getString("PushRTMP");
        			tmp.PushRTMP = SZ==null? "":SZ;
    			}
    			if(!json.isNull("PushRTMP_HLS")){
    				String SZ = json.getString("PushRTMP_HLS");
        			tmp.PushHLS = SZ==null? "":SZ;
    			}
    			if(!json.isNull("RTMP")){
    				String SZ = json.getString("RTMP");
        			tmp.RTMP = SZ==null? "":SZ;
    			} 
    			if(!json.isNull("HLS")){
    				String SZ = json.getString("HLS");
        			tmp.HLS = SZ==null? "":SZ;
    			}      			
    			Arr_Device.add(tmp);
    		}
    	}
    }
    
    protected CameraNode_Operated OperatedResult = new CameraNode_Operated();
    /**
     * Updates and returns the single shared OperatedResult, so a field missing from this reply
     * keeps its value from an earlier one, and every returned reference points to the same object.
     */
    protected CameraNode_Operated 
    JSON_Parser_OperatedResult(String Msg) throws JSONException{
    	JSONObject json = new JSONObject(Msg);  	
    	if(!json.isNull("success")){
    		OperatedResult.IsSuccess = json.getBoolean("success");
    	}
    	if(!json.isNull("DeviceOID")){
    		OperatedResult.DeviceOID = json.getInt("DeviceOID");
    	}
    	if(!json.isNull("CamHubMAC")){
    		String SZ = json.getString("CamHubMAC");
    		OperatedResult.CamHub_MAC = SZ==null? "":SZ;
    	}
    	return OperatedResult;
    }

    /*****************************************************************************************/
    /*Processing Task*/
    /*****************************************************************************************/
    protected ProcessingThread progressThread = null;
    /**
     * Reads the state of the thread now in the slot, which before any launch is the placeholder
     * from InitSDK.
     */
    public ProcessingThread.ENUM_THREADSTATE 
    Get_ProcessingState(ProcessingThread.ENUM_THREADTYPE TYPE){
    	return Arr_Thread.get(TYPE.ordinal()).STATE;
    }
    public void Do_Terminating_Task(ProcessingThread.ENUM_THREADTYPE TYPE){
    	Kill(TYPE, ProcessingThread.ENUM_THREADSTATE.CANCELED);
    }
    public void DO_Terminating_TimeOut(ProcessingThread.ENUM_THREADTYPE TYPE){
    	Kill(TYPE, ProcessingThread.ENUM_THREADSTATE.TIMEOUT);
    }
    /**
     * Only writes the given state into the thread in the slot; it does not interrupt or join that
     * thread. It also leaves progressThread pointing at that thread.
     */
    public void Kill(ProcessingThread.ENUM_THREADTYPE TYPE, ProcessingThread.ENUM_THREADSTATE STATE){
    	progressThread = Arr_Thread.get(TYPE.ordinal());
    	progressThread.STATE = STATE;
    }
    
    /*****************************************************************************************/
    /*YouTube LiveShow - Send RTMP*/
    /*****************************************************************************************/
    public void Do_YouTube_SendRTMP(int pos){ YouTube_SendRTMP(pos); }
    /**
     * Same launch pattern as QueryCamera; pos goes to the thread through setContent.
     */
    protected void YouTube_SendRTMP(int pos){ 
    	if (Looper.myLooper() == null) Looper.prepare();
    	progressThread = new ProcessingThread();
    	Arr_Thread.set(ProcessingThread.ENUM_THREADTYPE.YouTube_Send_RTMP.ordinal(), progressThread);
    	progressThread.setState(ProcessingThread.ENUM_THREADSTATE.RUNNING);
    	progressThread.setType(ProcessingThread.ENUM_THREADTYPE.YouTube_Send_RTMP);
    	progressThread.setContent(pos);
    	progressThread.start();
    }
    
	/**
	 * Same launch pattern, in the YouTube_LiveShow_Query slot, with pos as content.
	 */
	protected void YouTube_Query_LiveShow(int pos){
    	if (Looper.myLooper() == null) Looper.prepare();
    	progressThread = new ProcessingThread();
    	Arr_Thread.set(ProcessingThread.ENUM_THREADTYPE.YouTube_LiveShow_Query.ordinal(), progressThread);
    	progressThread.setState(ProcessingThread.ENUM_THREADSTATE.RUNNING);
    	progressThread.setType(ProcessingThread.ENUM_THREADTYPE.YouTube_LiveShow_Query);
    	progressThread.setContent(pos);
		progressThread.start();
    }
    public void Do_YouTube_Query_LiveShow(int pos){ YouTube_Query_LiveShow(pos); }
    
    public YouTube_Parameter Get_YouTube_QueryResult(int pos){ return YouTube_QueryResult(pos); }
    /**
     * Builds a new YouTube_Parameter from the live show at pos on every call.
     */
    protected YouTube_Parameter YouTube_QueryResult(int pos){ 
    	return new YouTube_Parameter(Arr_LiveShow.get(pos));
    }

    /*****************************************************************************************/
    /*YouTube LiveShow - Stop */
    /*****************************************************************************************/
    public void Do_YouTube_Stop_LiveShow(int pos){ YouTube_Stop_LiveShow(pos); }
    /**
     * Same launch pattern, in the Youtube_LiveShow_Stop slot, with pos as content.
     */
    protected void YouTube_Stop_LiveShow(int pos){
    	if (Looper.myLooper() == null) Looper.prepare();
    	progressThread = new ProcessingThread();
    	Arr_Thread.set(ProcessingThread.ENUM_THREADTYPE.Youtube_LiveShow_Stop.ordinal(), progressThread);
    	progressThread.setState(ProcessingThread.ENUM_THREADSTATE.RUNNING);
    	progressThread.setType(ProcessingThread.ENUM_THREADTYPE.Youtube_LiveShow_Stop);
    	progressThread.setContent(pos);
		progressThread.start();
    }
    
    /*****************************************************************************************/
    /*YouTube LiveShow - Init*/
    /*****************************************************************************************/
    public void Do_YouTube_Init_LiveShow(int pos, YouTube_Parameter info){ YouTube_Init_LiveShow(pos, info);}
	/**
	 * Same launch pattern, in the YouTube_LiveShow_Prepare slot, with both pos and info passed
	 * through setContent.
	 */
	protected void YouTube_Init_LiveShow(int pos, YouTube_Parameter info){
    	if (Looper.myLooper() == null) Looper.prepare();
    	progressThread = new ProcessingThread();
    	Arr_Thread.set(ProcessingThread.ENUM_THREADTYPE.YouTube_LiveShow_Prepare.ordinal(), progressThread);
       	progressThread.setState(ProcessingThread.ENUM_THREADSTATE.RUNNING);
       	progressThread.setType(ProcessingThread.ENUM_THREADTYPE.YouTube_LiveShow_Prepare);
       	progressThread.setContent(pos, info);
    	progressThread.start();
    }

    /*****************************************************************************************/
    /*YouTube LiveShow - Active*/
    /*****************************************************************************************/
	public void Do_YouTube_Active_LiveShow(int pos){ YouTube_Active_LiveShow(pos); }
	/**
	 * Same launch pattern, in the Youtube_LiveShow_Active slot, with pos as content.
	 */
	protected void YouTube_Active_LiveShow(int pos){
		if (Looper.myLooper() == null) Looper.prepare();
    	progressThread = new ProcessingThread();
    	Arr_Thread.set(ProcessingThread.ENUM_THREADTYPE.Youtube_LiveShow_Active.ordinal(), progressThread);
       	progressThread.setState(ProcessingThread.ENUM_THREADSTATE.RUNNING);
       	progressThread.setType(ProcessingThread.ENUM_THREADTYPE.Youtube_LiveShow_Active);
       	progressThread.setContent(pos); 
		progressThread.start();
	}
	
    /*****************************************************************************************/
    /*Login Framework*/
    /*****************************************************************************************/
	public void Do_Login(){ Login(); }
    /**
     * Returns as soon as the thread has started; Get_LoginStatus reads the LoginStatus field and
     * not a result from this call.
     */
    protected void Login(){ 
    	if (Looper.myLooper() == null) Looper.prepare();
    	progressThread = new ProcessingThread();
    	Arr_Thread.set(ProcessingThread.ENUM_THREADTYPE.Login.ordinal(), progressThread);
        progressThread.setState(ProcessingThread.ENUM_THREADSTATE.RUNNING);
        progressThread.setType(ProcessingThread.ENUM_THREADTYPE.Login);
    	progressThread.start();
    }    
    public ENUM_LOGINSTATUS Get_LoginStatus(){ return LoginStatus; }

    /*****************************************************************************************/
    /*Relink Framework*/
    /*****************************************************************************************/
    public void Do_Relink(){Relink();}
    /**
     * Same launch pattern as Login, in the Relink slot, with no content.
     */
    protected void Relink(){
    	if (Looper.myLooper() == null) Looper.prepare();
    	progressThread = new ProcessingThread();
    	Arr_Thread.set(ProcessingThread.ENUM_THREADTYPE.Relink.ordinal(), progressThread);
        progressThread.setState(ProcessingThread.ENUM_THREADSTATE.RUNNING);
        progressThread.setType(ProcessingThread.ENUM_THREADTYPE.Relink);
    	progressThread.start();
    }
		
}
