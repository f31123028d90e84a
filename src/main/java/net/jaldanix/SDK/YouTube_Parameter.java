/*
 * Holds the state of one live broadcast and its stream as public fields, along with values the
 * user typed in, and serializes as a whole because no field is transient. Every string field
 * starts as an empty string and the working flag as false, so none is null unless a caller assigns
 * null. The second constructor fills the broadcast and stream fields from a YouTube_LiveShow one
 * by one, and callers then read and write the fields directly.
 */
package net.jaldanix.SDK;

import java.io.Serializable;

public class YouTube_Parameter implements Serializable
{
	// 目前執行狀態, Working=True, Preview = False
	public boolean			m_isWorking			=false;
	
	// 登入網址
	public String			m_URL					="";
	
	// RTMP推流網址
	public String			m_RTMP					="";
	
	// RTMP推流網址(備援)
	public String			m_RTMP_BackUP			="";
	
	// 直播設定ID
	public String			m_BroadCast_ID			="";

	// 直播設定 - 種類
	public String			m_BroadCast_Kind		="";

	// 直播設定 - Etag
	public String			m_BroadCast_Etag		="";

	// 直播設定 - 執行狀態
	public String			m_BroadCast_ExecStatus	="";
	
	// 直播設定 - 紀錄狀態
	public String			m_BroadCast_RecordStatus="";

	// 直播設定 - BindCast ID
	public String			m_BroadCast_BoundStreamId	="";
	
	// 直播設定監看串流狀態
	public String			m_BroadCast_MonitorStream	="";
	
	// 直播設定頻道ID
	public String			m_BroadCast_CHID		="";

	// 直播設定 - 標題
	public String			m_BroadCast_Title		="";

	// 直播設定 - 描述
	public String			m_BroadCast_Description	="";

	// 直播設定 - 建立時間
	public String			m_BroadCast_InitTime	="";

	// 直播設定 - 開始時間
	public String			m_BroadCast_RealStartTime	="";

	// 直播設定 - 結束時間
	public String			m_BroadCast_RealEndTime	="";

	// 直播設定 - 預約開始時間
	public String			m_BroadCast_SetUpStartTime	="";

	// 直播設定 - 預約結束時間
	public String			m_BroadCast_SetUpEndTime	="";

	// 直播設定 - 狀態
	public String			m_BroadCast_Status		="";

	// 直播設定 - 隱私權狀態
	public String			m_BroadCast_Privacy		="";

	// 串流 - ID
	public String			m_LiveStream_ID				="";

	// 串流 - 類別
	public String			m_LiveStream_Kind			="";
	
	// 串流 - ETag
	public String			m_LiveStream_Etag			="";

	// 串流 - 解析度
	public String			m_LiveStream_Resolution		="";
	
	// 串流 - CDN輸入類型
	public String			m_LiveStream_CdnIngestionType="";
	
	// 串流 - 網址
	public String			m_LiveStream_URL			="";
	
	// 串流 - 備援網址
	public String			m_LiveStream_URL_BackUP		="";

	// 串流 - 名稱
	public String			m_LiveStream_Name			="";
	
	// 串流 - Caption
	public String			m_LiveStream_CaptionIngestUrl="";
	
	// 串流 - 是否能重複使用
	public String			m_LiveStream_isReusable		="";

	// 串流 - 頻道ID
	public String			m_LiveStream_CHID			="";
	
	// 串流 - 描述
	public String			m_LiveStream_Description			="";

	// 串流 - 標題
	public String			m_LiveStream_Title			="";
	
	// 串流 - 發佈時間
	public String			m_LiveStream_PublishTime	="";

	// 串流 - 狀態
	public String			m_LiveStream_Status			="";
	
	// 鍵盤輸入 - 標題
	public String			KeyIn_LiveShow_Title			="";

	// 鍵盤輸入 - 開始時間
	public String			KeyIn_LiveShow_Start_Time		="";

	// 鍵盤輸入 - 結束時間
	public String			KeyIn_LiveShow_End_Time			="";

	// 鍵盤輸入 - 隱私權設定
	public String			KeyIn_LiveShow_Privacy			="";

	// 鍵盤輸入 - 畫面解析度設定
	public String			KeyIn_LiveShow_Resolution		="";




	public void Reset()
	{
	}

	/**
	 * Leaves every field at its initializer, which means empty strings and false.
	 */
	public YouTube_Parameter()
	{
	
	}
	
	/**
	 * Copies the working flag, the login and RTMP addresses and every broadcast and stream field
	 * from vXML. The five KeyIn_ fields are not copied and keep their empty initial values. A null
	 * vXML throws NullPointerException at the first read, before any field is assigned.
	 */
	public YouTube_Parameter(YouTube_LiveShow vXML)
	{
		// Strings are assigned by reference, and String is immutable, so a later reassignment of a
		// field in either object does not show up in the other.
		m_isWorking					=vXML.m_isWorking;
		m_URL						=vXML.m_URL;
		m_RTMP						=vXML.m_RTMP;
		m_RTMP_BackUP				=vXML.m_RTMP_BackUP;
		m_BroadCast_ID				=vXML.m_BroadCast_ID;
		m_BroadCast_Kind			=vXML.m_BroadCast_Kind;
		m_BroadCast_Etag			=vXML.m_BroadCast_Etag;
		m_BroadCast_ExecStatus		=vXML.m_BroadCast_ExecStatus;
		m_BroadCast_RecordStatus	=vXML.m_BroadCast_RecordStatus;
		m_BroadCast_BoundStreamId	=vXML.m_BroadCast_BoundStreamId;
		m_BroadCast_MonitorStream	=vXML.m_BroadCast_MonitorStream;
		m_BroadCast_CHID			=vXML.m_BroadCast_CHID;
		m_BroadCast_Title			=vXML.m_BroadCast_Title;
		m_BroadCast_Description		=vXML.m_BroadCast_Description;
		m_BroadCast_InitTime		=vXML.m_BroadCast_InitTime;
		m_BroadCast_RealStartTime	=vXML.m_BroadCast_RealStartTime;
		m_BroadCast_RealEndTime		=vXML.m_BroadCast_RealEndTime;
		m_BroadCast_SetUpStartTime	=vXML.m_BroadCast_SetUpStartTime;
		m_BroadCast_SetUpEndTime	=vXML.m_BroadCast_SetUpEndTime;
		m_BroadCast_Status			=vXML.m_BroadCast_Status;
		m_BroadCast_Privacy			=vXML.m_BroadCast_Privacy;
		m_LiveStream_ID				=vXML.m_LiveStream_ID;
		m_LiveStream_Kind			=vXML.m_LiveStream_Kind;
		m_LiveStream_Etag			=vXML.m_LiveStream_Etag;
		m_LiveStream_Resolution		=vXML.m_LiveStream_Resolution;
		m_LiveStream_CdnIngestionType=vXML.m_LiveStream_CdnIngestionType;
		m_LiveStream_URL			=vXML.m_LiveStream_URL;
		m_LiveStream_URL_BackUP		=vXML.m_LiveStream_URL_BackUP;
		m_LiveStream_Name			=vXML.m_LiveStream_Name;
		m_LiveStream_CaptionIngestUrl=vXML.m_LiveStream_CaptionIngestUrl;
		m_LiveStream_isReusable		=vXML.m_LiveStream_isReusable;
		m_LiveStream_CHID			=vXML.m_LiveStream_CHID;
		m_LiveStream_Description	=vXML.m_LiveStream_Description;
		m_LiveStream_Title			=vXML.m_LiveStream_Title;
		m_LiveStream_PublishTime	=vXML.m_LiveStream_PublishTime;
		// The copy ends with the stream status, so a field added to YouTube_LiveShow must be
		// declared above and assigned here to be carried over.
		m_LiveStream_Status			=vXML.m_LiveStream_Status;
	}
}
