package net.jaldanix.videotools;

import static net.jaldanix.videotools.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.jaldanix.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsUserTest {

	/** Logs in, opens menu entry 0 and waits for the user list. */
	private static SettingsUser openUsers(StubServer server) throws Exception {
		SettingsUser a = open(login(server), 0, SettingsUser.class);
		// Loading is done when the list holds one row per server user and no dialog shows.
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
		// Runs the OK handler, which checks the input and may start the update request.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitForMessage(SettingsUser a, int id) throws Exception {
		waitFor(() -> a.getString(id).equals(alertMessage()));
	}

	@Test
	public void listShowsEachUsersID() throws Exception {
		StubServer server = server();
		// a password with markup in it goes into every request as text
		server.findUser("admin").put("Pwd", StubServer.md5("adm&n<1"));
		// Logs in with the password whose hash was just stored.
		SettingsUser a = open(login(server, "adm&n<1"), 0, SettingsUser.class);
		waitFor(() -> users(a).getCount() == server.users.size() && !dialogShowing());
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
		// Waits up to 400 × 50 ms = 20 s until the update's result is posted to the main looper.
		for (int i = 0; i < 400 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
			Thread.sleep(50);
		// the result shows while the server still holds the reload of the list
		CountDownLatch held = new CountDownLatch(1), shown = new CountDownLatch(1);
		AtomicBoolean heldUp = new AtomicBoolean();
		// Holds the server's lock so the list reload cannot be answered; held signals that the
		// lock is taken.
		Thread holder = new Thread(() -> {
			synchronized (server) {
				held.countDown();
				try {
					// heldUp becomes true if the main thread does not signal shown within 5 s.
					heldUp.set(!shown.await(5, TimeUnit.SECONDS));
				} catch (InterruptedException e) {
					heldUp.set(true);
				}
			}
		});
		holder.start();
		held.await();
		// Runs the posted result while the reload is still blocked, so the success alert must not
		// depend on the reload.
		shadowOf(Looper.getMainLooper()).idle();
		shown.countDown();
		holder.join();
		// The result was handled before the 5-second limit.
		assertFalse(heldUp.get());
		assertEquals(a.getString(R.string.lblUpdateSuccess), alertMessage());
		waitFor(() -> users(a).getCount() == 2 && "keeper".equals(users(a).getItem(1)));
		assertEquals(StubServer.md5("newpass"), server.findUser("keeper").get("Pwd"));
	}

	@Test
	public void noRowOfTheOldListCanBeTappedWhileItReloads() throws Exception {
		StubServer server = server();
		SettingsUser a = openUsers(server);
		// While the server is held, resume starts a reload and its dialog is cancelled, then every
		// old row is tapped.
		synchronized (server) {
			SettingsDevicesTest.resume(a);
			ShadowDialog.getLatestDialog().cancel();
			for (int i = 0; i < users(a).getCount(); i++)
				tapUser(a, i);
		}
		waitFor(() -> users(a).getCount() == server.users.size());
		// After the reload, row 1 still opens guard's form.
		assertEquals("guard", ((EditText) shadowOf(tapUser(a, 1)).getView().findViewById(R.id.edit_userid)).getText().toString());
	}

	@Test
	public void blankOrSpecialIDIsRefusedAndNothingIsSent() throws Exception {
		StubServer server = server();
		SettingsUser a = openUsers(server);
		// Counts logged requests so any request sent by a refused submit would show.
		int sent = server.log.size();
		AlertDialog d = tapUser(a, 1);
		submit(d, "", "x");
		assertEquals(a.getString(R.string.lblUserIsBlank), alertMessage());
		submit(d, "gu@rd", "x");
		assertEquals(a.getString(R.string.lblContainSpecialCharacter), alertMessage());
		// A refused ID leaves the form open for correction.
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
		// The refused change leaves guard's password hash unchanged.
		assertEquals(StubServer.md5("guard123"), server.findUser("guard").get("Pwd"));
	}
}
