/*
 * Holds a 3x3 float matrix in a flat row-major array; set fills all nine values and get reads one,
 * as VgMyQuaternion.setFromMatrix3 does.
 */
package com.renlevex.VisioSample.Math;

/**
 * A 3x3 matrix of floats, stored row by row.
 */
public class VgMyMatrix3
{
    public float[] mVals = new float[9];

    public VgMyMatrix3 set(float m00, float m01, float m02,
                           float m10, float m11, float m12,
                           float m20, float m21, float m22)
    {
        mVals[0] = m00; mVals[1] = m01; mVals[2] = m02;
        mVals[3] = m10; mVals[4] = m11; mVals[5] = m12;
        mVals[6] = m20; mVals[7] = m21; mVals[8] = m22;
        return this;
    }

    public float get(int row, int column)
    {
        // Row-major index, so row 1, column 2 maps to 1 * 3 + 2 = 5; rows and columns outside 0..2
        // are not checked.
        return mVals[row * 3 + column];
    }
}
