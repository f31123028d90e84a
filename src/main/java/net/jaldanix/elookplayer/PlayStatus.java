package net.jaldanix.elookplayer;

/**
 * Status codes of jniGetMediaStatus; MEDIA_PLAYING and MEDIA_PAUSE are the ones the player checks.
 */
public class PlayStatus
{
	public final static int MEDIA_INITIAL	= 0;
	public final static int MEDIA_BUFFERING	= 1;
	public final static int MEDIA_PLAYING	= 2;
	public final static int MEDIA_PAUSE		= 3;
	public final static int MEDIA_WARNING	= 4;
	public final static int MEDIA_ERROR		= 5;
	public final static int MEDIA_CONVERT	= 6;
	public final static int MEDIA_OUTBUFFER	= 7;
	public final static int MEDIA_STOP		= 8;
	public final static int MEDIA_END		= 9;
}
