/*
 * Wraps a native media player that is reached through JNI and draws its state on a PlayerActivity.
 * Control methods forward to native calls; those that pause or switch content first pause native
 * playback and wait 100 ms. Native code calls back on its own thread: timeline and buffering
 * events are posted to the activity as string arrays, and video frames go into m_aryAVs, where a
 * thread running run() draws them. That thread starts with the first frame of a stream and stops
 * when m_bExitThread is set. The progress views are laid out in pixels: m_txtProgress marks
 * buffered time, m_txtDrag marks the play position, and the m_vInterrupts views mark gaps in
 * buffering. FileOpen or RequestImage must run before the getters return native values.
 */
package net.jaldanix.elookplayer;

import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.jaldanix.videotools.Common;

/**
 * Also the Runnable for the frame-drawing thread that CallbackVideo starts.
 */
public class MediaPlayer implements Runnable {
	public static String m_strTAG = "MediaPlayer";

	/**
	 * Activity whose views, audio track and postMessage queue this player drives.
	 */
	public PlayerActivity m_vUI = null;
	/**
	 * While true, CallbackOnDrag posts nothing.
	 */
	public boolean m_bDown = false;
	public int m_nLastX = 0;
	/**
	 * Pixels per second of the track width. setSeconds sets it.
	 */
	public float m_nStep = 0;
	public float m_nBufferStep = 0;
	public int m_nTotalSeconds = 0; // total seconds
	public int m_nBufferSeconds = 0; // buffer seconds
	public int m_nPlaySeconds = 0; // play seconds
	/**
	 * Offset added to play and buffer seconds before they become pixel positions.
	 */
	public int m_nBlankSeconds = 0; // blank seconds

	/**
	 * Last second reported to onBuffering. A jump of 30 or more from it opens a gap marker that
	 * starts here.
	 */
	public int m_nLastBufferSecond = 0;
	
	public boolean m_bDownloading = false;
	public boolean m_bAVIRecording = false;
	public boolean m_bPlaying = false;
	public boolean m_bInBuffer = false;
	/**
	 * True until a video frame arrives. RequestImage and a ShowMessage after images set it true
	 * again.
	 */
	public boolean m_bFirstImage = true;
	public boolean m_bZoom = false;

	public String m_strImageFilePath = "";
	public String m_strDefaultPath = "";

	/**
	 * Gap markers, created lazily and doubled in length when full.
	 */
	public TextView[] m_vInterrupts = new TextView[10];
	/**
	 * Number of markers in use. The slots below it carry a "start,end" tag once onBuffering
	 * finishes them.
	 */
	public int m_nInterruptIndex = 0;

	/**
	 * False until FileOpen or RequestImage. Until then the getters return defaults and nothing is
	 * paused.
	 */
	private boolean m_bInit = false;
	/**
	 * Instance index passed to native calls; nothing in this class changes it from 0.
	 */
	private int m_nIndex = 0;
	public boolean m_bOnDrag = true;

	/**
	 * Request parameters kept until CallbackOnConnect sends them.
	 */
	public String m_strDeviceOID;
	public String m_strReqStartTime;
	public String m_strReqEndTime;

	/** Filled by the native callback thread, emptied by the drawing thread. */
	public List<ArrayList<Object>> m_aryAVs = Collections.synchronizedList(new ArrayList<ArrayList<Object>>());
	/** True while no drawing thread runs, or the one running is to stop. */
	public volatile boolean m_bExitThread = true;
	
	public long m_vLastClickTime;
	
	/**
	 * Taking the current time here means touches in the first second after construction are
	 * rejected.
	 */
	public MediaPlayer(PlayerActivity vUI) {
		m_vUI = vUI;
		m_bInit = false;
		m_vLastClickTime = System.currentTimeMillis();
	}
	
	//// Class Helper function //////////////////
	public boolean checkTouchEvent(MotionEvent event) {
		// Rejects touches while recording or downloading, before a length is known, or before the
		// first frame.
		if(m_bAVIRecording || m_bDownloading || m_nTotalSeconds == 0 || m_bFirstImage)
			return false;
		
		// accept at most one touch per second
		long lClickTime = System.currentTimeMillis();
		// Example: last accepted at 5000 ms, now 5600 gives 600, so the touch is rejected. The
		// stored time is left as is, so rejected touches don't extend the window.
		if(lClickTime - m_vLastClickTime < 1000) {
			return false;
		} else {
			m_vLastClickTime = System.currentTimeMillis();
		}

		// Records whether native instance 0 reports MEDIA_PLAYING at the moment of the touch.
		if(jniGetMediaStatus(0) == PlayStatus.MEDIA_PLAYING)
			m_bPlaying = true;
		else
			m_bPlaying = false;
		
		return true;
	}

	public void setSeconds(int nSeconds) {
		// Zero or negative lengths are ignored, which keeps the previous step and avoids dividing
		// by zero.
		if(nSeconds > 0) {
			m_nTotalSeconds = nSeconds;
			// Example: screen 1080, drag bar 40, 520 s gives 1040 / 520 = 2.0 px per second.
			m_nStep = (float) ((Common.screenWidth - Common.dragBarWidth) * 1.0 / m_nTotalSeconds);
			m_nBufferStep = m_nStep;
		}
	}

	public void bufferTo(int nSeconds) {
		// Example: step 2.0 and 100 s give a 200 px wide buffer bar.
		int wid = (int) (m_nBufferStep * nSeconds);
		// Clamped so the bar's right edge stays on screen.
		if(wid > Common.screenWidth - m_vUI.m_txtProgress.getLeft())
			wid = Common.screenWidth - m_vUI.m_txtProgress.getLeft();
		
		// Once buffering reaches the end, the bar is given the full screen width. A length of 1 or
		// less skips this.
		if(nSeconds >= m_nTotalSeconds && m_nTotalSeconds > 1 )
			wid = Common.screenWidth;

		int l = m_vUI.m_txtProgress.getLeft();
		m_vUI.m_txtProgress.layout(l, 0, l + wid, Common.dragBarHeight);

		m_nBufferSeconds = nSeconds;
	}

	public void stepTo(int nSeconds) {
		// Example: blank 20 s, play 30 s, step 2.0 puts the thumb at 100 px.
		int nPos = (int) (m_nStep * (m_nBlankSeconds + nSeconds));
		// Clamped so the whole thumb stays on screen.
		if(nPos > Common.screenWidth - Common.dragBarWidth)
			nPos = Common.screenWidth - Common.dragBarWidth;
		m_vUI.m_txtDrag.layout(nPos, 0, nPos + Common.dragBarWidth, Common.dragBarHeight);
		
		m_nPlaySeconds = nSeconds;
	}

	/**
	 * The views are only hidden, so showInterrupt can reuse them.
	 */
	private void clearInterrupt() {
		for(int i=0; i<m_vInterrupts.length; i++) {
			if (m_vInterrupts[i] != null)
				m_vInterrupts[i].setVisibility(View.INVISIBLE);
		}
		m_nInterruptIndex = 0;
	}

	private int showInterrupt() {
		// Room for more gaps than the slots so far
		if (m_nInterruptIndex == m_vInterrupts.length)
			m_vInterrupts = Arrays.copyOf(m_vInterrupts, m_vInterrupts.length * 2);
		// A slot's view is created and added to the frame on first use. Alpha 0 makes its
		// background fully transparent.
		if (m_vInterrupts[m_nInterruptIndex] == null) {
			m_vInterrupts[m_nInterruptIndex] = new TextView(m_vUI);
			m_vInterrupts[m_nInterruptIndex].setBackgroundColor(Color.argb(0, 0xAD, 0xDE, 0xF8));
			AbsoluteLayout.LayoutParams lp1 = new AbsoluteLayout.LayoutParams(0, Common.dragBarHeight, m_vUI.m_txtProgress.getLeft() + m_vUI.m_txtProgress.getWidth(), 0);
			m_vUI.m_vFrame.addView(m_vInterrupts[m_nInterruptIndex], lp1);
		}
		// A new marker starts 1 px wide at the buffer bar's current right edge.
		int l = m_vUI.m_txtProgress.getLeft() + m_vUI.m_txtProgress.getWidth();
		m_vInterrupts[m_nInterruptIndex].layout(l, 0, l + 1, Common.dragBarHeight);
		// The tag holds the start second; onBuffering appends ",end".
		m_vInterrupts[m_nInterruptIndex].setTag(String.valueOf(m_nLastBufferSecond));
		// Keeps the thumb drawn above the markers.
		m_vUI.m_txtDrag.bringToFront();
		return m_nInterruptIndex++;
	}

	public void resizeInterrupts() {
		for (int i = 0; i < m_nInterruptIndex; i++) {
			// Each tag must be "start,end", as onBuffering writes it.
			String s[] = m_vInterrupts[i].getTag().toString().split(",");
			int nStart = Integer.parseInt(s[0]);
			int nEnd = Integer.parseInt(s[1]);
			// Example: blank 0, start 100, total 520, track 1040 px gives a left edge of 200.
			int left = (int) (((double)(m_nBlankSeconds + nStart) / (double)m_nTotalSeconds) * (Common.screenWidth - Common.dragBarWidth));
			int right = (int) (((double)(m_nBlankSeconds + nEnd) / (double)m_nTotalSeconds) * (Common.screenWidth - Common.dragBarWidth));
			m_vInterrupts[i].layout(left, 0, right, Common.dragBarHeight);
		}
	}
	
	public void resetBuffering() {
		resetBuffering2();
		stepTo(m_nPlaySeconds);
	}

	public void resetBuffering2() {
		// The buffer bar starts at the blank offset. Example: 52 / 520 * 1040 = 104 px.
		int l = (int) (((double)m_nBlankSeconds / (double)m_nTotalSeconds) * (Common.screenWidth - Common.dragBarWidth));
		m_vUI.m_txtProgress.layout(l, 0, l + m_vUI.m_txtProgress.getWidth(), Common.dragBarHeight);
		bufferTo(m_nBufferSeconds);
	}
	
	//// JNI function interface //////////////////
	public int getFrameIndex() {
		// Each getter returns 0 or "" until m_bInit is set, without calling native code.
		return m_bInit ? jniGetFrameIndex(0) : 0;
	}
	
	public int getTotalFrameNum() {
		return m_bInit ? jniGetTotalImageFrameNum(m_nIndex) : 0;
	}

	public String getLocation() {
		return m_bInit ? jniGetLocation(m_nIndex) : "";
	}

	public void setLocation(String strLocation) {
		if(m_bInit) jniSetLocation(strLocation, m_nIndex);
	}

	public String getImageFilePath() {
		return m_bInit ? jniGetImageFilePath(m_nIndex) : "";
	}

	public void setImageFilePath(String strPath) {
		if(m_bInit) jniSetImageFilePath(strPath, m_nIndex);
		// The Java copy is stored even before init.
		m_strImageFilePath = strPath;
	}

	public String getDefaultPath() {
		return m_bInit ? jniGetDefaultPath(m_nIndex) : "";
	}

	public void setDefaultPath(String strPath) {
		if(m_bInit) jniSetDefaultPath(strPath, m_nIndex);
		m_strDefaultPath = strPath;
	}

	public String getCueInTime() {
		return m_bInit ? jniGetCueInTime(m_nIndex) : "";
	}

	public String getCueOutTime() {
		return m_bInit ? jniGetCueOutTime(m_nIndex) : "";
	}

	public String getImageStartTime() {
		return m_bInit ? jniGetImageStartTime(m_nIndex) : "";
	}

	public String getImageEndTime() {
		return m_bInit ? jniGetImageEndTime(m_nIndex) : "";
	}
	
	public String getZoomStartTime() {
		return m_bInit ? jniGetZoomStartTime(m_nIndex) : "";
	}

	public String getZoomEndTime() {
		return m_bInit ? jniGetZoomEndTime(m_nIndex) : "";
	}

	public String getFrameTime() {
		return m_bInit ? jniGetFrameTime(m_nIndex) : "";
	}

	public String getTotalImageTime() {
		return m_bInit ? jniGetTotalImageTime(m_nIndex) : "";
	}

	public void Close() {
		if(m_bInit) {
			// Pausing and waiting 100 ms lets native playback settle before the close.
			jniPause(getFrameIndex(), m_nIndex);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			jniClose(m_nIndex);
		}
	}

	public void Stop() {
		if(m_bInit) {
			jniPause(getFrameIndex(), m_nIndex);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			jniStop(m_nIndex);
		}
	}

	/**
	 * Unlike the getters, these wrappers call native code without checking m_bInit.
	 */
	public short DigitalZoom(short nDegree) {
		return jniDigitalZoom(nDegree, m_nIndex);
	}

	public void Play(int nSpeed) {
		jniPlay(nSpeed, m_nIndex);
	}

	public void Playback() {
		jniPlayBack(m_nIndex);
	}

	public void StepPlay() {
		jniStepPlay(m_nIndex);
	}

	public void StepPlayback() {
		jniStepPlayBack(m_nIndex);
	}

	public void DownloadImage(String szRemoteIP, int nRemotePort, String szUserID, String szPwd, String szFileName, String szFromDateTime, String szToDateTime) {
		// Makes CallbackOnConnect ask for a download instead of an image stream, and blocks
		// touches.
		m_bDownloading = true;
		m_strDeviceOID = szFileName;
		m_strReqStartTime = szFromDateTime;
		m_strReqEndTime = szToDateTime;

		// The request itself is sent from CallbackOnConnect once the connection reports success.
		jniConnect(szRemoteIP, nRemotePort, szUserID, szPwd, m_nIndex);
	}

	public void EnableAudio(boolean bEnable) {
		jniEnableAudio(bEnable, m_nIndex);
	}

	public void DisplayLocation(boolean bDisplay) {
		jniDisplayLocation(bDisplay, m_nIndex);
	}

	public void DisplayText(boolean bDisplay) {
		jniDisplayText(bDisplay, m_nIndex);
	}
	
	public void DisplayTime(boolean bDisplay) {
		jniDisplayTime(bDisplay, m_nIndex);
	}

	public void Snapshot() {
		jniSnapshot(m_nIndex);
	}

	public void Pause(int nFrameIndex) {
		jniPause(nFrameIndex, m_nIndex);
	}

	/**
	 * Implemented by the libraries loaded in the static block. nIndex selects the native player
	 * instance.
	 */
	public native int jniCreateControl(final Object obj);

	public native void jniPlayerMouseDown(int nIndex);

	public native short jniPlayerMouseMove(Point point, int nIndex);

	public native void jniUnloadPlayer(int nIndex);

	public native boolean jniConnect(String szServer, int nPort, String szUser, String szPwd, int nIndex);

	public native void jniDownloadImage(String szDeviceOID, String szStartTime, String szEndTime, int nFlag);
	
	public native void jniDisplayLocation(boolean bDisplay, int nIndex);

	public native void jniDisplayText(boolean bDisplay, int nIndex);

	public native void jniDisplayTime(boolean bDisplay, int nIndex);

	public native boolean jniRequestLTImage(String szDeviceOID, String szStartTime, String szEndTime, String szEncode, int nIndex);

	public native void jniClearCueFlag(int nIndex);

	public native String jniGetTip(int nIndex);

	public native int jniGetFrameIndex(int nIndex);

	public native String jniGetLocation(int nIndex);

	public native void jniSetLocation(String szLocation, int nIndex);

	public native String jniGetImageFilePath(int nIndex);

	public native void jniSetImageFilePath(String szPath, int nIndex);

	public native String jniGetDefaultPath(int nIndex);

	public native void jniSetDefaultPath(String szPath, int nIndex);

	public native String jniGetCueInTime(int nIndex);

	public native String jniGetCueOutTime(int nIndex);

	public native String jniGetImageStartTime(int nIndex);

	public native String jniGetImageEndTime(int nIndex);
	
	public native String jniGetZoomStartTime(int nIndex);

	public native String jniGetZoomEndTime(int nIndex);

	public native int jniGetTotalImageFrameNum(int nIndex);

	public native String jniGetFrameTime(int nIndex);

	public native String jniGetTotalImageTime(int nIndex);

	public native void jniClose(int nIndex);

	public native void jniPlay(int nSpeed, int nIndex);

	public native short jniDigitalZoom(short nDegree, int nIndex);

	public native void jniPlayBack(int nIndex);

	public native void jniStepPlay(int nIndex);

	public native void jniStepPlayBack(int nIndex);

	public native void jniStop(int nIndex);

	public native void jniPause(int nFrameIndex, int nIndex);

	public native short jniGetMediaStatus(int nIndex);

	public native void jniEnableAudio(boolean bEnable, int nIndex);

	public native boolean jniSnapshot(int nIndex);
	
	public native void jniFileOpen(int nIndex);
	
	public native void jniFileOpen2(String szFromDateTime, String szToDateTime, int nIndex);

	public native void jniMoveTo(float steps, boolean bUp, boolean bForce, int nIndex);

	public native void jniJumpTo(float steps, boolean bForce, int nIndex);

	public native void jniZoom(int nFromIndex, int nToIndex, String szStartTime, String szEndTime, boolean bZoomIn, int nIndex);

	public native void jniReDrawing(boolean bDrawBK, int nIndex);

	public native boolean jniCheckFrame(int nIndex);

	public native boolean jniCueIn(int nIndex);

	public native boolean jniCueOut(int nIndex);

	public native void jniReplay(int nIndex);

	public native void jniShowFileDialog(String szDefaultPath, int nIndex);

	public native void jniEnableAviRecord(boolean bEnable, int nIndex);

	public native int jniConvertAVI(String szStartTime, String szEndTime, String szCompressName, short nCompressIndex, String szDestFolder, int nIndex);

	public native void jniCloseAviFile(int nIndex);

	// //// Callback Function from jni level //////////////////
	public void CallbackOnDrag(int nSecs) {
		// Native callback. Negative seconds are clamped to 0, and the position goes to the UI
		// thread as an OnDrag message.
		if (m_bOnDrag) {
			if(nSecs < 0)
				nSecs = 0;
			
			if (!m_bDown) {
				String[] args = { "OnDrag", nSecs + "" };
				m_vUI.postMessage(args);
			}
		}
	}

	public void CallbackOnBuffering(int nSecs) {
		// Views are not touched on the native thread; the seconds are posted as a message.
		String[] args = { "OnBuffering", nSecs + "" };
		m_vUI.postMessage(args);
	}

	public void onBuffering(int nSecs) {
		int nIndex = -1;
		// Example: last 100, now 140, total 520 gives a jump of 40, which is at least 30, so a
		// marker opens at 100. No marker opens at or past the total.
		if (nSecs < m_nTotalSeconds && nSecs - m_nLastBufferSecond >= 30) {
			nIndex = showInterrupt();
		}
		// Updated before bufferTo so the next call measures its jump from here.
		m_nLastBufferSecond = nSecs;
		bufferTo(nSecs);

		if (nIndex >= 0) {
			// Marker's right edge. Example: blank 0, 140 s, total 520, track 1040 px gives 280.
			int wid = (int) ((double)(m_nBlankSeconds + nSecs) / (double)m_nTotalSeconds * (Common.screenWidth - Common.dragBarWidth));
			m_vInterrupts[nIndex].layout(m_vInterrupts[nIndex].getLeft(), 0, wid, Common.dragBarHeight);
			// The tag becomes "100,140", the format resizeInterrupts parses.
			m_vInterrupts[nIndex].setTag(m_vInterrupts[nIndex].getTag().toString() + "," + nSecs);
			// Shown only once both ends are known.
			m_vInterrupts[nIndex].setVisibility(View.VISIBLE);
		}
	}

	public void CallbackOnTotalSeconds(int nBlankSecs, int nTotalSecs) {
		Log.i(m_strTAG, "OnTotalSeconds:" + nBlankSecs + ", " + nTotalSecs);
		String[] args = { "OnTotalSeconds", nBlankSecs + "", nTotalSecs + "" };
		m_vUI.postMessage(args);
	}

	public void onTotalSeconds(int nBlankSecs, int nTotalSecs) {
		// Old markers belong to the previous timeline.
		clearInterrupt();

		m_vUI.m_txtProgress.setVisibility(View.INVISIBLE);
		m_nBlankSeconds = nBlankSecs;
		// With the (0,0) that CallbackOnMessage sends for warnings and errors, 0.0/0 is NaN, which
		// casts to 0. The bar then starts at the left edge, and setSeconds ignores the zero,
		// keeping the old length and step.
		int lft = (int) (1.0 * nBlankSecs / nTotalSecs * (Common.screenWidth - Common.dragBarWidth));
		m_vUI.m_txtProgress.layout(lft, 0, 0, Common.dragBarHeight);
		setSeconds(nTotalSecs);
		// Hidden during the move, then shown again.
		m_vUI.m_txtProgress.setVisibility(View.VISIBLE);
	}

	public void CallbackOnNewImage() {
	}

	public void CallbackOnSnapshot(String strFile, String strTime) {
	}

	public void CallbackOnConvertAVI(int nPercent) {

	}

	public void CallbackOnConnect(int nErrorCode) {
		String strEncode = "utf-8";

		// Any other code ends here with no request sent.
		if (nErrorCode == 0) {
			Log.d("MediaPlayer", "m_bDownloading = " + m_bDownloading + ", strEncode = " + strEncode + ", m_strDeviceOID = " + m_strDeviceOID);

			// Downloading asks for a file transfer; otherwise an image stream is requested with
			// UTF-8 encoding.
			if(m_bDownloading) {
				jniDownloadImage(m_strDeviceOID, m_strReqStartTime, m_strReqEndTime, 0);
			} else {
				jniRequestLTImage(m_strDeviceOID, m_strReqStartTime, m_strReqEndTime, strEncode, 0);
			}
		}
	}

	public void CallbackOnMessage(String strCode, String strMessage) {
		// The message text is checked before the code: "Clear" clears the drawing for any code,
		// and "DrawBackground" does nothing.
		if (strMessage.equals("Clear")) {
			m_vUI.clearDraw();
		} else if (strMessage.equals("DrawBackground")) {

		} else {
			if (strCode.equals("DrawMessage")) {
				m_vUI.drawTextWithImage(strMessage);
			} else if (strCode.equals("ShowMessage")) {
				m_vUI.drawText(strMessage);
				
				// A message after images have been shown disables the buttons and re-arms
				// m_bFirstImage, so the next frame re-enables them; the drawing thread goes on.
				if(!m_bFirstImage) {
					String[] args = { "EnableButton", "F" };
					m_vUI.postMessage(args);
					m_bFirstImage = true;
				}
			} else if (strCode.equals("HideTip") || strCode.equals("ShowTip")) {
			} else {
				m_vUI.drawText(strMessage);
				
				// Codes starting with W or E also reset the timeline through the (0,0) path of
				// onTotalSeconds.
				if(strCode.startsWith("W") || strCode.startsWith("E")) {
					CallbackOnTotalSeconds(0, 0);
					Log.e(m_strTAG, "@@@@@@@@@@@ >strCode=" + strCode + ", strMessage=" + strMessage);
				}
			}
		}
	}
	
	public void CallbackVideo(int nSDKInstance, byte[] frame, int size, int w, int h) {
		// The first frame enables the buttons and, unless one still runs, starts run() to draw
		// frames.
		if(m_bFirstImage) {
			m_bFirstImage = false;
			
			String[] args = { "EnableButton", "T" };
			m_vUI.postMessage(args);
			
			if(m_bExitThread) {
				// Cleared before the start, so later frames see a running thread and start no
				// second one.
				m_bExitThread = false;
				new Thread(this).start();
			}
		}
		
		// A frame is queued only when the queue is empty. Frames arriving while one waits are
		// dropped, so drawing never lags by more than one frame. The byte array reference is
		// stored as is.
		if(m_aryAVs.size() == 0) {
			ArrayList<Object> aryV = new ArrayList<Object>();
			aryV.add(frame);
			aryV.add(w);
			aryV.add(h);
			m_aryAVs.add(aryV);
		}
	}
	
	public void CallbackAudio(int nSDKInstance, byte[] frame, int size, int nBitRate, int nBitPerSample, int nSampleRate) {
		if(frame.length > 0) { 
			// The rate is set again on each chunk, then the whole array is written.
			m_vUI.m_AudioTrack.setPlaybackRate(nSampleRate);
			m_vUI.m_AudioTrack.write(frame, 0, frame.length);
		}
	}

	@Override
	public void run() {
		try {
			// Loops until m_bExitThread is set, for example by RequestImage.
			while (!m_bExitThread) {
				if (m_aryAVs.size() > 0) {
					ArrayList<Object> av = m_aryAVs.get(0);
					// Empty entries are discarded without drawing.
					if(av == null || av.get(0) == null) {
						m_aryAVs.remove(0);
						Log.i(m_strTAG, "------------> null continue");
						Thread.sleep(10);
						continue;
					}
					
					byte[] frame = (byte[]) av.get(0);
					// Width and height were stored as boxed Integers and are read back as text.
					int w = Integer.parseInt(av.get(1).toString());
					int h = Integer.parseInt(av.get(2).toString());
					m_vUI.drawImage(frame, frame.length, w, h);
					// The frame is removed only after drawing, so CallbackVideo drops new frames
					// while this one is drawn.
					m_aryAVs.remove(0);
				} else {
					// Polls every 1 ms while the queue is empty.
					Thread.sleep(1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void FileOpen() {
		if (m_bInit) {
			jniPause(getFrameIndex(), m_nIndex);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// From here on, the getters and pauses reach native code.
		if(!m_bInit) m_bInit = true;
		
		jniFileOpen(m_nIndex);
	}
	
	public void FileOpen2(String szFromDateTime, String szToDateTime) {
		// Does nothing until FileOpen or RequestImage has set m_bInit.
		if (m_bInit) {
			jniPause(getFrameIndex(), m_nIndex);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			jniFileOpen2(szFromDateTime, szToDateTime, m_nIndex);
		}
	}

	public void RequestImage(String strServer, int nPort, String strUser, String strPwd, String strDeviceOID, String strStartTime, String strEndTime) {
		// Makes the drawing thread leave its loop before the new stream starts.
		m_bExitThread = true;
		
		if (m_bInit) {
			jniPause(getFrameIndex(), m_nIndex);
		}
		
		try {
			// The 100 ms wait happens even when nothing was paused.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		if(!m_bInit) m_bInit = true;

		m_bZoom = false;
		// Kept for CallbackOnConnect, which sends the request after a successful connection.
		m_strDeviceOID = strDeviceOID;
		m_strReqStartTime = strStartTime;
		m_strReqEndTime = strEndTime;
		m_vUI.m_txtProgress.setVisibility(View.INVISIBLE);
		clearInterrupt();
		jniConnect(strServer, nPort, strUser, strPwd, m_nIndex);
		EnableAudio(true);
		// Set true again, so the first frame of the new stream re-enables the buttons and, since
		// m_bExitThread is now true, starts a fresh drawing thread.
		m_bFirstImage = true;
	}

	public void JumpTo(int nFrameIndex, int nOffsetIndex) {
		// Example: frame 300 of 1200 with 520 s in total gives 130 s.
		float nSecs = (float) ((1.0 * nFrameIndex / getTotalFrameNum()) * m_nTotalSeconds);
		// The force flag is true only when the target is already buffered, for example 130 < 200.
		if(nSecs < m_nBufferSeconds) {
			jniJumpTo(nSecs, true, m_nIndex);
		} else {
			jniJumpTo(nSecs, false, m_nIndex);
		}

		// If native playback is running, playback restarts from the new position.
		if(jniGetMediaStatus(m_nIndex) == PlayStatus.MEDIA_PLAYING) {
			jniReplay(m_nIndex);
		}
	}

	public boolean CueOut() {
		return false;
	}

	public void CueIn() {
		if(!jniCueIn(m_nIndex)) {
		}
	}

	public void ShowFileDialog(String strDefaultPath) {
		jniShowFileDialog(strDefaultPath, m_nIndex);
	}

	public void Zoom(int nFromIndex, int nToIndex, String szStartTime, String szEndTime, boolean bZoomIn) {
		// The flag is recorded even when nothing is initialized, but the native zoom runs only
		// after init.
		m_bZoom = bZoomIn;

		if (m_bInit) {
			jniPause(getFrameIndex(), m_nIndex);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			jniZoom(nFromIndex, nToIndex, szStartTime, szEndTime, bZoomIn, m_nIndex);
		}
	}

	public void ConvertAVI(short nQuality, String szFileName) {
		// Blocks touches until CloseAviFile. Recording is enabled before the conversion starts.
		m_bAVIRecording = true;
		jniEnableAviRecord(true, m_nIndex);
		jniConvertAVI("", "", "msvc", nQuality, szFileName, m_nIndex);
	}

	public void CloseAviFile() {
		// Undoes ConvertAVI in reverse: closes the file, disables recording, then clears the cue
		// flag.
		jniCloseAviFile(m_nIndex);
		jniEnableAviRecord(false, m_nIndex);
		jniClearCueFlag(m_nIndex);
		m_bAVIRecording = false;
	}

	static {
		// Libraries are loaded in this order. A link failure is only logged, so the class still
		// loads, and native calls then throw UnsatisfiedLinkError.
		try {
			Log.i(m_strTAG, "LoadLibrary ffmpeg ...");
			System.loadLibrary("ffmpeg");
			Log.i(m_strTAG, "LoadLibrary HermesSDK ...");
			System.loadLibrary("HermesSDK");
			Log.i(m_strTAG, "LoadLibrary MediaPlayer ...");
			System.loadLibrary("MediaPlayer");
			Log.i(m_strTAG, "Success!");
		} catch (UnsatisfiedLinkError ule) {
			Log.i(m_strTAG, "LoadLibrary Error : " + ule.getMessage());
		}
	}
}
