/*
 * Drives the viewer screen in Robolectric against StubServer. It opens the screen from a logged-in
 * menu, then checks tile playback, focus and PTZ commands, full screen and back, the decode tick
 * boxes, DO switches, DI names and the sound toggle. ShadowTile gives every SurfaceView a holder
 * whose canvas records the texts drawn on it, so the tests can read FPS labels and "No camera".
 * ShadowFrame skips Bitmap's pixel copy for RGB 565 frames. Results are read from Common.m_pSDK's
 * play views and ViewerJobs' recorded requests, and openViewer keeps the activity so that
 * closeViewer can destroy it after each test.
 */
package net.jaldanix.videotools;

import static net.jaldanix.videotools.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.nio.Buffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.jaldanix.SDK.PlayView;
import net.jaldanix.stubserver.StubServer;
import net.jaldanix.stubserver.ViewerJobs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Both shadows replace Robolectric's own for every Bitmap and SurfaceView created in these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ViewerTest.ShadowTile.class, ViewerTest.ShadowFrame.class })
public class ViewerTest {

	/** Robolectric's bitmaps copy in only 4-byte pixels: the decoder's RGB 565 frames are taken as they come. */
	@Implements(Bitmap.class)
	public static class ShadowFrame extends ShadowLegacyBitmap {
		@Implementation
		@Override
		protected void copyPixelsFromBuffer(Buffer src) {
			// RGB 565 buffers are dropped, and the bitmap keeps its pixels. Every other config
			// still goes through Robolectric's copy.
			if (getConfig() != Bitmap.Config.RGB_565) super.copyPixelsFromBuffer(src);
		}
	}

	/** A SurfaceView whose surface keeps the texts drawn on it. */
	@Implements(SurfaceView.class)
	public static class ShadowTile extends ShadowSurfaceView {
		/**
		 * Texts are added by whichever thread draws while the test streams over the list. A
		 * copy-on-write list lets both happen without ConcurrentModificationException.
		 */
		final List<String> texts = new CopyOnWriteArrayList<>();
		/**
		 * Each shadowed view gets its own 320x240 backing bitmap.
		 */
		private final Bitmap surface = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		private final SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				// A fresh Canvas on the same bitmap for each lock. Its drawText only records the
				// text and paints nothing, while other drawing still reaches the bitmap.
				return new Canvas(surface) {
					@Override
					public void drawText(String text, float x, float y, Paint paint) { texts.add(text); }
				};
			}
			@Override
			public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
		};

		@Implementation
		protected SurfaceHolder getHolder() { return holder; }
	}

	private static List<String> texts(viewer v, int id) {
		// The cast holds only for views that are SurfaceViews, because only those get a
		// ShadowTile.
		return ((ShadowTile) Shadow.extract(v.findViewById(id))).texts;
	}

	/** Some text drawn on the surface reads "Nfps" with N above 0. */
	private static boolean showsFps(viewer v, int id) {
		// The regex must match the whole text. For example, "12fps" matches, while "0fps", "05fps"
		// and "12 fps" do not.
		return texts(v, id).stream().anyMatch(t -> t.matches("[1-9]\\d*fps"));
	}

	private static PlayView tile(int i) {
		// Tile i is the i-th play view. The tests pair index 0 with surfaceView1, index 1 with
		// surfaceView2 and so on.
		return Common.m_pSDK.m_PlayViewArray.get(i);
	}

	private static boolean plays(int i, String camera) {
		PlayView p = tile(i);
		// The test needs all three: a device is assigned, it has that name, and the media layer
		// reports the tile's instance as playing.
		return p.m_pCurrDevice != null && p.m_pCurrDevice.DeviceName.equals(camera) && Common.m_pSDK.m_pMedia.IsPlaying(p.m_nInstance);
	}

	private viewer m_Viewer;

	/** Opens the viewer from the menu and waits until its cameras and IO points are loaded. */
	private viewer openViewer(MenuList menu) throws Exception {
		// The field is overwritten on each open, so closeViewer destroys only the latest viewer.
		viewer v = m_Viewer = open(menu, 4, viewer.class);
		// A child in DIReceive means the IO points have been listed, and the cameras load along
		// with them.
		waitFor(() -> ((ViewGroup) v.findViewById(R.id.DIReceive)).getChildCount() > 0);
		return v;
	}

	/** Leaving the screen stops its tiles and its FPS timer. */
	@After
	public void closeViewer() {
		// Tests that never opened a viewer leave the field null and skip the destroy.
		if (m_Viewer != null) InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(m_Viewer);
	}

	private static int visibility(viewer v, int id) {
		return v.findViewById(id).getVisibility();
	}

	@Test
	public void tilesPlayTheFirstCamerasShowTheirFpsAndNoCameraBeyond() throws Exception {
		viewer v = openViewer(login(server()));
		assertTrue(plays(0, "Front Door") && plays(1, "Garage"));
		waitFor(() -> showsFps(v, R.id.surfaceView1) && showsFps(v, R.id.surfaceView2));
		// The server lists two cameras, so tiles 3 and 4 have none to play.
		assertTrue(texts(v, R.id.surfaceView3).contains("No camera") && texts(v, R.id.surfaceView4).contains("No camera"));
	}

	@Test
	public void aTappedTileTakesTheFocusAndThePtzButtonsCommandItsCamera() throws Exception {
		StubServer s = server();
		// With zoom disabled on the first camera, the zoom panel is hidden while tile 0 has focus.
		// Tapping tile 1, whose camera has no such detail, shows the panel.
		s.cameras.get(0).put("DetailXML", "<Detail><ZoomEnabled>N</ZoomEnabled></Detail>");
		// The password holds & and <, and the expected PTZ record requires it to arrive exactly as
		// stored.
		s.cameras.get(1).put("DevicePassword", "p&w<1");
		viewer v = openViewer(login(s));
		assertSame(tile(0), Common.m_pSDK.m_pCurrPlayView);
		assertEquals(View.GONE, visibility(v, R.id.lyPanelZ));
		click(v, R.id.surfaceView2);
		assertSame(tile(1), Common.m_pSDK.m_pCurrPlayView);
		assertEquals(View.VISIBLE, visibility(v, R.id.lyPanelZ));

		int[] buttons = { R.id.btnUp, R.id.btnDown, R.id.btnLeft, R.id.btnRight, R.id.btnZoomIn, R.id.btnZoomOut };
		String[] commands = { "Up", "Down", "Left", "Right", "ZoomIn", "ZoomOut" };
		for (int i = 0; i < buttons.length; i++) {
			click(v, buttons[i]);
			// The lambda cannot capture the loop variable i, so it gets a final copy. Each press
			// must add exactly one record to ViewerJobs.ptz.
			final int n = i + 1;
			waitFor(() -> ViewerJobs.ptz.size() == n);
			// Every command names node 12 with a degree of 1. Only the Command field changes from
			// button to button.
			assertEquals(StubServer.rec("NodeKey", "12", "Command", commands[i], "Degree", "1", "DevicePassword", "p&w<1"),
					ViewerJobs.ptz.get(i));
		}
	}

	@Test
	public void channelButtonsPlayOnTheFocusedTileAlsoInFullScreenAndBack() throws Exception {
		viewer v = openViewer(login(server()));
		click(v, R.id.surfaceView3);
		click(v, R.id.Ch2);
		// Ch2 plays Garage on the focused tile 3 (index 2), and tile 2 (index 1) keeps playing
		// Garage too. One camera can play on two tiles.
		assertTrue(plays(2, "Garage") && plays(1, "Garage"));

		click(v, R.id.btnFull);
		assertEquals(View.VISIBLE, visibility(v, R.id.surfaceViewFullScreen));
		// The focused tile is made invisible rather than gone, and the full screen surface takes
		// its place.
		assertEquals(View.INVISIBLE, visibility(v, R.id.surfaceView3));
		assertEquals(View.VISIBLE, visibility(v, R.id.viewControllayout_for_fullscreen));
		assertEquals(View.GONE, visibility(v, R.id.viewControllayout));
		click(v, R.id.Ch1_for_fullscreen);
		// In full screen the channel buttons still act on the focused tile, index 2.
		assertTrue(plays(2, "Front Door"));
		waitFor(() -> showsFps(v, R.id.surfaceViewFullScreen));

		click(v, R.id.btnNormal);
		assertEquals(View.GONE, visibility(v, R.id.surfaceViewFullScreen));
		for (int id : new int[] { R.id.surfaceView1, R.id.surfaceView2, R.id.surfaceView3, R.id.surfaceView4, R.id.viewControllayout })
			assertEquals(View.VISIBLE, visibility(v, id));
		assertEquals(View.GONE, visibility(v, R.id.viewControllayout_for_fullscreen));
		// Old texts are cleared so that only an FPS label drawn after returning to the grid can
		// satisfy the wait.
		texts(v, R.id.surfaceView3).clear();
		waitFor(() -> showsFps(v, R.id.surfaceView3));
	}

	@Test
	public void theTickBoxesSwitchFullDecodingAndADoubleTapLeavesFullScreen() throws Exception {
		viewer v = openViewer(login(server()));
		CheckBox multi = (CheckBox) v.findViewById(R.id.cbMSFPS);
		CheckBox single = (CheckBox) v.findViewById(R.id.cbSSFPS);
		// Both boxes start checked. Each click unchecks one and clears its own flag: multi view
		// for m_bFullDecode, single view for m_bSingleViewFullDecode.
		assertTrue(multi.isChecked() && single.isChecked());
		multi.performClick();
		assertEquals(false, Common.m_pSDK.m_bFullDecode);
		single.performClick();
		assertEquals(false, Common.m_pSDK.m_bSingleViewFullDecode);

		click(v, R.id.btnFull);
		View full = v.findViewById(R.id.surfaceViewFullScreen);
		long t = SystemClock.uptimeMillis();
		full.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Thread.sleep(100);
		// Two downs at the same point 100 ms apart count as a double tap, which must hide the full
		// screen surface and show the grid again.
		full.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.GONE, full.getVisibility());
		assertEquals(View.VISIBLE, visibility(v, R.id.surfaceView1));
	}

	@Test
	public void doSwitchesSetTheServersOutputsDiNamesAreListedAndSoundToggles() throws Exception {
		MenuList menu = login(server());
		viewer v = openViewer(menu);
		ViewGroup dos = (ViewGroup) v.findViewById(R.id.DOControl);
		assertEquals("Siren", ((TextView) dos.getChildAt(0).findViewById(R.id.do_name)).getText().toString());
		assertEquals("Gate light", ((TextView) dos.getChildAt(1).findViewById(R.id.do_name)).getText().toString());
		// Switching on the second DO sets output "24" to "1" on the server, and switching it off
		// sets it back to "0". The first DO, "22", stays at "0" throughout.
		dos.getChildAt(1).findViewById(R.id.do_on).performClick();
		waitFor(() -> "1".equals(ViewerJobs.doState.get("24")));
		dos.getChildAt(1).findViewById(R.id.do_off).performClick();
		waitFor(() -> "0".equals(ViewerJobs.doState.get("24")));
		assertEquals("0", ViewerJobs.doState.get("22"));

		ImageButton sound = (ImageButton) v.findViewById(R.id.button_Sound);
		// getCreatedFromResId tells which drawable the button shows, on before the click and off
		// after it.
		assertEquals(R.drawable.but_sound_on, shadowOf(sound.getDrawable()).getCreatedFromResId());
		click(v, R.id.button_Sound);
		assertEquals(false, Common.m_pSDK.m_bEnableAudio);
		assertEquals(R.drawable.but_sound_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
		// a tile tapped while the sound is off takes it once the sound is on again
		click(v, R.id.surfaceView2);
		// The tile tapped while sound is off does not play sound. It gets sound at 281, once the
		// sound button turns audio back on.
		assertEquals(false, tile(1).m_bPlaySound);
		click(v, R.id.button_Sound);
		assertEquals(true, Common.m_pSDK.m_bEnableAudio);
		assertEquals(true, tile(1).m_bPlaySound);

		// opened a second time, the screen lists each DI once and plays on its own tiles
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(v);
		viewer again = openViewer(menu);
		ViewGroup dis = (ViewGroup) again.findViewById(R.id.DIReceive);
		// Exactly two rows: rows from the first opening must not be kept or listed twice.
		assertEquals(2, dis.getChildCount());
		assertEquals("Door contact", ((TextView) dis.getChildAt(0)).getText().toString());
		assertEquals("Motion sensor", ((TextView) dis.getChildAt(1)).getText().toString());
		waitFor(() -> showsFps(again, R.id.surfaceView1));
	}
}
