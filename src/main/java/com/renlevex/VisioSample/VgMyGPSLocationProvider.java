/*
 * Placeholder provider named "gps" whose enable and disable do nothing and which always reports
 * itself disabled.
 */
package com.renlevex.VisioSample;

import com.renlevex.VisioSample.Interfaces.VgMyLocationProvider;

public class VgMyGPSLocationProvider implements VgMyLocationProvider
{
	@Override
	public String getName()
	{
		return "gps";
	}
	
	@Override
	public void enable()
	{
	}
	
	@Override
	public void disable()
	{
	}
	
	@Override
	public boolean isEnabled()
	{
		return false;
	}
}
