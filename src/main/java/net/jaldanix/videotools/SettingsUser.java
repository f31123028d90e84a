/*
 * Shows the accounts held by the shared SDK object in a list and lets the user change one
 * account's ID and password. Each time the screen resumes, it clears the list and starts a thread
 * that asks the SDK for the user list. If the SDK is not yet initialised, that thread first
 * initialises it and logs in. The SDK answers through OnGetUserList, which passes the IDs to
 * load_handler to be shown on the main thread. Tapping a row opens an edit dialog that checks the
 * input, runs UpdateUserData on a thread and posts the reply to handler, which reports the outcome
 * and reloads the list on success.
 */
package net.jaldanix.videotools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;

import net.jaldanix.SDK.SDKInterface;
import net.jaldanix.SDK.UserDetailInfo;
import net.jaldanix.SDK.UserListCallBackFun;

public class SettingsUser extends Activity implements UserListCallBackFun {

	/**
	 * Backing list of the adapter, holding one user ID per row in the same order as the SDK's
	 * m_UserListArray. It is changed in place, never replaced, so the adapter keeps seeing it.
	 */
	private ArrayList<String> UserList = new ArrayList<String>();
	private ListView m_userListView;
	private Context m_context = null;
	private Tracker m_tracker = null;
	/**
	 * Passed to the tracker's setSampleRate in onCreate.
	 */
	private double m_dSampleRate = 100.0;
	/**
	 * Reassigned for each load, in onResume and after a successful update.
	 */
	private Thread Loading_thread;
	private ProgressDialog m_progressDialogLoading;
	private EditText account_editText;
	private EditText password_editText;
	/**
	 * Entry chosen by the last row tap; the update thread passes it to UpdateUserData.
	 */
	private UserDetailInfo userDetailInfo;
	private ArrayAdapter<String> listAdapter;

	private Handler load_handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Replaces the rows wholesale, so a repeated callback leaves no duplicates.
			UserList.clear();
			UserList.addAll((ArrayList<String>) msg.obj);
			listAdapter.notifyDataSetChanged();
			
			// onResume switches the spinner text to the loading message, so it is set back here
			// for the next update.
			m_progressDialogLoading
					.setMessage(getString(R.string.lblSendindData) + "...");
			if (m_progressDialogLoading.isShowing()) {
				m_progressDialogLoading.dismiss();
			}
		}
	};	
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_settings);
		// Registers this screen before any load starts, so the SDK can deliver OnGetUserList here.
		Common.m_pSDK.SetUserListCallBack(this);

		m_context = this;
		EasyTracker.getInstance().setContext(m_context);
		m_tracker = EasyTracker.getTracker();
		m_tracker.setSampleRate(m_dSampleRate);

		Intent intent = getIntent();
		Uri uri = intent.getData();
		if (uri != null) {
			// A URI carrying utm_source sets the campaign from the URI path. Failing that, a
			// referrer parameter, as in "?referrer=x", sets the referrer to x.
			if (uri.getQueryParameter("utm_source") != null) {
				EasyTracker.getTracker().setCampaign(uri.getPath());
			} else if (uri.getQueryParameter("referrer") != null) {
				EasyTracker.getTracker().setReferrer(
						uri.getQueryParameter("referrer"));
			}
		}
		m_userListView = (ListView) findViewById(R.id.list_user);
		listAdapter = new ArrayAdapter<String>(this,
				R.layout.simple_list_item, UserList);
		m_userListView.setAdapter(listAdapter);
		m_userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> myListView, View myView,
					final int myItemInt, long mylng) {

				LayoutInflater inflater = LayoutInflater
						.from(SettingsUser.this);
				final View alertview = inflater.inflate(
						R.layout.item_userid_password, null);

				AlertDialog.Builder settingAlertDialog = new AlertDialog.Builder(
						SettingsUser.this);
				settingAlertDialog.setView(alertview);
				settingAlertDialog
						.setIcon(android.R.drawable.ic_dialog_info);
				settingAlertDialog
						.setTitle(R.string.lblChangeAccountPass);
				settingAlertDialog.setCancelable(false);
				// The listener does nothing, but setting it creates the OK button that getButton
				// returns below, where the real handler is attached.
				settingAlertDialog.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});

				settingAlertDialog.setNegativeButton(android.R.string.cancel,
						null);

				account_editText = (EditText) alertview
						.findViewById(R.id.edit_userid);
				password_editText = (EditText) alertview
						.findViewById(R.id.edit_userpass);
				// The row position indexes m_UserListArray directly. This only works because
				// OnGetUserList adds IDs in that array's order and both lists are cleared
				// together.
				userDetailInfo = Common.m_pSDK.m_UserListArray.get(myItemInt);
				account_editText.setText(userDetailInfo.UserID);
				// The admin ID, in any letter case, cannot be edited, so only its password can
				// change.
				if (userDetailInfo.UserID.equalsIgnoreCase("admin")) {
					account_editText.setEnabled(false);
				} else {
					account_editText.setEnabled(true);
				}
				// The password field always starts empty, even for the same account tapped twice.
				password_editText.setText("");

				final AlertDialog alertDialog = settingAlertDialog.create();
				alertDialog.show();

				// Replace the default positive handler so the dialog stays open on invalid input
				alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
						.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {

								if (account_editText.getText().toString()
										.equals("")) {
									new AlertDialog.Builder(SettingsUser.this)
											.setIcon(
													android.R.drawable.ic_dialog_info)
											.setTitle(R.string.cInformation)
											.setMessage(
													R.string.lblUserIsBlank)
											.setPositiveButton(
													android.R.string.ok, null)
											.show();
								} else {
									if (!Common.isValid(account_editText.getText()
											.toString())) {
										new AlertDialog.Builder(
												SettingsUser.this)
												.setTitle(
														R.string.cInformation)
												.setIcon(
														android.R.drawable.ic_dialog_info)
												.setMessage(
														R.string.lblContainSpecialCharacter)
												.setPositiveButton(
														android.R.string.ok,
														null).show();
									} else {
										// The spinner covers the update until handler dismisses it
										// after the reply arrives.
										if (!m_progressDialogLoading
												.isShowing()) {
											m_progressDialogLoading.show();
										}
										Thread thread = new Thread(
												new Runnable() {
													public void run() {
														String res = Common.m_pSDK
																.UpdateUserData(
																		userDetailInfo,
																		account_editText
																				.getText()
																				.toString(),
																		password_editText
																				.getText()
																				.toString());

														Message msg = handler
																.obtainMessage();
														msg.obj = res;
														handler.sendMessage(msg);
													}
												});
										thread.start();
										// The edit dialog closes at once; the result appears later
										// in a separate dialog.
										alertDialog.dismiss();
									}
								}
							}
						});
			}
		});
		// Built after the listener is set, but still before onResume or any tap can use it.
		m_progressDialogLoading = new ProgressDialog(this);
		m_progressDialogLoading
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_progressDialogLoading
				.setMessage(getString(R.string.lblSendindData) + "...");
		/* Keep the dialog open when touched outside */
		m_progressDialogLoading.setCanceledOnTouchOutside(false);
	}

	/**
	 * SDK callback for a finished LoadUserList. It copies each user's ID in array order, so index
	 * i here is row i in the list.
	 */
	public void OnGetUserList() {
		ArrayList<String> users = new ArrayList<String>();
		for (int i = 0; i < Common.m_pSDK.m_UserListArray.size(); i++) {
			UserDetailInfo user = Common.m_pSDK.m_UserListArray.get(i);
			users.add(user.UserID);

			Log.i("MenuList", user.UserID);
		}
		// The shown list, the adapter refresh and dialog dismissal are left to load_handler so
		// they run on the main thread.
		load_handler.obtainMessage(1, users).sendToTarget();
	}

	protected void onResume() {
		super.onResume();

		// The spinner shows the loading text; load_handler dismisses it once the list arrives.
		m_progressDialogLoading.setMessage(getString(R.string.lblLoading)
				+ "...");
		if (!m_progressDialogLoading.isShowing()) {
			m_progressDialogLoading.show();
		}
		// Cleared before reloading so OnGetUserList rebuilds the list from fresh data only. The
		// shown rows go with it, as a row is looked up there by its position.
		Common.m_pSDK.m_UserListArray.clear();
		UserList.clear();
		listAdapter.notifyDataSetChanged();
		Loading_thread = new Thread(new Runnable() {
			public void run() {
				// Initialisation and login use the stored server address, port and credentials,
				// and run on this thread before LoadUserList, so the list is asked for only after
				// login.
				if (!SDKInterface.isInit) {
					Common.m_pSDK.InitSDK();
					Common.m_pSDK.LoginViaIP(Common.m_pSDK.m_szServerIP,
							Common.m_pSDK.m_nServerPort,
							Common.m_pSDK.m_szUserID, Common.m_pSDK.m_szUserPwd);
				}
				Common.m_pSDK.LoadUserList();

			}
		});
		Loading_thread.start();
	}

	protected void onPause() {

		super.onPause();
	}

	protected void onStop() {
		// The SDK's array is emptied whenever the screen stops; onResume reloads it.
		Common.m_pSDK.m_UserListArray.clear();

		super.onStop();
		EasyTracker.getInstance().activityStop(this);
		
	}

	protected void onDestroy() {

		super.onDestroy();
	}

	protected void onStart() {

		super.onStart();

		// Paired with activityStop in onStop.
		EasyTracker.getInstance().activityStart(this);
	}
	/**
	 * Receives the string UpdateUserData returned, on the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String showResule;
			String res = (String) msg.obj;

			Log.i("SettingsUser", "Update Result = " + res);

			// Only the reply "<unimsg></unimsg>", ignoring case, counts as success; any other text
			// is reported as failure.
			if (res.equalsIgnoreCase("<unimsg></unimsg>")) {
				showResule = getString(R.string.lblUpdateSuccess);

				// Reloads the list so a renamed account appears under its new ID; load_handler
				// shows it when it arrives.
				Common.m_pSDK.m_UserListArray.clear();
				UserList.clear();
				listAdapter.notifyDataSetChanged();
				// This reload skips the initialisation check, since an update only runs once a
				// list has loaded.
				Loading_thread = new Thread(new Runnable() {
					public void run() {
						Common.m_pSDK.LoadUserList();
					}
				});
				Loading_thread.start();
			} else {
				showResule = getString(R.string.lblUpdateFailed);
			}

			// The spinner is dismissed here for both outcomes, while a reload started on success
			// may still be running.
			if (m_progressDialogLoading.isShowing()) {
				m_progressDialogLoading.dismiss();
			}

			new AlertDialog.Builder(SettingsUser.this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(R.string.lblChangeAccountPass)
					.setMessage(showResule)
					.setPositiveButton(android.R.string.ok, null).show();

		}
	};
}
