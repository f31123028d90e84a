package net.jaldanix.videotools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Searches the network for cameras, lists those not yet added through CameraList_Adapter and adds
 * the ticked ones. SettingsDevices passes its count of real cameras as "VedioNumber".
 */
public class CameraListActivity extends Activity {

	private Context m_context = null;
	private ListView camera_ListView;
	private TextView txt_NoCamera;
	private Button btn_add;
	private CameraList_Adapter camera_Adapter;
	private ArrayList<Boolean> camera_chosen = new ArrayList<Boolean>();
	private ProgressDialog m_progressDialogSearching;

	// Shows the result once the search is done.
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (m_progressDialogSearching.isShowing()) {
				m_progressDialogSearching.dismiss();
			}
			if (Common.m_pSDK.m_CameraAddList.size() == 0) {
				txt_NoCamera.setVisibility(View.VISIBLE);
			}
			camera_Adapter.isNotify = true;
			camera_Adapter.notifyDataSetChanged();
		}
	};

	// Only a user's touch lets the adapter act on a box's change; isNotify holds off the changes a
	// redraw makes.
	private View.OnTouchListener touchViewListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				camera_Adapter.isNotify = false;
			}
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_camera_list);

		m_context = this;

		camera_ListView = (ListView) findViewById(R.id.list_camrea);
		txt_NoCamera = (TextView) findViewById(R.id.NoCameraFound);

		// Each search starts from empty lists.
		Common.m_pSDK.m_CameraListArray.clear();
		Common.m_pSDK.m_CameraListLoadTypeArray.clear();
		Common.m_pSDK.m_CameraAddList.clear();
		camera_Adapter = new CameraList_Adapter(m_context, R.layout.item_camera_list, Common.m_pSDK.m_CameraAddList,
				touchViewListener, camera_chosen, getIntent().getIntExtra("VedioNumber", 0));
		camera_ListView.setAdapter(camera_Adapter);

		// The adapter's handler dismisses this dialog when the reply to AddCamera arrives.
		camera_Adapter.m_progressDialogLoading = new ProgressDialog(m_context);
		camera_Adapter.m_progressDialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		camera_Adapter.m_progressDialogLoading.setMessage(getString(R.string.lblSendindData) + "...");
		camera_Adapter.m_progressDialogLoading.setCanceledOnTouchOutside(false);

		btn_add = (Button) findViewById(R.id.btn_OK);
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				camera_Adapter.m_progressDialogLoading.show();
				// Adds the ticked cameras; the reply goes to the adapter's handler.
				new Thread(new Runnable() {
					public void run() {
						Message msg = camera_Adapter.handler.obtainMessage();
						msg.obj = Common.m_pSDK.AddCamera(camera_chosen);
						camera_Adapter.handler.sendMessage(msg);
					}
				}).start();
			}
		});

		m_progressDialogSearching = new ProgressDialog(m_context);
		m_progressDialogSearching.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_progressDialogSearching.setMessage(getString(R.string.lblSearching) + "...");
		m_progressDialogSearching.setCanceledOnTouchOutside(false);
		// Cancelling stops LoadDeviceType. SettingsDevices waits to load until the search thread
		// ends and clears the flag.
		m_progressDialogSearching.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Common.m_pSDK.interrupt_searchcamera = true;
				finish();
			}
		});
		m_progressDialogSearching.show();

		Common.m_pSDK.interrupt_searchcamera = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Common.m_pSDK.SearchCamera();
				Common.m_pSDK.SearchHerculesCamera();
				Common.m_pSDK.SearchHermesBoxCamera();
				Common.m_pSDK.SearchUPNPCamera();
				Common.m_pSDK.LoadDeviceType();
				Common.m_pSDK.interrupt_searchcamera = false;
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
}
