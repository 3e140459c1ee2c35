/*
 * Holds a unit-radius triangle fan around a given centre and draws only the part within an angle
 * of a heading, optionally fading the colour outward. init builds the mesh and its direct buffer
 * once. draw binds the program, looks up each uniform by name, sets heading, angle, radius,
 * gradient flag and colour, then draws the fan. The same mesh serves both the full accuracy circle
 * and the heading arc; its size comes only from the matrix passed in.
 */
package com.brabevel.core.map.views.bluedot

import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

internal class PTRCircle(center: FloatArray,
                         private val color: FloatArray,
                         private val useGradient: Boolean = false)
    : PTRRenderObject() {

    private var positionHandle: Int = 0
    private var colorHandle: Int = 0
    private var headingVectorHandle: Int = 0
    private var radiusHandle: Int = 0
    private var degreesHandle: Int = 0
    private var useGradientHandle: Int = 0

    /**
     * Holds one centre vertex plus 361 rim vertices. The first and last rim points sit at the same
     * angle, which closes the fan.
     */
    private val vertexData = FloatArray(3 + 3 * 361)
    private val vertexBuffer: FloatBuffer
    private var program: Int = 0

    private val vertexShaderCode =
            "precision mediump float;\n" +
            "            \n" +
            "attribute vec4 vPosition;\n" +
            "varying vec4 vertexPosition;\n" +
            "uniform mat4 uMVPMatrix;\n" +
            "uniform float radius;\n" +
            "\n" +
            "void main() {   \n" +
            "    vertexPosition = vPosition;\n" +
            "    gl_Position = uMVPMatrix * vertexPosition;\n" +
            "}"

    /**
     * A fragment is kept when the acos of the cosine between its direction and headingVector is at
     * most degreesToDisplay. So that uniform is in radians and is a half-width: the arc covers
     * twice its value. With the gradient on, colour and alpha scale by (radius − distance)/radius,
     * giving 0.5 at half the radius and reaching zero at radius.
     */
    private val fragmentShaderCode =
            "precision mediump float;\n" +
            "            \n" +
            "varying vec4 vertexPosition;\n" +
            "\n" +
            "uniform float radius;\n" +
            "uniform vec4 vColor;\n" +
            "uniform vec3 headingVector;\n" +
            "uniform float degreesToDisplay;\n" +
            "uniform int useGradient;\n" +
            "           \n" +
            "void main() {                 \n" +
            "    float angle = dot(normalize(vec3(vertexPosition.x, vertexPosition.y, 0)), normalize(headingVector));\n" +
            "    if (acos(angle) <= degreesToDisplay) {\n" +
            "        gl_FragColor = vColor * (useGradient == 0 ? 1.0 : ((radius - length(vec3(vertexPosition.x, vertexPosition.y, vertexPosition.z))) / radius));\n" +
            "    } else {\n" +
            "        gl_FragColor = vec4(0, 0, 0, 0);\n" +
            "    }        \n" +
            "}"

    init {
        vertexData[0] = center[0]
        vertexData[1] = center[1]
        vertexData[2] = center[2]

        // Unit circle around the center, used as a triangle fan
        (0 until 361).forEach { i ->
            val degree = (360 - i) * 1.0 * (PI / 180)
            vertexData[(i + 1) * 3 + 0] = center[0] + cos(degree).toFloat()
            vertexData[(i + 1) * 3 + 1] = center[1] + sin(degree).toFloat()
            vertexData[(i + 1) * 3 + 2] = center[2]
        }

        vertexBuffer = ByteBuffer.allocateDirect(vertexData.size * 4).run {
            order(ByteOrder.nativeOrder())
            asFloatBuffer().apply {
                put(vertexData)
                position(0)
            }
        }

        program = linkProgram(vertexShaderCode, fragmentShaderCode)
    }

    fun draw(mvpMatrix: FloatArray, radius: Float, heading: Float, degrees: Double) {
        GLES20.glUseProgram(program)

        positionHandle = GLES20.glGetAttribLocation(program, "vPosition")

        GLES20.glEnableVertexAttribArray(positionHandle)
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBuffer)

        colorHandle = GLES20.glGetUniformLocation(program, "vColor")
        degreesHandle = GLES20.glGetUniformLocation(program, "degreesToDisplay")
        headingVectorHandle = GLES20.glGetUniformLocation(program, "headingVector")
        radiusHandle = GLES20.glGetUniformLocation(program, "radius")
        useGradientHandle = GLES20.glGetUniformLocation(program, "useGradient")

        // Heading 0 points along +y and π/2 along +x, so heading is in radians and turns clockwise
        // from up.
        GLES20.glUniform3fv(headingVectorHandle, 1, floatArrayOf(sin(heading), cos(heading), 0f), 0)
        // A negative radius switches to half the angle, with a floor of PI·0.125, and uses 0.5 as
        // the gradient radius. For example, degrees 0.6 becomes 0.393.
        GLES20.glUniform1f(degreesHandle, if (radius < 0) max(degrees / 2, Math.PI * 0.125).toFloat() else degrees.toFloat())
        GLES20.glUniform1f(radiusHandle, if (radius < 0) 0.5f else radius)
        GLES20.glUniform1i(useGradientHandle, if (useGradient) 1 else 0)
        GLES20.glUniform4fv(colorHandle, 1, color, 0)

        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvpMatrix, 0)
        // Draws all 362 vertices as one fan from vertex 0.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, vertexData.count() / 3)

        GLES20.glDisableVertexAttribArray(positionHandle)
    }
}
