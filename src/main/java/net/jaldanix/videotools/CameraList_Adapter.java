/*
 * Backs a checkbox list of cameras (CameraListLoadType items) and tracks which rows are ticked in
 * the caller's camera_chosen list, indexed by position. getView builds or reuses a cached row per
 * position, shows the name and IP:port, and attaches a checked-change listener. When a box is
 * ticked, the listener counts every tick and compares camera_count plus that total with
 * Common.m_pSDK.m_nDeviceSupport. Over the limit, the tick is rolled back and a notice is shown;
 * otherwise a dialog lets the user edit name, account and password, which are written back into
 * the list item. Setting isNotify before notifyDataSetChanged stops the listener from reacting to
 * the setChecked calls made while rows are rebound.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.jaldanix.SDK.CameraListLoadType;

public class CameraList_Adapter extends BaseAdapter {

	ProgressDialog m_progressDialogLoading;
	int ResourceId;
	Context context;
	/**
	 * Backing list shared with the caller by reference; the edit dialog writes its changes into
	 * these items by position.
	 */
	List<CameraListLoadType> camera_List;
	/**
	 * Holds one inflated row per adapter position, so getView returns the same View for a position
	 * instead of recycling convertView.
	 */
	HashMap<Integer, View> PosViewMap = new HashMap<Integer, View>();
	/**
	 * Tick state per position, owned by the caller and changed here. getView appends false
	 * whenever the list is shorter than position + 1, so it grows as rows are first shown.
	 */
	ArrayList<Boolean> camera_chosen = null;
	/**
	 * Cameras counted against the device limit on top of the ticks. For example, with 3 here and a
	 * limit of 4, only one box can stay ticked.
	 */
	int camera_count = 0;
	/**
	 * While this is true, the checked-change listener does nothing, so the setChecked calls made
	 * during a rebuild neither rewrite camera_chosen nor reopen dialogs.
	 */
	public boolean isNotify = false;

	View.OnTouchListener onTouchListener = null; // 按鈕触及時的事件

	/**
	 * Takes an SDK reply string from msg.obj. A reply equal to an empty unimsg element, ignoring
	 * case, counts as success, which clears and reloads the SDK device list before the result
	 * dialog appears.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String res = (String) msg.obj;
			Log.i("Camera", "Update Result = " + res);
			String showResule;
			if (res.equalsIgnoreCase("<unimsg></unimsg>")) {
				showResule = context.getString(R.string.lblUpdateSuccess);
				Common.m_pSDK.m_DeviceDetailArray.clear();
				Common.m_pSDK.LoadDeviceList();
			} else {
				showResule = context.getString(R.string.lblUpdateFailed);
			}
			if (m_progressDialogLoading.isShowing()) {
				m_progressDialogLoading.dismiss();
			}
			new AlertDialog.Builder(context)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(R.string.lblAddCamera)
					.setMessage(showResule)
					.setPositiveButton(android.R.string.ok, null).show();
		}
	};

	/**
	 * Stores the caller's list, tick flags and count as references, so changes made here and by
	 * the caller are seen by both.
	 */
	public CameraList_Adapter(Context context, int resource,
			List<CameraListLoadType> objects, View.OnTouchListener _onTouchListener,
			ArrayList<Boolean> _cameraChosen, int _camera_count) {
		super();
		this.context = context;
		this.ResourceId = resource;
		this.camera_List = objects;
		this.onTouchListener = _onTouchListener;
		this.camera_chosen = _cameraChosen;
		this.camera_count = _camera_count;
	}

	/**
	 * The cache is keyed by position, so clearing it here stops a row from being paired with the
	 * wrong item after the list changes size or order.
	 */
	@Override
	public void notifyDataSetChanged() { // 一更新Adapter，就把儲存在HashMap裡的View全清除
		PosViewMap.clear();
		super.notifyDataSetChanged();
	}// public void notifyDataSetChanged()

	/**
	 * Keeps a row's widgets so a cached row can be rebound without calling findViewById again.
	 */
	public static class cameraHolder {
		TextView cameraName;
		TextView cameraIP;
		CheckBox chk_selected;
		int listposition;
	}// public static class cameraHolder

	@Override
	public int getCount() {
		return camera_List.size();
	}// public int getCount()

	@Override
	public CameraListLoadType getItem(int position) {
		return camera_List.get(position);
	}// public CameraListLoadType getItem(int position)

	@Override
	public long getItemId(int position) {
		return position;
	}// public long getItemId(int position)

	/**
	 * Ignores convertView and uses PosViewMap, so each position keeps its own View until the cache
	 * is cleared. Text, listeners and the tick are rebound on every call.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = null;
		final cameraHolder holder;
		if (PosViewMap.get(position) == null) { // 如果HashMap裡還沒有，將產生新的View，並將它Hold住以及加入到HashMap裡
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(ResourceId, parent, false);
			holder = new cameraHolder();
			holder.cameraName = (TextView) row.findViewById(R.id.camera_name);
			holder.cameraIP = (TextView) row.findViewById(R.id.camera_ip);
			holder.chk_selected = (CheckBox) row.findViewById(R.id.chk_addCamera);
			holder.listposition = position;
			PosViewMap.put(position, row); // 將row加入到HashMap中以position做key
			row.setTag(holder);
		} else { // 如果快取中有，就直接拿出快取當中的View
			row = PosViewMap.get(position);
			holder = (cameraHolder) row.getTag();
		}

		final CameraListLoadType item = getItem(position);
		holder.cameraName.setText(item.DeviceName);
		holder.cameraIP.setText(item.NetworkIP + ":" + item.NetworkPort);
		// A new listener is attached on every bind and replaces the earlier one, so the captured
		// position always matches this row.
		holder.chk_selected.setOnTouchListener(onTouchListener);
		holder.chk_selected
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(final CompoundButton buttonView,
							boolean isChecked) {

						if (!isNotify) {
							camera_chosen.set(position, isChecked);
							Log.d("CameraList_Adapter", "position = "
									+ position + ", value = "
									+ isChecked);
							// 若勾選數量小於上限則依使用者輸入之資料設定之
							// 先計算目前勾選數量
							if (isChecked) {
								// Counts every ticked entry, including the one just stored at
								// position. For example, camera_count 2 with two ticks and a limit
								// of 4 passes (2+2=4), while a third tick gives 5 and is rolled
								// back.
								int camera_chosen_count = 0;
								for (int i = 0; i < camera_chosen.size(); i++) {
									if (camera_chosen.get(i))
										camera_chosen_count++;
								}
								Log.d("CameraList_Adapter", "camera_chosen_count = "
										+ camera_chosen_count);

								// 若超過數量回復狀態
								if (camera_count + camera_chosen_count > Common.m_pSDK.m_nDeviceSupport) {
									AlertDialog.Builder settingAlertDialog = new AlertDialog.Builder(
											context);
									settingAlertDialog
											.setMessage(R.string.lblNoMoreCamera);
									settingAlertDialog
											.setIcon(android.R.drawable.ic_dialog_info);
									settingAlertDialog
											.setTitle(R.string.lblAddCamera);
									settingAlertDialog.setCancelable(false);
									settingAlertDialog.setPositiveButton(
											android.R.string.ok, null);
									settingAlertDialog.show();
									// isNotify is still false here, so setChecked(false) re-enters
									// the listener. That call only stores false and rebuilds the
									// rows.
									buttonView.setChecked(false);
									camera_chosen.set(position, false);
								}//if(camera_count + camera_chosen_count > Common.m_pSDK.m_nDeviceSupport)
								// 數量沒超過則把資料編輯互動視窗顯示出來
								else {
									View alertview = LayoutInflater.from(
											context).inflate(
											R.layout.item_device_userid_password,
											null);
									final EditText CameraName = (EditText) alertview
											.findViewById(R.id.edit_cameraid);
									final EditText CameraUser = (EditText) alertview
											.findViewById(R.id.edit_userid);
									final EditText CameraPass = (EditText) alertview
											.findViewById(R.id.edit_userpass);

									// Shadows the outer item; the OK handler writes the edited
									// fields into this same object.
									final CameraListLoadType item = camera_List
											.get(position);
									CameraName.setText(item.DeviceName);
									CameraUser.setText(item.DeviceAccount);
									CameraPass.setText(item.DevicePassword);

									AlertDialog.Builder settingAlertDialog = new AlertDialog.Builder(
											context);
									settingAlertDialog.setView(alertview);
									settingAlertDialog
											.setIcon(android.R.drawable.ic_dialog_info);
									settingAlertDialog
											.setTitle(R.string.lblAddCamera);
									settingAlertDialog.setCancelable(false);
									// 確定按鈕的動作在對話框顯示後另行設定，以便輸入有誤時不關閉對話框
									settingAlertDialog.setPositiveButton(
											android.R.string.ok,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											});
									settingAlertDialog
											.setNegativeButton(
													android.R.string.cancel,
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// isNotify was already set to true when the dialog
															// opened, so setChecked(false) does not re-enter the
															// listener. That is why the flag is cleared here
															// explicitly.
															buttonView
																	.setChecked(false);
															camera_chosen.set(
																	position, false);
															isNotify = true;
															notifyDataSetChanged();
														}
													});
									final AlertDialog alertDialog = settingAlertDialog
											.create();
									alertDialog.show();

									// getButton returns the button only after show(). The dialog
									// is dismissed only when the name is non-empty and passes
									// Common.isValid.
									alertDialog.getButton(
											DialogInterface.BUTTON_POSITIVE)
											.setOnClickListener(
													new View.OnClickListener() {
														@Override
														public void onClick(
																View v) {
															if (CameraName
																	.getText()
																	.toString()
																	.equals("")) {
																new AlertDialog.Builder(
																		context)
																		.setIcon(
																				android.R.drawable.ic_dialog_info)
																		.setTitle(
																				R.string.cInformation)
																		.setMessage(
																				R.string.lblUserIsBlank)
																		.setPositiveButton(
																				android.R.string.ok,
																				null)
																		.show();
															} else {
																// Only the name is checked; the account and password
																// are saved as typed.
																if (Common.isValid(CameraName
																		.getText()
																		.toString())) {
																	item.DeviceName = CameraName
																			.getText()
																			.toString();
																	item.DeviceAccount = CameraUser
																			.getText()
																			.toString();
																	item.DevicePassword = CameraPass
																			.getText()
																			.toString();
																	// Puts the same object back at its position; its
																	// fields were already changed in place.
																	camera_List.set(
																			position,
																			item);
																	alertDialog
																			.dismiss();
																} else {
																	new AlertDialog.Builder(
																			context)
																			.setTitle(
																					R.string.cInformation)
																			.setIcon(
																					android.R.drawable.ic_dialog_info)
																			.setMessage(
																					R.string.lblContainSpecialCharacter)
																			.setPositiveButton(
																					android.R.string.ok,
																					null)
																			.show();
																}
															}
														}
													});

									// Rebuilds the rows as soon as the edit dialog opens. isNotify
									// is set first so the rebinding setChecked calls leave
									// camera_chosen and the dialog alone.
									isNotify = true;
									notifyDataSetChanged();
								}

							}// if(isChecked)
							else {
								// Unticking only records false and rebuilds the rows.
								isNotify = true;
								notifyDataSetChanged();
							}
						}// if(!isNotify)
					}
				});

		// Grows the tick list lazily by one entry. For example, size 3 with position 3 appends
		// false and gives size 4.
		if (camera_chosen.size() < (position + 1)) {
			camera_chosen.add(false);
		}
		// setChecked fires the listener only when the state actually changes, which is why
		// rebuilds run with isNotify set.
		holder.chk_selected.setChecked(camera_chosen.get(position));
		return row;

	}// public View getView(int position, View convertView, ViewGroup parent)

}// public class CameraList_Adapter extends BaseAdapter
