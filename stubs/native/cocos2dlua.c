/*
 * Stand-in for the game's native library (the engine, its C++ and the game's scripts, not in this
 * repository). Each JNI function that the Java side calls only reports, through android.util.Log
 * under the tag "cocos2dlua", that it was called and with what.
 */
#include <jni.h>
#include <stdio.h>

#define TAG "cocos2dlua"

static void report(JNIEnv *env, const char *msg) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, TAG), (*env)->NewStringUTF(env, msg));
}

/* Copies s into buf, or "null" for a null string. */
static const char *text(JNIEnv *env, jstring s, char *buf, size_t size) {
    if (s == NULL) {
        return "null";
    }
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return buf;
}

JNIEXPORT void JNICALL
Java_org_cocos2dx_lua_upush_UPushHelper_nativeUPushRegisterSucc(JNIEnv *env, jclass cls, jstring token) {
    char buf[256], msg[300];
    snprintf(msg, sizeof msg, "nativeUPushRegisterSucc(%s)", text(env, token, buf, sizeof buf));
    report(env, msg);
}

JNIEXPORT void JNICALL
Java_org_cocos2dx_lua_upush_UPushHelper_nativeUPushRegisterFailure(JNIEnv *env, jclass cls, jstring code, jstring message) {
    char codeBuf[64], messageBuf[256], msg[360];
    snprintf(msg, sizeof msg, "nativeUPushRegisterFailure(%s, %s)",
             text(env, code, codeBuf, sizeof codeBuf), text(env, message, messageBuf, sizeof messageBuf));
    report(env, msg);
}

JNIEXPORT void JNICALL
Java_org_cocos2dx_lua_wxshare_WxShareX_nativeNotifyAppGameStart(JNIEnv *env, jclass cls, jint tableId) {
    char msg[64];
    snprintf(msg, sizeof msg, "nativeNotifyAppGameStart(%d)", (int) tableId);
    report(env, msg);
}
