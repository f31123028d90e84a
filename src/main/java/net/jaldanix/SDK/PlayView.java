/*
 * Binds one SurfaceView to one media-SDK player instance. Play(channel) tears down any previous
 * instance, connects a new one for the chosen camera and starts video, after which the SDK's
 * decode callbacks feed frames and audio back in. OnVideoDecode copies each RGB_565 frame into a
 * reused Bitmap and stretches it over the whole surface, or hands it to the full-screen view
 * instead. OnAudioDecode writes PCM into this view's AudioTrack only after DoFoces has made it the
 * focused view; DoFoces walks every PlayView in the shared array, starting sound on the focused
 * one and stopping it on the others. Init must run before Play, and Release ends the instance and
 * frees the AudioTrack.
 */
package net.jaldanix.SDK;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.nio.ByteBuffer;

import net.jaldanix.videotools.Common;

public class PlayView implements SurfaceHolder
{
	public static final String tag = "PlayView";
	private static final long DOUBLE_CLICK_MAXDELAY = 700;//雙擊事件最大間隔

	/**
	 * Index into m_pMain.m_DeviceDetailArray of the camera now playing; -1 means none, and Play
	 * returns early when asked for the same index again.
	 */
	private int		m_nChannel 		= -1;
	/**
	 * -1 means no SDK instance exists; Release, SetFullDecode and SetVisible test for it, and
	 * every decode callback is matched against it.
	 */
	public	int		m_nInstance 	= -1;
	public 	SurfaceView 	m_pSurface 		= null;
	private	boolean 		m_bViaIP 		= true;
	private SDKInterface	m_pMain			= null;
	private libVideoPlayer	m_pMediaSDK 	= null;
	public	AudioTrack		m_AudioTrack;
	public CameraDetailInfo	m_pCurrDevice	= null;//IP Cam 裝置清單中,所選中的哪一個IP Cam裝置
	private Bitmap 			mBitmap 	= null;
	private int				m_nWidth  	= 0;//解碼畫面的寬
	private int				m_nHeight  	= 0;//解碼畫面的高
	public	boolean 		m_bFullScreen 		= false;//目前是否為FullScreen
	private boolean 		m_bOpenQueue		= true;
	/**
	 * Surface size latched by Play; OnVideoDecode fills it in from the surface while it is still 0
	 * and drops frames until the surface has a width.
	 */
	private int				m_nOldSurfaceWidth 	= 0;
	private int				m_nOldSurfaceHeight = 0;
	private SurfaceHolder	m_SurfHolder 	= null;
	private PlayView		m_pThis			= this;
	private boolean 		m_bFirstTap 	= true;
	private long 			m_firstTapTime =0;
	private long 			m_secondTapTime =0;
	/**
	 * Frames counted since the last OnTimeCheckFPS; that call moves the count into m_nFPS, which
	 * the overlay draws.
	 */
	private int				m_nCurrFrames	= 0;
	public int				m_nFPS			= 0;
	private boolean 		m_bFullDecode 		= true;
	/**
	 * Set to the channel index by Play; DoFoces compares these IDs to pick the focused view and
	 * skips views still at -1.
	 */
	public int			nPlayViewID 	= -1;
	/**
	 * True while this view's AudioTrack is playing; set only by DoFoces, and cleared by Play or
	 * when another view takes focus.
	 */
	public boolean 		m_bPlaySound 		= false;
	/**
	 * DoFoces switches it to white on the focused view when audio is enabled and back to yellow on
	 * the others; it fills the FPS box.
	 */
	public int			m_nFocusColor 	= Color.YELLOW;//焦點物件背景顏色
	/**
	 * Passed as a decimal string to SetParameters in Play.
	 */
	public int			m_nVideoProfile = 3;//預設3
	
	/**
	 * Only caches the SDK references; Init must still run before Play, since the surface, holder
	 * and AudioTrack are set there.
	 */
	public PlayView(SDKInterface pMain) 
	{
		m_pMain = pMain;
		m_pMediaSDK = m_pMain.m_pMedia;
	}

	public void Init(SurfaceView pSurface, boolean bViaIP)
	{
		m_bFullDecode = m_pMain.m_bFullDecode;
		
		m_pSurface = pSurface;
		m_bViaIP   = bViaIP;
		//取得SurfaceView的SurfaceHolder存進PlayView變數裡
		m_SurfHolder = m_pSurface.getHolder();
		
		// 設置Audio測項
		int bufSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// One mono 16-bit PCM stream track at 44100 Hz with the minimum buffer size; it stays
		// silent until DoFoces calls play(), and OnAudioDecode resets its rate for each chunk.
		m_AudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufSize, AudioTrack.MODE_STREAM);
	}
	/**
	 * 播放函式 
	 * 
	 * @param	nChannel	:	IP Cam 裝置清單index
	 * @return	NONE
	 */
	public void Play(int nChannel)
	{
		Log.i(tag,"nChannel = " + nChannel);
		
		// Indices at or past the device count paint a black surface with "No camera" instead of
		// playing, and leave the current instance untouched.
		if (nChannel >= m_pMain.m_DeviceDetailArray.size()) 
		{//若nChannel超出總裝置數,那表沒有找到
			Log.i(tag,"m_pMain.m_DeviceDetailArray.size() = " + m_pMain.m_DeviceDetailArray.size());
			int ww = m_pSurface.getWidth();
			int			hh = m_pSurface.getHeight();
			Rect		old = new Rect(0, 0, ww, hh);
			Canvas		canvas = lockCanvas(old);//創立一塊區域
			if(canvas != null)
			{
				Paint p = new Paint();
				p.setColor(Color.BLACK);
				p.setAntiAlias(true);
				canvas.drawRect(0, 0, ww, hh, p);
				canvas.save();
				Paint pTxt = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);
				pTxt.setColor(Color.WHITE);
				// Text height is a tenth of the surface and the baseline sits at hh/11, e.g. a
				// 600-pixel surface gives 60-pixel text on baseline 54, near the top edge.
				pTxt.setTextSize(hh/10);
				String nString = "No camera";
				canvas.drawText(nString, 0, hh/11, pTxt);
				canvas.restore();//回復變形的canvas至最後一次的save()
				unlockCanvasAndPost(canvas);
			}
			return ;
		}
		// Same channel as now playing: nothing is torn down or reconnected.
		if (nChannel == m_nChannel) 
		{
			Log.i(tag,"m_nChannel = " + m_nChannel);
			return;
		}
		//若位於正確的index則繼續做
		Log.i(tag,"Play device total " + String.valueOf(m_pMain.m_DeviceDetailArray.size()));
		// A null entry returns before m_nChannel changes, so the old instance keeps running.
		m_pCurrDevice = m_pMain.m_DeviceDetailArray.get(nChannel);//取出指定位置的cameradetailinfo
		if(m_pCurrDevice == null)
			return;
		else
		{
			m_nChannel = nChannel;
			nPlayViewID = nChannel;
		}
		//取出目前Surface的寬和高
		m_nOldSurfaceWidth = m_pSurface.getWidth();
		m_nOldSurfaceHeight = m_pSurface.getHeight();
		//=========(停止解碼)
		boolean stopvedio = m_pMediaSDK.StopVideo(m_nInstance);
		//========(斷開連結)
		boolean DelInstance = m_pMediaSDK.DelInstance(m_nInstance);
		
		Log.i(tag,"stopvedio = " + stopvedio);
		Log.i(tag,"DelInstance = " + DelInstance);
		//============================================
		
		Log.i(tag,"m_nOldSurfaceWidth = " + m_nOldSurfaceWidth);
		Log.i(tag,"m_nOldSurfaceHeight = " + m_nOldSurfaceHeight);
		// Drops any queued audio of the old channel; with m_bPlaySound cleared below, the new
		// channel stays muted until DoFoces starts it again.
		m_AudioTrack.pause();
        m_AudioTrack.flush();
        m_AudioTrack.stop();
        
        
		m_nInstance = -1;
		m_bPlaySound = false;
		m_pSurface.destroyDrawingCache();
		m_pSurface.requestFocus();
		
		int nEnableHermes = 0;
		
		Log.i(tag, "nEnableHermes\t\t: " + String.valueOf(nEnableHermes));
		Log.i(tag, "m_szServerIP\t\t: " + m_pMain.m_szServerIP);
		Log.i(tag, "m_nServerPort\t\t: " + String.valueOf(m_pMain.m_nServerPort));
		Log.i(tag, "m_szUserID\t\t\t: " + m_pMain.m_szUserID);
		Log.i(tag, "g_strHermesID\t\t: " + m_pMain.g_strHermesID);
		Log.i(tag, "g_strDeviceName\t\t: " + m_pMain.g_strDeviceName);
		Log.i(tag, "g_strHermesPwdMD5\t: ***");
		Log.i(tag, "g_strOwnerID\t\t: " + m_pMain.g_strOwnerID);
		Log.i(tag, "g_strDeviceName\t\t: " + m_pMain.g_strDeviceName);
		// Integer.parseInt throws NumberFormatException if the local proxy port string is not a
		// number, both here and in the VPConnect argument.
		Log.i(tag, "g_strProxyListenPort: " + Integer.parseInt(Common.m_pSDK.m_szLocalProxyPort));
		// m_nInstance was reset to -1 just above, so this branch runs on every Play that gets this
		// far.
		if(m_nInstance == -1)
		{
			m_nInstance = m_pMediaSDK.NewInstance();
			// Direct IP mode passes 0, otherwise 1.
			nEnableHermes = m_bViaIP ? 0 : 1; 
			// The user password is sent MD5-encoded.
			String szMD5pwd = m_pMain.m_pMD5.EncodeMD5(m_pMain.m_szUserPwd);
			Log.i(tag,"m_szUserPwd\t\t\t: ***");
			m_pMediaSDK.VPConnect(this.m_nInstance,				 	 
								  nEnableHermes,
								  m_pMain.m_szServerIP,		
								  m_pMain.m_nServerPort, 
								  m_pMain.m_szUserID,
								  szMD5pwd, 
								  m_pMain.g_strHermesID, 
								  m_pMain.g_strHermesPwdMD5,
								  m_pMain.g_strOwnerID, 
								  m_pMain.g_strDeviceName,
								  Integer.parseInt(Common.m_pSDK.m_szLocalProxyPort));
		}
		
		// Selects the camera by its OID and the video profile before decoding starts.
		m_pMediaSDK.SetParameters(m_nInstance, m_pCurrDevice.OID,Integer.toString(m_nVideoProfile));
		Log.i(tag, "PlayView Start Video");

		m_pMediaSDK.StartVideo(m_nInstance);
		// Blanks the surface so the old channel's last frame is not shown until the first new
		// frame is drawn.
		Canvas canvas = lockCanvas(null);
		if(canvas == null)
		{
			Log.e(tag, "ClearDraw canvas == null");
		}
		else
		{
			canvas.drawColor(Color.BLACK);
			m_SurfHolder.unlockCanvasAndPost(canvas);
		}
		
	}
	/**
	 * 暫停解碼
	 * 
	 * @param	NONE
	 * @return	NONE
	 */
	public void PauseVideo()
	{
		m_pMediaSDK.PauseVideo(m_nInstance);
		Log.i(tag, "PauseVideo, m_nInstance = " + m_nInstance);
	}
	/**
	 * 恢復解碼
	 * 
	 * @param	NONE
	 * @return	NONE
	 */
	public void ResumeVideo()
	{
		m_pMediaSDK.ResumeVideo(m_nInstance);
		Log.i(tag, "ResumeVideo, m_nInstance = " + m_nInstance);
	}
	
	public void Release()
	{
		Log.i(tag, "Release()");
		
		//如果Connect連接有建立的話
		if(m_nInstance != -1)
		{			
			m_pMediaSDK.StopVideo(m_nInstance);
			m_pMediaSDK.DelInstance(m_nInstance);	
			//	此Method的作用在於將SurfaceView中的Cache清除。
			m_pSurface.destroyDrawingCache();
			//清空畫布裡的資料
			ClearDraw();
			m_AudioTrack.stop();
			m_AudioTrack.release();
		}
	}

	public void SetFullScreen(boolean bFullScreen)
	{
		m_bFullScreen = bFullScreen;
		Log.i(tag, "SetFullScreen()");
	}

    public void SetFullDecode(boolean bFullDecode)
    {   	
    	//如果Connect連接有建立的話
    	if(m_nInstance != -1)
		{
    		m_bFullDecode = bFullDecode;
			m_pMediaSDK.SetFullDecodeStatus(m_nInstance, m_bFullDecode);
			Log.i(tag, "SetFullDecode()");
		}   		
    }
    /**
	 * 播放聲音
	 * 
	 * @param	nInstance		:	此裝置的nInstance号碼(unique)
	 * @param	bBuffer			:	取回聲音byte buffer
	 * @param	size			:	byteBuffer大小
	 * @param	nBitRate		:	利用Sdk帶回來的資訊(無影用)
	 * @param	nBitPerSample	:	16 or 8
	 * @param	nSampleRate		:	設置音頻格式
	 */
	public void OnAudioDecode(int nInstance, byte[]bBuffer, int size, int nBitRate, int nBitPerSample, int nSampleRate)
	{
		// Audio is written only for this view's instance, with audio enabled globally and this
		// view focused by DoFoces; every other chunk is dropped.
		if(m_nInstance == nInstance && m_pMain.m_bEnableAudio && m_bPlaySound)
		{
			if(bBuffer.length > 0)//如果bbuffer大於0(有資料)
			{
				// The rate follows each chunk's sample rate while channel and sample format stay
				// mono 16-bit from Init; the whole array is written regardless of size.
				m_AudioTrack.setPlaybackRate(nSampleRate);//更改聲音格式
				m_AudioTrack.write(bBuffer, 0, bBuffer.length);
			}
		}
	}
	/**
	 * 這個解碼函式只想在Canvas畫布上畫上Bitmap圖片
	 */
    public void OnVideoDecode(int nInstance, byte[] frame, int size, int w, int h)
	{
		int ww, hh;  
		int lll, ttt, www, hhh;
		if(m_nInstance == nInstance)
		{
			// Counted before any early return, so frames dropped for size changes or zero-size
			// surfaces, and full-screen frames, still count toward the FPS.
			m_nCurrFrames++;
			//若目前為Fullscreen則直接抄FullScreen的解碼
			if(m_bFullScreen)
				m_pMain.m_pFullScreen.OnVideoDecode(frame, size, w, h);
			else
			{
				// Latches the surface size on the first frame after Play left it at 0; while the
				// surface still has no width the frame is dropped.
				if(m_nOldSurfaceWidth == 0)
				{
					if(m_pSurface.getWidth() == 0)
						return;
					m_nOldSurfaceWidth = m_pSurface.getWidth();
					m_nOldSurfaceHeight = m_pSurface.getHeight();
				}
				//如果目前的解碼size如果跟(m_nWidth,m_bHeight)不同的話
				//再初始化Bitmap
				if(m_nWidth != w || m_nHeight != h)
				{
					m_nWidth = w;
					m_nHeight = h;
					//若Bitmap沒有被釋放掉則手動釋放
					if (mBitmap != null && !mBitmap.isRecycled()) 
					{
						mBitmap.recycle();
					}
					// RGB_565 uses 2 bytes per pixel, so each frame must carry at least w*h*2
					// bytes, e.g. 640x480 needs 614400; copyPixelsFromBuffer throws when the
					// buffer is smaller.
					mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
				}
				else
				{
					//鎖住Canvas畫布
					ww = m_pSurface.getWidth();
					hh = m_pSurface.getHeight();
					
					Rect 		src = new Rect(0, 0, w, h);
					// Destination is the whole surface, so the picture is stretched to fill it
					// without keeping its aspect ratio, e.g. a 640x480 frame on a 1080x1920
					// surface.
					Rect 		dst = new Rect(lll = 0, ttt = 0, lll + (www = ww), ttt + (hhh = hh));
					Rect		old = new Rect(0, 0, ww, hh);
					Canvas		canvas = lockCanvas(old);
					
					if(canvas != null)
					{
						// 清空畫面
						//Canvas是一個2D的繪圖引擎
						//Paint包含的是例如顏色,字體等等......
						Paint p = new Paint();
						p.setColor(Color.BLACK);
						//去鋸齒模糊化
						p.setAntiAlias(true);
						canvas.drawRect(0, 0, ww, hh, p);
						canvas.save();
						//將video frame解碼塞到Bitmap
						mBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(frame));
						if(mBitmap != null)
						{
							// Frames at least as large as the surface in both dimensions are drawn
							// straight into dst; otherwise a scaled copy is drawn.
							if(w >= ww && h >= hh)
							{
								canvas.drawBitmap(mBitmap, src, dst, null);
							}
							else
							{
								Bitmap bmp = gerZoomRotateBitmap(mBitmap, w, h, 0);
								if(bmp == null)
									Log.e(tag, "gerZoomRotateBitmap "+" bmp == null");
								canvas.drawBitmap(bmp, src, dst, null);
							} 
							if(m_pMain.m_bShowFPS)
							{
								Paint pTxt = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);
								//畫圖介面(左上:背景顏色)
								//字體設定(左上:字體顏色)
								pTxt.setColor(m_nFocusColor);
								// Box is a fifth of the surface wide and a tenth high in the focus
								// color, with text of height hh/10 on baseline hh/11, e.g. hh=600
								// gives a 60-pixel box and baseline 54.
								Rect RectFPS = new Rect(0, 0, ww / 5, hh / 10);
								canvas.drawRect(RectFPS, pTxt);
								pTxt.setColor(Color.RED);
								pTxt.setTextSize(hh/10);
								String nString = m_nFPS + "fps";
								canvas.drawText(nString, 0, hh/11, pTxt);
							
							}							
						}
						canvas.restore();//回復變形的canvas(變形:matrix)至最後一次的save
						unlockCanvasAndPost(canvas);
					}
				}//End Else
			}//End FullScreen else
		}//end if m_nInstance == nInstance
	}//end OnVideoDecode
	/**
	 * 將原先的matrix轉換到新的坐標
	 * 加入新的轉換
	 * mtx = [xp = sx * x + kx * y + tx	& YP= kx *x + sy *y +ty]
	 * mtx.postScale = post(mtx, mtx, [sx/sy=newwidth,newheight/w,h])
	 * 將matrix的值改變成這個新參數的左矩陣 重現算過一次matrix = mtx * matrix ( 此為3*3矩陣 最後一行非線性轉換平行四邊形 )   
	 * mtx.PostRotate
	 * matrix = mtx * matrix 
	 * ============================================================
	 * Bitmap.CreateBitmap(Bitmap之前,開始複製之前,Bitmap的寬,Bitmap的高,matrix,boolean高品質更改的)
     */
	public Bitmap gerZoomRotateBitmap(Bitmap bmpOrg, int newWidth, int newheight, int rotate)
	{
		int width = bmpOrg.getWidth();
		int height = bmpOrg.getHeight();
		// Scale factors are target over source size, e.g. 320x240 to 640x480 gives 2.0 each;
		// rotation is applied after scaling, about the origin, and createBitmap with filter true
		// smooths the result.
		float sw = (float)newWidth /width;
		float sh = (float)newheight /height;
		
		Matrix matrix = new Matrix();
		matrix.postScale(sw, sh);
		matrix.postRotate(rotate);
		Bitmap resizeBitmap = Bitmap.createBitmap(bmpOrg, 0, 0, width, height, matrix, true);
		return resizeBitmap;	
	}
	
	/**
	 * Fills the whole surface with black; Release calls it after the instance is gone.
	 */
	void ClearDraw()
	{
		m_bOpenQueue = false;
		Canvas canvas = lockCanvas(null);
		if(canvas == null)
		{
			Log.e(tag, "ClearDraw canvas == null");
		}
		else
		{
			canvas.drawColor(Color.BLACK);
			m_SurfHolder.unlockCanvasAndPost(canvas);
		}
	}

	// 注册一个SurfaceHolder.Callback回调函数
	@Override
	public void addCallback(Callback callback) 
	{
		// Every SurfaceHolder method from here on forwards to the surface's own holder taken in
		// Init, so none may be called before Init.
		m_SurfHolder.addCallback(callback);
	}

	@Override
	public Surface getSurface() 
	{
		return m_SurfHolder.getSurface();
	}

	@Override
	public Rect getSurfaceFrame() 
	{
		return m_SurfHolder.getSurfaceFrame();
	}

	@Override
	public boolean isCreating() 
	{
		return m_SurfHolder.isCreating();
	}

	@Override
	public Canvas lockCanvas() 
	{
		return m_SurfHolder.lockCanvas();
	}
	/**
	 * 鎖住Canvas畫布等待後面畫上Bitmap
	 */
	@Override
	public Canvas lockCanvas(Rect dirty) 
	{
		return m_SurfHolder.lockCanvas();
	}

	@Override
	public void removeCallback(Callback callback) 
	{
		m_SurfHolder.removeCallback(callback);		
	}

	@Override
	public void setFixedSize(int width, int height) 
	{
		m_SurfHolder.setFixedSize(width, height);		
	}

	@Override
	public void setFormat(int format) 
	{
		m_SurfHolder.setFormat(format);
	}

	@Override
	public void setKeepScreenOn(boolean screenOn) 
	{
		m_SurfHolder.setKeepScreenOn(screenOn);
	}

	@Override
	public void setSizeFromLayout() 
	{
		m_SurfHolder.setSizeFromLayout();
	}

	@Override
	public void setType(int type) 
	{
		m_SurfHolder.setType(type);
	}

	@Override
	public void unlockCanvasAndPost(Canvas canvas) 
	{
		m_SurfHolder.unlockCanvasAndPost(canvas);
	}
	/**
	 * 設定Surfaceview是否可視
	 * @param	bVisible	:	surfaceview是否為可視
	 */
	public void SetVisible(boolean bVisible) 
	{
		// Showing the view clears full-screen mode and, when no instance is connected, paints "No
		// camera" as Play does for a missing channel; hiding only changes visibility.
		if(bVisible)
		{ 
			m_pSurface.setVisibility(View.VISIBLE);
			m_bFullScreen = false;
			//尚未連線時顯示No camera
			if(m_nInstance == -1)
			{
				int		ww = m_pSurface.getWidth();
				int		hh = m_pSurface.getHeight();
				Rect 	old = new Rect(0, 0, ww, hh);
				Canvas 	canvas = lockCanvas(old);
				if(canvas != null)
				{
					Paint p = new Paint();
					p.setColor(Color.BLACK);
					p.setAntiAlias(true);
					canvas.drawRect(0, 0, ww, hh, p);
					canvas.save();
					Paint pTxt = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);
					pTxt.setColor(Color.WHITE);
					pTxt.setTextSize(hh/10);
					String nString = "No camera";
					canvas.drawText(nString, 0, hh/11, pTxt);
					canvas.restore();//回復變形的canvas至最後一次的save()
					unlockCanvasAndPost(canvas);
				}
			}
		}
		else
		{
			m_pSurface.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Makes this the current view, passes its device to the callback, then walks every PlayView:
	 * those sharing the current nPlayViewID start audio once when audio is enabled, and every
	 * other view with an ID stops its audio and gets the yellow focus color.
	 */
	public void DoFoces()
	{
		m_pMain.m_pCurrPlayView = this;			
		m_pMain.m_pCallBackFun.OnFocesPlayView(m_pCurrDevice);	
		Log.i(tag,"ONTOUCH ------Channel : " + Integer.toString(m_pMain.m_PlayViewArray.size()));
		//取得所有playview的view
		for(int i=0;i<m_pMain.m_PlayViewArray.size();i++)
		{
			PlayView p = m_pMain.m_PlayViewArray.get(i);
			if(p.nPlayViewID != -1)
			{
				//如果這個playview被選到的話
				if(p.nPlayViewID == m_pMain.m_pCurrPlayView.nPlayViewID)
				{
					if(m_pMain.m_bEnableAudio)
					{	
						//如果這個PlayView的播放聲音標記為False//else代表已經在播放音載了
						if(p.m_bPlaySound == false)
						{
							Log.i(tag,"ONTOUCH @----Channel : " + Integer.toString(p.nPlayViewID) + " PLAY SOUND");
							// The m_bPlaySound guard keeps a second tap from restarting decode and
							// playback.
							p.m_pMediaSDK.AudioDecode(p.m_nInstance);
							p.m_AudioTrack.play();
							p.m_bPlaySound = true;
						}
						p.m_nFocusColor = Color.WHITE;
					}
				}
				else
				{
					//這個實體如果在播放音樂
					Log.i(tag,"ONTOUCH ------Channel : " + Integer.toString(p.nPlayViewID) + " STOP SOUND");
					if(p.m_bPlaySound  == true)
					{
						p.m_bPlaySound = false;
						p.m_AudioTrack.pause();//暫停播放Sound
						p.m_AudioTrack.flush(); //清除音訊緩存
						p.m_AudioTrack.stop();
						
					}
					p.m_nFocusColor = Color.YELLOW;
				}
			}					
		}
	}
	
	/**
	 * Turns the frame count since the last call into m_nFPS, so the value is frames per interval
	 * between calls.
	 */
	public void OnTimeCheckFPS()
	{
		m_nFPS = m_nCurrFrames;
		m_nCurrFrames = 0;
	}
}
