/*
 * Runs the live-view screen. onCreate hands the four tile surfaces and the full-screen surface to
 * the SDK, and wires sixteen channel buttons in both control bars plus PTZ, sound and decode
 * controls. It starts a once-a-second FPS check and, on a worker thread, loads the camera limit,
 * device list and IO list. The CallBackFun methods, registered with SetCallBack, start playback on
 * the tiles and rebuild the DO and DI controls on the UI thread. m_nFocus is the shared state that
 * the channel, full-screen and sound controls read.
 */
package net.jaldanix.videotools;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import net.jaldanix.SDK.CallBackFun;
import net.jaldanix.SDK.CameraDetailInfo;
import net.jaldanix.SDK.DI_entity;
import net.jaldanix.SDK.DO_entity;

/**
 * Live view: the first cameras on four tiles, a channel button plays its camera on the focused
 * tile, full screen, PTZ for the focused camera, the DO switches and DI names, sound, full decoding
 * and FPS.
 * Server calls run on worker threads.
 */
public class viewer extends Activity implements CallBackFun {

	private static final int[] TILES = { R.id.surfaceView1, R.id.surfaceView2, R.id.surfaceView3, R.id.surfaceView4 };
	/**
	 * CHANNELS and CHANNELS_FULL are read by the same index, so they must keep the same length and
	 * order. Index i is channel i, labelled i + 1.
	 */
	private static final int[] CHANNELS = { R.id.Ch1, R.id.Ch2, R.id.Ch3, R.id.Ch4, R.id.Ch5, R.id.Ch6, R.id.Ch7,
		R.id.Ch8, R.id.Ch9, R.id.Ch10, R.id.Ch11, R.id.Ch12, R.id.Ch13, R.id.Ch14, R.id.Ch15, R.id.Ch16 };
	private static final int[] CHANNELS_FULL = { R.id.Ch1_for_fullscreen, R.id.Ch2_for_fullscreen,
		R.id.Ch3_for_fullscreen, R.id.Ch4_for_fullscreen, R.id.Ch5_for_fullscreen, R.id.Ch6_for_fullscreen,
		R.id.Ch7_for_fullscreen, R.id.Ch8_for_fullscreen, R.id.Ch9_for_fullscreen, R.id.Ch10_for_fullscreen,
		R.id.Ch11_for_fullscreen, R.id.Ch12_for_fullscreen, R.id.Ch13_for_fullscreen, R.id.Ch14_for_fullscreen,
		R.id.Ch15_for_fullscreen, R.id.Ch16_for_fullscreen };
	// each PTZ button sends the command its name gives, one step at a time (degree and speed 1)
	private static final int[] PTZ_BUTTONS = { R.id.btnUp, R.id.btnDown, R.id.btnLeft, R.id.btnRight, R.id.btnZoomIn,
		R.id.btnZoomOut };
	/**
	 * Matched to PTZ_BUTTONS by index, so the two arrays must stay the same length.
	 */
	private static final String[] PTZ_COMMANDS = { "Up", "Down", "Left", "Right", "ZoomIn", "ZoomOut" };
	private static final String PTZ_DEGREE = "1";

	private SurfaceView[] m_Tiles = new SurfaceView[TILES.length];
	/**
	 * Index into m_Tiles of the tile that channel buttons, full screen and sound act on; it starts
	 * at the first tile.
	 */
	private int m_nFocus = 0;
	private View m_layoutZoom;
	private ImageButton m_btnSound;
	private Timer m_FPSTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_viewer);

		for (int i = 0; i < TILES.length; i++) {
			final int nTile = i;
			m_Tiles[i] = (SurfaceView) findViewById(TILES[i]);
			Common.m_pSDK.SetPlayView(m_Tiles[i]);
			// nTile is a per-iteration copy because a lambda captures only effectively final
			// locals.
			m_Tiles[i].setOnClickListener(v -> focus(nTile));
		}
		Common.m_pSDK.SetFullSurfaceView((SurfaceView) findViewById(R.id.surfaceViewFullScreen));
		for (int i = 0; i < CHANNELS.length; i++) {
			final int nChannel = i;
			for (int id : new int[] { CHANNELS[i], CHANNELS_FULL[i] }) {
				Button btn = (Button) findViewById(id);
				btn.setText(String.valueOf(i + 1));
				btn.setOnClickListener(v -> {
					// Plays channel nChannel on the focused tile, then calls focus on that same
					// tile again.
					Common.m_pSDK.Play(nChannel, m_nFocus);
					focus(m_nFocus);
				});
			}
		}
		findViewById(R.id.btnFull).setOnClickListener(v -> {
			// Full screen shows the focused tile's surface, and the two control bars and the two
			// mode buttons swap visibility.
			Common.m_pSDK.SetSingleViewMode(m_Tiles[m_nFocus]);
			showFullScreenControls(true);
		});
		findViewById(R.id.btnNormal).setOnClickListener(v -> {
			Common.m_pSDK.SetMultiViewMode();
			showFullScreenControls(false);
		});
		m_layoutZoom = findViewById(R.id.lyPanelZ);
		for (int i = 0; i < PTZ_BUTTONS.length; i++) {
			final String szCmd = PTZ_COMMANDS[i];
			findViewById(PTZ_BUTTONS[i]).setOnClickListener(v -> runInBackground(() -> Common.m_pSDK.DoPTZ(PTZ_DEGREE, szCmd)));
		}
		m_btnSound = (ImageButton) findViewById(R.id.button_Sound);
		showSound();
		m_btnSound.setOnClickListener(v -> {
			// Toggles from the SDK's current flag, then redraws the icon from that same flag.
			Common.m_pSDK.EnableAudio(!Common.m_pSDK.m_bEnableAudio);
			showSound();
			// the focused tile takes the sound at once
			focus(m_nFocus);
		});
		CheckBox cbMulti = (CheckBox) findViewById(R.id.cbMSFPS);
		cbMulti.setChecked(Common.m_pSDK.m_bFullDecode);
		cbMulti.setOnCheckedChangeListener((b, bChecked) -> Common.m_pSDK.SetMultiViewDecodeStatus(bChecked));
		CheckBox cbSingle = (CheckBox) findViewById(R.id.cbSSFPS);
		cbSingle.setChecked(Common.m_pSDK.m_bSingleViewFullDecode);
		cbSingle.setOnCheckedChangeListener((b, bChecked) -> Common.m_pSDK.SetSingleViewDecodeStatus(bChecked));

		Common.m_pSDK.IsShowFPS(true);
		m_FPSTimer = new Timer("CheckFPS", true);
		m_FPSTimer.schedule(new TimerTask() {
			@Override
			public void run() { Common.m_pSDK.CheckFPS(); }
		}, 1000, 1000);

		Common.m_pSDK.SetCallBack(this);
		runInBackground(() -> {
			// the camera limit, as the other screens read it, bounds the list LoadDeviceList keeps
			if (Common.m_pSDK.m_nDeviceSupport == 0) {
				String szXml = Common.m_pSDK.LoadMaxCount();
				// For "<MaxVideo>16</MaxVideo>", nStart is 10 and nEnd is 12, giving 16. With no
				// closing tag, nEnd is -1 and the limit falls back to 4. Non-digit text between
				// the tags throws NumberFormatException on this worker thread.
				int nStart = szXml.indexOf("<MaxVideo>") + "<MaxVideo>".length();
				int nEnd = szXml.indexOf("</MaxVideo>");
				Common.m_pSDK.m_nDeviceSupport = nStart < nEnd ? Integer.valueOf(szXml.substring(nStart, nEnd)) : 4;
			}
			Common.m_pSDK.LoadDeviceList();
			Common.m_pSDK.LoadIOList();
		});
	}

	/**
	 * Each call starts a new thread with no queue, so jobs from quick taps may run at the same
	 * time.
	 */
	private static void runInBackground(Runnable job) {
		new Thread(job).start();
	}

	/**
	 * Stores the index first so later button presses use it, then tells the SDK which surface has
	 * focus.
	 */
	private void focus(int nTile) {
		m_nFocus = nTile;
		Common.m_pSDK.FocesView(m_Tiles[nTile]);
	}

	private void showFullScreenControls(boolean bFull) {
		findViewById(R.id.viewControllayout).setVisibility(bFull ? View.GONE : View.VISIBLE);
		findViewById(R.id.viewControllayout_for_fullscreen).setVisibility(bFull ? View.VISIBLE : View.GONE);
		findViewById(R.id.btnFull).setVisibility(bFull ? View.GONE : View.VISIBLE);
		findViewById(R.id.btnNormal).setVisibility(bFull ? View.VISIBLE : View.GONE);
	}

	private void showSound() {
		m_btnSound.setImageResource(Common.m_pSDK.m_bEnableAudio ? R.drawable.but_sound_on : R.drawable.but_sound_off);
	}

	@Override
	public void OnGetDeviceList() {
		runOnUiThread(() -> {
			for (int i = 0; i < m_Tiles.length; i++) {
				// Plays channel i on tile i, so channels 1 to 4 fill the grid. runOnUiThread runs
				// this at once on the UI thread and otherwise posts it there.
				Common.m_pSDK.Play(i, i);
			}
			focus(m_nFocus);
		});
	}

	@Override
	public void OnGetIOList() {
		runOnUiThread(() -> {
			ViewGroup layoutDO = (ViewGroup) findViewById(R.id.DOControl);
			// Both panels are emptied first, so a repeated callback rebuilds the controls instead
			// of adding duplicates.
			layoutDO.removeAllViews();
			for (final DO_entity entity : Common.m_pSDK.do_list) {
				View unit = getLayoutInflater().inflate(R.layout.do_unit, layoutDO, false);
				((TextView) unit.findViewById(R.id.do_name)).setText(entity.m_ostrName);
				// Each row's lambdas capture their own entity, so On and Off call SetDO for that
				// row's output.
				unit.findViewById(R.id.do_on).setOnClickListener(v -> runInBackground(() -> Common.m_pSDK.SetDO(entity, true)));
				unit.findViewById(R.id.do_off).setOnClickListener(v -> runInBackground(() -> Common.m_pSDK.SetDO(entity, false)));
				layoutDO.addView(unit);
			}
			ViewGroup layoutDI = (ViewGroup) findViewById(R.id.DIReceive);
			layoutDI.removeAllViews();
			for (DI_entity entity : Common.m_pSDK.di_list) {
				TextView name = (TextView) getLayoutInflater().inflate(R.layout.di_unit, layoutDI, false).findViewById(R.id.di_name);
				name.setText(entity.m_istrName);
				// m_img_id is a drawable resource drawn left of the name; a value of 0 draws none.
				name.setCompoundDrawablesWithIntrinsicBounds(entity.m_img_id, 0, 0, 0);
				layoutDI.addView(name);
			}
		});
	}

	@Override
	public void OnFocesPlayView(CameraDetailInfo device) {
		// zoom only for a camera whose detail enables it
		m_layoutZoom.setVisibility(device != null && device.m_ZoomEnabled.equals("Y") ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops CheckFPS from running after the screen is gone.
		m_FPSTimer.cancel();
		// the play views belong to this screen's tiles
		for (int i = 0; i < Common.m_pSDK.m_PlayViewArray.size(); i++) {
			// Each play view is released before the list is cleared, so the SDK keeps no reference
			// to these tiles.
			Common.m_pSDK.m_PlayViewArray.get(i).Release();
		}
		Common.m_pSDK.m_PlayViewArray.clear();
	}
}
