/*
 * Stand-in for the app's native renderer ralnotra_lib, which can't be had here: it decodes the
 * base64url payload and returns it when it reads as a JSON object ("{...}"), else null. It does no
 * decryption, so the secrets and the data root are unused.
 */
#include <ctype.h>
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static int sextet(char c) {
    if (c >= 'A' && c <= 'Z') return c - 'A';
    if (c >= 'a' && c <= 'z') return c - 'a' + 26;
    if (c >= '0' && c <= '9') return c - '0' + 52;
    if (c == '-') return 62;
    if (c == '_') return 63;
    return -1;
}

static int json_object(const char *text, size_t len) {
    size_t start = 0;
    while (start < len && isspace((unsigned char) text[start])) start++;
    while (len > start && isspace((unsigned char) text[len - 1])) len--;
    return len - start >= 2 && text[start] == '{' && text[len - 1] == '}';
}

JNIEXPORT jstring JNICALL Java_com_ralnotra_app_PushNative_render(
        JNIEnv *env, jclass cls, jstring data_root, jstring secrets, jstring payload) {
    const char *in = (*env)->GetStringUTFChars(env, payload, NULL);
    size_t n = strlen(in), len = 0;
    char *out = malloc(n * 3 / 4 + 1);
    unsigned bits = 0;
    int count = 0, ok = 1;
    for (size_t i = 0; i < n && ok; i++) {
        int value = sextet(in[i]);
        ok = value >= 0;
        bits = (bits << 6) | (unsigned) (value & 63);
        count += 6;
        if (count >= 8) {
            count -= 8;
            out[len++] = (char) ((bits >> count) & 0xff);
        }
    }
    (*env)->ReleaseStringUTFChars(env, payload, in);
    jstring result = NULL;
    if (ok && json_object(out, len)) {
        jbyteArray bytes = (*env)->NewByteArray(env, (jsize) len);
        (*env)->SetByteArrayRegion(env, bytes, 0, (jsize) len, (const jbyte *) out);
        jclass string = (*env)->FindClass(env, "java/lang/String");
        jmethodID init = (*env)->GetMethodID(env, string, "<init>", "([BLjava/lang/String;)V");
        result = (*env)->NewObject(env, string, init, bytes, (*env)->NewStringUTF(env, "UTF-8"));
    }
    free(out);
    return result;
}
