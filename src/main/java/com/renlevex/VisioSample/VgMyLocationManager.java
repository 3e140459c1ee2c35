/*
 * A single shared registry of location providers, with listeners kept per provider name. The class
 * is itself a VgMyLocationListener, so reports passed to it under a provider name go out to every
 * listener registered for that name. Each broadcast must run on the main looper thread or it
 * throws. A newly added listener gets the provider's current enabled or disabled state at once,
 * and listeners may be registered before their provider exists.
 */
package com.renlevex.VisioSample;

import android.os.Looper;

import com.renlevex.VisioSample.Interfaces.VgMyLocationListener;
import com.renlevex.VisioSample.Interfaces.VgMyLocationProvider;
import com.renlevex.libVisioMove.VgPosition;

import java.util.HashMap;
import java.util.Vector;

public class VgMyLocationManager implements VgMyLocationListener 
{
	private static VgMyLocationManager mLocationManager = null;
	
	protected VgMyLocationManager() 
	{
	}
	
	/**
	 * Created on the first call and returned on every later call, with no locking.
	 */
	public static VgMyLocationManager getInstance()
	{
		if(mLocationManager == null)
		{
			mLocationManager = new VgMyLocationManager();
		}
		return mLocationManager;
	}

	/**
	 * Provider
	 */
	Vector<VgMyLocationProvider>	mProviders = new Vector<VgMyLocationProvider>();

	/**
	 * Scans the whole list, so when two providers share a name the one added last wins. Returns
	 * null when none matches.
	 */
	public VgMyLocationProvider getProvider(final String name)
	{
		VgMyLocationProvider returnedProvider = null;
		for (VgMyLocationProvider provider : mProviders)
		{
			if (provider.getName().contentEquals(name) == true)
			{
				returnedProvider = provider;
			}
		}
		return returnedProvider;
	}
	
	/**
	 * Names come back in registration order. With enabledOnly, providers whose isEnabled is false
	 * are skipped.
	 */
	public Vector<String> getProviders(final boolean enabledOnly)
	{
		Vector<String> returnedProviders = new Vector<String>();
		for (VgMyLocationProvider provider : mProviders)
		{
			boolean test = true;
			if (enabledOnly == true)
			{
				if (provider.isEnabled() == false)
				{
					test = false;
				}
			}
			if (test == true)
			{
				returnedProviders.add(provider.getName());
			}
		}
		return returnedProviders;
	}

	/**
	 * An instance already in the list (by equals) is ignored. If the provider is already enabled,
	 * every listener for its name is told through the broadcast, which requires the main thread.
	 */
	public void addProvider(final VgMyLocationProvider provider)
	{
		if (mProviders.contains(provider) == false)
		{
			mProviders.add(provider);
			if (provider.isEnabled() == true)
			{
				notifyLocationProviderEnabled(provider.getName());
			}
		}
	}
	
	/**
	 * The provider is disabled before removal, but listeners are not notified here and stay
	 * registered under its name.
	 */
	public void removeProvider(final VgMyLocationProvider provider)
	{
		if (mProviders.contains(provider) == true)
		{
			if (provider.isEnabled() == true)
			{
				provider.disable();
			}
			mProviders.remove(provider);
		}
	}

	/**
	 * Listener
	 */
	private HashMap<String, Vector<VgMyLocationListener>>	mListeners = new HashMap<String, Vector<VgMyLocationListener>>();
	
	/**
	 * A duplicate listener is ignored. A new one gets exactly one callback: enabled when a
	 * provider with that name exists and is enabled, otherwise disabled, which includes names with
	 * no provider yet.
	 */
	public void addListener(final String providerName, final VgMyLocationListener listener)
	{
		if (mListeners.containsKey(providerName) == false)
		{
			Vector<VgMyLocationListener> locationListener = new Vector<VgMyLocationListener>();
			mListeners.put(providerName, locationListener); 
		}
		if (mListeners.get(providerName).contains(listener) == false)
		{
			boolean isEnabled = false;
			mListeners.get(providerName).add(listener);
			final VgMyLocationProvider provider = getProvider(providerName);
			if ((provider != null) && (provider.isEnabled() == true))
			{
				isEnabled = true;
				notifyLocationProviderEnabled(providerName, listener);
			}
			if (isEnabled == false)
			{
				notifyLocationProviderDisabled(providerName, listener);
			}
		}
	}
	
	/**
	 * The leaving listener alone is told "disabled", and only when the provider is enabled. The
	 * list for the name stays in the map even when it becomes empty.
	 */
	public void removeListener(final String providerName, final VgMyLocationListener listener)
	{
		if (mListeners.containsKey(providerName) == true)
		{
			if (mListeners.get(providerName).contains(listener) == true)
			{
				final VgMyLocationProvider provider = getProvider(providerName);
				if ((provider != null) && (provider.isEnabled() == true))
				{
					notifyLocationProviderDisabled(providerName, listener);
				}
				mListeners.get(providerName).remove(listener);
			}
		}
	}
	
	/**
	 * Single-listener helpers: they skip a null listener and, unlike the broadcasts below, make no
	 * thread check.
	 */
	protected void notifyLocationProviderDisabled(final String providerName, final VgMyLocationListener listener)
	{
		if (listener != null)
		{
			listener.notifyLocationProviderDisabled(providerName);
		}
	}
	
	protected void notifyLocationProviderEnabled(final String providerName, final VgMyLocationListener listener)
	{
		if (listener != null)
		{
			listener.notifyLocationProviderEnabled(providerName);
		}
	}
	
	@Override
	public void notifyPositionDidChange(final String providerName, final VgPosition position)
	{
    	// Compares thread names with the main looper's thread. A call from any other thread throws
    	// IllegalThreadStateException before any listener is reached.
    	if (Thread.currentThread().getName().equals(Looper.getMainLooper().getThread().getName()) == false)
    	{
    		throw new IllegalThreadStateException("Method must be called from within main thread");
    	}
		
		// A name with no registered listeners does nothing.
		if(mListeners.containsKey(providerName) == true)
		{
			for (VgMyLocationListener listener : mListeners.get(providerName))
			{
				listener.notifyPositionDidChange(providerName, position);
			}
		}
	}
	
	/**
	 * Same thread check and fan-out as position changes, carrying a floor name.
	 */
	@Override
	public void notifyFloorDidChange(final String providerName, final String floor)
	{
    	if (Thread.currentThread().getName().equals(Looper.getMainLooper().getThread().getName()) == false)
    	{
    		throw new IllegalThreadStateException("Method must be called from within main thread");
    	}
		
		if(mListeners.containsKey(providerName) == true)
		{
			for (VgMyLocationListener listener : mListeners.get(providerName))
			{
				listener.notifyFloorDidChange(providerName, floor);
			}
		}
	}
	
	/**
	 * Same pattern for accuracy values, passed through unchanged.
	 */
	@Override
	public void notifyAccuracyDidChange(final String providerName, final double accuracy)
	{
    	if (Thread.currentThread().getName().equals(Looper.getMainLooper().getThread().getName()) == false)
    	{
    		throw new IllegalThreadStateException("Method must be called from within main thread");
    	}
		
		if(mListeners.containsKey(providerName) == true)
		{
			for (VgMyLocationListener listener : mListeners.get(providerName))
			{
				listener.notifyAccuracyDidChange(providerName, accuracy);
			}
		}
	}
	
	/**
	 * Also reached from addProvider when a provider is added already enabled.
	 */
	@Override
	public void notifyLocationProviderEnabled(final String providerName)
	{
    	if (Thread.currentThread().getName().equals(Looper.getMainLooper().getThread().getName()) == false)
    	{
    		throw new IllegalThreadStateException("Method must be called from within main thread");
    	}
		
		if(mListeners.containsKey(providerName) == true)
		{
			for (VgMyLocationListener listener : mListeners.get(providerName))
			{
				listener.notifyLocationProviderEnabled(providerName);
			}
		}
	}
	
	/**
	 * Broadcast to every listener of the name; removeProvider does not call it.
	 */
	@Override
	public void notifyLocationProviderDisabled(final String providerName)
	{
    	if (Thread.currentThread().getName().equals(Looper.getMainLooper().getThread().getName()) == false)
    	{
    		throw new IllegalThreadStateException("Method must be called from within main thread");
    	}
		
		if(mListeners.containsKey(providerName) == true)
		{
			for (VgMyLocationListener listener : mListeners.get(providerName))
			{
				listener.notifyLocationProviderDisabled(providerName);
			}
		}
	}
}
