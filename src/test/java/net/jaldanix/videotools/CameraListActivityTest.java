/*
 * Drives the devices screen's camera search through AppHarness. After the devices screen is opened
 * and search is tapped, the test checks that the found cameras are listed. Ticking a row opens a
 * naming form, and ticks are limited by the server's free video slots. A named camera is posted to
 * StubServer and appears on the devices screen once that screen is resumed. Cancelling the search
 * dialog finishes the list and leaves the devices screen to reload. m_devices keeps the devices
 * screen from a test's search until it returns there.
 */
package net.jaldanix.videotools;

import static net.jaldanix.videotools.AppHarness.*;
import static net.jaldanix.videotools.SettingsDevicesTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import net.jaldanix.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CameraListActivityTest {

	private SettingsDevices m_devices;

	/** The devices screen's search, once its spinner is gone. */
	private CameraListActivity search(StubServer server) throws Exception {
		m_devices = openDevices(server);
		click(m_devices, R.id.butSearch);
		CameraListActivity found = next(m_devices, CameraListActivity.class);
		waitFor(() -> !dialogShowing());
		return found;
	}

	private static ListView list(CameraListActivity found) {
		return (ListView) found.findViewById(R.id.list_camrea);
	}

	private static CheckBox box(CameraListActivity found, int row) {
		return (CheckBox) list(found).getChildAt(row).findViewById(R.id.chk_addCamera);
	}

	/** The user touches a row's box; returns the dialog it opens. */
	private static AlertDialog tick(CameraListActivity found, int row) {
		CheckBox box = box(found, row);
		long t = SystemClock.uptimeMillis();
		// The touch-down is dispatched before the click, so the box gets a user touch followed by
		// the click, as it would on a device.
		box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		box.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void searchListsTheCamerasNotYetAddedAndTicksStopAtTheFreeSlots() throws Exception {
		StubServer server = server();
		// Three slots, with the server's two cameras already in place, leave one free. The first
		// tick takes it, so the second tick is refused with lblNoMoreCamera and its box stays
		// unticked.
		server.maxVideo = 3;
		CameraListActivity found = search(server);
		assertEquals("[IPC-200-21, HC-1-22, DOME-9-23]", names(list(found)).toString());
		assertEquals("127.0.0.21:80", ((TextView) list(found).getChildAt(0).findViewById(R.id.camera_ip)).getText().toString());
		assertEquals(View.GONE, found.findViewById(R.id.NoCameraFound).getVisibility());

		tapDialog(tick(found, 0), AlertDialog.BUTTON_POSITIVE);
		tick(found, 2);
		assertEquals(found.getString(R.string.lblNoMoreCamera), alertMessage());
		assertTrue(box(found, 0).isChecked());
		assertFalse(box(found, 2).isChecked());
	}

	@Test
	public void aTickedAndNamedCameraIsAddedAndShownOnTheDevicesScreen() throws Exception {
		StubServer server = server();
		CameraListActivity found = search(server);
		AlertDialog form = tick(found, 1);
		View view = shadowOf(form).getView();
		EditText name = (EditText) view.findViewById(R.id.edit_cameraid);
		assertEquals("HC-1-22", name.getText().toString());
		assertEquals("admin", ((EditText) view.findViewById(R.id.edit_userid)).getText().toString());
		// The form refuses an empty name and a name with a question mark before it accepts one.
		// Cancelling the form leaves the box unticked.
		name.setText("");
		tapDialog(form, AlertDialog.BUTTON_POSITIVE);
		assertEquals(found.getString(R.string.lblUserIsBlank), alertMessage());
		name.setText("Porch?");
		tapDialog(form, AlertDialog.BUTTON_POSITIVE);
		assertEquals(found.getString(R.string.lblContainSpecialCharacter), alertMessage());
		tapDialog(form, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(box(found, 1).isChecked());

		form = tick(found, 1);
		((EditText) shadowOf(form).getView().findViewById(R.id.edit_cameraid)).setText("Porch");
		tapDialog(form, AlertDialog.BUTTON_POSITIVE);
		click(found, R.id.btn_OK);
		waitFor(() -> found.getString(R.string.lblUpdateSuccess).equals(alertMessage()));
		// Index 2 is the third camera, after the two the server starts with.
		Map<String, String> added = server.cameras.get(2);
		assertEquals("Porch 127.0.0.22 80 Hercules", added.get("DeviceName") + " " + added.get("NetworkIP") + " "
				+ added.get("NetworkPort") + " " + added.get("DeviceLib"));

		found.finish();
		// Resuming the devices screen makes it load its list again, and the new camera fills the
		// first free slot.
		resume(m_devices);
		waitFor(() -> names(SettingsDevicesTest.list(m_devices)).toString()
				.equals("[Front Door Recording, Garage Recording, Porch, No camera]"));
	}

	@Test
	public void cancellingTheSearchLeavesTheDevicesScreenLoading() throws Exception {
		StubServer server = server();
		m_devices = openDevices(server);
		click(m_devices, R.id.butSearch);
		synchronized (server) { // the server answers nothing meanwhile: the search is still on
			CameraListActivity found = next(m_devices, CameraListActivity.class);
			ShadowDialog.getLatestDialog().cancel();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(found.isFinishing());
			assertTrue(Common.m_pSDK.interrupt_searchcamera);
			resume(m_devices);
		}
		// Once the lock is released, the pending search finishes. The interrupt flag is reset and
		// m_CameraAddList stays empty, so the devices list is unchanged.
		waitLoaded(m_devices);
		assertFalse(Common.m_pSDK.interrupt_searchcamera);
		assertTrue(Common.m_pSDK.m_CameraAddList.isEmpty());
		assertEquals("[Front Door Recording, Garage Recording, No camera, No camera]",
				names(SettingsDevicesTest.list(m_devices)).toString());
	}
}
