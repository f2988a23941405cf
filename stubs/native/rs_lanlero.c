/* Stand-in for the host app's native library rs_lanlero (a V8 runtime, not part of this project):
 * OnBarcodeScan prints the V8 handle and the bar code as one line through Java's System.out. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_rs_lanlero_RSLanleRoDriver_OnBarcodeScan(JNIEnv *env, jclass cls, jlong v8Object, jstring barcode)
{
    const char *text = (*env)->GetStringUTFChars(env, barcode, NULL);
    char line[1024];
    snprintf(line, sizeof line, "OnBarcodeScan v8Object=%lld barcode=%s", (long long) v8Object, text);
    (*env)->ReleaseStringUTFChars(env, barcode, text);

    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}
