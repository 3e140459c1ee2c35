/*
 * Builds a disc mesh once in the constructor, puts it into direct buffers and draws it each frame
 * with a shader that paints a coloured core inside a white ring. The constructor runs three passes
 * in a fixed order: it writes the vertex positions, then builds the triangle indices over them,
 * then works out per-triangle normals from both arrays. A ValueAnimator on the main thread keeps
 * rewriting innerRadius. draw reads that value on the GL thread and passes it to the fragment
 * shader, so the core grows and shrinks. The caller passes in a rotation, which turns on a rim
 * shadow and a lighting boost.
 */
package com.brabevel.core.map.views.bluedot

import android.animation.ValueAnimator
import android.opengl.GLES20
import android.view.animation.AccelerateDecelerateInterpolator
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.ShortBuffer
import kotlin.math.pow
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * radius sets the outer ring, and center only offsets vertices during construction. The fragment
 * shader measures distance from the model origin, not from center, so the core and ring are
 * centred on the origin.
 */
internal class PTRBlueDot(
          private val radius: Float,
          center: FloatArray,
          private val color: FloatArray)
    : PTRRenderObject() {

    private var program: Int = 0
    private var pulseAnimator: ValueAnimator? = null

    /**
     * draw looks up all four handles again on every call, so these starting values never reach GL.
     */
    private var positionHandle: Int = 0
    private var normalHandle: Int = 3
    private var mvpMatrixHandle: Int = 2
    private var mvMatrixHandle: Int = 4

    /**
     * The light position is in eye space: the shader subtracts it from the vertex after
     * transforming it by uMVMatrix. Light falls off as 1/(1+0.25·d²), so at d = 2 it is halved.
     */
    private val lightPosition = floatArrayOf(0f, 1f, -5f)

    private val innerRatio = 0.55f
    private val outerRatio = 0.7f

    /**
     * This starts at the pulse's end value, and every animator update overwrites it. With radius
     * 0.03 the pulse moves it between 0.0165 and 0.021.
     */
    private var innerRadius: Float = radius * outerRatio

    /**
     * The array holds one centre vertex, then 363 inner/outer ring pairs, so vertex k starts at
     * float k*3.
     */
    private val vertexData = FloatArray(363 * 6 + 9)
    /**
     * Each ring step takes nine indices (three triangles). The 362 steps fill 3258 of the 3276
     * entries, and the rest stay zero.
     */
    private val indexData = ShortArray(364 * 9)
    private val normalData = FloatArray(363 * 6 + 9)

    /**
     * Works out a diffuse term per vertex from the normal, with a floor of 0.1 before falloff. It
     * passes on the untransformed position so the fragment shader can measure radius in model
     * units.
     */
    private val vertexShaderCode =
            "attribute vec4 vPosition;\n" +
            "attribute vec3 vNormal;\n" +
            "\n" +
            "varying vec4 vertexPosition;\n" +
            "varying float diffuseLight;\n" +
            "\n" +
            "uniform vec3 lightPosition;\n" +
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uMVMatrix;\n" +
            "\n" +
            "void main() {\n" +
            "    vertexPosition = vPosition;\n" +
            "    \n" +
            "    vec3 modelViewVertex = vec3(uMVMatrix * vPosition);\n" +
            "    vec3 modelViewNormal = vec3(uMVMatrix * vec4(vNormal, 0.0));\n" +
            "    float distance = length(lightPosition - modelViewVertex);\n" +
            "    vec3 lightVector = normalize(lightPosition - modelViewVertex);\n" +
            "    float diffuse = max(dot(modelViewNormal, lightVector), 0.1);\n" +
            "    diffuse = diffuse * (1.0 / (1.0 + (0.25 * distance * distance)));\n" +
            "    diffuseLight = diffuse; \n" +
            "\n" +
            "    gl_Position = uMVPMatrix * vPosition;\n" +
            "}"

    /**
     * Fragments beyond innerRadius are white and nearer ones are vColor. When rotation is near
     * zero that is the final colour. Otherwise fragments in the smoothstep band near radius turn
     * black with alpha at most 0.25, and the rest are brightened by diffuseLight·rotation/180. At
     * rotation 90 the band starts at radius·0.995·0.875.
     */
    private val fragmentShaderCode =
            "precision mediump float;\n" +
            "\n" +
            "varying vec4 vertexPosition;\n" +
            "varying float diffuseLight;\n" +
            "\n" +
            "uniform vec4 vColor;\n" +
            "uniform float innerRadius;\n" +
            "uniform float radius;\n" +
            "uniform float rotation;\n" +
            "\n" +
            "void main() {\n" +
            "    float calculatedRadius = sqrt(pow(vertexPosition.x, 2.0) + pow(vertexPosition.y, 2.0));\n" +
            "    vec4 frag_color = calculatedRadius > innerRadius ? vec4(1.0,1.0,1.0,1.0) : vColor;\n" +
            "\n" +
            "    float shadowValue = smoothstep(radius * 0.995 * (1.0 - (rotation/ 720.0)), radius, calculatedRadius);\n" +
            "    if (abs(rotation) < 0.1) {\n" +
            "      gl_FragColor = frag_color;\n" +
            "    } else if (shadowValue > 0.0) {\n" +
            "      gl_FragColor = vec4(0,0,0, min(shadowValue, 0.25));\n" +
            "    } else {\n" +
            "      gl_FragColor = frag_color + vec4(1,1,1,1) * diffuseLight * rotation / 180.0;\n" +
            "    }\n" +
            "}"

    private val vertexBuffer: FloatBuffer

    private val indexBuffer: ShortBuffer

    private val normalBuffer: FloatBuffer

    init {
        vertexData[0] = center[0]
        vertexData[1] = center[1]
        vertexData[2] = 0.0025f

        // Each step adds one vertex on the inner ring (half radius) and one on the outer ring
        (0 until 363).forEach { i ->
            vertexData[i * 6 + 3] = center[0] + (Math.cos(i * 0.017453292519943295) * radius / 2.0).toFloat()
            vertexData[i * 6 + 4] = center[1] + (Math.sin(i * 0.017453292519943295) * radius / 2.0).toFloat()
            // The inner ring sits at z 0.010, above the outer ring at 0, so the band's triangles
            // tilt and get normals that vary around the ring.
            vertexData[i * 6 + 5] = 0.010f

            vertexData[i * 6 + 6] = center[0] + (Math.cos(i * 0.017453292519943295) * radius).toFloat()
            vertexData[i * 6 + 7] = center[1] + (Math.sin(i * 0.017453292519943295) * radius).toFloat()
            vertexData[i * 6 + 8] = 0.000f
        }


        (0 until 362).forEach { i ->
            indexData[i * 9 + 0] = 0
            // For step i, the inner vertices are 2i+1 and 2i+3 and the outer ones are 2i+2 and
            // 2i+4. Each step adds one fan triangle from the centre and two triangles across the
            // band; for i = 0 these are (0,3,1), (3,2,1) and (3,4,2). The last step, i = 361,
            // reaches vertex 726, the final outer vertex.
            indexData[i * 9 + 1] = (i * 2 + 3).toShort()
            indexData[i * 9 + 2] = (i * 2 + 1).toShort()

            indexData[i * 9 + 3] = (i * 2 + 3).toShort()
            indexData[i * 9 + 4] = (i * 2 + 2).toShort()
            indexData[i * 9 + 5] = (i * 2 + 1).toShort()

            // Each triangle runs clockwise in angle, which matches the GL_CW front face the
            // renderer sets while culling is on.
            indexData[i * 9 + 6] = (i * 2 + 3).toShort()
            indexData[i * 9 + 7] = (i * 2 + 4).toShort()
            indexData[i * 9 + 8] = (i * 2 + 2).toShort()
        }

        // One flat normal per triangle, written to all three of its vertices
        val triCount = indexData.count() / 3
        (0 until triCount).forEach { i ->
            val index0 = indexData[i * 3]
            val index1 = indexData[i * 3 + 1]
            val index2 = indexData[i * 3 + 2]
            val location0 = getVertex(index0)
            val location1 = getVertex(index1)
            val location2 = getVertex(index2)
            val normal = crossProduct(subtractPoints(location1, location0), subtractPoints(location2, location0))
            val length = sqrt(normal[0].pow(2) + normal[1].pow(2) + normal[2].pow(2))
            // A zero-length result, such as from the all-zero trailing triangles, is skipped so
            // the division below never gives NaN.
            if (length == 0f) return@forEach
            val normalizedNormal = floatArrayOf(normal[0] / length, normal[1] / length, normal[2] / length)
            // All three vertices are overwritten, so a vertex shared by several triangles ends up
            // with the normal of the last one.
            setNormal(index0.toInt(), normalizedNormal)
            setNormal(index1.toInt(), normalizedNormal)
            setNormal(index2.toInt(), normalizedNormal)
        }

        // GLES20 reads vertex data from outside the Java heap, so it needs direct, native-order
        // buffers. Resetting the position to 0 after put makes GL start reading at the first
        // float.
        vertexBuffer = ByteBuffer.allocateDirect(vertexData.size * 4).run {
            order(ByteOrder.nativeOrder())
            asFloatBuffer().apply {
                put(vertexData)
                position(0)
            }
        }

        indexBuffer = ByteBuffer.allocateDirect(indexData.size * 2).run {
            order(ByteOrder.nativeOrder())
            asShortBuffer().apply {
                put(indexData)
                position(0)
            }
        }

        normalBuffer = ByteBuffer.allocateDirect(normalData.size * 4).run {
            order(ByteOrder.nativeOrder())
            asFloatBuffer().apply {
                put(normalData)
                position(0)
            }
        }

        program = linkProgram(vertexShaderCode, fragmentShaderCode)

        // A ValueAnimator must start on a thread with a Looper, so the pulse is launched on the
        // main thread.
        CoroutineScope(Dispatchers.Main).launch {
            startPulse((radius * innerRatio).toFloat(), (radius * outerRatio).toFloat())
        }
    }

    private fun startPulse(startRadius: Float, endRadius: Float) {

        // The animator goes from -1 to 1 over 3000 ms and then back. updateInnerRadius uses the
        // absolute value, so each 3-second pass moves the radius end → start → end.
        pulseAnimator = ValueAnimator.ofFloat(-1.0f, 1.0f).setDuration(3000)

        pulseAnimator?.repeatMode = ValueAnimator.REVERSE
        pulseAnimator?.repeatCount = ValueAnimator.INFINITE
        pulseAnimator?.interpolator = AccelerateDecelerateInterpolator()
        pulseAnimator?.addUpdateListener { updateInnerRadius(startRadius, endRadius, it) }
        pulseAnimator?.start()
    }

    /** Ends the endless pulse on the main thread, where it runs, so a replaced dot is let go. */
    fun stopPulse() {
        CoroutineScope(Dispatchers.Main).launch { pulseAnimator?.cancel() }
    }

    private fun updateInnerRadius(startRadius: Float, endRadius: Float, animator: ValueAnimator) {
        // Example with start 0.0165 and end 0.021: an animatedValue of −0.5 gives 0.0165 +
        // 0.0045·0.5 = 0.01875.
        innerRadius = startRadius + ((endRadius - startRadius) * Math.abs (animator.animatedValue as Float))
    }

    fun draw(mvpMatrix: FloatArray, mvMatrix: FloatArray, rotation: Float) {
        GLES20.glUseProgram(program)

        positionHandle = GLES20.glGetAttribLocation(program, "vPosition")
        normalHandle = GLES20.glGetAttribLocation(program, "vNormal")
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "innerRadius"), innerRadius)
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "radius"), radius)

        val lightPositionHandle = GLES20.glGetUniformLocation(program, "lightPosition")
        GLES20.glUniform3f(lightPositionHandle, lightPosition[0], lightPosition[1], lightPosition[2])
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "rotation"), rotation)

        GLES20.glEnableVertexAttribArray(positionHandle)
        GLES20.glEnableVertexAttribArray(normalHandle)

        // Both attributes are packed as three floats per vertex with no gaps, and the buffers stay
        // at position 0.
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBuffer)
        GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, true, 3 * 4, normalBuffer)

        GLES20.glUniform4fv(GLES20.glGetUniformLocation(program, "vColor"), 1, color, 0)

        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix")
        mvMatrixHandle = GLES20.glGetUniformLocation(program, "uMVMatrix")
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0)
        GLES20.glUniformMatrix4fv(mvMatrixHandle, 1, false, mvMatrix, 0)

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexData.count() , GLES20.GL_UNSIGNED_SHORT, indexBuffer)

        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(normalHandle)
    }

    private fun getVertex(vertex: Short): FloatArray {
        return floatArrayOf(vertexData[vertex * 3], vertexData[vertex * 3 + 1], vertexData[vertex * 3 + 2])
    }

    private fun setNormal(index: Int, normal: FloatArray) {
        normalData[index * 3] = normal[0]
        normalData[index * 3 + 1] = normal[1]
        normalData[index * 3 + 2] = normal[2]
    }
}
