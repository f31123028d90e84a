/*
 * Runs MainActivity and the menu through AppHarness against StubServer. It covers discovery
 * listing and selection, switching pages by buttons and swipes, adding, editing, deleting and
 * keeping saved IPs, and the login refusals. It also covers the menu a successful login opens, the
 * about text and the error-code texts. The helpers read view text and visibility, answer the
 * latest alert dialog and feed a context-menu choice for a saved-IP row straight to the activity.
 */
package net.jaldanix.videotools;

import static net.jaldanix.videotools.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.jaldanix.WebServices.ErrorMapping;
import net.jaldanix.elookplayer.PlayerActivity;
import net.jaldanix.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(MainActivity main, int id) {
		return text(main.getWindow().getDecorView(), id);
	}

	private static boolean visible(MainActivity main, int id) {
		return main.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Answers the latest dialog's own text field (if given) and taps OK. */
	private static void answerDialog(String input) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// When input is given, the dialog's whole custom view is taken to be the EditText. Passing
		// null only confirms a dialog whose fields were already filled.
		if (input != null) ((EditText) shadowOf(d).getView()).setText(input);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static void addIP(MainActivity main, String ip, String name) {
		((EditText) main.findViewById(R.id.editIP)).setText(ip);
		click(main, R.id.btnaddIP);
		answerDialog(name);
	}

	private static String[] savedNames(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.IPlistView);
		String[] names = new String[list.getAdapter().getCount()];
		// Reads the adapter rather than child views, so every saved entry is counted.
		for (int i = 0; i < names.length; i++) names[i] = (String) list.getAdapter().getItem(i);
		return names;
	}

	private static void contextItem(MainActivity main, int itemId, int pos) {
		ListView list = (ListView) main.findViewById(R.id.IPlistView);
		// The context menu is bypassed. An AdapterContextMenuInfo for row pos, with its id also
		// pos, is returned by an anonymous RoboMenuItem and passed straight to
		// onContextItemSelected.
		final AdapterContextMenuInfo info = new AdapterContextMenuInfo(list.getChildAt(pos), pos, pos);
		main.onContextItemSelected(new RoboMenuItem(itemId) {
			@Override
			public ContextMenuInfo getMenuInfo() { return info; }
		});
	}

	@Test
	public void discoveryListsTheServerAndATapPicksItOrDeselectsIt() throws Exception {
		server();
		MainActivity main = startMain();
		ListView list = (ListView) main.findViewById(R.id.listAutoDiscovery);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("VideoServer", text(list.getChildAt(0), R.id.owner_mail));
		assertEquals("127.0.0.1:8000", text(list.getChildAt(0), R.id.device_name));
		// Picking the discovered server puts only its host, without the port, into editIP. A
		// second tap deselects the server and clears the field.
		shadowOf(list).performItemClick(0);
		assertEquals("127.0.0.1", text(main, R.id.editIP));
		shadowOf(list).performItemClick(0);
		assertEquals("", text(main, R.id.editIP));
	}

	@Test
	public void noServerAnsweringIsReported() throws Exception {
		// With discovery unanswered, the first discovery ends empty and MainActivity reports
		// lblNoServerFound.
		server().answerDiscovery = false;
		MainActivity main = startMain();
		assertEquals(main.getString(R.string.lblNoServerFound), alertMessage());
	}

	@Test
	public void pagesSwitchByButtonsAndBySwipe() throws Exception {
		server();
		MainActivity main = startMain();
		click(main, R.id.btnRight_Discovery);
		assertTrue(visible(main, R.id.layoutByIPAddress) && !visible(main, R.id.layoutByAutoDiscovery));
		click(main, R.id.btnLeft_IPAddress);
		assertTrue(visible(main, R.id.layoutByAutoDiscovery) && !visible(main, R.id.layoutByIPAddress));

		View layout = main.findViewById(R.id.layoutMain);
		View.OnTouchListener swipe = shadowOf(layout).getOnTouchListener();
		long t = SystemClock.uptimeMillis();
		int w = main.getResources().getDisplayMetrics().widthPixels;
		// A horizontal drag from 90% to 10% of the screen width over 100 ms swipes to the saved-IP
		// page, and the reverse drag swipes back. For example, at 480 px wide the finger moves
		// from 432 to 48.
		swipe.onTouch(layout, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, 100, 0));
		swipe.onTouch(layout, MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.1f, 100, 0));
		assertTrue(visible(main, R.id.layoutByIPAddress));
		swipe.onTouch(layout, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.1f, 100, 0));
		swipe.onTouch(layout, MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.9f, 100, 0));
		assertTrue(visible(main, R.id.layoutByAutoDiscovery));
	}

	@Test
	public void savedIPsAreAddedUsedEditedDeletedAndKept() throws Exception {
		server();
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = first.get();
		waitFor(() -> main.findViewById(R.id.butRefresh).isEnabled());
		click(main, R.id.btnRight_Discovery);

		((EditText) main.findViewById(R.id.editIP)).setText("  ");
		// A field holding only spaces is refused like an empty one, with lblNullIP.
		click(main, R.id.btnaddIP);
		assertEquals(main.getString(R.string.lblNullIP), alertMessage());
		addIP(main, "127.0.0.1", "Office");
		// An empty name makes the IP itself the saved name, as the saved list shows below.
		addIP(main, "127.0.0.2", "");
		// A second entry named Office is refused as a duplicate even though its IP differs.
		addIP(main, "127.0.0.3", "Office");
		assertEquals(main.getString(R.string.lblDepilcate), alertMessage());
		assertEquals("[Office, 127.0.0.2]", java.util.Arrays.toString(savedNames(main)));

		ListView list = (ListView) main.findViewById(R.id.IPlistView);
		shadowOf(list).performItemClick(0);
		assertEquals("127.0.0.1", text(main, R.id.editIP));

		contextItem(main, R.id.ICM_edit, 0);
		View form = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals("127.0.0.1", text(form, R.id.editIP));
		((EditText) form.findViewById(R.id.editname)).setText("Lab");
		((EditText) form.findViewById(R.id.editIP)).setText("127.0.0.9");
		answerDialog(null);
		contextItem(main, R.id.ICM_delete, 0);
		assertEquals("[Lab]", java.util.Arrays.toString(savedNames(main)));

		// The saved list and the edited IP must survive the first activity being destroyed and a
		// new one being started.
		first.pause().stop().destroy();
		MainActivity again = startMain();
		click(again, R.id.btnRight_Discovery);
		assertEquals("[Lab]", java.util.Arrays.toString(savedNames(again)));
		shadowOf((ListView) again.findViewById(R.id.IPlistView)).performItemClick(0);
		assertEquals("127.0.0.9", text(again, R.id.editIP));
	}

	@Test
	public void loginRefusals() throws Exception {
		StubServer server = server();
		// Set before startMain so that discovery reports this port; it matters only for the last
		// login, made through the discovered entry.
		server.reportedPort = 8001;
		MainActivity main = startMain();
		// OK on the discovery page with no server picked gives lblNoSelectedServerIP.
		click(main, R.id.butOK);
		assertEquals(main.getString(R.string.lblNoSelectedServerIP), alertMessage());

		tapLogin(main, "", ADMIN_PWD);
		assertEquals(main.getString(R.string.lblNullIP), alertMessage());

		// no server at this address
		tapLogin(main, "127.0.0.2", ADMIN_PWD);
		waitFor(() -> main.getString(R.string.sLoginFailed).equals(alertMessage()));

		// The right address and password still fail with sNotPaid until the server is marked paid.
		tapLogin(main, StubServer.IP, ADMIN_PWD);
		waitFor(() -> main.getString(R.string.sNotPaid).equals(alertMessage()));

		server.markPaid();
		tapLogin(main, StubServer.IP, "wrong");
		waitFor(() -> main.getString(R.string.sLoginFailed).equals(alertMessage()));

		// the discovered server is logged in to on the port it reports, where nothing listens
		AlertDialog wrong = ShadowAlertDialog.getLatestAlertDialog();
		click(main, R.id.btnLeft_IPAddress);
		shadowOf((ListView) main.findViewById(R.id.listAutoDiscovery)).performItemClick(0);
		((EditText) main.findViewById(R.id.txtUserPwd)).setText(ADMIN_PWD);
		click(main, R.id.butOK);
		// Comparing against wrong forces the wait to see a new sLoginFailed alert, because the
		// previous refusal left one with the same text.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != wrong && main.getString(R.string.sLoginFailed).equals(alertMessage()));
		// None of the refusals started an activity.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void loginOpensTheMenuWhoseEntriesStartTheirScreens() throws Exception {
		MenuList menu = login(server());
		ListView list = (ListView) menu.findViewById(R.id.list_menu);
		// Seven entries appear when the camera hub answers QueryCamera, the last being the
		// live-streaming entry, and Common.used_streaming is set.
		assertEquals(7, list.getAdapter().getCount());
		assertEquals(menu.getString(R.string.menu_YoutubeLive), list.getAdapter().getItem(6));
		assertTrue(Common.used_streaming);
		// Menu positions 0 to 6 map in order to these screens; each tap's intent is checked
		// without bringing the screen up.
		Class<?>[] screens = { SettingsUser.class, SettingsHermesDDS.class, SettingsDevices.class, RecordPath.class,
				viewer.class, PlayerActivity.class, Settings_YouTube.class };
		for (int i = 0; i < screens.length; i++) {
			shadowOf(list).performItemClick(i);
			Intent intent = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
		}
		click(menu, R.id.btn_about);
		assertTrue(alertMessage(), alertMessage().startsWith("Video Tools 1.0\n"));
		// Back finishes the menu and leaves the SDK's m_pTask null.
		menu.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertTrue(menu.isFinishing());
		assertEquals(null, Common.m_pSDK.m_pTask);
	}

	@Test
	public void withoutTheCameraHubTheMenuHasNoYouTubeEntry() throws Exception {
		StubServer server = server();
		// Without QueryCamera among the hub's actions, the menu loses its last entry and
		// used_streaming stays false. The flag is static, so it is cleared first in case an
		// earlier test set it.
		server.hubActions.remove("QueryCamera");
		Common.used_streaming = false;
		MenuList menu = login(server);
		assertEquals(6, ((ListView) menu.findViewById(R.id.list_menu)).getAdapter().getCount());
		assertEquals(false, Common.used_streaming);
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		server();
		MainActivity main = startMain();
		click(main, R.id.btn_about);
		assertTrue(alertMessage(), alertMessage().startsWith("Video Tools 1.0\n"));
	}

	@Test
	public void errorCodesMapToTheirTexts() {
		android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
		// Known codes map to their server error or warning text. E00009 has no mapping and falls
		// back to Code_not_found.
		assertEquals("Server error E00010", ErrorMapping.getErrorCodeString(ctx, "E00010"));
		assertEquals("Server warning W00021", ErrorMapping.getErrorCodeString(ctx, "W00021"));
		assertEquals(ctx.getString(R.string.Code_not_found), ErrorMapping.getErrorCodeString(ctx, "E00009"));
	}
}
