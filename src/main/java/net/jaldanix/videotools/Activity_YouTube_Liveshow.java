/*
 * Drives a YouTube live broadcast for the camera chosen by Common.WhichPos_DeviceDetail: it
 * queries the broadcast state, starts a new show and stops a running one. Each remote step runs on
 * a fresh ProcessThread. The thread calls a Common.DO_* job, polls it to a final state, then posts
 * itself to CallBack_Handler, which updates the screen on the main thread and, on FINISH, starts
 * the next step. Starting runs Prepare, Send_RTMP, Active and Query in that order; stopping runs
 * Stop alone; onResume runs Query alone. m_Y2B_Param carries the entered settings into Prepare and
 * is replaced by each Query result, while onLiveShow decides whether Exec starts or stops.
 */
package net.jaldanix.videotools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import net.jaldanix.SDK.CameraNode_Info;
import net.jaldanix.SDK.ProcessingThread.ENUM_THREADSTATE;
import net.jaldanix.SDK.ProcessingThread.ENUM_THREADTYPE;
import net.jaldanix.SDK.YouTube_Parameter;

public class Activity_YouTube_Liveshow extends Activity{
	/**
	 * Camera record looked up in onCreate from Common's device list; its CameraName seeds the
	 * title and its PushRTMP decides whether onResume queries.
	 */
	private CameraNode_Info Dev_Instance;

	/**
	 * btn_Light serves as a status lamp whose color and text follow the broadcast state; it shares
	 * Btnlistener, but no case handles it, so its clicks fall to default.
	 */
	private Button btn_StartTime, btn_EndTime, btn_Watch, btn_Exec, btn_Light;
	private DatePickerDialog m_DatePickDlg;
	private TimePickerDialog m_TimePickDlg;
	public String TAG = "YouTube_Activity";
	/**
	 * Newest worker thread, replaced by each Active_Thread call; the progress dialog's cancel
	 * listener reads its TYPE to know which job to terminate.
	 */
	public ProcessThread m_ExecThread = null;
	public ProgressDialog m_progressDialog_Running;
	private EditText txt_Title , txt_URL;
	/**
	 * Zero-padded date and time parts shared by the picker listeners and Exec: onDateSet fills
	 * Year, Month and Day, which onTimeSet then joins with the picked hour and minute, so the date
	 * must be set first.
	 */
	private String Year = "" ,Month = "",Day = "",Hour = "",Minute = "";
	private int Eec;
	private Spinner spn_Privacy , spn_Resolution;
	private ArrayAdapter<String> adpt_Privacy = null,adpt_Resolution = null;	
	private Calendar calendar;
	/**
	 * Start date and time parts; they seed dialogs 9 and 10 when a start is picked, and a finished
	 * Stop zeroes them.
	 */
	private int S_Year, S_Month, S_Day , S_Hr , S_Min , S_Sec;
	/**
	 * End date and time parts, used the same way as the start fields when an end is picked.
	 */
	private int E_Year, E_Month, E_Day , E_Hr , E_Min ;
	/**
	 * m_szPrivacy and m_szResolution follow the spinner selections; Exec fills the title and times
	 * just before Prepare.
	 */
	private String m_szURLString , m_szPrivacy , m_szStartTime , m_szEndTime , m_szTitle,m_szResolution;
	/**
	 * Exec writes the KeyIn_ fields and Prepare passes this object to Common.DO_Init_YouTube; a
	 * finished Query replaces it with Common's result, which drives the screen and the Watch URL.
	 */
	private YouTube_Parameter m_Y2B_Param = new YouTube_Parameter();
	/**
	 * The two picked flags are kept mutually exclusive by the time buttons and route both picker
	 * callbacks and dialogs 9 and 10; onLiveShow is set by a Query reporting live or liveStarting
	 * and cleared by a finished Stop or a complete status.
	 */
	private boolean isStartTimePicked = false , isEndTimePicked = false,onLiveShow = false;
	
	public OnClickListener Btnlistener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Begins a start-time pick: the flags select the start fields, the clock seeds the
			// date dialog, and both texts clear because a new start also drops the old end.
			case R.id.btnP4_StartTime:
				isStartTimePicked=true;isEndTimePicked=false;
				calendar = Calendar.getInstance();
				S_Year = calendar.get(Calendar.YEAR);
				S_Month = calendar.get(Calendar.MONTH);
				S_Day = calendar.get(Calendar.DAY_OF_MONTH);
				S_Hr =calendar.get(Calendar.HOUR_OF_DAY);
				S_Min = calendar.get(Calendar.MINUTE);
				
				m_szStartTime = "";
				btn_StartTime.setText(m_szStartTime);
				m_szEndTime = "";
				btn_EndTime.setText(m_szEndTime);showDialog(9);
				
				break;
			// An end-time pick keeps the start text and only seeds the end fields from the clock.
			case R.id.btnP4_EndTime:
				isStartTimePicked=false;isEndTimePicked=true;
				calendar = Calendar.getInstance();
				E_Year = calendar.get(Calendar.YEAR);
				E_Month = calendar.get(Calendar.MONTH);
				E_Day = calendar.get(Calendar.DAY_OF_MONTH);
				E_Hr =calendar.get(Calendar.HOUR_OF_DAY);
				E_Min = calendar.get(Calendar.MINUTE);
				showDialog(9);
				break;
			case R.id.btnP4_Watch:
				// Opens the URL from the last Query result in an app handling ACTION_VIEW; Watch
				// is enabled only after Active finishes or a Query reports live or complete.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(m_Y2B_Param.m_URL));
				startActivity(intent);
				break;
			case R.id.btnP4_Exec:
				// While live, Exec asks for confirmation in dialog 4 before stopping; otherwise it
				// starts a show from the current minute.
				if(onLiveShow)
				{	showDialog(4);
				}
				else
				{	calendar = Calendar.getInstance();
					S_Year = calendar.get(Calendar.YEAR);
					S_Month = calendar.get(Calendar.MONTH);
					S_Day = calendar.get(Calendar.DAY_OF_MONTH);
					S_Hr =calendar.get(Calendar.HOUR_OF_DAY);
					S_Min = calendar.get(Calendar.MINUTE);
					
					// Each part below 10 gets a leading zero; Calendar months start at 0, so index
					// 2 becomes "03", and hour 9 and minute 5 become "09" and "05".
					Year = S_Year < 10 ? "0"  + S_Year : ""  + S_Year;
					Month = S_Month+1 < 10 ? "0"  +(S_Month+1): ""  +(S_Month+1);
					Day = S_Day < 10 ? "0"  + S_Day: ""  + S_Day;
					Hour = S_Hr < 10 ? "0"  + S_Hr: ""  + S_Hr;
					Minute = S_Min < 10 ? "0"  + S_Min: ""  +S_Min;

					// Start is the current minute at zero seconds and end is the last millisecond
					// of the same local day, for example T09:05:00.000 and T23:59:59.999; these
					// replace any times chosen with the pickers.
					m_szStartTime = Year+ "-" +Month+ "-" +Day+"T"+Hour+":"+Minute+":"+"00"+".000";
					m_szEndTime = Year+ "-" +Month+ "-" +Day+"T"+"23"+":"+"59"+":"+"59"+".999";
					// Convert local start/end times to GMT
					SimpleDateFormat fm1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
					fm1.setTimeZone(TimeZone.getDefault());
					SimpleDateFormat fm2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
					fm2.setTimeZone(TimeZone.getTimeZone("GMT"));
		        	Date dt2;
		        	Log.e("",TimeZone.getDefault().getID());
					// fm1 reads the text as local time and fm2 writes the same instant in GMT: at
					// GMT+2, 09:05 becomes 07:05 and the end becomes 21:59:59.999; at GMT-5, the
					// end rolls to 04:59:59.999 of the next day.
					try {
						dt2 = fm1.parse(m_szStartTime);
						m_szStartTime = fm2.format(dt2);
						Log.e("",m_szStartTime);
						dt2 = fm1.parse(m_szEndTime);
						m_szEndTime = fm2.format(dt2);
						Log.e("",m_szEndTime);
					} catch (ParseException e1) {
						// If parsing fails, the strings stay in local time and are still sent.
						e1.printStackTrace();
					}
								
					m_szTitle = txt_Title.getText().toString();
					// The title is read at this press, and privacy and resolution come from the
					// last spinner selections.
					m_Y2B_Param.KeyIn_LiveShow_Title = m_szTitle;
					m_Y2B_Param.KeyIn_LiveShow_Privacy = m_szPrivacy;
					m_Y2B_Param.KeyIn_LiveShow_Resolution = m_szResolution;
					m_Y2B_Param.KeyIn_LiveShow_Start_Time = m_szStartTime;
					m_Y2B_Param.KeyIn_LiveShow_End_Time = m_szEndTime;
					
					// Shown before the thread starts so the user can cancel while the job runs;
					// the rest of the chain continues in CallBack_Handler.
					m_progressDialog_Running.show();
					Active_Thread(ENUM_THREADTYPE.YouTube_LiveShow_Prepare);
					
				}
				break;
			default:
				break;
			}
		}
	};
	
    /**
     * Built on the main thread along with the activity, so handleMessage runs there and may touch
     * views while ProcessThread posts from the background.
     */
    final Handler CallBack_Handler = new Handler() {
        public void handleMessage(Message msg) {
        	// The thread that sent this message, which a later Active_Thread may have replaced
        	ProcessThread m_ExecThread = (ProcessThread) msg.obj;
        	// Each case handles one step: FINISH starts the next step or updates the screen,
        	// CANCELED shows nothing, and TIMEOUT shows dialog 1, whose OK closes the activity.
        	switch(m_ExecThread.TYPE)
        	{
        	case YouTube_Send_RTMP:
            	if(m_ExecThread.STATE == ENUM_THREADSTATE.FINISH) {
            		Active_Thread(ENUM_THREADTYPE.Youtube_LiveShow_Active);
            	} else {
            		// A cancel is already reported through dialog 5 by the progress dialog's
            		// listener, so nothing more is shown here.
            		if(m_ExecThread.STATE == ENUM_THREADSTATE.CANCELED) {
            		} else if(m_ExecThread.STATE == ENUM_THREADSTATE.TIMEOUT) {
            			showDialog(1);
            		}
            		m_progressDialog_Running.dismiss();
            	}
            	break;
        	case YouTube_LiveShow_Query:
            	if(m_ExecThread.STATE == ENUM_THREADSTATE.FINISH) {
            		// Replaces the parameter object with the one Common returns for this device;
            		// the three checks below then read its broadcast fields.
            		m_Y2B_Param = Common.Get_YouTube_QueryResult(Common.WhichPos_DeviceDetail);
            		// With no broadcast title, the form goes back to its initial state, with the
            		// camera name as the title.
            		if(m_Y2B_Param.m_BroadCast_Title.isEmpty())
            		{
	    				spn_Privacy.setSelection(0);
	    				spn_Resolution.setSelection(0);
	    				
						btn_StartTime.setEnabled(true);
	        			btn_StartTime.setText(getString(R.string.lblP4_PlzSelectStartTime));
	        			btn_EndTime.setEnabled(false);
	        			btn_EndTime.setText(getString(R.string.lblP4_PlzSelectEndTime));	
	        			txt_Title.setText(Dev_Instance.CameraName);
	        			txt_Title.setHint("N/A");	
	        			txt_URL.setText("");
	        			txt_URL.setHint("N/A");	
	        			btn_Watch.setEnabled(false);
	        			btn_Light.setBackgroundResource(R.drawable.gray);
	    				btn_Light.setText(getString(R.string.btnP4_Light_Off));
	
            		}
            		// Live or starting: mirror the broadcast's settings, lock the form and turn
            		// Exec into Stop; this runs after the empty-title reset above and overrides it
            		// when both apply.
            		if(m_Y2B_Param.m_isWorking && (m_Y2B_Param.m_BroadCast_Status.equals("live") || m_Y2B_Param.m_BroadCast_Status.equals("liveStarting"))) 
            		{
            			onLiveShow = true;
        				// getPosition looks the returned text up among the adapter's items, so
        				// only "public"/"private" and the four listed resolutions have a position.
        				spn_Privacy.setSelection(adpt_Privacy.getPosition(m_Y2B_Param.m_BroadCast_Privacy));
        				spn_Resolution.setSelection(adpt_Resolution.getPosition(m_Y2B_Param.m_LiveStream_Resolution));  
        				
        			    btn_StartTime.setEnabled(false);
        			    btn_StartTime.setTextSize(18);
        			    // ConvertTime shows the stored GMT time in local time, or as empty text if
        			    // it is empty or does not parse.
        			    btn_StartTime.setText(ConvertTime(m_Y2B_Param.m_BroadCast_SetUpStartTime));
        			    btn_EndTime.setEnabled(false);
        			    btn_EndTime.setTextSize(18);
        			    btn_EndTime.setText(ConvertTime(m_Y2B_Param.m_BroadCast_SetUpEndTime));
        			    txt_Title.setText(m_Y2B_Param.m_BroadCast_Title);
        			    txt_URL.setText(m_Y2B_Param.m_URL);
        			    btn_Light.setBackgroundResource(R.drawable.green);
        				btn_Light.setText(getString(R.string.btnP4_Light_Live));
        				btn_Watch.setEnabled(true);
        				btn_Exec.setEnabled(true);
        				btn_Exec.setText(getString(R.string.btnP4_Stop));
        				change_UI_enable(false);

            		}
            		// A complete broadcast keeps its details on screen with an orange lamp but
            		// unlocks the form so Exec can start a new show.
            		if(m_Y2B_Param.m_isWorking && m_Y2B_Param.m_BroadCast_Status.equals("complete")) 
            		{
            			onLiveShow = false;
        				spn_Privacy.setSelection(adpt_Privacy.getPosition(m_Y2B_Param.m_BroadCast_Privacy));
        				spn_Resolution.setSelection(adpt_Resolution.getPosition(m_Y2B_Param.m_LiveStream_Resolution));   
	        			    btn_StartTime.setEnabled(true);
	        			    btn_StartTime.setTextSize(18);
	        			    btn_StartTime.setText(ConvertTime(m_Y2B_Param.m_BroadCast_SetUpStartTime));
	        			    btn_EndTime.setEnabled(false);
	        			    btn_EndTime.setTextSize(18);
	        			    btn_EndTime.setText(ConvertTime(m_Y2B_Param.m_BroadCast_SetUpEndTime));
	        			    txt_Title.setText(m_Y2B_Param.m_BroadCast_Title);
	        			    txt_URL.setText(m_Y2B_Param.m_URL);
	        			    btn_Light.setBackgroundResource(R.drawable.orange);
	        				btn_Light.setText(getString(R.string.btnP4_Light_Finish));
	        				btn_Watch.setEnabled(true);
	        				btn_Exec.setEnabled(true);
	        				btn_Exec.setText(getString(R.string.btnP4_Exec));		        				
	        				change_UI_enable(true);

            		}
            	} else {
            		// Any other non-FINISH result, such as FAIL, shows the network error dialog.
            		if(m_ExecThread.STATE == ENUM_THREADSTATE.CANCELED) {
            		} else if(m_ExecThread.STATE == ENUM_THREADSTATE.TIMEOUT) {
            			showDialog(1);
            		} else {
            			showDialog(-1);
            		}
            	}
            	// Query ends every start chain and every onResume refresh, so the progress dialog
            	// is dismissed here whatever the result.
            	m_progressDialog_Running.dismiss();
            	break;
        	case YouTube_LiveShow_Prepare:
            	
            	// Prepare has handed m_Y2B_Param to Common; on success the RTMP step follows.
            	if(m_ExecThread.STATE == ENUM_THREADSTATE.FINISH) {
            		Active_Thread(ENUM_THREADTYPE.YouTube_Send_RTMP);
            	} else {
            		if(m_ExecThread.STATE == ENUM_THREADSTATE.CANCELED) {
            		} else if(m_ExecThread.STATE == ENUM_THREADSTATE.TIMEOUT) {
            			showDialog(1);
            		}
            		m_progressDialog_Running.dismiss();
            	}
            	break;
        	case Youtube_LiveShow_Active:
            	if(m_ExecThread.STATE == ENUM_THREADSTATE.FINISH) {
            		// With the broadcast active, Watch opens and a Query then refreshes the screen
            		// from the broadcast's state.
            		btn_Watch.setEnabled(true);
            		Active_Thread(ENUM_THREADTYPE.YouTube_LiveShow_Query);
            	} else {
            		if(m_ExecThread.STATE == ENUM_THREADSTATE.CANCELED) {
            		} else if(m_ExecThread.STATE == ENUM_THREADSTATE.TIMEOUT) {
            			showDialog(1);
            		}
            		m_progressDialog_Running.dismiss();
            	}
            	break;
        	case Youtube_LiveShow_Stop:
        		
            	// A finished stop returns every control to its initial state and clears the picked
            	// time parts; any other result, cancel included, shows the network error dialog.
            	if(m_ExecThread.STATE == ENUM_THREADSTATE.FINISH) {
            		onLiveShow = false;
    				btn_Light.setText(getString(R.string.btnP4_Light_Off));
    				btn_Light.setBackgroundResource(R.drawable.gray);
    				spn_Privacy.setSelection(0);
    				spn_Resolution.setSelection(0);
    				btn_Watch.setEnabled(false);
    				btn_Exec.setText(getString(R.string.btnP4_Exec));
    				change_UI_enable(true);
        			btn_StartTime.setEnabled(true);
                    btn_StartTime.setText(getString(R.string.lblP4_PlzSelectStartTime));
                    btn_EndTime.setEnabled(false);
                    btn_EndTime.setText(getString(R.string.lblP4_PlzSelectEndTime));
                    
                    txt_Title.setText(Dev_Instance.CameraName);
					txt_URL.setText("");
					txt_URL.setHint("N/A");
					
					S_Year = S_Month = S_Day = S_Hr = S_Min = S_Sec = 0;

					E_Year = E_Month = E_Day = E_Hr = E_Min = 0;
					
            	} else {
            		showDialog(-1);
            	}
            	m_progressDialog_Running.dismiss();
            	break;
			}

        }
    };
    
    
    
	private DialogInterface.OnDismissListener mOnDismissListener_Start = new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface dialog) {

		}
	};

	private DialogInterface.OnDismissListener mOnDismissListener_End = new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface dialog) {
		}
	};

	/**
	 * Stores the picked date in the start or end fields, with the month made 1-based, builds the
	 * padded date text and then opens the time dialog.
	 */
	private DatePickerDialog.OnDateSetListener DatePickLstnr=new DatePickerDialog.OnDateSetListener(){

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			
			if(isStartTimePicked){S_Year = year;S_Month = month+1;S_Day = day;}
  	      	else if(isEndTimePicked){E_Year = year;E_Month = month+1;E_Day = day;}
			// Padding example: month index 0 gives "01" and day 7 gives "07".
			Year = year < 10 ? "0"  + year : ""  + year;
			Month = month+1 < 10 ? "0"  +(month+1): ""  +(month+1);
			Day = day < 10 ? "0"  + day: ""  + day;
			showDialog(10);
			
		}
		
	};
	
	/**
	 * Joins the date parts from onDateSet with the picked time; start times end in :00.000 and end
	 * times in :59.999, so an end picked at 18:30 covers up to 18:30:59.999. Picking a start
	 * enables End, and picking an end enables Exec.
	 */
	private TimePickerDialog.OnTimeSetListener TimePickLstnr=new TimePickerDialog.OnTimeSetListener(){

		@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		
			String sztime;
			
			if(isStartTimePicked){
				S_Hr = hourOfDay;S_Min = minute;
				Hour = hourOfDay < 10 ? "0"  + hourOfDay : ""  + hourOfDay;
				Minute = minute < 10 ? "0"  + minute : ""  + minute;
				sztime = Year+ "-" +Month+ "-" +Day+"T"+Hour+":"+Minute+":"+"00"+".000";
				m_szStartTime = sztime;
				btn_StartTime.setText(sztime);
				btn_StartTime.setTextSize(18);
				btn_EndTime.setEnabled(true);
			}
  	      	else if(isEndTimePicked){
  	      		E_Hr = hourOfDay;E_Min = minute;
				Hour = hourOfDay < 10 ? "0"  + hourOfDay : ""  + hourOfDay;
				Minute = minute < 10 ? "0"  + minute : ""  + minute;
				sztime = Year+ "-" +Month+ "-" +Day+"T"+Hour+":"+Minute+":"+"59"+".999";
				m_szEndTime = sztime;
				btn_EndTime.setText(sztime);
				btn_EndTime.setTextSize(18);
				btn_Exec.setEnabled(true);
  	      	}




		}
	};
	
	/**
	 * One-shot worker: its type and state are set and then it is started; run() blocks until
	 * Common reports a final state, then posts the thread itself to CallBack_Handler.
	 */
	private class ProcessThread extends Thread {
		/**
		 * Active_Thread passes CallBack_Handler, the same handler run() sends to; this one only
		 * supplies the Message.
		 */
		Handler mHandler;
		/**
		 * Set to RUNNING before start and overwritten by run() with the result that the handler
		 * reads.
		 */
		ENUM_THREADSTATE STATE;
		ENUM_THREADTYPE TYPE;
		
		ProcessThread(Handler h) {
			mHandler = h;
		}
	
		public void run() {
            Message msg = mHandler.obtainMessage();
            Bundle b = new Bundle();
            
            // Only a RUNNING thread does work; a thread in any other state is posted back
            // unchanged with an empty bundle.
            if(STATE == ENUM_THREADSTATE.RUNNING) {
            	switch(TYPE)
            	{
            	case YouTube_Send_RTMP:
            		// Each case starts its job in Common for the current device and then waits in
            		// Return_OperationResult; the bundle maps the type name to the result name,
            		// but the handler reads the thread object instead.
            		Common.DO_YouTube_SendRTMP(Common.WhichPos_DeviceDetail);
            		STATE = Return_OperationResult(TYPE);
	                b.putString(ENUM_THREADTYPE.YouTube_Send_RTMP.name(), STATE.name());
            		break;
            	case YouTube_LiveShow_Query:
            		Common.DO_Query_YouTube(Common.WhichPos_DeviceDetail);
            		STATE = Return_OperationResult(TYPE);
            		
	                b.putString(ENUM_THREADTYPE.YouTube_LiveShow_Query.name(), STATE.name());
	                break;
            	case YouTube_LiveShow_Prepare:
            		Common.DO_Init_YouTube(Common.WhichPos_DeviceDetail,m_Y2B_Param);
            		STATE = Return_OperationResult(TYPE);
            		
	                b.putString(ENUM_THREADTYPE.YouTube_LiveShow_Prepare.name(), STATE.name());
	                break;
            	case Youtube_LiveShow_Active:
            		Common.DO_Active_YouTube(Common.WhichPos_DeviceDetail);
            		STATE = Return_OperationResult(TYPE);
            		
	                b.putString(ENUM_THREADTYPE.Youtube_LiveShow_Active.name(), STATE.name());
	                break;
            	case Youtube_LiveShow_Stop:
            		Common.DO_Stop_YouTube(Common.WhichPos_DeviceDetail);
            		STATE = Return_OperationResult(TYPE);
            		
	            	b.putString(ENUM_THREADTYPE.Youtube_LiveShow_Stop.name(), STATE.name());
	            	break;
            	}            	
            }
            msg.setData(b);
            // Attaching the thread lets the handler tell which step reported, even after
            // m_ExecThread points to a newer one.
            msg.obj = this;
            CallBack_Handler.sendMessage(msg);
        }
		
		public void SetState(ENUM_THREADSTATE state) {
			STATE = state;
		}
		
		public void SetType(ENUM_THREADTYPE type) {
			TYPE = type;
		}
	}
    
    
	/**
	 * Binds the views, fills the spinners and builds the progress dialog;
	 * Common.WhichPos_DeviceDetail must already index a device in Common's list.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_youtube_liveshow);
		Dev_Instance = Common.Get_DeviceArrayList().get(Common.WhichPos_DeviceDetail);
		btn_StartTime = (Button) findViewById(R.id.btnP4_StartTime);
		btn_StartTime.setOnClickListener(Btnlistener);
        btn_StartTime.setText(getString(R.string.lblP4_PlzSelectStartTime));
        // Both time pickers are hidden and never shown again here, so shows started from this
        // screen use the times Exec computes.
        btn_StartTime.setVisibility(View.GONE);
		btn_EndTime = (Button) findViewById(R.id.btnP4_EndTime);
		btn_EndTime.setOnClickListener(Btnlistener);
        btn_EndTime.setText(getString(R.string.lblP4_PlzSelectEndTime));
        btn_EndTime.setEnabled(false);
        btn_EndTime.setVisibility(View.GONE);
		btn_Light = (Button) findViewById(R.id.btnP4_StatusLight);
		btn_Light.setOnClickListener(Btnlistener);
		btn_Exec = (Button) findViewById(R.id.btnP4_Exec);
        btn_Exec.setOnClickListener(Btnlistener);
		btn_Watch = (Button) findViewById(R.id.btnP4_Watch);
        btn_Watch.setOnClickListener(Btnlistener);
        btn_Watch.setEnabled(false);
        txt_Title = (EditText)findViewById(R.id.txtp4_LiveShowTitle);
        txt_Title.setText(Dev_Instance.CameraName);
        txt_Title.setHint("N/A");	
        txt_URL = (EditText)findViewById(R.id.txtp4_URL);
        txt_URL.setText("");
        txt_URL.setHint("N/A");	
        // TYPE_NULL keeps the soft keyboard from opening, so the URL field only displays what
        // Query returns.
        txt_URL.setInputType(InputType.TYPE_NULL);
        
        adpt_Privacy = new ArrayAdapter<String>(getBaseContext(),
        		android.R.layout.simple_spinner_item);
        adpt_Privacy.setDropDownViewResource(
        		android.R.layout.simple_spinner_dropdown_item);
        
        adpt_Resolution = new ArrayAdapter<String>(getBaseContext(),
        		android.R.layout.simple_spinner_item);
        adpt_Resolution.setDropDownViewResource(
        		android.R.layout.simple_spinner_dropdown_item);
        
        // These strings are sent as privacy and resolution and matched against Query results, so a
        // value spelled differently has no position.
        adpt_Privacy.add("public");
        adpt_Privacy.add("private");
        adpt_Resolution.add("240p");
        adpt_Resolution.add("360p");
        adpt_Resolution.add("480p");
        adpt_Resolution.add("720p");

        spn_Resolution = (Spinner) findViewById(R.id.spnp4_Resolution);
        spn_Resolution.setAdapter(adpt_Resolution);

        // Keeps m_szResolution, and below m_szPrivacy, equal to the visible choice so Exec can
        // copy it.
        spn_Resolution.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
						m_szResolution = adpt_Resolution.getItem(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				});
        
        spn_Privacy = (Spinner) findViewById(R.id.spnp4_Privacy);
        spn_Privacy.setAdapter(adpt_Privacy);

        spn_Privacy.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
						m_szPrivacy = adpt_Privacy.getItem(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				});
        
        Initial_ProgressDialog();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
	
	/**
	 * Maps the live stream status to the lamp color: active is green, inactive red, ready orange,
	 * and anything else gray; the lamp text is left as it is.
	 */
	protected void Light_Checking()
	{
		if(m_Y2B_Param.m_LiveStream_Status.equals("active"))
		{
			btn_Light.setBackgroundResource(R.drawable.green);
		}
		else if(m_Y2B_Param.m_LiveStream_Status.equals("inactive"))
		{
			btn_Light.setBackgroundResource(R.drawable.red);

		}
		else if(m_Y2B_Param.m_LiveStream_Status.equals("ready"))
		{
			btn_Light.setBackgroundResource(R.drawable.orange);

		}
		else 
		{
			btn_Light.setBackgroundResource(R.drawable.gray);

		}
		
		

		
	}
	
	/**
	 * The handler reads TYPE and STATE from the thread that sent the message (msg.obj), not from
	 * the message bundle; m_ExecThread is the newest thread, which a cancel terminates.
	 */
	private void Active_Thread(ENUM_THREADTYPE TYPE) {
		// A new thread for each step, because a Thread object can be started only once.
		m_ExecThread=new ProcessThread(CallBack_Handler);
        m_ExecThread.SetState(ENUM_THREADSTATE.RUNNING);
        m_ExecThread.SetType(TYPE);
        m_ExecThread.start();
	}
	
    /**
     * A spinner dialog that ignores outside touches but can be cancelled with Back; cancelling
     * asks Common to end the newest job's type and shows dialog 5, whose OK closes the activity.
     */
    private void Initial_ProgressDialog() {
    	m_progressDialog_Running = new ProgressDialog(this);
    	m_progressDialog_Running.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	m_progressDialog_Running.setMessage(getString(R.string.lblP4_ProcessingDialog));
    	m_progressDialog_Running.setCanceledOnTouchOutside(false);
    	m_progressDialog_Running.setCancelable(true);
    	m_progressDialog_Running.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Common.DO_Terminate_OnWorking_Job(m_ExecThread.TYPE);
				Log.e("", "XXX STOPPED!! XXX");
				
				showDialog(5);
			}
		});
    }
    
	// Polls the job state once a second; after 180 polls the job is forced to time out
	private ENUM_THREADSTATE Return_OperationResult(ENUM_THREADTYPE TYPE)
	{
		// Counts one-second waits while the job has not reached a final state.
		int Counter = 0;
		
		while (true) 
		{
			try
			{
				switch (Common.Get_ProcessingState(TYPE)) 
				{
				case TIMEOUT:
					return ENUM_THREADSTATE.TIMEOUT;
				case FAIL:
					return ENUM_THREADSTATE.FAIL;
				case FINISH:
					return ENUM_THREADSTATE.FINISH;
				case CANCELED:
					return ENUM_THREADSTATE.CANCELED;
				default:
					// Each non-final poll waits a second; after 180 waits, about three minutes,
					// every further poll asks Common to time the job out, and polling goes on
					// until a final state appears.
					Thread.sleep(1000);
					Counter++;
					if(Counter>180) {
						Common.DO_Terminate_Time_Out(TYPE);
						continue;
					}
				}
			} catch (InterruptedException e) {
				// An interrupt is logged and polling resumes, so interrupting the thread cannot
				// end the wait.
				e.printStackTrace();
			}
		}
		
		
		
	}
    
    
	/**
	 * Builds the dialog for each showDialog id: -1 and 0 are network errors, 1 is a time-out and 5
	 * a user quit (both close the activity on OK), 2 and 3 are value warnings, 4 confirms a stop,
	 * and 9 and 10 are the date and time pickers.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) 
		{
	        case -1:
	        case 0:
	    		dialog = new AlertDialog.Builder(this)
	    	    .setIcon(android.R.drawable.ic_dialog_info)
	    	    .setTitle(getString(R.string.dlgP1_Title_Error))
	    	    .setMessage(getString(R.string.dlgP1_Msg_Net_Error))
	    	    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	    	    		@Override
	    	    		public void onClick(DialogInterface dialog, int which) {
	    	    			dialog.dismiss();
	    	    		}
	    	    	})
	    	    .show();
	    		break;
	        case 1:
	        	dialog = new AlertDialog.Builder(this)
	        	.setIcon(android.R.drawable.ic_dialog_info)
	        	.setTitle(getString(R.string.dlgP1_Title_Error))
	        	.setMessage(getString(R.string.dlgP4_Msg_Time_IS_OVER))
	        	.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	        		@Override
	        		public void onClick(DialogInterface dialog, int which) {
	        			dialog.dismiss();
	        			finish();
	        		}
	            })
	            .show();
	        	break;
	        case 2:
	        	dialog = new AlertDialog.Builder(this)
	        	.setIcon(android.R.drawable.ic_dialog_info)
	    	    .setTitle(getString(R.string.dlgP1_Title_Warm))
	    	    .setMessage(getString(R.string.dlgP1_Msg_Invalid_Value))
	    	    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	    	    		@Override
	    	    		public void onClick(DialogInterface dialog, int which) {
	    	    			dialog.dismiss();
	    	    		}
	    	    	})
	    	    .show();
	        	break;
	        case 3:
	        	dialog = new AlertDialog.Builder(this)
	        	.setIcon(android.R.drawable.ic_dialog_info)
	    	    .setTitle(getString(R.string.dlgP1_Title_Warm))
	    	    .setMessage(getString(R.string.dlgP1_Msg_UnAcceptable_Value))
	    	    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	    	    		@Override
	    	    		public void onClick(DialogInterface dialog, int which) {
	    	    			dialog.dismiss();
	    	    		}
	    	    	})
	    	    .show();
	        	break;
	        case 4:
	    		dialog = new AlertDialog.Builder(this)
	    		.setIcon(android.R.drawable.ic_dialog_info)
	    	    .setTitle(getString(R.string.dlgP1_Title_Info)).setCancelable(false)
	    	    .setMessage(getString(R.string.dlgP4_Msg_IS_TO_Stop_YouTube))
	    	    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	    	    		@Override
	    	    		public void onClick(DialogInterface dialog, int which) {
	    	    			// onLiveShow is cleared when the stop has finished, so until then Exec
	    	    			// still stops the show.
	    	    			m_progressDialog_Running.show();
	    	    			Active_Thread(ENUM_THREADTYPE.Youtube_LiveShow_Stop);
	    	    		}
	    	    	})
	    	    	.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
	        		@Override
	        		public void onClick(DialogInterface dialog, int which) {
	        			dialog.dismiss();
	        			
	        		}
	            })
	    	    .show();
	    		break;
	        case 5:
	    		dialog = new AlertDialog.Builder(this)
	    		.setIcon(android.R.drawable.ic_dialog_info)
	    	    .setTitle(getString(R.string.dlgP1_Title_Info))
	    	    .setMessage(getString(R.string.dlgP4_Msg_User_Quit)).setCancelable(false)
	    	    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	    	    		@Override
	    	    		public void onClick(DialogInterface dialog, int which) {
	    	    			dialog.dismiss();
	    	    			finish();
	    	    		}
	    	    	})
	    	    .show();
	    		break;
		
	        case 9:
	        // The flags decide whether the picker opens on the start or the end fields.
	        if(isStartTimePicked)
	        	m_DatePickDlg = new DatePickerDialog(this, DatePickLstnr,S_Year,S_Month,S_Day);
	        if(isEndTimePicked)
	        	m_DatePickDlg = new DatePickerDialog(this, DatePickLstnr,E_Year,E_Month,E_Day);
	        dialog = m_DatePickDlg;

	        break;
	        case 10:
	        if(isStartTimePicked)
	        	m_TimePickDlg = new TimePickerDialog(this, TimePickLstnr,S_Hr,S_Min,true);
	        if(isEndTimePicked)
	        	m_TimePickDlg = new TimePickerDialog(this, TimePickLstnr,E_Hr,E_Min,true);
	        dialog = m_TimePickDlg;

	        break;
	        
		}
		
		return dialog;
	}
	
	
	
	
	@Override
	public void onResume() {
	    // Refreshes from YouTube each time the screen returns to the foreground, but only for a
	    // device with a non-empty PushRTMP; otherwise the form keeps its onCreate state.
	    super.onResume();
	    Log.d(TAG, "onResume");
	    if(!Dev_Instance.PushRTMP.isEmpty() )
	    {	m_progressDialog_Running.show();
			Active_Thread(ENUM_THREADTYPE.YouTube_LiveShow_Query);
	    }
	}
	

	// Converts a GMT time string to the default time zone
	private String ConvertTime(String sz_Time) {

		// Empty input returns empty text without parsing.
		if(sz_Time.isEmpty())
		{	return "";
		}
		else
		{
			SimpleDateFormat fm1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
			fm1.setTimeZone(TimeZone.getTimeZone("GMT"));
			SimpleDateFormat fm2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
			fm2.setTimeZone(TimeZone.getDefault());
			
			
        	Date dt2;
			try {
				dt2 = fm1.parse(sz_Time);
				// Example: "…T07:05:00.000" in GMT becomes "…T09:05:00.000" on a device at GMT+2.
				return fm2.format(dt2);
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
			 // Text that does not match the pattern also yields empty text.
			 return "";
		}
	}
	
	/**
	 * Locks or unlocks the title and both spinners together; runOnUiThread runs the change at once
	 * when already on the main thread, as it is when called from CallBack_Handler.
	 */
	private void change_UI_enable(final boolean _enable)
	{
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				txt_Title.setEnabled(_enable);
				spn_Privacy.setEnabled(_enable);
				spn_Resolution.setEnabled(_enable);

			}
		});

	}
	
}
