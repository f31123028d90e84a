/*
 * Robolectric tests for the record-path screen, opened as menu entry 3 against a StubServer. They
 * cover reading the stored path, allocation size and free space, browsing folders in a popup,
 * creating folders, picking a drive, and saving. Any step that starts server work is followed by a
 * wait until no ProgressDialog shows. The helpers text and save read m_Screen, so each test
 * assigns it first. Results are checked both on screen and in the server's recordPaths, drives and
 * RecordPathJobs.folders.
 */
package net.jaldanix.videotools;

import static net.jaldanix.videotools.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.jaldanix.stubserver.RecordPathJobs;
import net.jaldanix.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RecordPathTest {

	/**
	 * The activity under test, set by open or by a direct AppHarness.open assignment; text and
	 * save fail until it is set.
	 */
	private RecordPath m_Screen;

	/** Menu entry 3 from the app's start, with the record path loaded. */
	private RecordPath open(MenuList menu) throws Exception {
		m_Screen = AppHarness.open(menu, 3, RecordPath.class);
		// Loading shows a ProgressDialog, so waiting until none shows means the fields hold the
		// server's values.
		waitFor(() -> !busy());
		return m_Screen;
	}

	/**
	 * Checks isShowing because dismissed progress dialogs stay in the shown-dialog list.
	 */
	private static boolean busy() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgressDialog && d.isShowing()) return true;
		return false;
	}

	private String text(int id) {
		return ((TextView) m_Screen.findViewById(id)).getText().toString();
	}

	/**
	 * The folder browser is a PopupWindow; taking the latest one means that after reopening,
	 * helpers see the new popup and not a dismissed one.
	 */
	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static String location() {
		return ((TextView) popup().findViewById(R.id.txt_RecentPath)).getText().toString();
	}

	private static List<String> folders() {
		ListView list = (ListView) popup().findViewById(R.id.list_Dir);
		List<String> names = new ArrayList<>();
		// Reads the adapter's items rather than row views, so it counts rows that are not laid
		// out; items must be Strings.
		for (int i = 0; i < list.getAdapter().getCount(); i++) names.add((String) list.getAdapter().getItem(i));
		return names;
	}

	/** Taps row pos of the folder list and waits for the list of the new location. */
	private static void tapFolder(int pos) throws Exception {
		shadowOf((ListView) popup().findViewById(R.id.list_Dir)).performItemClick(pos);
		waitFor(() -> !busy());
	}

	/**
	 * False when no alert exists or the latest one was dismissed, so a stale title does not match.
	 */
	private static boolean alertIs(int title) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && String.valueOf(shadowOf(d).getTitle()).equals(str(title));
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private void save(String size) {
		((EditText) m_Screen.findViewById(R.id.edit_allocateSpace)).setText(size);
		// Refusals and results come back as alerts, which callers read with alertMessage.
		click(m_Screen, R.id.btn_OK);
	}

	private static void addFolder(String name) throws Exception {
		popup().findViewById(R.id.btn_AddFolder).performClick();
		// Runs the queued click so the name dialog exists before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView().findViewById(R.id.edit_newFolderName)).setText(name);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the OK handler; the server request may still be in flight, so callers wait for its
		// outcome.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsThePathAndSavesTheConfirmedFolderWithinTheFreeSpace() throws Exception {
		StubServer s = server();
		open(login(s));
		// These values come from the server's default record path and drive.
		assertEquals("/storage/ext/Record", text(R.id.txt_RecordPath));
		assertEquals("100", text(R.id.edit_allocateSpace));
		assertEquals("500 GB", text(R.id.txt_availableSpace));

		click(m_Screen, R.id.btn_folderBrowser);
		waitFor(() -> !busy());
		// Row 0 is "..", so row 1 is Cam1.
		tapFolder(1);
		popup().findViewById(R.id.btn_confirm).performClick();
		assertEquals("/storage/ext/Record/Cam1", text(R.id.txt_RecordPath));

		// Both an empty field and zero are refused as not positive, before anything is sent.
		for (String size : new String[] { "", "0" }) {
			save(size);
			assertEquals(str(R.string.lblAllocateMustPostive), alertMessage());
		}
		// 501 is above the 500 GB free shown, so it is refused; 200 fits.
		save("501");
		assertEquals(str(R.string.lblAllocateTooMuch), alertMessage());
		save("200");
		waitFor(() -> str(R.string.lblChangePathSuccess).equals(alertMessage()));
		// The server keeps the saved record as the first entry of recordPaths, so the save can be
		// read back.
		Map<String, String> path = s.recordPaths.get(0);
		assertEquals("/storage/ext/Record/Cam1", path.get("RecordPath"));
		assertEquals("200", path.get("AllocateSize"));

		// the record was replaced on the server: its OID is no longer known
		path.put("OID", "7");
		// The save is rejected, and the assertion below checks that the stored size stays at the
		// earlier 200.
		save("300");
		waitFor(() -> str(R.string.lblChangePathFailed).equals(alertMessage()));
		assertEquals("200", path.get("AllocateSize"));
	}

	@Test
	public void browsesIntoFoldersUpWithDotDotAndChangesDriveAtTheRoot() throws Exception {
		StubServer s = server();
		// 8L << 30 is 8589934592 bytes, which the screen later shows as "8 GB".
		s.drives.put("/storage/usb", 8L << 30);
		open(login(s));
		click(m_Screen, R.id.btn_folderBrowser);
		waitFor(() -> !busy());
		assertEquals(Arrays.asList("..", "Cam1"), folders());

		tapFolder(1);
		assertEquals("/storage/ext/Record/Cam1", location());
		assertEquals(Arrays.asList(".."), folders());
		// left without confirming, the browser opens at the record path again, and ".." goes up from it
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		click(m_Screen, R.id.btn_folderBrowser);
		waitFor(() -> !busy());
		// ".." from the reopened browser starts at the record path, Cam1, and leads to
		// /storage/ext.
		tapFolder(0);
		assertEquals("/storage/ext", location());
		assertEquals(Arrays.asList("..", "Backup", "Record"), folders());

		// At a drive root, ".." opens the drive chooser instead of going up.
		tapFolder(0);
		assertTrue(alertIs(R.string.lblChooseDriver));
		// The chooser's second item is /storage/usb, as the next assertions show.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> !busy());
		assertEquals("/storage/usb", location());
		assertEquals(Arrays.asList(".."), folders());
		assertEquals("8 GB", text(R.id.txt_availableSpace));

		// a drive whose free space can't be read
		tapFolder(0);
		// The drive is removed after the chooser lists it, so choosing it succeeds but its free
		// space cannot be read.
		s.drives.remove("/storage/usb");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> !busy());
		assertEquals("-- GB", text(R.id.txt_availableSpace));
	}

	@Test
	public void createsAFolderAndMovesIntoItUnlessTheNameIsBadOrRefused() throws Exception {
		open(login(server()));
		click(m_Screen, R.id.btn_folderBrowser);
		waitFor(() -> !busy());

		for (String name : new String[] { "a/b", "Cam1" }) {
			addFolder(name);
			waitFor(() -> str(R.string.lblAddFolderFailed).equals(alertMessage()));
			assertTrue(!busy());
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
		addFolder("Cam 2");
		waitFor(() -> location().equals("/storage/ext/Record/Cam 2") && !busy());
		assertTrue(RecordPathJobs.folders.contains("/storage/ext/Record/Cam 2"));
		assertEquals(Arrays.asList(".."), folders());
		tapFolder(0);
		assertEquals(Arrays.asList("..", "Cam 2", "Cam1"), folders());
	}

	@Test
	public void anUnreadablePathAsksForADriveAndWithoutOneForAnSDCard() throws Exception {
		StubServer s = server();
		// Points the stored path at a drive the server does not have, so it cannot be read.
		s.recordPaths.get(0).put("RecordPath", "/storage/old/Record");
		MenuList menu = login(s);
		// Opened without open() because open waits for loading to end, but here a drive chooser
		// appears instead.
		m_Screen = AppHarness.open(menu, 3, RecordPath.class);
		waitFor(() -> alertIs(R.string.lblChooseDriver));
		// Item 0 is /storage/ext; the chosen drive root becomes the record path.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> !busy());
		assertEquals("/storage/ext", text(R.id.txt_RecordPath));
		assertEquals("500 GB", text(R.id.txt_availableSpace));

		// no record path read at all
		s.recordPaths.clear();
		// With no record path stored, the screen still asks for a drive.
		m_Screen = AppHarness.open(menu, 3, RecordPath.class);
		waitFor(() -> alertIs(R.string.lblChooseDriver));

		// With no drives at all, the screen asks for an SD card, and confirming that alert
		// finishes the activity.
		s.drives.clear();
		m_Screen = AppHarness.open(menu, 3, RecordPath.class);
		waitFor(() -> str(R.string.lblNeedSDCard).equals(alertMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(m_Screen.isFinishing());
	}
}
