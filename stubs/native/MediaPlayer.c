/*
 * STAND-IN, not the real thing: the native recorded-video player (renderer and decoder) behind
 * net.jaldanix.elookplayer.MediaPlayer, with only the natives PlayerActivity and MediaPlayer call.
 * It keeps the callback object of jniCreateControl, connects at once (CallbackOnConnect(0)) and
 * plays a requested time window as a timeline of seconds: CallbackOnTotalSeconds and
 * CallbackOnBuffering report it whole, then a thread of its own moves the position at the set
 * speed, FPS frames a second, handing on a plain frame (RGB 565, one solid colour) through
 * CallbackVideo and the second through CallbackOnDrag. Play, pause, rewind and seeks move that
 * position; the getters answer from it. No video is fetched or decoded.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define FPS 10
#define W 160
#define H 120
#define MEDIA_INITIAL 0
#define MEDIA_PLAYING 2
#define MEDIA_PAUSE 3

static pthread_mutex_t s_lock = PTHREAD_MUTEX_INITIALIZER;
static JavaVM *s_vm;
static jobject s_callback;	/* global ref to the MediaPlayer */
static int s_run;		/* bumped to end the running play thread */
static int s_open;		/* a recording is requested */
static int s_status = MEDIA_INITIAL;
static int s_speed = 1;		/* frames per tick: 1 play, 2 fast, -1 rewind */
static int s_frame;		/* position in frames from the start */
static int s_total;		/* seconds */
static time_t s_start;
static char s_file[256];

static jstring Str(JNIEnv *env, const char *s) { return (*env)->NewStringUTF(env, s); }

static void Call(JNIEnv *env, jobject obj, const char *name, const char *sig, ...)
{
	va_list args;
	va_start(args, sig);
	jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), name, sig);
	(*env)->CallVoidMethodV(env, obj, m, args);
	va_end(args);
}

/* "yyyy MM dd HH mm ss" (as MediaPlayer sends it) to seconds, -1 when it doesn't parse */
static time_t ParseTime(JNIEnv *env, jstring js)
{
	const char *s = (*env)->GetStringUTFChars(env, js, NULL);
	struct tm tm;
	memset(&tm, 0, sizeof tm);
	int n = sscanf(s, "%d %d %d %d %d %d", &tm.tm_year, &tm.tm_mon, &tm.tm_mday, &tm.tm_hour, &tm.tm_min, &tm.tm_sec);
	(*env)->ReleaseStringUTFChars(env, js, s);
	tm.tm_year -= 1900;
	tm.tm_mon -= 1;
	return n == 6 ? timegm(&tm) : -1;
}

static void *PlayThread(void *arg)
{
	int run = (int) (long) arg;
	JNIEnv *env;
	(*s_vm)->AttachCurrentThreadAsDaemon(s_vm, (void **) &env, NULL);
	jbyteArray frame = (*env)->NewByteArray(env, W * H * 2);
	jbyte *px = (*env)->GetByteArrayElements(env, frame, NULL);
	for (int i = 0; i < W * H; i++) {	/* 0x2C5F, a dark blue, little-endian */
		px[2 * i] = 0x5F;
		px[2 * i + 1] = 0x2C;
	}
	(*env)->ReleaseByteArrayElements(env, frame, px, 0);
	for (;;) {
		usleep(1000000 / FPS);
		pthread_mutex_lock(&s_lock);
		if (run != s_run) {
			pthread_mutex_unlock(&s_lock);
			break;
		}
		int playing = s_status == MEDIA_PLAYING;
		if (playing) {
			s_frame += s_speed;
			if (s_frame <= 0 || s_frame >= s_total * FPS) {	/* stops at either end */
				s_frame = s_frame <= 0 ? 0 : s_total * FPS;
				s_status = MEDIA_PAUSE;
			}
		}
		int secs = s_frame / FPS;
		jobject cb = (*env)->NewLocalRef(env, s_callback);
		pthread_mutex_unlock(&s_lock);
		if (playing && cb != NULL) {
			Call(env, cb, "CallbackVideo", "(I[BIII)V", 0, frame, W * H * 2, W, H);
			Call(env, cb, "CallbackOnDrag", "(I)V", secs);
			(*env)->ExceptionClear(env);
		}
		if (cb != NULL) (*env)->DeleteLocalRef(env, cb);
	}
	(*s_vm)->DetachCurrentThread(s_vm);
	return NULL;
}

/* ends playing; the caller holds the lock */
static void CloseLocked(void)
{
	s_run++;
	s_open = 0;
	s_status = MEDIA_INITIAL;
	s_frame = 0;
	s_total = 0;
}

JNIEXPORT jint JNICALL Java_net_jaldanix_elookplayer_MediaPlayer_jniCreateControl(JNIEnv *env, jobject self, jobject obj)
{
	pthread_mutex_lock(&s_lock);
	(*env)->GetJavaVM(env, &s_vm);
	CloseLocked();
	if (s_callback != NULL) (*env)->DeleteGlobalRef(env, s_callback);
	s_callback = (*env)->NewGlobalRef(env, obj);
	pthread_mutex_unlock(&s_lock);
	return 0;
}

JNIEXPORT void JNICALL Java_net_jaldanix_elookplayer_MediaPlayer_jniUnloadPlayer(JNIEnv *env, jobject self, jint nIndex)
{
	pthread_mutex_lock(&s_lock);
	CloseLocked();
	if (s_callback != NULL) (*env)->DeleteGlobalRef(env, s_callback);
	s_callback = NULL;
	pthread_mutex_unlock(&s_lock);
}

JNIEXPORT jboolean JNICALL Java_net_jaldanix_elookplayer_MediaPlayer_jniConnect(JNIEnv *env, jobject self, jstring szServer,
		jint nPort, jstring szUser, jstring szPwd, jint nIndex)
{
	if (s_callback == NULL) return JNI_FALSE;
	Call(env, s_callback, "CallbackOnConnect", "(I)V", 0);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_net_jaldanix_elookplayer_MediaPlayer_jniRequestLTImage(JNIEnv *env, jobject self, jstring szDeviceOID,
		jstring szStartTime, jstring szEndTime, jstring szEncode, jint nIndex)
{
	time_t start = ParseTime(env, szStartTime), end = ParseTime(env, szEndTime);
	if (start < 0 || end <= start) {
		Call(env, s_callback, "CallbackOnMessage", "(Ljava/lang/String;Ljava/lang/String;)V", Str(env, "E001"), Str(env, "No video"));
		return JNI_FALSE;
	}
	const char *file = (*env)->GetStringUTFChars(env, szDeviceOID, NULL);
	pthread_mutex_lock(&s_lock);
	CloseLocked();
	snprintf(s_file, sizeof s_file, "%s", file);
	s_start = start;
	s_total = (int) (end - start);
	s_open = 1;
	s_speed = 1;
	s_status = MEDIA_PLAYING;
	pthread_t t;
	pthread_create(&t, NULL, PlayThread, (void *) (long) s_run);
	pthread_detach(t);
	pthread_mutex_unlock(&s_lock);
	(*env)->ReleaseStringUTFChars(env, szDeviceOID, file);
	Call(env, s_callback, "CallbackOnTotalSeconds", "(II)V", 0, (jint) (end - start));
	Call(env, s_callback, "CallbackOnBuffering", "(I)V", (jint) (end - start));
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_net_jaldanix_elookplayer_MediaPlayer_jniEnableAudio(JNIEnv *env, jobject self, jboolean bEnable, jint nIndex)
{
	/* the stand-in has no sound to hand on */
}

static void Play(int speed)
{
	pthread_mutex_lock(&s_lock);
	if (s_open) {
		s_speed = speed;
		s_status = MEDIA_PLAYING;
	}
	pthread_mutex_unlock(&s_lock);
}

JNIEXPORT void JNICALL Java_net_jaldanix_elookplayer_MediaPlayer_jniPlay(JNIEnv *env, jobject self, jint nSpeed, jint nIndex)
{
	Play(nSpeed);
}

JNIEXPORT void JNICALL Java_net_jaldanix_elookplayer_MediaPlayer_jniPlayBack(JNIEnv *env, jobject self, jint nIndex)
{
	Play(-1);
}

JNIEXPORT void JNICALL Java_net_jaldanix_elookplayer_MediaPlayer_jniReplay(JNIEnv *env, jobject self, jint nIndex)
{
	pthread_mutex_lock(&s_lock);
	if (s_open) s_status = MEDIA_PLAYING;
	pthread_mutex_unlock(&s_lock);
}

/* pauses at the given frame */
JNIEXPORT void JNICALL Java_net_jaldanix_elookplayer_MediaPlayer_jniPause(JNIEnv *env, jobject self, jint nFrameIndex, jint nIndex)
{
	pthread_mutex_lock(&s_lock);
	if (s_open) {
		s_status = MEDIA_PAUSE;
		if (nFrameIndex >= 0 && nFrameIndex <= s_total * FPS) s_frame = nFrameIndex;
	}
	pthread_mutex_unlock(&s_lock);
}

static void Seek(float secs)
{
	pthread_mutex_lock(&s_lock);
	if (s_open && secs >= 0 && secs <= s_total) s_frame = (int) (secs * FPS);
	pthread_mutex_unlock(&s_lock);
}

JNIEXPORT void JNICALL Java_net_jaldanix_elookplayer_MediaPlayer_jniJumpTo(JNIEnv *env, jobject self, jfloat steps, jboolean bForce, jint nIndex)
{
	Seek(steps);
}

JNIEXPORT void JNICALL Java_net_jaldanix_elookplayer_MediaPlayer_jniMoveTo(JNIEnv *env, jobject self, jfloat steps, jboolean bUp,
		jboolean bForce, jint nIndex)
{
	Seek(steps);
}

JNIEXPORT void JNICALL Java_net_jaldanix_elookplayer_MediaPlayer_jniClose(JNIEnv *env, jobject self, jint nIndex)
{
	pthread_mutex_lock(&s_lock);
	CloseLocked();
	pthread_mutex_unlock(&s_lock);
}

JNIEXPORT jshort JNICALL Java_net_jaldanix_elookplayer_MediaPlayer_jniGetMediaStatus(JNIEnv *env, jobject self, jint nIndex)
{
	return (jshort) s_status;
}

JNIEXPORT jint JNICALL Java_net_jaldanix_elookplayer_MediaPlayer_jniGetFrameIndex(JNIEnv *env, jobject self, jint nIndex)
{
	return s_frame;
}

JNIEXPORT jboolean JNICALL Java_net_jaldanix_elookplayer_MediaPlayer_jniCheckFrame(JNIEnv *env, jobject self, jint nIndex)
{
	return s_open ? JNI_TRUE : JNI_FALSE;
}

/* the time of the position, yyyy/MM/dd HH:mm:ss; "" with nothing requested */
JNIEXPORT jstring JNICALL Java_net_jaldanix_elookplayer_MediaPlayer_jniGetFrameTime(JNIEnv *env, jobject self, jint nIndex)
{
	char buf[32] = "";
	pthread_mutex_lock(&s_lock);
	if (s_open) {
		time_t t = s_start + s_frame / FPS;
		struct tm tm;
		gmtime_r(&t, &tm);
		strftime(buf, sizeof buf, "%Y/%m/%d %H:%M:%S", &tm);
	}
	pthread_mutex_unlock(&s_lock);
	return Str(env, buf);
}

/* what it does: Play x1, Play x2, Rewind x1, Pause */
JNIEXPORT jstring JNICALL Java_net_jaldanix_elookplayer_MediaPlayer_jniGetTip(JNIEnv *env, jobject self, jint nIndex)
{
	char buf[32] = "";
	pthread_mutex_lock(&s_lock);
	if (s_status == MEDIA_PAUSE)
		snprintf(buf, sizeof buf, "Pause");
	else if (s_status == MEDIA_PLAYING)
		snprintf(buf, sizeof buf, "%s x%d", s_speed < 0 ? "Rewind" : "Play", s_speed < 0 ? -s_speed : s_speed);
	pthread_mutex_unlock(&s_lock);
	return Str(env, buf);
}

/* the requested recording */
JNIEXPORT jstring JNICALL Java_net_jaldanix_elookplayer_MediaPlayer_jniGetLocation(JNIEnv *env, jobject self, jint nIndex)
{
	char buf[256] = "";
	pthread_mutex_lock(&s_lock);
	if (s_open) snprintf(buf, sizeof buf, "%s", s_file);
	pthread_mutex_unlock(&s_lock);
	return Str(env, buf);
}
