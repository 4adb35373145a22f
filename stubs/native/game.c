/*
 * Stand-in for the game's native engine (libgame.so). The engine is not rebuilt: each callback
 * that MainActivity declares native writes its name and arguments as one line to stderr, and
 * also appends that line to the file named by GAME_STUB_LOG when that variable is set, so a run
 * or a test can see what the engine received.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

#define CLASS(name) Java_com_daldavel_tinypang_momo_freefull_momo_cn_android_common_MainActivity_##name

static void engine_line(const char *line) {
	const char *path = getenv("GAME_STUB_LOG");
	fprintf(stderr, "%s\n", line);
	fflush(stderr);
	if (path != NULL) {
		FILE *log = fopen(path, "a");
		if (log != NULL) {
			fprintf(log, "%s\n", line);
			fclose(log);
		}
	}
}

static const char *chars(JNIEnv *env, jstring s) {
	return s == NULL ? NULL : (*env)->GetStringUTFChars(env, s, NULL);
}

static void release(JNIEnv *env, jstring s, const char *c) {
	if (s != NULL) (*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT void JNICALL CLASS(SnsResultSendMessageMOMO)(JNIEnv *env, jclass cls, jint result) {
	char line[128];
	snprintf(line, sizeof line, "SnsResultSendMessageMOMO(%d)", result);
	engine_line(line);
}

JNIEXPORT void JNICALL CLASS(callbackmomoAuth)(JNIEnv *env, jclass cls, jint result) {
	char line[128];
	snprintf(line, sizeof line, "callbackmomoAuth(%d)", result);
	engine_line(line);
}

JNIEXPORT void JNICALL CLASS(callbackmomoLogin)(JNIEnv *env, jclass cls, jint result) {
	char line[128];
	snprintf(line, sizeof line, "callbackmomoLogin(%d)", result);
	engine_line(line);
}

JNIEXPORT void JNICALL CLASS(callbackmomoFriend)(JNIEnv *env, jclass cls, jint refresh, jint result, jint size) {
	char line[128];
	snprintf(line, sizeof line, "callbackmomoFriend(%d, %d, %d)", refresh, result, size);
	engine_line(line);
}

JNIEXPORT void JNICALL CLASS(callbackmomoCityFriend)(JNIEnv *env, jclass cls, jint refresh, jint result, jint size) {
	char line[128];
	snprintf(line, sizeof line, "callbackmomoCityFriend(%d, %d, %d)", refresh, result, size);
	engine_line(line);
}

JNIEXPORT void JNICALL CLASS(callbackmomoNearFriend)(JNIEnv *env, jclass cls, jint refresh, jint result, jint size) {
	char line[128];
	snprintf(line, sizeof line, "callbackmomoNearFriend(%d, %d, %d)", refresh, result, size);
	engine_line(line);
}

JNIEXPORT void JNICALL CLASS(inappCBmomo)(JNIEnv *env, jclass cls, jint result, jstring productid, jstring number, jstring sign) {
	char line[1024];
	const char *p = chars(env, productid), *n = chars(env, number), *s = chars(env, sign);
	snprintf(line, sizeof line, "inappCBmomo(%d, %s, %s, %s)", result, p ? p : "null", n ? n : "null", s ? s : "null");
	release(env, productid, p);
	release(env, number, n);
	release(env, sign, s);
	engine_line(line);
}
