/*
 * Shows the app's main menu as a list whose tap position picks the screen to open, records
 * analytics for the session, and, when Common holds an SDK instance, logs in on a background
 * thread. ProcessThread calls Do_Login, then polls Common.Get_ProcessingState once a second until
 * the login settles, then posts a message to CallBack_Handler. On the UI thread, the handler
 * appends a seventh entry if the SDK reports a successful login and dismisses the loading spinner.
 * Without an SDK instance the activity hands off to MainActivity and finishes; the back key tears
 * down the SDK and kills the process.
 */
package net.jaldanix.videotools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;

import net.jaldanix.SDK.ProcessingThread.ENUM_THREADSTATE;
import net.jaldanix.SDK.ProcessingThread.ENUM_THREADTYPE;
import net.jaldanix.SDK.SDKInterface.ENUM_EXECSTATUS;
import net.jaldanix.SDK.SDKInterface.ENUM_LOGINSTATUS;
import net.jaldanix.elookplayer.PlayerActivity;

public class MenuList extends Activity {

	private String tag = "MenuList";
	private Context m_context = null;
	private Tracker m_tracker = null;
	/**
	 * At 100 the tracker samples every session.
	 */
	private double m_dSampleRate = 100;		// % , 0.0 ~100.0
	private ListView listView;
	/**
	 * Entry order must match the case numbers in onItemClick; the login handler appends a seventh
	 * entry at index 6.
	 */
	private ArrayList<String> menuItems;
	private ArrayAdapter<String> listAdapter;
	private ImageButton m_btnAbout;
	/**
	 * Made non-cancelable so the user cannot dismiss it; only the login handler does.
	 */
	private ProgressDialog m_progressDialogLoading ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android rejects the request.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_menu_list);
		m_context = this;
		// The context is set before getTracker so the tracker is built for this activity.
		EasyTracker.getInstance().setContext(m_context);
		m_tracker = EasyTracker.getTracker();
		m_tracker.setSampleRate(m_dSampleRate);

		Intent launchIntent = getIntent();
		Uri uri = launchIntent.getData();
		// utm_source wins: a URI with both parameters sets only the campaign (its path), and
		// referrer is used only when utm_source is absent.
		if ((uri != null) && (uri.getQueryParameter("utm_source") != null)) {
			EasyTracker.getTracker().setCampaign(uri.getPath());
		}
		else if ((uri != null) && (uri.getQueryParameter("referrer") != null)) {
			EasyTracker.getTracker().setReferrer(uri.getQueryParameter("referrer"));
		}

		listView = (ListView) findViewById(R.id.list_menu);

		menuItems = new ArrayList<String>();

		menuItems.add(getString(R.string.menu_UserSettings));
		menuItems.add(getString(R.string.menu_HermesDDS));
		menuItems.add(getString(R.string.menu_Device));
		menuItems.add(getString(R.string.menu_RecordPath));
		menuItems.add(getString(R.string.menu_Video));
        menuItems.add(getString(R.string.menu_VideoPlayback));

		listAdapter = new ArrayAdapter<String>(this, R.layout.simple_list_item, menuItems);
		listView.setAdapter(listAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes menuItems, so case 6 can only be tapped after the login handler
				// has appended its entry.
				switch(position)
				{
					case 0:
						Intent intentSettingsUser = new Intent(MenuList.this, SettingsUser.class);
						startActivity(intentSettingsUser);
						break;

					case 1:
						Intent intentSettingsHermesDDS = new Intent(MenuList.this, SettingsHermesDDS.class);
						startActivity(intentSettingsHermesDDS);
						break;

					case 2:
						Intent intentSettingsDevices = new Intent(MenuList.this, SettingsDevices.class);
						startActivity(intentSettingsDevices);
						break;

					case 3:
						Intent intentRecordPath = new Intent(MenuList.this, RecordPath.class);
						startActivity(intentRecordPath);
						break;

					case 4:
						Intent intentViewer = new Intent(MenuList.this, viewer.class);
						startActivity(intentViewer);
						break;

                    case 5:
                        Intent intentPlayback = new Intent(MenuList.this, PlayerActivity.class);
                        intentPlayback.putExtra("OID", 888);
                        startActivity(intentPlayback);
                        break;

					case 6:
						Intent intentLive = new Intent(MenuList.this, Settings_YouTube.class);
						startActivity(intentLive);
						break;
				}
			}
		});

		m_btnAbout = (ImageButton) findViewById(R.id.btn_about);
		m_btnAbout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				AlertDialog.Builder AboutDialog = new AlertDialog.Builder(MenuList.this);
				AboutDialog.setIcon(R.drawable.ic_launcher);
				AboutDialog.setTitle(getString(R.string.app_name));
				AboutDialog.setMessage(getString(R.string.app_name)+" "+Common.m_strProductVer+"\n\n"+
						getString(R.string.lblCopyRights));
		    	// A null listener means the button just closes the dialog.
		    	AboutDialog.setNeutralButton(R.string.cOK, null);
		    	AboutDialog.show();
			}
		});

		m_progressDialogLoading = new ProgressDialog(this);
		m_progressDialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_progressDialogLoading.setMessage(getString(R.string.lblLoading)+"...");
		m_progressDialogLoading.setCanceledOnTouchOutside(false);
		m_progressDialogLoading.setCancelable(false);

		// Without an SDK there is nothing to log in with, so control goes back to MainActivity
		// with CLEAR_TOP, and finish keeps this menu off the back stack.
		if(Common.m_pSDK ==null)
		{
			Intent inLaunch = new Intent(MenuList.this, MainActivity.class);
			inLaunch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(inLaunch);
			finish();
		}
		else
		{

			if(!m_progressDialogLoading.isShowing())
			{
				m_progressDialogLoading.show();
			}
			// State must be RUNNING before start; otherwise run skips the login and posts an empty
			// message.
			m_ExecThread = new ProcessThread(CallBack_Handler);
			m_ExecThread.SetState(ENUM_THREADSTATE.RUNNING);
			m_ExecThread.SetType(ENUM_THREADTYPE.Login);
			m_ExecThread.start();
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, the SDK is cleared, the UI thread sleeps one second, then the activity finishes
		// and the process is killed. False is returned for every key, reporting the event as
		// unhandled.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
	            Log.d(tag, "KeyDown BACK");

				if (Common.m_pSDK != null) {
					Common.m_pSDK.ClearSDK();
					Log.v(tag,"Release UniTask");
				}
				System.gc();

				try {
					Thread.sleep(1000);
					finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				android.os.Process.killProcess(android.os.Process.myPid());
	    }
		return false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart()
	{
	    super.onStart();
        EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop()
	{
	    super.onStop();
        EasyTracker.getInstance().activityStop(this);
	}

	
	// Polls the operation state once a second until it fails, times out or finishes.
	private ENUM_THREADSTATE Return_OperationResult(ENUM_THREADTYPE TYPE) {

		ENUM_THREADSTATE result;
		while (true) {
			result = Common.Get_ProcessingState(TYPE);
			switch (result) {
				case FAIL:
					return ENUM_THREADSTATE.FAIL;
				case FINISH:
					return ENUM_THREADSTATE.FINISH;
				case TIMEOUT:
					return ENUM_THREADSTATE.TIMEOUT;
				default:
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			}
		}
	}
	

	/**
	 * Set in run to the thread type's name, e.g. "Login", and used as the bundle key.
	 */
	private String CB_TAG = "";
	/**
	 * Read by CallBack_Handler to decide which result it is handling.
	 */
	public ProcessThread m_ExecThread = null;
	private class ProcessThread extends Thread {
		ENUM_THREADSTATE STATE = null;
		ENUM_THREADTYPE TYPE = null;
		ProcessThread(Handler handler) {
			mHandler = handler;
		}

		Handler mHandler;

		public void SetState(ENUM_THREADSTATE state) {
			STATE = state;
		}
		
		public void SetType(ENUM_THREADTYPE type) {
			TYPE = type;
		}
		
		@Override
		public void run() {
			Bundle b = new Bundle();
			// The message is obtained up front, so a result is posted even when the state isn't
			// RUNNING.
			Message msg = mHandler.obtainMessage();
			
			if (STATE == ENUM_THREADSTATE.RUNNING) {
				CB_TAG = TYPE.name();
				
				switch (TYPE) {
					case Login :
						Common.m_pSDK.Do_Login();
						// Do_Login returns before the login settles, so this polls until it does;
						// the bundle then records SUCCESS under the Login key.
						STATE = Return_OperationResult(TYPE);							
						b.putString(CB_TAG, ENUM_EXECSTATUS.SUCCESS.name());
					break;
				}
			}

			msg.setData(b);
			// The message goes through CallBack_Handler, so handleMessage runs on the activity's
			// thread rather than this one.
			CallBack_Handler.sendMessage(msg);
		}
	}	
	
	/**
	 * Created during field initialization on the activity's thread; this binds its looper there,
	 * so it may touch the list and dialog.
	 */
	public Handler CallBack_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (m_ExecThread.TYPE) {
				case Login :
					// The SDK's own login status decides whether the seventh entry appears; the
					// spinner is dismissed either way.
					if (Common.m_pSDK.Get_LoginStatus() == ENUM_LOGINSTATUS.SUCCESS)
					{
						menuItems.add(getString(R.string.menu_YoutubeLive));
						Common.used_streaming = true;
						listAdapter.notifyDataSetChanged();
					}
					if(m_progressDialogLoading.isShowing())
					{
						m_progressDialogLoading.dismiss();
					}
					break;
			}
		}
	};
}
