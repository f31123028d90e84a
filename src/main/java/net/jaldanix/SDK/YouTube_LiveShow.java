/*
 * Finds, creates, lists, prunes and drives YouTube live broadcasts and the live streams bound to
 * them through the YouTube Data API client. TargetSearch, Query_All_Channels, Init_LiveShow and
 * both ReLoad methods rebuild the static youtube client from Common.m_pSDK.CREDENTIAL. Delete_*,
 * Implement_LiveShow and Stop_LiveBroadcast reuse whatever client was built last, so one of those
 * methods must have run first. A matched or created pair is kept in m_objBroadcast_Instance and
 * m_objStream_Instance, then copied into string fields by ConfigParameters and GetURLs. The usual
 * order is Init_LiveShow to create and bind, Implement_LiveShow to move the broadcast through
 * testing to live, and Stop_LiveShow to complete it, with the long steps polling their
 * Common.m_pSDK.Arr_Thread entry and returning early on CANCELED or TIMEOUT.
 */
package net.jaldanix.SDK;

import android.util.Log;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.CdnSettings;
import com.google.api.services.youtube.model.LiveBroadcast;
import com.google.api.services.youtube.model.LiveBroadcastListResponse;
import com.google.api.services.youtube.model.LiveBroadcastSnippet;
import com.google.api.services.youtube.model.LiveBroadcastStatus;
import com.google.api.services.youtube.model.LiveStream;
import com.google.api.services.youtube.model.LiveStreamListResponse;
import com.google.api.services.youtube.model.LiveStreamSnippet;

import java.io.IOException;
import java.util.List;

import net.jaldanix.videotools.Common;

/**
 * Each instance holds one broadcast and stream pair in its own fields. Only the youtube client is
 * static, so rebuilding it in any instance replaces the client that every other instance uses.
 */
public class YouTube_LiveShow {
    /**
     * Copied from Common.m_pSDK.CREDENTIAL at the start of each method that rebuilds the client;
     * Clean sets it back to null.
     */
    protected 							Credential                      m_Credential = null;

	/**
	 * Shared by all instances and replaced, not reused, each time a listing or creation method
	 * runs. Methods that only delete or transition use whatever client is current at that moment.
	 */
	protected 							static YouTube                  youtube;
	protected							YouTube.LiveBroadcasts.Bind     m_objBroadcast_Bind = null;
	/**
	 * Current broadcast: a clone of a listed one after TargetSearch or ReLoad_BroadcastStatus, or
	 * the insert and then the bind response after Init_LiveShow. ConfigParameters, GetURLs,
	 * Implement_LiveShow and Stop_LiveShow read it.
	 */
	protected 							LiveBroadcast       			m_objBroadcast_Instance = null;
	protected 							YouTube.LiveBroadcasts.Insert 	m_objBroadcast_Insert = null;
    /**
     * Current stream, set by TargetSearch, by ReLoad_LiveStreamStatus, or from the insert response
     * in Init_LiveShow.
     */
    protected 							LiveStream      			    m_objStream_Instance    = null;
    protected 							YouTube.LiveStreams.Insert 		m_objStream_Insert = null;

	/**
	 * Latest response of a "testing" or "live" transition in Implement_LiveShow; its lifecycle
	 * status decides when each polling phase ends.
	 */
	protected							LiveBroadcast                   m_localBroadcast_QueryResult;
	/**
	 * Set to true after TargetSearch finds a pair, and to false after a full scan without a match
	 * or a failure. A return on cancel or timeout leaves it unchanged.
	 */
	protected							boolean                         m_isWorking     			= false;
	/**
	 * Watch-page address, primary push address and backup push address, rebuilt together by
	 * GetURLs.
	 */
	protected							String                          m_URL               		= "";
    protected                           String                          m_RTMP                      = "";
    protected                           String                          m_RTMP_BackUP               = "";

    protected                           int                             m_DEVICE_OID                = 0;
	/**
	 * Set by ConfigParameters, GetURLs and Init_LiveShow. Stop_LiveBroadcast and
	 * ReLoad_BroadcastStatus pick their broadcast by this ID, so it must be set before either of
	 * them runs.
	 */
	protected 							String                          m_BroadCast_ID              = "";
	protected 							String                          m_BroadCast_Kind            = "";
	protected 							String                          m_BroadCast_Etag            = "";
	/**
	 * This field and m_BroadCast_Status both receive the broadcast's lifecycle status in
	 * ConfigParameters.
	 */
	protected 							String                          m_BroadCast_ExecStatus      = "";
	protected 							String                          m_BroadCast_RecordStatus    = "";
	protected 							String                          m_BroadCast_BoundStreamId   = "";
	protected 							String                          m_BroadCast_MonitorStream   = "";
	protected 							String                          m_BroadCast_CHID            = "";
	protected 							String                          m_BroadCast_Title           = "";
	protected 							String                          m_BroadCast_Description     = "";
	protected 							String                          m_BroadCast_InitTime        = "";
	protected 							String                          m_BroadCast_RealStartTime   = "";
	protected 							String                          m_BroadCast_RealEndTime     = "";
	protected 							String                          m_BroadCast_SetUpStartTime  = "";
	protected 							String                          m_BroadCast_SetUpEndTime    = "";
	protected 							String                          m_BroadCast_Status          = "";
	protected 							String                          m_BroadCast_Privacy         = "";

	/**
	 * Set by ConfigParameters and Init_LiveShow; ReLoad_LiveStreamStatus picks its stream by
	 * comparing IDs against it.
	 */
	protected 							String                          m_LiveStream_ID             = "";
	protected 							String                          m_LiveStream_Kind           = "";
	protected 							String                          m_LiveStream_Etag           = "";
    protected 							String                          m_LiveStream_Resolution     = "";
    protected                           String                          m_LiveStream_CdnIngestionType = "";
	/**
	 * These three come from the stream's CDN ingestion info: the ingestion address, the backup
	 * ingestion address and the stream name. GetURLs combines them into m_RTMP and m_RTMP_BackUP.
	 */
	protected 							String                          m_LiveStream_URL            = "";
	protected 							String                          m_LiveStream_URL_BackUP     = "";
	protected 							String                          m_LiveStream_Name           = "";
    protected 							String                          m_LiveStream_CaptionIngestUrl = "";
    protected 							String                          m_LiveStream_isReusable     = "";
    protected 							String                          m_LiveStream_CHID           = "";
    protected 							String                          m_LiveStream_Description    = "";
    protected 							String                          m_LiveStream_Title          = "";
    protected 							String                          m_LiveStream_PublishTime    = "";
    protected 							String                          m_LiveStream_Status         = "";

    /**
     * Protected, so only this package and subclasses create instances. Query_All_Channels uses one
     * throwaway instance to hold each matched pair before wrapping it in a YouTube_Parameter.
     */
    protected YouTube_LiveShow() {}

    /**
     * Drops the credential, the request objects, the cached API objects and both IDs. The other
     * string fields, m_isWorking, the three URLs and the static client keep their values.
     */
    protected void Clean(){
		m_Credential 			= null;
		m_objBroadcast_Insert 	= null;
		m_objBroadcast_Instance = null;
        m_objStream_Insert 	    = null;
        m_objStream_Instance    = null;
		m_objBroadcast_Bind		= null;
		m_localBroadcast_QueryResult = null;

		m_BroadCast_ID			= "";
		m_LiveStream_ID         = "";
	}

	/**
	 * Reloads the broadcast first, then the streams. Each reload rebuilds the shared client and
	 * refreshes only the cached API object whose ID matches m_BroadCast_ID or m_LiveStream_ID.
	 */
	protected void Re_Fresh_YouTube_Status(){
		ReLoad_BroadcastStatus();
		ReLoad_LiveStreamStatus();
	}

	/**
	 * Behaves exactly like TargetSearch, including its side effects on the cached objects, the
	 * string fields and m_isWorking.
	 */
	protected boolean isCurrentWorking(String PushRTMP) {
		return TargetSearch(PushRTMP);
	}

	//-------------------------------------------------------------------------
	protected boolean TargetSearch(String url){
		// Searches the account's broadcasts and streams for a bound pair whose stream name occurs
		// in url. On the first hit it caches clones of both, fills the string fields through
		// ConfigParameters and returns true. It returns false when nothing matches, when any call
		// throws, or when the query thread is canceled or timed out. Example: with a url ending in
		// "/KEY", a stream whose ingestion stream name is "KEY" matches only if some broadcast's
		// bound stream ID equals that stream's ID.
		m_Credential 	    = Common.m_pSDK.CREDENTIAL;
		// Rebuilt on every search so it picks up the current credential; the application name
		// comes from Common.m_pSDK.YouTube_ProjectID.
		youtube = new YouTube.Builder(YouTube_Auth.HTTP_TRANSPORT, YouTube_Auth.JSON_FACTORY, m_Credential)
				.setApplicationName(Common.m_pSDK.YouTube_ProjectID)
				.build();

		try {
			// Execute the API request for the authorized user's LiveBroadcasts.
            YouTube.LiveBroadcasts.List broadcastRequest = youtube.liveBroadcasts().list("id, snippet, contentDetails, status");
            // "all" makes the listing include broadcasts in every lifecycle state, not only
            // upcoming or active ones.
            broadcastRequest.setBroadcastStatus("all");
            // Pages of up to 50 broadcasts, and below of up to 50 streams, are read until the last.
            broadcastRequest.setMaxResults(50L);
            LiveBroadcastListResponse resp00 = broadcastRequest.execute();
            // The first page's item list is extended in place with each later page. The same
            // request object is re-executed with the next page token until a response carries
            // none. Example: 120 broadcasts arrive as pages of 50, 50 and 20.
            List<LiveBroadcast> lst_Broadcasts = resp00.getItems();
            while (resp00.getNextPageToken() != null) {
                resp00 = broadcastRequest.setPageToken(resp00.getNextPageToken()).execute();
                lst_Broadcasts.addAll(resp00.getItems());
            }

            //-----------------------------------------------------------------------------
			YouTube.LiveStreams.List livestreamRequest = youtube.liveStreams().list("id, snippet, cdn, status");
			livestreamRequest.setMaxResults(50L);
			// setMine limits the listing to streams owned by the authorized account. The part list
			// leaves out contentDetails, so ConfigParameters leaves the stream's caption and
			// reusable fields as they were.
			livestreamRequest.setMine(true);
            LiveStreamListResponse resp01 = livestreamRequest.execute();
            List<LiveStream> lst_LiveStream = resp01.getItems();
            while (resp01.getNextPageToken() != null) {
                resp01 = livestreamRequest.setPageToken(resp01.getNextPageToken()).execute();
                lst_LiveStream.addAll(resp01.getItems());
            }

            //-----------------------------------------------------------------------------
			for (LiveBroadcast broadcast : lst_Broadcasts) {
			  // Every broadcast is paired with every stream, so B broadcasts and S streams give up
			  // to B times S checks, each preceded by a thread-state check.
			  for (LiveStream stream : lst_LiveStream) {
                  //---------------------------------------------------------------------
                  // Force Move Out if Cancel
                  if (Common.m_pSDK.Arr_Thread.get(ProcessingThread.ENUM_THREADTYPE.YouTube_LiveShow_Query.ordinal()).STATE == ProcessingThread.ENUM_THREADSTATE.CANCELED){
                      return false;
                  }
                  if (Common.m_pSDK.Arr_Thread.get(ProcessingThread.ENUM_THREADTYPE.YouTube_LiveShow_Query.ordinal()).STATE == ProcessingThread.ENUM_THREADSTATE.TIMEOUT){
                      return false;
                  }
                  //---------------------------------------------------------------------

					if (stream != null && broadcast != null && stream.getCdn() != null
                            && stream.getCdn().getIngestionInfo().getStreamName() != null) {
						// A pair is compared only when the stream has CDN info with a stream name
						// and the broadcast is bound to some stream; any other pair is skipped
						// with continue.
						if (broadcast.getContentDetails() != null && broadcast.getContentDetails().getBoundStreamId() != null) {
							String BoundStreamID = broadcast.getContentDetails().getBoundStreamId();
							// The substring test alone could match a stream bound to another
							// broadcast, so the broadcast's bound stream ID must also equal this
							// stream's ID.
							if (url.contains((stream.getCdn().getIngestionInfo().getStreamName()))
									&& BoundStreamID.equals(stream.getId())) {
								// Clones of the listed objects become the cached pair that
								// ConfigParameters reads next.
								m_objBroadcast_Instance = broadcast.clone();
								m_objStream_Instance = stream.clone();
							} else {
								continue;
							}
						} else {
							continue;
						}
					} else {
						continue;
					}

					//---------------------------------------------------------------------
                    ConfigParameters();
                    // Reached only right after a match, so the first matching pair in broadcast
                    // order wins and the rest of the lists is not examined.
                    m_isWorking = true;
                    return true;
                    //---------------------------------------------------------------------
			  }
			}
		    //---------------------------------------------------------------------------------
			Log.w("","TargetSearch Finished..");
		} catch (GoogleJsonResponseException e) {
			// Failures in the listings or in ConfigParameters land in these handlers and then fall
			// through to the false result below.
			Log.w("","GoogleJsonResponseException code: " + e.getDetails().getCode() + " : "
					  + e.getDetails().getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.w("","IOException: " + e.getMessage());
			e.printStackTrace();
		} catch (Throwable t) {
			Log.w("","Throwable: " + t.getMessage());
			t.printStackTrace();
		}
		
		// Reached after a full scan without a match, or after any caught failure.
		m_isWorking = false;
		return false;
	}

    /**
     * Copies fields of the cached broadcast and stream into the string fields, then builds the
     * URLs through GetURLs. Both cached objects must be non-null. A field is overwritten only when
     * its source is present, so a value from an earlier pair survives when the new pair lacks it.
     */
    private void ConfigParameters() {
        LiveBroadcast tmp = m_objBroadcast_Instance;

        // LiveBroadcast
        if (tmp.getId() != null) {
            m_BroadCast_ID = tmp.getId();
        }
        if (tmp.getId() != null) {
            m_BroadCast_Kind = tmp.getKind();
        }
        if (tmp.getId() != null) {
            m_BroadCast_Etag = tmp.getEtag();
        }
        if (tmp.getStatus() != null && tmp.getStatus().getLifeCycleStatus() != null) {
            m_BroadCast_ExecStatus = tmp.getStatus().getLifeCycleStatus();
        }
        if (tmp.getStatus() != null && tmp.getStatus().getRecordingStatus() != null) {
            m_BroadCast_RecordStatus = tmp.getStatus().getRecordingStatus();
        }
        if (tmp.getContentDetails() != null && tmp.getContentDetails().getBoundStreamId() != null) {
            m_BroadCast_BoundStreamId = tmp.getContentDetails().getBoundStreamId();
        }
        if (tmp.getSnippet() != null && tmp.getSnippet().getChannelId() != null) {
            m_BroadCast_CHID = tmp.getSnippet().getChannelId();
        }
        if (tmp.getSnippet() != null && tmp.getSnippet().getTitle() != null) {
            m_BroadCast_Title = tmp.getSnippet().getTitle();
        }
        if (tmp.getSnippet() != null && tmp.getSnippet().getDescription() != null) {
            m_BroadCast_Description = tmp.getSnippet().getDescription();
        }
        if (tmp.getSnippet() != null && tmp.getSnippet().getPublishedAt().toString() != null) {
            m_BroadCast_InitTime = tmp.getSnippet().getPublishedAt().toString();
        }
        if (tmp.getSnippet() != null && tmp.getSnippet().getActualStartTime() != null) {
            // Actual and scheduled times are stored as RFC 3339 text, while m_BroadCast_InitTime
            // above uses DateTime.toString.
            m_BroadCast_RealStartTime = tmp.getSnippet().getActualStartTime().toStringRfc3339();
        }
        if (tmp.getSnippet() != null && tmp.getSnippet().getActualEndTime() != null) {
            m_BroadCast_RealEndTime = tmp.getSnippet().getActualEndTime().toStringRfc3339();
        }
        if (tmp.getSnippet() != null && tmp.getSnippet().getScheduledStartTime() != null) {
            m_BroadCast_SetUpStartTime = tmp.getSnippet().getScheduledStartTime().toStringRfc3339();
        }
        if (tmp.getSnippet() != null && tmp.getSnippet().getScheduledEndTime() != null) {
            m_BroadCast_SetUpEndTime = tmp.getSnippet().getScheduledEndTime().toStringRfc3339();
        }
        if (tmp.getStatus() != null && tmp.getStatus().getLifeCycleStatus() != null) {
            m_BroadCast_Status = tmp.getStatus().getLifeCycleStatus();
        }
        if (tmp.getStatus() != null && tmp.getStatus().getPrivacyStatus() != null) {
            m_BroadCast_Privacy = tmp.getStatus().getPrivacyStatus();
        }

        //---------------------------------------------------------------------------------
        // LiveStream
        LiveStream tmpStream = m_objStream_Instance;

        // Stream ID, kind and etag are each guarded by a null check on their own value.
        if (tmpStream.getId() != null) {
            m_LiveStream_ID = tmpStream.getId();
        }
        if (tmpStream.getKind() != null) {
            m_LiveStream_Kind = tmpStream.getKind();
        }
        if (tmpStream.getEtag() != null) {
            m_LiveStream_Etag = tmpStream.getEtag();
        }
        // The CDN format is stored as m_LiveStream_Resolution; Init_LiveShow sets it from
        // param.KeyIn_LiveShow_Resolution.
        if (tmpStream.getCdn() != null && tmpStream.getCdn().getFormat() != null) {
            m_LiveStream_Resolution = tmpStream.getCdn().getFormat();
        }
        if (tmpStream.getCdn() != null && tmpStream.getCdn().getIngestionType() != null) {
            m_LiveStream_CdnIngestionType = tmpStream.getCdn().getIngestionType();
        }

        // GetURLs overwrites these three ingestion fields again at the end whenever a stream name
        // is present.
        if (tmpStream.getCdn() != null && tmpStream.getCdn().getIngestionInfo().getIngestionAddress() != null) {
            m_LiveStream_URL = tmpStream.getCdn().getIngestionInfo().getIngestionAddress();
        }
        if (tmpStream.getCdn() != null && tmpStream.getCdn().getIngestionInfo().getBackupIngestionAddress() != null) {
            m_LiveStream_URL_BackUP = tmpStream.getCdn().getIngestionInfo().getBackupIngestionAddress();
        }
        if (tmpStream.getCdn() != null && tmpStream.getCdn().getIngestionInfo().getStreamName() != null) {
            m_LiveStream_Name = tmpStream.getCdn().getIngestionInfo().getStreamName();
        }

        // Skipped for streams listed by TargetSearch and Query_All_Channels, because those
        // listings do not request contentDetails.
        if (tmpStream.getContentDetails() != null && tmpStream.getContentDetails().getClosedCaptionsIngestionUrl() != null) {
            m_LiveStream_CaptionIngestUrl = tmpStream.getContentDetails().getClosedCaptionsIngestionUrl();
        }
        if (tmpStream.getContentDetails() != null && tmpStream.getContentDetails().getIsReusable().toString() != null) {
            m_LiveStream_isReusable = tmpStream.getContentDetails().getIsReusable().toString();
        }
        if (tmpStream.getSnippet() != null && tmpStream.getSnippet().getChannelId() != null) {
            m_LiveStream_CHID = tmpStream.getSnippet().getChannelId();
        }
        if (tmpStream.getSnippet() != null && tmpStream.getSnippet().getDescription() != null) {
            m_LiveStream_Description = tmpStream.getSnippet().getDescription();
        }
        if (tmpStream.getSnippet() != null && tmpStream.getSnippet().getTitle() != null) {
            m_LiveStream_Title = tmpStream.getSnippet().getTitle();
        }

        // Only a timestamp that has a time part is stored; a date-only value leaves the previous
        // text in place.
        if (tmpStream.getSnippet() != null && tmpStream.getSnippet().getPublishedAt().isDateOnly() == false) {
            m_LiveStream_PublishTime = tmpStream.getSnippet().getPublishedAt().toStringRfc3339();
        }

        if (tmpStream.getStatus() != null && tmpStream.getStatus().getStreamStatus() != null) {
            m_LiveStream_Status = tmpStream.getStatus().getStreamStatus();
        }

        // Runs last because it reads m_BroadCast_ID and the ingestion fields set above.
        GetURLs();
    }

    //----------------------------------------------------------------------------
    protected void Delete_LiveStream(String ID){
        // Deletes one stream by ID with the current shared client. An IOException is printed and
        // swallowed, so the caller cannot tell whether the deletion took place.
        try {
            YouTube.LiveStreams.Delete Delete_exe = youtube.liveStreams().delete(ID);
            // Execute the API request.
            Delete_exe.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //----------------------------------------------------------------------------
    protected void Delete_LiveBroadCast(String ID){
        // Deletes one broadcast by ID with the current shared client. Failures are printed and
        // swallowed, as in Delete_LiveStream.
        try {
            YouTube.LiveBroadcasts.Delete Delete_exe = youtube.liveBroadcasts().delete(ID);
            // Execute the API request.
            Delete_exe.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	//----------------------------------------------------------------------------
	// Add to Clear miss matched LiveStream and LiveBroadCast -----------------------
	// 1. Clean un-Bound LiveStream
	// 2. Clean LiveBroadCast whose Status is neither "complete" nor "live"
	//----------------------------------------------------------------------------
	protected void Query_All_Channels(){
        // The list is cleared first, so after a failure partway through it holds only the pairs
        // added before that failure.
        Common.m_pSDK.Arr_LiveShow_DetailList.clear();

        m_Credential         = Common.m_pSDK.CREDENTIAL;
		youtube = new YouTube.Builder(YouTube_Auth.HTTP_TRANSPORT, YouTube_Auth.JSON_FACTORY, m_Credential)
				.setApplicationName(Common.m_pSDK.YouTube_ProjectID)
				.build();

        try {
            // Execute the API request for the authorized user's LiveBroadcasts.
            YouTube.LiveBroadcasts.List broadcastRequest = youtube.liveBroadcasts().list("id, snippet, contentDetails, status");
            broadcastRequest.setBroadcastStatus("all");
            broadcastRequest.setMaxResults(50L);
            LiveBroadcastListResponse resp00 = broadcastRequest.execute();
            List<LiveBroadcast> lst_Broadcasts = resp00.getItems();
            while (resp00.getNextPageToken() != null) {
                resp00 = broadcastRequest.setPageToken(resp00.getNextPageToken()).execute();
                lst_Broadcasts.addAll(resp00.getItems());
            }

            //-----------------------------------------------------------------------------
            YouTube.LiveStreams.List livestreamRequest = youtube.liveStreams().list("id, snippet, cdn, status");
            livestreamRequest.setMine(true);
            livestreamRequest.setMaxResults(50L);
            LiveStreamListResponse resp01 = livestreamRequest.execute();
            List<LiveStream> lst_LiveStream = resp01.getItems();
            while (resp01.getNextPageToken() != null) {
                resp01 = livestreamRequest.setPageToken(resp01.getNextPageToken()).execute();
                lst_LiveStream.addAll(resp01.getItems());
            }

            //-----------------------------------------------------------------------------
			YouTube_LiveShow TMP_LiveShow = new YouTube_LiveShow();
			boolean isMapping = false;

			// Broadcast pruning runs inside this loop, during the pass for the first stream. Later
			// passes see only "complete" or "live" broadcasts, and with no streams at all no
			// broadcast is deleted.
			for (LiveStream stream : lst_LiveStream) {
				isMapping = false;

				for (int x = 0; x < lst_Broadcasts.size(); x++) {
					LiveBroadcast broadcast = lst_Broadcasts.get(x);

					if (broadcast.getStatus().getLifeCycleStatus().equals("complete") ||
							broadcast.getStatus().getLifeCycleStatus().equals("live")) {
						// The comparison is false when the bound stream ID is null. When several
						// surviving broadcasts are bound to the same stream, the last one in the
						// list is kept.
						if (stream.getId().equals(broadcast.getContentDetails().getBoundStreamId())) {
							isMapping = true;
							TMP_LiveShow.m_objBroadcast_Instance = broadcast.clone();
						}
					} else {
						//---------------------------------------------------------------------
						// Remove the broadcast and step back so the next one is not skipped
						//---------------------------------------------------------------------
						Log.w("", "Delete LiveBroadcast..");
						Delete_LiveBroadCast(broadcast.getId());
						lst_Broadcasts.remove(broadcast);
						// Example: for [A in "ready", B in "live"], A is deleted at x = 0 and x
						// drops to -1. The loop's increment returns x to 0, and B, now at index 0,
						// is checked.
						x--;
					}
				}

				// A stream bound to no surviving broadcast is deleted remotely. It stays in
				// lst_LiveStream, but the loop has already moved past it.
				if (!isMapping) {
					Log.w("", "Delete LiveStream..");
					Delete_LiveStream(stream.getId());
				}else{
				    //---------------------------------------------------------------------------------
                    // Create Show List
                    TMP_LiveShow.m_objStream_Instance = stream.clone();
				    // Fills TMP_LiveShow's fields and URLs from the stream and the last matching
				    // broadcast set in the inner loop.
				    TMP_LiveShow.ConfigParameters();
                    // Every parameter object is built from the same TMP_LiveShow instance,
                    // refilled for each matched stream.
                    YouTube_Parameter TMP_Parameter = new YouTube_Parameter(TMP_LiveShow);
                    Common.m_pSDK.Arr_LiveShow_DetailList.add(TMP_Parameter);
				}
			}

            // For Debug --------------------------------------------------------
            Log.w("","Query All Channels Finished..");
        } catch (GoogleJsonResponseException e) {
            Log.w("","GoogleJsonResponseException code: " + e.getDetails().getCode() + " : "
                    + e.getDetails().getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.w("","IOException: " + e.getMessage());
            e.printStackTrace();
        } catch (Throwable t) {
            Log.w("","Throwable: " + t.getMessage());
            t.printStackTrace();
        }
	}

	//----------------------------------------------------------------------------
	private void GetURLs() {
		// Builds m_URL, m_RTMP and m_RTMP_BackUP from the cached pair. The broadcast ID and the
		// ingestion fields are refreshed first when the cached objects carry them.
		if (m_objBroadcast_Instance.getId() != null){
			m_BroadCast_ID = m_objBroadcast_Instance.getId();
		}

        // When the stream has no CDN info or no stream name, the ingestion fields keep their
        // earlier values and the addresses below are built from them.
        if (m_objStream_Instance.getCdn() != null
                && m_objStream_Instance.getCdn().getIngestionInfo().getStreamName() != null) {

            m_LiveStream_URL        = m_objStream_Instance.getCdn().getIngestionInfo().getIngestionAddress();
            m_LiveStream_URL_BackUP = m_objStream_Instance.getCdn().getIngestionInfo().getBackupIngestionAddress();
            m_LiveStream_Name       = m_objStream_Instance.getCdn().getIngestionInfo().getStreamName();
        }

        // The backup address is cut at "live2", and the stream name is inserted right after that
        // marker. Example: with a backup address of the form P + "live2" + S and stream name K,
        // CoreIP is [P, S] and m_RTMP_BackUP becomes P + "live2/" + K + S. The address must
        // contain "live2" followed by more text. Otherwise CoreIP has one element, reading
        // CoreIP[1] throws, and the calling method's catch blocks absorb the error.
        String YT_CORE = "live2";
        String[] CoreIP = m_LiveStream_URL_BackUP.split(YT_CORE);

        // The watch-page address ends with the broadcast ID as its v query value.
        m_URL        = "https://www.youtube.com/watch?v="+m_BroadCast_ID;
        // Example: ingestion address A and stream name K give "A/K".
        m_RTMP       = m_LiveStream_URL+"/"+ m_LiveStream_Name;
        m_RTMP_BackUP= CoreIP[0] +YT_CORE+"/"+m_LiveStream_Name +CoreIP[1];

        Log.i("Y2B_LiveShow:L352",m_URL );
        Log.i("Y2B_LiveShow:L353",m_RTMP );
        Log.i("Y2B_LiveShow:L354",m_RTMP_BackUP );
	}

    //----------------------------------------------------------------------------
    // User Config
    //----------------------------------------------------------------------------
	// Create New Case
	protected void Init_LiveShow(YouTube_Parameter param){
		// Creates a broadcast from param, creates an RTMP stream, and binds the two, keeping each
		// API response in the cached fields before building the URLs. The prepare thread is
		// checked before each of the three remote calls. A cancel or timeout returns and leaves
		// whatever was already created on the account. Any failure is printed and swallowed.
		m_Credential         = Common.m_pSDK.CREDENTIAL;

		try {
			m_Credential.getClock();
			m_Credential.getExpirationTimeMilliseconds().longValue();
			m_Credential.getExpiresInSeconds().longValue();
			m_Credential.getTokenServerEncodedUrl();

			// A fixed application name is used here instead of Common.m_pSDK.YouTube_ProjectID.
			youtube = new YouTube.Builder(YouTube_Auth.HTTP_TRANSPORT, YouTube_Auth.JSON_FACTORY, m_Credential).setApplicationName("net-jaldanix-streaming-tools").build();

            //----------------------------------------------------------------------------
			LiveBroadcast broadcast = new LiveBroadcast();
			// Only the title, scheduled start and end times, and privacy are sent; the description
			// stays unset.
			broadcast.setKind("youtube#liveBroadcast");

			LiveBroadcastSnippet broadcastSnippet = new LiveBroadcastSnippet();
			broadcastSnippet.setTitle(param.KeyIn_LiveShow_Title);

			broadcastSnippet.setScheduledStartTime(new DateTime(param.KeyIn_LiveShow_Start_Time));

			broadcastSnippet.setScheduledEndTime(new DateTime(param.KeyIn_LiveShow_End_Time));

			broadcast.setSnippet(broadcastSnippet);

			LiveBroadcastStatus Status= new LiveBroadcastStatus();
			// The privacy status string from param is passed through unchanged.
			Status.setPrivacyStatus(param.KeyIn_LiveShow_Privacy);
			broadcast.setStatus(Status);

            //-----------------------------------------------------------------------------
            // For Exceed Timeout Loop Out
            if (Common.m_pSDK.Arr_Thread.get(ProcessingThread.ENUM_THREADTYPE.YouTube_LiveShow_Prepare.ordinal()).STATE == ProcessingThread.ENUM_THREADSTATE.CANCELED) {
                return;
            }
            if (Common.m_pSDK.Arr_Thread.get(ProcessingThread.ENUM_THREADTYPE.YouTube_LiveShow_Prepare.ordinal()).STATE == ProcessingThread.ENUM_THREADSTATE.TIMEOUT) {
                return;
            }
            //-----------------------------------------------------------------------------
			m_objBroadcast_Insert = youtube.liveBroadcasts().insert("snippet,status", broadcast);
			// The insert response becomes the cached broadcast, so the server-assigned ID is
			// available for the bind step.
			m_objBroadcast_Instance = m_objBroadcast_Insert.execute();

            // Print information from the API response.
            System.out.println("\n================== Returned Broadcast ==================\n");
            System.out.println("Id: " + m_objBroadcast_Instance.getId());
            System.out.println("Title: " + m_objBroadcast_Instance.getSnippet().getTitle());
            System.out.println("Description: " + m_objBroadcast_Instance.getSnippet().getDescription());
            System.out.println("Published At: " + m_objBroadcast_Instance.getSnippet().getPublishedAt());
            System.out.println("Scheduled Start Time: " + m_objBroadcast_Instance.getSnippet().getScheduledStartTime());
            System.out.println("Scheduled End Time: " + m_objBroadcast_Instance.getSnippet().getScheduledEndTime());
			Common.m_pSDK.INSIDE_VAR_BroadCast  = m_objBroadcast_Instance.toString();

            //----------------------------------------------------------------------------
			LiveStreamSnippet streamSnippet = new LiveStreamSnippet();
			streamSnippet.setTitle(param.KeyIn_LiveShow_Title);

			CdnSettings cdnSettings = new CdnSettings();
			// The format comes from param.KeyIn_LiveShow_Resolution, and the ingestion type is
			// fixed to "rtmp".
			cdnSettings.setFormat(param.KeyIn_LiveShow_Resolution);
			cdnSettings.setIngestionType("rtmp");

			LiveStream stream = new LiveStream();
			stream.setKind("youtube#liveStream");
			stream.setSnippet(streamSnippet);
			stream.setCdn(cdnSettings);

            //-----------------------------------------------------------------------------
            // For Exceed Timeout Loop Out
            if (Common.m_pSDK.Arr_Thread.get(ProcessingThread.ENUM_THREADTYPE.YouTube_LiveShow_Prepare.ordinal()).STATE == ProcessingThread.ENUM_THREADSTATE.CANCELED) {
                return;
            }
            if (Common.m_pSDK.Arr_Thread.get(ProcessingThread.ENUM_THREADTYPE.YouTube_LiveShow_Prepare.ordinal()).STATE == ProcessingThread.ENUM_THREADSTATE.TIMEOUT) {
                return;
            }
            //-----------------------------------------------------------------------------
			m_objStream_Insert = youtube.liveStreams().insert("snippet,cdn",stream);
            // The response carries the ingestion address and stream name that GetURLs reads.
            m_objStream_Instance= m_objStream_Insert.execute();

            // Print information from the API response.
            System.out.println("\n================== Returned Stream ==================\n");
            System.out.println("ID: " + m_objStream_Instance.getId());
            System.out.println("Title: " + m_objStream_Instance.getSnippet().getTitle());
            System.out.println("Description: " + m_objStream_Instance.getSnippet().getDescription());
            System.out.println("Published At: " + m_objStream_Instance.getSnippet().getPublishedAt());
			Common.m_pSDK.INSIDE_VAR_LiveStream = m_objStream_Instance.toString();

            //-----------------------------------------------------------------------------
            // For Exceed Timeout Loop Out
            if (Common.m_pSDK.Arr_Thread.get(ProcessingThread.ENUM_THREADTYPE.YouTube_LiveShow_Prepare.ordinal()).STATE == ProcessingThread.ENUM_THREADSTATE.CANCELED) {
                return;
            }
            if (Common.m_pSDK.Arr_Thread.get(ProcessingThread.ENUM_THREADTYPE.YouTube_LiveShow_Prepare.ordinal()).STATE == ProcessingThread.ENUM_THREADSTATE.TIMEOUT) {
                return;
            }
            //-----------------------------------------------------------------------------
			m_objBroadcast_Bind     =  youtube.liveBroadcasts().bind(m_objBroadcast_Instance.getId(),"id,contentDetails");
			m_objBroadcast_Bind.setStreamId(m_objStream_Instance.getId());
			m_objBroadcast_Instance = m_objBroadcast_Bind.execute();

			System.out.println("\n================== Returned Bound Broadcast ==================\n");
			System.out.println("  - Broadcast Id: " + m_objBroadcast_Instance.getId());
			System.out.println("  - Bound Stream Id: " + m_objBroadcast_Instance.getContentDetails().getBoundStreamId());

            // Both IDs are set directly because ConfigParameters is not run on this path; GetURLs
            // below reads m_BroadCast_ID and the stream's ingestion info.
            m_BroadCast_ID = m_objBroadcast_Instance.getId();
            m_LiveStream_ID = m_objStream_Instance.getId();
            //-----------------------------------------------------------------------------
			//設定URL路徑
            //-----------------------------------------------------------------------------
			GetURLs();
		} catch (GoogleJsonResponseException e) {
			System.err.println("GoogleJsonResponseException code: " + e.getDetails().getCode() + " : "
					+ e.getDetails().getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			System.err.println("IOException: " + e.getMessage());
			e.printStackTrace();
		} catch (Throwable t) {
			System.err.println("Throwable: " + t.getMessage());
			t.printStackTrace();
		}
	}

	/**
	 * Waits while the bound stream reports "ready", then moves the broadcast to "testing" and then
	 * to "live", polling about once a second. It reuses the shared client and needs
	 * m_objBroadcast_Instance to have contentDetails, as left by the bind in Init_LiveShow. The
	 * active thread entry is checked inside the polling loops. Failures outside the inner try
	 * blocks end the method through the outer handlers.
	 */
	protected void Implement_LiveShow(){
		try {
			// Build a request to get a list of broadcasts that match the
			// request criteria.
			YouTube.LiveBroadcasts.List lst_BroadcastReq = youtube.liveBroadcasts().list("id,snippet");
			lst_BroadcastReq.setBroadcastStatus("all");
			LiveBroadcastListResponse resp_Broadcast = lst_BroadcastReq.execute();
			resp_Broadcast.getItems();

			// Query the LiveStream bound to the Broadcast
			YouTube.LiveStreams.List lst_StreamReq = youtube.liveStreams().list("id,status")
                    .setId(m_objBroadcast_Instance.getContentDetails().getBoundStreamId());
			// The stream is requested by the broadcast's bound stream ID with only the id and
			// status parts. lst_StreamReq is re-executed later to read the same stream again.
			LiveStreamListResponse ListResp_Returned = lst_StreamReq.execute();
			List<LiveStream> lstIter = ListResp_Returned.getItems();
			// When no stream is returned, the method ends without attempting any transition.
			if (lstIter != null && lstIter.size() > 0) {
                // Phase one: the stream is read again every second while it reports "ready"; any
                // other status moves on to phase two.
                LiveStream local_LiveStream = lstIter.get(0);
                //-----------------------------------------------------------------------------
				while (local_LiveStream.getStatus().getStreamStatus().equals("ready")) {
				    //------------------------------------------------------------------------
                    // Leave on cancel or timeout
                    if (Common.m_pSDK.Arr_Thread.get(ProcessingThread.ENUM_THREADTYPE.Youtube_LiveShow_Active.ordinal()).STATE == ProcessingThread.ENUM_THREADSTATE.CANCELED) {
                        return;
                    }
                    if (Common.m_pSDK.Arr_Thread.get(ProcessingThread.ENUM_THREADTYPE.Youtube_LiveShow_Active.ordinal()).STATE == ProcessingThread.ENUM_THREADSTATE.TIMEOUT) {
                        return;
                    }
           //------------------------------------------------------------------------
                    Log.e("", "LiveStream Status: " + local_LiveStream.getStatus().getStreamStatus());
                    Thread.sleep(1000);
					// The first item is taken because the request names a single stream ID.
					LiveStreamListResponse ListResp_Returned01 = lst_StreamReq.execute();
                    local_LiveStream = ListResp_Returned01.getItems().get(0);
				}
                Log.e("", "LiveStream Status: " + local_LiveStream.getStatus().getStreamStatus());

                //-----------------------------------------------------------------------------
				while (true) {
					try {
					    // local_LiveStream is not read again inside this loop. The transition is
					    // therefore repeated until a request throws or the thread state ends the
					    // method, and the catch blocks then pass control to the check below.
					    while (local_LiveStream.getStatus().getStreamStatus().equals("active")) {
                            //------------------------------------------------------------------------
                            // Leave on cancel or timeout
                            if (Common.m_pSDK.Arr_Thread.get(ProcessingThread.ENUM_THREADTYPE.Youtube_LiveShow_Active.ordinal()).STATE == ProcessingThread.ENUM_THREADSTATE.CANCELED) {
                                return;
                            }
                            if (Common.m_pSDK.Arr_Thread.get(ProcessingThread.ENUM_THREADTYPE.Youtube_LiveShow_Active.ordinal()).STATE == ProcessingThread.ENUM_THREADSTATE.TIMEOUT) {
                                return;
                            }
                            //------------------------------------------------------------------------

					        Log.e("= =+","Set Broadcast's Status to \"testing\"");
							LiveBroadcast test_repl=null;
							test_repl = youtube.liveBroadcasts()
                                                  .transition("testing", m_objBroadcast_Instance.getId(), "id,contentDetails,status")
                                                  .execute();
							// Each successful response replaces the stored result, so the check
							// below sees the latest one.
							m_localBroadcast_QueryResult = test_repl;
					        Thread.sleep(1000);
						}
					} catch (IOException e) {
						System.err.println("IOException: " + e.getMessage());
						e.printStackTrace();
					} catch (Throwable t) {
						System.err.println("Throwable: " + t.getMessage());
						t.printStackTrace();
					}

					// Reads the result of the last successful "testing" transition, none while the
					// stream is not active or the first one failed. Leaving this loop requires the
					// broadcast to report "testStarting".
					if(m_localBroadcast_QueryResult != null && m_localBroadcast_QueryResult.getStatus().getLifeCycleStatus().equals("testStarting")) {
						Log.e("","Broadcast's Status has become \"testStarting\"");
						break;
					}
					Log.e("","Broadcast's Status ---> " + (m_localBroadcast_QueryResult == null ? "none" : m_localBroadcast_QueryResult.getStatus().getLifeCycleStatus()));
					Log.e("","Sleeping..\n\n\n");
					Thread.sleep(1000);
					// Leave on cancel or timeout; else read the stream's status again
					ProcessingThread.ENUM_THREADSTATE state = Common.m_pSDK.Arr_Thread.get(ProcessingThread.ENUM_THREADTYPE.Youtube_LiveShow_Active.ordinal()).STATE;
					if (state == ProcessingThread.ENUM_THREADSTATE.CANCELED || state == ProcessingThread.ENUM_THREADSTATE.TIMEOUT) {
						return;
					}
					// The stream is read again, so the inner loop repeats only while the stream is
					// still "active".
					local_LiveStream = lst_StreamReq.execute().getItems().get(0);
				}
                //-----------------------------------------------------------------------------
				while (true) {
					try {
					    while (m_localBroadcast_QueryResult.getStatus().getLifeCycleStatus().equals("testStarting")) {
                            //------------------------------------------------------------------------
                            // Leave on cancel or timeout
                            if (Common.m_pSDK.Arr_Thread.get(ProcessingThread.ENUM_THREADTYPE.Youtube_LiveShow_Active.ordinal()).STATE == ProcessingThread.ENUM_THREADSTATE.CANCELED) {
                                return;
                            }
                            if (Common.m_pSDK.Arr_Thread.get(ProcessingThread.ENUM_THREADTYPE.Youtube_LiveShow_Active.ordinal()).STATE == ProcessingThread.ENUM_THREADSTATE.TIMEOUT) {
                                return;
                            }
                            //------------------------------------------------------------------------
                            Log.e("@@+", "Set Broadcast's Status to \"live\"");
							// The ID comes from the stored result, which names the broadcast
							// transitioned in phase two.
							LiveBroadcast test_repl=null;
							test_repl = youtube.liveBroadcasts()
									.transition("live", m_localBroadcast_QueryResult.getId(), "id,contentDetails,status")
									.execute();
							m_localBroadcast_QueryResult = test_repl;
							Thread.sleep(1000);
						}
					} catch (IOException e) {
						System.err.println("IOException: " + e.getMessage());
						e.printStackTrace();
					} catch (Throwable t) {
						System.err.println("Throwable: " + t.getMessage());
						t.printStackTrace();
					}

					// Reached when the inner loop stops, either because the status left
					// "testStarting" or because a transition request threw.
					if(m_localBroadcast_QueryResult.getStatus().getLifeCycleStatus().equals("liveStarting")){
						Log.e("","Broadcast's Status has become \"liveStarting\"");

						// The result was requested with contentDetails, which holds the monitor
						// stream whose embed HTML is printed below.
						String youTubeLink = "https://www.youtube.com/watch?v="+m_localBroadcast_QueryResult.getId();
						System.out.println("youTubeLink:" + youTubeLink);
						System.out.println("Broad EmbedHtml:" + m_localBroadcast_QueryResult.getContentDetails().getMonitorStream().getEmbedHtml());
						System.out.println("Broad Cast Status:" + m_localBroadcast_QueryResult.getStatus().getLifeCycleStatus());
						break;
					}
					Log.e("","Broadcast's Status ---> " + m_localBroadcast_QueryResult.getStatus().getLifeCycleStatus().toString());
					Log.e("","Sleeping..\n\n\n");
					Thread.sleep(1000);
				}
			}
		} catch (GoogleJsonResponseException e) {
			System.err.println("GoogleJsonResponseException code: " + e.getDetails().getCode() + " : "
					+ e.getDetails().getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			System.err.println("IOException: " + e.getMessage());
			e.printStackTrace();
		} catch (Throwable t) {
			System.err.println("Throwable: " + t.getMessage());
			t.printStackTrace();
		}
	}

	//----------------------------------------------------------------------------
	// Check YouTube's Show Finished Status
    //----------------------------------------------------------------------------
	protected boolean Stop_LiveShow(){
        // Makes sure the current broadcast ends in "complete". After a refresh it returns true if
        // the broadcast is already complete. Otherwise it requests the transition about once a
        // second, returning true once a response reports "complete" and false when the stop thread
        // is canceled or timed out.
        LiveBroadcast broadcast=null;

		// Refreshes m_objBroadcast_Instance by m_BroadCast_ID and rebuilds the shared client that
		// Stop_LiveBroadcast uses. When no listed broadcast matches, the previously cached object
		// is checked instead.
		ReLoad_BroadcastStatus();

		if (!m_objBroadcast_Instance.getStatus().getLifeCycleStatus().equals("complete")) {
			while (true) {
				// Leave on cancel or timeout
				ProcessingThread.ENUM_THREADSTATE state = Common.m_pSDK.Arr_Thread.get(ProcessingThread.ENUM_THREADTYPE.Youtube_LiveShow_Stop.ordinal()).STATE;
				// Checked at the top of every retry, so failing transitions stop repeating as soon
				// as the thread is canceled or times out.
				if (state == ProcessingThread.ENUM_THREADSTATE.CANCELED || state == ProcessingThread.ENUM_THREADSTATE.TIMEOUT) {
					return false;
				}
				broadcast = Stop_LiveBroadcast();
				// A response in another state and a failed request, which gives null, both wait
				// one second and retry; the two cases differ only in their log line.
				if (broadcast != null && broadcast.getStatus().getLifeCycleStatus().equals("complete")) {
					return true;
				}else if (broadcast != null && !broadcast.getStatus().getLifeCycleStatus().equals("complete")) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Log.e("", "ReDo Stop LiveShow.");
					continue;
				} else {
					Log.e("", "Stop_LiveShow's Instance is null.");
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			return true;
		}

	}

    //----------------------------------------------------------------------------
    protected LiveBroadcast Stop_LiveBroadcast() {
        // Requests the "complete" transition for m_BroadCast_ID with the shared client. It returns
        // the updated broadcast, or null when the request throws.
        YouTube.LiveBroadcasts.Transition Request;
        try {
            Request = youtube.liveBroadcasts().transition("complete", m_BroadCast_ID, "id, snippet, contentDetails, status");
            LiveBroadcast ResponseGet_LiveBroadcast = Request.execute();
            return ResponseGet_LiveBroadcast;
        } catch (IOException e) {
            System.err.println("IOException: " + e.getMessage());
            e.printStackTrace();
        } catch (Throwable t) {
            System.err.println("Throwable: " + t.getMessage());
            t.printStackTrace();
        }
        return null;
    }

    //----------------------------------------------------------------------------
    protected void ReLoad_BroadcastStatus(){
		// Rebuilds the shared client and lists every broadcast of the account page by page. A
		// clone of the broadcast whose ID equals m_BroadCast_ID replaces m_objBroadcast_Instance,
		// and the fields of every listed broadcast are logged. The string fields are not
		// refreshed; only the cached object changes. Failures are logged and swallowed, leaving
		// the cached broadcast as it was.
		m_Credential         = Common.m_pSDK.CREDENTIAL;

		try {
            //Initialize YouTube Service
            youtube = new YouTube.Builder(YouTube_Auth.HTTP_TRANSPORT, YouTube_Auth.JSON_FACTORY, m_Credential)
                    .setApplicationName(Common.m_pSDK.YouTube_ProjectID)
                    .build();

			// Execute the API request for the authorized user's LiveBroadcasts.
			YouTube.LiveBroadcasts.List broadcastRequest = youtube.liveBroadcasts().list("id, snippet, contentDetails, status");
			broadcastRequest.setBroadcastStatus("all");
			// No maximum page size is set, so the service's default page size applies and the
			// token loop below collects the remaining pages.
			LiveBroadcastListResponse response = broadcastRequest.execute();

			List<LiveBroadcast> bList = response.getItems();
			while (response.getNextPageToken() != null) {
				response = broadcastRequest.setPageToken(response.getNextPageToken()).execute();
				bList.addAll(response.getItems());
			}
			//-----------------------------------------------------------------------------
			for (LiveBroadcast broadcast : bList) {
				// With no matching ID, the cached broadcast is kept as it was.
				if (broadcast.getId().equals(m_BroadCast_ID)) {
					m_objBroadcast_Instance = broadcast.clone();
				}

				Log.w("","BroadCast's Id: " + broadcast.getId());
				Log.w("","BroadCast's Kind:" + broadcast.getKind());
				Log.w("","BroadCast's eTag:" + broadcast.getEtag());

				if (broadcast.getStatus() != null && broadcast.getStatus().getLifeCycleStatus() != null) {
					Log.w("","BroadCast's Running Status: " + broadcast.getStatus().getLifeCycleStatus());
				} else {
					Log.w("", "BroadCast's Running Status: NULL");
				}

				if (broadcast.getStatus() != null && broadcast.getStatus().getRecordingStatus() != null) {
                    Log.w("","BroadCast's Record  Status: " + broadcast.getStatus().getRecordingStatus());
				} else {
					Log.w("", "BroadCast's Record  Status: NULL");
				}

                if (broadcast.getContentDetails() != null && broadcast.getContentDetails().getBoundStreamId() != null) {
                    Log.w("","BroadCast's Bound Stream Id: " + broadcast.getContentDetails().getBoundStreamId());
				} else {
					Log.w("", "BroadCast's Bound Stream Id: NULL");
				}

                if (broadcast.getContentDetails() != null && broadcast.getContentDetails().getMonitorStream().toPrettyString() != null) {
                    Log.w("","BroadCast's Monitor Stream: " + broadcast.getContentDetails().getMonitorStream().toPrettyString());
				} else {
					Log.w("", "BroadCast's Monitor Stream: NULL");
				}

                 if (broadcast.getSnippet() != null && broadcast.getSnippet().getChannelId() != null) {
                     Log.w("","BroadCast's CH ID: " + broadcast.getSnippet().getChannelId());
				} else {
					Log.w("", "BroadCast's CH ID: NULL");
				}

                if (broadcast.getSnippet() != null && broadcast.getSnippet().getTitle() != null) {
                    Log.w("","BroadCast's Title: " + broadcast.getSnippet().getTitle());
				} else {
					Log.w("", "BroadCast's Title: NULL");
				}

				if (broadcast.getSnippet() != null && broadcast.getSnippet().getDescription() != null) {
					Log.w("", "BroadCast's Description: " + broadcast.getSnippet().getDescription());
				} else {
					Log.w("", "BroadCast's Description: NULL");
				}

                if (broadcast.getSnippet() != null && broadcast.getSnippet().getPublishedAt().toString()!=null) {
                    Log.w("","BroadCast's Init Time: "+ broadcast.getSnippet().getPublishedAt().toString() );
				} else {
					Log.w("", "BroadCast's Init Time: NULL");
				}

                if (broadcast.getSnippet() != null && broadcast.getSnippet().getActualStartTime() != null) {
                    Log.w("","BroadCast's Real Start Time: " + broadcast.getSnippet().getActualStartTime());
				} else {
					Log.w("", "BroadCast's Real Start Time: NULL");
				}

                if (broadcast.getSnippet() != null && broadcast.getSnippet().getActualEndTime() != null) {
                    Log.w("","BroadCast's Real End Time: " + broadcast.getSnippet().getActualEndTime());
				} else {
					Log.w("", "BroadCast's Real End Time: NULL");
				}

                if (broadcast.getSnippet() != null && broadcast.getSnippet().getScheduledStartTime() != null) {
                    Log.w("","BroadCast's Set Start Time: " + broadcast.getSnippet().getScheduledStartTime());
				} else {
					Log.w("", "BroadCast's Set: NULL");
				}

                if (broadcast.getSnippet() != null && broadcast.getSnippet().getScheduledEndTime() != null) {
                    Log.w("","BroadCast's Set End Time: " + broadcast.getSnippet().getScheduledEndTime());
				} else {
					Log.w("", "BroadCast's Set End Time: NULL");
				}
			}
			//-----------------------------
			Log.w("","------------\n\n\n");

            Log.w("","");
			//-----------------------------
		} catch (GoogleJsonResponseException e) {
			Log.w("","GoogleJsonResponseException code: " + e.getDetails().getCode() + " : "
					+ e.getDetails().getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.w("","IOException: " + e.getMessage());
			e.printStackTrace();
		} catch (Throwable t) {
			Log.w("","Throwable: " + t.getMessage());
			t.printStackTrace();
		}
	}	

    //----------------------------------------------------------------------------
    protected void ReLoad_LiveStreamStatus(){
		// Does the same as the broadcast reload, for the account's streams and m_LiveStream_ID. A
		// clone of the matching stream replaces m_objStream_Instance, and every stream's fields
		// are logged.
		m_Credential         = Common.m_pSDK.CREDENTIAL;

		try {
			//Initialize YouTube Service
            youtube = new YouTube.Builder(YouTube_Auth.HTTP_TRANSPORT, YouTube_Auth.JSON_FACTORY, m_Credential)
                    .setApplicationName("youtube-cmdline-liststreams-sample").build();

			// contentDetails is not requested, so the closed-caption and reusable lines below log
			// NULL.
			YouTube.LiveStreams.List livestreamRequest = youtube.liveStreams().list("id, snippet, cdn, status");
			// Only streams owned by the authorized account are listed.
			livestreamRequest.setMine(true);
			LiveStreamListResponse response = livestreamRequest.execute();

			List<LiveStream> streamList = response.getItems();
			//-----------------------------------------------------------------------------
			for (LiveStream stream : streamList) {
                // With no matching ID, the cached stream is kept as it was.
                if (stream.getId().equals(m_LiveStream_ID)) {
                    m_objStream_Instance = stream.clone();
                }

				Log.w("","Stream Id: " + stream.getId());
				Log.w("","Stream_m eTag: " + stream.getEtag());
				Log.w("","Stream Kind: " + stream.getKind());
				if (stream.getCdn() != null && stream.getCdn().getFormat() != null) {
					Log.w("", "Stream Cdn Format: " + stream.getCdn().getFormat());
				} else {
					Log.w("", "Stream Cdn Format: NULL");
				}
				if (stream.getCdn() != null && stream.getCdn().getIngestionType() != null) {
					Log.w("","Stream Cdn IngestionType: " + stream.getCdn().getIngestionType());
				} else {
					Log.w("", "Stream Cdn IngestionType: NULL");
				}

				if (stream.getCdn() != null && stream.getCdn().getIngestionInfo().getIngestionAddress() != null) {
					Log.w("","Stream URL: " + stream.getCdn().getIngestionInfo().getIngestionAddress());
				} else {
					Log.w("", "Stream URL: NULL");
				}
				if (stream.getCdn() != null && stream.getCdn().getIngestionInfo().getBackupIngestionAddress() != null) {
					Log.w("","Stream URL(backup): " + stream.getCdn().getIngestionInfo().getBackupIngestionAddress());
				} else {
					Log.w("", "Stream URL(backup): NULL");
				}
				if (stream.getCdn() != null && stream.getCdn().getIngestionInfo().getStreamName() != null) {
					Log.w("","Stream Name: " + stream.getCdn().getIngestionInfo().getStreamName());
				} else {
					Log.w("", "Stream Name: NULL");
				}

				if (stream.getContentDetails() != null && stream.getContentDetails().getClosedCaptionsIngestionUrl() != null) {
					Log.w("","Stream ClosedCaptionsIngestionUrl: " + stream.getContentDetails().getClosedCaptionsIngestionUrl());
				} else {
					Log.w("", "Stream ClosedCaptionsIngestionUrl: NULL");
				}

				if (stream.getContentDetails() != null && stream.getContentDetails().getIsReusable().toString() != null) {
					Log.w("","Stream is Reusable?Id: " + stream.getContentDetails().getIsReusable().toString());
				} else {
					Log.w("", "Stream is Reusable?Id: NULL");
				}

				if (stream.getSnippet() != null && stream.getSnippet().getChannelId() != null) {
					Log.w("","Stream CH ID: " + stream.getSnippet().getChannelId());
				} else {
					Log.w("", "Stream CH ID: NULL");
				}

				if (stream.getSnippet() != null && stream.getSnippet().getDescription() != null) {
					Log.w("","Stream Description: " + stream.getSnippet().getDescription());
				} else {
					Log.w("", "Stream Description: NULL");
				}

				if (stream.getSnippet() != null && stream.getSnippet().getTitle() != null) {
					Log.w("","Stream Title: " + stream.getSnippet().getTitle());
				} else {
					Log.w("", "Stream Title: NULL");
				}

				// Only a timestamp with a time part is logged as a value; a date-only value logs
				// NULL.
				if (stream.getSnippet() != null && stream.getSnippet().getPublishedAt().isDateOnly() == false) {
					Log.w("","Stream Publish Time: " + stream.getSnippet().getPublishedAt());
				} else {
					Log.w("", "Stream Publish Time: NULL");
				}

				if (stream.getStatus() != null && stream.getStatus().getStreamStatus() != null) {
					Log.w("","Stream Status: " + stream.getStatus().getStreamStatus());
				} else {
					Log.w("", "Stream Status: NULL");
				}

				//-----------------------------
				Log.w("","------------\n\n");

	            Log.w("","");
				//-----------------------------
			}
		} catch (GoogleJsonResponseException e) {
			Log.w("","GoogleJsonResponseException code: " + e.getDetails().getCode() + " : "
					+ e.getDetails().getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.w("","IOException: " + e.getMessage());
			e.printStackTrace();
		} catch (Throwable t) {
			Log.w("","Throwable: " + t.getMessage());
			t.printStackTrace();
		}
	}

}
