package com.renlevex.VisioSample.Blocks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renlevex.VisioSample.Math.VgMyMatrix3;
import com.renlevex.VisioSample.Math.VgMyQuaternion;
import com.renlevex.VisioSample.Math.VgMyVector3;

/**
 * Turns rotation vector sensor events into Euler angles broadcast as "compassData", toggled by
 * "compassRequest", paused by "mapInteraction", with state sent as "compassSignal"; release must
 * be called to drop the receivers and sensor listener.
 */
public class VgMyCompassDataSource implements SensorEventListener
{
    /******************************************************************************************************/
    public VgMyCompassDataSource(Context context)
    {
        // reference to local broadcast manager
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);

        // ask for compass requests
        mLocalBroadcastManager.registerReceiver(mCompassRequestReceiver, new IntentFilter("compassRequest"));
        mLocalBroadcastManager.registerReceiver(mMapInteractionReceiver, new IntentFilter("mapInteraction"));

        mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);

        // Get the default rotation vector sensor.
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    }

    /******************************************************************************************************/
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {

    }

    /******************************************************************************************************/
    public void onSensorChanged(SensorEvent event)
    {

        // Get rotation vector sensor data.
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR)
        {
            // Get the sensor measurements (rotation vector)
            mVector.set(event.values);
            final float sqNorm = mVector.sqNorm();

            // The rotation vector's length is sin(theta/2), so a near-zero vector has no usable
            // axis; the threshold avoids dividing by zero and skips the event without
            // broadcasting.
            if (sqNorm > 1E-12f)
            {
                final float norm = (float)Math.sqrt(sqNorm);
                // After this division mVector is the unit axis and norm is kept as the sine of the
                // half angle; e.g. values (0, 0, 0.7071) give axis (0, 0, 1) and a 90 degree turn.
                mVector.div(norm);  // normalize vector

                // Create quaternion from the vector
                mRotationQuaternion.setFromAxisSinHalfTheta(mVector, norm);

                // Compute the rotated mView and mUp vector
                mView.set(VgMyVector3.UNITz).mult(mRotationQuaternion);
                mUp.set(VgMyVector3.UNITY).mult(mRotationQuaternion);

                // Compute the rotated mLeft vector
                mLeft.set(VgMyVector3.UNITx).mult(mRotationQuaternion);

                // if the test is true, the camera is looking straight to the sky (or ground)
                if (Math.abs(mLeft.mVals[2]) > 0.9)
                    return ;

                // this happens in special case; ignores it
                if (mUp.mVals[2] < -0.1)
                    return;

                // Prepares some vectors
                mUpShift.set(mUp).mult(+0.1f);
                // Shifts of one tenth of mUp push a near-vertical view back toward the horizontal.
                mDownShift.set(mUp).mult(-0.1f);

            	 // Make sure mView is not perpendicular to the Z axis (Use a hysteresis)
            	 if      (mView.mVals[2] < -0.9)	mView.add(mUpShift).normalize();
            	 else if (mView.mVals[2] >  0.9)   mView.add(mDownShift).normalize();

                // project the mLeft vector on the horizontal plane (Z = 0)
                mLeft.mVals[2] = 0.0f;

                // Recompute the mUp vector (cross mView, then cross the result with mView)
                VgMyVector3.cross(mUp, mView, mLeft).normalize();
                // The second cross product uses the mUp just rebuilt from the flattened mLeft, so
                // the two calls must stay in this order.
                VgMyVector3.cross(mView, mLeft, mUp).normalize();

                // Computes the rotation matrix and get the Euler angles
                mMatrix.set(-mLeft.mVals[0], mView.mVals[0], mUp.mVals[0],
                            -mLeft.mVals[1], mView.mVals[1], mUp.mVals[1],
                            -mLeft.mVals[2], mView.mVals[2], mUp.mVals[2]);

                mRotationQuaternion.setFromMatrix3(mMatrix);
                mRotationQuaternion.toEuler(mEuler, VgMyQuaternion.Euler.Order.cEO_ZXY);
                mEuler.radiansToDegrees();

                final Intent dataIntent = new Intent("compassData");
                // Sends three angles in degrees; they are the values of the reused mEuler array.
                dataIntent.putExtra("euler", mEuler.mVals);
                mLocalBroadcastManager.sendBroadcast(dataIntent);
            }

        }
    }

    /******************************************************************************************************/
    private boolean               mIsEnabled              = false;
    private LocalBroadcastManager mLocalBroadcastManager;
    private SensorManager         mSensorManager;
    private Sensor                mSensor;

    private VgMyVector3     mVector             = new VgMyVector3();
    private VgMyQuaternion  mRotationQuaternion = new VgMyQuaternion();
    private VgMyVector3     mView               = new VgMyVector3();
    private VgMyVector3     mUp                 = new VgMyVector3();
    private VgMyVector3     mLeft               = new VgMyVector3();
    private VgMyVector3     mUpShift            = new VgMyVector3();
    private VgMyVector3     mDownShift          = new VgMyVector3();
    private VgMyMatrix3     mMatrix             = new VgMyMatrix3();
    private VgMyVector3     mEuler              = new VgMyVector3();

    /****************************************************************************************************/
    private void enableCompass()
    {

        // Failures are only printed; mIsEnabled and the signal change only if registerListener
        // succeeded.
        try
        {
            // register for receiving compass events
            if (!mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME))
                return;

            // notifies UI with enabled signal
            mIsEnabled = true;
            final Intent signalIntent = new Intent("compassSignal");
            signalIntent.putExtra("enabled", mIsEnabled);
            mLocalBroadcastManager.sendBroadcast(signalIntent);
        }
        catch (Exception e)
        {e.printStackTrace();}
    }

    /******************************************************************************************************/
    private void disableCompass()
    {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        try
        {
            // unregister all listeners
            mSensorManager.unregisterListener(this);

            // notifies UI with disabled signal
            mIsEnabled = false;
            final Intent signalIntent = new Intent("compassSignal");
            signalIntent.putExtra("enabled", mIsEnabled);
            mLocalBroadcastManager.sendBroadcast(signalIntent);
        }
        catch (Exception e)
        {e.printStackTrace();}
    }

    /******************************************************************************************************/
    // this is to toggle compass on/off
    private BroadcastReceiver mCompassRequestReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A request without an "enable" extra counts as false and disables the compass.
            if (intent.getBooleanExtra("enable", false))    enableCompass();
            else                                            disableCompass();
        }
    };

    /******************************************************************************************************/
    // this is to stop the compass while the map is being moved
    private BroadcastReceiver mMapInteractionReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // disableCompass clears mIsEnabled, so further interaction intents are ignored until
            // the delayed re-enable runs 700 ms after the first one.
            if (mIsEnabled) {
                // disable the compass (temporary)
                VgMyCompassDataSource.this.disableCompass();

                // let's prepare the handler that will re-enable the compass once the user stops
                // moving the map
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    handler = null;
                }
                // Handler() binds to the looper of the thread delivering this broadcast.
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VgMyCompassDataSource.this.enableCompass();

                    }
                }, 700);
            }

        }
    };

    /**
     * Holds only the most recently created handler.
     */
    Handler handler;

    /******************************************************************************************************/
    public boolean isEnabled()
    {
        return mIsEnabled;
    }

    /******************************************************************************************************/
    public void release()
    {
        // Fields are nulled after unregistering, so a second call does nothing.
        if (mLocalBroadcastManager != null)
        {
            mLocalBroadcastManager.unregisterReceiver(mCompassRequestReceiver);
            mCompassRequestReceiver = null;
            mLocalBroadcastManager.unregisterReceiver(mMapInteractionReceiver);
            mMapInteractionReceiver = null;
            mLocalBroadcastManager = null;
        }

        if(mSensorManager != null) {
            // unregister all listeners
            mSensorManager.unregisterListener(this);
            mSensorManager = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        mSensor = null;
    }

}
