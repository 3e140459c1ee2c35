/*
 * Draws a pulsing dot, an optional accuracy circle and an optional heading arc each frame on a
 * surface cleared to transparent. It asks the listener for parameters, turns the reported screen
 * point into scene coordinates and draws circle, arc and dot in that order. onSurfaceCreated
 * builds the three lateinit objects, and onSurfaceChanged fills viewPort and projectionMatrix,
 * which the conversion and scaling read.
 */
package com.brabevel.core.map.views.bluedot

import android.content.res.Resources
import android.graphics.PointF
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import com.brabevel.core.map.models.PTRBlueDotRendererListener
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.max
import kotlin.math.min

internal class PTRBlueDotRenderer : GLSurfaceView.Renderer {

    internal var listener: PTRBlueDotRendererListener? = null

    private lateinit var blueDot: PTRBlueDot
    private lateinit var accuracyCircle: PTRCircle
    private lateinit var headingArc: PTRCircle

    private val projectionMatrix = FloatArray(16)
    private val mvpMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    private val modelMatrix = FloatArray(16)
    private val accuracyCircleMatrix = FloatArray(16)
    private val modelViewMatrix = FloatArray(16)

    private val cameraZ = 2f

    private var viewPort = IntArray(4)

    /**
     * Holds the last shouldShowBlueDot received, and is updated even on frames that return early
     * because componentInfo is null.
     */
    internal var isBlueDotOnScreen: Boolean = false
        private set

    private val screenDensity: Float by lazy { screenDensityInitializer() }

    // the display's density, which scales the accuracy circle to the surface
    private fun screenDensityInitializer(): Float = Resources.getSystem().displayMetrics.density
    /**
     * Evaluated on each use, so it follows surface size changes.
     */
    private val accuracyCircleTransformationParameter: Float get() = screenDensity / viewPort[2]

    override fun onDrawFrame(unused: GL10) {
        // Clockwise winding counts as front-facing for this frame because both meshes list their
        // triangles clockwise. It is reset to counter-clockwise at the end.
        GLES20.glFrontFace(GLES20.GL_CW)
        // The clear runs before the early returns, so a frame with no listener or no parameters
        // leaves the surface transparent.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

        val listener = listener ?: return

        val params = listener.onBlueDotParametersRequested() ?: return

        isBlueDotOnScreen = params.shouldShowBlueDot

        val componentInfo = params.componentInfo

        componentInfo ?: return

        val x = componentInfo.pointF.x.toDouble()
        val y = componentInfo.pointF.y.toDouble()

        // Screen pixels map so that the height spans −1..1 and the width spans ±ratio, matching
        // orthoM. On a 1080×1920 surface, x = 1080 gives 0.5625 and y = 0 gives 1 (the top).
        val position = PointF(
                ((x * 2.0 - viewPort[2]) / viewPort[3]).toFloat(),
                ((y * -2.0 / viewPort[3]) + 1.0).toFloat()
        )

        // The camera sits at z = 2, looking at the origin, inside the projection's 1..7 near/far
        // range.
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, cameraZ, 0f, 0f, 0f, 0f, 1f, 0f)

        if (params.shouldShowBlueDot || params.shouldShowAccuracyCircle || params.shouldShowHeadingArrow) {
            Matrix.setIdentityM(modelMatrix, 0)
            Matrix.translateM(modelMatrix, 0, position.x, position.y, 0f)
            Matrix.rotateM(modelMatrix, 0, componentInfo.cameraRotation, -1f, 0f, 0f)
            Matrix.multiplyMM(modelViewMatrix, 0, viewMatrix, 0, modelMatrix, 0)
            Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0)
        }

        // Depth writes stay off for the translucent circle and arc and come back on for the dot,
        // so only the dot leaves depth values.
        GLES20.glDepthMask(false)

        // Scales the listener's radius by density/width. For example, density 3, width 1080 and
        // radius 100 give about 0.278, which sizes the unit circle mesh.
        val accuracyCircleRadius = accuracyCircleTransformationParameter * componentInfo.accuracyCircleRadius

        if (params.shouldShowAccuracyCircle) {
            Matrix.scaleM(accuracyCircleMatrix, 0, mvpMatrix, 0, accuracyCircleRadius, accuracyCircleRadius, 1f)
            accuracyCircle.draw(accuracyCircleMatrix, accuracyCircleRadius, 0f, 3.161592653589793)
        }

        if (params.shouldShowHeadingArrow) {
            // Clamps headingAccuracy below at PI·0.125 and above at the second bound, so 0.1
            // becomes about 0.393. The arc uses the unscaled matrix, so its gradient fades out at
            // 0.16.
            val accuracy = min(max(componentInfo.headingAccuracy.toDouble(), Math.PI * 0.125), 1.4835298641951802)
            headingArc.draw(mvpMatrix, 0.16f, componentInfo.heading, accuracy)
        }

        GLES20.glDepthMask(true)

        if (params.shouldShowBlueDot) {
            blueDot.draw(mvpMatrix, viewMatrix, componentInfo.cameraRotation)
        }

        GLES20.glFrontFace(GLES20.GL_CCW)
    }

    override fun onSurfaceChanged(unused: GL10, width: Int, height: Int) {
        val listener = listener ?: return

        listener.getViewPort()?.let {
            // Keeps the listener's first two entries together with the surface size. Nothing
            // changes if the listener or its viewport is null.
            viewPort = intArrayOf(it[0], it[1], width, height)

            val ratio = width.toFloat() / height.toFloat()

            // The horizontal extent is ±width/height, so a unit has the same length on both axes.
            Matrix.orthoM(projectionMatrix, 0, -ratio, ratio, -1f, 1f, 1f, 7f)
        }
    }

    override fun onSurfaceCreated(unused: GL10, config: EGLConfig) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)

        GLES20.glEnable(GLES20.GL_DEPTH_TEST)
        GLES20.glDepthFunc(GLES20.GL_LESS)
        GLES20.glEnable(GLES20.GL_CULL_FACE)

        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)

        // A recreated surface builds a new dot; the old one's pulse would otherwise run forever.
        if (::blueDot.isInitialized) blueDot.stopPulse()
        // All three objects are built again here because each new surface comes with a new GL
        // context.
        blueDot = PTRBlueDot(
                radius = 0.03f,
                center = floatArrayOf(0f, 0f, 0f),
                color = floatArrayOf(0.20392157f, 0.42745098f, 0.94509804f, 1f))

        accuracyCircle = PTRCircle(
                center = floatArrayOf(0f, 0f, -0.002f),
                color = floatArrayOf(0.13725491f, 0.2627451f, 0.5686275f, 0.35f))

        headingArc = PTRCircle(
                center = floatArrayOf(0f, 0f, -0.001f),
                color = floatArrayOf(0.20392157f, 0.42745098f, 0.94509804f, 1f),
                useGradient = true)
    }
}
