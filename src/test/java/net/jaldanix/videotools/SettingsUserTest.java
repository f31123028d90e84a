package net.jaldanix.videotools;

import static net.jaldanix.videotools.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import net.jaldanix.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsUserTest {

	/** Logs in, opens menu entry 0 and waits for the user list. */
	private static SettingsUser openUsers(StubServer server) throws Exception {
		SettingsUser a = open(login(server), 0, SettingsUser.class);
		waitFor(() -> users(a).getCount() == server.users.size() && !dialogShowing());
		return a;
	}

	private static ListAdapter users(SettingsUser a) {
		return ((ListView) a.findViewById(R.id.list_user)).getAdapter();
	}

	/** Taps the user at pos and opens its edit dialog. */
	private static AlertDialog tapUser(SettingsUser a, int pos) {
		shadowOf((ListView) a.findViewById(R.id.list_user)).performItemClick(pos);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Types the ID and password into the edit dialog and taps OK. */
	private static void submit(AlertDialog d, String id, String pwd) {
		View form = shadowOf(d).getView();
		((EditText) form.findViewById(R.id.edit_userid)).setText(id);
		((EditText) form.findViewById(R.id.edit_userpass)).setText(pwd);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitForMessage(SettingsUser a, int id) throws Exception {
		waitFor(() -> a.getString(id).equals(alertMessage()));
	}

	@Test
	public void listShowsEachUsersID() throws Exception {
		SettingsUser a = openUsers(server());
		assertEquals("admin", users(a).getItem(0));
		assertEquals("guard", users(a).getItem(1));
	}

	@Test
	public void changingIDAndPasswordUpdatesTheServerAndReloadsTheList() throws Exception {
		StubServer server = server();
		SettingsUser a = openUsers(server);
		AlertDialog d = tapUser(a, 1);
		assertEquals("guard", ((EditText) shadowOf(d).getView().findViewById(R.id.edit_userid)).getText().toString());
		submit(d, "keeper", "newpass");
		waitForMessage(a, R.string.lblUpdateSuccess);
		assertEquals("keeper", users(a).getItem(1));
		assertEquals(StubServer.md5("newpass"), server.findUser("keeper").get("Pwd"));
	}

	@Test
	public void blankOrSpecialIDIsRefusedAndNothingIsSent() throws Exception {
		StubServer server = server();
		SettingsUser a = openUsers(server);
		int sent = server.log.size();
		AlertDialog d = tapUser(a, 1);
		submit(d, "", "x");
		assertEquals(a.getString(R.string.lblUserIsBlank), alertMessage());
		submit(d, "gu@rd", "x");
		assertEquals(a.getString(R.string.lblContainSpecialCharacter), alertMessage());
		assertTrue(d.isShowing());
		Thread.sleep(500);
		assertEquals(sent, server.log.size());
	}

	@Test
	public void anIDAnotherUserHoldsIsRefused() throws Exception {
		StubServer server = server();
		SettingsUser a = openUsers(server);
		submit(tapUser(a, 1), "admin", "x");
		waitForMessage(a, R.string.lblUpdateFailed);
		assertEquals(StubServer.md5("guard123"), server.findUser("guard").get("Pwd"));
	}
}
