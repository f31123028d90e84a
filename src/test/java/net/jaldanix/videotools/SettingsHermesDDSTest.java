/*
 * Robolectric tests for the Hermes DDS settings screen, menu entry 1, against a StubServer. They
 * check that the stored settings are shown and that a save sends the whole record with an
 * MD5-hashed password. A password or device name of the wrong length must be refused before any
 * request goes out. They also check the serial-number registration dialog. Outcomes are read from
 * the screen, from alert messages and from HermesJobs.info and HermesJobs.sn.
 */
package net.jaldanix.videotools;

import static net.jaldanix.videotools.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import net.jaldanix.stubserver.HermesJobs;
import net.jaldanix.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsHermesDDSTest {

	/** Logs in, opens menu entry 1 and waits until the stored settings are shown. */
	private static SettingsHermesDDS openScreen(StubServer s) throws Exception {
		SettingsHermesDDS a = open(login(s), 1, SettingsHermesDDS.class);
		// The screen is filled once its loading dialog is gone.
		waitFor(() -> !dialogShowing());
		return a;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Only the password and device name are typed; callers set the enable box and the ID first
	 * when needed.
	 */
	private static void type(SettingsHermesDDS a, String pwd, String name) {
		((TextView) a.findViewById(R.id.txt_DDSPwd)).setText(pwd);
		((TextView) a.findViewById(R.id.txt_DDSName)).setText(name);
		click(a, R.id.btn_OK);
	}

	private static void waitForMessage(SettingsHermesDDS a, int id) throws Exception {
		waitFor(() -> a.getString(id).equals(alertMessage()));
	}

	@Test
	public void showsTheStoredSettings() throws Exception {
		SettingsHermesDDS a = openScreen(server());
		assertTrue(((CheckBox) a.findViewById(R.id.chk_EnableDDS)).isChecked());
		assertEquals("server01", text(a.getWindow().getDecorView(), R.id.txt_DDSID));
		assertEquals("Office", text(a.getWindow().getDecorView(), R.id.txt_DDSName));
		assertFalse(((CheckBox) a.findViewById(R.id.chk_StaticPortEnable)).isChecked());
		assertEquals("8000", text(a.getWindow().getDecorView(), R.id.txt_Port));
	}

	@Test
	public void savesEnableIdPasswordAndDeviceName() throws Exception {
		SettingsHermesDDS a = openScreen(server());
		((CheckBox) a.findViewById(R.id.chk_EnableDDS)).setChecked(false);
		((TextView) a.findViewById(R.id.txt_DDSID)).setText("server02");
		type(a, "newpass1", "Lobby");
		waitForMessage(a, R.string.lblUpdateSuccess);
		// Enabled is "0" from the unchecked box, and port and static-port values are sent
		// unchanged. The password is sent only as its MD5 hash.
		assertEquals(StubServer.rec("RoleID", "server02", "RoleType", "2", "RoleName", "Lobby", "Enabled", "0",
				"ExternalPort", "8000", "EnableStatic", "0", "Pwd", StubServer.md5("newpass1")), HermesJobs.info);
	}

	@Test
	public void refusesAPasswordOrDeviceNameOfTheWrongLengthAndSendsNothing() throws Exception {
		StubServer s = server();
		SettingsHermesDDS a = openScreen(s);
		// "abc" is refused for length; "abcd" passes the password check, so the empty name is
		// refused next.
		type(a, "abc", "Lobby");
		assertEquals(a.getString(R.string.lblPasswordErrorLength), alertMessage());
		type(a, "abcd", "");
		assertEquals(a.getString(R.string.lblDeviceNameErrorLength), alertMessage());
		// Gives any wrongly started request time to reach the log before it is checked.
		Thread.sleep(500);
		for (StubServer.Request r : s.log) assertFalse(r.key().equals("UpdHermesInfo") || r.key().equals("Cmd422"));
		assertEquals("Office", HermesJobs.info.get("RoleName"));
	}

	@Test
	public void showsTheSerialNumberAndRegistersANewOne() throws Exception {
		SettingsHermesDDS a = openScreen(server());
		click(a, R.id.btn_RegisterSN);
		// The loading step shows a ProgressDialog first; the SN form is the next dialog that is
		// not one.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog) && dialogShowing());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		View view = shadowOf(d).getView();
		assertEquals("SN-0001", text(view, R.id.txt_GreenCardSN));
		((TextView) view.findViewById(R.id.input_SN)).setText("SN-0002");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitForMessage(a, R.string.lblUpdateSuccess);
		assertEquals("SN-0002", HermesJobs.sn);
	}
}
