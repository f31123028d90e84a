/*
 * Searches a server for camera recordings over a chosen time range and plays a selected one
 * through a native player that draws onto a SurfaceView. The camera list comes from the shared SDK
 * in loadCamera. The Search button runs searchRecording and loadRowsByPage, which build an XML
 * request and start a worker thread; its run() submits the request and passes the reply to the
 * UI-thread handler, where fillResult fills the paged result grid. Clicking a grid row stores the
 * file name and times and posts an OnPlay command, which the handler turns into a RequestImage
 * call, and the player reports back through postMessage with string-array commands handled on the
 * UI thread. run() serves several jobs and picks one from the shared m_vActionType field, so that
 * field must be set before each thread starts, while the date and time fields keep the text form
 * yyyy/MM/dd HH:mm that the picker code splits and rebuilds.
 */
package net.jaldanix.elookplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimerTask;

import net.jaldanix.SDK.CameraDetailInfo;
import net.jaldanix.SDK.SDKInterface;
import net.jaldanix.SDK.libUniTask;
import net.jaldanix.videotools.Common;
import net.jaldanix.videotools.Custom_SimpleAdapter;
import net.jaldanix.videotools.R;
import net.jaldanix.videotools.UniXML;

public class PlayerActivity extends Activity implements View.OnClickListener,
		View.OnLongClickListener, Runnable, View.OnTouchListener {
	private static String m_strTAG = "PlayerActivity";
	/**
	 * Chooses whether a picker result is written to the start field or the end field. The four
	 * pick buttons set it before they message dateandtimeHandler, and the handler reads it to
	 * decide which field to parse. It is static, so every instance of the activity shares it.
	 */
	private static Boolean m_bSetStart = true;
	private SurfaceHolder m_vHolder;
	/**
	 * The two what codes the main handler dispatches on: a finished search reply, or a
	 * string-array command from postMessage. Code 999 is handled separately as a re-login request.
	 */
	private final int MSG_SEARCH_RECORDING = 10;
	private final int MSG_UI_CALLBACK = 20;

	/**
	 * Picked from the radio group in searchRecording; run() maps it to the SDK command name it
	 * submits.
	 */
	private enum RECORDING_TYPE {
		ALL, ALARM, SCHEDULE
	}

	/**
	 * Tells run() which job the next worker thread performs. SEARCH_RECORDING is the fallback
	 * branch, so any value not matched by the other three branches submits a search.
	 */
	private enum ACTION_TYPE {
		SEARCH_RECORDING, ON_UI_CALLBACK, LONG_CLICK_PROGRESS, LONG_CLICK_DRAG
	}

	/**
	 * The SHOW_* values are what codes for dateandtimeHandler, and the *_DIALOG_ID values are ids
	 * for onCreateDialog and onPrepareDialog. A new Message starts with what 0, which is the same
	 * value as SHOW_DATAPICK.
	 */
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	private static final int SHOW_TIMEPICK = 2;
	private static final int TIME_DIALOG_ID = 3;
	/**
	 * Picker state shared by the handler, the dialogs and the update methods. mMonth is zero-based
	 * like Calendar.MONTH, so display code adds 1 and parsing code subtracts 1.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	private Button pickDate = null;
	private Button pickTime = null;
	private Button pickDate2 = null;
	private Button pickTime2 = null;
	/**
	 * A 44100 Hz mono 16-bit streaming track that starts playing in onCreate and is stopped and
	 * released in ReleaseResource.
	 */
	public AudioTrack m_AudioTrack;
	
	/**
	 * Native player bound to this activity. Its jni* calls take the control index nIndex from
	 * jniCreateControl, and some calls pass 0 instead.
	 */
	private MediaPlayer 		m_vPlayer = null;
	/**
	 * Created on first use by showDialog and reused after that. ReleaseResource nulls it so a
	 * later showDialog builds a new one.
	 */
	private ProgressDialog 	m_vDlg = null;	
	private ImageButton			m_btnSearch = null;
	private ImageButton			m_btnPlay = null;
	private ImageButton			m_btnBackward = null;
	private ImageButton			m_btnPause = null;	
	private ImageButton			m_btnFast = null;
	private ImageButton			m_btnFirstPage = null;
	private ImageButton			m_btnPreviousPage = null;
	private ImageButton			m_btnNextPage = null;
	private ImageButton			m_btnLastPage = null;
	private TextView 				m_txtPageNo = null;
	public AbsoluteLayout 		m_vFrame = null;	
	public TextView 			m_txtProgress = null;
	public TextView 			m_txtDrag = null;
	private RelativeLayout		m_vControlLayout = null;
	private FrameLayout			m_vDataLayout = null;
	private EditText 				m_vStartTime = null;
	private EditText 				m_vEndTime = null;
	private SurfaceView 		m_vSurfaceView = null;
	/**
	 * Green overlay text paint. Each draw method resets its size to one twentieth of the surface
	 * height.
	 */
	private Paint 					pTxt = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);
	/**
	 * Size of the last frame seen by drawImage; a frame of any other size makes drawImage
	 * reallocate m_vBitmap.
	 */
	private int 					m_nWidth = 0;
	private int 					m_nHeight = 0;
	/**
	 * RGB_565 frame buffer that drawImage fills and that drawTextWithImage redraws.
	 */
	private Bitmap				m_vBitmap = null;
	/**
	 * OIDs of the checked cameras, read from the check box text. loadRowsByPage sends them, or
	 * every shown OID when this list is empty.
	 */
	private ArrayList<String> m_aryOIDs = null;
	/**
	 * Holds "FileName@StartTimeEndTime" for the clicked row and is empty when nothing is chosen.
	 * The OnPlay handler takes the part before '@' as the row id.
	 */
	private String 				m_strCurRowId = "";
	/**
	 * True while the result grid covers the search panel; the Search button uses it to toggle
	 * between the two.
	 */
	private boolean				m_bShowResult = false;
	/**
	 * Times of the clicked row with '-', '/' and ':' replaced by spaces before they go to
	 * RequestImage.
	 */
	private String					m_strStartTime = "";
	private String					m_strEndTime = "";
	private int 					nIndex = 0;
	/**
	 * Portrait surface height saved on the first switch to landscape so it can be restored on the
	 * way back; 0 means not saved yet.
	 */
	private int						m_nPlayerHeight = 0;
	
	/**
	 * One-based page of the shown results; 0 means no results. The server's PageNo overwrites it
	 * in fillResult.
	 */
	private int						m_nCurrentPage = 0;
	/**
	 * Sent as TopCount with every search request.
	 */
	private int						m_nTopCount = 1000;

	private  int m_nTotalPage = 0;
	private  final int m_nRowsPerPage = 10;
	private  long temptime = 0;

	/**
	 * Built as the request in loadRowsByPage, then the same instance is loaded with the reply in
	 * fillResult, so after a search its queries read the response.
	 */
	private UniXML					m_vXml = null;
	private GridView				m_grdResult;
	private ListView				m_lstCamera;
	private RECORDING_TYPE		m_vRecordingType = RECORDING_TYPE.ALL;
	private ACTION_TYPE 			m_vActionType = ACTION_TYPE.SEARCH_RECORDING;
	/**
	 * Search worker thread, kept in a field so cancelling the progress dialog can interrupt it.
	 * Threads started by onLongClick and onConfigurationChanged use locals and are not stored
	 * here.
	 */
	private Thread 				t = null;
	/**
	 * Grid cell the user last clicked. The selection listeners turn it gray after clearing the
	 * highlight on every visible cell.
	 */
	private View					Selected_View_On_Result = null;

	private Context m_context = null;

	private  Tracker m_tracker = null;
	/**
	 * Passed to the analytics tracker as its sample rate.
	 */
	private double m_dSampleRate = 100;

	/**
	 * Rows behind the result grid. fillResult clears and refills this same list, and ItemListener
	 * edits its "Selected" flags, so the adapter built once over it sees every change.
	 */
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * Every OID shown in the camera list; loadRowsByPage falls back to it when no camera is
	 * checked.
	 */
	private  ArrayList<String> m_aryOIDs_all = null;
	
	
	/**
	 * Wires every view and listener, loads the cameras, sets the default range to today 00:00
	 * through 23:59, starts the audio track, sizes the surface, creates the native control, and
	 * disables the play and page buttons until there is something to act on.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake while the activity is in front, so playback is not cut off by
		// screen timeout.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_player);

		// Google Analytics
		m_context = this;
		EasyTracker.getInstance().setContext(m_context);
		m_tracker = EasyTracker.getTracker();	
		m_tracker.setSampleRate(m_dSampleRate);
		
		Intent intent = getIntent();
		Uri uri = intent.getData();
		// A launch URI can carry campaign or referrer data; utm_source takes priority, and
		// referrer is read only when utm_source is absent.
		if (uri != null) {
		    // This is an utm campaign URL. 
		    if (uri.getQueryParameter("utm_source") != null) {
		        EasyTracker.getTracker().setCampaign(uri.getPath());
		    // This is a referrer URL.
		    } else if (uri.getQueryParameter("referrer") != null) {
		        EasyTracker.getTracker().setReferrer(uri.getQueryParameter("referrer"));
		     }
		}

		Log.i(m_strTAG, "Login OID:" + intent.getIntExtra("OID", 0));
		
		m_vSurfaceView = (SurfaceView) findViewById(R.id.surPlayer);
		m_vSurfaceView.setOnClickListener(this);
		// The holder is used by clearDraw and the draw* methods to lock and post canvases.
		m_vHolder = m_vSurfaceView.getHolder();
		
		m_txtPageNo = (TextView) findViewById(R.id.txtPageNo);		
		m_vFrame = (AbsoluteLayout) findViewById(R.id.layoutFrame);
		m_txtProgress = (TextView) findViewById(R.id.txtProgress);
		m_txtDrag = (TextView) findViewById(R.id.txtDrag);
		// Touches on the progress frame, progress bar and drag handle all go through onTouch to
		// resetDrag.
		m_vFrame.setOnTouchListener(this);
		m_txtProgress.setOnTouchListener(this);
		m_txtDrag.setOnTouchListener(this);

		// Each control button gets a click listener and a touch listener. onTouch returns false
		// for these ids, so the touch is not consumed and the click still fires.
		m_btnSearch = (ImageButton) findViewById(R.id.btnSearch); 
		m_btnSearch.setOnClickListener(this);		
		m_btnSearch.setOnTouchListener(this);
		
		m_btnPlay = (ImageButton) findViewById(R.id.btnPlay);
		m_btnPlay.setOnClickListener(this);
		m_btnPlay.setOnTouchListener(this);
		
		m_btnPause = (ImageButton) findViewById(R.id.btnPause);
		m_btnPause.setOnClickListener(this);
		m_btnPause.setOnTouchListener(this);
		
		m_btnBackward = (ImageButton) findViewById(R.id.btnBackward);
		m_btnBackward.setOnClickListener(this);
		m_btnBackward.setOnTouchListener(this);
		
		m_btnFast = (ImageButton) findViewById(R.id.btnFast); 
		m_btnFast.setOnClickListener(this);
		m_btnFast.setOnTouchListener(this);
		
		m_btnFirstPage = (ImageButton) findViewById(R.id.btnFirstPage); 
		m_btnFirstPage.setOnClickListener(this);		
		m_btnFirstPage.setOnTouchListener(this);	
		
		m_btnPreviousPage = (ImageButton) findViewById(R.id.btnPrevPage); 
		m_btnPreviousPage.setOnClickListener(this);		
		m_btnPreviousPage.setOnTouchListener(this);
		
		m_btnNextPage = (ImageButton) findViewById(R.id.btnNextPage); 
		m_btnNextPage.setOnClickListener(this);		
		m_btnNextPage.setOnTouchListener(this);
		
		m_btnLastPage = (ImageButton) findViewById(R.id.btnLastPage); 
		m_btnLastPage.setOnClickListener(this);		
		m_btnLastPage.setOnTouchListener(this);
		
		m_grpRecordingType = (RadioGroup) findViewById(R.id.grpRecordingType);
		m_vControlLayout = (RelativeLayout) findViewById(R.id.layoutControl);
		m_vDataLayout = (FrameLayout) findViewById(R.id.layoutData);
		m_lstCamera = (ListView) findViewById(R.id.listDevice);
		m_grdResult = (GridView) findViewById(R.id.grdResult);

		// One listener handles grid item clicks and the scroll events of both the grid and the
		// camera list.
		ItemListener itemListener = new ItemListener();
		m_grdResult.setOnItemClickListener(itemListener);
		m_grdResult.setOnScrollListener(itemListener);
		// On selection change the handler clears the background of each visible result cell, then
		// grays the last clicked cell again, so the click highlight survives keyboard or trackball
		// selection.
		m_grdResult
				.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() 
				{
					@Override
					public void onItemSelected(AdapterView<?> parent,View v, int position, long id) 
					{
						Log.i("PlayerAvtivity", "ItemSelected");
						View view = v;
						try 
						{
							// Only on-screen cells exist as children, so only those are cleared;
							// cells scrolled off keep whatever background they had.
							int nCnt = parent.getChildCount();							
							for(int i=0; i<nCnt; i++)
							{
								view = parent.getChildAt(i); 									
								view.findViewById(R.id.item_filename).setBackgroundColor(Color.TRANSPARENT);
								view.findViewById(R.id.item_datetime).setBackgroundColor(Color.TRANSPARENT);								
							}
							
							// Highlight the item selected by the user
							if(Selected_View_On_Result!=null)
							{
								Selected_View_On_Result.findViewById(R.id.item_filename).setBackgroundColor(Color.GRAY);	
								Selected_View_On_Result.findViewById(R.id.item_datetime).setBackgroundColor(Color.GRAY);	
							}							
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
						}
						
					}

					// Same reset and re-highlight as onItemSelected, so losing the selection does
					// not drop the highlight of the clicked row.
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						Log.i("PlayerAvtivity", "Item is not Selected");
						View view;
						try 
						{
							int nCnt = parent.getChildCount();							
							for(int i=0; i<nCnt; i++)
							{
								view = parent.getChildAt(i); 									
								view.findViewById(R.id.item_filename).setBackgroundColor(Color.TRANSPARENT);
								view.findViewById(R.id.item_datetime).setBackgroundColor(Color.TRANSPARENT);								
							}
							
							// Highlight the item selected by the user
							if(Selected_View_On_Result!=null)
							{
								Selected_View_On_Result.findViewById(R.id.item_filename).setBackgroundColor(Color.GRAY);	
								Selected_View_On_Result.findViewById(R.id.item_datetime).setBackgroundColor(Color.GRAY);	
							}							
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
						}
					}

				});

		m_lstCamera.setOnScrollListener(itemListener);
		
		// Clicking a camera row flips its check box and adds or removes that camera's OID. The OID
		// is the check box text, because loadCamera maps the "OID" key to item_selected.
		m_lstCamera.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Log.i("PlayerActivity", "ItemClick");
				((CheckBox) view.findViewById(R.id.item_selected)).setChecked( !((CheckBox) view.findViewById(R.id.item_selected)).isChecked() );
				
				if ( ((CheckBox) view.findViewById(R.id.item_selected)).isChecked() )
				{
					// Checked: the OID is appended to the selection without looking for an
					// existing copy.
					m_aryOIDs.add(((CheckBox) view.findViewById(R.id.item_selected)).getText().toString());
				}
				else
				{
					// Unchecked: entries equal to the OID, ignoring case, are removed from the
					// selection.
					for(int i=0;i<m_aryOIDs.size();i++)
					{
						//The same list, then remove
						if( m_aryOIDs.get(i).equalsIgnoreCase(((CheckBox) view.findViewById(R.id.item_selected)).getText().toString()) )
							m_aryOIDs.remove(i);
					}
				}
			}
		});

		// The time fields are disabled so only the pickers change them, which keeps them in the
		// yyyy/MM/dd HH:mm form that later code splits on ' ', '/' and ':'.
		m_vStartTime = (EditText) findViewById(R.id.edtStartTime);
		m_vEndTime = (EditText) findViewById(R.id.edtEndTime);
		m_vStartTime.setEnabled(false);
		m_vEndTime.setEnabled(false);
		initializeViews();
		
		// get the current date
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);

		// Runs before the default times are written; it logs in to the SDK if needed and fills the
		// camera list.
		loadCamera();

		// display the current date
		final Date nowDate = new Date();
		// Default search range is the whole current day; searchRecording appends seconds, giving
		// 00:00:00 to 23:59:59.
		m_vStartTime.setText(DateFormat.format("yyyy/MM/dd", nowDate) + " 00:00");
		m_vEndTime.setText(DateFormat.format("yyyy/MM/dd", nowDate) + " 23:59");

		// Smallest buffer the platform accepts for this format, used as the track's streaming
		// buffer; the track starts playing at once.
		int bufSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		m_AudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,AudioFormat.CHANNEL_CONFIGURATION_MONO,AudioFormat.ENCODING_PCM_16BIT, bufSize, AudioTrack.MODE_STREAM);
		m_AudioTrack.play();
		
		m_txtProgress.setVisibility(View.INVISIBLE);
		m_vPlayer = new MediaPlayer(this);
		
		// Screen metrics live in static Common fields and are measured only while screenTop is
		// still 0, so later instances reuse the first measurement.
		if (Common.screenTop == 0) {
			Rect outRect = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
			Common.screenTop = outRect.top;
			// screenHeight is stored as top plus visible height, the bottom edge of the visible
			// frame; onConfigurationChanged subtracts screenTop from it again.
			Common.screenHeight = outRect.top + outRect.height();
			Common.screenWidth = outRect.width();
		}
		ViewGroup.LayoutParams lParams = m_vSurfaceView.getLayoutParams();
		// The surface takes 40% of screenHeight; with a screenHeight of 1280 it becomes 512 px
		// tall.
		lParams.height = (int) (Common.screenHeight * 0.4);
		m_vSurfaceView.setLayoutParams(lParams);

		// The returned index identifies this native control in the later jni calls that take
		// nIndex.
		nIndex = m_vPlayer.jniCreateControl(m_vPlayer);
		Log.i(m_strTAG, "jniCreateControl:" + nIndex);
		
		// Both button groups start disabled. Play buttons are re-enabled by an EnableButton
		// command, and page buttons by fillResult and the page handlers.
		setPlayButtonEnabled(false);
		setPageButtonEnabled(false);
	}

	/**
	 * Shows one progress dialog with the given message, building it on first use.
	 */
	private void showDialog(String msg) {
		if (m_vDlg == null) {
			m_vDlg = new ProgressDialog(this);
			m_vDlg.setProgressStyle(2);
			// Cancelling the dialog interrupts the stored search thread, if any; the reply posted
			// by that thread is still handled if it arrives.
			m_vDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (t != null) {
						t.interrupt();
					}
				}
			});
			// Touches outside the dialog do not close it, but the back key cancels it and so
			// reaches the cancel listener.
			m_vDlg.setCanceledOnTouchOutside(false);
			m_vDlg.setCancelable(true);
		}
		m_vDlg.setMessage(msg);
		m_vDlg.show();
	}

	/**
	 * Loads the server reply into m_vXml and counts SearchResult/Record nodes. With records it
	 * hides the search panel, reads the page numbers, updates the page label and forward buttons,
	 * and rebuilds the grid rows; with none it resets the page label to "0/0" and shows a
	 * no-record toast.
	 */
	private void fillResult(String strRet) {
		Log.i("PlayActivity","strRet = "+strRet);
		int nCnt = 0;
		m_vXml.loadXML(strRet);
		nCnt = m_vXml.getChildCount("SearchResult/Record");
		if (nCnt > 0) {
			findViewById(R.id.layoutSearch).setVisibility(View.INVISIBLE);			
			m_bShowResult = true;
			
			try {
				// A missing or non-numeric PageNo or PageCount makes parseInt throw, and the value
				// falls back to 1. With PageNo 2 and PageCount 5 the label reads "2/5".
				m_nCurrentPage = Integer.parseInt(m_vXml.query("PageNo"));
			} catch (Exception e) {
				Log.i("PlayerActivity", "XML PageNo not find");
				m_nCurrentPage= 1;
			} 
			
			try {
				m_nTotalPage = Integer.parseInt(m_vXml.query("PageCount"));
			} catch (Exception e) {
				Log.i("PlayerActivity", "XML PageCount not find");
				m_nTotalPage= 1;
			} 

			// Only the forward buttons are enabled here, and only when a later page exists. First
			// and previous stay as the caller left them; a new search disables them through
			// setPageButtonEnabled(false).
			if (m_nTotalPage > 1 ) {
				if (m_nCurrentPage < m_nTotalPage) {
					findViewById(R.id.btnNextPage).setEnabled(true);
					findViewById(R.id.btnLastPage).setEnabled(true);
					setButtonImage();
				} 
			}
			m_txtPageNo.setText(new StringBuilder().append(m_nCurrentPage).append("/").append(m_nTotalPage).toString());
			
			String from[] = { "FileName", "StartTime", "EndTime" };
			int to[] = { R.id.item_filename,R.id.item_start,R.id.item_end };
			// Five values per record: file name, start, end, file size and type. Only the first
			// three have display ids in to[]; size and type are read back on click.
			String temp[][] = new String[nCnt][5];
			for (int i = 0; i < nCnt; i++) {				
				temp[i][0] = m_vXml.query("SearchResult/Record[" + i + "]/VideoFileName");
				temp[i][1] = m_vXml.query("SearchResult/Record[" + i + "]/StartTime");
				temp[i][2] = m_vXml.query("SearchResult/Record[" + i + "]/EndTime");
				temp[i][3] = m_vXml.query("SearchResult/Record[" + i + "]/VideoFileSize");
				temp[i][4] = m_vXml.query("SearchResult/Record[" + i + "]/Type");
			}
			// Clearing the row id drops the old choice, since the previous page's rows are about
			// to be replaced.
			m_strCurRowId = "";
			list.clear();
			for (int i = 0; i < temp.length; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(from[0], temp[i][0]);
				map.put(from[1], temp[i][1]);
				map.put(from[2], temp[i][2]);
				map.put("FileSize", temp[i][3]);
				map.put("Type", temp[i][4]);
				// No row starts selected; ItemListener sets "true" on exactly one row per click.
				map.put("Selected", "false");
				list.add(map);
			}
			// The adapter is built over the shared list once and afterwards only notified. The
			// grid gets it again each time because the no-record path sets the grid's adapter to
			// null.
			if(custom_SimpleAdapter == null)
				custom_SimpleAdapter = new Custom_SimpleAdapter(this, R.layout.grid_item_recording, list);
			else
			   custom_SimpleAdapter.notifyDataSetChanged();
			m_grdResult.setAdapter(custom_SimpleAdapter);
		} else {			//no record, reset screen
			m_grdResult.setAdapter(null);
			m_nCurrentPage = 0;
			m_nTotalPage = 0;			
			m_txtPageNo.setText(new StringBuilder().append(m_nCurrentPage).append("/").append(m_nTotalPage).toString());
			Toast toast = Toast.makeText(this, 
					getString(R.string.no_record),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
	
	/**
	 * Makes sure the SDK is initialised and logged in, works out the device's supported video
	 * count, loads the device list if it is still empty, and fills the camera list with the named
	 * cameras. It also resets the selected and all-camera OID lists.
	 */
	private void loadCamera() {
		String strXml = "";
		int start_position = 0;
		int end_position = 0;
		// Clears the SDK callback before the SDK calls below.
		Common.m_pSDK.SetCallBack(null);
		// isInit is a static SDK flag; initialisation and IP login happen only while it is false,
		// using the server address and credentials held in the SDK object.
		if (!SDKInterface.isInit) 
		{
			Common.m_pSDK.InitSDK();
			Common.m_pSDK.LoginViaIP(Common.m_pSDK.m_szServerIP,Common.m_pSDK.m_nServerPort, Common.m_pSDK.m_szUserID,
									  Common.m_pSDK.m_szUserPwd);
		}
		
		// A value of 0 means the count is not known yet, so LoadMaxCount is asked only once per
		// SDK object.
		if(Common.m_pSDK.m_nDeviceSupport == 0)
		{
			strXml = Common.m_pSDK.LoadMaxCount();
			if(strXml.equals(""))
				Common.m_pSDK.m_nDeviceSupport = 4;
			else
			{
				// Reads the number between <MaxVideo> and </MaxVideo>; a reply holding
				// <MaxVideo>16</MaxVideo> gives 16. With the tags missing, start is -1 plus 10 = 9
				// and end is -1, so start is not below end and the count defaults to 4, as it does
				// for an empty reply.
				start_position = strXml.indexOf("<MaxVideo>") + "<MaxVideo>".length();
				end_position = strXml.indexOf("</MaxVideo>");
				if(start_position < end_position)
					Common.m_pSDK.m_nDeviceSupport = Integer.valueOf(strXml.substring(start_position,end_position));
				else
					Common.m_pSDK.m_nDeviceSupport = 4;	
			}
		}		
		
		// The device list is cached in the SDK object, so it is loaded only when empty.
		if(Common.m_pSDK.m_DeviceDetailArray.size() == 0)
			Common.m_pSDK.LoadDeviceList();
		
		// Every load starts with no cameras checked. The all-cameras list is cleared in place when
		// it exists and created otherwise.
		m_aryOIDs = new ArrayList<String>();
		if(m_aryOIDs_all != null)
			m_aryOIDs_all.clear();
		else
			m_aryOIDs_all = new ArrayList<String>();
		
		int nCnt = Common.m_pSDK.m_DeviceDetailArray.size();			
		String temp[][] = new String[nCnt][2];
		for (int i = 0; i < nCnt; i++) 
		{
			CameraDetailInfo camera= Common.m_pSDK.m_DeviceDetailArray.get(i);
			temp[i][0] = camera.DeviceName;
			temp[i][1] = camera.OID;
		}

		String from[] = { "CameraName", "OID"};
		int to[] = { R.id.item_camera_name, R.id.item_selected};
		// This local list shadows the result-grid field of the same name; it backs only the camera
		// list.
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < temp.length; i++) 
		{
			// Devices with an empty name or OID are not shown and are left out of m_aryOIDs_all,
			// so a fallback search covers only listed cameras.
			if(!temp[i][0].equalsIgnoreCase("") && !temp[i][1].equalsIgnoreCase(""))
			{
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(from[0], temp[i][0]);
				map.put(from[1], temp[i][1]);
				list.add(map);
				m_aryOIDs_all.add(temp[i][1]);
			}
		}
		SimpleAdapter sa = new SimpleAdapter(this, list,R.layout.grid_item_device, from, to);
		m_lstCamera.setAdapter(sa);
	}
	
	/**
	 * Sets both enabled and focusable on the four playback buttons, so disabled buttons also drop
	 * out of key navigation.
	 */
	public void setPlayButtonEnabled(boolean bEnabled) {
		findViewById(R.id.btnBackward).setEnabled(bEnabled);
		findViewById(R.id.btnPlay).setEnabled(bEnabled);
		findViewById(R.id.btnFast).setEnabled(bEnabled);
		findViewById(R.id.btnPause).setEnabled(bEnabled);

		findViewById(R.id.btnBackward).setFocusable(bEnabled);
		findViewById(R.id.btnPlay).setFocusable(bEnabled);
		findViewById(R.id.btnFast).setFocusable(bEnabled);
		findViewById(R.id.btnPause).setFocusable(bEnabled);
		setButtonImage();
	}
	
	/**
	 * Enables or disables all four paging buttons together; searchRecording uses false so a new
	 * search starts with paging off until fillResult decides.
	 */
	private void setPageButtonEnabled(boolean bEnabled) {
		findViewById(R.id.btnFirstPage).setEnabled(bEnabled);
		findViewById(R.id.btnPrevPage).setEnabled(bEnabled);
		findViewById(R.id.btnNextPage).setEnabled(bEnabled);
		findViewById(R.id.btnLastPage).setEnabled(bEnabled);
		setButtonImage();
	}

	private void setButtonImage() {
	}

	/**
	 * Picks the long-click job from the view id and starts a worker. run() then posts two
	 * LongClick messages 500 ms apart, which the handler turns into resetBuffering2 for the drag
	 * handle and resetBuffering otherwise. The thread is a local, so it is not the one the
	 * progress dialog interrupts.
	 */
	@Override
	public boolean onLongClick(View v) 
	{
		if(v.getId() ==  R.id.txtDrag)
			m_vActionType = ACTION_TYPE.LONG_CLICK_DRAG;
		else
			m_vActionType = ACTION_TYPE.LONG_CLICK_PROGRESS;
		
		Thread t = new Thread(this);
		t.start();
		// Returning false leaves the long press unconsumed, so other handling of the event is not
		// blocked.
		return false;
	}

	@Override
	public void onClick(View v) {
		// Every branch of this switch runs on the UI thread; the paging branches change
		// m_nCurrentPage before loadRowsByPage reads it for the request.
		switch (v.getId()) {
		// Search closes the current recording and resets the player's second counters. A second
		// press while results show brings the search panel back instead of searching again.
		case R.id.btnSearch:
			setPlayButtonEnabled(false);
			m_vPlayer.jniClose(0);
			m_vPlayer.m_nTotalSeconds = 0;
			m_vPlayer.m_nBlankSeconds = 0;

			if (m_bShowResult) {
				findViewById(R.id.layoutSearch).setVisibility(View.VISIBLE);
				m_bShowResult = false;
			} else {
				// The drag handle's size is measured only once, when it is still 0 in Common,
				// after layout has given the view a real size.
				if (Common.dragBarHeight == 0) {
					Common.dragBarHeight = m_txtDrag.getHeight();
					Common.dragBarWidth = m_txtDrag.getWidth();
				}
				// The surface is cleared and the player's step and buffer positions reset even
				// when searchRecording returns early on bad dates.
				searchRecording();
				clearDraw();
				m_vPlayer.stepTo(0);
				m_vPlayer.bufferTo(0);
			}
			break;
		case R.id.btnBackward:
			m_vPlayer.jniPlayBack(nIndex);
			break;
		case R.id.btnFast:
			m_vPlayer.jniPlay(2, nIndex);
			break;
		case R.id.btnPause:
			// Pause is passed the player's current frame index so playback stops at the frame on
			// screen.
			m_vPlayer.jniPause(m_vPlayer.getFrameIndex(), nIndex);
			break;
		case R.id.btnPlay:
			m_vPlayer.jniPlay(1, nIndex);
			break;
		// Last page jumps straight to the final page when it is not shown yet; from page 2 of 5 it
		// loads page 5, enabling first/previous and disabling next/last.
		case R.id.btnLastPage:
			if (m_nTotalPage > 1 ) {
				if (m_nCurrentPage < m_nTotalPage) {
					findViewById(R.id.btnFirstPage).setEnabled(true);
					findViewById(R.id.btnPrevPage).setEnabled(true);
					findViewById(R.id.btnNextPage).setEnabled(false);
					findViewById(R.id.btnLastPage).setEnabled(false);
					setButtonImage();
					m_nCurrentPage = m_nTotalPage;
					loadRowsByPage();
				} 
			}
			break;
		// Next moves one page forward; going from 4 of 5 to 5 also disables next and last. Next
		// and First also disable the play buttons, while Previous and Last leave them unchanged.
		case R.id.btnNextPage:
			if (m_nTotalPage > 1 ) {
				if (m_nCurrentPage < m_nTotalPage) {
					m_nCurrentPage++;
					if (m_nCurrentPage == m_nTotalPage) {
						findViewById(R.id.btnNextPage).setEnabled(false);
						findViewById(R.id.btnLastPage).setEnabled(false);
					}
					findViewById(R.id.btnFirstPage).setEnabled(true);
					findViewById(R.id.btnPrevPage).setEnabled(true);					
					setButtonImage();
					setPlayButtonEnabled(false);
					loadRowsByPage();
				} 
			}
			break;
		// Previous moves one page back; reaching page 1 disables first and previous, and next and
		// last are re-enabled since a later page now exists.
		case R.id.btnPrevPage:
			if (m_nTotalPage > 1 ) {
				if (m_nCurrentPage > 1) {
					m_nCurrentPage--;
					if (m_nCurrentPage == 1) {
						findViewById(R.id.btnFirstPage).setEnabled(false);
						findViewById(R.id.btnPrevPage).setEnabled(false);
					}
					findViewById(R.id.btnNextPage).setEnabled(true);
					findViewById(R.id.btnLastPage).setEnabled(true);
					setButtonImage();
					loadRowsByPage();
				} 
			}
			break;
		// First returns to page 1 from any later page, setting the four buttons as at the start of
		// a multi-page result.
		case R.id.btnFirstPage:
			if (m_nTotalPage > 1 ) {
				if (m_nCurrentPage > 1) {
					findViewById(R.id.btnFirstPage).setEnabled(false);
					findViewById(R.id.btnPrevPage).setEnabled(false);
					findViewById(R.id.btnNextPage).setEnabled(true);
					findViewById(R.id.btnLastPage).setEnabled(true);
					setButtonImage();
					m_nCurrentPage = 1;
					setPlayButtonEnabled(false);
					loadRowsByPage();
				} 
			}
			break;
		// Direct clicks on a camera check box update the selection the same way as clicks on the
		// row.
		case R.id.item_selected:
			if (((CheckBox) v).isChecked()) 
			{
				m_aryOIDs.add(((CheckBox) v).getText().toString());
			}
			else
			{
				for(int i=0;i<m_aryOIDs.size();i++)
				{
					if( m_aryOIDs.get(i).equalsIgnoreCase(((CheckBox) v).getText().toString()) )
						m_aryOIDs.remove(i);
				}
			} 			
			break;
		default:
			break;
		}
	}

	private RadioGroup 			m_grpRecordingType;
	/**
	 * Validates the time range, maps the radio button to a recording type and starts loading page
	 * 1. Bad or reversed dates show a toast, move focus to the end field and send no request.
	 */
	private void searchRecording() {
		// Seconds are appended so whole minutes are covered: an end of 23:59 becomes 23:59:59 and
		// a start of 00:00 becomes 00:00:00. loadRowsByPage appends the same suffixes to the
		// request.
		String strStartTime = m_vStartTime.getText().toString() + ":00";
		String strEndTime = m_vEndTime.getText().toString() + ":59";
		try {
			// Date.parse reads the "yyyy/MM/dd HH:mm:ss" text as milliseconds; a start of 10:00:00
			// and an end of 09:59:59 on the same day is rejected. Equal times pass.
			if (Date.parse(strEndTime) < Date.parse(strStartTime)) {
				Toast.makeText(this, R.string.invalid_date, Toast.LENGTH_SHORT).show();
				m_vEndTime.requestFocus();
				return;
			}
		} catch (Exception e) {
			Toast.makeText(this, R.string.invalid_date, Toast.LENGTH_SHORT).show();
			m_vEndTime.requestFocus();
			return;
		}
		// A checked id not listed here leaves the recording type from the previous search.
		switch (m_grpRecordingType.getCheckedRadioButtonId()) {
		case R.id.rdoAll:
			m_vRecordingType = RECORDING_TYPE.ALL;
			break;
		case R.id.rdoAlarm:
			m_vRecordingType = RECORDING_TYPE.ALARM;
			break;
		case R.id.rdoSchedule:
			m_vRecordingType = RECORDING_TYPE.SCHEDULE;
			break;
		default:
			break;
		}
		// A new search always asks for page 1, and paging stays disabled until the reply tells
		// fillResult how many pages exist.
		m_nCurrentPage = 1;
		setPageButtonEnabled(false);
		loadRowsByPage();
		
	}
	
	/**
	 * Builds the search request for m_nCurrentPage and starts the worker that submits it. With no
	 * camera checked it searches every listed camera; with no cameras at all it resets the page
	 * label and shows a toast without contacting the server.
	 */
	private void loadRowsByPage() {
		String strOIDs = "";
		for (int i = 0; i < m_aryOIDs.size(); i++) {
			// Each OID is prefixed with a comma and the first comma is cut off below, so ["12",
			// "34"] becomes ",12,34" and then "12,34".
			strOIDs +=  "," + m_aryOIDs.get(i);
		}
		if (strOIDs.isEmpty()) 
		{
			// If no camera is selected, search all cameras
			if(m_aryOIDs_all.size()>0)
			{				
				for(int i=0;i<m_aryOIDs_all.size();i++)
				{
					strOIDs +=  "," + m_aryOIDs_all.get(i);
				}
				strOIDs = strOIDs.substring(1);
			}
			else
			{
				m_grdResult.setAdapter(null);
				m_nCurrentPage = 0;
				m_nTotalPage = 0;
				m_txtPageNo.setText(new StringBuilder().append(m_nCurrentPage).append("/").append(m_nTotalPage).toString());		
				Toast toast = Toast.makeText(this, 
						getString(R.string.no_record),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();			
				return;
			}			
		} 
		else
			strOIDs = strOIDs.substring(1);
		
		// The request carries the hashed password, user, time range, camera OIDs, page number, a
		// fixed page size of 10 and the top count.
		m_vXml = new UniXML();
		m_vXml.addNode(null, "Pwd", Common.strUserMD5Pwd);
		m_vXml.addNode(null, "UserID", libUniTask.m_strUser);
		m_vXml.addNode(null, "StartTime", m_vStartTime.getText().toString()
				+ ":00");
		m_vXml.addNode(null, "EndTime", m_vEndTime.getText().toString()
				+ ":59");
		m_vXml.addNode(null, "DeviceDetailOID", strOIDs);
		m_vXml.addNode(null, "PageNo", m_nCurrentPage+"");
		m_vXml.addNode(null, "PageSize", "10");
		m_vXml.addNode(null, "TopCount", m_nTopCount+"");
		// run() reads this field to pick its job, so it has to be set before the thread starts;
		// otherwise a value left by a rotation or long click would send the worker down the wrong
		// branch.
		m_vActionType = ACTION_TYPE.SEARCH_RECORDING;
		
		Log.i(m_strTAG, "loadRowsByPage:" + m_vXml.getXML());	
		
		// The dialog stays up until the handler receives MSG_SEARCH_RECORDING, and cancelling it
		// interrupts this thread.
		showDialog(getString(R.string.searching_));       
		t = new Thread(this);		
		t.start();
	}

	/**
	 * Shuts playback down in order: clear the surface, flag the player thread to exit, unload the
	 * native player, stop and release the audio track, then wait one second and finish the
	 * activity. The wait runs on the calling thread, and if it is interrupted the activity is not
	 * finished.
	 */
	public void ReleaseResource() {
		 Log.i(m_strTAG, "ReleaseResource()");
		m_vSurfaceView.setVisibility(View.VISIBLE);
		clearDraw();
		m_vPlayer.m_bExitThread = true;
		m_vPlayer.jniUnloadPlayer(0);
		Log.v(m_strTAG, "NDK Stopping");
		
		m_vSurfaceView.destroyDrawingCache();		
		
		m_AudioTrack.stop();
		m_AudioTrack.release();
		System.gc();
		
		try {
			Thread.sleep(1000);
			finish();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Dropping the dialog reference makes a later showDialog build a new dialog.
		m_vDlg = null;
		Log.i(m_strTAG, "ReleaseResource() - done");
	}
	
	/**
	 * Fills the whole surface with black and posts it. Exceptions from locking or posting the
	 * canvas are printed and ignored.
	 */
	public void clearDraw() {
		Log.i(m_strTAG, "ClearDraw()");
		try {
			Canvas canvas = m_vHolder.lockCanvas(null);
			int nWidth = m_vSurfaceView.getWidth();
			int nHeight = m_vSurfaceView.getHeight();
			if (canvas != null) {

				Paint p = new Paint ();
				p.setColor(Color.BLACK);
				p.setAntiAlias(true);
				canvas.drawRect(0, 0, nWidth, nHeight, p);
				canvas.save();
			}
			m_vHolder.unlockCanvasAndPost(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Back consumes the key, closes any progress dialog, pauses the player and runs
	 * ReleaseResource, which ends the activity. The isFinishing check keeps a second back press
	 * from releasing twice.
	 */
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		boolean bRet = true;
		if ((keyCoder == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (m_vDlg != null) {
				m_vDlg.dismiss();
			}
			if (!isFinishing()) {
				m_vPlayer.jniPause(1, 0);
				ReleaseResource();
			}
		} else {
			return super.onKeyDown(keyCoder, event);
		}
		return (bRet);
	}

	/**
	 * Worker body for every thread this activity starts. Posting and long-click jobs sleep 500 ms
	 * between posts and continue the loop when interrupted; the search job blocks on SubmitRequest
	 * and sends the raw reply to the handler.
	 */
	@Override
	public void run() {
		if (m_vActionType == ACTION_TYPE.ON_UI_CALLBACK) {
			// After a configuration change, ConfigChanged is posted four times, so the handler
			// redraws and resizes at about 0.5, 1, 1.5 and 2 seconds.
			for (int i = 0; i < 4; i++) {
				try {
					Thread.sleep(500);
					String[] args = { "ConfigChanged" };
					postMessage(args);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else if (m_vActionType == ACTION_TYPE.LONG_CLICK_DRAG) {
			for (int i = 0; i < 2; i++) {
				try {
					Thread.sleep(500);
					String[] args = { "LongClick", "Drag" };
					postMessage(args);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else if (m_vActionType == ACTION_TYPE.LONG_CLICK_PROGRESS) {
			for (int i = 0; i < 2; i++) {
				try {
					Thread.sleep(500);
					String[] args = { "LongClick", "Progress" };
					postMessage(args);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else {
			// The command name follows the recording type: ALL and any other value give
			// LoadAllRecording. The reply goes to the UI thread because fillResult touches views.
			Message message = new Message();
			String strCommand = "LoadAllRecording";
			if ( m_vRecordingType == RECORDING_TYPE.ALARM )
				strCommand = "LoadAlarmRecording";
			else if ( m_vRecordingType == RECORDING_TYPE.SCHEDULE )
				strCommand = "LoadSchdRecording";
			String strRet = Common.m_pSDK.m_pTask.SubmitRequest(strCommand, m_vXml.getXML());
			message.obj = strRet;
			message.what = MSG_SEARCH_RECORDING;
			handler.sendMessage(message);
		}
	}

	/**
	 * Runs on the main thread. Code 999 repeats the SDK login, MSG_SEARCH_RECORDING closes the
	 * progress dialog and fills the grid, and MSG_UI_CALLBACK carries a string array whose first
	 * entry is the command name, matched ignoring case, with arguments after it.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if(msg.what==999)
			{		
				Common.m_pSDK.LoginViaIP(Common.m_pSDK.m_szServerIP,Common.m_pSDK.m_nServerPort, Common.m_pSDK.m_szUserID, Common.m_pSDK.m_szUserPwd);
			}
			else
			{
				if (msg.what == MSG_SEARCH_RECORDING) 
				{
					if (m_vDlg != null && m_vDlg.isShowing()) 
					{
						m_vDlg.cancel();
					}
					// msg.obj is the raw reply string from SubmitRequest.
					String strRet = msg.obj.toString();
					fillResult(strRet);
				}
				else if (msg.what == MSG_UI_CALLBACK) 
				{
					String[] msgs = (String[]) msg.obj;
					// Numeric arguments are parsed with Integer.parseInt, so OnBuffering, OnDrag
					// and OnTotalSeconds need decimal text in msgs[1] and, for OnTotalSeconds,
					// msgs[2].
					if (msgs[0].equalsIgnoreCase("OnBuffering")) {
						m_vPlayer.onBuffering(Integer.parseInt(msgs[1]));
					}
					else if (msgs[0].equalsIgnoreCase("OnDrag")) 
					{
						m_vPlayer.stepTo(Integer.parseInt(msgs[1]));
					}
					else if (msgs[0].equalsIgnoreCase("OnTotalSeconds")) 
					{
						m_vPlayer.onTotalSeconds(Integer.parseInt(msgs[1]),Integer.parseInt(msgs[2]));
					}
					else if (msgs[0].equalsIgnoreCase("ConfigChanged")) 
					{
						
						// MEDIA_PAUSE redraws the last frame with the current tip before the seconds
						// and buffering are reset.
						if (m_vPlayer.jniGetMediaStatus(0) == PlayStatus.MEDIA_PAUSE) {
							drawTextWithImage(m_vPlayer.jniGetTip(0));
						}
						// Re-applies the known total length and recomputes the player's interrupt
						// marks and buffering display for the new size.
						m_vPlayer.setSeconds(m_vPlayer.m_nTotalSeconds);
						m_vPlayer.resizeInterrupts();
						m_vPlayer.resetBuffering();
					}
					else if (msgs[0].equalsIgnoreCase("LongClick")) 
					{					
						if (msgs[1].equalsIgnoreCase("Drag")) 
							m_vPlayer.resetBuffering2();
						else
							m_vPlayer.resetBuffering();
					} 
					else if (msgs[0].equalsIgnoreCase("OnPlay")) 
					{						
						// The row id is the text before '@'; for "cam1.avi@..." it is "cam1.avi".
						// The stream is requested with the server address and credentials held in
						// libUniTask and the space-separated times, and playback buttons stay
						// disabled until an EnableButton command arrives.
						int nPos = m_strCurRowId.indexOf("@");
						String rowID = m_strCurRowId.substring(0, nPos);
						
						m_vPlayer.RequestImage(libUniTask.m_strServerIP,libUniTask.m_nPort,libUniTask.m_strUser,
											   libUniTask.m_strPwd,rowID,m_strStartTime,m_strEndTime);
						setPlayButtonEnabled(false);
					}
					else if (msgs[0].equalsIgnoreCase("EnableButton")) 
					{
						// "T", in any case, enables the playback buttons; any other value disables
						// them.
						setPlayButtonEnabled(msgs[1].equalsIgnoreCase("T"));
					}
					// Every UI command ends with a redraw of the progress frame, so progress
					// changes show at once.
					m_vFrame.invalidate();
				}
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * When run, posts code 999 so the SDK login is repeated on the main thread instead of the
	 * timer thread.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 999;
			handler.sendMessage(message);
		}
	};

	/**
	 * Wraps a string-array command in a MSG_UI_CALLBACK message. The handler belongs to the main
	 * thread, so commands posted from any thread are handled there in order.
	 */
	public void postMessage(String[] msgs) {
		Message message = new Message();
		message.obj = msgs;
		message.what = MSG_UI_CALLBACK;
		handler.sendMessage(message);
	}

	/**
	 * Paints the surface black and writes the message in green along the bottom left.
	 */
	public void drawText(String strMsg) {
		int nWidth = m_vSurfaceView.getWidth();
		int nHeight = m_vSurfaceView.getHeight();
		Rect dst = new Rect(0, 0, nWidth, nHeight);
		Canvas canvas = m_vHolder.lockCanvas(dst);
		if (canvas != null) {
			pTxt.setColor(Color.GREEN);

			// Text height is one twentieth of the surface height; on a 400 px surface it is 20 px,
			// and the baseline sits a third of that above the bottom, at about 393 px.
			pTxt.setTextSize(nHeight / 20);
			Paint p = new Paint();
			p.setColor(Color.BLACK);
			p.setAntiAlias(true);
			canvas.drawRect(dst, p);
			canvas.save();

			canvas.drawText(strMsg, 0, nHeight - pTxt.getTextSize() / 3, pTxt);
			m_vHolder.unlockCanvasAndPost(canvas);
		}
		// Requests a garbage collection after each draw.
		System.gc();
	}

	/**
	 * Redraws the last frame held in m_vBitmap, letterboxed to keep its aspect ratio, with the
	 * message at the bottom left and the player's frame time at the bottom right.
	 */
	public void drawTextWithImage(String strMsg) {
		int nWidth = m_vSurfaceView.getWidth();
		int nHeight = m_vSurfaceView.getHeight();

		int www = nWidth;
		int hhh = nHeight;
		int lll = 0;
		int ttt = 0;
		float w_ratio = (float) m_nWidth / nWidth;
		float h_ratio = (float) m_nHeight / nHeight;
		// The axis that must shrink more sets the scale. A 704x576 frame on a 1080x432 surface
		// gives ratios 0.65 and 1.33, so the width becomes 528 and the left offset (1080-528)/2 =
		// 276; a 1920x1080 frame on 1080x1080 gives height 607 and top offset 236.
		if (w_ratio > h_ratio) {
			hhh = (int) (m_nHeight / w_ratio);
			ttt = (nHeight - hhh) / 2;
		} else {
			www = (int) (m_nWidth / h_ratio);
			lll = (nWidth - www) / 2;
		}

		Rect dst = new Rect(0, 0, nWidth, nHeight);
		Rect src = new Rect(0, 0, m_nWidth, m_nHeight);
		Rect target = new Rect(lll, ttt, lll + www, ttt + hhh);

		Canvas canvas = m_vHolder.lockCanvas(dst);
		if (canvas != null) 
		{
			Paint p = new Paint ();
			p.setColor(Color.BLACK);
			p.setAntiAlias(true);
			canvas.drawRect(0, 0, nWidth, nHeight, p);
			canvas.save();

			// Before any frame has arrived there is no bitmap, and only the black background and
			// text are drawn.
			if (m_vBitmap != null) {
				canvas.drawBitmap(m_vBitmap, src, target, null);
			}
			pTxt.setColor(Color.GREEN);
			pTxt.setTextSize(nHeight / 20);

			canvas.drawText(strMsg, 0, nHeight - pTxt.getTextSize() / 3, pTxt);
			// The frame time is right-aligned by guessing each character at half the text size; 19
			// characters at 20 px start 190 px from the right edge.
			canvas.drawText(m_vPlayer.jniGetFrameTime(0),
							nWidth - m_vPlayer.jniGetFrameTime(0).length()
							* pTxt.getTextSize() / 2,
							nHeight - pTxt.getTextSize() / 3, pTxt);
			canvas.restore();
			m_vHolder.unlockCanvasAndPost(canvas);
		}
		System.gc();
	}
	
	/**
	 * Draws one decoded frame. The buffer is copied into the RGB_565 bitmap, so it needs 2 bytes
	 * per pixel; a 704x576 frame needs 811008 bytes. A frame whose size differs from the last one
	 * only reallocates the bitmap and is not drawn, so drawing resumes with the next frame of that
	 * size.
	 */
	public void drawImage(byte[] buff, int nSize, int w, int h) {
		if ((m_nWidth == w) && (m_nHeight == h)) {
			int nWidth = m_vSurfaceView.getWidth();
			int nHeight = m_vSurfaceView.getHeight();

			int www = nWidth;
			int hhh = nHeight;
			int lll = 0;
			int ttt = 0;
			float w_ratio = (float) w / nWidth;
			float h_ratio = (float) h / nHeight;
			if (w_ratio > h_ratio) {
				hhh = (int) (h / w_ratio);
				ttt = (nHeight - hhh) / 2;
			} else {
				www = (int) (w / h_ratio);
				lll = (nWidth - www) / 2;
			}

			Rect dst = new Rect(0, 0, nWidth, nHeight);
			Rect src = new Rect(0, 0, w, h);
			Rect target = new Rect(lll, ttt, lll + www, ttt + hhh);

			Canvas canvas = m_vHolder.lockCanvas(dst);
			if (canvas != null) {
				Paint p = new Paint ();
				p.setColor(Color.BLACK);
				p.setAntiAlias(true);
				canvas.drawRect(0, 0, nWidth, nHeight, p);
				canvas.save();

				// The buffer is wrapped from position 0, so the copy always starts at the first
				// byte of buff.
				m_vBitmap.copyPixelsFromBuffer((ByteBuffer.wrap(buff)).position(0));

				if (m_vBitmap != null) {
					canvas.drawBitmap(m_vBitmap, src, target, null);
				}
				pTxt.setColor(Color.GREEN);
				pTxt.setTextSize(nHeight / 20);
				String strLocation = m_vPlayer.jniGetLocation(0);
				// The location line is drawn at the top only when it contains "Audio".
				if (strLocation.indexOf("Audio") >= 0) {
					canvas.drawText(strLocation, 0, pTxt.getTextSize(), pTxt);
				}
				canvas.drawText(m_vPlayer.jniGetTip(0), 0, nHeight- pTxt.getTextSize() / 3, pTxt);
				canvas.drawText(m_vPlayer.jniGetFrameTime(0), nWidth- m_vPlayer.jniGetFrameTime(0).length()* pTxt.getTextSize() / 2,
						        nHeight - pTxt.getTextSize()/3, pTxt);
				canvas.restore();
				m_vHolder.unlockCanvasAndPost(canvas);
			}
			System.gc();
		} else {
			m_nWidth = w;
			m_nHeight = h;
			
			// The old bitmap is recycled before it is replaced, so its pixel memory is freed at
			// once.
			if (m_vBitmap != null) {
				if (!m_vBitmap.isRecycled()) {
					m_vBitmap.recycle();
				}
			}
			m_vBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		}
	}

	/***
	 * Handles touch events on the progress frame, the progress bar and the
	 * drag handle, seeking the player accordingly.
	 * 
	 * @param id
	 *            id of the touched view
	 * @param evt
	 *            touch event
	 ***/
	private void resetDrag(int id, MotionEvent evt) {
		// drag the bar control layout
		if (id == R.id.layoutFrame) {
			// A press on the frame maps its x position to seconds as x / (frameWidth -
			// handleWidth) * totalSeconds; with a frame of 1000, a handle of 40, x of 480 and 600
			// s total it jumps to 300 s. The handle moves to x even when the result is not below
			// the total length.
			if (evt.getAction() == MotionEvent.ACTION_DOWN) {
				if (m_vPlayer.checkTouchEvent(evt)) {
					if (m_vPlayer.jniCheckFrame(nIndex)) {
						int l = (int) evt.getX();
						float nSecs = (float) (l * 1.0
								/ (m_vFrame.getWidth() - m_txtDrag.getWidth()) * m_vPlayer.m_nTotalSeconds);
						if (nSecs < m_vPlayer.m_nTotalSeconds) {
							m_vPlayer.m_bOnDrag = false;
							m_vPlayer.m_nBlankSeconds = (int) nSecs;
							Log.i(m_strTAG, "======> Jump to:"
									+ m_vPlayer.m_nBlankSeconds);
							m_vPlayer.jniJumpTo(nSecs, false, nIndex);
						}
						m_txtDrag.layout(l, 0, l + m_txtDrag.getWidth(),
								m_txtDrag.getHeight());
					}
				}
			} else if (evt.getAction() == MotionEvent.ACTION_UP) {
				// Release handling is skipped while recording or downloading, and while the total
				// length is still 0. MEDIA_PLAYING, or a player already playing, replays; MEDIA_PAUSE
				// only sets m_bInBuffer, here to false.
				if (!m_vPlayer.m_bAVIRecording && !m_vPlayer.m_bDownloading) {
					int nMediaStatus = -1;
					if (m_vPlayer.m_nTotalSeconds != 0) {
						nMediaStatus = m_vPlayer.jniGetMediaStatus(nIndex);
						if (nMediaStatus == PlayStatus.MEDIA_PLAYING || m_vPlayer.m_bPlaying) {
							m_vPlayer.jniReplay(nIndex);
						} else if (nMediaStatus == PlayStatus.MEDIA_PAUSE) {
							m_vPlayer.m_bInBuffer = false;
						}
						m_vPlayer.m_bOnDrag = true;
					}
				}
			}
		} else if (id == R.id.txtProgress) {
			if (evt.getAction() == MotionEvent.ACTION_DOWN) {
				if (m_vPlayer.checkTouchEvent(evt)) {
					if (m_vPlayer.jniCheckFrame(nIndex)) {
						// On the progress bar the touch x is relative to that bar, so its left
						// edge is added to get the same frame coordinate the other branches use.
						int l = m_txtProgress.getLeft() + (int) evt.getX();
						float nSecs = (float) (l * 1.0
								/ (m_vFrame.getWidth() - m_txtDrag.getWidth()) * m_vPlayer.m_nTotalSeconds);
						if (nSecs < m_vPlayer.m_nTotalSeconds) {
							m_vPlayer.m_bOnDrag = false;
							m_vPlayer.jniJumpTo(nSecs, true, nIndex);
							// This branch records the target as play seconds, where the frame
							// branch records it as blank seconds, and passes true instead of false
							// as the second jniJumpTo argument.
							m_vPlayer.m_nPlaySeconds = (int) nSecs;
						}
						m_txtDrag.layout(l, 0, l + m_txtDrag.getWidth(),
								m_txtDrag.getHeight());
					}
				}
			} else if (evt.getAction() == MotionEvent.ACTION_UP) {
				// Lifting anywhere on the progress bar also ends a press that started on the drag
				// handle.
				m_vPlayer.m_bDown = false;
				if (!m_vPlayer.m_bAVIRecording && !m_vPlayer.m_bDownloading) {
					int nMediaStatus = -1;
					if (m_vPlayer.m_nTotalSeconds != 0) {
						nMediaStatus = m_vPlayer.jniGetMediaStatus(nIndex);
						if (nMediaStatus == PlayStatus.MEDIA_PLAYING || m_vPlayer.m_bPlaying) {
							m_vPlayer.jniReplay(nIndex);
						} else if (nMediaStatus == PlayStatus.MEDIA_PAUSE) {
							// Releasing on the progress view sets m_bInBuffer to true for
							// MEDIA_PAUSE, where the frame release sets it to false.
							m_vPlayer.m_bInBuffer = true;
						}
						m_vPlayer.m_bOnDrag = true;
					}
				}
			}
		} else if (id == R.id.txtDrag) { // keep move drag bar
			if (evt.getAction() == MotionEvent.ACTION_DOWN) {
				// The m_bDown check ignores a second press while one is already active.
				if (m_vPlayer.checkTouchEvent(evt) && !m_vPlayer.m_bDown) {
					m_vPlayer.m_bOnDrag = false;
					m_vPlayer.m_bDown = true;
					m_vPlayer.m_nLastX = (int) evt.getX();
				}
			} else if (evt.getAction() == MotionEvent.ACTION_UP) {
				// Unlike the other two views, release of the drag handle is not gated on
				// recording, downloading or a zero total length.
				m_vPlayer.m_bDown = false;
				int nMediaStatus = m_vPlayer.jniGetMediaStatus(nIndex);
				if (nMediaStatus == PlayStatus.MEDIA_PLAYING || m_vPlayer.m_bPlaying) {
					m_vPlayer.jniReplay(nIndex);
				} else {
					if (m_vPlayer.jniCheckFrame(nIndex)) {
						// When not playing, the handle's left edge is turned into seconds with the
						// same formula as a tap, and jniMoveTo's second argument tells whether
						// that edge lies within the progress bar span.
						float nSecs = (float) (m_txtDrag.getLeft() * 1.0
								/ (m_vFrame.getWidth() - m_txtDrag.getWidth()) 
								* m_vPlayer.m_nTotalSeconds);
						if (nSecs < m_vPlayer.m_nTotalSeconds) {
							if ((m_txtDrag.getLeft() >= m_txtProgress.getLeft()) 
								&& (m_txtDrag.getLeft() <= m_txtProgress.getLeft()
										+ m_txtProgress.getWidth())) {
								m_vPlayer.jniMoveTo(nSecs, true, m_vPlayer.m_bDown, nIndex);
								if (nMediaStatus == PlayStatus.MEDIA_PAUSE) {
									m_vPlayer.m_bInBuffer = true;
								}
							} else {
								m_vPlayer.jniMoveTo(nSecs, false, m_vPlayer.m_bDown, nIndex);
								if (nMediaStatus == PlayStatus.MEDIA_PAUSE) {
									m_vPlayer.m_bInBuffer = false;
								}
							}
						}
					}
				}
				m_vPlayer.m_bOnDrag = true;
			} else if (evt.getAction() == MotionEvent.ACTION_MOVE) {
				if (m_vPlayer.m_bDown) {
					// Moves under 5 px from the last recorded x are ignored to filter jitter.
					if (Math.abs(evt.getX() - m_vPlayer.m_nLastX) < 5) {
						return;
					}
					// The new left edge centers the handle under the finger, then is clamped to
					// the frame: with left 100, x 35 and width 40 it becomes 115, and it never
					// goes below 0 or past frameWidth - handleWidth.
					int l = m_txtDrag.getLeft()
							+ ((int) evt.getX() - m_txtDrag.getWidth() / 2);
					if (l < 0) {
						l = 0;
					} else if (l > (m_vFrame.getWidth() - m_txtDrag.getWidth())) {
						l = m_vFrame.getWidth() - m_txtDrag.getWidth();
					}
					m_txtDrag.layout(l, 0, l + m_txtDrag.getWidth(),
							m_txtDrag.getHeight());
					m_vPlayer.m_nLastX = (int) evt.getX();
					if (m_vPlayer.jniCheckFrame(nIndex)) {
						float nSecs = (float) (m_txtDrag.getLeft() * 1.0
								/ (m_vFrame.getWidth() - m_txtDrag.getWidth()) 
								* m_vPlayer.m_nTotalSeconds);
						if (nSecs < m_vPlayer.m_nTotalSeconds) {
							if ((m_txtDrag.getLeft() >= m_txtProgress.getLeft()) 
									&& (m_txtDrag.getLeft() <= m_txtProgress.getLeft()
											+ m_txtProgress.getWidth())) {
								m_vPlayer.jniMoveTo(nSecs, true, m_vPlayer.m_bDown, nIndex);
							} else {
								m_vPlayer.jniMoveTo(nSecs, false, m_vPlayer.m_bDown, nIndex);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent evt) 
	{
		// Buttons report their pressed drawable; the event is consumed only when none applies
		int drawableId = 0;
		switch(v.getId())
		{
			case R.id.layoutFrame:
			case R.id.txtProgress:
			case R.id.txtDrag:
				resetDrag(v.getId(),evt);
				break;
			case R.id.btnSearch:
				drawableId = R.drawable.btn_video_search_down;
				break;
			case R.id.btnBackward:
				drawableId = R.drawable.btn_rewind_down;
				break;
			case R.id.btnFast:
				drawableId = R.drawable.btn_forward_down;
				break;
			case R.id.btnPause:
				drawableId = R.drawable.btn_pause_down;
				break;
			case R.id.btnPlay:
				drawableId = R.drawable.btn_play_down;
				break;
			case R.id.btnLastPage:
				drawableId = R.drawable.btn_last_page_down;
				break;
			case R.id.btnNextPage:
				drawableId = R.drawable.btn_next_page_down;
				break;
			case R.id.btnPrevPage:
				drawableId = R.drawable.btn_previous_page_down;
				break;
			case R.id.btnFirstPage:
				drawableId = R.drawable.btn_first_page_down;
				break;
			default:
				break;
		}
		
		// True, consuming the event, for the frame, progress bar, drag handle and any unlisted
		// view; false for the listed buttons, so their click listeners still fire.
		return drawableId==0?true:false;
	}

	@Override
	@SuppressLint("NewApi")
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Shared screen metrics in Common are updated before the surface height is computed from
		// them below.
		Common.ScreenOrientationChanged();
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // Landscape
			// The portrait height is captured on the first switch to landscape, before the surface
			// is resized, and is restored on return to portrait. Opened in landscape, the surface
			// keeps the layout's height until then.
			if (m_nPlayerHeight == 0) {
				m_nPlayerHeight = m_vSurfaceView.getHeight();
			}
			if (Common.dragBarHeight == 0) {
				Common.dragBarHeight = m_txtDrag.getHeight();
				Common.dragBarWidth = m_txtDrag.getWidth();
			}
			
			ViewGroup.LayoutParams lParams = m_vSurfaceView.getLayoutParams();
			// Landscape gives the surface everything below the status area except the progress
			// frame; with screenHeight 720, screenTop 25 and a 60 px frame it gets 635 px. The
			// search and control panels are hidden to make room.
			lParams.height = Common.screenHeight - Common.screenTop
					- m_vFrame.getHeight();
			m_vSurfaceView.setLayoutParams(lParams);

			m_vDataLayout.setVisibility(View.GONE);
			m_vControlLayout.setVisibility(View.GONE);
		} else { // Portrait
			// Portrait restores the saved height when one exists and shows the panels again.
			ViewGroup.LayoutParams lParams = m_vSurfaceView.getLayoutParams();
			if (m_nPlayerHeight != 0)
				lParams.height = m_nPlayerHeight;
			m_vSurfaceView.setLayoutParams(lParams);
			m_vDataLayout.setVisibility(View.VISIBLE);
			m_vControlLayout.setVisibility(View.VISIBLE);
		}
		// The action type is set before the worker starts so run() posts the ConfigChanged
		// redraws.
		m_vActionType = ACTION_TYPE.ON_UI_CALLBACK;
		Thread t = new Thread(this);
		t.start();
	}
	
	
	/**
	 * Grid clicks choose a recording and post OnPlay; scroll events keep the camera check boxes in
	 * step with the selected OIDs, since list rows are reused as they scroll.
	 */
	class ItemListener  implements AdapterView.OnItemClickListener , AbsListView.OnScrollListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.i("PlayerActivity", "onItemClick");
			
			
			// Every row is reset first, so after notifyDataSetChanged exactly one row has
			// "Selected" set to "true".
			for(int i=0;i<list.size();i++)
			{
				HashMap<String, String> map_tmp = list.get(i);
				map_tmp.put("Selected", "false");
				list.set(i, map_tmp);
			}
			
			HashMap<String, String> map_tmp = list.get(position);
			map_tmp.put("Selected", "true");
			list.set(position, map_tmp);			
			
			custom_SimpleAdapter.notifyDataSetChanged();
			
			// Selection is posted so it runs after the adapter refresh has been laid out.
			m_grdResult.post(new Runnable() {
				@Override
				public void run() {
					m_grdResult.setSelection(position);
				}
			});
			
			Selected_View_On_Result = view;
			
			HashMap<String, String> map = (HashMap<String, String>) parent
					.getItemAtPosition(position);
			m_strCurRowId = map.get("FileName");
			m_strStartTime = map.get("StartTime");
			m_strEndTime = map.get("EndTime");
			
			// The row id is built before the size check, so a rejected row still becomes the
			// current row.
			m_strCurRowId = m_strCurRowId + "@" + m_strStartTime + m_strEndTime;
			
			String filesize = map.get("FileSize");
			String type = map.get("Type");
			// Sizes under 10240 are refused except the value 1: 5000 is rejected, while 1 and
			// 20480 go on to play. An empty size is also refused.
			if ( filesize.isEmpty() || (Long.valueOf(filesize) < 10240 && Long.valueOf(filesize) != 1 )) {
				Toast.makeText(PlayerActivity.this, R.string.filesize_zero, Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Separators become spaces, so a time written HH:MM:SS is sent to RequestImage as HH
			// MM SS.
			m_strStartTime = m_strStartTime.replace("-", " ");
			m_strStartTime = m_strStartTime.replace("/", " ");
			m_strStartTime = m_strStartTime.replace(":", " ");
			m_strEndTime = m_strEndTime.replace("-", " ");
			m_strEndTime = m_strEndTime.replace("/", " ");
			m_strEndTime = m_strEndTime.replace(":", " ");
			
			// Playback is requested through the handler rather than directly, like the other
			// player commands.
			String msgs[] = { "OnPlay" };
			postMessage(msgs);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) 
		{
			Log.i("PlayerActivity", "onScroll, view = " + view.toString());
			
			switch (view.getId()) {
			case R.id.grdResult:
				if (!m_strCurRowId.isEmpty()) {
					int nCnt = view.getChildCount();
					for (int i = 0; i < nCnt; i++) {
						View view1 = view.getChildAt(i);						
						String vId = ((TextView) view1
								.findViewById(R.id.item_filename)).getText()
								.toString();
						String startTime = ((TextView) view1
								.findViewById(R.id.item_start)).getText()
								.toString();
						String endTime = ((TextView) view1
								.findViewById(R.id.item_end)).getText()
								.toString();
						vId = vId + "@" + startTime + endTime;
					}
				}
				break;
			case R.id.listDevice:
				// Sync the camera check boxes with the selected OIDs
				if (m_aryOIDs == null || m_aryOIDs.size() == 0) 
				{
					break;
				}				
				int nCnt = view.getChildCount();
				for (int i = 0; i < nCnt; i++) {
					View view1 = view.getChildAt(i); 	
					// Each visible box is unchecked, then checked again if its OID text matches a
					// selected OID, ignoring case.
					String vId = ((CheckBox) view1.findViewById(R.id.item_selected)).getText().toString();
					((CheckBox) view1.findViewById(R.id.item_selected)).setChecked(false);
					for (int j = 0; j < m_aryOIDs.size(); j++) {
						if (vId.equalsIgnoreCase(m_aryOIDs.get(j))) {
							((CheckBox) view1.findViewById(R.id.item_selected)).setChecked(true);
							break;
						}
					}
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) 
		{
			Log.i("PlayerActivity", "onScrollStateChanged");
		}
	}
	
	/**
	 * On return to the activity a paused frame is redrawn with its tip, and one ConfigChanged
	 * command resets seconds and buffering for the current layout.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (m_vPlayer.jniGetMediaStatus(0) == PlayStatus.MEDIA_PAUSE) 
		{
			drawTextWithImage(m_vPlayer.jniGetTip(0));
		}
		String[] msgs = { "ConfigChanged" };
		postMessage(msgs);
	}
	
	
	private Custom_SimpleAdapter custom_SimpleAdapter;  
	
	
	
    /**
     * Built-in date picker result; it stores the picked date and rewrites the date part of the
     * start or end field according to m_bSetStart.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() {      	
    	//公布设定好的日期    	
            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                if(m_bSetStart)
                    updateDateDisplay();
                else                
                	updateDateDisplay2();
            }
        };
        
        /**
         * Built-in time picker result; it stores the picked time and rewrites the time part of the
         * chosen field.
         */
        private TimePickerDialog.OnTimeSetListener mTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {        	
            	//初始化时间变量                
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    mHour = hourOfDay;
                    mMinute = minute;  
                    if(m_bSetStart)
                    	updateTimeDisplay();
                    else
                    	updateTimeDisplay2();
                }
            };    
            
        /**
         * Each of the four pick buttons first sets m_bSetStart, then messages dateandtimeHandler;
         * the handler reads the flag, so it must be set before the message is sent.
         */
        private void initializeViews() {
        	//初始化UI资源
            pickDate = (Button)findViewById(R.id.btnSartDate);
            pickTime = (Button)findViewById(R.id.btnStartTime);
            pickDate2 = (Button)findViewById(R.id.btnEndDate);
            pickTime2 = (Button)findViewById(R.id.btnEndTime);
                                  
       /* 
        * 设置监听，以判断调用PopupDialog的来源pickDate或者pickTime 
        */    
            pickDate.setOnClickListener(new View.OnClickListener() {    				
            	//监听pickDate相应时间的来源	
				public void onClick(View v) {
					m_bSetStart = true;
					Message msg = new Message();	
					if(pickDate.equals(v)){//如果是pickDate就把Message的哈弗what设置为SHOW_DATAPICK  
						msg.what = SHOW_DATAPICK;
					}
					dateandtimeHandler.sendMessage(msg);	
				}
			});
            
            pickDate2.setOnClickListener(new View.OnClickListener() {    				
            	//监听pickDate2相应时间的来源	
				public void onClick(View v) {
					m_bSetStart = false;
					Message msg = new Message();	
					if(pickDate2.equals(v)){//如果是pickDate2就把Message的哈弗what设置为SHOW_DATAPICK  
						msg.what = SHOW_DATAPICK;
					}
					dateandtimeHandler.sendMessage(msg);	
				}
			});
             
            pickTime.setOnClickListener(new View.OnClickListener() {                

				public void onClick(View v) {
					m_bSetStart = true;
					Message msg = new Message();	
					if(pickTime.equals(v)){//如果是pickTime就把Message的哈弗what设置为SHOW_TIMEPICK    
						msg.what = SHOW_TIMEPICK;
					}
					dateandtimeHandler.sendMessage(msg);
				}
			});        
            
            pickTime2.setOnClickListener(new View.OnClickListener() {                

				public void onClick(View v) {
					m_bSetStart = false;
					Message msg = new Message();	
					if(pickTime2.equals(v)){//如果是pickTime2就把Message的哈弗what设置为SHOW_TIMEPICK    
						msg.what = SHOW_TIMEPICK;
					}
					dateandtimeHandler.sendMessage(msg);
				}
			});   
        }
        
        /**
         * Parses the chosen field, in the form yyyy/MM/dd HH:mm, into the picker state, then opens
         * the custom date or time dialog. Month text 07 becomes mMonth 6, and time text 08:30
         * becomes mHour 8 and mMinute 30.
         */
        Handler dateandtimeHandler = new Handler(){
         	//Handler来处理接收到的消息，并打开UI资源

			public void handleMessage(Message msg) {
				
				String strDate;
				if(m_bSetStart)
					strDate = m_vStartTime.getText().toString();
				else
					strDate = m_vEndTime.getText().toString();
				
				// The format must hold: the date and time parts are split on the space, then on
				// '/' and ':'. The fields are disabled for typing and rewritten only by the update
				// methods, which keep this form.
				String[] d = strDate.split(" ");
				
				String dd[] = d[0].split("/");
				String dt[] = d[1].split(":");
				
				
				mYear = Integer.parseInt(dd[0]);
				mMonth = Integer.parseInt(dd[1])-1;
				mDay = Integer.parseInt(dd[2]);
				
				mHour = Integer.parseInt(dt[0]);
				mMinute = Integer.parseInt(dt[1]);
				
				switch(msg.what){
					case SHOW_DATAPICK:                        
						ShowDateDialog();
						break;                
					case SHOW_TIMEPICK:
						ShowTimeDialog();
						break;                
					default:                    
						break;                
				}			
			}        
        };

        /**
         * Keeps the field's text from the first space on, such as " 08:30", and puts the
         * zero-padded date in front; mMonth 0 and mDay 7 give "/01/07".
         */
        private void updateDateDisplay() {
        	String dateString = m_vStartTime.getText().toString();
        	dateString = dateString.substring(dateString.indexOf(" "));
            m_vStartTime.setText(
               new StringBuilder()
                   .append(mYear).append("/")
                   .append(((mMonth+1) < 10) ? ("0" + (mMonth+1)) : (mMonth + 1)).append("/")
                   .append((mDay < 10) ? ("0" + mDay) : mDay).append(dateString));
        }
        
        /**
         * Same as updateDateDisplay for the end field.
         */
        private void updateDateDisplay2() {
        	String dateString = m_vEndTime.getText().toString();        	
        	dateString = dateString.substring(dateString.indexOf(" "));
            m_vEndTime.setText(
               new StringBuilder()
                   .append(mYear).append("/")
                   .append(((mMonth+1) < 10) ? ("0" + (mMonth+1)) : (mMonth + 1)).append("/")
                   .append((mDay < 10) ? ("0" + mDay) : mDay).append(dateString));
        }
        
        /**
         * Keeps the field's date part up to and including the space and appends zero-padded hours
         * and minutes; 9 and 5 give "09:05".
         */
        private void updateTimeDisplay() {        	
        	String dateString = m_vStartTime.getText().toString();   
        	dateString = dateString.substring(0,dateString.indexOf(" ")+1);
        	m_vStartTime.setText(new StringBuilder().append(dateString)        			
        			.append((mHour < 10) ? ("0" + mHour) : (mHour)).append(":")                
        			.append((mMinute < 10) ? ("0" + mMinute) : (mMinute)));        
        		//更新UI中的时间显示
        }
        
        /**
         * Same as updateTimeDisplay for the end field.
         */
        private void updateTimeDisplay2() {        	
        	String dateString = m_vEndTime.getText().toString();   
        	dateString = dateString.substring(0,dateString.indexOf(" ")+1);
        	m_vEndTime.setText(new StringBuilder().append(dateString)        			
        			.append((mHour < 10) ? ("0" + mHour) : (mHour)).append(":")                
        			.append((mMinute < 10) ? ("0" + mMinute) : (mMinute)));        
        		//更新UI中的时间显示
        }
        
        /**
         * Builds the built-in pickers for the managed dialog ids, starting from the current picker
         * state; the time picker uses 24-hour mode.
         */
        @Override
        protected Dialog onCreateDialog(int id) {       	
        	
        	
            switch (id) {            
            case DATE_DIALOG_ID:                
            	return new DatePickerDialog(this, 
                        mDateSetListener, 
                        mYear, mMonth, mDay); 
                // 在初始化DatePickerDialog 控件时传递年月日时分变量参数，让它们初始化
            case TIME_DIALOG_ID:
            	return new TimePickerDialog(this,                
            			mTimeSetListener, mHour, mMinute, true);
                //初始化TimePicker控件   
            }            
            return null;        
        } 
        
        
        /**
         * Managed dialogs are created once and reused, so this resets them to the current picker
         * state each time they are shown.
         */
        @Override  
        protected void onPrepareDialog(int id, Dialog dialog) {
            switch (id) {                
            case DATE_DIALOG_ID:                    
            	((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);                    
                break;        
            case TIME_DIALOG_ID:
            	TimePickerDialog timedia = (TimePickerDialog)dialog;                
            	timedia.updateTime(mHour,mMinute);
                //更新AlertDialog中的时间控件               
            	break;        
            default:                
            	break;            
            }        
        }    
        
        // Custom dialog for entering a date
        private void ShowDateDialog()
        {        	
        	// The fields are prefilled from the picker state, with the month shown one-based.
        	LayoutInflater inflater = LayoutInflater.from(this);
        	View v1 = inflater.inflate(R.layout.item_set_date, null);        	
        	final EditText SetYear = (EditText) v1.findViewById(R.id.txt_SetYear);
        	final EditText SetMonth = (EditText) v1.findViewById(R.id.txt_SetMonth);
        	final EditText SetDay = (EditText) v1.findViewById(R.id.txt_SetDay);
        	SetYear.setText(String.valueOf(mYear));
        	SetMonth.setText(String.valueOf(mMonth+1));
        	SetDay.setText(String.valueOf(mDay));
        	
        	new AlertDialog.Builder(this).setTitle(R.string.select_date).setView(v1).setIcon(android.R.drawable.ic_dialog_info)
        	.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {					
					boolean day_exist = true;
					String dateFormatString = "yyyy/MM/dd";
					SimpleDateFormat format = new SimpleDateFormat(dateFormatString);
					// Strict parsing rejects impossible dates such as month 13 or day 31 in a
					// 30-day month; rejected or non-numeric input shows an invalid-date alert and
					// leaves the field unchanged.
					format.setLenient(false);
					try{
						format.parse(SetYear.getText().toString()+"/"+SetMonth.getText().toString()+"/"+SetDay.getText().toString());
					}catch(ParseException | IllegalArgumentException e) {
						day_exist = false;
					}					
					
					if(day_exist)
					{
						// The values are stored only after the strict parse succeeds, with the
						// month converted back to zero-based.
						mYear = Integer.valueOf(SetYear.getText().toString());
						mMonth = Integer.valueOf(SetMonth.getText().toString())-1;
						mDay = Integer.valueOf(SetDay.getText().toString());						
						if(m_bSetStart)
		                    updateDateDisplay();
		                else                
		                	updateDateDisplay2();
					}
					else
					{
						new AlertDialog.Builder(PlayerActivity.this)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setTitle(R.string.select_date)
						.setMessage(R.string.invalid_date)
						.setPositiveButton(android.R.string.ok, null)
						.show();
						return;
					}
				}
			}).show();				        	
        }
        
        private void ShowTimeDialog()
        {
        	LayoutInflater inflater = LayoutInflater.from(this);
        	View v2 = inflater.inflate(R.layout.item_set_time, null);        	
        	final EditText SetHour = (EditText) v2.findViewById(R.id.txt_SetHour);
        	final EditText SetMinute = (EditText) v2.findViewById(R.id.txt_SetMinute);
        	SetHour.setText(String.valueOf(mHour));
        	SetMinute.setText(String.valueOf(mMinute));
			
			new android.app.AlertDialog.Builder(this).setTitle(R.string.select_time).setView(v2)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{					
					int hour = -1;
					int minute = -1;
					try {
						hour = Integer.valueOf(SetHour.getText().toString());
						minute = Integer.valueOf(SetMinute.getText().toString());
					} catch (NumberFormatException e) {
						// Non-numeric input is reported as an invalid time below
						hour = -1;
					}
					// Accepts hours 0 to 23 and minutes 0 to 59; 23:59 is stored, while 24 or 60
					// shows the invalid-time alert and leaves the field unchanged.
					if(hour>=0 && hour<24 && minute>=0 && minute<60)
					{
						mHour = hour;
						mMinute = minute;
						if(m_bSetStart)
		                    updateTimeDisplay();
		                else                
		                	updateTimeDisplay2();
					}
					else
					{
						new android.app.AlertDialog.Builder(PlayerActivity.this)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setTitle(R.string.select_date)
						.setMessage(R.string.invalid_time)
						.setPositiveButton(android.R.string.ok, null)
						.show();
					}						
				}
			}).show();      	
        }
        
        // Google Analytics activity tracking
        @Override
        protected void onStart() 
        {
        	super.onStart();
        	// Paired with activityStop in onStop, so analytics records each period the activity is
        	// visible.
        	EasyTracker.getInstance().activityStart(this);
        }
        
        @Override
        protected void onStop()
        {
           super.onStop();
           EasyTracker.getInstance().activityStop(this);
        }
        
        
}
