/*
 * Stand-in for the native TIFF decoder library "tiffdecoder" that com.weldator.ku3d.utils.TiffDecoder
 * calls, which can't be had here: it hands the decoding to Debian's libtiff. One image at a
 * time: nativeTiffMemory decodes a TIFF held in memory, the getters answer its pixels (ARGB)
 * and size, nativeTiffClose frees it.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <tiffio.h>

static unsigned char *data;
static tsize_t length, offset;
static uint32_t *pixels;
static uint32_t width, height;

static tsize_t readProc(thandle_t h, tdata_t buf, tsize_t size)
{
	if (offset + size > length)
		size = length - offset;
	memcpy(buf, data + offset, size);
	offset += size;
	return size;
}

static tsize_t writeProc(thandle_t h, tdata_t buf, tsize_t size) { return 0; }

static toff_t seekProc(thandle_t h, toff_t off, int whence)
{
	if (whence == SEEK_SET)
		offset = off;
	else if (whence == SEEK_CUR)
		offset += off;
	else
		offset = length + off;
	return offset;
}

static int closeProc(thandle_t h) { return 0; }
static toff_t sizeProc(thandle_t h) { return length; }
static int mapProc(thandle_t h, tdata_t *base, toff_t *size) { return 0; }
static void unmapProc(thandle_t h, tdata_t base, toff_t size) { }

static void release(void)
{
	free(pixels);
	free(data);
	pixels = NULL;
	data = NULL;
	width = height = 0;
}

JNIEXPORT jint JNICALL Java_com_weldator_ku3d_utils_TiffDecoder_nativeTiffMemory(JNIEnv *env, jclass cls, jbyteArray bytes)
{
	TIFF *tif;
	uint32_t i;

	release();
	length = (*env)->GetArrayLength(env, bytes);
	data = malloc(length);
	(*env)->GetByteArrayRegion(env, bytes, 0, length, (jbyte *) data);
	offset = 0;
	tif = TIFFClientOpen("memory", "r", NULL, readProc, writeProc, seekProc, closeProc, sizeProc, mapProc, unmapProc);
	if (tif == NULL)
		return -1;
	TIFFGetField(tif, TIFFTAG_IMAGEWIDTH, &width);
	TIFFGetField(tif, TIFFTAG_IMAGELENGTH, &height);
	pixels = malloc((size_t) width * height * sizeof(uint32_t));
	if (!TIFFReadRGBAImageOriented(tif, width, height, pixels, ORIENTATION_TOPLEFT, 0)) {
		TIFFClose(tif);
		release();
		return -1;
	}
	TIFFClose(tif);
	/* libtiff gives ABGR words, Android's Bitmap wants ARGB */
	for (i = 0; i < width * height; i++) {
		uint32_t p = pixels[i];
		pixels[i] = (p & 0xff00ff00) | ((p & 0xff) << 16) | ((p >> 16) & 0xff);
	}
	return 0;
}

JNIEXPORT jintArray JNICALL Java_com_weldator_ku3d_utils_TiffDecoder_nativeTiffGetBytes(JNIEnv *env, jclass cls)
{
	jintArray result = (*env)->NewIntArray(env, width * height);
	if (pixels != NULL)
		(*env)->SetIntArrayRegion(env, result, 0, width * height, (jint *) pixels);
	return result;
}

JNIEXPORT jint JNICALL Java_com_weldator_ku3d_utils_TiffDecoder_nativeTiffGetWidth(JNIEnv *env, jclass cls)
{
	return width;
}

JNIEXPORT jint JNICALL Java_com_weldator_ku3d_utils_TiffDecoder_nativeTiffGetHeight(JNIEnv *env, jclass cls)
{
	return height;
}

JNIEXPORT void JNICALL Java_com_weldator_ku3d_utils_TiffDecoder_nativeTiffClose(JNIEnv *env, jclass cls)
{
	release();
}
