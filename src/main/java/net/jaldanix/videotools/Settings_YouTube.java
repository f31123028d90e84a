/*
 * Lists the cameras known to Common, one row per device with its name and IP, and either opens the
 * YouTube live-show screen for a row or first runs a Google sign-in in a WebView dialog. Each
 * resume shows a blocking spinner and starts a ProcessThread that asks the SDK to query cameras,
 * then polls the SDK state once a second until it ends. The thread posts itself to
 * CallBack_Handler, which reads its TYPE and STATE on the main thread and either rebuilds mData
 * and redraws the list or shows an error dialog. mData is shared by FilterData, the adapter and
 * the handler, and iCODE carries the sign-in code from the WebView client to TokenGet.
 */
package net.jaldanix.videotools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.jaldanix.SDK.CameraNode_Info;
import net.jaldanix.SDK.ProcessingThread.ENUM_THREADSTATE;
import net.jaldanix.SDK.ProcessingThread.ENUM_THREADTYPE;

public class Settings_YouTube   extends Activity{

	private ListView deviceListView;
	/**
	 * One map per device with keys "Title" and "Desc"; the handler replaces it whole, and the
	 * adapter reads this field directly, so the row count follows the latest list.
	 */
	private List<Map<String, Object>> mData;

	public CameraList lstAdapter_Cameras; 
	public ProgressDialog m_progressDialog_Running;
	public boolean isYouTubeManage_Pressed = false;
	Dialog auth_dialog = null ;
	
	/**
	 * Text after "code=" in the sign-in page title; written by the WebView client and read by
	 * TokenGet.
	 */
	public String iCODE = "";
	public ProcessThread m_ExecThread = null;
	/**
	 * Set by the worker thread to the job type name and used as the result bundle key.
	 */
	private String CB_TAG = "";

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_youtube);

		// Must run before the adapter is attached, because getCount reads mData.
		mData = FilterData();
		lstAdapter_Cameras = new CameraList(this);

		deviceListView = (ListView) findViewById(R.id.list_device);
		deviceListView.setAdapter(lstAdapter_Cameras);

		// onCreate always runs before onResume, so the dialog exists when onResume shows it.
		Initial_ProgressDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to this screen re-queries the cameras behind a spinner that only code can
		// dismiss.
		m_progressDialog_Running.show();
		Active_Thread(ENUM_THREADTYPE.QueryCamera);
	}

	@Override
	protected void onDestroy() {
		// The handler skips the late result of a thread that outlives the screen
		m_progressDialog_Running.dismiss();
		super.onDestroy();
	}

	public class CameraList extends BaseAdapter implements ListAdapter {

		private ArrayList<String> list = new ArrayList<String>();
		private LayoutInflater mInflater;
		
		public CameraList(Context context){
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder iViewHolder;

			// A new row inflates its views once and keeps them in a ViewHolder tag; a recycled row
			// reuses them.
			if(convertView == null ){
				iViewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_youtube_live, null);
				iViewHolder.lbl_Title = (TextView)convertView.findViewById(R.id.camera_name);
				iViewHolder.lbl_Info = (TextView)convertView.findViewById(R.id.camera_ip);
				iViewHolder.btn_LiveShow = (Button)convertView.findViewById(R.id.btn_youtube_live);
				convertView.setTag(iViewHolder);
			}else{
				iViewHolder = (ViewHolder)convertView.getTag();
			}
			
			iViewHolder.lbl_Title.setText((String) mData.get(position).get("Title"));
			iViewHolder.lbl_Title.setTextSize(20);
			iViewHolder.lbl_Info.setText((String) mData.get(position).get("Desc"));
			iViewHolder.lbl_Info.setTextSize(18);
			
			// The listener is set on every bind so the captured position matches the row now
			// shown: a row view recycled from position 0 to position 5 gets a listener that uses
			// 5.
			iViewHolder.btn_LiveShow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isYouTubeManage_Pressed = false;
					// Records the chosen row in shared Common state before either path runs.
					Common.WhichPos_DeviceDetail = position;
					if(Common.Is_Authorized()){
						Intent intent = new Intent(Settings_YouTube.this,Activity_YouTube_Liveshow.class);
						startActivity(intent);
					}else {
						Web_Authorization();
					}
				}
			});

			return convertView;
		}		
	}
	
	public final class ViewHolder{
		public ImageView Icon;
		public TextView lbl_Title;
		public TextView lbl_Info;
		public Button btn_UPnP;
		public Button btn_QryRecord;
		public Button btn_Talk;
		public Button btn_LiveShow;
	}
	
	/**
	 * Builds the rows from Common's device list: each CameraNode_Info gives CameraName as "Title"
	 * and CameraIP as "Desc", in list order.
	 */
	private List<Map<String, Object>> FilterData(){  
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		Map<String, Object> map;
		ArrayList<CameraNode_Info> info = Common.Get_DeviceArrayList();
		
        for(int i=0;i<Common.Get_DeviceAmount();i++){
        	if(i < Common.Get_DeviceAmount()){
        		map = new HashMap<String, Object>();  
                map.put("Title", info.get(i).CameraName);  
                map.put("Desc", info.get(i).CameraIP);                 
        	}else {
        		map = new HashMap<String, Object>();  
                map.put("Title", "N/A");  
                map.put("Desc", "");                 
        	}
    		list.add(map);
        }
        return list;  
    } 
	
	/**
	 * Opens a dialog with a JavaScript-enabled WebView on the OAuth URL from Common; the sign-in
	 * result is read from page titles, not from the URL.
	 */
	private void Web_Authorization(){
		auth_dialog = new Dialog(Settings_YouTube.this);
		auth_dialog.setContentView(R.layout.object_webview_dialog);
		WebView web = (WebView)auth_dialog.findViewById(R.id.webview);
		web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl(Common.Get_OAUTH_URL());
		web.setWebViewClient(new WebViewClient() {
			String authCode;            
			boolean authComplete = false;
			Intent resultIntent = new Intent();

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// The authorization page reports the code in its title
				if (view.getTitle() != null && view.getTitle().contains("code=")) {
					Log.e("", "Authorization page finished");
					if (view.getTitle().contains("code=")) {
						// For a title "Success code=abc" the split gives ["Success ", "abc"], so
						// iCODE becomes "abc"; if "code=" appears twice, only the text between the
						// first and second is kept.
						String[] parts = view.getTitle().split("code=");
						iCODE = parts[1];    
						// Hands the code to a background task, which saves it and opens the
						// live-show screen.
						new TokenGet().execute();
					}
					auth_dialog.dismiss();
				}
			}
		});

		auth_dialog.show();            
		auth_dialog.setTitle("Google Account Authorize !!");            
		auth_dialog.setCancelable(true);
	}   

	/**
	 * onPreExecute runs on the main thread and shows a "Contacting Google" dialog; doInBackground
	 * then saves iCODE through Common and starts the live-show activity.
	 */
	private class TokenGet extends AsyncTask {

		String Code;
		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			pDialog = new ProgressDialog(Settings_YouTube.this);
			pDialog.setMessage("Contacting Google ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		protected void onPostExecute() {
		}
		@Override
		protected Object doInBackground(Object... params) {
			Common.SAVECODE(iCODE);		
			auth_dialog.dismiss();	
			pDialog.dismiss();
			Intent intent = new Intent(Settings_YouTube.this,Activity_YouTube_Liveshow.class);
			startActivity(intent);
			return null;
		}
	}

	/**
	 * The spinner cannot be closed by the back key or an outside touch, so only the handler or
	 * onDestroy dismisses it.
	 */
	private void Initial_ProgressDialog(){
		m_progressDialog_Running = new ProgressDialog(Settings_YouTube.this);
		m_progressDialog_Running.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_progressDialog_Running.setMessage(getString(R.string.lblP2_ProcessingDialog));
		m_progressDialog_Running.setCanceledOnTouchOutside(false);
		m_progressDialog_Running.setCancelable(false);
		m_progressDialog_Running.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {}
		});
	}

	private void Active_Thread(ENUM_THREADTYPE TYPE){
		// Each call starts a new thread and replaces m_ExecThread. The handler consults the thread
		// that sent each message.
		m_ExecThread = new ProcessThread(CallBack_Handler);
		// run() does its work only when STATE is RUNNING, so the state must be set before start();
		// otherwise the thread posts an empty bundle.
		m_ExecThread.SetState(ENUM_THREADSTATE.RUNNING);
		m_ExecThread.SetType(TYPE);
		m_ExecThread.start();
	}

	/**
	 * Runs on the main thread. It takes the outcome from the TYPE and STATE fields of the thread
	 * that sent the message, not from the message bundle.
	 */
	final Handler CallBack_Handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			if(isDestroyed())
				return;
			// The thread that sent this message, which a later Active_Thread may have replaced
			ProcessThread m_ExecThread = (ProcessThread) msg.obj;
			switch(m_ExecThread.TYPE){
			case QueryCamera:
				// FAIL, TIMEOUT and CANCELED, and any other state that is not FINISH, show the
				// error dialog and drop the spinner.
				if(m_ExecThread.STATE != ENUM_THREADSTATE.FINISH){
					showDialog(ID_ACTION_FAIL);
					m_progressDialog_Running.dismiss();
				}
				else{
					mData = FilterData();
					// Re-setting the adapter makes the list redraw with the new mData and its new
					// count.
					deviceListView.setAdapter(lstAdapter_Cameras);
					if(m_progressDialog_Running.isShowing())
						m_progressDialog_Running.dismiss();
				}	
				break;
			default:
				break;
			}
		}
	};

	@SuppressWarnings("null")
	private ENUM_THREADSTATE Return_OperationResult(ENUM_THREADTYPE TYPE){	
		ENUM_THREADSTATE temp = null;
		int Counter = 0;
		while(true){
			try {
				switch(Common.Get_ProcessingState(TYPE)){
				case FAIL:temp = ENUM_THREADSTATE.FAIL;break;
				case TIMEOUT:
					temp = ENUM_THREADSTATE.TIMEOUT;
					break;
				case FINISH:temp = ENUM_THREADSTATE.FINISH;break;
				case CANCELED:temp = ENUM_THREADSTATE.CANCELED;break;
				default:
					// Poll once a second; after 60 polls ask the SDK to terminate the job
					Thread.sleep(1000);
					Counter ++;
					if(Counter > 60) {
						Common.DO_Terminate_OnWorking_Job(TYPE);
					}
					continue;
				}

				// The breaks in the cases only leave the switch; this one leaves the loop once a
				// final state has been seen.
				break;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return temp;
	}

	/**
	 * Worker thread for one job: SetState and SetType must be called before start(), and the
	 * finished thread itself is the message the handler inspects.
	 */
	private class ProcessThread extends Thread{
		//Local Data Types
		Handler mHandler;
		ENUM_THREADSTATE STATE;
		ENUM_THREADTYPE TYPE;

		//Local Methods
		public void SetState(ENUM_THREADSTATE state){STATE = state;} //Initial Parameter Passer
		public void SetType(ENUM_THREADTYPE type){TYPE = type;} //Initial Parameter Passer
		
		//Functional Methods
		ProcessThread(Handler handler) {mHandler = handler;} 
		public void run(){
			Message msg = mHandler.obtainMessage();
			Bundle b = new Bundle();
			if(STATE == ENUM_THREADSTATE.RUNNING){
				// The job name is the bundle key and the final state name is its value, for
				// example "QueryCamera" mapped to "FINISH".
				CB_TAG = TYPE.name();
				switch(TYPE){
				case QueryCamera:
					Common.DO_QueryCamera();
					STATE = Return_OperationResult(TYPE);
					b.putString(CB_TAG,STATE.name());
					break;
				default:
					break;
				}
			}
			msg.setData(b);
			// Carries this thread, so the handler reads this job's fields even after Active_Thread
			// has replaced m_ExecThread.
			msg.obj = this;
			CallBack_Handler.sendMessage(msg);
		}
	}

	/**
	 * Dialog id passed to showDialog when a camera query ends in any state other than FINISH.
	 */
	private final static int ID_ACTION_FAIL = -2;
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog=null;
		switch(id){
		case ID_ACTION_FAIL:
			dialog = new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher)
					.setTitle(R.string.dlgP1_Title_Error)
					.setMessage(getString(R.string.dlgP1_Msg_Operation_Fail))
					.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener(){public void onClick(DialogInterface dialog, int which){dialog.dismiss();}}).show();
			break;

		}
		return dialog;

	}
}
