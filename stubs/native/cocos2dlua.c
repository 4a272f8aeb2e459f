/*
 * Stand-in for the Cocos2d-x engine's native library, libcocos2dlua.so (the engine is not part of
 * this project). It holds the two native methods of com.misarel.android.ApplicationHelper and
 * logs what they get.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_misarel_android_ApplicationHelper_registerAssetsManager(
        JNIEnv *env, jclass clazz, jobject assetManager, jstring packageName) {
    const char *name = packageName ? (*env)->GetStringUTFChars(env, packageName, NULL) : NULL;
    printf("cocos2dlua: registerAssetsManager %s for %s\n", assetManager ? "set" : "null", name ? name : "null");
    fflush(stdout);
    if (name) (*env)->ReleaseStringUTFChars(env, packageName, name);
}

JNIEXPORT void JNICALL Java_com_misarel_android_ApplicationHelper_onWakeUpNotify(JNIEnv *env, jclass clazz) {
    printf("cocos2dlua: onWakeUpNotify\n");
    fflush(stdout);
}
