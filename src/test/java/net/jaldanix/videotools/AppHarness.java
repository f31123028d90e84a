package net.jaldanix.videotools;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import net.jaldanix.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Drives the app as a user would: the device on a Wi-Fi network of 127.0.0.1/8 with the stand-in
 * server, MainActivity opened by the launcher, login through the saved-IP page, the menu.
 */
public class AppHarness {
	public static final String ADMIN_PWD = "admin123";

	/** A fresh stand-in server and a Wi-Fi connection of 127.0.0.1 with netmask 255.0.0.0. */
	public static StubServer server() throws Exception {
		// a new process each time: the app's static state starts fresh
		Common.m_pSDK = null;
		net.jaldanix.SDK.SDKInterface.isInit = false;
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName(StubServer.IP));
		shadowOf(wm).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007f;
		dhcp.netmask = 0x000000ff;
		shadowOf(wm).setDhcpInfo(dhcp);
		return StubServer.get();
	}

	/** Runs the main looper until the condition holds (at most 20 s). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** MainActivity as the launcher opens it, with its first discovery finished. */
	public static MainActivity startMain() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.findViewById(R.id.butRefresh).isEnabled());
		return main;
	}

	public static boolean dialogShowing() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing();
	}

	public static String alertMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** Starts the activity the given one asked for last, and brings it up. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(cls.getName()));
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Types the IP on the saved-IP page, the password, and taps the login button. */
	public static void tapLogin(MainActivity main, String ip, String pwd) throws Exception {
		main.findViewById(R.id.btnRight_Discovery).performClick();
		((EditText) main.findViewById(R.id.editIP)).setText(ip);
		((EditText) main.findViewById(R.id.txtUserPwd)).setText(pwd);
		main.findViewById(R.id.butOK).performClick();
	}

	/** Logs in as admin and returns the menu once its camera-hub login is done. */
	public static MenuList login(StubServer server) throws Exception {
		return login(server, ADMIN_PWD);
	}

	public static MenuList login(StubServer server, String pwd) throws Exception {
		server.markPaid();
		MainActivity main = startMain();
		tapLogin(main, StubServer.IP, pwd);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		MenuList menu = next(main, MenuList.class);
		waitFor(() -> !dialogShowing());
		return menu;
	}

	/** Taps entry pos of the menu and brings up the screen it starts. */
	public static <T extends Activity> T open(MenuList menu, int pos, Class<T> cls) {
		ListView list = (ListView) menu.findViewById(R.id.list_menu);
		shadowOf(list).performItemClick(pos);
		return next(menu, cls);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
