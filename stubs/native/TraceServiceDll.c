/*
 * Stand-in for the device's native trace service library (libTraceServiceDll), which
 * cip.logger.NativeTraceManager loads. On the device the library passes trace messages to the
 * trace service and syslog, and connects the debug shell over IPC. Here it keeps the settings it
 * is given and passes each trace message to syslog(3); the Java side (TraceHandler) also echoes
 * every message to standard error, and the debug shell reads the device console
 * (cip.stub.DeviceConsole), so there are no IPC connections to handle.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>
#include <syslog.h>

#define MAX_JNI_MODULES 64
#define MAX_MODULE_NAME 64

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int initialized = 0;
static int ipcMode = 0;         /* 0 SYNC, 1 ASYNC */
static int ipcLogging = 0;      /* setLoggingEnabled */
static int logProfile = 0;      /* setLogProfile */
static long registerCmdEvents = 0;
static int jniModuleCount = 0;
static char jniModules[MAX_JNI_MODULES][MAX_MODULE_NAME];

JNIEXPORT void JNICALL Java_cip_logger_NativeTraceManager_init(JNIEnv *env, jclass cls, jint mode)
{
    pthread_mutex_lock(&lock);
    ipcMode = mode;
    if (!initialized) {
        openlog("cip", LOG_PID, LOG_USER);
        initialized = 1;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_cip_logger_NativeTraceManager_handleIPCConnections(JNIEnv *env, jclass cls)
{
    /* No IPC peers here: the debug shell is the device console. */
}

JNIEXPORT jint JNICALL Java_cip_logger_NativeTraceManager_traceMessage(JNIEnv *env, jclass cls, jint level,
        jstring message, jboolean logToSyslog)
{
    const char *text;

    if (message == NULL) {
        return -1;
    }
    text = (*env)->GetStringUTFChars(env, message, NULL);
    if (text == NULL) {
        return -1;
    }
    if (logToSyslog) {
        syslog((level & LOG_PRIMASK), "%s", text);
    }
    (*env)->ReleaseStringUTFChars(env, message, text);
    return 0;
}

JNIEXPORT void JNICALL Java_cip_logger_NativeTraceManager_fireRegisterCmdEvent(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&lock);
    registerCmdEvents++;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_cip_logger_NativeTraceManager_setLoggingEnabled(JNIEnv *env, jclass cls,
        jboolean logIPCMessage)
{
    pthread_mutex_lock(&lock);
    ipcLogging = logIPCMessage ? 1 : 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_cip_logger_NativeTraceManager_setLoggingMode(JNIEnv *env, jclass cls, jint mode)
{
    pthread_mutex_lock(&lock);
    ipcMode = mode;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_cip_logger_NativeTraceManager_showLoggingMode(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&lock);
    fprintf(stderr, "IPC mode: %s, IPC message logging: %s, log profile: %d, command registrations: %ld\n",
            ipcMode == 1 ? "ASYNC" : "SYNC", ipcLogging ? "on" : "off", logProfile, registerCmdEvents);
    pthread_mutex_unlock(&lock);
    fflush(stderr);
}

JNIEXPORT jstring JNICALL Java_cip_logger_NativeTraceManager_showJNIDebug(JNIEnv *env, jclass cls)
{
    char buffer[MAX_JNI_MODULES * (MAX_MODULE_NAME + 1) + 1];
    int i;

    buffer[0] = '\0';
    pthread_mutex_lock(&lock);
    for (i = 0; i < jniModuleCount; i++) {
        strcat(buffer, jniModules[i]);
        strcat(buffer, "\n");
    }
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, buffer);
}

JNIEXPORT void JNICALL Java_cip_logger_NativeTraceManager_debugJNI(JNIEnv *env, jclass cls, jstring moduleName,
        jboolean mode)
{
    const char *name;
    int i;

    if (moduleName == NULL) {
        return;
    }
    name = (*env)->GetStringUTFChars(env, moduleName, NULL);
    if (name == NULL) {
        return;
    }
    pthread_mutex_lock(&lock);
    for (i = 0; i < jniModuleCount; i++) {
        if (strcmp(jniModules[i], name) == 0) {
            break;
        }
    }
    if (mode && i == jniModuleCount && jniModuleCount < MAX_JNI_MODULES) {
        strncpy(jniModules[jniModuleCount], name, MAX_MODULE_NAME - 1);
        jniModules[jniModuleCount][MAX_MODULE_NAME - 1] = '\0';
        jniModuleCount++;
    } else if (!mode && i < jniModuleCount) {
        jniModuleCount--;
        memmove(jniModules[i], jniModules[jniModuleCount], MAX_MODULE_NAME);
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, moduleName, name);
}

JNIEXPORT void JNICALL Java_cip_logger_NativeTraceManager_setLogProfile(JNIEnv *env, jclass cls,
        jint profileNumber)
{
    pthread_mutex_lock(&lock);
    logProfile = profileNumber;
    pthread_mutex_unlock(&lock);
}
