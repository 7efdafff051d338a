/*
 * Stand-in for the absent native game library (libgame.so, the Cocos2d-x C++ side).
 * Each native method that Java calls prints one line with its name and arguments to stdout
 * and returns 0 where it returns a value, so a run shows what the game would have been told.
 * The same line also goes to standin.NativeCalls, where tests read it.
 */
#include "line.h"

static void arr(line_t *l, JNIEnv *env, jobjectArray a) {
    if (a == NULL) { put(l, "null"); return; }
    jsize n = (*env)->GetArrayLength(env, a);
    put(l, "[");
    for (jsize i = 0; i < n; i++) {
        if (i) put(l, ",");
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, a, i);
        str(l, env, s);
        (*env)->DeleteLocalRef(env, s);
    }
    put(l, "]");
}

#define FB(name) Java_my_com_daltetra_bingo_lib_FBJava2CppJni_##name
#define IAB(name) Java_my_com_daltetra_xgFramework_iab_Java2CppJni_##name
#define GCM(name) Java_my_com_daltetra_xgFramework_gcm_GCMJni_##name

JNIEXPORT void JNICALL FB(fbLoginCompleted)(JNIEnv *env, jclass c, jstring token) {
    line_t l = { .n = 0 };
    put(&l, "fbLoginCompleted("); str(&l, env, token); end(&l, env);
}
JNIEXPORT void JNICALL FB(fbLoginFailed)(JNIEnv *env, jclass c) {
    line_t l = { .n = 0 };
    put(&l, "fbLoginFailed("); end(&l, env);
}
JNIEXPORT void JNICALL FB(fbProfileCompleted)(JNIEnv *env, jclass c, jstring id, jstring name) {
    line_t l = { .n = 0 };
    put(&l, "fbProfileCompleted("); str(&l, env, id); put(&l, ","); str(&l, env, name); end(&l, env);
}
JNIEXPORT void JNICALL FB(fbFriendListCompleted)(JNIEnv *env, jclass c, jobjectArray ids, jobjectArray names) {
    line_t l = { .n = 0 };
    put(&l, "fbFriendListCompleted("); arr(&l, env, ids); put(&l, ","); arr(&l, env, names); end(&l, env);
}
JNIEXPORT void JNICALL FB(fbDidGetAppRequests)(JNIEnv *env, jclass c) {
    line_t l = { .n = 0 };
    put(&l, "fbDidGetAppRequests("); end(&l, env);
}
JNIEXPORT void JNICALL FB(fbGiftNotification)(JNIEnv *env, jclass c, jstring req, jint pid, jint iid,
        jint type, jstring fromId, jstring fromName) {
    line_t l = { .n = 0 };
    put(&l, "fbGiftNotification("); str(&l, env, req); put(&l, ",%d,%d,%d,", pid, iid, type);
    str(&l, env, fromId); put(&l, ","); str(&l, env, fromName); end(&l, env);
}
JNIEXPORT jint JNICALL FB(fbGiftNotificationForGetAppRequests)(JNIEnv *env, jclass c, jstring req, jint pid,
        jint iid, jint type, jstring fromId, jstring fromName, jstring toId) {
    line_t l = { .n = 0 };
    put(&l, "fbGiftNotificationForGetAppRequests("); str(&l, env, req); put(&l, ",%d,%d,%d,", pid, iid, type);
    str(&l, env, fromId); put(&l, ","); str(&l, env, fromName); put(&l, ","); str(&l, env, toId); end(&l, env);
    return 0;
}
JNIEXPORT void JNICALL FB(sendGiftCompleted)(JNIEnv *env, jclass c, jstring req) {
    line_t l = { .n = 0 };
    put(&l, "sendGiftCompleted("); str(&l, env, req); end(&l, env);
}
JNIEXPORT void JNICALL FB(sendGiftFailed)(JNIEnv *env, jclass c) {
    line_t l = { .n = 0 };
    put(&l, "sendGiftFailed("); end(&l, env);
}

JNIEXPORT jint JNICALL IAB(test)(JNIEnv *env, jclass c, jint i) {
    line_t l = { .n = 0 };
    put(&l, "test(%d", i); end(&l, env);
    return 0;
}
JNIEXPORT void JNICALL IAB(onAlertFinished)(JNIEnv *env, jclass c, jint code) {
    line_t l = { .n = 0 };
    put(&l, "onAlertFinished(%d", code); end(&l, env);
}
JNIEXPORT void JNICALL IAB(onPurchaseFinished)(JNIEnv *env, jclass c, jint code, jstring a, jstring b) {
    line_t l = { .n = 0 };
    put(&l, "onPurchaseFinished(%d,", code); str(&l, env, a); put(&l, ","); str(&l, env, b); end(&l, env);
}
JNIEXPORT void JNICALL IAB(onListProductFinished)(JNIEnv *env, jclass c, jint code, jobjectArray a, jobjectArray b) {
    line_t l = { .n = 0 };
    put(&l, "onListProductFinished(%d,", code); arr(&l, env, a); put(&l, ","); arr(&l, env, b); end(&l, env);
}
JNIEXPORT void JNICALL IAB(onListPurchasedFinished)(JNIEnv *env, jclass c, jint code, jobjectArray a, jobjectArray b) {
    line_t l = { .n = 0 };
    put(&l, "onListPurchasedFinished(%d,", code); arr(&l, env, a); put(&l, ","); arr(&l, env, b); end(&l, env);
}
JNIEXPORT void JNICALL IAB(onConsumeFinished)(JNIEnv *env, jclass c, jint code, jstring a) {
    line_t l = { .n = 0 };
    put(&l, "onConsumeFinished(%d,", code); str(&l, env, a); end(&l, env);
}

JNIEXPORT void JNICALL GCM(Register)(JNIEnv *env, jclass c, jstring id) {
    line_t l = { .n = 0 };
    put(&l, "Register("); str(&l, env, id); end(&l, env);
}
JNIEXPORT void JNICALL GCM(TrackLaunch)(JNIEnv *env, jclass c) {
    line_t l = { .n = 0 };
    put(&l, "TrackLaunch("); end(&l, env);
}
JNIEXPORT void JNICALL GCM(TrackNotification)(JNIEnv *env, jclass c, jint nid, jint mid, jint re) {
    line_t l = { .n = 0 };
    put(&l, "TrackNotification(%d,%d,%d", nid, mid, re); end(&l, env);
}
JNIEXPORT void JNICALL GCM(SetNotificationId)(JNIEnv *env, jclass c, jstring id) {
    line_t l = { .n = 0 };
    put(&l, "SetNotificationId("); str(&l, env, id); end(&l, env);
}

JNIEXPORT void JNICALL Java_org_quademex_xgdeviceutil_CXGDeviceUtilsJava2Cpp_OnAlertViewEvent(JNIEnv *env, jclass c,
        jint handler, jint type) {
    line_t l = { .n = 0 };
    put(&l, "OnAlertViewEvent(%d,%d", handler, type); end(&l, env);
}
