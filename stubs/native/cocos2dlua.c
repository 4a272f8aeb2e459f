/*
 * Stand-in for the Cocos2d-x engine's native library, libcocos2dlua.so (the engine is not part of
 * this project). It holds the two native methods of com.misarel.android.ApplicationHelper and
 * logs what they get with android.util.Log, tag "cocos2dlua".
 */
#include <jni.h>
#include <stdio.h>

static void log_line(JNIEnv *env, const char *msg) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL) return; /* the NoClassDefFoundError reaches the caller */
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "cocos2dlua"), (*env)->NewStringUTF(env, msg));
}

JNIEXPORT void JNICALL Java_com_misarel_android_ApplicationHelper_registerAssetsManager(
        JNIEnv *env, jclass clazz, jobject assetManager, jstring packageName) {
    char msg[512];
    const char *name = (*env)->GetStringUTFChars(env, packageName, NULL);
    snprintf(msg, sizeof msg, "registerAssetsManager %s for %s", assetManager ? "set" : "null", name);
    (*env)->ReleaseStringUTFChars(env, packageName, name);
    log_line(env, msg);
}

JNIEXPORT void JNICALL Java_com_misarel_android_ApplicationHelper_onWakeUpNotify(JNIEnv *env, jclass clazz) {
    log_line(env, "onWakeUpNotify");
}
