package com.renlevex.VisioSample.Math;

/**
 * A rotation quaternion (w, x, y, z).
 */
public class VgMyQuaternion
{
    public static class Euler
    {
        /**
         * cEO_ZXY: the rotation is Rz(first) * Rx(second) * Ry(third).
         */
        public enum Order
        {
            cEO_ZXY
        }
    }

    public float mW = 1.0f;
    public float mX = 0.0f;
    public float mY = 0.0f;
    public float mZ = 0.0f;

    /**
     * axis must be a unit vector; sinHalfTheta is the sine of half the rotation angle, as a
     * rotation vector sensor gives it.
     */
    public VgMyQuaternion setFromAxisSinHalfTheta(VgMyVector3 axis, float sinHalfTheta)
    {
        mW = (float)Math.sqrt(Math.max(0.0f, 1.0f - sinHalfTheta * sinHalfTheta));
        mX = axis.mVals[0] * sinHalfTheta;
        mY = axis.mVals[1] * sinHalfTheta;
        mZ = axis.mVals[2] * sinHalfTheta;
        return this;
    }

    /**
     * m must be a rotation matrix.
     */
    public VgMyQuaternion setFromMatrix3(VgMyMatrix3 m)
    {
        final float m00 = m.get(0, 0), m11 = m.get(1, 1), m22 = m.get(2, 2);
        final float trace = m00 + m11 + m22;
        if (trace > 0.0f) {
            final float s = (float)Math.sqrt(trace + 1.0f) * 2.0f;
            mW = 0.25f * s;
            mX = (m.get(2, 1) - m.get(1, 2)) / s;
            mY = (m.get(0, 2) - m.get(2, 0)) / s;
            mZ = (m.get(1, 0) - m.get(0, 1)) / s;
        } else if (m00 > m11 && m00 > m22) {
            final float s = (float)Math.sqrt(1.0f + m00 - m11 - m22) * 2.0f;
            mW = (m.get(2, 1) - m.get(1, 2)) / s;
            mX = 0.25f * s;
            mY = (m.get(0, 1) + m.get(1, 0)) / s;
            mZ = (m.get(0, 2) + m.get(2, 0)) / s;
        } else if (m11 > m22) {
            final float s = (float)Math.sqrt(1.0f + m11 - m00 - m22) * 2.0f;
            mW = (m.get(0, 2) - m.get(2, 0)) / s;
            mX = (m.get(0, 1) + m.get(1, 0)) / s;
            mY = 0.25f * s;
            mZ = (m.get(1, 2) + m.get(2, 1)) / s;
        } else {
            final float s = (float)Math.sqrt(1.0f + m22 - m00 - m11) * 2.0f;
            mW = (m.get(1, 0) - m.get(0, 1)) / s;
            mX = (m.get(0, 2) + m.get(2, 0)) / s;
            mY = (m.get(1, 2) + m.get(2, 1)) / s;
            mZ = 0.25f * s;
        }
        return this;
    }

    /**
     * Writes the Euler angles in radians into out, in the order's sequence (for cEO_ZXY: the
     * angle about Z, then X, then Y).
     */
    public VgMyVector3 toEuler(VgMyVector3 out, Euler.Order order)
    {
        final float m01 = 2.0f * (mX * mY - mW * mZ);
        final float m11 = 1.0f - 2.0f * (mX * mX + mZ * mZ);
        final float m20 = 2.0f * (mX * mZ - mW * mY);
        final float m21 = 2.0f * (mY * mZ + mW * mX);
        final float m22 = 1.0f - 2.0f * (mX * mX + mY * mY);
        out.mVals[0] = (float)Math.atan2(-m01, m11);
        out.mVals[1] = (float)Math.asin(Math.max(-1.0f, Math.min(1.0f, m21)));
        out.mVals[2] = (float)Math.atan2(-m20, m22);
        return out;
    }
}
