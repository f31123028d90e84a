/*
 * Runs one SDK operation per thread: the caller picks the operation with setType, sets STATE to
 * RUNNING and supplies inputs through the setContent overloads before start(). run() returns at
 * once unless STATE is RUNNING, then dispatches on TYPE to a Procedure_* call, a YouTube_LiveShow
 * method or a direct YouTube API request. It maps the outcome to a final STATE and writes a status
 * string into a local Bundle under CB_TAG. Shared state lives in Common.m_pSDK, where the Login
 * and QueryCamera branches keep Arr_LiveShow aligned index-for-index with Arr_Device, and other
 * branches read both lists at tmp_Idx.
 */
package net.jaldanix.SDK;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import com.google.api.services.youtube.YouTube;

import java.io.IOException;
import java.util.ArrayList;

import net.jaldanix.SDK.SDKInterface.ENUM_EXECSTATUS;
import net.jaldanix.SDK.SDKInterface.ENUM_LOGINSTATUS;
import net.jaldanix.videotools.Common;

public class ProcessingThread extends Thread implements Runnable {
	
	/**
	 * Key for the status string in the bundle; each branch sets it to its own TYPE name before
	 * writing.
	 */
	private String						CB_TAG								= "";
	private String              		IP           						= "";
	/**
	 * Device whose DeviceOID the push and stop branches send; those branches throw
	 * NullPointerException if it was never set.
	 */
	private CameraNode_Info				tmp_DevNode_WaitForOperate 			= null;
	private ServerNode_Info           	tmp_SvrNode_WaitForOperate 			= null;
	private ArrayList<CameraNode_Info> 	m_ArrDeviceNode						= null;
	private ArrayList<CameraNode_Selected> m_Arr_DevWaitforAdd				= null;
	private ProgressDialog				progressDialog						= null;
	/**
	 * Shared index into Arr_Device and Arr_LiveShow.
	 */
	private int                   		tmp_Idx    							= 0;
	private String						tmp_Date_Queried					= null;
	private String						tmp_Password						= null;
	private String						tmp_PushIN_URL						= null;
	private	YouTube_Parameter			tmp_YouTube_Param					= null;
	/**
	 * Live-show entry at the same index as the selected device; only setContent(int) assigns it.
	 */
	private	YouTube_LiveShow			tmp_YouTube							= null;
	public ENUM_THREADTYPE				TYPE								= null;
	/**
	 * Must be RUNNING for run() to do anything; some branches leave a CANCELED value set by
	 * another thread in place.
	 */
	public ENUM_THREADSTATE				STATE								= null;
	public ProcessingThread_Handler     Thread_Handler      				= null;
	static public enum ENUM_THREADTYPE {
		UIProcessing 			,  
		SearchServer 			,  
		Login 		 			,  
		QueryServer  			,  
		UpdateServer 			,
		UpdatePWD				,  
		SearchCamera 			,
		AddCamera 	 			,
		DeleteCamera 			,
		UpdateCamera 			,
		QueryCamera  			,
		QueryRecord  			,
		Relink       			,
		PushRTMP  	 			,
		PushHLS  	 			,
		Config  	 			,
		Watch        			, 	
		YouTube_Send_RTMP      	,
		YouTube_LiveShow_Query 	,
		YouTube_LiveShow_Prepare,
		Youtube_LiveShow_Active	,
		Youtube_LiveShow_Stop  	,
		Youtube_QueryChannels  	,
		YouTube_DeleteChannel	,
		YouTube_LiveShow		,
		Close_YouTube_LiveShow  
	}
	static public enum ENUM_THREADSTATE {
		RUNNING         , 
		DONE            , 
		FAIL            , 
		TIMEOUT         ,
		FINISH          ,
		CANCELED        
	}
	protected void SetParam_ServerSearch(ProgressDialog dlg , String ip) {
		progressDialog = dlg;
		IP             = ip;
	}
	public void setState(ENUM_THREADSTATE state) {
		this.STATE = state;
	}
	public void setType(ENUM_THREADTYPE type) {
		this.TYPE = type;
	}	
	public void setContent(ProgressDialog prgrsDialog) {
		this.progressDialog = prgrsDialog;
	}
	/**
	 * -1 leaves the selection unchanged; any other index must be valid in both lists, or get()
	 * throws IndexOutOfBoundsException.
	 */
	public void setContent(int idx) {
		if(idx != -1) {
			tmp_Idx  = idx;
			tmp_DevNode_WaitForOperate = Common.m_pSDK.Arr_Device.get(idx);
			tmp_YouTube                = Common.m_pSDK.Arr_LiveShow.get(idx);
		}
	}
	public void setContent(ArrayList<CameraNode_Info> node) {
		this.m_ArrDeviceNode = node;
	}
	public void setContent(ServerNode_Info node) {
		this.tmp_SvrNode_WaitForOperate = node;
	}
	public void setContent(ArrayList<CameraNode_Selected> node , int amount) {
		this.m_Arr_DevWaitforAdd = node;
	}
	public void setContent(CameraNode_Info node) {
		this.tmp_DevNode_WaitForOperate = node;
	}
	public void setContent(String pwd) {
		this.tmp_Password = pwd;
	}
	/**
	 * Unlike the other index setters this has no -1 guard, so idx must be a valid device index.
	 */
	public void setContent(String date , int idx) {
		this.tmp_Date_Queried              = date;		
		tmp_Idx                            = idx;
		tmp_DevNode_WaitForOperate         = Common.m_pSDK.Arr_Device.get(idx);
	}
	/**
	 * With -1 neither the URL nor the device is stored.
	 */
	public void setContent(int idx, String url) {
		if(idx != -1) {
			tmp_Idx  = idx;
			this.tmp_PushIN_URL = url;
			tmp_DevNode_WaitForOperate = Common.m_pSDK.Arr_Device.get(idx);
		}
	}
	/**
	 * Does not set tmp_YouTube; the Prepare branch reads Arr_LiveShow at this index itself.
	 */
	public void setContent(int pos , YouTube_Parameter inst) {
		tmp_Idx         = pos;
		tmp_YouTube_Param  = inst;
	}
	@Override
	public void run() {
        int CameraOID;
        Bundle bundle = new Bundle();
        if(this.STATE != ENUM_THREADSTATE.RUNNING)
        	return;
        // Switching on an unset TYPE throws NullPointerException.
        switch(TYPE) {
		case Relink:            
			CB_TAG = ENUM_THREADTYPE.Relink.name();
			ThreadStatus_Confirm(Procedure_RelinkCamera.Relink(), bundle);
			break;
        case Login:       
        	CB_TAG = ENUM_THREADTYPE.Login.name();
        	switch(Procedure_Login.Login_Operation()) {
	        	case SUCCESS:
	        	{
	    			// Login Complete Then Create New YouTube Instance Storage -- YouTube_LiveShow
	    			// Pads Arr_LiveShow with one entry per device it does not yet cover, and never
	    			// removes entries. Example: 5 devices and 3 live shows add 2 entries carrying
	    			// the OIDs of devices 3 and 4.
	    			int tmpDevinTotal = Common.m_pSDK.Arr_Device.size();
	    			int tmpY2inTotail = Common.m_pSDK.Arr_LiveShow.size();	
	    			int tmpSize = (tmpDevinTotal-tmpY2inTotail)>0?(tmpDevinTotal-tmpY2inTotail):0;
	    			for(int i=0; i<tmpSize; i++) {
	    				YouTube_LiveShow LiveShow = new YouTube_LiveShow();
	    				// Assumes the existing live shows already belong to the first devices, in
	    				// order.
	    				LiveShow.m_DEVICE_OID = Common.m_pSDK.Arr_Device.get(tmpY2inTotail+i).DeviceOID;
	    				Common.m_pSDK.Arr_LiveShow.add(LiveShow);
	    			}
	        		bundle.putString(CB_TAG, ENUM_EXECSTATUS.SUCCESS.name());
	        		STATE = ENUM_THREADSTATE.FINISH;
	        		Common.m_pSDK.LoginStatus = ENUM_LOGINSTATUS.SUCCESS;
	        		break;
	        	}
	        	case FAIL:
	        		bundle.putString(CB_TAG, ENUM_EXECSTATUS.FAIL.name());
	        		STATE = ENUM_THREADSTATE.FAIL;
	        		Common.m_pSDK.LoginStatus = ENUM_LOGINSTATUS.FAIL;
	        		break;
	        	case TIMEOUT:
	        		bundle.putString(CB_TAG, ENUM_EXECSTATUS.TIMEOUT.name());
	        		STATE = ENUM_THREADSTATE.TIMEOUT;
	        		Common.m_pSDK.LoginStatus = ENUM_LOGINSTATUS.TIMEOUT;
	        		break;
	        	default:
	        		bundle.putString(CB_TAG, ENUM_EXECSTATUS.FAIL.name());
	        		STATE = ENUM_THREADSTATE.FAIL;
	        		Common.m_pSDK.LoginStatus = ENUM_LOGINSTATUS.FAIL;
	        		break;
        	}	        	
            break;
        case QueryCamera:
        	CB_TAG = ENUM_THREADTYPE.QueryCamera.name();
        	switch(Procedure_QueryCamera.QueryCamera()) {
	        	case SUCCESS:
	        	{
	        		// Walks devices in order and drops live-show entries from position Same on
	        		// until one matches the device's OID; a match advances Same, and no match
	        		// appends a fresh entry. Example: devices [1,2,3], live shows [1,5,3]: device
	        		// 1 matches, device 2 removes 5 and 3 and appends 2, device 3 appends 3,
	        		// giving [1,2,3] with a new entry for 3.
	        		int Same      = 0;
	    			int DeviceIn  = Common.m_pSDK.Arr_Device.size();
	    			int LiveShowIn= Common.m_pSDK.Arr_LiveShow.size();
	    			for(int i = 0 ; i < DeviceIn ; i++) {
	    				CameraNode_Info TMP_DEV = Common.m_pSDK.Arr_Device.get(i);
	    	        	for(int s = Same ; s < LiveShowIn ; s++) {
	    	        		YouTube_LiveShow TMP_Y2B = Common.m_pSDK.Arr_LiveShow.get(s);
	    	        		if( TMP_DEV.DeviceOID == TMP_Y2B.m_DEVICE_OID ) {
	    	        			Same++;
	    	        			break;
	    	        		} else {
	    	        			Common.m_pSDK.Arr_LiveShow.remove(s);
	    	        			s--;
	    	        			LiveShowIn = Common.m_pSDK.Arr_LiveShow.size();
	    	        		}
	    	        	}	    	        		
	    				if(i >= Same) {
	    	    			YouTube_LiveShow Inst = new YouTube_LiveShow();
	    	    			Inst.m_DEVICE_OID = TMP_DEV.DeviceOID;
	    		        	Common.m_pSDK.Arr_LiveShow.add(Inst);
	    				}
	    			}	    			
	    			// Trims surplus entries left after every device matched. Example: devices [1],
	    			// live shows [1,7] become [1].
	    			DeviceIn  = Common.m_pSDK.Arr_Device.size();
	    			LiveShowIn= Common.m_pSDK.Arr_LiveShow.size();
	    			if( DeviceIn < LiveShowIn ) {
	    				while( LiveShowIn - DeviceIn > 0 ) {
	    					Common.m_pSDK.Arr_LiveShow.remove(--LiveShowIn);
	    				}
	    			}
	    			STATE = ENUM_THREADSTATE.FINISH;
	        		bundle.putString(CB_TAG, ENUM_EXECSTATUS.SUCCESS.name());
	        		break;
	        		
	        	}
	        	case FAIL:
	    			STATE = ENUM_THREADSTATE.FAIL;
	        		bundle.putString(CB_TAG, ENUM_EXECSTATUS.FAIL.name());
	        		break;
	        	case TIMEOUT:	    			
	    			STATE = ENUM_THREADSTATE.TIMEOUT;
	        		bundle.putString(CB_TAG, ENUM_EXECSTATUS.TIMEOUT.name());
	        		break;
	        	default:	        		
	    			STATE = ENUM_THREADSTATE.FAIL;
	        		bundle.putString(CB_TAG, ENUM_EXECSTATUS.FAIL.name());
		        	Log.e("","QueryCamera Exception !!");
	        		break;
        	}
        	break;
        case PushRTMP:
        	// Needs a device from setContent(int, String) or setContent(CameraNode_Info); the URL
        	// comes from setContent(int, String).
        	CameraOID    = tmp_DevNode_WaitForOperate.DeviceOID;
        	CB_TAG = ENUM_THREADTYPE.PushRTMP.name();
            ThreadStatus_Confirm(Procedure_PushRTMP.PushRTMP(CameraOID,tmp_PushIN_URL), bundle);
            break;
        case YouTube_Send_RTMP:
        	CameraOID  = tmp_DevNode_WaitForOperate.DeviceOID;
			CB_TAG     = ENUM_THREADTYPE.YouTube_Send_RTMP.name();
			ThreadStatus_Confirm(Procedure_PushRTMP.PushRTMP(CameraOID, tmp_YouTube.m_RTMP), bundle);
			// Stores the URL on the device whatever status the push returned.
			Common.m_pSDK.Arr_Device.get(tmp_Idx).PushRTMP = tmp_YouTube.m_RTMP;
			break; 
		case YouTube_LiveShow_Query: // No Need to care Case-[ Success or Fail 或是 TimeOut ]
			CB_TAG     = ENUM_THREADTYPE.YouTube_LiveShow_Query.name();
			Procedure_QueryCamera.QueryCamera();  // Renew DeviceNode RTMP
			// Re-reads the device after the query so the check sees its refreshed PushRTMP.
			tmp_DevNode_WaitForOperate = Common.m_pSDK.Arr_Device.get(tmp_Idx);
			if(tmp_YouTube.isCurrentWorking(tmp_DevNode_WaitForOperate.PushRTMP))
				Log.i("","CurrentRTMP is Working!!");
			else 
				tmp_YouTube.Clean();
			// Only RUNNING becomes FINISH; any other state is reported as it is. These branches
			// report STATE names such as FINISH, not SUCCESS/FAIL/TIMEOUT.
			if(this.STATE != ENUM_THREADSTATE.CANCELED && this.STATE == ENUM_THREADSTATE.RUNNING)
				STATE = ENUM_THREADSTATE.FINISH;
			bundle.putString(CB_TAG, STATE.name());
			break;
		case YouTube_LiveShow_Prepare:
			CB_TAG     = ENUM_THREADTYPE.YouTube_LiveShow_Prepare.name();
			YouTube_LiveShow LiveShow = Common.m_pSDK.Arr_LiveShow.get(tmp_Idx);
			LiveShow.Init_LiveShow(tmp_YouTube_Param);
			// Success means Init_LiveShow left a non-empty stream ID; CANCELED is kept.
			if(this.STATE != ENUM_THREADSTATE.CANCELED) {
				if(!LiveShow.m_LiveStream_ID.isEmpty())
					STATE = ENUM_THREADSTATE.FINISH;
				else
					STATE = ENUM_THREADSTATE.FAIL;
			}
			bundle.putString(CB_TAG, STATE.name());
			break;
		case Youtube_LiveShow_Active:
			CB_TAG     = ENUM_THREADTYPE.Youtube_LiveShow_Active.name();
			// Uses tmp_YouTube, so setContent(int) must have run first.
			tmp_YouTube.Implement_LiveShow();
			if(this.STATE != ENUM_THREADSTATE.CANCELED)
				STATE = ENUM_THREADSTATE.FINISH;
			bundle.putString(CB_TAG, STATE.name());
			break;
		case Youtube_LiveShow_Stop:
			CameraOID  = tmp_DevNode_WaitForOperate.DeviceOID;
			CB_TAG     = ENUM_THREADTYPE.Youtube_LiveShow_Stop.name();
        	// Every step's result is ignored and the branch always ends FINISH, even when
        	// cancelled.
        	Procedure_PushRTMP.PushRTMP(CameraOID,""); //Step1:Stop Current RMTP IN System 
        	Procedure_QueryCamera.QueryCamera();       //Step2:Maintain the Queried LiveShow List
        	tmp_YouTube.Stop_LiveBroadcast();          //Step3:Transition status to complete
        	tmp_YouTube.Stop_LiveShow();               //Step4:bind to inactive
        	STATE = ENUM_THREADSTATE.FINISH;
    		bundle.putString(CB_TAG, STATE.name());
			break;
		case Youtube_QueryChannels:
			CB_TAG     = ENUM_THREADTYPE.Youtube_QueryChannels.name();
			// Runs the query on a throwaway instance; the state is always FINISH.
			YouTube_LiveShow tmp = new YouTube_LiveShow();
			tmp.Query_All_Channels();
			STATE = ENUM_THREADSTATE.FINISH;
    		bundle.putString(CB_TAG, STATE.name());
			break;
		case YouTube_DeleteChannel:
			CB_TAG        = ENUM_THREADTYPE.YouTube_DeleteChannel.name();
    		try {
    			// tmp_Password carries the broadcast ID to delete here. An IOException is printed
    			// and ends in FAIL.
    			youtube = new YouTube.Builder(YouTube_Auth.HTTP_TRANSPORT, YouTube_Auth.JSON_FACTORY, Common.m_pSDK.CREDENTIAL).setApplicationName(Common.m_pSDK.YouTube_ProjectID).build();
				YouTube.LiveBroadcasts.Delete deleteRequest = youtube.liveBroadcasts().delete(tmp_Password);
				deleteRequest.execute();
				STATE = ENUM_THREADSTATE.FINISH;
			} catch (IOException e) {
				e.printStackTrace();
				STATE = ENUM_THREADSTATE.FAIL;
			}
    		bundle.putString(CB_TAG, STATE.name());
			break;
		default:
			break;
        } 
	}
	/**
	 * Maps a procedure status to STATE and writes it under CB_TAG, the same mapping Login and
	 * QueryCamera apply inline; CB_TAG must be set before the call.
	 */
	protected void ThreadStatus_Confirm(ENUM_EXECSTATUS status, Bundle bundle) {
		switch(status) {
			case SUCCESS:
        		STATE = ENUM_THREADSTATE.FINISH;
        		bundle.putString(CB_TAG, ENUM_EXECSTATUS.SUCCESS.name());
        		break;
	    	case FAIL:
	    		STATE = ENUM_THREADSTATE.FAIL;
        		bundle.putString(CB_TAG, ENUM_EXECSTATUS.FAIL.name());
	    		break;
	    	case TIMEOUT:	    			
	    		STATE = ENUM_THREADSTATE.TIMEOUT;
        		bundle.putString(CB_TAG, ENUM_EXECSTATUS.TIMEOUT.name());
	    		break;
			default:	        		
				STATE = ENUM_THREADSTATE.FAIL;
        		bundle.putString(CB_TAG, ENUM_EXECSTATUS.FAIL.name());
	        	Log.e("",TYPE.name()+"Exception !!");
        		break;
		}
	}
	@Override
	public void interrupt() {
		super.interrupt();
	}
	
	/**
	 * Static, so every ProcessingThread shares it; only the delete branch assigns it.
	 */
	protected static YouTube youtube;
}
