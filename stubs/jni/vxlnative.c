/*
 * Stand-in for the absent Voxel streaming renderer (libvxlnative.so, the native side of
 * com.belriza.sdk.PlayerEngine and ConnectionMonitor). It plays the remote machine without any
 * network stream: connect reports a stream of the width/height found in the connection message
 * (none when the surface has no size yet) and then render-ready; disconnect of a connected player
 * reports disconnected; the latency test times a TCP connect to host:port and reports the
 * milliseconds (at least 1); a probe whose connect fails never answers. All callbacks run on the
 * calling thread. Every call prints one line, also handed to standin.NativeCalls where tests read it.
 */
#include "line.h"
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>
#include <netdb.h>
#include <sys/socket.h>

typedef struct { char *message; int connected; } player_t;

/* Calls a method of obj by name and signature; the arguments follow. */
static void call(JNIEnv *env, jobject obj, const char *name, const char *sig, ...) {
    jclass c = (*env)->GetObjectClass(env, obj);
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);
    (*env)->DeleteLocalRef(env, c);
    if (m == NULL) return;
    va_list ap;
    va_start(ap, sig);
    (*env)->CallVoidMethodV(env, obj, m, ap);
    va_end(ap);
}

static jobject get(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    jclass c = (*env)->GetObjectClass(env, obj);
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);
    (*env)->DeleteLocalRef(env, c);
    return (*env)->CallObjectMethod(env, obj, m);
}

#define GETTER(type, Name, Call) \
    static type Name(JNIEnv *env, jobject obj, const char *name, const char *sig) { \
        jclass c = (*env)->GetObjectClass(env, obj); \
        jmethodID m = (*env)->GetMethodID(env, c, name, sig); \
        (*env)->DeleteLocalRef(env, c); \
        return (*env)->Call(env, obj, m); \
    }
GETTER(jint, get_int, CallIntMethod)
GETTER(jfloat, get_float, CallFloatMethod)

static int json_int(const char *json, const char *key) {
    char pattern[32];
    snprintf(pattern, sizeof(pattern), "\"%s\":", key);
    const char *p = json == NULL ? NULL : strstr(json, pattern);
    return p == NULL ? 0 : atoi(p + strlen(pattern));
}

#define PE(name) Java_com_belriza_sdk_PlayerEngine_##name
#define CM(name) Java_com_belriza_sdk_ConnectionMonitor_##name

JNIEXPORT jlong JNICALL PE(native_1player_1init)(JNIEnv *env, jobject thiz, jstring tmpDir) {
    line_t l = { .n = 0 };
    put(&l, "native_player_init("); str(&l, env, tmpDir); end(&l, env);
    return (jlong) (intptr_t) calloc(1, sizeof(player_t));
}

JNIEXPORT void JNICALL PE(native_1player_1destroy)(JNIEnv *env, jobject thiz, jlong pointer) {
    player_t *p = (player_t *) (intptr_t) pointer;
    line_t l = { .n = 0 };
    put(&l, "native_player_destroy("); end(&l, env);
    free(p->message);
    free(p);
}

JNIEXPORT void JNICALL PE(native_1player_1set_1connection_1message)(JNIEnv *env, jobject thiz, jlong pointer, jstring json) {
    player_t *p = (player_t *) (intptr_t) pointer;
    line_t l = { .n = 0 };
    put(&l, "native_player_set_connection_message("); str(&l, env, json); end(&l, env);
    free(p->message);
    p->message = NULL;
    if (json != NULL) {
        const char *c = (*env)->GetStringUTFChars(env, json, NULL);
        p->message = strdup(c);
        (*env)->ReleaseStringUTFChars(env, json, c);
    }
}

JNIEXPORT void JNICALL PE(native_1player_1connect)(JNIEnv *env, jobject thiz, jlong pointer, jstring host, jint port, jstring token) {
    player_t *p = (player_t *) (intptr_t) pointer;
    line_t l = { .n = 0 };
    put(&l, "native_player_connect("); str(&l, env, host); put(&l, ",%d,", port); str(&l, env, token); end(&l, env);
    p->connected = 1;
    int width = json_int(p->message, "width"), height = json_int(p->message, "height");
    if (width <= 0 || height <= 0) return; /* nothing to stream into: no frame comes */
    char info[64];
    snprintf(info, sizeof(info), "{\"width\":%d,\"height\":%d}", width, height);
    jstring js = (*env)->NewStringUTF(env, info);
    call(env, thiz, "onStreamInfoReceived", "(Ljava/lang/String;)V", js);
    (*env)->DeleteLocalRef(env, js);
    if (!(*env)->ExceptionCheck(env)) call(env, thiz, "onRenderReady", "()V");
}

JNIEXPORT void JNICALL PE(native_1player_1disconnect)(JNIEnv *env, jobject thiz, jlong pointer) {
    player_t *p = (player_t *) (intptr_t) pointer;
    line_t l = { .n = 0 };
    put(&l, "native_player_disconnect("); end(&l, env);
    if (p->connected) {
        p->connected = 0;
        call(env, thiz, "onStreamDisconnected", "()V");
    }
}

JNIEXPORT void JNICALL PE(native_1send_1json)(JNIEnv *env, jobject thiz, jlong pointer, jstring json) {
    line_t l = { .n = 0 };
    put(&l, "native_send_json("); str(&l, env, json); end(&l, env);
}

/* One line per event: native_send_event(sequence,type,reliable,[touch index:type:x:y:pressure ...]) */
JNIEXPORT void JNICALL PE(native_1send_1event)(JNIEnv *env, jobject thiz, jlong pointer, jobject event, jboolean reliable) {
    line_t l = { .n = 0 };
    put(&l, "native_send_event(%d,%d,%s,[", get_int(env, event, "getSequence", "()I"),
        get_int(env, event, "getType", "()I"), reliable ? "true" : "false");
    jobject touchEvent = get(env, event, "getTouchEvent", "()Lcom/belriza/api/model/CVMTouchEvent;");
    jobject touches = touchEvent == NULL ? NULL : get(env, touchEvent, "getTouches", "()Ljava/util/List;");
    int n = touches == NULL ? 0 : get_int(env, touches, "size", "()I");
    for (int i = 0; i < n; i++) {
        jclass c = (*env)->GetObjectClass(env, touches);
        jobject t = (*env)->CallObjectMethod(env, touches, (*env)->GetMethodID(env, c, "get", "(I)Ljava/lang/Object;"), i);
        (*env)->DeleteLocalRef(env, c);
        put(&l, "%s%d:%d:%.3f:%.3f:%.2f", i ? " " : "", get_int(env, t, "getIndex", "()I"), get_int(env, t, "getType", "()I"),
            get_float(env, t, "getX", "()F"), get_float(env, t, "getY", "()F"), get_float(env, t, "getPressure", "()F"));
        (*env)->DeleteLocalRef(env, t);
    }
    put(&l, "]");
    end(&l, env);
}

JNIEXPORT void JNICALL PE(native_1gl_1resize)(JNIEnv *env, jobject thiz, jlong pointer, jint width, jint height, jint marginLeft, jint marginTop, jint rotation) {
    line_t l = { .n = 0 };
    put(&l, "native_gl_resize(%d,%d,%d,%d,%d", width, height, marginLeft, marginTop, rotation); end(&l, env);
}

JNIEXPORT void JNICALL PE(native_1gl_1render)(JNIEnv *env, jobject thiz, jlong pointer) {
    line_t l = { .n = 0 };
    put(&l, "native_gl_render("); end(&l, env);
}

/* Milliseconds of one TCP connect to host:port, rounded up so a success is never 0; 0 on failure. */
static int connect_ms(const char *host, int port) {
    char service[16];
    struct addrinfo hints = { .ai_socktype = SOCK_STREAM }, *res = NULL;
    snprintf(service, sizeof(service), "%d", port);
    if (host == NULL || getaddrinfo(host, service, &hints, &res) != 0) return 0;
    struct timespec t0, t1;
    clock_gettime(CLOCK_MONOTONIC, &t0);
    int s = socket(res->ai_family, res->ai_socktype, res->ai_protocol);
    int ok = s >= 0 && connect(s, res->ai_addr, res->ai_addrlen) == 0;
    clock_gettime(CLOCK_MONOTONIC, &t1);
    if (s >= 0) close(s);
    freeaddrinfo(res);
    if (!ok) return 0;
    long us = (t1.tv_sec - t0.tv_sec) * 1000000L + (t1.tv_nsec - t0.tv_nsec) / 1000;
    return (int) ((us + 999) / 1000 > 0 ? (us + 999) / 1000 : 1);
}

static int next_tester = 0;

JNIEXPORT jint JNICALL CM(native_1cm_1latency_1test)(JNIEnv *env, jobject thiz, jstring dc, jstring host, jint port) {
    line_t l = { .n = 0 };
    put(&l, "native_cm_latency_test("); str(&l, env, dc); put(&l, ","); str(&l, env, host); put(&l, ",%d", port); end(&l, env);
    const char *h = host == NULL ? NULL : (*env)->GetStringUTFChars(env, host, NULL);
    int ms = connect_ms(h, port);
    if (h != NULL) (*env)->ReleaseStringUTFChars(env, host, h);
    if (ms > 0) call(env, thiz, "onLatencyTestComplete", "(Ljava/lang/String;Ljava/lang/String;I)V", dc, host, (jint) ms);
    return ++next_tester;
}

JNIEXPORT void JNICALL CM(native_1cm_1latency_1destroy)(JNIEnv *env, jobject thiz, jint pointer) {
    line_t l = { .n = 0 };
    put(&l, "native_cm_latency_destroy(%d", pointer); end(&l, env);
}
