/*
 * A location provider named "beacons" that always reports itself enabled; its enable and disable
 * calls do nothing.
 */
package com.zaltedor.android.HIAUtils;

import com.renlevex.VisioSample.Interfaces.VgMyLocationProvider;

public class VgMyBeaconsLocationProvider implements VgMyLocationProvider {

    @Override
    public String getName()
    {
        return "beacons";
    }

    @Override
    public boolean isEnabled()  {
        return true;
    }

    @Override
    public void enable()  {

    }

    @Override
    public void disable()  {

    }
}
