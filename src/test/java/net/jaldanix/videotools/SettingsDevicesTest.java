/*
 * Robolectric tests for the camera list screen, menu entry 2. They cover its rows and empty slots,
 * rename and recording switches, deletes, and the relink panel, all against a StubServer. The
 * static helpers here are also used by other tests; SettingsUserTest calls resume. Several steps
 * hold the server's monitor so that the server cannot answer while the screen is paused, relaid
 * out or tapped.
 */
package net.jaldanix.videotools;

import static net.jaldanix.videotools.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;

import net.jaldanix.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsDevicesTest {

	/** The names the list's rows show. */
	static List<String> names(ListView list) {
		// Reads row views rather than adapter items, so only rows that have been laid out count.
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.camera_name)).getText().toString());
		return names;
	}

	static ListView list(SettingsDevices devices) {
		return (ListView) devices.findViewById(R.id.list_device);
	}

	/** Waits until the list holds its MaxVideo slots and the loading spinner is gone. */
	static void waitLoaded(SettingsDevices devices) throws Exception {
		// Loading is done when MaxVideo is known and nonzero, one row exists per slot, and the
		// loading dialog is gone.
		waitFor(() -> list(devices).getAdapter() != null && Common.m_pSDK.m_nDeviceSupport > 0
				&& list(devices).getChildCount() == Common.m_pSDK.m_nDeviceSupport && !dialogShowing());
	}

	static SettingsDevices openDevices(StubServer server) throws Exception {
		SettingsDevices devices = open(login(server), 2, SettingsDevices.class);
		waitLoaded(devices);
		return devices;
	}

	/** The activity goes to the background and comes back. */
	static void resume(Activity a) {
		// Runs onPause then onResume, which the tests use to make the screen reload from the
		// server.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
	}

	static void tapDialog(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// Runs the button's click handler before the caller checks its result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog rowButton(SettingsDevices devices, int row, int id) {
		list(devices).getChildAt(row).findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the dialog the row button just opened.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void waitMessage(SettingsDevices devices, int id) throws Exception {
		waitFor(() -> devices.getString(id).equals(alertMessage()));
	}

	private static List<String> deletes(StubServer server) {
		List<String> jobs = new ArrayList<>();
		// Read under the server's lock so the log is not walked while a request is being added.
		synchronized (server) {
			for (StubServer.Request r : server.log) if (r.key().startsWith("Delete")) jobs.add(r.key());
		}
		return jobs;
	}

	@Test
	public void theListShowsCamerasAndBlankSlotsAndSearchGetsTheRealCount() throws Exception {
		StubServer server = server();
		// With 3 slots and two cameras, the third slot shows "No camera". Garage's recording is
		// off, so its name has no " Recording" suffix.
		server.maxVideo = 3;
		server.cameras.get(1).put("SchdRecordMethod", "0");
		SettingsDevices devices = openDevices(server);
		assertEquals("[Front Door Recording, Garage, No camera]", names(list(devices)).toString());
		assertEquals("127.0.0.11", ((TextView) list(devices).getChildAt(0).findViewById(R.id.camera_ip)).getText().toString());
		// An empty slot has no delete button.
		assertEquals(View.GONE, list(devices).getChildAt(2).findViewById(R.id.btnDelete).getVisibility());

		click(devices, R.id.butSearch);
		Intent intent = shadowOf(devices).getNextStartedActivity();
		assertEquals(CameraListActivity.class.getName(), intent.getComponent().getClassName());
		// The extra carries 2, the number of cameras, not the 3 slots.
		assertEquals(2, intent.getIntExtra("VedioNumber", -1));
	}

	@Test
	public void renameAndRecordingAreSavedAndBadNamesRefused() throws Exception {
		StubServer server = server();
		SettingsDevices devices = openDevices(server);
		AlertDialog form = rowButton(devices, 1, R.id.btnModify);
		View view = shadowOf(form).getView();
		EditText name = (EditText) view.findViewById(R.id.txt_cameraName);
		CheckBox recording = (CheckBox) view.findViewById(R.id.chk_videoRecoding);
		assertEquals("Garage", name.getText().toString());
		assertTrue(recording.isChecked() && recording.isEnabled());
		assertEquals(View.GONE, view.findViewById(R.id.txt_notify_no_storage_device).getVisibility());

		// Each bad name is paired with its refusal: blank, containing "/", and "front door", which
		// clashes with "Front Door" despite the case difference.
		String[] bad = { "", "Back/Yard", "front door" };
		int[] refusals = { R.string.lblUserIsBlank, R.string.lblContainSpecialCharacter, R.string.lblDeviceNameExist };
		for (int i = 0; i < bad.length; i++) {
			name.setText(bad[i]);
			tapDialog(form, AlertDialog.BUTTON_POSITIVE);
			assertEquals(devices.getString(refusals[i]), alertMessage());
		}
		name.setText("Back Yard");
		// Unchecks recording, saved as SchdRecordMethod "0".
		recording.performClick();
		tapDialog(form, AlertDialog.BUTTON_POSITIVE);
		waitMessage(devices, R.string.lblUpdateSuccess);
		// The reloaded list has the default 4 slots, and the renamed camera has no " Recording"
		// suffix.
		waitFor(() -> names(list(devices)).toString().equals("[Front Door Recording, Back Yard, No camera, No camera]"));
		assertEquals("Back Yard", server.cameras.get(1).get("DeviceName"));
		assertEquals("0", server.cameras.get(1).get("SchdRecordMethod"));

		// the record path's drive can't be read: recording can't be switched
		server.drives.clear();
		// With no drives, the record path's drive cannot be read.
		resume(devices);
		waitLoaded(devices);
		view = shadowOf(rowButton(devices, 0, R.id.btnModify)).getView();
		assertFalse(view.findViewById(R.id.chk_videoRecoding).isEnabled());
		assertEquals(View.VISIBLE, view.findViewById(R.id.txt_notify_no_storage_device).getVisibility());

		// no record path at all: the same; the list is laid out anew while the reload is held at
		// the server
		server.recordPaths.clear();
		// Holding the server's lock keeps the reload from being answered while the screen resumes
		// and the list is laid out again.
		synchronized (server) {
			resume(devices);
			ListView l = list(devices);
			// Shrinking the list by one pixel forces a new layout of the old rows while the reload
			// is pending.
			l.layout(l.getLeft(), l.getTop(), l.getRight(), l.getBottom() - 1);
		}
		waitLoaded(devices);
		view = shadowOf(rowButton(devices, 0, R.id.btnModify)).getView();
		assertFalse(view.findViewById(R.id.chk_videoRecoding).isEnabled());
	}

	@Test
	public void deleteRemovesTheCameraAfterConfirmationOrReportsARefusal() throws Exception {
		StubServer server = server();
		SettingsDevices devices = openDevices(server);
		Map<String, String> garage;
		synchronized (server) {
			// Taken under the lock because the server thread reads cameras while answering
			// requests.
			garage = server.cameras.remove(1); // gone from the server behind the app's back
		}
		tapDialog(rowButton(devices, 1, R.id.btnDelete), AlertDialog.BUTTON_POSITIVE);
		// The refused delete leaves the row in place.
		waitMessage(devices, R.string.lblDeleteCameraFailed);
		assertEquals("Garage Recording", names(list(devices)).get(1));

		synchronized (server) {
			server.cameras.add(garage);
		}
		tapDialog(rowButton(devices, 1, R.id.btnDelete), AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> names(list(devices)).toString().equals("[Front Door Recording, No camera, No camera, No camera]"));
		assertEquals(devices.getString(R.string.lblDeleteCameraSuccess), alertMessage());
		// After Garage's delete, Front Door is still row 0.
		tapDialog(rowButton(devices, 0, R.id.btnDelete), AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> names(list(devices)).toString().equals("[No camera, No camera, No camera, No camera]"));
		assertTrue(server.cameras.isEmpty());
		// DeviceNode "1" is a whole device; Garage (node 2) is one camera of a device
		assertEquals("[DeleteVideo, DeleteVideo, DeleteDevice]", deletes(server).toString());
	}

	@Test
	public void relinkRefreshesThePanelAndAHubRefusalIsReported() throws Exception {
		StubServer server = server();
		// Copies the cameras so they can be restored once login has seen none.
		List<Map<String, String>> cameras = new ArrayList<>(server.cameras);
		server.cameras.clear(); // the hub links no camera when the menu logs in
		MenuList menu = login(server);
		synchronized (server) {
			// Restored so the screen lists cameras even though the menu logged in with none
			// linked, which brings up the relink panel.
			server.cameras.addAll(cameras);
		}
		SettingsDevices devices = open(menu, 2, SettingsDevices.class);
		waitLoaded(devices);
		TextView panel = (TextView) devices.findViewById(R.id.txt_describe_relink);
		assertEquals(View.VISIBLE, devices.findViewById(R.id.layout_relink).getVisibility());
		assertEquals(devices.getString(R.string.lbl_describe_relink), panel.getText().toString());

		click(devices, R.id.btn_relink);
		waitMessage(devices, R.string.lblRelinkSuccess);
		// After relinking, the panel shows the streaming address the server reports.
		assertTrue(panel.getText().toString(), panel.getText().toString().contains("streaming at http://127.0.0.1:8888"));

		synchronized (server) {
			// Without the RelinkConfig action, the hub refuses the relink.
			server.hubActions.remove("RelinkConfig");
		}
		click(devices, R.id.btn_relink);
		waitMessage(devices, R.string.dlgP1_Msg_Operation_Fail);
	}
}
