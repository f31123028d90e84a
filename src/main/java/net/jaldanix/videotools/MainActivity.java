/*
 * Runs the start screen that connects to a server. The user either picks a server found by a UDP
 * broadcast search or types an address into a saved list, then logs in through the shared SDK
 * object held in Common. Searching and logging in each run on a ProgressThread, which posts its
 * result as a Bundle message to the UI-thread handler. The handler then fills the discovery list
 * or starts MenuList. Saved addresses live in a display-name list and a name-to-address map, which
 * are serialized to private files on stop and on login and read back, then deleted, in onCreate.
 * m_nPage and the static currentLayout are kept in step before each changeLayout call.
 */
package net.jaldanix.videotools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import net.jaldanix.SDK.SDKInterface;
import net.jaldanix.SDK.libUniTask;
import net.jaldanix.store.SharedPreferencesCredentialStore;
import net.jaldanix.videotools.DeviceList_Adapter.DeviceHolder;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * The activity also ends the process: onDestroy clears the SDK and kills the process, so static
 * fields here and in Common start fresh on the next launch.
 */
public class MainActivity extends Activity {

    /**
     * Log tag used by most log calls in this class.
     */
    public String tag = "MAIN_ACT";
    /**
     * Static so it survives activity instances; Login reads it to choose which validation path
     * applies (discovery selection or typed address).
     */
    public static layoutType currentLayout;
    /**
     * Only the global layout listener reads this; with -1 it falls back to the orientation in the
     * current resource configuration.
     */
    private int m_nOrientation = -1;//-1 auto ,1 portrait ,2 landscape
    /**
     * Page index, 0 for the discovery page and 1 for the IP page; swipes clamp it to that range
     * and onResume rebuilds currentLayout from it.
     */
    private int m_nPage = 0;
    /**
     * Set once Local_Discovery starts a search, so changeLayout triggers an automatic refresh only
     * on the first visit to the discovery page.
     */
    private boolean m_bLocalSearched = false;
    /**
     * Display names of saved addresses, in the order the list view shows them; the add dialog
     * rejects a name already present, so names act as unique keys into IPlist.
     */
    private List<String> IPlistName = new ArrayList<String>();
    /**
     * Filled by load_settings and copied element by element into IPlistName in onCreate, so the
     * list object handed to the adapter stays the same one.
     */
    private List<String> IPlistName_tmp = new ArrayList<String>();
    private HashMap<String, String> IPlist = new HashMap<String, String>();
    private ArrayAdapter<String> ip_adapter;
    /**
     * Address the login thread resolves; Login sets it, and changeLayout writes it back into the
     * IP field when the IP page opens.
     */
    private String g_strServerIP = "";//server ip
    /**
     * Parsed as an int by the login thread; set from the port part of a picked discovery row, or
     * forced to 8000 by Login on the IP page.
     */
    private String g_strServerPort = "8000";//server port

    private String m_strIP;
    private String m_strUserID = "";
    private String m_strUserPwd = "";

    /**
     * Fetched lazily by GetWifiIP or GetEthenetIP and later passed to the UDP search, so it must
     * exist before a search starts.
     */
    public WifiManager m_pWifiManager = null;
    private TextView txtip, txtHermesId, txtPassword;
    /**
     * Cancelling either dialog interrupts the matching worker thread through the cancel listeners
     * set in onCreate.
     */
    private ProgressDialog m_progressDialogLoading, m_progressDialogSearching;
    /**
     * Bundle keys for worker messages: F_TYPE carries the progType name the handler switches on,
     * F_INTERRUPT a flag the handler checks first.
     */
    private static final String F_TYPE = "TYPE";
    private static final String F_INTERRUPT = "INTERRUPT";
    /**
     * Written by the login thread and read by the handler after the LOGIN message: 0 means
     * success, -1 a port that would not parse, -2 an unresolved host, and any other value comes
     * from the SDK.
     */
    private int m_nLoginError = 0;
    public boolean m_bLoginStatus = false;
    private SharedPreferences prefs;
    /**
     * One fifth of the screen width, so on a 1080 px wide screen a horizontal move of more than
     * 216 px counts as a page swipe.
     */
    private int thredshold_W;
    private int screenWidth;
    private String m_strOwner;
    /**
     * The highlighted discovery row and its position. Login on the discovery page needs both
     * pre_view non-null and m_nSelectedADDevice not -1.
     */
    private View pre_view = null;
    private int m_nSelectedADDevice = -1;
    /**
     * Worker running the current login; the cancel listener and the handler both reach it through
     * this field.
     */
    private ProgressThread LoginThread;
    /**
     * DONE is set by the login dialog's cancel listener so the login thread can tell that its
     * result was abandoned.
     */
    private enum progType {
        SEARCHING, LOGIN, DONE
    }
    /**
     * RUNNING is the only state in which ProgressThread.run does any work.
     */
    private enum progState {
        RUNNING, DONE
    }
    private RelativeLayout m_layoutMain;

    private LinearLayout accountLinearLayout, passwordRelativeLayout;
    private ImageView divideLayout;

    private EditText m_editHermesId;
    private EditText m_editAccessKey;
    private EditText m_editIP;
    private EditText m_edtSvrPort;

    private ImageButton m_butRefresh;
    private ImageButton m_btnAbout;
    private ImageButton m_btnAddIP;
    private ImageButton m_btnRight_Discovry, m_btnLeft_IPAdress, m_btnLeft_Discovry, m_btnRight_IPAdress;

    //Tool Variable
    public static String m_strNetworkType = "";
    public static String m_strCarrierName = "";
    private Context m_context;

    /**
     * Static list that ServerInfoContentHandler fills during a search. Local_Discovery clears it
     * and the handler removes duplicates before building rows.
     */
    public static List<ServerInfo> m_ServerInfoArray = new ArrayList<ServerInfo>();//存取搜尋到的物件
    private DeviceList_Adapter local_adapter;
    /**
     * Created or cleared by Local_Discovery and filled by the handler; the same list object backs
     * local_adapter across searches.
     */
    private List<DeviceItem> local_searchList;
    private ListView m_lvAutoDiscovery, m_lvIPDirect;
    private LinearLayout m_layoutByAutoDiscovery, m_layoutByIPAddress;
    private Button m_btnOK;

    private ProgressThread SearchThread;
    /**
     * Touch-down point, compared with the release point to detect a swipe.
     */
    private float m_fx0, m_fy0;
    /**
     * Created on the first search and reused afterwards; StopSearchServer acts on it only if it
     * exists.
     */
    public ServerSearch m_pServerSearch;// UDP search
    /**
     * Copies of the form values, made by Login just before the login thread starts.
     */
    private String g_strUserID, g_strPwd, g_strOwnerID;
    private Tracker m_tracker = null;

    /**
     * Passed to the analytics tracker's setSampleRate in onCreate.
     */
    private double m_dSampleRate = 100.0;

    /**
     * Shared by every button; the branch is chosen by comparing the clicked view with each stored
     * button reference.
     */
    private OnClickListener btnOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == m_btnAddIP) {
                // An empty address shows an alert and adds nothing to the list.
                if (m_editIP.getText().toString().trim().equals("")) {
                    new AlertDialog.Builder(MainActivity.this).setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.cInformation)
                            .setNeutralButton(android.R.string.ok,
                                    null).setMessage(getString(R.string.lblNullIP)).show();
                } else {
                    // Optional display name for the new entry, entered in the dialog below the
                    // address.
                    final EditText edit1 = new EditText(MainActivity.this);
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle(getString(R.string.lblAddIP))
                            .setMessage(m_editIP.getText().toString()
                                    .trim() + "\n"+getString(R.string.lblAddIPName)+":").setView(edit1)
                            .setIcon(android.R.drawable.ic_input_add)
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // With a blank name, the address itself becomes both
                                            // the list entry and the map key.
                                            if (edit1.getText().toString().trim()
                                                    .equals("")) {
                                                // The duplicate check runs against display names
                                                // only. A match shows an alert, and the return
                                                // leaves both collections unchanged.
                                                if(IPlistName.lastIndexOf(m_editIP.getText().toString().trim())!=-1){
                                                    new AlertDialog.Builder(MainActivity.this)
                                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                                            .setTitle(R.string.cInformation)
                                                            .setNeutralButton(R.string.cOK, null)
                                                            .setMessage(getString(R.string.lblDepilcate))
                                                            .show();
                                                    return;
                                                }else{
                                                    IPlistName.add(m_editIP.getText().toString().trim());
                                                    IPlist.put(m_editIP.getText().toString().trim(), m_editIP.getText().toString().trim());
                                                }
                                            } else {
                                                // Named entry: the name must be new; it becomes the
                                                // list entry and the key mapping to the typed
                                                // address.
                                                if(IPlistName.lastIndexOf(edit1.getText().toString().trim())!=-1){
                                                    new AlertDialog.Builder(MainActivity.this)
                                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                                            .setTitle(R.string.cInformation)
                                                            .setNeutralButton(R.string.cOK, null)
                                                            .setMessage(getString(R.string.lblDepilcate))
                                                            .show();
                                                    return;
                                                }else{
                                                    IPlistName.add(edit1.getText().toString().trim());
                                                    IPlist.put(edit1.getText().toString().trim(), m_editIP.getText().toString().trim());
                                                }
                                            }
                                            // Both collections were changed in place, so the
                                            // adapter has to be told before the list view redraws.
                                            ip_adapter
                                                    .notifyDataSetChanged();
                                        }
                                    }).setNegativeButton(android.R.string.cancel, null).show();
                }
            } else if (v == m_btnLeft_IPAdress) {
                // Left arrow on the IP page goes back to the discovery page; m_nPage is kept in
                // step for swipes and onResume.
                currentLayout = layoutType.Local_search;
                changeLayout(currentLayout);
                m_nPage = 0;
            } else if (v == m_btnRight_Discovry) {
                // Right arrow on the discovery page moves to the IP page.
                currentLayout = layoutType.IP_address;
                changeLayout(currentLayout);
                m_nPage = 1;
            } else if (v == m_butRefresh) {
                // Refreshes m_strNetworkType before deciding; "na" means no connected network.
                checkNetwork();
                if (m_strNetworkType.equals("na")) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle(getString(R.string.lblNetworkIsNATitle))
                            .setMessage(
                                    getString(R.string.lblNetworkIsNAMessage))
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.ok, null).show();
                } else {
                    // Local_Discovery itself searches only on WiFi or ETHERNET, so on a "3G"
                    // connection this click does nothing visible.
                    Local_Discovery();
                }
            } else if (v == m_btnOK) {
                // The dialog is shown before Login runs, because Login starts the worker only
                // while this dialog is showing and dismisses it on each validation failure.
                if (!m_progressDialogLoading.isShowing()) {
                    m_progressDialogLoading.show();
                } else {
                    Log.e(tag, "login dialog still showing.");
                }
                Login();
            } else if (v == m_btnAbout) {
                Log.d("MainActivity", "m_btnAbout click");
                AlertDialog.Builder AboutDialog = new AlertDialog.Builder(MainActivity.this);
                AboutDialog.setIcon(R.drawable.ic_launcher);
                AboutDialog.setTitle(getString(R.string.app_name));
                // Common.m_strProductVer is filled from the package's versionName at the end of
                // onCreate.
                AboutDialog.setMessage(getString(R.string.app_name) + " " + Common.m_strProductVer + "\n\n" + getString(R.string.lblCopyRights));
                AboutDialog.setNeutralButton(R.string.cOK, null);
                AboutDialog.show();
            }
        }
    };

    /**
     * Attached to the main layout and the discovery list. On release it hides the keyboard, clears
     * focus, and treats a horizontal move beyond thredshold_W as a page swipe.
     */
    private OnTouchListener lsnrMain = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Starts true, so ACTION_DOWN, CANCEL and OUTSIDE are reported as handled; only a
            // release without a swipe and the unlisted actions report false.
            boolean bRet = true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 發生觸碰行為
                    Log.i(tag, "Down (" + event.getX() + ","
                            + event.getY() + ")");
                    // The start point is kept in fields because the matching ACTION_UP arrives in
                    // a later call.
                    m_fx0 = event.getX();
                    m_fy0 = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // 放開觸碰行為
                    Log.i(tag, "Up (" + event.getX() + ","
                            + event.getY() + ")");

                    // Hides the keyboard for all three text fields, since any of them may own it.
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);//to close keyboard
                    imm.hideSoftInputFromWindow(m_editIP.getWindowToken(), 0);
                    imm.hideSoftInputFromWindow(m_editAccessKey.getWindowToken(), 0);
                    imm.hideSoftInputFromWindow(m_editHermesId.getWindowToken(), 0);
                    // Only the first focused field in this order loses focus; that is enough
                    // because only one field can hold focus.
                    if (m_editIP.isFocused()) {
                        m_editIP.clearFocus();
                    } else if (m_editAccessKey.isFocused()) {
                        m_editAccessKey.clearFocus();
                    } else if (m_editHermesId.isFocused()) {
                        m_editHermesId.clearFocus();
                    }
                    // Finger moved right by more than the threshold goes to the previous page.
                    // Example: with a 216 px threshold, down at x=100 and up at x=400 gives 300 >
                    // 216, so page 1 becomes page 0. Swipes are ignored while a search has the
                    // refresh button disabled.
                    if (event.getX() - m_fx0 > thredshold_W && m_butRefresh.isEnabled()) {
                        Log.i(tag, "<-- scroll left");
                        // On page 0 nothing changes, but the gesture is still reported as handled.
                        if (m_nPage > 0) {
                            m_nPage--;
                            if (m_nPage == 0) {
                                currentLayout = layoutType.Local_search;
                                changeLayout(currentLayout);
                            } else if (m_nPage == 1) {
                                currentLayout = layoutType.IP_address;
                                changeLayout(currentLayout);
                            }
                        }
                        bRet = true;
                    } else if (m_fx0 - event.getX() > thredshold_W && m_butRefresh.isEnabled()) {
                        Log.i(tag, "scroll right -->");
                        if (m_nPage < 1) {
                            m_nPage++;
                            if (m_nPage == 0) {
                                currentLayout = layoutType.Local_search;
                                changeLayout(currentLayout);
                            } else if (m_nPage == 1) {
                                currentLayout = layoutType.IP_address;
                                changeLayout(currentLayout);
                            }
                        }
                        bRet = true;
                    } else {
                        Log.i(tag, "no action");
                        // A release that moved less than the threshold either way is reported as
                        // not handled.
                        bRet = false;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // 被上層攔截
                    Log.i(tag, "Cancel");
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    // 不在螢幕範圍內
                    Log.i(tag, "Outside");
                    break;
                // Unlisted actions, such as movement between down and up, are reported as not
                // handled.
                default:
                    bRet = false;
                    break;
            }
            return bRet;
        }
    };

    /**
     * Order matters here: the window feature, then the views and listeners, the dialogs, the IP
     * adapter, the loaded settings merged into that adapter's list, and finally the version
     * string.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the framework rejects
        // it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        m_context = this;
        // ----------Google Analytic-----------------
        EasyTracker.getInstance().setContext(m_context);
        // Analytics tracker for this activity; onStart and onStop report the activity's start and
        // stop to EasyTracker.
        m_tracker = EasyTracker.getTracker();
        m_tracker.setSampleRate(m_dSampleRate);
        // get web traffic info
        Uri uri = getIntent().getData();
        // Campaign data comes from the launching intent's URI. A utm_source parameter takes
        // precedence over a referrer parameter, and only one of them is recorded.
        if (uri != null) {
            if (uri.getQueryParameter("utm_source") != null) {
                EasyTracker.getTracker().setCampaign(uri.getPath());
            }else if (uri.getQueryParameter("referrer") != null) {
                EasyTracker.getTracker().setReferrer(uri.getQueryParameter("referrer"));
            }
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        //Screen Width
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        // Swipe threshold is one fifth of the width in pixels, for example 720 px gives 144.
        thredshold_W = screenWidth / 5;

        m_editIP = (EditText) findViewById(R.id.editIP);
        m_edtSvrPort = (EditText) findViewById(R.id.edtSvrPort);
        m_editAccessKey = (EditText) findViewById(R.id.txtUserPwd);
        m_editHermesId = (EditText) findViewById(R.id.HermesIDEdit);

        txtip = (TextView) findViewById(R.id.txtip);
        txtHermesId = (TextView) findViewById(R.id.HermesID);
        txtPassword = (TextView) findViewById(R.id.txt_accessKey);

        // The user ID is fixed to "admin" and the field is disabled, so Login always reads that
        // value.
        m_editHermesId.setText("admin");
        m_editHermesId.setEnabled(false);

        m_editAccessKey.setText("");

        m_lvAutoDiscovery = (ListView) findViewById(R.id.listAutoDiscovery);
        // local_adapter has not been created yet; the search handler creates it and attaches it to
        // this list after the first search.
        m_lvAutoDiscovery.setAdapter(local_adapter);
        m_lvAutoDiscovery.setOnTouchListener(lsnrMain);
        m_lvAutoDiscovery.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                DeviceHolder holder = (DeviceHolder) view.getTag();
                m_strOwner = holder.Owner.getText().toString();
                String[] DevName = holder.DeviceName.getText().toString().split(":");
                m_strIP = DevName[0];
                g_strServerPort = DevName[1];
                m_editIP.setText(m_strIP);
                m_edtSvrPort.setText(g_strServerPort);
                // Tapping the highlighted row again deselects it: the colour, owner, IP field and
                // selection index are reset, so Login will refuse. g_strServerPort keeps the port
                // just parsed.
                if (pre_view == view) {
                    view.setBackgroundColor(Color.BLACK);
                    pre_view = null;
                    m_strOwner = "";
                    m_strIP = "";
                    m_editIP.setText("");
                    m_nSelectedADDevice = -1;
                    Log.d(tag,"pre_view == view, m_nSelectedADDevice = "+m_nSelectedADDevice);
                } else {
                    // The previous row is repainted before the new one is highlighted, so at most
                    // one row shows the selection colour.
                    if (m_nSelectedADDevice != -1 && pre_view!=null) {
                        pre_view.setBackgroundColor(Color.BLACK);
                        Log.d(tag,"pre_view set to black, m_nSelectedADDevice = "+m_nSelectedADDevice);
                    }
                    pre_view = view;
                    view.setBackgroundColor(Color.DKGRAY);
                    m_nSelectedADDevice = position;
                    Log.d(tag,"pre_view != view, m_nSelectedADDevice = "+m_nSelectedADDevice);
                }
            }
        });
        m_btnOK = (Button) findViewById(R.id.butOK);
        m_btnOK.setOnClickListener(btnOnClickListener);

        m_butRefresh = (ImageButton) findViewById(R.id.butRefresh);
        m_butRefresh.setOnClickListener(btnOnClickListener);
        m_btnAbout = (ImageButton) findViewById(R.id.btn_about);
        m_btnAbout.setOnClickListener(btnOnClickListener);
        m_btnAddIP = (ImageButton) findViewById(R.id.btnaddIP);
        m_btnAddIP.setOnClickListener(btnOnClickListener);

        m_lvIPDirect = (ListView) findViewById(R.id.IPlistView);
        // The row's tag is the TextView showing the display name; the name is looked up in IPlist
        // to get the address that Login reads from m_editIP.
        m_lvIPDirect.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                TextView textView = (TextView) view.getTag();
                String iP_PortString = IPlist.get(textView.getText());
                m_editIP.setText(iP_PortString);
            }
        });

        m_layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
        m_layoutMain.setOnTouchListener(lsnrMain);
        divideLayout = (ImageView) findViewById(R.id.dividedLine1);
        accountLinearLayout = (LinearLayout) findViewById(R.id.linearlayout1);
        passwordRelativeLayout = (LinearLayout) findViewById(R.id.relativeLayout1);
        // Detects the soft keyboard from the height gap between the root view and this layout.
        // Above 100 px it hides the fields unrelated to the focused one to make room. For example,
        // root 1920 and layout 1100 gives a gap of 820, so the keyboard is treated as open.
        m_layoutMain.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = m_layoutMain.getRootView().getHeight() - m_layoutMain.getHeight();
                if (heightDiff > 100) {
                    // Editing the address hides the login fields; in portrait it also hides the
                    // divider and the account and password rows.
                    if (m_editIP.isFocused()) {
                        m_editAccessKey.setVisibility(View.GONE);
                        m_editHermesId.setVisibility(View.GONE);
                        m_btnOK.setVisibility(View.GONE);
                        txtHermesId.setVisibility(View.GONE);
                        txtPassword.setVisibility(View.GONE);
                        if (m_context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            divideLayout.setVisibility(View.GONE);
                            accountLinearLayout.setVisibility(View.GONE);
                            passwordRelativeLayout.setVisibility(View.GONE);
                        }
                    } else if (m_edtSvrPort.isFocused()) {
                        if (m_context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            divideLayout.setVisibility(View.GONE);
                            accountLinearLayout.setVisibility(View.GONE);
                            passwordRelativeLayout.setVisibility(View.GONE);
                        }
                    } else if (m_editAccessKey.isFocused()) {
                        m_editIP.setVisibility(View.GONE);
                        m_editHermesId.setVisibility(View.GONE);
                        m_btnOK.setVisibility(View.GONE);
                        m_btnAddIP.setVisibility(View.GONE);
                        txtip.setVisibility(View.GONE);
                        txtHermesId.setVisibility(View.GONE);
                    } else if (m_editHermesId.isFocused()) {
                        m_editAccessKey.setVisibility(View.GONE);
                        m_editIP.setVisibility(View.GONE);
                        m_btnOK.setVisibility(View.GONE);
                        m_btnAddIP.setVisibility(View.GONE);
                        txtPassword.setVisibility(View.GONE);
                        txtip.setVisibility(View.GONE);
                    }
                } else {
                    m_editAccessKey.setVisibility(View.VISIBLE);
                    m_editHermesId.setVisibility(View.VISIBLE);
                    m_editIP.setVisibility(View.VISIBLE);
                    m_btnAddIP.setVisibility(View.VISIBLE);
                    m_btnOK.setVisibility(View.VISIBLE);
                    txtHermesId.setVisibility(View.VISIBLE);
                    txtPassword.setVisibility(View.VISIBLE);
                    txtip.setVisibility(View.VISIBLE);

                    if (m_nOrientation == Configuration.ORIENTATION_PORTRAIT || (m_nOrientation == -1 && m_context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
                        divideLayout.setVisibility(View.VISIBLE);
                        accountLinearLayout.setVisibility(View.VISIBLE);
                        passwordRelativeLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        m_layoutByIPAddress = (LinearLayout) findViewById(R.id.layoutByIPAddress);
        m_layoutByAutoDiscovery = (LinearLayout) findViewById(R.id.layoutByAutoDiscovery);
        m_btnLeft_Discovry = (ImageButton) findViewById(R.id.btnLeft_Discovery);
        m_btnRight_Discovry = (ImageButton) findViewById(R.id.btnRight_Discovery);
        m_btnRight_Discovry.setOnClickListener(btnOnClickListener);
        m_btnLeft_IPAdress = (ImageButton) findViewById(R.id.btnLeft_IPAddress);
        m_btnLeft_IPAdress.setOnClickListener(btnOnClickListener);
        m_btnRight_IPAdress = (ImageButton) findViewById(R.id.btnRight_IPAddress);

        // Search progress dialog. Cancelling it interrupts the search thread and asks ServerSearch
        // to stop its UDP wait.
        m_progressDialogSearching = new ProgressDialog(this);
        m_progressDialogSearching.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        m_progressDialogSearching.setMessage(getString(R.string.lblSearching) + "...");
        m_progressDialogSearching.setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface arg0) {
                if (SearchThread != null) {
                    SearchThread.interrupt();
                    StopSearchServer();
                }
            }
        });
        // The dialog can be cancelled with back but not by tapping outside, so a search ends only
        // through cancel or through the handler.
        m_progressDialogSearching.setCanceledOnTouchOutside(false);
        m_progressDialogSearching.setCancelable(true);

        // The adapter is bound to IPlistName and IPlist here, before load_settings runs.
        if (ip_adapter == null) {
            ip_adapter = new IPAdapter(this, R.layout.item_row, IPlistName, IPlist);
            m_lvIPDirect.setAdapter(ip_adapter);
        }

        // load_settings fills IPlistName_tmp and replaces IPlist; the loop below then copies the
        // names into the list the adapter already holds.
        load_settings();

        for (int i = 0; i < IPlistName_tmp.size(); i++) {
            IPlistName.add(IPlistName_tmp.get(i));
            Log.i(tag, "IPlistName_tmp[" + i + "] = " + IPlistName_tmp.get(i));
        }
        ip_adapter.notifyDataSetChanged();
        // Login progress dialog. Cancelling it interrupts the login thread and sets its type to
        // DONE, which the thread checks after the SDK call returns.
        m_progressDialogLoading = new ProgressDialog(this);
        m_progressDialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        m_progressDialogLoading.setMessage(getString(R.string.lblConnectingCamera) + "...");
        m_progressDialogLoading.setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface arg0) {
                if (LoginThread != null) {
                    LoginThread.interrupt();
                    LoginThread.mType = progType.DONE;
                    Log.i(tag, "LoginThread is intertupt.");
                    Log.i(tag, "LoginThread.isinterrupt = " + LoginThread.isInterrupted());
                    Log.i(tag, "LoginThread.mType = " + LoginThread.mType.toString());
                }
            }
        });
        m_progressDialogLoading.setCanceledOnTouchOutside(false);
        m_progressDialogLoading.setCancelable(true);

        // The package's versionName feeds the About dialog; a lookup failure is only logged.
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            Common.m_strProductVer = pinfo.versionName;
        } catch (NameNotFoundException e) {
            Log.v(tag, e.getMessage());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Logs the IP list's visibility on each focus change, then defers to the framework.
        Log.i(tag, "m_lvIPDirect.visible = " + m_lvIPDirect.getVisibility());
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Each resume restarts the SDK: the first time the application context is cast to
     * SDKInterface, and later it is cleared first. So returning from MenuList starts from a fresh
     * InitSDK.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //loading SDK
        if (Common.m_pSDK == null) {
            Common.m_pSDK = (SDKInterface) getApplicationContext();
        } else {
            Common.m_pSDK.ClearSDK();
        }
        Common.m_pSDK.InitSDK();

        // Rebuilds the visible page from m_nPage; changeLayout also runs checkNetwork, so the
        // network type read below is current.
        if (m_nPage == 0) {
            currentLayout = layoutType.Local_search;
            changeLayout(currentLayout);
        } else if (m_nPage == 1) {
            currentLayout = layoutType.IP_address;
            changeLayout(currentLayout);
        }

        // To set client IP
        String szIP = "";

        if (m_strNetworkType.equalsIgnoreCase("WiFi")) {
            szIP = GetWifiIP();
            Log.i(tag, "WiFi szIP = " + szIP);
        } else if (m_strNetworkType.equalsIgnoreCase("ETHERNET")) {
            szIP = GetEthenetIP();
            Log.i(tag, "ETHERNET szIP = " + szIP);
        }
        // GetEthenetIP returns an empty string when no IPv4 address is found, and in that case
        // nothing is written to the credential store.
        if (!szIP.equals("")) {
            SharedPreferencesCredentialStore.getInstance(prefs).setclientIp(szIP);
        }
    }

    /**
     * Clears the shared SDK and kills the process, so no static state of this screen or of Common
     * outlives the activity.
     */
    @Override
    protected void onDestroy() {
        Common.m_pSDK.ClearSDK();
        Common.m_pSDK = null;
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();
    }

    /**
     * Serializes IPlist to the file iplist and IPlistName to iplist_key in the private data
     * directory. It runs from onStop and from Login, and I/O errors are printed and otherwise
     * ignored.
     */
    private void save_settings() {
        Log.d(tag, "save_settings");
        File file = new File(getDir("data", Context.MODE_PRIVATE),
                "iplist");
        File filekey = new File(getDir("data", Context.MODE_PRIVATE),
                "iplist_key");

        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(
                    new FileOutputStream(file));
            ObjectOutputStream outputStream_key = new ObjectOutputStream(
                    new FileOutputStream(filekey));

            outputStream.writeObject(IPlist);
            outputStream_key.writeObject(IPlistName);

            outputStream.flush();
            outputStream_key.flush();

            outputStream.close();
            outputStream_key.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads both files back: the map into IPlist and the names into IPlistName_tmp. The unchecked
     * casts depend on save_settings having written exactly these two objects. On a first run the
     * files are missing, the exception is printed, and both lists stay empty.
     */
    private void load_settings() {
        Log.d(tag, "load_settings");
        File file = new File(getDir("data", Context.MODE_PRIVATE),
                "iplist");
        File filekey = new File(getDir("data", Context.MODE_PRIVATE),
                "iplist_key");
        try {
            ObjectInputStream inputStream = new ObjectInputStream(
                    new FileInputStream(file));
            ObjectInputStream inputStream_key = new ObjectInputStream(
                    new FileInputStream(filekey));
            try {
                // IPlist is replaced by the deserialized map object, not merged into the existing
                // one.
                IPlist = (HashMap<String, String>) inputStream.readObject();
                IPlistName_tmp = (List<String>) inputStream_key.readObject();

                inputStream.close();
                inputStream_key.close();
                // The files are deleted once read, so the list survives only because onStop or
                // Login writes it again.
                file.delete();
                filekey.delete();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches between the two pages. It runs checkNetwork first so both branches see the current
     * network type.
     */
    private void changeLayout(layoutType selected) {
        checkNetwork();// check if network avilable
        switch (selected) {
            case Local_search:
                m_layoutByIPAddress.setVisibility(View.GONE);
                m_layoutByAutoDiscovery.setVisibility(View.VISIBLE);
                m_butRefresh.setVisibility(View.VISIBLE);
                // Long-press editing applies only to the saved IP list, so its context menu is
                // detached on the discovery page.
                unregisterForContextMenu(m_lvIPDirect);
                // The first visit with a network starts a search by simulating a refresh click,
                // which goes through the refresh branch of btnOnClickListener.
                if (!m_bLocalSearched && !m_strNetworkType.equals("na")) {
                    m_butRefresh.performClick();
                }
                break;
            case IP_address:
                // The adapter normally exists already from onCreate, so this usually just
                // refreshes it.
                if (ip_adapter == null) {
                    ip_adapter = new IPAdapter(this, R.layout.item_row, IPlistName, IPlist);
                    m_lvIPDirect.setAdapter(ip_adapter);
                } else
                    ip_adapter.notifyDataSetChanged();

                m_layoutByIPAddress.setVisibility(View.VISIBLE);
                m_layoutByAutoDiscovery.setVisibility(View.GONE);
                m_butRefresh.setVisibility(View.INVISIBLE);

                // The address field is reset to the last server IP that Login used, which is empty
                // before the first login.
                m_editIP.setText(g_strServerIP);
                m_editHermesId.setEnabled(false);
                registerForContextMenu(m_lvIPDirect);
                break;
            default:
                break;
        }
    }

    /**
     * The two pages; values are kept in the static currentLayout.
     */
    public enum layoutType {
        Local_search, IP_address
    }

    /**
     * Sets the static m_strNetworkType to "WiFi", "ETHERNET", "3G" for any other connected type,
     * or "na" with no connection. Only the "3G" case reads a carrier name from TelephonyManager;
     * otherwise the carrier name is "na".
     */
    public void checkNetwork() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetwork = manager.getActiveNetworkInfo();
        if (mNetwork != null && mNetwork.isConnected()) {
            if (mNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                m_strNetworkType = "WiFi";
                m_strCarrierName = "na";
                Log.i(tag, "ConnectivityManager.TYPE_WIFI");
            } else if (mNetwork.getType() == ConnectivityManager.TYPE_ETHERNET) {
                m_strNetworkType = "ETHERNET";
                m_strCarrierName = "na";
                Log.i(tag, "ConnectivityManager.TYPE_ETHERNET");
            } else {
                m_strNetworkType = "3G";

                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                m_strCarrierName = telephonyManager.getNetworkOperatorName();

                Log.i(tag, "ConnectivityManager.3G");
            }
        } else {
            m_strNetworkType = "na";
            m_strCarrierName = "na";
        }
    }

    private String getLocalIpV4Address() {
        try {
            String ipv4;
            List<NetworkInterface> nilist = Collections
                    .list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : nilist) {
                List<InetAddress> ialist = Collections.list(ni
                        .getInetAddresses());
                for (InetAddress address : ialist) {
                    if (!address.isLoopbackAddress()) {
                        ipv4 = address.getHostAddress();
                        if (InetAddressUtils.isIPv4Address(ipv4))
                            return ipv4;
                    }
                }

            }
        } catch (SocketException ex) {
            Log.i(tag, "getLocalIpV4Address " + ex.toString());
        }
        return "0.0.0.0";
    }

    private String GetWifiIP() {
        if (m_pWifiManager == null) {
            m_pWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        }
        WifiInfo mwifiInfo = m_pWifiManager.getConnectionInfo();
        int nIPAddress = mwifiInfo.getIpAddress();

        String szIP = String.format("%d.%d.%d.%d",
                (nIPAddress & 0xff),
                (nIPAddress >> 8 & 0xff),
                (nIPAddress >> 16 & 0xff),
                (nIPAddress >> 24 & 0xff));
        // A zero address means the WiFi manager reported none, so the interface scan is used
        // instead.
        if (szIP.compareTo("0.0.0.0") == 0) {
            // fall back to the network interfaces
            szIP = getLocalIpV4Address();
        }
        return szIP;
    }

    /**
     * Fetches the WiFi manager even on Ethernet because StartSearchServer passes it to the UDP
     * search. It returns the first non-loopback IPv4 address, an empty string if there is none, or
     * an error text if listing fails.
     */
    private String GetEthenetIP() {
        if (m_pWifiManager == null) {
            m_pWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        }
        String ip = "";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ip = "ERROR Obtaining IP";
            return ip;
        }
        return ip;
    }

    //region UDP Boradcast
    public boolean isStopServerSearch;

    /**
     * Runs on the search thread. The content handler is bound to the static m_ServerInfoArray, so
     * every server parsed from the UDP reply text lands there for the handler to read. Without a
     * local address no broadcast is sent. Any exception is only logged, and the thread still posts
     * its message afterwards.
     */
    public void StartSearchServer(int nBroadPort) {
        try {
            isStopServerSearch = false;

            ServerInfoContentHandler contentHandler = new ServerInfoContentHandler();
            contentHandler.SetParam(m_ServerInfoArray);

            String szIP = "";
            if (m_strNetworkType.equalsIgnoreCase("WiFi")) {
                szIP = GetWifiIP();
                Log.i(tag, "WiFi szIP = " + szIP);
            } else if (m_strNetworkType.equalsIgnoreCase("ETHERNET")) {
                szIP = GetEthenetIP();
                Log.i(tag, "ETHERNET szIP = " + szIP);
            }

            if (!szIP.equals("")) {
                // To set client IP
                SharedPreferencesCredentialStore.getInstance(prefs).setclientIp(szIP);

                if (m_pServerSearch == null) {
                    m_pServerSearch = new ServerSearch();
                }
                // Discovery request sent as XML with an empty ProductType element.
                String szBroadMsg = "<UniMSG><MsgType>DISCOVERY</MsgType><ProductType></ProductType></UniMSG>";
                String szRet = m_pServerSearch.UDP_ServerSearch(m_pWifiManager, szIP, nBroadPort, szBroadMsg);
                m_pServerSearch.ParseSrcResult(contentHandler, szRet);
            }
        } catch (Exception e) {
            Log.e("SearchServer", "Discovery thread, error=" + e.getMessage());
        }
    }

    /**
     * Only acts once a ServerSearch exists; stopSearching is left to end the UDP wait.
     */
    public void StopSearchServer() {
        if (m_pServerSearch != null) {
            isStopServerSearch = true;
            m_pServerSearch.stopSearching();
        }
    }

    //endregion

    // region Threading
    private ProgressThread ConstructThread(final ProgressThread in, progType t) {
        // Always builds a new thread bound to the UI handler, already RUNNING with the given type;
        // callers interrupt or drop any older thread themselves, as Local_Discovery does.
        ProgressThread out = new ProgressThread(handler);
        out.mState = progState.RUNNING;
        out.mType = t;

        return out;
    }

    /**
     * One worker class for both jobs. mType picks the job and must be set before start, and each
     * job reports back by sending a Bundle message to mHandler.
     */
    private class ProgressThread extends Thread implements Runnable {
        Handler mHandler;
        public progType mType;
        public progState mState;

        ProgressThread(Handler h) {
            mHandler = h;
        }

        /**
         * Does nothing unless mState is RUNNING, which ConstructThread always sets.
         */
        public void run() {
            Log.e(tag, "thread start :" + mType);
            if (mState == progState.RUNNING) {
                if (mType == progType.SEARCHING) {
                    // Broadcasts on port 9300 and then posts a SEARCHING message whether or not
                    // servers answered; the handler reads the results from m_ServerInfoArray.
                    StartSearchServer(9300);// udp search
                    Message msg = mHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString(F_TYPE, mType.name());
                    b.putBoolean(F_INTERRUPT, false);
                    msg.setData(b);
                    mHandler.sendMessage(msg);
                    Log.d("THREAD", "-----");
                } else if (mType == progType.LOGIN) {
                    Log.d(tag, "Login Thread");
                    Log.i(tag, "1:LoginThread is interrupt = " + isInterrupted());
                    Log.i(tag, "LoginThread.mType = " + LoginThread.mType.toString());
                    try {
                        // Waits 5 seconds before logging in. An interrupt during this wait throws
                        // InterruptedException, which clears the interrupt flag, so a cancel is
                        // detected later through the DONE type set by the dialog's cancel
                        // listener.
                        Thread.sleep(5000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    Log.i(tag, "2:LoginThread is interrupt = " + isInterrupted());
                    Log.i(tag, "LoginThread.mType = " + LoginThread.mType.toString());
                    try {
                        // Resolves the host name to a numeric address and parses the port, then
                        // calls the SDK. A port that will not parse gives -1 and an unknown host
                        // gives -2.
                        m_nLoginError = Common.m_pSDK.LoginViaIP(InetAddress.getByName(g_strServerIP).getHostAddress(),
                                Integer.parseInt(g_strServerPort), m_strUserID, m_strUserPwd);
                        Log.d("login ret", String.valueOf(m_nLoginError));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        m_nLoginError = -1;
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                        m_nLoginError = -2;
                    }
                    Log.i(tag, "Login VIA IP");
                    Log.i(tag, "1");
                    Log.i(tag, "LoginThread is interrupt = " + isInterrupted());
                    Log.i(tag, "LoginThread.mType = " + LoginThread.mType.toString());
                    // is this thread interrupt
                    if (isInterrupted() || mType != progType.LOGIN) {//cancel
                        if (Common.m_pSDK.m_pTask != null) {
                            Common.m_pSDK.m_pTask.Release();
                            Common.m_pSDK.m_pTask = null;
                        }
                        Log.d("Tag", "-----------libUniTask----------");
                        Common.m_pSDK.m_pTask = new libUniTask();
                        Common.m_pSDK.m_pTask.CreateUniTask(0);
                    } else {//not cancelled, report the login result
                        Log.i(tag, "2");
                        Message msg = mHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString(F_TYPE, mType.name());
                        b.putBoolean(F_INTERRUPT, false);
                        msg.setData(b);
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }
    }

    // Define the Handler that receives messages from the thread and update the progress
    final Handler handler = new Handler() {
        // Runs on the main thread, where the field was created with the activity. It dispatches on
        // the progType name in F_TYPE, and the workers here always send F_INTERRUPT as false.
        public void handleMessage(Message msg) {
            String prog_Type = msg.getData().getString(F_TYPE);
            boolean b_interrupt = msg.getData().getBoolean(F_INTERRUPT, false);

            Log.d(tag, "f type:" + prog_Type + "f interrupt:" + b_interrupt);
            if (!b_interrupt) {
                // Search finished: refresh and swipes are enabled again, the dialog is closed, and
                // the thread is retired before the rows are built.
                if (prog_Type.equals(progType.SEARCHING.toString())) {
                    m_butRefresh.setEnabled(true);

                    m_progressDialogSearching.dismiss();
                    if (SearchThread != null) {
                        SearchThread.interrupt();
                        SearchThread.mState = progState.DONE;
                        SearchThread = null;
                    }
                    // Duplicates are removed first, then each server becomes a DeviceItem row
                    // appended to local_searchList.
                    if (m_ServerInfoArray.size() > 0) {
                        // Server found
                        FilterServerInfoArray();
                        for (int i = 0; i < m_ServerInfoArray.size(); i++) {
                            ServerInfo server = m_ServerInfoArray.get(i);
                            String s = "";
                            // A server with an empty name is listed under its IP address.
                            if("".equals(server.Name)){
                                s = server.IP; // Name is empty, use IP as Title
                            }else{
                                s = server.Name;
                            }
                            DeviceItem item = new DeviceItem(s, server.IP, server.Port);
                            local_searchList.add(item);
                        }

                        Log.d("", "local_searchList size= " + local_searchList.size());
                    } else {
                        // No reply at all shows an alert, and the list stays empty because
                        // Local_Discovery cleared it.
                        showAlertDialog_nb(MainActivity.this, getString(R.string.cInformation), getString(R.string.lblNoServerFound),
                                android.R.drawable.ic_dialog_alert, android.R.string.ok, null);
                    }

                    // The adapter is created on the first search and reused afterwards, since it
                    // holds the same local_searchList object.
                    if (local_adapter == null) {
                        local_adapter = new DeviceList_Adapter(MainActivity.this, R.layout.item_device, local_searchList);
                        m_lvAutoDiscovery.setAdapter(local_adapter);
                    } else {
                        local_adapter.notifyDataSetChanged();
                    }
                } else if (prog_Type.equals(progType.LOGIN.toString())) {

                    // Login finished: the dialog closes and the thread is retired before the
                    // result is examined.
                    if (m_progressDialogLoading.isShowing()) {
                        m_progressDialogLoading.dismiss();
                    }
                    if (LoginThread != null) {
                        LoginThread.interrupt();
                        LoginThread.mState = progState.DONE;
                        LoginThread = null;
                    }
                    Log.d("============", "m_nLoginError = " + m_nLoginError);
                    if (m_nLoginError == 0) {
                        m_bLoginStatus = true;

                    } else {
                        String Msg;
                        // Error code 9805 gets its own message string; any other nonzero code
                        // shows the generic failure message.
                        if (m_nLoginError == 9805) {
                            Msg = getString(R.string.sNotPaid);

                        } else {
                            Msg = getString(R.string.sLoginFailed);

                        }
                        m_bLoginStatus = false;
                        showAlertDialog_nb(MainActivity.this,
                                getString(R.string.cInformation), Msg,
                                android.R.drawable.ic_dialog_alert,
                                android.R.string.ok, null);
                    }
                    // On success the credentials and the SDK's MD5 of the password go into Common,
                    // device support is reset to 0, and MenuList is started on top of this
                    // activity.
                    if (m_bLoginStatus) {
                        Common.strUserID = m_strUserID;
                        Common.strUserPwd = m_strUserPwd;
                        Common.strUserMD5Pwd = Common.m_pSDK
                                .EncodeMD5(m_strUserPwd);
                        Log.i(tag, "VIEWERACTIVITY START");
                        Common.m_pSDK.m_nDeviceSupport = 0;
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, MenuList.class);
                        startActivity(intent);
                    }
                }
            }
        }

    };

    //endregion
    private void showAlertDialog_nb(Context context, String title, String message,
                                    int icon, int strid, DialogInterface.OnClickListener listener) {
        // Alert with a single neutral button; a null listener just closes the dialog.
        new AlertDialog.Builder(context).setIcon(icon).setTitle(title)
                .setMessage(message).setNeutralButton(strid, listener).show();
    }

    /**
     * Starts a UDP search only on WiFi or Ethernet. It clears the previous rows and server list,
     * disables refresh, which also blocks swipes, and shows the dialog. It then replaces any
     * running search thread and marks the page as searched.
     */
    private void Local_Discovery() {
        Log.i("", "Local_Discovery()");
        checkNetwork();// check if network avilable
        if (m_strNetworkType.equals("WiFi") || m_strNetworkType.equals("ETHERNET")) {
            if (local_searchList != null) {
                local_searchList.clear();
            } else {
                local_searchList = new ArrayList<DeviceItem>();
            }
            m_butRefresh.setEnabled(false);
            m_ServerInfoArray.clear();
            if (!m_progressDialogSearching.isShowing()) {
                m_progressDialogSearching.show();
            } else {
                Log.e(tag, "searching dialog still showing.");
            }

            // An older search thread is interrupted and dropped so that only the new thread is
            // referenced for cancel and completion.
            if (SearchThread != null) {
                SearchThread.interrupt();
                SearchThread = null;
            }
            SearchThread = ConstructThread(SearchThread, progType.SEARCHING);
            SearchThread.start();
            m_bLocalSearched = true;
        }
    }

    /**
     * Saves the address list whenever the activity stops; because load_settings deletes the files,
     * this rewrite is what keeps the list across launches.
     */
    @Override
    protected void onStop() {
        Log.d(tag, "onStop");
        save_settings();// save IP address list
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    /**
     * Menu is only registered for the IP list view, and only while the IP page shows.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.context_menu_ip, menu);
    }

    /**
     * The long-pressed row's tag is its name TextView; the name and its mapped address are
     * captured before any change.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean bResult;
        AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item
                .getMenuInfo();
        TextView txtview = (TextView) menuInfo.targetView.getTag();
        final String old_ItemText = txtview.getText().toString();
        final String old_ItemIP = IPlist.get(old_ItemText);
        switch (item.getItemId()) {
            case R.id.ICM_edit:
                View layoutView = getLayoutInflater().inflate(R.layout.edit_ip, null);
                final EditText editName = (EditText) layoutView
                        .findViewById(R.id.editname);
                final EditText editIP = (EditText) layoutView
                        .findViewById(R.id.editIP);
                final EditText editPort = (EditText) layoutView
                        .findViewById(R.id.editPort);
                editName.setText(old_ItemText);
                editIP.setText(old_ItemIP);
                editPort.setText("8000");
                new AlertDialog.Builder(MainActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle(old_ItemText)
                        .setView(layoutView)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Editing removes the old name and adds the new entry at the end
                                // of the list, so an edited entry moves to the bottom.
                                IPlist.remove(old_ItemText);
                                IPlistName.remove(old_ItemText);

                                String ip_port = editIP.getText().toString().trim();

                                // As in the add dialog, a blank name makes the address serve as
                                // both name and key.
                                if (editName.getText().toString().trim().equals("")) {
                                    IPlistName.add(ip_port);
                                    IPlist.put(ip_port, ip_port);
                                } else {
                                    IPlistName.add(editName.getText().toString().trim());
                                    IPlist.put(editName.getText().toString().trim(), ip_port);
                                }

                                ip_adapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null).show();
                bResult = true;
                break;
            case R.id.ICM_delete:
                Log.d("ContextMenu selected", "delete");
                // Deleting removes the name from both collections so they stay in step.
                IPlist.remove(old_ItemText);
                IPlistName.remove(old_ItemText);
                ip_adapter.notifyDataSetChanged();
                bResult = true;
                break;
            case R.id.ICM_cancel:
                Log.d("ContextMenu selected", "cancel");
                bResult = true;
                break;
            default:
                // Menu items not handled here go to the framework.
                bResult = super.onContextItemSelected(item);
                break;
        }
        return bResult;
    }

    /**
     * Keeps an entry only if no later entry has the same IP and port, so the last copy survives
     * and the original order is kept. For example, [A:8000, B:8000, A:8000] becomes [B:8000,
     * A:8000], with the A taken from the third slot.
     */
    public void FilterServerInfoArray() {
        ArrayList<ServerInfo> arSI = new ArrayList<ServerInfo>();
        for (ServerInfo si : m_ServerInfoArray) {
            // The entries are cloned before the shared list is cleared, so the copies stay
            // available while the list is refilled.
            arSI.add(si.clone());
        }
        int nSize = arSI.size();
        m_ServerInfoArray.clear();
        for (int i = 0; i < nSize; i++) {
            boolean sNew = true;
            String currIP = arSI.get(i).IP;
            String currPort = arSI.get(i).Port;
            for (int ii = i + 1; ii < nSize; ii++) {
                String szIP = arSI.get(ii).IP;
                String szPort = arSI.get(ii).Port;
                if (currIP.equals(szIP) && currPort.equals(szPort)) {
                    sNew = false;
                    break;
                }
            }
            if (sNew) {
                m_ServerInfoArray.add(arSI.get(i));
            }
        }
    }

    /**
     * Validates the form for the current page, dismissing the progress dialog and alerting on any
     * failure. It then copies the values, saves the list and starts the login thread. The user ID
     * is trimmed, but the password is used as typed.
     */
    private void Login() {
        m_strUserID = m_editHermesId.getText().toString().trim();
        m_strUserPwd = m_editAccessKey.getText().toString();

        if (m_strUserPwd.isEmpty())
            m_strUserPwd = "";

        if (currentLayout == layoutType.Local_search) {
            // Discovery page: a row must be highlighted, and the row click has already filled
            // m_strIP and the port.
            if (pre_view == null || m_nSelectedADDevice == -1) {
                if (m_progressDialogLoading.isShowing()) {
                    m_progressDialogLoading.dismiss();
                }
                showAlertDialog_nb(MainActivity.this, getString(R.string.cInformation),
                        getString(R.string.lblNoSelectedServerIP),
                        android.R.drawable.ic_dialog_alert,
                        android.R.string.ok, null);
                return;
            }
        } else if (currentLayout == layoutType.IP_address) {
            // IP page: the address comes from the text field, either typed or filled by a click on
            // a saved entry.
            m_strIP = m_editIP.getText().toString().trim();
            if (m_editIP.getText().toString().isEmpty()) {
                if (m_progressDialogLoading.isShowing()) {
                    m_progressDialogLoading.dismiss();
                }
                showAlertDialog_nb(MainActivity.this, getString(R.string.cInformation), getString(R.string.lblNullIP),
                        android.R.drawable.ic_dialog_alert, android.R.string.ok, null);
                return;
            }

            // The port is fixed to 8000 on this page and then checked against the range 1024 to
            // 65536.
            g_strServerPort ="8000";
            try {
                if (Integer.valueOf(g_strServerPort) > 65536 || Integer.valueOf(g_strServerPort) < 1024) {
                    if (m_progressDialogLoading.isShowing()) {
                        m_progressDialogLoading.dismiss();
                    }
                    showAlertDialog_nb(MainActivity.this, getString(R.string.cInformation), getString(R.string.lblInvalidPort),
                            android.R.drawable.ic_dialog_alert, android.R.string.ok, null);
                    return;
                }
            } catch (Exception e) {
                if (m_progressDialogLoading.isShowing()) {
                    m_progressDialogLoading.dismiss();
                }
                showAlertDialog_nb(MainActivity.this, getString(R.string.cInformation), getString(R.string.lblInvalidPort),
                        android.R.drawable.ic_dialog_alert, android.R.string.ok, null);
                return;
            }

            Log.d("", "m_strIP = " + m_strIP + "svrPort= " + g_strServerPort);
        }

        // Copies the form values into the fields the login thread reads. They must be set before
        // the thread starts. The port stays as the picked row or the IP page set it.
        g_strPwd = m_strUserPwd;
        g_strUserID = m_strUserID;
        g_strOwnerID = m_strOwner;
        g_strServerIP = m_strIP;

        // Writes the address list now, which also covers entries added since the last onStop.
        save_settings();

        // The thread starts only while the loading dialog is showing, which the OK button
        // guarantees, so a running login can always be cancelled through that dialog.
        if (!m_progressDialogLoading.isShowing()) {
            Log.e(tag, "m_progressDialogLoading is not showing");
        } else {
            LoginThread = ConstructThread(LoginThread, progType.LOGIN);
            LoginThread.start();
        }
    }

    /**
     * Pairs with activityStop in onStop, so the analytics session matches the visible lifetime.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
    }
}
