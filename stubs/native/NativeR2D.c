/*
 * Stand-in for the device's native 2D window server library (libNativeR2D), which
 * cip.g3.r2d.NativeR2d loads. On the device the library owns the LCD: windows, surfaces, images,
 * fonts, the backlight and the LCD settings. The program here is the SL generation, whose screens
 * the Qt UI draws; of this library it uses the fonts (cip.g3.r2d.Skin makes its fonts when it
 * loads, and the SL code measures and breaks text with them, e.g. cip.toast.Toast.setContent)
 * and the display settings (brightness, contrast, LCD on/off). Those calls are served here:
 * a font is a fixed-width font (each character half as wide as the font is high, scaled by the
 * font's horizontal resolution), and the display settings are kept as given. Images loaded from
 * a file (a pushed wallpaper is checked that way) are known by the size their PNG header gives;
 * a file that is no PNG gets no handle. The window, surface, drawing and video calls of the older
 * R2d screens are not served.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_FONTS 256
#define MAX_RESOURCES 256
#define MAX_BATCHES 4

typedef struct {
    int used;
    int height;     /* pixels */
    int charWidth;  /* pixels, every character */
    int tabWidth;   /* pixels, 0: a tab is one character wide */
} Font;

typedef struct {
    int used;
    int width;
    int height;
    int flags;
} Image;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static Font fonts[MAX_FONTS];
static Image images[MAX_RESOURCES];
static int initialized = 0;
static int printFlag = 0;
static int debugLevel = 0;
static int colorKey = 0;
static int batchDepth[MAX_BATCHES];
static int brightness = 100;
static int maxBrightness = 100;
static int lcdValues[3] = {0, 1, 60};   /* contrast (VCOM), LCD on, refresh rate */

/* ------------------------------------------------------------------ helpers */

static Font *getFont(jint handle)
{
    if (handle < 1 || handle > MAX_FONTS || !fonts[handle - 1].used) {
        return NULL;
    }
    return &fonts[handle - 1];
}

static int charWidthOf(const Font *f, jchar c)
{
    if (c == '\t' && f->tabWidth > 0) {
        return f->tabWidth;
    }
    if (c == '\n' || c == '\r') {
        return 0;
    }
    return f->charWidth;
}

static jobject newSize(JNIEnv *env, jint width, jint height)
{
    jclass cls = (*env)->FindClass(env, "cip/g3/r2d/Size");
    jmethodID init;

    if (cls == NULL) {
        return NULL;
    }
    init = (*env)->GetMethodID(env, cls, "<init>", "(II)V");
    if (init == NULL) {
        return NULL;
    }
    return (*env)->NewObject(env, cls, init, width, height);
}

/* ------------------------------------------------------------------ platform */

JNIEXPORT void JNICALL Java_cip_g3_r2d_NativeR2d_init(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&lock);
    initialized = 1;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_cip_g3_r2d_NativeR2d_destroy(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&lock);
    initialized = 0;
    memset(batchDepth, 0, sizeof(batchDepth));
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_cip_g3_r2d_NativeR2d_synch(JNIEnv *env, jclass cls)
{
    /* Nothing is drawn, so nothing is pending. */
}

JNIEXPORT void JNICALL Java_cip_g3_r2d_NativeR2d_setColorKey(JNIEnv *env, jclass cls, jint key)
{
    colorKey = key;
}

JNIEXPORT void JNICALL Java_cip_g3_r2d_NativeR2d_setPrintFlag(JNIEnv *env, jclass cls, jint flag)
{
    printFlag = flag;
}

JNIEXPORT void JNICALL Java_cip_g3_r2d_NativeR2d_setDebug(JNIEnv *env, jclass cls, jint debug)
{
    debugLevel = debug;
}

JNIEXPORT void JNICALL Java_cip_g3_r2d_NativeR2d_updateScreen(JNIEnv *env, jclass cls)
{
    /* Nothing is drawn, so the screen is always up to date. */
}

/* batch ids sit in bits 29 and 30: 0x20000000, 0x40000000, 0x60000000 */
JNIEXPORT void JNICALL Java_cip_g3_r2d_NativeR2d_batchBegin(JNIEnv *env, jclass cls, jint batch)
{
    int id = ((unsigned int) batch >> 29) & 3;

    pthread_mutex_lock(&lock);
    batchDepth[id]++;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_cip_g3_r2d_NativeR2d_batchEnd(JNIEnv *env, jclass cls, jint batch)
{
    int id = ((unsigned int) batch >> 29) & 3;

    pthread_mutex_lock(&lock);
    if (batchDepth[id] > 0) {
        batchDepth[id]--;
    }
    pthread_mutex_unlock(&lock);
}

/* ------------------------------------------------------------------ display settings */

JNIEXPORT void JNICALL Java_cip_g3_r2d_NativeR2d_setBrightness(JNIEnv *env, jclass cls, jint percent)
{
    if (percent < 0) {
        percent = 0;
    }
    pthread_mutex_lock(&lock);
    brightness = percent > maxBrightness ? maxBrightness : percent;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_cip_g3_r2d_NativeR2d_getMaxBrightness(JNIEnv *env, jclass cls, jboolean save)
{
    /* No power saving here: the full brightness is always allowed. */
    return maxBrightness;
}

JNIEXPORT void JNICALL Java_cip_g3_r2d_NativeR2d_adjustLCD(JNIEnv *env, jclass cls, jint setting, jint value)
{
    if (setting < 0 || setting > 2) {
        return;
    }
    pthread_mutex_lock(&lock);
    lcdValues[setting] = value;
    pthread_mutex_unlock(&lock);
}

/* ------------------------------------------------------------------ fonts */

JNIEXPORT jint JNICALL Java_cip_g3_r2d_NativeR2d_fontVerify(JNIEnv *env, jclass cls, jstring name, jint attributes)
{
    /* Every font name is served by the fixed-width font: 0, no error. */
    return 0;
}

/*
 * The R2d facade passes the name, the height in pixels, the horizontal and vertical resolution
 * and the style flags.
 */
JNIEXPORT jint JNICALL Java_cip_g3_r2d_NativeR2d_fontCreate(JNIEnv *env, jclass cls, jstring name, jint height,
        jint hppi, jint vppi, jint flags)
{
    int i;
    int width;

    if (height <= 0) {
        return 0;
    }
    if (hppi <= 0 || vppi <= 0) {
        hppi = vppi = 1;
    }
    width = (height * hppi / vppi) / 2;
    if (width < 1) {
        width = 1;
    }
    pthread_mutex_lock(&lock);
    for (i = 0; i < MAX_FONTS; i++) {
        if (!fonts[i].used) {
            fonts[i].used = 1;
            fonts[i].height = height;
            fonts[i].charWidth = width;
            fonts[i].tabWidth = 0;
            pthread_mutex_unlock(&lock);
            return i + 1;
        }
    }
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT void JNICALL Java_cip_g3_r2d_NativeR2d_fontDestroy(JNIEnv *env, jclass cls, jint font)
{
    Font *f;

    pthread_mutex_lock(&lock);
    f = getFont(font);
    if (f != NULL) {
        f->used = 0;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_cip_g3_r2d_NativeR2d_fontSetTabDistance(JNIEnv *env, jclass cls, jint font,
        jint tabDistance, jint dpi)
{
    Font *f;

    pthread_mutex_lock(&lock);
    f = getFont(font);
    if (f != NULL && tabDistance >= 0) {
        f->tabWidth = tabDistance;
    }
    pthread_mutex_unlock(&lock);
}

/*
 * 0 ascender, 1 descender (negative), 2 line gap, in 16.16 fixed point; 3 the widest character
 * in pixels.
 */
JNIEXPORT jint JNICALL Java_cip_g3_r2d_NativeR2d_fontGetMetrics(JNIEnv *env, jclass cls, jint font, jint metric)
{
    Font *f;
    jint result = 0;
    int ascender;

    pthread_mutex_lock(&lock);
    f = getFont(font);
    if (f != NULL) {
        ascender = f->height * 4 / 5;
        switch (metric) {
        case 0:
            result = ascender << 16;
            break;
        case 1:
            result = -((f->height - ascender) << 16);
            break;
        case 2:
            result = 0;
            break;
        case 3:
            result = f->charWidth > f->tabWidth ? f->charWidth : f->tabWidth;
            break;
        default:
            break;
        }
    }
    pthread_mutex_unlock(&lock);
    return result;
}

/* The width and height of the text, of its first textLength characters when that is above 0. */
JNIEXPORT jobject JNICALL Java_cip_g3_r2d_NativeR2d_fontTextGetExtent(JNIEnv *env, jclass cls, jint font,
        jstring text, jint textLength, jint tabDistance)
{
    Font f;
    Font *pf;
    const jchar *chars;
    jsize length;
    jsize i;
    jint width = 0;

    pthread_mutex_lock(&lock);
    pf = getFont(font);
    if (pf != NULL) {
        f = *pf;
    }
    pthread_mutex_unlock(&lock);
    if (pf == NULL || text == NULL) {
        return NULL;
    }
    if (tabDistance > 0) {
        f.tabWidth = tabDistance;
    }
    length = (*env)->GetStringLength(env, text);
    if (textLength > 0 && textLength < length) {
        length = textLength;
    }
    chars = (*env)->GetStringChars(env, text, NULL);
    if (chars == NULL) {
        return NULL;
    }
    for (i = 0; i < length; i++) {
        width += charWidthOf(&f, chars[i]);
    }
    (*env)->ReleaseStringChars(env, text, chars);
    return newSize(env, width, f.height);
}

/* The width of each character of the text, one byte a character. */
JNIEXPORT jbyteArray JNICALL Java_cip_g3_r2d_NativeR2d_fontTextGetExtentEx(JNIEnv *env, jclass cls, jint font,
        jstring text, jint alignMode, jint bytesPerLine)
{
    Font f;
    Font *pf;
    const jchar *chars;
    jsize length;
    jsize i;
    jbyte *widths;
    jbyteArray result;

    pthread_mutex_lock(&lock);
    pf = getFont(font);
    if (pf != NULL) {
        f = *pf;
    }
    pthread_mutex_unlock(&lock);
    if (pf == NULL || text == NULL) {
        return NULL;
    }
    length = (*env)->GetStringLength(env, text);
    result = (*env)->NewByteArray(env, length);
    if (result == NULL || length == 0) {
        return result;
    }
    widths = (jbyte *) malloc(length);
    chars = (*env)->GetStringChars(env, text, NULL);
    if (widths == NULL || chars == NULL) {
        free(widths);
        return NULL;
    }
    for (i = 0; i < length; i++) {
        int w = charWidthOf(&f, chars[i]);
        widths[i] = (jbyte) (w > 127 ? 127 : w);
    }
    (*env)->ReleaseStringChars(env, text, chars);
    (*env)->SetByteArrayRegion(env, result, 0, length, widths);
    free(widths);
    return result;
}

JNIEXPORT jstring JNICALL Java_cip_g3_r2d_NativeR2d_getDisplayString(JNIEnv *env, jclass cls, jstring text)
{
    /* No right-to-left shaping here: the text is shown as it is stored. */
    return text;
}

/*
 * Breaks the text into lines no wider than maxWidth: at each newline, and otherwise after the
 * last space that fits (the space is dropped), or inside a word that is wider than a line.
 */
JNIEXPORT jobjectArray JNICALL Java_cip_g3_r2d_NativeR2d_fontStringLineFeedParse(JNIEnv *env, jclass cls,
        jint font, jstring source, jint maxWidth, jint type)
{
    Font f;
    Font *pf;
    const jchar *chars;
    jsize length;
    jsize start;
    jsize *lineStart;
    jsize *lineLength;
    jsize lines = 0;
    jsize i;
    jclass stringClass;
    jobjectArray result;

    pthread_mutex_lock(&lock);
    pf = getFont(font);
    if (pf != NULL) {
        f = *pf;
    }
    pthread_mutex_unlock(&lock);
    if (pf == NULL || source == NULL) {
        return NULL;
    }
    length = (*env)->GetStringLength(env, source);
    chars = (*env)->GetStringChars(env, source, NULL);
    if (chars == NULL) {
        return NULL;
    }
    /* at most one line a character, plus the last one */
    lineStart = (jsize *) malloc(sizeof(jsize) * (length + 1));
    lineLength = (jsize *) malloc(sizeof(jsize) * (length + 1));
    if (lineStart == NULL || lineLength == NULL) {
        free(lineStart);
        free(lineLength);
        (*env)->ReleaseStringChars(env, source, chars);
        return NULL;
    }
    start = 0;
    while (start <= length) {
        jsize end = start;
        jsize lastSpace = -1;
        int width = 0;

        while (end < length && chars[end] != '\n') {
            int w = charWidthOf(&f, chars[end]);
            if (width + w > maxWidth && end > start) {
                break;
            }
            if (chars[end] == ' ') {
                lastSpace = end;
            }
            width += w;
            end++;
        }
        if (end < length && chars[end] != '\n' && lastSpace > start) {
            /* the line is full: break after the last word that fits */
            lineStart[lines] = start;
            lineLength[lines++] = lastSpace - start;
            start = lastSpace + 1;
        } else if (end < length && chars[end] != '\n') {
            /* one word wider than the line: break inside it */
            lineStart[lines] = start;
            lineLength[lines++] = end - start;
            start = end;
        } else {
            lineStart[lines] = start;
            lineLength[lines++] = end - start;
            start = end + 1;
        }
    }
    stringClass = (*env)->FindClass(env, "java/lang/String");
    result = stringClass == NULL ? NULL : (*env)->NewObjectArray(env, lines, stringClass, NULL);
    for (i = 0; result != NULL && i < lines; i++) {
        jstring line = (*env)->NewString(env, chars + lineStart[i], lineLength[i]);
        if (line == NULL) {
            result = NULL;
            break;
        }
        (*env)->SetObjectArrayElement(env, result, i, line);
        (*env)->DeleteLocalRef(env, line);
    }
    (*env)->ReleaseStringChars(env, source, chars);
    free(lineStart);
    free(lineLength);
    return result;
}

/* ------------------------------------------------------------------ images */

JNIEXPORT jint JNICALL Java_cip_g3_r2d_NativeR2d_resourceCreateFromFile(JNIEnv *env, jclass cls, jstring path)
{
    static const unsigned char signature[8] = {0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
    unsigned char header[24];
    const char *name;
    FILE *file;
    size_t got = 0;
    int width, height, i, handle = 0;

    if (path == NULL || (name = (*env)->GetStringUTFChars(env, path, NULL)) == NULL) {
        return 0;
    }
    file = fopen(name, "rb");
    if (file != NULL) {
        got = fread(header, 1, sizeof(header), file);
        fclose(file);
    }
    (*env)->ReleaseStringUTFChars(env, path, name);
    if (got < sizeof(header) || memcmp(header, signature, 8) != 0 || memcmp(header + 12, "IHDR", 4) != 0) {
        return 0;
    }
    width = (header[16] << 24) | (header[17] << 16) | (header[18] << 8) | header[19];
    height = (header[20] << 24) | (header[21] << 16) | (header[22] << 8) | header[23];
    pthread_mutex_lock(&lock);
    for (i = 0; i < MAX_RESOURCES; i++) {
        if (!images[i].used) {
            images[i].used = 1;
            images[i].width = width;
            images[i].height = height;
            images[i].flags = 0;
            handle = i + 1;
            break;
        }
    }
    pthread_mutex_unlock(&lock);
    return handle;
}

JNIEXPORT jobject JNICALL Java_cip_g3_r2d_NativeR2d_resourceGetSize(JNIEnv *env, jclass cls, jint resource)
{
    int width = 0, height = 0;

    pthread_mutex_lock(&lock);
    if (resource >= 1 && resource <= MAX_RESOURCES && images[resource - 1].used) {
        width = images[resource - 1].width;
        height = images[resource - 1].height;
    }
    pthread_mutex_unlock(&lock);
    return newSize(env, width, height);
}

JNIEXPORT void JNICALL Java_cip_g3_r2d_NativeR2d_resourceSetFlags(JNIEnv *env, jclass cls, jint resource, jint flags)
{
    pthread_mutex_lock(&lock);
    if (resource >= 1 && resource <= MAX_RESOURCES && images[resource - 1].used) {
        images[resource - 1].flags = flags;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_cip_g3_r2d_NativeR2d_resourceDestroy(JNIEnv *env, jclass cls, jint resource)
{
    pthread_mutex_lock(&lock);
    if (resource >= 1 && resource <= MAX_RESOURCES) {
        images[resource - 1].used = 0;
    }
    pthread_mutex_unlock(&lock);
}
