/*
 * Builds OpenGL ES 2.0 shader programs and does the small 3D vector math used with them, on
 * three-component float arrays.
 */
package com.brabevel.core.map.views.bluedot

import android.opengl.GLES20

internal abstract class PTRRenderObject {

    /**
     * Compiles each source into its own shader, attaches both to a new program, links it and
     * returns the program handle; it must run on a thread with a current GL context.
     */
    fun linkProgram(vertexShaderCode: String, fragmentShaderCode: String): Int {

        val vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER).also {
            GLES20.glShaderSource(it, vertexShaderCode)
            GLES20.glCompileShader(it)
        }

        val fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER).also {
            GLES20.glShaderSource(it, fragmentShaderCode)
            GLES20.glCompileShader(it)
        }

        return GLES20.glCreateProgram().also {
            GLES20.glAttachShader(it, vertexShader)
            GLES20.glAttachShader(it, fragmentShader)
            GLES20.glLinkProgram(it)
        }
    }

    /**
     * Gives the vector pointing from second to first, component by component; only indices 0 to 2
     * are read, so extra elements are ignored.
     */
    fun subtractPoints(first: FloatArray, second: FloatArray): FloatArray {
        return floatArrayOf(first[0] - second[0], first[1] - second[1], first[2] - second[2])
    }

    /**
     * Standard right-handed 3D cross product; for example (1,0,0) × (0,1,0) gives (0,0,1).
     */
    fun crossProduct(vectorA: FloatArray, vectorB: FloatArray): FloatArray {
        return floatArrayOf(
            vectorA[1] * vectorB[2] - vectorA[2] * vectorB[1],
            vectorA[2] * vectorB[0] - vectorA[0] * vectorB[2],
            vectorA[0] * vectorB[1] - vectorA[1] * vectorB[0]
        )
    }
}
