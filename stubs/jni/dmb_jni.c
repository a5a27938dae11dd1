/*
 * Stand-in for the phone's DMB tuner library (libdmb_jni) behind android.tdmb.TdmbPlayer. The
 * tuner is a device: this plays one over a small channel table of its own, and answers each
 * command through TdmbPlayer's static callbacks with the event codes of its handler. Scans,
 * recordings and file playback run on native threads; the other commands answer on the caller's
 * thread. Frames (captures, thumbnails, slide shows) are plain PPM images of the size asked, grey
 * at the contrast level; a recording is a file of 1 KB blocks written every 10 ms, and a file
 * plays by being read 1 KB every 10 ms.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

/* TdmbPlayer's event codes */
enum { INIT, EXIT, SCAN_DONE, SCAN_CANCEL, SCAN_PROGRESS, SELECTED = 6, PLAY, PAUSE, RESUME, STOP,
       CAPTURE, MOVE, RECORD_START, RECORD_STOP, RECORD_COMPLETE, LOCAL_PLAY_DONE, WEAK_FIELD,
       OUT_OF_WEAK_FIELD, VIDEO_SIZE, PLAY_PROGRESS, DLS, ANTENNA_NUM, VIDEO_STARTED, DISPLAY_VIDEO,
       RSSI, CHANNEL_INFO, CONTENTS_FILE, SLS, RADIO_STARTED, AUDIO_SESSION = 32, ERROR = 100 };
/* this tuner's error codes */
enum { ERR_NOT_READY = 1, ERR_BAD_ARGUMENT, ERR_BUSY };
/* channel types, in the order of the scan counts */
enum { VIDEO, AUDIO, DATA, VISUAL_RADIO };
enum { STOPPED, PLAYING, PAUSED };
enum { EARJACK, INTERNAL, EXTERNAL };

static const int band[] = { 175280, 177008, 181280, 183008, 205280, 207008 };   /* kHz */
/* signal level (dB) with the internal antenna; the earjack adds 10, an external antenna 20 */
static const int antenna_gain[] = { 10, 0, 20 };
#define WEAK_LEVEL 15

static const struct service {
    int id, freq, eid, sid, subch, type, level;
    const char *name, *ensemble;
} table[] = {
    { 3, 183008, 0x1001, 0x1101, 1, VIDEO, 40, "TV 1", "Ensemble 8B" },
    { 3, 183008, 0x1001, 0x1102, 2, AUDIO, 40, "Radio 1", "Ensemble 8B" },
    { 3, 183008, 0x1001, 0x1103, 3, DATA, 40, "Data 1", "Ensemble 8B" },
    { 4, 205280, 0x2001, 0x2101, 1, VIDEO, 25, "TV 2", "Ensemble 12A" },
    { 4, 205280, 0x2001, 0x2102, 2, VISUAL_RADIO, 25, "Visual Radio 2", "Ensemble 12A" },
    { 5, 207008, 0x3001, 0x3101, 1, AUDIO, 8, "Radio 3", "Ensemble 12B" },
};
#define SERVICES (sizeof table / sizeof table[0])

static JavaVM *vm;
static jclass player_class, state_exception;
static jfieldID native_context;
static jmethodID post_event, post_scan_info, post_channel_info, post_current_channel, post_rssi,
                 post_rx_power;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static jobject player;   /* the WeakReference of the player that owns the tuner */
static int serial;       /* its mNativeContext */

/* the tuner, cleared at each setup */
static struct {
    int app_type, powered, path, tuned, bars, weak, state, file, session;
    int contrast, volume, sharpness, surface, dls, sls, sls_width, sls_height;
    int scan[sizeof band / sizeof band[0]], scans, found, record_limit, window[5];
    const struct service *list[SERVICES], *current;
    FILE *record;
    char source[4096];   /* the selected file */
} t;

static struct worker { pthread_t thread; int live, busy, stop; } scanner, recorder, reader;

static void post(JNIEnv *env, int what, int arg1, int arg2, jobject obj)
{
    (*env)->CallStaticVoidMethod(env, player_class, post_event, player, what, arg1, arg2, obj);
}

static void error(JNIEnv *env, int code)
{
    post(env, ERROR, code, 0, NULL);
}

static jbyteArray bytes(JNIEnv *env, const void *data, int length)
{
    jbyteArray array = (*env)->NewByteArray(env, length);
    (*env)->SetByteArrayRegion(env, array, 0, length, data);
    return array;
}

/* Locks the tuner for a command of thiz; throws IllegalStateException if thiz does not own it. */
static int enter(JNIEnv *env, jobject thiz)
{
    pthread_mutex_lock(&lock);
    if (player && (*env)->GetIntField(env, thiz, native_context) == serial)
        return 1;
    (*env)->ThrowNew(env, state_exception, "DMB player is not set up");
    return 0;
}

static void leave(void)
{
    pthread_mutex_unlock(&lock);
}

/* Stops a worker and waits for it, letting it take the lock to answer. */
static void finish(struct worker *w)
{
    if (!w->live)
        return;
    w->stop = 1;
    pthread_mutex_unlock(&lock);
    pthread_join(w->thread, NULL);
    pthread_mutex_lock(&lock);
    w->live = 0;
}

static void start(struct worker *w, void *(*run)(void *))
{
    finish(w);
    w->stop = 0;
    w->live = w->busy = 1;
    pthread_create(&w->thread, NULL, run, NULL);
}

static JNIEnv *attach(void)
{
    JNIEnv *env;
    (*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
    pthread_mutex_lock(&lock);
    return env;
}

static void detach(struct worker *w)
{
    w->busy = 0;
    pthread_mutex_unlock(&lock);
    (*vm)->DetachCurrentThread(vm);
}

/* A worker's step: waits 10 ms with the tuner unlocked; false once the worker is to stop. */
static int tick(struct worker *w)
{
    pthread_mutex_unlock(&lock);
    usleep(10000);
    pthread_mutex_lock(&lock);
    return !w->stop;
}

static int millis(void)
{
    struct timespec now;
    clock_gettime(CLOCK_MONOTONIC, &now);
    return (int) (now.tv_sec * 1000 + now.tv_nsec / 1000000);
}

/* A PPM frame of width x height, grey at the contrast level; 0 for a size that is no size. */
static size_t frame(unsigned char **out, int width, int height)
{
    char head[32];
    size_t length, n = snprintf(head, sizeof head, "P6\n%d %d\n255\n", width, height);
    if (width <= 0 || height <= 0)
        return 0;
    length = n + (size_t) width * height * 3;
    *out = malloc(length);
    memcpy(*out, head, n);
    memset(*out + n, t.contrast, length - n);
    return length;
}

static int write_frame(JNIEnv *env, jstring path, int width, int height)
{
    unsigned char *data;
    size_t length = path ? frame(&data, width, height) : 0;
    const char *name;
    FILE *file;
    if (!length)
        return 0;
    name = (*env)->GetStringUTFChars(env, path, NULL);
    file = fopen(name, "wb");
    (*env)->ReleaseStringUTFChars(env, path, name);
    if (file) {
        fwrite(data, 1, length, file);
        fclose(file);
    }
    free(data);
    return file != NULL;
}

/* Signal where the tuner listens: {SNR, PCBER, RSBER, antenna bars, RSSI}. */
static void signal_of(int v[5])
{
    int level = 0;
    for (size_t i = 0; i < SERVICES; i++)
        if (table[i].freq == t.tuned)
            level = table[i].level + antenna_gain[t.path];
    v[0] = level;
    v[1] = 10000 / (level + 1);
    v[2] = v[1] / 10;
    v[3] = level / 10 > 4 ? 4 : level / 10;
    v[4] = level - 100;
}

/* Reports a change of antenna bars or of the weak field after a tune or an antenna switch. */
static void update_signal(JNIEnv *env)
{
    int v[5];
    if (!t.tuned)
        return;
    signal_of(v);
    if (v[3] != t.bars)
        post(env, ANTENNA_NUM, t.bars = v[3], 0, NULL);
    if ((v[0] < WEAK_LEVEL) != t.weak)
        post(env, (t.weak = v[0] < WEAK_LEVEL) ? WEAK_FIELD : OUT_OF_WEAK_FIELD, 0, 0, NULL);
}

/* Scan counts, then each channel into its slot; the last slot posts what when last is set. */
static void report(JNIEnv *env, int what, int last)
{
    int count[4] = { 0 };
    for (int i = 0; i < t.found; i++)
        count[t.list[i]->type]++;
    (*env)->CallStaticVoidMethod(env, player_class, post_scan_info, player, what, count[VIDEO],
                                 count[AUDIO], count[DATA], count[VISUAL_RADIO], t.found);
    for (int i = 0; i < t.found; i++) {
        const struct service *s = t.list[i];
        jstring name = (*env)->NewStringUTF(env, s->name);
        jstring ensemble = (*env)->NewStringUTF(env, s->ensemble);
        (*env)->CallStaticVoidMethod(env, player_class, post_channel_info, player, what, i, s->id,
                                     s->sid, (jshort) s->type, name, ensemble, s->freq, s->subch,
                                     (jshort) s->eid, (jboolean) (last && i == t.found - 1));
        (*env)->DeleteLocalRef(env, name);
        (*env)->DeleteLocalRef(env, ensemble);
    }
}

static void *scan_run(void *unused)
{
    JNIEnv *env = attach();
    t.found = 0;
    for (int i = 0; i < t.scans; i++) {
        if (!tick(&scanner))
            break;
        t.tuned = t.scan[i];
        for (size_t s = 0; s < SERVICES; s++)
            if (table[s].freq == t.tuned)
                t.list[t.found++] = &table[s];
        post(env, SCAN_PROGRESS, (i + 1) * 100 / t.scans, 0, NULL);
    }
    report(env, SCAN_DONE, 0);
    post(env, scanner.stop ? SCAN_CANCEL : SCAN_DONE, 0, 0, NULL);
    detach(&scanner);
    return NULL;
}

/* Scans the band, or only freq (kHz) when it is not 0. */
static void scan(JNIEnv *env, jobject thiz, int freq)
{
    if (enter(env, thiz)) {
        if (!t.powered || scanner.busy) {
            error(env, t.powered ? ERR_BUSY : ERR_NOT_READY);
        } else {
            t.scans = 0;
            for (size_t i = 0; i < sizeof band / sizeof band[0] && !freq; i++)
                t.scan[t.scans++] = band[i];
            if (freq)
                t.scan[t.scans++] = freq;
            start(&scanner, scan_run);
        }
    }
    leave();
}

static void *record_run(void *unused)
{
    JNIEnv *env = attach();
    char block[1024];
    int began = millis(), size = 0, what = RECORD_STOP;
    jint result[2];
    jintArray array;
    memset(block, 0x47, sizeof block);   /* the transport stream's sync byte */
    while (tick(&recorder)) {
        fwrite(block, 1, sizeof block, t.record);
        if (++size == t.record_limit) {
            what = RECORD_COMPLETE;
            break;
        }
    }
    fclose(t.record);
    result[0] = size;
    result[1] = millis() - began;
    array = (*env)->NewIntArray(env, 2);
    (*env)->SetIntArrayRegion(env, array, 0, 2, result);
    post(env, what, 0, 0, array);
    detach(&recorder);
    return NULL;
}

/* Reads the selected file 1 KB every 10 ms while it plays, holding while it is paused, and
 * reports the percentage read as it grows, then the end of the file. */
static void *file_run(void *unused)
{
    JNIEnv *env = attach();
    char block[1024];
    FILE *file = fopen(t.source, "rb");
    long size = 0, done = 0;
    int percent, shown = -1;
    if (!file) {
        error(env, ERR_BAD_ARGUMENT);
    } else {
        fseek(file, 0, SEEK_END);
        size = ftell(file);
        rewind(file);
    }
    while (file && tick(&reader)) {
        size_t n;
        if (t.state != PLAYING)
            continue;
        done += n = fread(block, 1, sizeof block, file);
        percent = size ? (int) (done * 100 / size) : 100;
        if (percent != shown)
            post(env, PLAY_PROGRESS, shown = percent, 0, NULL);
        if (n < sizeof block || done >= size) {
            t.state = STOPPED;
            post(env, LOCAL_PLAY_DONE, 0, 0, NULL);
            break;
        }
    }
    if (file)
        fclose(file);
    detach(&reader);
    return NULL;
}

static int radio_on(void)
{
    return t.state != STOPPED && t.current
           && (t.current->type == AUDIO || t.current->type == VISUAL_RADIO);
}

static void send_dls(JNIEnv *env)
{
    char label[80];
    if (!t.dls || !radio_on())
        return;
    snprintf(label, sizeof label, "%s - %s", t.current->name, t.current->ensemble);
    post(env, DLS, 0, 0, bytes(env, label, strlen(label)));
}

static void send_sls(JNIEnv *env)
{
    unsigned char *data;
    size_t length;
    if (!t.sls || !radio_on())
        return;
    length = frame(&data, t.sls_width, t.sls_height);
    if (!length) {
        post(env, SLS, ERR_BAD_ARGUMENT, 0, NULL);
        return;
    }
    post(env, SLS, 0, 0, bytes(env, data, length));
    free(data);
}

/* ---- natives ---- */

static jint setup(JNIEnv *env, jobject thiz, jobject weak, jint app_type)
{
    if (app_type < 0 || app_type > 4)   /* ALMERO_DMB .. SMT_DMB_HYBRID */
        return 1;                        /* NATIVE_SETUP_FAIL */
    pthread_mutex_lock(&lock);
    finish(&scanner);
    finish(&recorder);
    finish(&reader);
    if (player)
        (*env)->DeleteGlobalRef(env, player);
    player = (*env)->NewGlobalRef(env, weak);
    memset(&t, 0, sizeof t);
    t.app_type = app_type;
    t.path = INTERNAL;
    t.contrast = 128;
    (*env)->SetIntField(env, thiz, native_context, ++serial);
    pthread_mutex_unlock(&lock);
    return 0;
}

static void native_setup(JNIEnv *env, jobject thiz, jobject weak)
{
    setup(env, thiz, weak, 3);   /* DEFAULT_DMB */
}

static void native_setup_type(JNIEnv *env, jobject thiz, jobject weak, jint mode)
{
    setup(env, thiz, weak, 3);
}

static void native_finalize(JNIEnv *env, jobject thiz)
{
    pthread_mutex_lock(&lock);
    if (player && (*env)->GetIntField(env, thiz, native_context) == serial) {
        finish(&scanner);
        finish(&recorder);
        finish(&reader);
        (*env)->DeleteGlobalRef(env, player);
        player = NULL;
    }
    (*env)->SetIntField(env, thiz, native_context, 0);
    pthread_mutex_unlock(&lock);
}

static void init(JNIEnv *env, jobject thiz)
{
    if (enter(env, thiz)) {
        t.powered = 1;
        post(env, INIT, 0, 0, NULL);
    }
    leave();
}

static void init_type(JNIEnv *env, jobject thiz, jint source)
{
    init(env, thiz);
}

static void exit_tuner(JNIEnv *env, jobject thiz)
{
    if (enter(env, thiz)) {
        finish(&scanner);
        finish(&recorder);
        finish(&reader);
        t.powered = t.file = 0;
        t.state = STOPPED;
        t.current = NULL;
        post(env, EXIT, 0, 0, NULL);
    }
    leave();
}

static void channel_scan(JNIEnv *env, jobject thiz)
{
    scan(env, thiz, 0);
}

static void channel_scan_type(JNIEnv *env, jobject thiz, jfloat mhz)
{
    scan(env, thiz, (int) (mhz * 1000 + 0.5f));
}

static void channel_scan_freq(JNIEnv *env, jobject thiz, jint khz)
{
    scan(env, thiz, khz);
}

static void channel_scan_cancel(JNIEnv *env, jobject thiz)
{
    if (enter(env, thiz)) {
        if (scanner.busy)
            finish(&scanner);
        else
            post(env, SCAN_CANCEL, ERR_NOT_READY, 0, NULL);
    }
    leave();
}

static void channel_info(JNIEnv *env, jobject thiz)
{
    if (enter(env, thiz)) {
        report(env, CHANNEL_INFO, 1);
        if (!t.found)
            post(env, CHANNEL_INFO, 0, 0, NULL);
    }
    leave();
}

/* An air source selects slot index of the last scan; a file source selects the file. */
static void channel_select(JNIEnv *env, jobject thiz, jint source, jint index, jstring file)
{
    if (enter(env, thiz)) {
        int ok;
        if (source == 0) {
            ok = t.powered && index >= 0 && index < t.found;
        } else {
            const char *name = file ? (*env)->GetStringUTFChars(env, file, NULL) : NULL;
            ok = name && access(name, R_OK) == 0;
            if (ok)
                snprintf(t.source, sizeof t.source, "%s", name);
            if (name)
                (*env)->ReleaseStringUTFChars(env, file, name);
        }
        if (!ok) {
            error(env, source == 0 && !t.powered ? ERR_NOT_READY : ERR_BAD_ARGUMENT);
        } else {
            finish(&recorder);
            finish(&reader);
            t.state = STOPPED;
            t.file = source != 0;
            t.current = t.file ? NULL : t.list[index];
            post(env, SELECTED, source, index, NULL);
            if (!t.file) {
                const struct service *s = t.current;
                t.tuned = s->freq;
                if (t.app_type == 4)   /* SMT_DMB_HYBRID keeps the current channel */
                    (*env)->CallStaticVoidMethod(env, player_class, post_current_channel, player,
                                                 index, s->eid, s->sid, s->subch, 0);
                update_signal(env);
            }
        }
    }
    leave();
}

static void channel_select_at(JNIEnv *env, jobject thiz, jint source, jint index, jstring file,
                              jint start_time)
{
    channel_select(env, thiz, source, index, file);
}

static void play_mode(JNIEnv *env, jobject thiz, jint paused)
{
    if (enter(env, thiz)) {
        if (!t.current && !t.file) {
            post(env, PLAY, ERR_NOT_READY, 0, NULL);
        } else {
            t.state = paused ? PAUSED : PLAYING;
            post(env, PLAY, 0, 0, NULL);
            if (paused)
                post(env, PAUSE, 0, 0, NULL);
            if (t.file || t.current->type == VIDEO)
                post(env, VIDEO_STARTED, 0, 0, NULL);
            else if (radio_on())
                post(env, RADIO_STARTED, 0, 0, NULL);
            post(env, AUDIO_SESSION, ++t.session, 0, NULL);
            send_dls(env);
            send_sls(env);
            if (t.file)
                start(&reader, file_run);
        }
    }
    leave();
}

static void play(JNIEnv *env, jobject thiz)
{
    play_mode(env, thiz, 0);
}

/* Moves from state from to state to, answering what with 0, or with an error when not in from. */
static void change(JNIEnv *env, jobject thiz, int what, int from, int to)
{
    if (enter(env, thiz)) {
        int ok = t.state == from;
        if (ok)
            t.state = to;
        post(env, what, ok ? 0 : ERR_NOT_READY, 0, NULL);
    }
    leave();
}

static void pause_play(JNIEnv *env, jobject thiz)
{
    change(env, thiz, PAUSE, PLAYING, PAUSED);
}

static void resume(JNIEnv *env, jobject thiz)
{
    change(env, thiz, RESUME, PAUSED, PLAYING);
}

static void stop(JNIEnv *env, jobject thiz, jint screen)
{
    if (enter(env, thiz)) {
        finish(&recorder);
        finish(&reader);
        t.state = STOPPED;
        post(env, STOP, 0, 0, NULL);
    }
    leave();
}

static void move(JNIEnv *env, jobject thiz, jint position)
{
    if (enter(env, thiz)) {
        int ok = t.state != STOPPED;
        if (ok)
            t.state = PLAYING;
        post(env, MOVE, ok ? 0 : ERR_NOT_READY, position, NULL);
    }
    leave();
}

/* Records to path, up to limit KB (none when 0), after a thumbnail of the current frame. */
static void record(JNIEnv *env, jobject thiz, jstring path, jstring thumb, jint width,
                   jint height, jint limit)
{
    if (enter(env, thiz)) {
        if (t.state == STOPPED || recorder.busy) {
            post(env, RECORD_START, ERR_NOT_READY, 0, NULL);
        } else {
            const char *name = (*env)->GetStringUTFChars(env, path, NULL);
            t.record = fopen(name, "wb");
            (*env)->ReleaseStringUTFChars(env, path, name);
            if (t.record && thumb)
                write_frame(env, thumb, width, height);
            post(env, RECORD_START, t.record ? 0 : ERR_BAD_ARGUMENT, 0, NULL);
            t.record_limit = limit;
            if (t.record)
                start(&recorder, record_run);
        }
    }
    leave();
}

static void stop_record(JNIEnv *env, jobject thiz, jint size)
{
    if (enter(env, thiz)) {
        if (recorder.busy) {
            finish(&recorder);
        } else {
            jintArray none = (*env)->NewIntArray(env, 2);
            post(env, RECORD_STOP, ERR_NOT_READY, 0, none);
        }
    }
    leave();
}

static void capture(JNIEnv *env, jobject thiz, jstring path, jboolean zoom, jint width,
                    jint height)
{
    if (enter(env, thiz)) {
        int err = t.state == STOPPED || (t.current && t.current->type != VIDEO) ? ERR_NOT_READY
                  : write_frame(env, path, width, height) ? 0 : ERR_BAD_ARGUMENT;
        post(env, CAPTURE, err, zoom, NULL);
    }
    leave();
}

static void contrast(JNIEnv *env, jobject thiz, jint level)
{
    if (enter(env, thiz))
        t.contrast = level < 0 ? 0 : level > 255 ? 255 : level;
    leave();
}

/* The volume runs from 0 to 15, as the phone's media volume. */
static void volume(JNIEnv *env, jobject thiz, jint level)
{
    if (enter(env, thiz)) {
        if (level < 0 || level > 15)
            error(env, ERR_BAD_ARGUMENT);
        else
            t.volume = level;
    }
    leave();
}

static void set_sharpness(JNIEnv *env, jobject thiz, jint level)
{
    if (enter(env, thiz))
        t.sharpness = level;
    leave();
}

static jint get_sharpness(JNIEnv *env, jobject thiz)
{
    jint level = enter(env, thiz) ? t.sharpness : 0;
    leave();
    return level;
}

static void set_video_surface(JNIEnv *env, jobject thiz, jobject surface)
{
    if (enter(env, thiz))
        t.surface = surface != NULL;
    leave();
}

/* Keeps the video window; a size of 0 or less or a rotation outside 0..3 is refused. */
static void set_video_window(JNIEnv *env, jobject thiz, jint x, jint y, jint width, jint height,
                             jint rotation)
{
    if (enter(env, thiz)) {
        if (width <= 0 || height <= 0 || rotation < 0 || rotation > 3) {
            error(env, ERR_BAD_ARGUMENT);
        } else {
            int window[5] = { x, y, width, height, rotation };
            memcpy(t.window, window, sizeof window);
            post(env, VIDEO_SIZE, 0, 0, NULL);
        }
    }
    leave();
}

/* TDMB_VIDEO_ON and _REFRESH need a surface; TDMB_VIDEO_OFF always succeeds. */
static void display_video(JNIEnv *env, jobject thiz, jint flag)
{
    if (enter(env, thiz))
        post(env, DISPLAY_VIDEO, flag != 1 && !t.surface ? ERR_NOT_READY : 0, 0, NULL);
    leave();
}

static void display_rssi(JNIEnv *env, jobject thiz, jint mode)
{
    if (enter(env, thiz)) {
        int v[5];
        signal_of(v);
        (*env)->CallStaticVoidMethod(env, player_class, post_rx_power, player, RSSI, v[0], v[1],
                                     v[2], v[4], v[3]);
    }
    leave();
}

/* mode is one of TDMB_RSSI_TYPE_SNR, _PCBER, _RSBER, _ANTENNA */
static jint current_rssi(JNIEnv *env, jobject thiz, jint mode)
{
    int v[5] = { 0 };
    if (enter(env, thiz))
        signal_of(v);
    leave();
    return mode >= 0 && mode < 4 ? v[mode] : 0;
}

static void set_sls(JNIEnv *env, jobject thiz, jboolean enable, jint x, jint y, jint width,
                    jint height)
{
    if (enter(env, thiz)) {
        t.sls = enable;
        t.sls_width = width;
        t.sls_height = height;
        send_sls(env);
    }
    leave();
}

static void set_dls(JNIEnv *env, jobject thiz, jboolean enable)
{
    if (enter(env, thiz)) {
        t.dls = enable;
        send_dls(env);
    }
    leave();
}

static void set_antenna_path(JNIEnv *env, jobject thiz, jint path)
{
    if (enter(env, thiz) && path >= EARJACK && path <= EXTERNAL) {
        t.path = path;
        update_signal(env);
    }
    leave();
}

/* Tunes to freq (kHz) and reports its error rates until the test stops. */
static void start_ber_test(JNIEnv *env, jobject thiz, jint freq)
{
    if (enter(env, thiz)) {
        int v[5];
        t.tuned = freq;
        signal_of(v);
        (*env)->CallStaticVoidMethod(env, player_class, post_rssi, player, RSSI, v[0], v[1], v[2],
                                     v[4]);
    }
    leave();
}

static void stop_ber_test(JNIEnv *env, jobject thiz)
{
    if (enter(env, thiz))
        t.tuned = t.current ? t.current->freq : 0;
    leave();
}

/* TDMB_CONTENTS_CREATE and _DELETE answer 0 or -1, _ISEXIST 1 or 0, _GETBUF and _GETINFO the
 * file's size or -1. */
static void operate_contents_file(JNIEnv *env, jobject thiz, jint operation, jstring path)
{
    if (enter(env, thiz)) {
        const char *name = (*env)->GetStringUTFChars(env, path, NULL);
        struct stat st;
        FILE *file;
        int result;
        switch (operation) {
        case 0:
            result = (file = fopen(name, "wb")) ? fclose(file) : -1;
            break;
        case 1:
            result = unlink(name);
            break;
        case 2:
            result = access(name, F_OK) == 0;
            break;
        default:
            result = stat(name, &st) == 0 ? (int) st.st_size : -1;
        }
        (*env)->ReleaseStringUTFChars(env, path, name);
        post(env, CONTENTS_FILE, result, 0, NULL);
    }
    leave();
}

static const JNINativeMethod methods[] = {
    { "_NativeSetup", "(Ljava/lang/Object;)V", native_setup },
    { "_NativeSetupType", "(Ljava/lang/Object;I)V", native_setup_type },
    { "_NativeSetupAppType", "(Ljava/lang/Object;I)I", setup },
    { "_NativeFinalize", "()V", native_finalize },
    { "_Init", "()V", init },
    { "_InitType", "(I)V", init_type },
    { "_Exit", "()V", exit_tuner },
    { "_ChannelScan", "()V", channel_scan },
    { "_ChannelScanType", "(F)V", channel_scan_type },
    { "_ChannelScanFreq", "(I)V", channel_scan_freq },
    { "_ChannelScanCancel", "()V", channel_scan_cancel },
    { "_ChannelInfo", "()V", channel_info },
    { "_ChannelSelect", "(IILjava/lang/String;)V", channel_select },
    { "_ChannelSelect", "(IILjava/lang/String;I)V", channel_select_at },
    { "_Play", "()V", play },
    { "_PlayPause", "(I)V", play_mode },
    { "_Stop", "(I)V", stop },
    { "_Pause", "()V", pause_play },
    { "_Resume", "()V", resume },
    { "_AirPause", "()V", pause_play },
    { "_AirResume", "()V", resume },
    { "_Record", "(Ljava/lang/String;Ljava/lang/String;III)V", record },
    { "_StopRecord", "(I)V", stop_record },
    { "_Capture", "(Ljava/lang/String;ZII)V", capture },
    { "_Move", "(I)V", move },
    { "_Contrast", "(I)V", contrast },
    { "_Volume", "(I)V", volume },
    { "_SetSharpness", "(I)V", set_sharpness },
    { "_GetSharpness", "()I", get_sharpness },
    { "_SetVideoSurface", "(Landroid/view/Surface;)V", set_video_surface },
    { "_SetVideoWindow", "(IIIII)V", set_video_window },
    { "_DisplayVideo", "(I)V", display_video },
    { "_DisplayRSSIValue", "(I)V", display_rssi },
    { "_GetCurrentRSSIValue", "(I)I", current_rssi },
    { "_SetSLS", "(ZIIII)V", set_sls },
    { "_SetDLS", "(Z)V", set_dls },
    { "_SetAntennaPath", "(I)V", set_antenna_path },
    { "_StartNetBERTest", "(I)V", start_ber_test },
    { "_StopNetBERTest", "()V", stop_ber_test },
    { "_OperateContentsFile", "(ILjava/lang/String;)V", operate_contents_file },
};

/* Method ids and classes are looked up here, once: the worker threads look nothing up. */
JNIEXPORT jint JNI_OnLoad(JavaVM *jvm, void *reserved)
{
    JNIEnv *env;
    jclass c;
    vm = jvm;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK)
        return JNI_ERR;
    c = (*env)->FindClass(env, "android/tdmb/TdmbPlayer");
    player_class = (*env)->NewGlobalRef(env, c);
    state_exception = (*env)->NewGlobalRef(env,
            (*env)->FindClass(env, "java/lang/IllegalStateException"));
    native_context = (*env)->GetFieldID(env, c, "mNativeContext", "I");
    post_event = (*env)->GetStaticMethodID(env, c, "postEventFromNative",
            "(Ljava/lang/Object;IIILjava/lang/Object;)V");
    post_scan_info = (*env)->GetStaticMethodID(env, c, "postEventFromNativeForScanInfo",
            "(Ljava/lang/Object;IIIIII)V");
    post_channel_info = (*env)->GetStaticMethodID(env, c, "postEventFromNativeForChannelInfo",
            "(Ljava/lang/Object;IIIISLjava/lang/String;Ljava/lang/String;IISZ)V");
    post_current_channel = (*env)->GetStaticMethodID(env, c,
            "postEventFromNativeForCurrentChannelInfo", "(Ljava/lang/Object;IIIII)V");
    post_rssi = (*env)->GetStaticMethodID(env, c, "postEventFromNativeForRSSIInfo",
            "(Ljava/lang/Object;IIIII)V");
    post_rx_power = (*env)->GetStaticMethodID(env, c, "postEventFromNativeForRSSIRxPowerInfo",
            "(Ljava/lang/Object;IIIIII)V");
    if ((*env)->RegisterNatives(env, c, methods, sizeof methods / sizeof methods[0]) != 0)
        return JNI_ERR;
    return JNI_VERSION_1_6;
}
