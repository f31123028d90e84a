/*
 * Shows the server's camera list and offers a relink action, sharing all device state through
 * Common.m_pSDK. On each resume the relink panel is shown or hidden, then a worker thread
 * initializes and logs in the SDK if needed, registers this activity as its callback, waits out
 * any camera search, loads the camera limit and storage status, and requests the device list.
 * OnGetDeviceList pads that list and signals handler, which copies it into the adapter's list on
 * the main thread and hides the spinner. Relink runs in a ProcessThread; on success it chains a
 * QueryCamera run, and CallBack_Handler reports each result.
 */
package net.jaldanix.videotools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;

import net.jaldanix.SDK.CallBackFun;
import net.jaldanix.SDK.CameraDetailInfo;
import net.jaldanix.SDK.CameraNode_Info;
import net.jaldanix.SDK.ProcessingThread.ENUM_THREADSTATE;
import net.jaldanix.SDK.ProcessingThread.ENUM_THREADTYPE;
import net.jaldanix.SDK.RecordPathDetailInfo;
import net.jaldanix.SDK.SDKInterface;

public class SettingsDevices extends Activity implements CallBackFun {

	/**
	 * Set in onCreate to the most recently created instance and never cleared in this class.
	 */
	public static Activity act_SettingsDevice = null;
	private Context m_context = null;

	private Tracker m_tracker = null; // google analytic
	private double m_dSampleRate = 100.0; // google analytic
	/**
	 * Count of real devices before padding, set in OnGetDeviceList; it stays 0 until the first
	 * list arrives and is sent to the search screen as "VedioNumber".
	 */
	private int camera_number;
	private ListView camera_ListView;
	private Camera_Adapter camera_Adapter;
	/** The rows the list shows: a copy of the SDK's device list, taken on the main thread. */
	private ArrayList<CameraDetailInfo> m_CameraList = new ArrayList<CameraDetailInfo>();
	private Thread LoadDevive_thread;
	private ImageButton btn_search;
	private Button btn_relink;
	private LinearLayout layout_relink;
	private TextView txt_relink_describe;
	private ProgressDialog m_progressDialogLoading;

	/**
	 * Handed to the SDK through SetCallBack on every refresh, so OnGetDeviceList is called on this
	 * activity.
	 */
	private CallBackFun callBackFun = this;

	/**
	 * Holds only the latest run; CallBack_Handler reads this field's TYPE and STATE, so starting a
	 * new run changes what the handler sees.
	 */
	public ProcessThread m_ExecThread = null; // 執行緒
	private String CB_TAG = "";

	/**
	 * Ignores the message contents: each message replaces the rows with the SDK's current list, so
	 * the adapter's backing list only changes on this handler's thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			m_CameraList.clear();
			m_CameraList.addAll(Common.m_pSDK.m_DeviceDetailArray);
			camera_Adapter.notifyDataSetChanged();

			if (m_progressDialogLoading.isShowing()) {
				m_progressDialogLoading.dismiss();
			}
		}

	};

	/**
	 * Consumes only ACTION_DOWN, turning it into a click; every other action returns false and is
	 * left to the view's own handling.
	 */
	private View.OnTouchListener touchViewListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			boolean bResult = false;

			// The holder is used only for logging; a view without a holder tag gives null and is
			// still handled.
			Camera_Adapter.cameraHolder holder = (Camera_Adapter.cameraHolder) v.getTag();
			if (holder != null) {
				Log.d("SettingDevice", "OnTouch, camera position = " + holder.listposition);
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.performClick();
				bResult = true;
				Log.d("SettingDevice", "OnTouch, view = " + v);

				break;
			}

			return bResult;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_settings_devices);

		m_context = this;
		EasyTracker.getInstance().setContext(m_context);
		m_tracker = EasyTracker.getTracker();
		m_tracker.setSampleRate(m_dSampleRate);

		// A utm_source parameter sets the campaign to the URI path; only without it is the
		// referrer parameter used.
		Uri uri = getIntent().getData();
		if (uri != null) {
			String source = uri.getQueryParameter("utm_source");
			if (source != null) {
				EasyTracker.getTracker().setCampaign(uri.getPath());
			} else {
				String referrer = uri.getQueryParameter("referrer");
				if (referrer != null) {
					EasyTracker.getTracker().setReferrer(referrer);
				}
			}
		}

		act_SettingsDevice = this;

		camera_ListView = (ListView) findViewById(R.id.list_device);
		camera_ListView.setOnTouchListener(touchViewListener);

		btn_search = (ImageButton) findViewById(R.id.butSearch);
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingsDevices.this, CameraListActivity.class);
				// Sends 0 if the list has not loaded yet.
				intent.putExtra("VedioNumber", camera_number);
				startActivity(intent);
			}
		});

		m_progressDialogLoading = new ProgressDialog(this);
		m_progressDialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_progressDialogLoading.setMessage(getString(R.string.lblLoading) + "...");
		m_progressDialogLoading.setCanceledOnTouchOutside(false);

		btn_relink = (Button) findViewById(R.id.btn_relink);
		btn_relink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This spinner is dismissed by CallBack_Handler on failure or after the chained
				// QueryCamera result.
				m_progressDialogLoading.show();
				Active_Thread(ENUM_THREADTYPE.Relink);
			}
		});
		
		layout_relink = (LinearLayout)findViewById(R.id.layout_relink);
		txt_relink_describe = (TextView)findViewById(R.id.txt_describe_relink);
	}

	/**
	 * Shows the spinner, then runs SDK loading off the main thread; the spinner is hidden only by
	 * handler, after OnGetDeviceList.
	 */
	private void refreshCameraList() {
		if (!m_progressDialogLoading.isShowing()) {
			m_progressDialogLoading.show();
		}

		LoadDevive_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Initialization and login happen only while the SDK reports it is not
				// initialized.
				if (!SDKInterface.isInit) {
					Common.m_pSDK.InitSDK();
					Common.m_pSDK.LoginViaIP(Common.m_pSDK.m_szServerIP, Common.m_pSDK.m_nServerPort,
							Common.m_pSDK.m_szUserID, Common.m_pSDK.m_szUserPwd);
				}
				Common.m_pSDK.SetCallBack(callBackFun);

				// The adapter is built once, on the UI thread, over m_CameraList. Later refreshes
				// copy the SDK's list into it and notify it.
				if (camera_Adapter == null) {

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							camera_Adapter = new Camera_Adapter(SettingsDevices.this, R.layout.item_camera,
									m_CameraList, touchViewListener);
							camera_ListView.setAdapter(camera_Adapter);
						}

					});

				}

				// Polls once per second while a camera search is flagged; there is no timeout, so
				// a flag that stays set blocks the device list.
				while (true) {
					if (!Common.m_pSDK.interrupt_searchcamera) {
						break;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// 初次進入程式前取得CPU支援的Camera最大數
				if (Common.m_pSDK.m_nDeviceSupport == 0) {
					// Runs only while the limit is still 0. For "<MaxVideo>16</MaxVideo>" the text
					// between the tags gives 16; a missing closing tag makes end_position -1 and
					// falls back to 4, and non-numeric text makes Integer.valueOf throw.
					String maxvideo_data = Common.m_pSDK.LoadMaxCount();
					if (maxvideo_data.equals("")) {
						Common.m_pSDK.m_nDeviceSupport = 4;
					} else {
						int start_position = maxvideo_data.indexOf("<MaxVideo>") + "<MaxVideo>".length();
						int end_position = maxvideo_data.indexOf("</MaxVideo>");

						if (start_position < end_position) {
							Common.m_pSDK.m_nDeviceSupport = Integer.valueOf(maxvideo_data.substring(
									start_position, end_position));
						} else {
							Common.m_pSDK.m_nDeviceSupport = 4;
						}

					}
				}
				// check storage space
				Common.m_pSDK.m_RecordPathList.clear();
				// The list is cleared first so LoadRecordPath's entries do not pile up across
				// refreshes.
				Common.m_pSDK.LoadRecordPath();
				int min = 0;
				// Picks the record path with the smallest numeric OID; with none, storage counts as
				// unreachable. A non-numeric OID makes Integer.valueOf throw.
				for (int i = 1; i < Common.m_pSDK.m_RecordPathList.size(); i++) {
					// With OIDs "3", "1", "2", min moves to index 1 and stays there.
					RecordPathDetailInfo record1 = Common.m_pSDK.m_RecordPathList.get(min);
					RecordPathDetailInfo record2 = Common.m_pSDK.m_RecordPathList.get(i);
					if (Integer.valueOf(record2.OID) < Integer.valueOf(record1.OID)) {
						min = i;
					}
				}
				RecordPathDetailInfo Path = Common.m_pSDK.m_RecordPathList.isEmpty() ? null : Common.m_pSDK.m_RecordPathList.get(min);
				String availabelspace = Path == null ? "" : Common.m_pSDK.AvailableFreeSpace(Path.RecordPath);
				// Storage counts as reachable when both tags are found; the free-space value
				// between them is not read.
				int start_index = availabelspace.indexOf("<AvailableFreeSpace>");
				int end_index = availabelspace.indexOf("</AvailableFreeSpace>");
				if(start_index!= -1 && end_index != -1){
					//儲存裝置可以存取
					Common.storage_available = true;
				}else{
					//儲存裝置無法存取
					Common.storage_available = false;
				}		
				
				// The result comes back through OnGetDeviceList, not as a return value.
				Common.m_pSDK.LoadDeviceList();
			}
		});

		// The SDK's list is cleared on the UI thread before the worker starts; the ListView keeps
		// its copy until OnGetDeviceList's message refreshes it.
		Common.m_pSDK.m_DeviceDetailArray.clear();
		LoadDevive_thread.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The panel is updated before the list reload starts.
		check_Relink();
		refreshCameraList();
	}

	/**
	 * The panel shows only when Common.used_streaming is set; the web link is added only when the
	 * first node has a non-empty HLS value.
	 */
	private void check_Relink() {
		if(Common.used_streaming){
			layout_relink.setVisibility(View.VISIBLE);
			txt_relink_describe.setText(getString(R.string.lbl_describe_relink));
			ArrayList<CameraNode_Info> node_Infos = Common.m_pSDK.Get_DeviceArrayList();
			if(node_Infos.size() != 0 && !node_Infos.get(0).HLS.equalsIgnoreCase("")){
				String webClientURL = "http://" + Common.m_pSDK.m_szServerIP + ":8888";
				String txt_describe_streaming = getString(R.string.lbl_describe_relink) + " " + getString(R.string.lbl_describe_relink2) + " "
						+ String.format("<a href=\"%s\">%s</a> ", webClientURL, webClientURL);
				txt_relink_describe.setText(Html.fromHtml(txt_describe_streaming));
				txt_relink_describe.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}else{
			layout_relink.setVisibility(View.GONE);
		}
	}

	@Override
	public void OnGetDeviceList() {
		// Example: 2 devices with a limit of 4 gives camera_number 2 and two blank
		// CameraDetailInfo rows appended.
		camera_number = Common.m_pSDK.m_DeviceDetailArray.size();
		while (Common.m_pSDK.m_DeviceDetailArray.size() < Common.m_pSDK.m_nDeviceSupport) {
			Common.m_pSDK.m_DeviceDetailArray.add(new CameraDetailInfo());
		}

		for (int i = 0; i < Common.m_pSDK.m_DeviceDetailArray.size(); i++) {
			CameraDetailInfo camera = Common.m_pSDK.m_DeviceDetailArray.get(i);
			String streamxml = camera.StreamXML;

			Log.d("SettingsDevices", "Camera.StreamXML = " + streamxml);
		}

		// The copy into m_CameraList and the spinner dismissal happen in handler rather than here.
		handler.sendEmptyMessage(1);
	}

	@Override
	public void OnGetIOList() {
	}

	@Override
	public void OnFocesPlayView(CameraDetailInfo pDevice) {

	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this); // google analytic
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this); // google analytic
	}

	// 事件執行緒
	private class ProcessThread extends Thread {
		/**
		 * Set to RUNNING before start, then replaced by the polled outcome that CallBack_Handler
		 * tests.
		 */
		ENUM_THREADSTATE STATE;
		ENUM_THREADTYPE TYPE;
		Handler mHandler;

		ProcessThread(Handler h) {
			mHandler = h;
		}

		public void SetState(ENUM_THREADSTATE state) {
			STATE = state;
		}

		public void SetType(ENUM_THREADTYPE type) {
			TYPE = type;
		}

		/**
		 * A message is sent even when STATE is not RUNNING, with an empty bundle.
		 */
		public void run() {
			Message msg = mHandler.obtainMessage();
			Bundle b = new Bundle();

			if (STATE == ENUM_THREADSTATE.RUNNING) {
				// The operation name becomes the bundle key and the final state its value.
				CB_TAG = TYPE.name();
				switch (TYPE) {
				case QueryCamera:
					Common.DO_QueryCamera();
					STATE = Return_OperationResult(TYPE);
					b.putString(CB_TAG, STATE.name());
					break;
				case Relink:
					Common.DO_Relink();
					STATE = Return_OperationResult(TYPE);
					b.putString(CB_TAG, STATE.name());
					break;
				}
			}
			msg.setData(b);
			// Sent through CallBack_Handler, which is the same handler mHandler holds when the
			// thread comes from Active_Thread.
			CallBack_Handler.sendMessage(msg);
		}
	}

	// 綁定執行緒與Handler
	final Handler CallBack_Handler = new Handler() {

		// A successful Relink starts QueryCamera with the spinner still up; a successful
		// QueryCamera refreshes the panel and shows the success notice. Any other outcome, such as
		// FAIL, CANCELED or TIMEOUT, shows dialog -2.
		public void handleMessage(Message msg) {
			switch (m_ExecThread.TYPE) {
			case QueryCamera:
				if (m_ExecThread.STATE == ENUM_THREADSTATE.FINISH) {
					check_Relink();
					m_progressDialogLoading.dismiss();
					new AlertDialog.Builder(SettingsDevices.this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(R.string.cInformation)
					.setMessage(R.string.lblRelinkSuccess)
					.setPositiveButton(android.R.string.ok, null)
					.show();
				} else {
					showDialog(-2);
					m_progressDialogLoading.dismiss();
				}
				break;
			case Relink:
				if (m_ExecThread.STATE == ENUM_THREADSTATE.FINISH) {
					Active_Thread(ENUM_THREADTYPE.QueryCamera);
				} else {
					showDialog(-2);
					m_progressDialogLoading.dismiss();
				}
				break;
			}

		}
	};

	// 開啟執行緒
	private void Active_Thread(ENUM_THREADTYPE TYPE) {
		// A new thread is created per call; an earlier run is not stopped and is no longer the one
		// CallBack_Handler inspects.
		m_ExecThread = new ProcessThread(CallBack_Handler);
		m_ExecThread.SetState(ENUM_THREADSTATE.RUNNING);
		m_ExecThread.SetType(TYPE);
		m_ExecThread.start();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id -2 builds a dialog, and show() both displays it and returns it; any other id
		// returns null.
		Dialog mDialog = null;
		AlertDialog.Builder mDialogBuilder = null;

		switch (id) {
		case -2:
			mDialogBuilder = new AlertDialog.Builder(SettingsDevices.this)
					.setIcon(R.drawable.ic_launcher)
					.setTitle(R.string.dlgP1_Title_Error)
					.setMessage(getString(R.string.dlgP1_Msg_Operation_Fail))
					.setNeutralButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			break;
		}

		if (mDialogBuilder != null) {
			mDialog = mDialogBuilder.show();
		}

		return mDialog;
	}

	// 每秒回傳執行狀況，超過一分鐘仍未完成以說明失敗，並執行中斷機制
	private ENUM_THREADSTATE Return_OperationResult(ENUM_THREADTYPE TYPE) {
		// Polls the SDK's state for TYPE once per second and returns only on CANCELED, FAIL,
		// FINISH or TIMEOUT; nothing else ends the loop.
		int Counter = 0;

		while (true) {
			try {
				switch (Common.Get_ProcessingState(TYPE)) {
				case CANCELED:
					return ENUM_THREADSTATE.CANCELED;
				case FAIL:
					return ENUM_THREADSTATE.FAIL;
				case FINISH:
					return ENUM_THREADSTATE.FINISH;
				case TIMEOUT:
					return ENUM_THREADSTATE.TIMEOUT;
				default:
					Thread.sleep(1000);

					Counter++;
					// True from the 61st poll onward, so the terminate request repeats every
					// second until a final state appears.
					if (Counter > 60) {
						Common.DO_Terminate_OnWorking_Job(TYPE);
					}
					break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
