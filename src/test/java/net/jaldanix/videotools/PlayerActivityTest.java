/*
 * Drives the playback screen opened from menu entry 5 after login. It covers picking start and end
 * days, searching recordings, paging the result grid, narrowing by type and camera, and reporting
 * bad ranges and empty results. It also plays a recording with pause, seek, rewind and fast play,
 * and checks the video height across an orientation change. Private activity fields are read by
 * reflection, and the player's frame time is turned into seconds for comparisons.
 */
package net.jaldanix.videotools;

import static net.jaldanix.videotools.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;

import net.jaldanix.elookplayer.MediaPlayer;
import net.jaldanix.elookplayer.PlayStatus;
import net.jaldanix.elookplayer.PlayerActivity;
import net.jaldanix.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h720dp")
public class PlayerActivityTest {

	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name) throws Exception {
		// getDeclaredField searches only the runtime class itself, not its superclasses, so the
		// name must be declared on PlayerActivity.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	/** Picks a day in the date dialog behind the given button. */
	private static void pickDay(PlayerActivity p, int button, String y, String m, String d) {
		click(p, button);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		View v = shadowOf(dlg).getView();
		((EditText) v.findViewById(R.id.txt_SetYear)).setText(y);
		((EditText) v.findViewById(R.id.txt_SetMonth)).setText(m);
		((EditText) v.findViewById(R.id.txt_SetDay)).setText(d);
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void search(PlayerActivity p) throws Exception {
		click(p, R.id.btnSearch);
		// Waiting until no dialog shows means the search has finished and the grid holds its
		// results.
		waitFor(() -> !dialogShowing());
	}

	private static String pageNo(PlayerActivity p) {
		return ((TextView) p.findViewById(R.id.txtPageNo)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static HashMap<String, String> row(PlayerActivity p, int i) {
		return (HashMap<String, String>) ((GridView) p.findViewById(R.id.grdResult)).getAdapter().getItem(i);
	}

	private static int rows(PlayerActivity p) {
		GridView grid = (GridView) p.findViewById(R.id.grdResult);
		// Returns zero before any search has given the grid an adapter.
		return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
	}

	private static PlayerActivity searchDay(String day) throws Exception {
		PlayerActivity p = open(login(server()), 5, PlayerActivity.class);
		pickDay(p, R.id.btnSartDate, "2026", "3", day);
		pickDay(p, R.id.btnEndDate, "2026", "3", day);
		search(p);
		return p;
	}

	private static void tap(PlayerActivity p, int i) {
		GridView grid = (GridView) p.findViewById(R.id.grdResult);
		// A fresh view from the adapter is passed as the clicked view, with both position and id
		// set to i.
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean enabled(PlayerActivity p, int id) {
		return p.findViewById(id).isEnabled();
	}

	/** Seconds of the player's position past 08:00:00. */
	private static int second(MediaPlayer mp) {
		// The frame time is a ten-character date, a space, then HH:mm:ss, so substring(11) keeps
		// only the clock. For 08:05:00 this gives (8 - 8) * 3600 + 5 * 60 + 0 = 300.
		String[] t = mp.jniGetFrameTime(0).substring(11).split(":");
		return (Integer.parseInt(t[0]) - 8) * 3600 + Integer.parseInt(t[1]) * 60 + Integer.parseInt(t[2]);
	}

	/** The threads drawing the frames of a player. */
	private static long drawingThreads() {
		// Counts live threads that have MediaPlayer.run on their stack, which is the frame-drawing
		// loop.
		return Thread.getAllStackTraces().values().stream().filter(s -> Arrays.stream(s).anyMatch(
				f -> f.getClassName().equals(MediaPlayer.class.getName()) && f.getMethodName().equals("run"))).count();
	}

	@Test
	public void theCamerasAreListedAndADaysRecordingsArePaged() throws Exception {
		PlayerActivity p = searchDay("14");
		ListView cams = (ListView) p.findViewById(R.id.listDevice);
		assertEquals(2, cams.getAdapter().getCount());
		assertEquals("Front Door", ((TextView) cams.getChildAt(0).findViewById(R.id.item_camera_name)).getText().toString());
		assertEquals("Garage", ((TextView) cams.getChildAt(1).findViewById(R.id.item_camera_name)).getText().toString());
		assertEquals(View.INVISIBLE, p.findViewById(R.id.layoutSearch).getVisibility());
		// Results come in pages of ten: three pages, with ten rows on the first and three on the
		// last. First and previous therefore start disabled.
		assertEquals("1/3", pageNo(p));
		assertEquals(10, rows(p));
		assertEquals("11_20260314080000.avi", row(p, 0).get("FileName"));
		assertEquals("2026/03/14 08:10:00", row(p, 0).get("EndTime"));
		assertTrue(enabled(p, R.id.btnNextPage) && enabled(p, R.id.btnLastPage));
		assertFalse(enabled(p, R.id.btnFirstPage) || enabled(p, R.id.btnPrevPage));

		// Page changes complete asynchronously, so each one waits for the page label.
		click(p, R.id.btnNextPage);
		waitFor(() -> "2/3".equals(pageNo(p)));
		assertEquals("2026/03/14 12:30:00", row(p, 0).get("StartTime"));
		assertTrue(enabled(p, R.id.btnFirstPage) && enabled(p, R.id.btnNextPage));
		click(p, R.id.btnPrevPage);
		waitFor(() -> "1/3".equals(pageNo(p)));
		assertFalse(enabled(p, R.id.btnPrevPage));
		click(p, R.id.btnLastPage);
		waitFor(() -> "3/3".equals(pageNo(p)));
		assertEquals(3, rows(p));
		assertEquals("11_20260314170000.avi", row(p, 0).get("FileName"));
		assertFalse(enabled(p, R.id.btnNextPage) || enabled(p, R.id.btnLastPage));
		click(p, R.id.btnFirstPage);
		waitFor(() -> "1/3".equals(pageNo(p)));
		assertEquals("11_20260314080000.avi", row(p, 0).get("FileName"));
	}

	@Test
	public void theTypeButtonsAndCameraTicksNarrowTheSearch() throws Exception {
		PlayerActivity p = searchDay("14");
		click(p, R.id.btnSearch);
		assertEquals(View.VISIBLE, p.findViewById(R.id.layoutSearch).getVisibility());
		// With only the alarm type chosen, the day has five recordings, all on one page.
		click(p, R.id.rdoAlarm);
		search(p);
		assertEquals("1/1", pageNo(p));
		assertEquals(5, rows(p));
		for (int i = 0; i < 5; i++) assertEquals("Alarm", row(p, i).get("Type"));

		click(p, R.id.btnSearch);
		ListView cams = (ListView) p.findViewById(R.id.listDevice);
		// After the tap on the camera list's row 1, the search covers only the camera whose file
		// names start with 12_.
		shadowOf(cams).performItemClick(1);
		click(p, R.id.rdoSchedule);
		search(p);
		assertEquals(6, rows(p));
		for (int i = 0; i < 6; i++) {
			assertEquals("Schedule", row(p, i).get("Type"));
			assertTrue(row(p, i).get("FileName").startsWith("12_"));
		}
	}

	@Test
	public void endBeforeStartNoRecordAndAnEmptyRecordingAreReported() throws Exception {
		StubServer server = server();
		PlayerActivity p = open(login(server), 5, PlayerActivity.class);
		pickDay(p, R.id.btnSartDate, "2026", "3", "15");
		pickDay(p, R.id.btnEndDate, "2026", "3", "14");
		// An end day before the start day is refused with a toast before any request is sent, so
		// the server log size is unchanged.
		int requests = server.log.size();
		click(p, R.id.btnSearch);
		assertEquals(p.getString(R.string.invalid_date), ShadowToast.getTextOfLatestToast());
		assertEquals(requests, server.log.size());

		pickDay(p, R.id.btnEndDate, "2026", "3", "16");
		pickDay(p, R.id.btnSartDate, "2026", "3", "16");
		search(p);
		// A day without recordings gives no_record and the page label 0/0.
		assertEquals(p.getString(R.string.no_record), ShadowToast.getTextOfLatestToast());
		assertEquals("0/0", pageNo(p));

		pickDay(p, R.id.btnSartDate, "2026", "3", "15");
		search(p);
		assertEquals(1, rows(p));
		tap(p, 0);
		// That day's one recording is empty, so opening it gives filesize_zero and the player has
		// no length and no frame.
		assertEquals(p.getString(R.string.filesize_zero), ShadowToast.getTextOfLatestToast());
		MediaPlayer mp = field(p, "m_vPlayer");
		assertEquals(0, mp.m_nTotalSeconds);
		assertFalse(mp.jniCheckFrame(0));
	}

	@Test
	public void aTappedRecordingPlaysAndTheControlsMoveIt() throws Exception {
		PlayerActivity p = searchDay("14");
		MediaPlayer mp = field(p, "m_vPlayer");
		// The playback controls stay disabled until a recording is opened.
		assertFalse(enabled(p, R.id.btnPlay));
		tap(p, 0);
		waitFor(() -> enabled(p, R.id.btnPlay));
		assertTrue(enabled(p, R.id.btnPause) && enabled(p, R.id.btnFast) && enabled(p, R.id.btnBackward));
		// 600 seconds spans the first row's ten minutes, from 08:00:00 to its 08:10:00 end.
		assertEquals(600, mp.m_nTotalSeconds);
		assertEquals(View.VISIBLE, p.findViewById(R.id.txtProgress).getVisibility());
		// Waits until the first decoded frame has been drawn into a 160 by 120 bitmap.
		waitFor(() -> {
			try {
				Bitmap b = field(p, "m_vBitmap");
				return b != null && b.getWidth() == 160 && b.getHeight() == 120;
			} catch (Exception e) {
				return false;
			}
		});
		assertEquals(PlayStatus.MEDIA_PLAYING, mp.jniGetMediaStatus(0));
		assertEquals("Play x1", mp.jniGetTip(0));
		// a message between frames: the next frame goes on with the one drawing thread
		mp.CallbackOnMessage("ShowMessage", "Buffering");
		waitFor(() -> !mp.m_bFirstImage);
		Thread.sleep(100);
		// The sleep gives any extra drawing thread time to appear before the count, which must be
		// exactly one.
		assertEquals(1, drawingThreads());
		// buffering that jumps ahead eleven times leaves eleven gap markers
		mp.CallbackOnBuffering(0);
		// The positions run 0, 40, 80 and so on up to 440, giving eleven forward jumps after the
		// first call.
		for (int i = 1; i <= 11; i++)
			mp.CallbackOnBuffering(i * 40);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(11, mp.m_nInterruptIndex);
		// After these calls, playback is still within its first ten seconds.
		assertTrue(mp.jniGetFrameTime(0).startsWith("2026/03/14 08:00:0"));

		click(p, R.id.btnPause);
		assertEquals(PlayStatus.MEDIA_PAUSE, mp.jniGetMediaStatus(0));
		int at = mp.jniGetFrameIndex(0);
		// While paused, 300 ms pass and the frame index does not change.
		Thread.sleep(300);
		assertEquals(at, mp.jniGetFrameIndex(0));
		click(p, R.id.btnPlay);
		assertEquals(PlayStatus.MEDIA_PLAYING, mp.jniGetMediaStatus(0));
		waitFor(() -> mp.jniGetFrameIndex(0) > at);

		// a touch half way along the bar seeks to the middle, 08:05:00
		View bar = p.findViewById(R.id.layoutFrame);
		// The middle of the draggable range is half of the bar width less the handle width; for
		// example, a 600 px bar with a 40 px handle gives x = 280.
		float x = (bar.getWidth() - p.findViewById(R.id.txtDrag).getWidth()) / 2f;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
		int middle = second(mp);
		// The range 295 to 305 allows a few seconds of play around the 300-second mark.
		assertTrue(mp.jniGetFrameTime(0), middle >= 295 && middle <= 305);
		assertEquals(PlayStatus.MEDIA_PLAYING, mp.jniGetMediaStatus(0));

		click(p, R.id.btnBackward);
		assertEquals("Rewind x1", mp.jniGetTip(0));
		// Rewind takes the position back below the seek point. Fast then plays forward at double
		// speed, checked as more than one second past where rewind left off.
		waitFor(() -> second(mp) < middle);
		click(p, R.id.btnFast);
		assertEquals("Play x2", mp.jniGetTip(0));
		int back = second(mp);
		waitFor(() -> second(mp) > back + 1);

		p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(p.isFinishing());
		// Back finishes the activity and resets the player to MEDIA_INITIAL.
		assertEquals(PlayStatus.MEDIA_INITIAL, mp.jniGetMediaStatus(0));
	}

	@Test
	public void openedInLandscapeTheVideoKeepsItsHeightInPortrait() throws Exception {
		RuntimeEnvironment.setQualifiers("+land");
		PlayerActivity p = open(login(server()), 5, PlayerActivity.class);
		View surface = p.findViewById(R.id.surPlayer);
		int height = surface.getLayoutParams().height;
		RuntimeEnvironment.setQualifiers("+port");
		// The height set in landscape must stay the same after the portrait configuration is
		// delivered to the running activity.
		p.onConfigurationChanged(p.getResources().getConfiguration());
		assertEquals(height, surface.getLayoutParams().height);
	}
}
