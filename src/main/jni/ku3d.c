/*
 * Native part of the ku3d engine: 4x4 matrix product for com.weldator.ku3d.utils.Matrix4.
 * Matrices are column-major, as GL keeps them; target = target x other.
 */
#include <jni.h>
#include <string.h>

JNIEXPORT void JNICALL Java_com_weldator_ku3d_utils_Matrix4_mul(JNIEnv *env, jclass cls,
		jfloatArray target, jfloatArray other)
{
	jfloat a[16], b[16], r[16];
	int row, col, k;

	(*env)->GetFloatArrayRegion(env, target, 0, 16, a);
	(*env)->GetFloatArrayRegion(env, other, 0, 16, b);
	for (col = 0; col < 4; col++) {
		for (row = 0; row < 4; row++) {
			jfloat sum = 0;
			for (k = 0; k < 4; k++)
				sum += a[k * 4 + row] * b[col * 4 + k];
			r[col * 4 + row] = sum;
		}
	}
	(*env)->SetFloatArrayRegion(env, target, 0, 16, r);
}
