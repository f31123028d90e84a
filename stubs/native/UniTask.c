/*
 * STAND-IN, not the real thing: the native UniTask library behind net.jaldanix.SDK.libUniTask.
 * Submit/Submit1 do the real TCP exchange: connect to host:port, write the message, shut the
 * sending side, read the reply until the peer closes and return it one byte per char; when it can't
 * connect, an error UniMSG, as the server's own errors are. EncodeMD5
 * hands on to the app's own libUniMD5. The Hermes relay can't be had: SubmitHermes answers nothing.
 */
#include <jni.h>
#include <netdb.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

static jstring Exchange(JNIEnv *env, jstring jHost, jstring jMsg, jint nPort)
{
	const char *host = (*env)->GetStringUTFChars(env, jHost, NULL);
	const char *msg = (*env)->GetStringUTFChars(env, jMsg, NULL);
	char port[16];
	struct addrinfo hints, *res = NULL;
	unsigned char *reply = NULL;
	size_t len = 0, cap = 0;
	int fd = -1, connected = 0;

	snprintf(port, sizeof port, "%d", (int) nPort);
	memset(&hints, 0, sizeof hints);
	hints.ai_family = AF_INET;
	hints.ai_socktype = SOCK_STREAM;
	if (getaddrinfo(host, port, &hints, &res) == 0) {
		fd = socket(res->ai_family, res->ai_socktype, res->ai_protocol);
		struct timeval tv = { 60, 0 };
		setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
		if (fd >= 0 && connect(fd, res->ai_addr, res->ai_addrlen) == 0) {
			connected = 1;
			size_t total = strlen(msg), sent = 0;
			while (sent < total) {
				ssize_t n = write(fd, msg + sent, total - sent);
				if (n <= 0) break;
				sent += (size_t) n;
			}
			shutdown(fd, SHUT_WR);
			for (;;) {
				if (len + 4096 > cap) {
					cap = cap * 2 + 4096;
					reply = realloc(reply, cap);
				}
				ssize_t n = read(fd, reply + len, 4096);
				if (n <= 0) break;
				len += (size_t) n;
			}
		}
		if (fd >= 0) close(fd);
		freeaddrinfo(res);
	}
	(*env)->ReleaseStringUTFChars(env, jHost, host);
	(*env)->ReleaseStringUTFChars(env, jMsg, msg);
	if (!connected)
		return (*env)->NewStringUTF(env, "<UniMSG msgtype=\"E\" msgno=\"9900\">cannot connect</UniMSG>");

	jchar *chars = malloc((len + 1) * sizeof(jchar));
	for (size_t i = 0; i < len; i++) chars[i] = reply[i];
	jstring ret = (*env)->NewString(env, chars, (jsize) len);
	free(chars);
	free(reply);
	return ret;
}

JNIEXPORT void JNICALL Java_net_jaldanix_SDK_libUniTask_CreateUniTask(JNIEnv *env, jobject self, jint nTaskType) { }
JNIEXPORT void JNICALL Java_net_jaldanix_SDK_libUniTask_ReleaseUniTask(JNIEnv *env, jobject self) { }

JNIEXPORT jstring JNICALL Java_net_jaldanix_SDK_libUniTask_Submit(JNIEnv *env, jobject self, jstring host, jstring msg, jint port)
{
	return Exchange(env, host, msg, port);
}

JNIEXPORT jstring JNICALL Java_net_jaldanix_SDK_libUniTask_Submit1(JNIEnv *env, jobject self, jstring host, jstring msg, jint port)
{
	return Exchange(env, host, msg, port);
}

JNIEXPORT jstring JNICALL Java_net_jaldanix_SDK_libUniTask_SubmitHermes(JNIEnv *env, jobject self, jstring host, jstring msg, jint port,
		jstring srcRole, jstring srcPwd, jstring dstRole, jstring dstName, jstring proxyPort)
{
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_net_jaldanix_SDK_libUniTask_GetEvent(JNIEnv *env, jobject self)
{
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_net_jaldanix_SDK_libUniTask_EncodeMD5(JNIEnv *env, jobject self, jstring data)
{
	jclass cls = (*env)->FindClass(env, "net/jaldanix/SDK/libUniMD5");
	jobject md5 = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
	jmethodID encode = (*env)->GetMethodID(env, cls, "EncodeMD5", "(Ljava/lang/String;)Ljava/lang/String;");
	return (jstring) (*env)->CallObjectMethod(env, md5, encode, data);
}
