/*
 * Stand-in for the native video encoder library "ffmpeg_jni" behind com.zenvefen.LCVIDEOJNILib,
 * which can't be had here. It hands the encoding on to Debian's ffmpeg command, fed raw RGBA
 * frames through a pipe, which writes an MP4 (MPEG-4 video, with the music as AAC when one is
 * given) at the temporary path. Stored frames wait in a small queue until fill_data encodes
 * them; each frame is read from the current GL context, or is blank when there is none.
 */
#include <jni.h>
#include <dlfcn.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#define QUEUE 8

static int width, height, fps;
static FILE *pipe_out;
static char *temp_path;
static unsigned char *frames[QUEUE];
static int delays[QUEUE];
static int head, count, encoded;
static long media_ms;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* The current frame of the GL context, bottom row last; blank without a context. */
static void capture(unsigned char *frame)
{
	void *(*current)(void) = (void *(*)(void)) dlsym(RTLD_DEFAULT, "eglGetCurrentContext");
	void (*read)(int, int, int, int, int, int, void *) =
		(void (*)(int, int, int, int, int, int, void *)) dlsym(RTLD_DEFAULT, "glReadPixels");
	int row, stride = width * 4;
	unsigned char *line;

	if (current == NULL || read == NULL || current() == NULL) {
		memset(frame, 0, (size_t) stride * height);
		return;
	}
	read(0, 0, width, height, 0x1908 /* GL_RGBA */, 0x1401 /* GL_UNSIGNED_BYTE */, frame);
	line = malloc(stride);
	for (row = 0; row < height / 2; row++) {
		memcpy(line, frame + row * stride, stride);
		memcpy(frame + row * stride, frame + (height - 1 - row) * stride, stride);
		memcpy(frame + (height - 1 - row) * stride, line, stride);
	}
	free(line);
}

static void quote(char *out, const char *in)
{
	*out++ = '\'';
	for (; *in; in++) {
		if (*in == '\'') {
			strcpy(out, "'\\''");
			out += 4;
		} else {
			*out++ = *in;
		}
	}
	*out++ = '\'';
	*out = 0;
}

JNIEXPORT jint JNICALL Java_com_zenvefen_LCVIDEOJNILib_init(JNIEnv *env, jobject self, jint w, jint h,
		jint frameRate, jint bitRate, jstring audio, jstring tempPath)
{
	const char *path = (*env)->GetStringUTFChars(env, tempPath, NULL);
	const char *music = audio == NULL ? NULL : (*env)->GetStringUTFChars(env, audio, NULL);
	char *command = malloc(4 * strlen(path) + (music ? 4 * strlen(music) : 0) + 512);
	char quoted_path[4 * 4096], quoted_music[4 * 4096];
	int i;

	width = w - w % 2;
	height = h - h % 2;
	fps = frameRate;
	head = count = encoded = 0;
	media_ms = 0;
	for (i = 0; i < QUEUE; i++)
		frames[i] = malloc((size_t) width * height * 4);
	temp_path = strdup(path);
	quote(quoted_path, path);
	if (music != NULL) {
		quote(quoted_music, music);
		sprintf(command, "ffmpeg -loglevel error -y -f rawvideo -pix_fmt rgba -s %dx%d -r %d -i - "
			"-stream_loop -1 -i %s -map 0:v -map 1:a -c:a aac -shortest "
			"-c:v mpeg4 -b:v %d -pix_fmt yuv420p -f mp4 %s", width, height, fps, quoted_music, bitRate, quoted_path);
	} else {
		sprintf(command, "ffmpeg -loglevel error -y -f rawvideo -pix_fmt rgba -s %dx%d -r %d -i - "
			"-c:v mpeg4 -b:v %d -pix_fmt yuv420p -f mp4 %s", width, height, fps, bitRate, quoted_path);
	}
	pipe_out = popen(command, "w");
	free(command);
	(*env)->ReleaseStringUTFChars(env, tempPath, path);
	if (music != NULL)
		(*env)->ReleaseStringUTFChars(env, audio, music);
	return pipe_out == NULL ? 0 : 1;
}

JNIEXPORT jboolean JNICALL Java_com_zenvefen_LCVIDEOJNILib_store_1frame(JNIEnv *env, jobject self, jint handle, jint delta)
{
	jboolean full;

	pthread_mutex_lock(&lock);
	if (count < QUEUE) {
		int slot = (head + count) % QUEUE;
		capture(frames[slot]);
		delays[slot] = delta;
		count++;
	}
	full = count >= QUEUE;
	pthread_mutex_unlock(&lock);
	return full;
}

JNIEXPORT jint JNICALL Java_com_zenvefen_LCVIDEOJNILib_fill_1data(JNIEnv *env, jobject self, jint handle, jintArray counters)
{
	unsigned char *frame;
	int delta, copies, i;
	struct stat st;
	jint values[2];

	pthread_mutex_lock(&lock);
	if (count == 0 || pipe_out == NULL) {
		pthread_mutex_unlock(&lock);
		usleep(2000);
		return -1;
	}
	frame = frames[head];
	delta = delays[head];
	pthread_mutex_unlock(&lock);

	/* the frame lasts delta ms of the video: as many frames of the constant rate */
	copies = (int) ((delta * (long) fps + 500) / 1000);
	if (copies < 1)
		copies = 1;
	for (i = 0; i < copies; i++)
		fwrite(frame, 4, (size_t) width * height, pipe_out);
	fflush(pipe_out);
	media_ms += delta;

	pthread_mutex_lock(&lock);
	head = (head + 1) % QUEUE;
	count--;
	encoded++;
	pthread_mutex_unlock(&lock);

	values[0] = (jint) (media_ms / 1000);
	values[1] = stat(temp_path, &st) == 0 ? (jint) st.st_size : 0;
	(*env)->SetIntArrayRegion(env, counters, 0, 2, values);
	return encoded;
}

JNIEXPORT jfloat JNICALL Java_com_zenvefen_LCVIDEOJNILib_end(JNIEnv *env, jobject self, jint handle)
{
	int i;

	if (pipe_out != NULL) {
		pclose(pipe_out);
		pipe_out = NULL;
	}
	for (i = 0; i < QUEUE; i++) {
		free(frames[i]);
		frames[i] = NULL;
	}
	free(temp_path);
	temp_path = NULL;
	return (jfloat) (media_ms / 1000.0);
}
