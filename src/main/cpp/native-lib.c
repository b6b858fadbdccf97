#include <jni.h>

/* The base URL of the app's API server; the build sets API_URL. */
JNIEXPORT jstring JNICALL
Java_com_zenvatia_ramadanstatus_activity_MainActivity_stringFromJNI(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, API_URL);
}
