/*
 * Stand-in for the device's native remote access library (libEdgeNative), which
 * cip.edge.NativeEdge loads. On the device the library talks to the Edge gateway and the Huron
 * service: it sets the service domain, signs in with a user name and password or an activation
 * code, keeps the credentials, and decodes QR codes from camera images. Here no gateway is
 * reached: the library keeps the service domain it was given, checks only what it is given, and "decodes" an image file by reading the text it holds (the
 * images of the camera stand-in carry the text of their QR code).
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>
#include <ctype.h>

#define MAX_TEXT 256

/* codes of the library, as cip.edge.HEdgeProvider names them */
#define EDGE_NO_ERROR 0
#define CE_ERROR_HTTP_401_ERROR 108
#define CE_ERROR_DNSSRV_ERROR 156
#define CE_ERROR_CFG_NO_V4_SVR 162
#define HURON_VALIDATION_ERROR 165

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char domain[MAX_TEXT] = "";

/* Copies the Java string into buf (cut to size); returns its length, -1 for null. */
static int getText(JNIEnv *env, jstring text, char *buf, size_t size)
{
    const char *chars;

    buf[0] = '\0';
    if (text == NULL) {
        return -1;
    }
    chars = (*env)->GetStringUTFChars(env, text, NULL);
    if (chars == NULL) {
        return -1;
    }
    strncpy(buf, chars, size - 1);
    buf[size - 1] = '\0';
    (*env)->ReleaseStringUTFChars(env, text, chars);
    return (int) strlen(buf);
}

JNIEXPORT jint JNICALL Java_cip_edge_NativeEdge_regInHuronMode(JNIEnv *env, jclass cls, jstring activationCode)
{
    char code[MAX_TEXT];

    if (getText(env, activationCode, code, sizeof(code)) <= 0) {
        return HURON_VALIDATION_ERROR;
    }
    return EDGE_NO_ERROR;
}

JNIEXPORT jint JNICALL Java_cip_edge_NativeEdge_regInCollabEdgeMode(JNIEnv *env, jclass cls, jstring domainName,
        jstring jid, jstring passwd)
{
    char newDomain[MAX_TEXT], newUser[MAX_TEXT], password[MAX_TEXT];

    if (getText(env, domainName, newDomain, sizeof(newDomain)) <= 0) {
        return CE_ERROR_DNSSRV_ERROR;
    }
    if (getText(env, jid, newUser, sizeof(newUser)) <= 0 || getText(env, passwd, password, sizeof(password)) <= 0) {
        return CE_ERROR_HTTP_401_ERROR;
    }
    pthread_mutex_lock(&lock);
    strcpy(domain, newDomain);
    pthread_mutex_unlock(&lock);
    return EDGE_NO_ERROR;
}

JNIEXPORT jint JNICALL Java_cip_edge_NativeEdge_regInSetDomain(JNIEnv *env, jclass cls, jstring domainName)
{
    char newDomain[MAX_TEXT];

    if (getText(env, domainName, newDomain, sizeof(newDomain)) <= 0) {
        return CE_ERROR_DNSSRV_ERROR;
    }
    pthread_mutex_lock(&lock);
    strcpy(domain, newDomain);
    pthread_mutex_unlock(&lock);
    return EDGE_NO_ERROR;
}

JNIEXPORT jint JNICALL Java_cip_edge_NativeEdge_regInEdgeMode(JNIEnv *env, jclass cls, jstring hedgeUsername,
        jstring hedgePassword)
{
    char newUser[MAX_TEXT], password[MAX_TEXT];
    jint result = EDGE_NO_ERROR;

    if (getText(env, hedgeUsername, newUser, sizeof(newUser)) <= 0
            || getText(env, hedgePassword, password, sizeof(password)) <= 0) {
        return CE_ERROR_HTTP_401_ERROR;
    }
    pthread_mutex_lock(&lock);
    if (domain[0] == '\0') {
        result = CE_ERROR_CFG_NO_V4_SVR; /* no service domain to reach the gateway by */
    }
    pthread_mutex_unlock(&lock);
    return result;
}

/* No configuration file is downloaded without a gateway: the name is empty. */
JNIEXPORT jstring JNICALL Java_cip_edge_NativeEdge_getEdgeConfigFile(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_cip_edge_NativeEdge_getDomain(JNIEnv *env, jclass cls)
{
    jstring result;

    pthread_mutex_lock(&lock);
    result = (*env)->NewStringUTF(env, domain);
    pthread_mutex_unlock(&lock);
    return result;
}

/* The credentials are kept by the Java side (the edge properties); there is nothing to store. */
JNIEXPORT jint JNICALL Java_cip_edge_NativeEdge_storeCredentials(JNIEnv *env, jclass cls)
{
    return EDGE_NO_ERROR;
}

JNIEXPORT jint JNICALL Java_cip_edge_NativeEdge_clearCredentials(JNIEnv *env, jclass cls)
{
    return EDGE_NO_ERROR;
}

/*
 * Returns the text the image file holds, without the white space around it, if its length is
 * between minLength and maxLength; null otherwise (no code found).
 */
JNIEXPORT jstring JNICALL Java_cip_edge_NativeEdge_readQRCodeFromImage(JNIEnv *env, jclass cls, jstring filepath,
        jint minLength, jint maxLength, jint tryHard)
{
    char path[1024], text[MAX_TEXT + 2];
    char *start, *end;
    size_t n;
    FILE *file;

    if (getText(env, filepath, path, sizeof(path)) <= 0) {
        return NULL;
    }
    file = fopen(path, "rb");
    if (file == NULL) {
        return NULL;
    }
    n = fread(text, 1, sizeof(text) - 1, file);
    fclose(file);
    text[n] = '\0';
    if (strlen(text) != n) {
        return NULL; /* not text */
    }
    start = text;
    while (*start != '\0' && isspace((unsigned char) *start)) {
        start++;
    }
    end = start + strlen(start);
    while (end > start && isspace((unsigned char) end[-1])) {
        end--;
    }
    *end = '\0';
    if ((jint) strlen(start) < minLength || (jint) strlen(start) > maxLength || n > MAX_TEXT) {
        return NULL;
    }
    return (*env)->NewStringUTF(env, start);
}

/* Leaves the service: the domain is forgotten. */
JNIEXPORT jint JNICALL Java_cip_edge_NativeEdge_resetServiceMode(JNIEnv *env, jclass cls, jint postChange)
{
    pthread_mutex_lock(&lock);
    domain[0] = '\0';
    pthread_mutex_unlock(&lock);
    return EDGE_NO_ERROR;
}
