/*
 * Edits the DDS settings through the SDK. onResume loads them on a worker thread, first
 * initialising and logging in if needed, and the handler fills the form. OK validates the fields
 * and sends an update. The serial-number button fetches the current SN and offers to set a new
 * one. Every SDK call goes through startJob, which shows the one shared spinner and starts a
 * thread. Each result comes back through send as a Message whose what selects the branch in
 * handleMessage, which dismisses the spinner first.
 */
package net.jaldanix.videotools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import net.jaldanix.SDK.HermesDetailInfo;
import net.jaldanix.SDK.SDKInterface;

public class SettingsHermesDDS extends Activity {

	/**
	 * MSG_UPDATED and MSG_SET_SN both fall to the default branch, which picks the dialog title
	 * from what.
	 */
	private static final int MSG_LOADED = 0;
	private static final int MSG_UPDATED = 1;
	private static final int MSG_GOT_SN = 2;
	private static final int MSG_SET_SN = 3;

	private ProgressDialog m_progressDialogLoading;
	private CheckBox chk_EnableDDS;
	private EditText txt_DDSID;
	private EditText txt_DDSPwd;
	private EditText txt_DDSName;
	private CheckBox chk_StaticPortEnable;
	private EditText txt_Port;

	/**
	 * Receives the results of the SDK calls made on worker threads, on the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed for every message, including MSG_GOT_SN, which then opens its own dialog.
			if (m_progressDialogLoading.isShowing()) {
				m_progressDialogLoading.dismiss();
			}
			switch (msg.what) {
			case MSG_LOADED:
				HermesDetailInfo info = Common.m_pSDK.m_HermesDDSInfo;
				// Only the exact string "1" ticks the box; any other value, even "true", leaves it
				// unticked.
				chk_EnableDDS.setChecked(info.Enabled.equals("1"));
				txt_DDSID.setText(info.RoleID);
				// The server keeps only the MD5 of the password, so a new one is typed at each save.
				txt_DDSPwd.setText("");
				txt_DDSName.setText(info.RoleName);
				chk_StaticPortEnable.setChecked(info.EnableStatic.equals("1"));
				txt_Port.setText(info.ExternalPort);
				break;
			case MSG_GOT_SN:
				showRegisterSN((String) msg.obj);
				break;
			default:
				// Only an empty unimsg reply counts as success.
				String res = (String) msg.obj;
				// Because the comparison ignores case, "<UNIMSG></UNIMSG>" also counts as success.
				// Any other text, such as a reply with an error element inside, shows failure.
				showResult(msg.what == MSG_UPDATED ? R.string.title_activity_settings_hermes_dds : R.string.lblregisterSN,
						res.equalsIgnoreCase("<unimsg></unimsg>") ? R.string.lblUpdateSuccess : R.string.lblUpdateFailed);
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_settings_hermes_dds);

		chk_EnableDDS = (CheckBox) findViewById(R.id.chk_EnableDDS);
		txt_DDSID = (EditText) findViewById(R.id.txt_DDSID);
		txt_DDSPwd = (EditText) findViewById(R.id.txt_DDSPwd);
		txt_DDSName = (EditText) findViewById(R.id.txt_DDSName);
		chk_StaticPortEnable = (CheckBox) findViewById(R.id.chk_StaticPortEnable);
		txt_Port = (EditText) findViewById(R.id.txt_Port);

		m_progressDialogLoading = new ProgressDialog(this);
		m_progressDialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_progressDialogLoading.setCanceledOnTouchOutside(false);

		findViewById(R.id.btn_OK).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The values are read on the main thread into finals, so the worker thread never
				// touches the views.
				final String enable = chk_EnableDDS.isChecked() ? "1" : "0";
				final String id = txt_DDSID.getText().toString();
				final String pwd = txt_DDSPwd.getText().toString();
				final String name = txt_DDSName.getText().toString();
				// Checks stop at the first failure: a 3-character password is refused before the
				// name is examined. The ID is sent without a check.
				if (pwd.length() < 4 || pwd.length() > 16) {
					showResult(R.string.cInformation, R.string.lblPasswordErrorLength);
				} else if (name.length() < 1 || name.length() > 32) {
					showResult(R.string.cInformation, R.string.lblDeviceNameErrorLength);
				} else {
					startJob(R.string.lblSendindData, new Runnable() {
						public void run() {
							send(MSG_UPDATED, Common.m_pSDK.UpdateHermesData(enable, id, pwd, name));
						}
					});
				}
			}
		});

		findViewById(R.id.btn_RegisterSN).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startJob(R.string.lblLoading, new Runnable() {
					public void run() {
						send(MSG_GOT_SN, Common.m_pSDK.GetSN());
					}
				});
			}
		});
	}

	protected void onResume() {
		super.onResume();
		startJob(R.string.lblLoading, new Runnable() {
			public void run() {
				// Initialises and logs in only on first use.
				if (!SDKInterface.isInit) {
					// Runs only while the static isInit is false. It logs in with the server and
					// user already stored in the SDK.
					Common.m_pSDK.InitSDK();
					Common.m_pSDK.LoginViaIP(Common.m_pSDK.m_szServerIP, Common.m_pSDK.m_nServerPort,
							Common.m_pSDK.m_szUserID, Common.m_pSDK.m_szUserPwd);
				}
				Common.m_pSDK.LoadHermesInfo();
				handler.sendEmptyMessage(MSG_LOADED);
			}
		});
	}

	/** Shows the spinner and runs the SDK call on a worker thread. */
	private void startJob(int message, Runnable job) {
		m_progressDialogLoading.setMessage(getString(message) + "...");
		// A dialog that is already showing is not shown again, so a new job only updates its
		// message.
		if (!m_progressDialogLoading.isShowing()) {
			m_progressDialogLoading.show();
		}
		new Thread(job).start();
	}

	private void send(int what, String res) {
		handler.sendMessage(handler.obtainMessage(what, res));
	}

	private void showResult(int title, int message) {
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setTitle(title)
				.setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}

	/** Shows the current serial number (the text of the GetSN reply's SN) and takes a new one. */
	private void showRegisterSN(String res) {
		// For "<SN>AB12</SN>", start is 4 and end is 8, giving "AB12". With no closing tag, end is
		// -1 and the field is left blank.
		int start = res.indexOf("<SN>") + "<SN>".length();
		int end = res.indexOf("</SN>");
		final View view = LayoutInflater.from(this).inflate(R.layout.activity_register_sn, null);
		((TextView) view.findViewById(R.id.txt_GreenCardSN)).setText(start < end ? res.substring(start, end) : "");
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setTitle(R.string.lblregisterSN)
				.setView(view).setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The new SN is read when OK is pressed, not when the dialog opens.
						final String sn = ((EditText) view.findViewById(R.id.input_SN)).getText().toString();
						startJob(R.string.lblSendindData, new Runnable() {
							public void run() {
								send(MSG_SET_SN, Common.m_pSDK.SetSN(sn));
							}
						});
					}
				}).show();
	}
}
