/*
 * Lists configured cameras (CameraDetailInfo) with delete and modify buttons per row, and shows a
 * placeholder row for an entry with neither name nor IP. Delete asks for confirmation, shows a
 * spinner, and calls DeleteDevice or DeleteVideo on a background thread, chosen by DeviceNode.
 * Modify opens an editor for the name and recording flag. It requires a non-empty name that passes
 * Common.isValid and differs from every other row's name, then calls UpdateCamera on a background
 * thread. Both threads post the SDK reply to handler, with what set to 0 for update and 1 for
 * delete; handler dismisses the spinner, reloads the SDK device list on success, and reports the
 * result.
 */
package net.jaldanix.videotools;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import net.jaldanix.SDK.CameraDetailInfo;

public class Camera_Adapter extends BaseAdapter {

	Context context;
	int ResourceId;
	/**
	 * Backing list shared with the caller; read by position and scanned in full for the
	 * duplicate-name check.
	 */
	List<CameraDetailInfo> camera_List;
	/**
	 * One inflated row per position, used in place of convertView and emptied by
	 * notifyDataSetChanged.
	 */
	HashMap<Integer, View> PosViewMap = new HashMap<Integer, View>();
	/**
	 * A single spinner shared by delete and update. It is shown before a worker thread starts and
	 * dismissed by handler when the reply arrives; the back key can also cancel it.
	 */
	ProgressDialog m_progressDialogLoading;

	// 設置按鈕觸及事件，讓程式在使用者觸及按鍵時就有反應
	View.OnTouchListener onTouchListener = null;

	/**
	 * Builds the spinner here, once, so both button handlers reuse the same dialog.
	 */
	public Camera_Adapter(Context context, int resource,
			List<CameraDetailInfo> objects,
			View.OnTouchListener _OnTouchListener) {
		super();
		this.context = context;
		this.ResourceId = resource;
		this.camera_List = objects;
		this.onTouchListener = _OnTouchListener;

		m_progressDialogLoading = new ProgressDialog(context);
		// 設定進度條的樣式： 圓形形式的
		m_progressDialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 進度條的說明信息
		m_progressDialogLoading.setMessage(context
				.getString(R.string.lblSendindData) + "...");
		// 點擊進度條以外的地方，進度條不會消失
		m_progressDialogLoading.setCanceledOnTouchOutside(false);
		// 可以使用返回鍵讓進度條消失
		m_progressDialogLoading.setCancelable(true);
	}

	/**
	 * Clearing the position-keyed cache makes getView inflate fresh rows after the list changes.
	 */
	@Override
	public void notifyDataSetChanged() {
		PosViewMap.clear();
		super.notifyDataSetChanged();
	}

	/**
	 * Keeps a row's widgets so a cached row is rebound without calling findViewById again.
	 */
	public static class cameraHolder {
		TextView cameraName;
		TextView cameraIP;
		Button btnDelete;
		Button btnModify;
		int listposition;
	}// public static class cameraHolder

	@Override
	public int getCount() {
		return camera_List.size();
	}// public int getCount()

	@Override
	public CameraDetailInfo getItem(int position) {
		return camera_List.get(position);
	}// public CameraDetailInfo getItem(int position)

	@Override
	public long getItemId(int position) {
		return position;
	}// public long getItemId(int position)

	/**
	 * Touch listeners are attached only when a row is inflated. Text, visibility and click
	 * listeners are rebound on every call.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = null;
		final cameraHolder holder;
		if (PosViewMap.get(position) == null) // 如果HashMap裡還沒有，將產生新的View，並將它Hold住以及加入到HashMap裡
		{
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(ResourceId, parent, false);
			holder = new cameraHolder();
			holder.cameraName = (TextView) row.findViewById(R.id.camera_name);
			holder.cameraIP = (TextView) row.findViewById(R.id.camera_ip);
			holder.btnDelete = (Button) row.findViewById(R.id.btnDelete);
			holder.btnModify = (Button) row.findViewById(R.id.btnModify);
			holder.btnDelete.setOnTouchListener(onTouchListener);
			holder.btnModify.setOnTouchListener(onTouchListener);
			holder.listposition = position;
			PosViewMap.put(position, row); // 將row加入到HashMap中以position做key
			row.setTag(holder);
		} else {
			row = PosViewMap.get(position);
			holder = (cameraHolder) row.getTag();
		}

		final CameraDetailInfo detailInfo = getItem(position);

		// Only an entry with both name and IP empty becomes the placeholder with hidden buttons;
		// if just one of them is empty, the normal row is shown.
		if (detailInfo.DeviceName.equals("") && detailInfo.NetworkIP.equals("")) {
			holder.cameraName.setText(R.string.lblNoCamera);
			holder.cameraIP.setText("");
			holder.btnDelete.setVisibility(View.GONE);
			holder.btnModify.setVisibility(View.GONE);
		} else {
			
			// Any SchdRecordMethod other than "0" counts as recording and adds the recording
			// label.
			if (detailInfo.SchdRecordMethod.equals("0")) {// 沒有錄影
				holder.cameraName.setText(detailInfo.DeviceName);
			} else {
				holder.cameraName.setText(detailInfo.DeviceName + " "
						+ context.getString(R.string.lblRecoding));
			}

			holder.cameraIP.setText(detailInfo.NetworkIP);
			holder.btnDelete.setVisibility(View.VISIBLE);
			holder.btnModify.setVisibility(View.VISIBLE);

		}

		// Button 事件
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Reads the item again at click time, using the captured position.
				final CameraDetailInfo detailInfo_temp = getItem(position);

				new AlertDialog.Builder(context)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setTitle(R.string.cInformation)
						.setMessage(R.string.lblDeleteCameraConfirm)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

										if (!m_progressDialogLoading
												.isShowing()) {
											m_progressDialogLoading.show();
										}

										// 刪除攝影機
										Thread thread = new Thread(
												new Runnable() {
													public void run() {
														// DeviceNode equal to "1" selects DeleteDevice; any
														// other value selects DeleteVideo.
														String res =
																(detailInfo_temp.DeviceNode
																		.equals
																		 ("1") ?
																		 Common.m_pSDK
																				 .DeleteDevice
																				 (detailInfo_temp) :
																		 Common.m_pSDK
																				 .DeleteVideo
																				 (detailInfo_temp));
														// The SDK call runs off the main thread, and its
														// result reaches the UI only through handler, tagged
														// with what 1 for delete.
														Message msg = handler
																.obtainMessage();
														msg.obj = res;
														msg.what = 1;
														handler.sendMessage(msg);
													}
												});
										thread.start();
									}
								})
						.setNegativeButton(android.R.string.cancel, null)
						.show();

			}
		});

		holder.btnModify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("CameraAdapter", "Modify Click.");

				View alertview = LayoutInflater.from(context).inflate(
						R.layout.edit_camera, null);
				
				final EditText cameraName = (EditText) alertview
						.findViewById(R.id.txt_cameraName);
				final CheckBox chk_recodeVideo = (CheckBox) alertview
						.findViewById(R.id.chk_videoRecoding);

				// 沒有儲存空間無法設定錄影的文字通知
				TextView txt_notify = (TextView) alertview
						.findViewById(R.id.txt_notify_no_storage_device);

				final CameraDetailInfo detailInfo_temp = getItem(position);

				cameraName.setText(detailInfo_temp.DeviceName);

				// Ticked for any SchdRecordMethod other than "0", matching how the row label marks
				// recording.
				if (detailInfo_temp.SchdRecordMethod.equals("0")) {
					chk_recodeVideo.setChecked(false);
				} else {
					chk_recodeVideo.setChecked(true);
				}
				
				// 沒有儲存空間時無法設定錄影，並顯示文字通知
				if (Common.storage_available) {
					chk_recodeVideo.setEnabled(true);
					txt_notify.setVisibility(View.GONE);
				} else {
					chk_recodeVideo.setEnabled(false);
					txt_notify.setVisibility(View.VISIBLE);
				}

				AlertDialog.Builder settingAlertDialog = new AlertDialog.Builder(
						context);
				settingAlertDialog.setView(alertview);
				settingAlertDialog
						.setIcon(android.R.drawable.ic_dialog_info);
				settingAlertDialog.setTitle(R.string.lblCameraModify);
				settingAlertDialog.setCancelable(false);

				settingAlertDialog.setNegativeButton(android.R.string.cancel,
						null);
				// 確定按鈕的動作在對話框顯示後另行設定，以便輸入有誤時不關閉對話框
				settingAlertDialog.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});

				final AlertDialog alertDialog = settingAlertDialog.create();

				// 顯示出對話方塊
				alertDialog.show();

				// Replaces the OK handling after show() so that failed checks leave the editor
				// open.
				alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								if (cameraName.getText().toString().equals("")) {

									new AlertDialog.Builder(context)
											.setIcon(
													android.R.drawable.ic_dialog_info)
											.setTitle(R.string.cInformation)
											.setMessage(
													R.string.lblUserIsBlank)
											.setPositiveButton(
													android.R.string.ok, null)
											.show();

								} else {
									// 特殊字元判斷
									if (Common.isValid(cameraName.getText()
											.toString())) {
										
										// 名字不可相同
										boolean name_exist = false;
										// Case-insensitive scan over all rows that skips the row
										// being edited, so keeping the current name or changing
										// only its case is allowed. For example, renaming row 0 to
										// "cam" while row 2 is "CAM" is refused.
										for (int i = 0; i < camera_List.size(); i++) {
											if(cameraName.getText().toString()
													.equalsIgnoreCase(camera_List.get(i).DeviceName)){
												if(i != position){
													name_exist = true; //有相同的名字出現
													break;
												}
											}
										}
										
										// 無名字相同則可修改
										if (!name_exist) {
											
											if (!m_progressDialogLoading.isShowing()) {
												m_progressDialogLoading.show();
											}
	
											// UpdateCamera gets the unchanged detail item plus the
											// new name and recording flag; the list is refreshed
											// only through the reload in handler.
											Thread thread = new Thread(
													new Runnable() {
														public void run() {
															String res = Common.m_pSDK
																	.UpdateCamera(
																			detailInfo_temp,
																			cameraName
																					.getText()
																					.toString(),
																			chk_recodeVideo
																					.isChecked());
															
															Message msg = handler
																	.obtainMessage();
															msg.obj = res;
															msg.what = 0; // 0 => update, 1 => delete
															handler.sendMessage(msg);
														}
													});
											thread.start();
	
											// The editor closes at once, while the spinner stays
											// up until handler receives the reply.
											alertDialog.dismiss();
										}
										else{
											// 名字重複不可使用
											new AlertDialog.Builder(context)
											.setTitle(R.string.cInformation)
											.setIcon(android.R.drawable.ic_dialog_info)
											.setMessage(
													R.string.lblDeviceNameExist)
											.setPositiveButton(
													android.R.string.ok, null)
											.show();
										}
										
									} else {
										// 含有特殊字元
										new AlertDialog.Builder(context)
												.setTitle(R.string.cInformation)
												.setIcon(
														android.R.drawable.ic_dialog_info)
												.setMessage(
														R.string.lblContainSpecialCharacter)
												.setPositiveButton(
														android.R.string.ok,
														null).show();
									}
								}
							}
						});

			}

		});

		return row;

	}// public View getView(int position, View convertView, ViewGroup parent)

	/**
	 * An empty unimsg reply, compared ignoring case, counts as success. A what value other than 0
	 * or 1 leaves the message text empty.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String res = (String) msg.obj;
			String showResule = "";
			Log.i("Camera", "Update Result = " + res);
			if (res.equalsIgnoreCase("<unimsg></unimsg>")) {

				if (msg.what == 0) { // 0 => update, 1 => delete
					showResule = context
							.getString(R.string.lblUpdateSuccess);
				} else if (msg.what == 1) {
					showResule = context
							.getString(R.string.lblDeleteCameraSuccess);
				}

				// On success, the SDK's device array is cleared and then reloaded.
				Common.m_pSDK.m_DeviceDetailArray.clear();
				Common.m_pSDK.LoadDeviceList();
			} else {
				if (msg.what == 0) { // 0 => update, 1 => delete
					showResule = context.getString(R.string.lblUpdateFailed);

				} else if (msg.what == 1) {
					showResule = context
							.getString(R.string.lblDeleteCameraFailed);
				}

			}

			// Progress管理
			if (m_progressDialogLoading.isShowing()) {
				m_progressDialogLoading.dismiss();
			}
			
			// 設定頁面已關閉時不顯示對話框
			if (!SettingsDevices.act_SettingsDevice.isFinishing()) {
				new AlertDialog.Builder(context)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setTitle(R.string.menu_Device)
						.setMessage(showResule)
						.setPositiveButton(android.R.string.ok, null).show();
			}
		}
	};

}// public class Camera_Adapter extends BaseAdapter
