/*
 * Draws decoded video frames full screen on a SurfaceView, letterboxed on black, and returns to
 * the grid of play views on a double tap. Init must run first: it stores the view and its holder,
 * which every drawing method and every SurfaceHolder method here uses, and it installs the touch
 * listener. OnVideoDecode draws one frame per call and reads the FPS counter of the view set by
 * SetSourcePlayView when the owner's m_bShowFPS is on. SetVisible shows or hides the surface and
 * paints a placeholder when that source view has no instance, and Release blanks the surface.
 */
package net.jaldanix.SDK;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.nio.ByteBuffer;

/**
 * Also serves as a SurfaceHolder by passing each call on to the holder taken from the view in
 * Init.
 */
public class FullScreen implements SurfaceHolder{

	public static final String tag = "FullScreen";
	private SurfaceHolder m_SurfHolder = null;
	private SurfaceView m_pSurface = null;
	/**
	 * Source play view; it must be set before a frame is drawn with the FPS overlay on, before
	 * SetVisible paints the placeholder, and before a double tap is handled.
	 */
	private PlayView m_pPlayView = null;
	/**
	 * Bitmap of the latest frame; it is replaced on each decoded frame, and the old one is
	 * recycled first.
	 */
	private Bitmap mBitmap = null;
	private SDKInterface m_pMain = null;
	/**
	 * Longest gap in milliseconds between two touch-downs that still counts as a double tap.
	 */
	private static final long DOUBLE_CLICK_MAXDELAY = 700;
	/**
	 * True while waiting for the first tap of a pair, false once a first tap has been seen.
	 */
	private boolean m_bFirstTap = true;
	private long m_firstTapTime = 0;
	private long m_secondTapTime = 0;
	


	public FullScreen(SDKInterface pMain) {
		m_pMain = pMain;
	}

	public void Init(SurfaceView pSurface) {
		m_pSurface = pSurface;
		m_SurfHolder = m_pSurface.getHolder();
		m_pSurface.setOnTouchListener(touchViewListener);
	}

	public void SetSourcePlayView(PlayView p) {
		m_pPlayView = p;
	}

	/**
	 * Paints one frame by filling the whole surface black and then scaling the frame into a
	 * centered rectangle that keeps its aspect ratio. frame holds RGB_565 pixels at two bytes
	 * each, so copyPixelsFromBuffer needs at least w*h*2 bytes in it.
	 */
	public void OnVideoDecode(byte[] frame, int size, int w, int h) {
		if (mBitmap != null) {
			if (!mBitmap.isRecycled()) {
				mBitmap.recycle();
			}
		}
		mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);

		int ww = m_pSurface.getWidth();
		int hh = m_pSurface.getHeight();
		int lll = 0;
		int www = ww;
		int ttt = 0;
		int hhh = hh;
		// Example: a 1280x720 frame on a 1080x1920 surface gives w_ratio 1.185 and h_ratio 0.375.
		// The width then fills the surface, hhh = 607, ttt = (1920 - 607) / 2 = 656, and dst
		// becomes (0, 656, 1080, 1263).
		float w_ratio = (float)w/(float)ww;
		float h_ratio = (float)h/(float)hh;
		// Letterbox the frame inside the surface while keeping its aspect ratio
		if(w_ratio > h_ratio) {
			hhh = (int)(h/w_ratio);
			ttt = (hh - hhh)/2;
		}else  {
			www = (int)(w/h_ratio);
			lll = (ww-www)/2;
		}
		
		Rect dst = new Rect(lll, ttt, www+lll, hhh+ttt);
		Rect src = new Rect(0, 0, w, h);
		Rect old = new Rect(0, 0, ww, hh);

		Canvas canvas = this.lockCanvas(old);
		if (canvas != null) {
			Paint p = new Paint();
			p.setColor(Color.BLACK);
			p.setAntiAlias(true);// 设置画笔的锯齿效果
			canvas.drawRect(0, 0, ww, hh, p);
			canvas.save();
			mBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(frame));

			if (mBitmap != null) {
				// drawBitmap stretches src onto dst, and that stretch does the letterbox scaling.
				Bitmap bmp = gerZoomRotateBitmap(mBitmap, w, h, 0);
				if (bmp == null)
					Log.e(tag, "gerZoomRotateBitmap bmp == null");
				canvas.drawBitmap(bmp, src, dst, null);
			}

			// FPS overlay: a yellow box covers the top-left quarter of the width and tenth of the
			// height. Red text is sized to a tenth of the surface height, with its baseline at hh
			// / 11 so it sits inside the box.
			if (m_pMain.m_bShowFPS) {
				Paint pTxt = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);
				pTxt.setColor(Color.YELLOW);
				Rect rRect = new Rect(0, 0, ww / 4, hh / 10);
				canvas.drawRect(rRect, pTxt);

				pTxt.setColor(Color.RED);
				pTxt.setTextSize(hh / 10);
				canvas.drawText(String.valueOf(m_pPlayView.m_nFPS) + "fps", 0,
						hh / 11, pTxt);
			}
			canvas.restore();

			unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Returns a new bitmap scaled by a single factor on both axes, then rotated by rotate degrees.
	 * The factor is the smaller of the two requested ratios, so the aspect ratio is kept. Example:
	 * a 400x200 bitmap asked for 200x200 gives ratios 0.5 and 1.0, both become 0.5, and the result
	 * is 200x100.
	 */
	public Bitmap gerZoomRotateBitmap(Bitmap bmpOrg, int newWidth,
			int newheight, int rotate) {
		int width = bmpOrg.getWidth();
		int height = bmpOrg.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newheight) / height;
		if (scaleWidth > scaleHeight) scaleWidth = scaleHeight;
		else scaleHeight = scaleWidth;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		matrix.postRotate(rotate);
		Bitmap resizeBitmap = Bitmap.createBitmap(bmpOrg, 0, 0, width, height,
				matrix, true);
		return resizeBitmap;
	}

	/**
	 * Fills the whole surface black. If no canvas can be locked, for example before the surface
	 * exists, it logs and draws nothing.
	 */
	void ClearDraw() {
		Canvas canvas = this.lockCanvas(null);
		if (canvas == null) {
			Log.e(tag, "ClearDraw canvas == null");
		} else {
			canvas.drawColor(Color.BLACK);
			m_SurfHolder.unlockCanvasAndPost(canvas);
		}
	}

	public void Release() {
		m_pSurface.destroyDrawingCache();
		ClearDraw();
	}

	/**
	 * Shows or hides the surface; GONE also removes it from layout. When the source view's
	 * m_nInstance is -1, the surface is painted black with white "No camera" text at the top left.
	 */
	public void SetVisible(boolean bVisilbe) {
		if (bVisilbe) {
			m_pSurface.setVisibility(View.VISIBLE);
		} else {
			m_pSurface.setVisibility(View.GONE);
		}
		if (m_pPlayView != null) {
			Log.i(tag, "m_pPlayView.m_nInstance = " + m_pPlayView.m_nInstance);
			Log.i(tag, "m_pSurface.Visibility = "
					+ m_pSurface.getVisibility());
			// No live instance: paint a placeholder message
			if (m_pPlayView.m_nInstance == -1) {
				int ww = m_pSurface.getWidth();
				int hh = m_pSurface.getHeight();
				Log.i(tag, "ww = " + ww);
				Log.i(tag, "hh = " + hh);
				Rect old = new Rect(0, 0, ww, hh);
				Canvas canvas = this.lockCanvas(old);
				Log.i(tag, "canvas = " + canvas);
				if (canvas != null) {
					Paint p = new Paint();
					p.setColor(Color.BLACK);
					p.setAntiAlias(true);// 设置画笔的锯齿效果
					canvas.drawRect(0, 0, ww, hh, p);
					canvas.save();

					Paint pTxt = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);
					pTxt.setColor(Color.WHITE);
					pTxt.setTextSize(hh / 10);
					canvas.drawText("No camera", 0, hh / 11, pTxt);
					canvas.restore();
					unlockCanvasAndPost(canvas);
				}
			}
		}
	}
	
	/**
	 * Detects double taps from touch-downs only; other actions are ignored but still consumed.
	 */
	private View.OnTouchListener touchViewListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Taps at 1000 and 1500 ms: the first sets m_firstTapTime and clears m_bFirstTap,
				// and the second finds a 500 ms gap and leaves full screen. Taps at 1000 and 2000
				// ms only return to the first-tap state. A further tap at 2300 ms is then within
				// 700 ms of the stored 2000, so it is only logged as a double tap and both times
				// are cleared.
				if (m_bFirstTap) {
					m_firstTapTime = System.currentTimeMillis();
					if (m_secondTapTime < m_firstTapTime
							&& m_firstTapTime - m_secondTapTime <= DOUBLE_CLICK_MAXDELAY) {
						Log.i(tag, "onTouch double tap");
						m_firstTapTime = m_secondTapTime = 0;
						m_bFirstTap = true;
					} else {
						m_bFirstTap = false;
					}
				} else {
					m_secondTapTime = System.currentTimeMillis();
					if (m_secondTapTime > m_firstTapTime) {
						// Double tap leaves full screen and shows the play views again
						if (m_secondTapTime - m_firstTapTime <= DOUBLE_CLICK_MAXDELAY) {
							// Hides this surface, reapplies the owner's full decode setting to the
							// source view, and shows every non-null entry of the owner's play view
							// list.
							m_pSurface.setVisibility(View.GONE);
							m_pPlayView.SetFullDecode(m_pMain.m_bFullDecode);
							for(int i = 0; i < m_pMain.m_PlayViewArray.size(); i++) {
								PlayView p = (PlayView) m_pMain.m_PlayViewArray.get(i);
								if(p != null) {
									p.SetVisible(true);
								}
							}
						}
						m_bFirstTap = true;
					} else
						m_bFirstTap = true;
				}
				break;
			}

			// Returning true claims the gesture, so the view keeps receiving the events that
			// follow the touch-down.
			return true;
		}

	};

	/**
	 * Each SurfaceHolder method below forwards to m_SurfHolder, so all of them need Init to have
	 * run first.
	 */
	@Override
	public void addCallback(Callback callback) {
		m_SurfHolder.addCallback(callback);
	}

	@Override
	public Surface getSurface() {
		return m_SurfHolder.getSurface();
	}

	@Override
	public Rect getSurfaceFrame() {
		return m_SurfHolder.getSurfaceFrame();
	}

	@Override
	public boolean isCreating() {
		return m_SurfHolder.isCreating();
	}

	@Override
	public Canvas lockCanvas() {
		return m_SurfHolder.lockCanvas();
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		return m_SurfHolder.lockCanvas();
	}

	@Override
	public void removeCallback(Callback callback) {
		m_SurfHolder.removeCallback(callback);
	}

	@Override
	public void setFixedSize(int width, int height) {
		m_SurfHolder.setFixedSize(width, height);
	}

	@Override
	public void setFormat(int format) {
		m_SurfHolder.setFormat(format);
	}

	@Override
	public void setKeepScreenOn(boolean screenOn) {
		m_SurfHolder.setKeepScreenOn(screenOn);
	}

	@Override
	public void setSizeFromLayout() {
		m_SurfHolder.setSizeFromLayout();
	}

	@Override
	public void setType(int type) {
		m_SurfHolder.setType(type);
	}

	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
		m_SurfHolder.unlockCanvasAndPost(canvas);
	}
}
