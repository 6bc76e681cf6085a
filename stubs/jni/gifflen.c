/*
 * Stand-in for the app's native GIF library "gifflen" (libgifflen.so), which is not in the
 * project: a small replacement written here on Debian's giflib. It serves GifUtil's Init,
 * AddFrame and Close over JNI. One encoder at a time, as GifUtil uses it.
 * nQuality is taken and not used: giflib's quantiser has no quality setting.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <gif_lib.h>

static GifFileType *gif;
static int width, height, colors, delay;

JNIEXPORT jint JNICALL Java_com_zalvovel_DollShow_util_GifUtil_Init(JNIEnv *env, jobject self,
		jstring fileName, jint nWidth, jint nHeight, jint nColorCnt, jint nQuality, jint nDelay)
{
	/* NETSCAPE2.0 block: loop for ever */
	static unsigned char loop[] = { 1, 0, 0 };
	const char *name = (*env)->GetStringUTFChars(env, fileName, NULL);
	int err;

	gif = EGifOpenFileName(name, false, &err);
	(*env)->ReleaseStringUTFChars(env, fileName, name);
	if (gif == NULL)
		return err;
	width = nWidth;
	height = nHeight;
	colors = nColorCnt;
	delay = nDelay;
	EGifSetGifVersion(gif, true);
	if (EGifPutScreenDesc(gif, width, height, 8, 0, NULL) == GIF_ERROR
			|| EGifPutExtensionLeader(gif, APPLICATION_EXT_FUNC_CODE) == GIF_ERROR
			|| EGifPutExtensionBlock(gif, 11, "NETSCAPE2.0") == GIF_ERROR
			|| EGifPutExtensionBlock(gif, 3, loop) == GIF_ERROR
			|| EGifPutExtensionTrailer(gif) == GIF_ERROR) {
		err = gif->Error;
		EGifCloseFile(gif, NULL);
		gif = NULL;
		return err;
	}
	return 0;
}

/* Quantises one ARGB frame to the colour count and appends it with the delay. */
JNIEXPORT jint JNICALL Java_com_zalvovel_DollShow_util_GifUtil_AddFrame(JNIEnv *env, jobject self,
		jintArray destinationImage)
{
	int n = width * height, i, size = colors, rc = GIF_ERROR;
	GifByteType *rgb = malloc(4 * n);
	GifColorType map[256];
	GraphicsControlBlock gcb = { DISPOSAL_UNSPECIFIED, false, delay, NO_TRANSPARENT_COLOR };
	GifByteType ext[4];
	ColorMapObject *cmap;
	jint *argb = (*env)->GetIntArrayElements(env, destinationImage, NULL);

	for (i = 0; i < n; i++) {
		rgb[i] = argb[i] >> 16;
		rgb[n + i] = argb[i] >> 8;
		rgb[2 * n + i] = argb[i];
	}
	(*env)->ReleaseIntArrayElements(env, destinationImage, argb, JNI_ABORT);
	memset(map, 0, sizeof map);
	if (GifQuantizeBuffer(width, height, &size, rgb, rgb + n, rgb + 2 * n, rgb + 3 * n, map) == GIF_OK) {
		cmap = GifMakeMapObject(1 << GifBitSize(size), map);
		EGifGCBToExtension(&gcb, ext);
		if (EGifPutExtension(gif, GRAPHICS_EXT_FUNC_CODE, 4, ext) == GIF_OK
				&& EGifPutImageDesc(gif, 0, 0, width, height, false, cmap) == GIF_OK)
			rc = EGifPutLine(gif, rgb + 3 * n, n);
		GifFreeMapObject(cmap);
	}
	free(rgb);
	return rc == GIF_OK ? 0 : -1;
}

/* Writes the trailer and closes the file. */
JNIEXPORT void JNICALL Java_com_zalvovel_DollShow_util_GifUtil_Close(JNIEnv *env, jobject self)
{
	EGifCloseFile(gif, NULL);
	gif = NULL;
}
