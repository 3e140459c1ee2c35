package com.renlevex.VisioSample.Math;

/**
 * A 3D vector of floats. Operations change this vector and return it, so they can be chained.
 */
public class VgMyVector3
{
    public static final VgMyVector3 UNITx = new VgMyVector3(1.0f, 0.0f, 0.0f);
    public static final VgMyVector3 UNITY = new VgMyVector3(0.0f, 1.0f, 0.0f);
    public static final VgMyVector3 UNITz = new VgMyVector3(0.0f, 0.0f, 1.0f);

    public float[] mVals = new float[3];

    public VgMyVector3()
    {
    }

    public VgMyVector3(float x, float y, float z)
    {
        mVals[0] = x;
        mVals[1] = y;
        mVals[2] = z;
    }

    /**
     * Takes the first three values, so a sensor's longer value array can be passed as it is.
     */
    public VgMyVector3 set(float[] values)
    {
        System.arraycopy(values, 0, mVals, 0, 3);
        return this;
    }

    public VgMyVector3 set(VgMyVector3 other)
    {
        return set(other.mVals);
    }

    public float sqNorm()
    {
        return mVals[0] * mVals[0] + mVals[1] * mVals[1] + mVals[2] * mVals[2];
    }

    public VgMyVector3 div(float f)
    {
        return mult(1.0f / f);
    }

    public VgMyVector3 mult(float f)
    {
        mVals[0] *= f;
        mVals[1] *= f;
        mVals[2] *= f;
        return this;
    }

    /**
     * Rotates this vector by the quaternion q (v' = q v q*).
     */
    public VgMyVector3 mult(VgMyQuaternion q)
    {
        // t = 2 (q.xyz x v); v' = v + w t + q.xyz x t
        final float tx = 2.0f * (q.mY * mVals[2] - q.mZ * mVals[1]);
        final float ty = 2.0f * (q.mZ * mVals[0] - q.mX * mVals[2]);
        final float tz = 2.0f * (q.mX * mVals[1] - q.mY * mVals[0]);
        mVals[0] += q.mW * tx + (q.mY * tz - q.mZ * ty);
        mVals[1] += q.mW * ty + (q.mZ * tx - q.mX * tz);
        mVals[2] += q.mW * tz + (q.mX * ty - q.mY * tx);
        return this;
    }

    public VgMyVector3 add(VgMyVector3 other)
    {
        mVals[0] += other.mVals[0];
        mVals[1] += other.mVals[1];
        mVals[2] += other.mVals[2];
        return this;
    }

    public VgMyVector3 normalize()
    {
        return div((float)Math.sqrt(sqNorm()));
    }

    /**
     * Writes a x b into out and returns out; out may be a or b.
     */
    public static VgMyVector3 cross(VgMyVector3 out, VgMyVector3 a, VgMyVector3 b)
    {
        final float x = a.mVals[1] * b.mVals[2] - a.mVals[2] * b.mVals[1];
        final float y = a.mVals[2] * b.mVals[0] - a.mVals[0] * b.mVals[2];
        final float z = a.mVals[0] * b.mVals[1] - a.mVals[1] * b.mVals[0];
        out.mVals[0] = x;
        out.mVals[1] = y;
        out.mVals[2] = z;
        return out;
    }

    public VgMyVector3 radiansToDegrees()
    {
        return mult((float)(180.0 / Math.PI));
    }
}
