/*
 * What the native stand-ins (game.c, vxlnative.c) share: each call builds one line, prints it
 * and hands it to standin.NativeCalls.add(String) when that class is there.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

typedef struct { char s[8192]; size_t n; } line_t;

static void put(line_t *l, const char *fmt, ...) {
    va_list ap;
    va_start(ap, fmt);
    if (l->n < sizeof(l->s)) {
        int w = vsnprintf(l->s + l->n, sizeof(l->s) - l->n, fmt, ap);
        if (w > 0) l->n += (size_t) w;
        if (l->n >= sizeof(l->s)) l->n = sizeof(l->s) - 1;
    }
    va_end(ap);
}

static void str(line_t *l, JNIEnv *env, jstring s) {
    if (s == NULL) { put(l, "null"); return; }
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    put(l, "\"%s\"", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

/* Prints the line and hands it to standin.NativeCalls.add(String) when that class is there. */
static void end(line_t *l, JNIEnv *env) {
    put(l, ")");
    printf("%s\n", l->s);
    fflush(stdout);
    jclass calls = (*env)->FindClass(env, "standin/NativeCalls");
    if (calls == NULL) { (*env)->ExceptionClear(env); return; }
    jmethodID add = (*env)->GetStaticMethodID(env, calls, "add", "(Ljava/lang/String;)V");
    if (add == NULL) { (*env)->ExceptionClear(env); return; }
    jstring js = (*env)->NewStringUTF(env, l->s);
    (*env)->CallStaticVoidMethod(env, calls, add, js);
    (*env)->DeleteLocalRef(env, js);
    (*env)->DeleteLocalRef(env, calls);
}
