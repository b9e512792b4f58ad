/*
 * Stand-in for the native player engine, which is not part of this project. The build compiles
 * it into both libraries that HollywoodActivity loads. It implements the native methods that the
 * Java side declares: it keeps the display mode it is switched to, answers the menu type for it,
 * and prints (through System.out) the text keys it gets and each wake-up of a waiting request.
 */
#include <jni.h>
#include <stdio.h>

static int layerScale, autoScale, antiAlias;

static void say(JNIEnv *env, const char *text)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, sys,
		(*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out),
		"println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_org_as0_bbc_HollywoodActivity_HandleUTF8Key(JNIEnv *env, jclass c, jstring s)
{
	char line[1024];
	const char *utf = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(line, sizeof(line), "engine: key text %s", utf);
	(*env)->ReleaseStringUTFChars(env, s, utf);
	say(env, line);
}

JNIEXPORT void JNICALL Java_org_as0_bbc_HollywoodActivity_MobileModeSwitch(JNIEnv *env, jclass c,
	jint layer, jint ascale, jint aa)
{
	char line[64];
	layerScale = layer;
	autoScale = ascale;
	antiAlias = aa;
	snprintf(line, sizeof(line), "engine: display mode %d %d %d", layer, ascale, aa);
	say(env, line);
}

/* 1 while windowed: the menu offers the scaled modes; 3 once a scaled mode is on: only windowed. */
JNIEXPORT jint JNICALL Java_org_as0_bbc_HollywoodActivity_DetermineMenuType(JNIEnv *env, jclass c)
{
	return autoScale ? 3 : 1;
}

JNIEXPORT void JNICALL Java_org_as0_bbc_FileChooser_WakeupNDK(JNIEnv *env, jclass c)
{
	say(env, "engine: request woken");
}
