/*
 * Lets the user view and change one record path and its allocated size on the server reached
 * through Common.m_pSDK, browsing the server's drives and folders in a popup. On each resume a
 * worker thread logs in when the SDK is not initialised, loads the record paths, picks the one
 * with the lowest OID and reads its free space, and m_handle then fills the screen. Server calls
 * run on short-lived threads that report back to m_handle through numbered messages, and the
 * handler shows their results. The browser keeps the browsed location in txt_RecentLocation and
 * its segments in path_split, and the flags UpdateDriver and UpdateSpace tell the next listing
 * whether to reload drives and free space.
 */
package net.jaldanix.videotools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.jaldanix.SDK.RecordPathDetailInfo;
import net.jaldanix.SDK.SDKInterface;

public class RecordPath extends Activity {

	private TextView txt_recordPath;
	private TextView txt_RecentLocation;
	private TextView txt_availableSpace;
	private EditText edit_allocateSpace;
	private Button btn_OK;
	private Button btn_folderBrowser;
	private Button btn_confirmFolder;
	private Button btn_addFolder;
	private ListView list_folder;
	/**
	 * Filled by the load thread in onResume and shown by message 0, together with allocateSpace.
	 */
	private String recordPath = "";
	private String allocateSpace = "";
	/**
	 * Free space of the shown path in whole gigabytes. The OK button rejects any allocation above
	 * it, and an unreadable space leaves it at 0.
	 */
	private int space_available = 0;
	private PopupWindow folderPopupWindow;
	private ProgressDialog m_progressDialogLoading;
	private Thread loadPathThread;
	private InputMethodManager imm;
	/**
	 * OID of the record path loaded in onResume, sent back with the update so that same row is
	 * changed.
	 */
	private String Path_OID = "";
	/**
	 * Segments of the browsed location: index 0 is the drive, each later entry one folder. Going
	 * up drops the last entry, entering a folder or adding one appends it.
	 */
	private ArrayList<String> path_split = new ArrayList<String>();
	private ArrayAdapter<String> driverAdapter;
	/**
	 * When true, the next UpdateDirInfo reloads the drive list and rebuilds path_split from the
	 * location. It is cleared once that is done.
	 */
	private boolean UpdateDriver = true;
	/**
	 * When true, the next UpdateDirInfo also reads the free space of the location and sends it as
	 * message 3, then clears the flag.
	 */
	private boolean UpdateSpace = false;
	private Context m_context = null;
	private Tracker m_tracker = null;
	private double m_dSampleRate = 100.0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_record_path);

		m_context = this;
		EasyTracker.getInstance().setContext(m_context);
		m_tracker = EasyTracker.getTracker();
		m_tracker.setSampleRate(m_dSampleRate);

		// Google Analytics
		Intent intent = getIntent();
	    Uri uri = intent.getData();
	    if (uri != null) {
	      // Use the campaign or referrer info of the launching URI on the default tracker.
	      if (uri.getQueryParameter("utm_source") != null) {
	        EasyTracker.getTracker().setCampaign(uri.getPath());
	      } else if (uri.getQueryParameter("referrer") != null) {
	        EasyTracker.getTracker().setReferrer(uri.getQueryParameter("referrer"));
	      }
	    }
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// ProgressDialog setting
		m_progressDialogLoading = new ProgressDialog(this);
		m_progressDialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_progressDialogLoading.setMessage(getString(R.string.lblLoading) + "...");
		m_progressDialogLoading.setCanceledOnTouchOutside(false);

		// Dynamically generate a PopupWindow of the Change Record path layout
		View popView = getLayoutInflater().inflate(
				R.layout.item_folderselector, null);
		folderPopupWindow = new PopupWindow(popView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		folderPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The browse button is disabled while the popup is open, so it can't be opened twice. Any
		// dismissal enables it again.
		folderPopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {

					public void onDismiss() {
						btn_folderBrowser.setEnabled(true);
					}
				});

		// Activities Components initialization
		txt_RecentLocation = (TextView) popView.findViewById(R.id.txt_RecentPath);
		list_folder = (ListView) popView.findViewById(R.id.list_Dir);
		btn_confirmFolder = (Button) popView.findViewById(R.id.btn_confirm);
		btn_confirmFolder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the on-screen record path changes here. Nothing is sent to the server until
				// OK is pressed.
				txt_recordPath.setText(txt_RecentLocation.getText().toString());
				folderPopupWindow.dismiss();
			}
		});
		btn_addFolder = (Button) popView.findViewById(R.id.btn_AddFolder);
		btn_addFolder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View addfolderView = RecordPath.this.getLayoutInflater()
						.inflate(R.layout.item_addnewfolder, null);
				final EditText edit_foldername = (EditText) addfolderView
						.findViewById(R.id.edit_newFolderName);
				AlertDialog.Builder addFolderDialog = new AlertDialog.Builder(
						RecordPath.this);
				addFolderDialog.setIcon(android.R.drawable.ic_dialog_info);
				addFolderDialog.setTitle(R.string.lblAddFolder);
				addFolderDialog.setView(addfolderView);
				addFolderDialog.setNegativeButton(android.R.string.cancel, null);
				addFolderDialog.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								Thread thread = new Thread(new Runnable() {

									public void run() {
										// Reject folder names containing characters not allowed in paths
										String regExpn = "^[^<^>^'^\"^&^\\\\^/^:^?^\\*^|^%]*$";
										CharSequence inputStr = edit_foldername
												.getText();
										Pattern pattern = Pattern.compile(
												regExpn,
												Pattern.CASE_INSENSITIVE);
										Matcher matcher = pattern
												.matcher(inputStr);
										if (!matcher.matches()) {
											// Message 4 closes the spinner and shows the
											// add-folder failure alert.
											m_handle.sendEmptyMessage(4);
										} else {
											m_progressDialogLoading
													.setMessage(getString(R.string.lblLoading)
															+ "...");
											// Message 5 only shows the spinner, since this runs
											// off the main thread.
											m_handle.sendEmptyMessage(5);
											String addFolderPath = "";
											// A location containing a colon is joined with a
											// backslash, any other with a slash.
											if (txt_RecentLocation.getText()
													.toString().contains(":")) {
												addFolderPath = txt_RecentLocation
														.getText().toString()
														+ "\\"
														+ edit_foldername
																.getText()
																.toString();
											} else {
												addFolderPath = txt_RecentLocation
														.getText().toString()
														+ "/"
														+ edit_foldername
																.getText()
																.toString();
											}
											String ret = Common.m_pSDK
													.AddFolder(addFolderPath);
											// Success is judged by the reply containing "Success".
											// The name is appended to path_split first, so the
											// segments stay in step with the location that message
											// 6 sets and lists.
											if (ret.contains("Success")) {
												path_split
														.add(edit_foldername
																.getText()
																.toString());
												Message msg = m_handle
														.obtainMessage();
												msg.obj = addFolderPath;
												msg.what = 6;
												m_handle.sendMessage(msg);
											} else {
												m_handle.sendEmptyMessage(4);
											}
										}
									}
								});
								thread.start();
								// Automatically close the onscreen keyboard
								imm.hideSoftInputFromWindow(
										edit_foldername.getWindowToken(), 0);
							}
						}).show();
			}
		});
		// Folder listview initialization
		// The list holds its own copy, which case 2 refreshes on this thread: the worker threads
		// refill m_DirList while the list may be laid out.
		adapter = new ArrayAdapter<String>(this, R.layout.item_folder,
				R.id.txt_folderName, new ArrayList<String>());
		list_folder.setAdapter(adapter);
		// Backed by the SDK's own driver list, so the drive dialogs show whatever GetDrivers last
		// put there.
		driverAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item,
				Common.m_pSDK.m_DriverList);

		// List item onclick event handler
		list_folder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is the ".." entry. It goes up one folder or, when only the drive is left,
				// asks for another drive.
				if (position == 0) {
					if (path_split.size() > 1) {
						path_split.remove(path_split.size() - 1);
						String newPath = path_split.get(0);
						String seperate_Ch = "";
						// The path is rebuilt from the segments. After a drive containing a colon
						// the first folder is appended with no separator, and later folders use a
						// backslash. For drive D with segments a and b this gives "D" + "a" + "\"
						// + "b". A drive without a colon uses "/" between all segments.
						if (path_split.get(0).contains(":")) {
							seperate_Ch = "\\";
						} else {
							seperate_Ch = "/";
						}
						for (int i = 1; i < path_split.size(); i++) {
							Log.d("RecordPath", "before new Path = " + newPath);
							if (newPath.contains(":") && i == 1) {
								newPath += path_split.get(i);
								Log.d("RecordPath", "after new Path = "
										+ newPath);
							} else {
								newPath += seperate_Ch + path_split.get(i);
							}

						}
						txt_RecentLocation.setText(newPath);
						UpdateDirInfo();
					} else {
						AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
								RecordPath.this);
						alertBuilder
								.setIcon(android.R.drawable.ic_dialog_info);
						alertBuilder.setTitle(R.string.lblChooseDriver);
						alertBuilder.setSingleChoiceItems(driverAdapter, -1,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										txt_RecentLocation
												.setText(Common.m_pSDK.m_DriverList
														.get(which));
										// A new drive resets the segments to that drive alone.
										// UpdateSpace makes the listing also read the new drive's
										// free space.
										path_split.clear();
										path_split
												.add(Common.m_pSDK.m_DriverList
														.get(which));
										dialog.dismiss();
										UpdateSpace = true;
										UpdateDirInfo();
									}
								});
						alertBuilder.show();
					}
				} else {
					// Entering a folder appends its name from the same list the rows were built
					// from, so the row position indexes m_DirList directly.
					if (txt_RecentLocation.getText().toString().contains(":")) {
						// Directly under a drive with a colon the folder name is added with no
						// backslash, matching the rebuild above.
						if (path_split.size() == 1) {
							txt_RecentLocation.setText(txt_RecentLocation
									.getText().toString()
									+ Common.m_pSDK.m_DirList.get(position));
						} else {
							txt_RecentLocation.setText(txt_RecentLocation
									.getText().toString()
									+ "\\"
									+ Common.m_pSDK.m_DirList.get(position));
						}
					} else {
						txt_RecentLocation.setText(txt_RecentLocation.getText()
								.toString()
								+ "/"
								+ Common.m_pSDK.m_DirList.get(position));
					}
					
					path_split.add(Common.m_pSDK.m_DirList.get(position));
					UpdateDirInfo();
				}
			}
		});
		// Activities Components initialization
		txt_availableSpace = (TextView) findViewById(R.id.txt_availableSpace);
		txt_recordPath = (TextView) findViewById(R.id.txt_RecordPath);
		edit_allocateSpace = (EditText) findViewById(R.id.edit_allocateSpace);
		btn_folderBrowser = (Button) findViewById(R.id.btn_folderBrowser);
		btn_folderBrowser.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Anchored below the allocation field.
				folderPopupWindow.showAsDropDown(edit_allocateSpace);
				btn_folderBrowser.setEnabled(false);
				// Browsing starts from the current record path, its path segments seeded again
				// from it. The confirm button copies the browsed location back into it.
				txt_RecentLocation.setText(txt_recordPath.getText().toString());
				// Forces the listing to reload drives and split the current record path into
				// path_split before listing it.
				UpdateDriver = true;
				UpdateDirInfo();
			}
		});

		btn_OK = (Button) findViewById(R.id.btn_OK);
		btn_OK.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Checks in order: empty, zero, then more than the free space in GB. Only a value
				// passing all three is sent.
				if (edit_allocateSpace.getText().toString().equals("")) {
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
							RecordPath.this);
					alertBuilder.setIcon(android.R.drawable.ic_dialog_info);
					alertBuilder.setTitle(R.string.cInformation);
					alertBuilder.setMessage(R.string.lblAllocateMustPostive);
					alertBuilder.setPositiveButton(android.R.string.ok, null)
							.show();
				} else if (Integer.valueOf(edit_allocateSpace.getText()
						.toString()) == 0) {
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
							RecordPath.this);
					alertBuilder.setIcon(android.R.drawable.ic_dialog_info);
					alertBuilder.setTitle(R.string.cInformation);
					alertBuilder.setMessage(R.string.lblAllocateMustPostive);
					alertBuilder.setPositiveButton(android.R.string.ok, null)
							.show();
				} else if (Integer.valueOf(edit_allocateSpace.getText()
						.toString()) > space_available) {
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
							RecordPath.this);
					alertBuilder.setIcon(android.R.drawable.ic_dialog_info);
					alertBuilder.setTitle(R.string.cInformation);
					alertBuilder.setMessage(R.string.lblAllocateTooMuch);
					alertBuilder.setPositiveButton(android.R.string.ok, null)
							.show();
				} else {
					m_progressDialogLoading.setMessage(getString(R.string.lblSendindData) + "...");
					if (!m_progressDialogLoading.isShowing())
						m_progressDialogLoading.show();
					Thread UpdateThread = new Thread(
							new Runnable() {

								public void run() {

									// The reply must contain "RowAffects" for the update to count.
									// Only then is the change notified, and success requires that
									// notification's reply to equal "<unimsg></unimsg>", case
									// ignored.
									String result = Common.m_pSDK.UpdateRecordPath(
											Path_OID, txt_recordPath.getText()
													.toString(),
											edit_allocateSpace.getText()
													.toString(), "0");
									Message msg = m_handle.obtainMessage();
									// Message 1 closes the spinner and shows the result text in an
									// alert.
									msg.what = 1;
									if (!result.contains("RowAffects")) {
										msg.obj = getString(R.string.lblChangePathFailed);
										m_handle.sendMessage(msg);
									} else {
										String notify_result = Common.m_pSDK.NotifyUpdateRecordPath();
										if (notify_result
												.equalsIgnoreCase("<unimsg></unimsg>")) {
											msg.obj = getString(R.string.lblChangePathSuccess);
										} else {
											msg.obj = getString(R.string.lblChangePathFailed);
										}

										m_handle.sendMessage(msg);
									}
								}
							});
					UpdateThread.start();
				}
			}
		});
	}

	/**
	 * Lists the folders of txt_RecentLocation on a worker thread and, per the flags, first reloads
	 * the drives or afterwards reads free space. Message 2 then refreshes the list on the main
	 * thread.
	 */
	private void UpdateDirInfo() {
		m_progressDialogLoading.setMessage(getString(R.string.lblLoading) + "...");
		if (!m_progressDialogLoading.isShowing())
			m_progressDialogLoading.show();
		Thread getDir = new Thread(new Runnable() {

			public void run() {
				if (UpdateDriver) {
					Common.m_pSDK.m_DriverList.clear();
					Common.m_pSDK.GetDrivers();
					UpdateDriver = false;
					path_split.clear();
					for (int i = 0; i < Common.m_pSDK.m_DriverList.size(); i++) {
						// Entries equal to "/mnt/sdcard" are dropped. The index is stepped back so
						// the entry that moves into that slot is also checked.
						if (Common.m_pSDK.m_DriverList.get(i).equals("/mnt/sdcard")) {
							Common.m_pSDK.m_DriverList.remove(i);
							i = i - 1;
						} else {
							// The first remaining drive whose text appears in the location seeds
							// path_split. The rest is split on the drive's separator and empty
							// pieces are skipped. For drive "/storage/ext" and location
							// "/storage/ext/Video/A" the rest "/Video/A" splits to "", "Video",
							// "A", giving ["/storage/ext", "Video", "A"]. If no drive matches,
							// path_split stays empty.
							if (txt_RecentLocation.getText().toString()
									.contains(Common.m_pSDK.m_DriverList.get(i))) {
								path_split.add(Common.m_pSDK.m_DriverList.get(i));
								String substring = txt_RecentLocation.getText().toString().substring(Common.m_pSDK.m_DriverList.get(i).length());
								String[] items;
								if (Common.m_pSDK.m_DriverList.get(i).contains(":"))
									items = substring.split("\\\\");
								else
									items = substring.split("/");
								for (int j = 0; j < items.length; j++) {
									if (items[j] == null || items[j].equals("")) {
										// Do nothing
									} else {
										path_split.add(items[j]);
									}
								}
								break;
							}
						}
					}
				}
				Common.m_pSDK.m_DirList.clear();
				// ".." is put first to match the click handler, which treats row 0 as going up.
				Common.m_pSDK.m_DirList.add("..");
				// Spaces in the location are sent as the character reference "&#32;".
				Common.m_pSDK.DirectoryInfo(txt_RecentLocation.getText()
						.toString().replace(" ", "&#32;"));
				if (UpdateSpace) {
					String availabelSpace = Common.m_pSDK
							.AvailableFreeSpace(txt_RecentLocation.getText()
									.toString());
					// The free space is the text between the AvailableFreeSpace tags, in bytes, as
					// message 3 divides it down to gigabytes.
					int start_index = availabelSpace
							.indexOf("<AvailableFreeSpace>")
							+ "<AvailableFreeSpace>".length();
					int end_index = availabelSpace
							.indexOf("</AvailableFreeSpace>");
					// A reply without the tags (an error) shows "--".
					String Space = end_index == -1 ? "--" : availabelSpace.substring(start_index,
							end_index);
					Message msg = m_handle.obtainMessage();
					msg.obj = Space;
					msg.what = 3;
					m_handle.sendMessage(msg);
					UpdateSpace = false;
				}
				// Sent last, so the list is refreshed and the spinner closed only after any space
				// message has been queued.
				m_handle.sendEmptyMessage(2);
			}
		});

		getDir.start();
	}

	/**
	 * Has no body.
	 */
	private void UpdateAvailableSpace() {
	}

	/**
	 * Created while the activity is constructed, so messages are handled on the main thread.
	 * Worker threads report here by code: 0 path loaded, 1 update result, 2 folder list ready, 3
	 * free space, 4 add-folder failure, 5 show spinner, 6 folder added, 7 choose a drive.
	 */
	private Handler m_handle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				txt_recordPath.setText(recordPath);
				edit_allocateSpace.setText(allocateSpace);
				Log.d("RecordPath", "LoadPathMessage = " + msg.obj);
				// "--" means the free space could not be read. In that case resetDefaultPath lists
				// drives and keeps the spinner up until message 7.
				if (!((String) msg.obj).equalsIgnoreCase("--")) {
					// Bytes are divided three times by 1024 with integer truncation: 53687091200
					// gives 50, and 1610612736 (1.5 GB) gives 1.
					space_available = (int) (Long.valueOf((String) msg.obj)
							/ 1024 / 1024 / 1024);
					txt_availableSpace.setText(String.valueOf(space_available)
							+ " GB");
					// Dismiss the spinner widget
					if (m_progressDialogLoading.isShowing())
						m_progressDialogLoading.dismiss();
					Common.storage_available = true;
				} else {
					txt_availableSpace.setText(msg.obj + " GB");
					resetDefaultPath();
				}
				break;
			case 1:
				// Dismiss the spinner widget
				if (m_progressDialogLoading.isShowing())
					m_progressDialogLoading.dismiss();

				final String showResult = (String) msg.obj;
				new AlertDialog.Builder(RecordPath.this)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setTitle(R.string.menu_RecordPath)
						.setMessage(showResult)
						.setPositiveButton(android.R.string.ok, null).show();
				Common.storage_available = true;
				break;
			case 2:
				// The list's own copy is refilled from m_DirList here, on the main thread.
				adapter.clear();
				adapter.addAll(Common.m_pSDK.m_DirList);
				if (m_progressDialogLoading.isShowing())
					m_progressDialogLoading.dismiss();
				break;
			case 3:
				// "--" stores 0, so any positive allocation then fails the free-space check on OK.
				space_available = ((String) msg.obj).equals("--") ? 0 : (int) (Long.valueOf((String) msg.obj) / 1024
						/ 1024 / 1024);
				txt_availableSpace.setText((((String) msg.obj).equals("--") ? "--" : String.valueOf(space_available))
						+ " GB");
				break;
			case 4:
				if (m_progressDialogLoading.isShowing())
					m_progressDialogLoading.dismiss();
				new AlertDialog.Builder(RecordPath.this)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setTitle(R.string.lblAddFolder)
						.setMessage(R.string.lblAddFolderFailed)
						.setPositiveButton(android.R.string.ok, null).show();
				break;
			case 5:
				if (!m_progressDialogLoading.isShowing()) {
					m_progressDialogLoading.show();
				}
				break;
			case 6:
				String addFolderPath = (String) msg.obj;
				// The new folder's full path becomes the location and is listed at once, which
				// also closes the spinner through message 2.
				txt_RecentLocation.setText(addFolderPath);
				UpdateDirInfo();
				break;
			case 7:
				// With no drives the user can only leave: the alert can't be cancelled and its OK
				// finishes the activity.
				if (Common.m_pSDK.m_DriverList.size() == 0) {
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
							RecordPath.this);
					alertBuilder.setIcon(android.R.drawable.ic_dialog_info);
					alertBuilder.setTitle(R.string.menu_RecordPath);
					alertBuilder.setMessage(R.string.lblNeedSDCard);
					alertBuilder.setCancelable(false);
					alertBuilder.setPositiveButton(
						android.R.string.ok,
						new DialogInterface.OnClickListener() {

							public void onClick(
								DialogInterface dialog, int which) {
								finish();
							}
						});
					alertBuilder.show();
				} else {
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
							RecordPath.this);
					alertBuilder.setIcon(android.R.drawable.ic_dialog_info);
					alertBuilder.setTitle(R.string.lblChooseDriver);
					alertBuilder.setCancelable(false);
					alertBuilder.setSingleChoiceItems(driverAdapter, -1,
							new DialogInterface.OnClickListener() {
					
								public void onClick(DialogInterface dialog,
										int which) {
									// The chosen drive becomes both the record path and the
									// browsed location. The drives were just loaded, so
									// UpdateDriver is cleared and only the free space is read
									// again.
									txt_recordPath
											.setText(Common.m_pSDK.m_DriverList
													.get(which));
									txt_RecentLocation
											.setText(Common.m_pSDK.m_DriverList
													.get(which));
									path_split.clear();
									path_split
											.add(Common.m_pSDK.m_DriverList
													.get(which));
									dialog.dismiss();
									UpdateDriver = false;
									UpdateSpace = true;
									UpdateDirInfo();
								}
							});
					alertBuilder.show();
				}
				if (m_progressDialogLoading.isShowing())
					m_progressDialogLoading.dismiss();
				break;
			}
		}
	};

	/**
	 * Adapter of the folder list in the popup, filled only by message 2.
	 */
	private ArrayAdapter<String> adapter;

	@Override
	protected void onResume() {
		super.onResume();
		m_progressDialogLoading.setMessage(getString(R.string.lblLoading) + "...");
		if (!m_progressDialogLoading.isShowing())
			m_progressDialogLoading.show();
		loadPathThread = new Thread(new Runnable() {

			public void run() {
				// Login is attempted only when the SDK reports it is not initialised. Otherwise
				// the existing session is reused.
				if (!SDKInterface.isInit) {

					Common.m_pSDK.InitSDK();
					Common.m_pSDK.LoginViaIP(Common.m_pSDK.m_szServerIP, Common.m_pSDK.m_nServerPort, Common.m_pSDK.m_szUserID, Common.m_pSDK.m_szUserPwd);
				}
				// Cleared first so the list holds only the paths from this load.
				Common.m_pSDK.m_RecordPathList.clear();
				Common.m_pSDK.LoadRecordPath();
				// No record path read (e.g. a failed re-login): a drive is asked for, as for a
				// path whose free space can't be read
				if (Common.m_pSDK.m_RecordPathList.isEmpty()) {
					m_handle.obtainMessage(0, "--").sendToTarget();
					return;
				}
				// Use the record path with the lowest OID
				int min = 0;
				// The OIDs are compared as integers, so "12", "3" and "7" pick index 1. A
				// non-numeric OID throws NumberFormatException.
				for (int i = 1; i < Common.m_pSDK.m_RecordPathList.size(); i++) {
					RecordPathDetailInfo firstPath = Common.m_pSDK.m_RecordPathList.get(min);
					RecordPathDetailInfo comparePath = Common.m_pSDK.m_RecordPathList.get(i);
					if (Integer.parseInt(comparePath.OID) < Integer.parseInt(firstPath.OID)) {
						min = i;
					}
				}
				RecordPathDetailInfo Path = Common.m_pSDK.m_RecordPathList.get(min);
				Path_OID = Path.OID;
				recordPath = Path.RecordPath;
				allocateSpace = Path.AllocateSize;
				// Free space is read for the chosen path alone, and message 0 shows it with the
				// path and allocation.
				String availabelSpace = Common.m_pSDK.AvailableFreeSpace(recordPath);
				int start_index = availabelSpace.indexOf("<AvailableFreeSpace>") + "<AvailableFreeSpace>".length();
				int end_index = availabelSpace.indexOf("</AvailableFreeSpace>");
				String Space = "";
				if (start_index == -1
					|| end_index == -1) {
					Space = "--";
				} else {
					Space = availabelSpace.substring(start_index, end_index);
				}
				Message msg = m_handle.obtainMessage();
				msg.obj = Space;
				msg.what = 0;
				m_handle.sendMessage(msg);
			}
		});
		loadPathThread.start();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Paired with activityStop in onStop so the tracker sees this screen's visible span.
		EasyTracker.getInstance().activityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();

		EasyTracker.getInstance().activityStop(this);
	}
	
	/**
	 * Lists drives and the current location without reading free space or seeding path_split from
	 * it. Message 7 then has the user pick a drive.
	 */
	private void resetDefaultPath() {
		m_progressDialogLoading.setMessage(getString(R.string.lblLoading) + "...");
		if (!m_progressDialogLoading.isShowing())
			m_progressDialogLoading.show();
		Thread getDir = new Thread(new Runnable() {

			public void run() {
				if (UpdateDriver) {
					Common.m_pSDK.m_DriverList.clear();
					Common.m_pSDK.GetDrivers();
					UpdateDriver = false;
					path_split.clear();
					for (int i = 0; i < Common.m_pSDK.m_DriverList.size(); i++) {
						// Same removal of "/mnt/sdcard" as in UpdateDirInfo, with the index
						// stepped back after each removal.
						if (Common.m_pSDK.m_DriverList.get(i).equals("/mnt/sdcard")) {
							Common.m_pSDK.m_DriverList.remove(i);
							i = i - 1;
						}
					}
				}
				Common.m_pSDK.m_DirList.clear();
				Common.m_pSDK.m_DirList.add("..");
				Common.m_pSDK.DirectoryInfo(txt_RecentLocation.getText().toString().replace(" ", "&#32;"));
				m_handle.sendEmptyMessage(7);
			}
		});

		getDir.start();
	}
}
