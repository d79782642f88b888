/*
 * Stand-in for the native part of net.brironix.app.comm.ani.Fireworks, a particle renderer that
 * is not rebuilt here. It keeps the state the Java calls ask about (size, particle number and
 * bounds from init, the initialized flag, the touch) and draws nothing: the pixels it hands out
 * are clear.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    jint width, height, particles;
    jint radiusMin, radiusMax, speedMin, speedMax;
    jboolean initialized, touching;
    jint touchX, touchY;
    jlong frames;
} Fireworks;

#define FIREWORKS(addr) ((Fireworks *) (intptr_t) (addr))

static jboolean inside(Fireworks *f, jint x, jint y) {
    return f != NULL && f->initialized && x >= 0 && y >= 0 && x < f->width && y < f->height;
}

static jboolean touch(Fireworks *f, jint x, jint y, jboolean touching) {
    if (!inside(f, x, y)) {
        return JNI_FALSE;
    }
    f->touchX = x;
    f->touchY = y;
    f->touching = touching;
    return JNI_TRUE;
}

static void clear(Fireworks *f, jint *pixels, jlong length) {
    jlong n = f != NULL && f->initialized ? (jlong) f->width * f->height : 0;
    memset(pixels, 0, sizeof(jint) * (size_t) (n < length ? n : length));
}

JNIEXPORT jlong JNICALL Java_net_brironix_app_comm_ani_Fireworks_newFireworks(JNIEnv *env, jobject self) {
    return (jlong) (intptr_t) calloc(1, sizeof(Fireworks));
}

JNIEXPORT void JNICALL Java_net_brironix_app_comm_ani_Fireworks_destroyFireworks(JNIEnv *env, jobject self,
        jlong addr) {
    free(FIREWORKS(addr));
}

JNIEXPORT jstring JNICALL Java_net_brironix_app_comm_ani_Fireworks_getTestMsg(JNIEnv *env, jobject self,
        jlong addr) {
    Fireworks *f = FIREWORKS(addr);
    char msg[128];
    if (f == NULL || !f->initialized) {
        snprintf(msg, sizeof msg, "fireworks not initialized");
    } else {
        snprintf(msg, sizeof msg, "fireworks %dx%d, %d particles, radius %d-%d, speed %d-%d, frame %lld",
                f->width, f->height, f->particles, f->radiusMin, f->radiusMax, f->speedMin, f->speedMax,
                (long long) f->frames);
    }
    return (*env)->NewStringUTF(env, msg);
}

JNIEXPORT void JNICALL Java_net_brironix_app_comm_ani_Fireworks_init(JNIEnv *env, jobject self, jlong addr,
        jint width, jint height, jint initNum, jint radiusMin, jint radiusMax, jint speedMin, jint speedMax) {
    Fireworks *f = FIREWORKS(addr);
    if (f == NULL) {
        return;
    }
    memset(f, 0, sizeof *f);
    f->width = width;
    f->height = height;
    f->particles = initNum;
    f->radiusMin = radiusMin;
    f->radiusMax = radiusMax;
    f->speedMin = speedMin;
    f->speedMax = speedMax;
    f->initialized = JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_net_brironix_app_comm_ani_Fireworks_isInitialized(JNIEnv *env, jobject self,
        jlong addr) {
    return FIREWORKS(addr) != NULL && FIREWORKS(addr)->initialized;
}

JNIEXPORT void JNICALL Java_net_brironix_app_comm_ani_Fireworks_update(JNIEnv *env, jobject self, jlong addr) {
    if (FIREWORKS(addr) != NULL && FIREWORKS(addr)->initialized) {
        FIREWORKS(addr)->frames++;
    }
}

JNIEXPORT jboolean JNICALL Java_net_brironix_app_comm_ani_Fireworks_mouseDown(JNIEnv *env, jobject self,
        jlong addr, jint x, jint y) {
    return touch(FIREWORKS(addr), x, y, JNI_TRUE);
}

JNIEXPORT jboolean JNICALL Java_net_brironix_app_comm_ani_Fireworks_mouseMove(JNIEnv *env, jobject self,
        jlong addr, jint x, jint y) {
    return FIREWORKS(addr) != NULL && FIREWORKS(addr)->touching && touch(FIREWORKS(addr), x, y, JNI_TRUE);
}

JNIEXPORT jboolean JNICALL Java_net_brironix_app_comm_ani_Fireworks_mouseExit(JNIEnv *env, jobject self,
        jlong addr, jint x, jint y) {
    return FIREWORKS(addr) != NULL && FIREWORKS(addr)->touching && touch(FIREWORKS(addr), x, y, JNI_FALSE);
}

JNIEXPORT void JNICALL Java_net_brironix_app_comm_ani_Fireworks_drawFireworks(JNIEnv *env, jobject self,
        jlong addr, jobject canvas) {
}

JNIEXPORT void JNICALL Java_net_brironix_app_comm_ani_Fireworks_getPixels(JNIEnv *env, jobject self, jlong addr,
        jintArray buffer, jint maxLen) {
    jint *pixels = (*env)->GetIntArrayElements(env, buffer, NULL);
    jsize length = (*env)->GetArrayLength(env, buffer);
    clear(FIREWORKS(addr), pixels, maxLen < length ? maxLen : length);
    (*env)->ReleaseIntArrayElements(env, buffer, pixels, 0);
}

JNIEXPORT void JNICALL Java_net_brironix_app_comm_ani_Fireworks_getPixels2(JNIEnv *env, jobject self, jlong addr,
        jobject buffer) {
    jint *pixels = (jint *) (*env)->GetDirectBufferAddress(env, buffer);
    if (pixels != NULL) {
        clear(FIREWORKS(addr), pixels, (*env)->GetDirectBufferCapacity(env, buffer));
    }
}
