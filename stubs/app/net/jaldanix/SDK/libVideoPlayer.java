/*
 * STAND-IN, not the real thing: the bridge to the native video decoder, which can't be had here.
 * It keeps its instances and their states; while an instance plays it hands a plain frame of one
 * solid colour (RGB 565) to SDKInterface.stcVideoCB ten times a second, so the tiles draw.
 */
package net.jaldanix.SDK;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class libVideoPlayer
{
	public static final int FRAME_W = 160;
	public static final int FRAME_H = 120;
	private final SDKInterface m_pMain;
	private final HashMap<Integer, Boolean> m_mapPlaying = new HashMap<Integer, Boolean>();
	private int m_nNextInstance = 0;
	private Timer m_Timer = null;

	public libVideoPlayer(SDKInterface pMain)
	{
		m_pMain = pMain;
	}

	public synchronized void InitSDK()
	{
		m_Timer = new Timer("libVideoPlayer", true);
		m_Timer.schedule(new TimerTask() {
			@Override
			public void run() { SendFrames(); }
		}, 100, 100);
	}

	public synchronized void SDKCleanup()
	{
		if (m_Timer != null) m_Timer.cancel();
		m_mapPlaying.clear();
	}

	public synchronized int NewInstance()
	{
		m_mapPlaying.put(m_nNextInstance, false);
		return m_nNextInstance++;
	}

	public synchronized boolean DelInstance(int nInstance)
	{
		return m_mapPlaying.remove(nInstance) != null;
	}

	public void VPConnect(int nInstance, int nEnableHermes, String szServerIP, int nServerPort, String szUserID, String szMD5Pwd,
			String szHermesID, String szHermesPwdMD5, String szOwnerID, String szDeviceName, int nProxyPort)
	{
	}

	public void SetParameters(int nInstance, String szOID, String szProfile)
	{
	}

	public synchronized void StartVideo(int nInstance)  { SetPlaying(nInstance, true); }
	public synchronized void ResumeVideo(int nInstance) { SetPlaying(nInstance, true); }
	public synchronized void PauseVideo(int nInstance)  { SetPlaying(nInstance, false); }

	public synchronized boolean StopVideo(int nInstance)
	{
		return SetPlaying(nInstance, false);
	}

	public void SetFullDecodeStatus(int nInstance, boolean bFullDecode)
	{
	}

	public void AudioDecode(int nInstance)
	{
	}

	public synchronized boolean IsPlaying(int nInstance)
	{
		return Boolean.TRUE.equals(m_mapPlaying.get(nInstance));
	}

	private boolean SetPlaying(int nInstance, boolean bPlay)
	{
		if (!m_mapPlaying.containsKey(nInstance)) return false;
		m_mapPlaying.put(nInstance, bPlay);
		return true;
	}

	private void SendFrames()
	{
		Integer[] instances;
		synchronized (this)
		{
			instances = m_mapPlaying.keySet().toArray(new Integer[0]);
		}
		for (int nInstance : instances)
		{
			if (!IsPlaying(nInstance)) continue;
			// one colour per instance: blue, green, red, ... in RGB 565, little-endian
			int[] colours = { 0x001F, 0x07E0, 0xF800, 0xFFE0 };
			int nColour = colours[nInstance % colours.length];
			byte[] frame = new byte[FRAME_W * FRAME_H * 2];
			for (int i = 0; i < frame.length; i += 2)
			{
				frame[i] = (byte) (nColour & 0xFF);
				frame[i + 1] = (byte) (nColour >> 8);
			}
			m_pMain.stcVideoCB(nInstance, frame, frame.length, FRAME_W, FRAME_H);
		}
	}
}
