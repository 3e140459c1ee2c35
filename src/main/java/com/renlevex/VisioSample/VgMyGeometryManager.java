/*
 * Tracks lines, links and points built through the engine's instance factory, grouped by an add-on
 * name so a whole group can be shown, hidden or forgotten at once. Each create method registers
 * its object and returns it: lines go onto their layer at once, links start hidden and points
 * start with no layer. removeObjects hides a group but keeps it, and addObjects shows it again.
 * deleteObjects only drops the group's entries, so removeObjects should run first if the geometry
 * must leave the map.
 */
package com.renlevex.VisioSample;

import com.renlevex.libVisioMove.VgIGeometryCallbackRefPtr;
import com.renlevex.libVisioMove.VgLayerRefPtr;
import com.renlevex.libVisioMove.VgLineDescriptorRefPtr;
import com.renlevex.libVisioMove.VgLineRefPtr;
import com.renlevex.libVisioMove.VgLinkDescriptorRefPtr;
import com.renlevex.libVisioMove.VgLinkRefPtr;
import com.renlevex.libVisioMove.VgPointDescriptorRefPtr;
import com.renlevex.libVisioMove.VgPointRefPtr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class VgMyGeometryManager
{
	//
	// Points
	//
	public class PointObject
	{
		/**
		 * Layer the point is put on by addObjects; while null, addObjects leaves the point off the
		 * map.
		 */
		public String mLayerName;
		public VgPointRefPtr mPoint;
		public VgIGeometryCallbackRefPtr mCallback;
		
		/**
		 * Acts only when a point exists and the name differs from the current one. The name is
		 * stored only when the layer lookup returns non-null. With setLayerImmediately false, the
		 * point moves on the next addObjects.
		 */
		public void setLayerName(final String layerName, final boolean setLayerImmediately)
		{
			if (mPoint != null)
			{
				if ((mLayerName == null) || (mLayerName.equals(layerName) == false))
				{
					final VgLayerRefPtr layer = mSurfaceView.getApplication().editEngine().editLayerManager().editLayer(layerName); 
					if (layer != null)
					{
						mLayerName = layerName;
						if (setLayerImmediately == true)
						{
							mPoint.setLayer(layer);
						}
					}
				}
			}
		}

	}
	
	/**
	 * Points per add-on name. Every list in this map and the two below is created on first use by
	 * its create method.
	 */
	public HashMap<String, LinkedList<PointObject>> mPointObjectMap = new HashMap<String, LinkedList<PointObject>>();
	
	//
	// Lines
	//
	public class LineObject
	{
		VgLineRefPtr mLine;
		/**
		 * Kept so addObjects can put the line back after removeObjects has moved it to the null
		 * layer.
		 */
		String mLayerName;
	}
	
	private HashMap<String, LinkedList<LineObject>> mLineObjectMap = new HashMap<String, LinkedList<LineObject>>();
	
	//
	// Links
	//
	public class LinkObject
	{
		VgLinkRefPtr mLink;
	}
	
	/**
	 * Links per add-on name; only their visibility is toggled, never their layer.
	 */
	private HashMap<String, LinkedList<LinkObject>> mLinkObjectMap = new HashMap<String, LinkedList<LinkObject>>();
	
	private VgMySurfaceView mSurfaceView;

	public VgMyGeometryManager(final VgMySurfaceView surfaceView)
	{
		mSurfaceView = surfaceView;
	}

	/**
	 * A null addOnName processes every group, and any other value processes only the matching key.
	 * Lines return to their stored layer, links become visible, and points go onto their layer
	 * when it is valid, with the callback attached again.
	 */
	public void addObjects(final String addOnName)
	{
		// Lines
		Iterator<Map.Entry<String, LinkedList<LineObject>>> iterator = mLineObjectMap.entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry<String, LinkedList<LineObject>> pairs = iterator.next();
			final String key = pairs.getKey();
			// If we have addOnName and if it's not the key, continue!
			if ((addOnName != null) && (key.contentEquals(addOnName) == false))
			{
				continue;
			}
			LinkedList<LineObject> lineObjects = (LinkedList<LineObject>) pairs.getValue();
			for (LineObject line : lineObjects)
			{
				// The layer is looked up by name on each call rather than cached, so the line goes
				// onto whatever layer currently has that name.
				VgLayerRefPtr layer = mSurfaceView.getApplication().editEngine().editLayerManager().editLayer(line.mLayerName); 
				line.mLine.setLayer(layer);
			}
		}
	
		// Links
		Iterator<Map.Entry<String, LinkedList<LinkObject>>> linkIterator = mLinkObjectMap.entrySet().iterator();
		while (linkIterator.hasNext())
		{
			Map.Entry<String, LinkedList<LinkObject>> pairs = linkIterator.next();
			final String key = pairs.getKey();
			// If we have addOnName and if it's not the key, continue!
			if ((addOnName != null) && (key.contentEquals(addOnName) == false))
			{
				continue;
			}
			LinkedList<LinkObject> linkObjects = (LinkedList<LinkObject>) pairs.getValue();
			for (LinkObject link : linkObjects)
			{
				link.mLink.setVisible(true);
			}
		}
	
		// Points
		Iterator<Map.Entry<String, LinkedList<PointObject>>> pointIterator = mPointObjectMap.entrySet().iterator();
		while (pointIterator.hasNext())
		{
			Map.Entry<String, LinkedList<PointObject>> pairs = pointIterator.next();
			final String key = pairs.getKey();
			// If we have addOnName and if it's not the key, continue!
			if ((addOnName != null) && (key.contentEquals(addOnName) == false))
			{
				continue;
			}
			LinkedList<PointObject> pointObjects = (LinkedList<PointObject>) pairs.getValue();
			for (PointObject point : pointObjects)
			{
				// The point has a layer name?
				if (point.mLayerName != null)
				{
					// And the layer is valid?
					final VgLayerRefPtr layer = mSurfaceView.getApplication().editEngine().editLayerManager().editLayer(point.mLayerName);
					if (layer.isValid() == true)
					{
						point.mPoint.setLayer(layer);
						// If we have a callback, connect it to the point...
						if (point.mCallback != null)
						{
							// removeObjects detaches this listener, so it is attached again here
							// whenever the point comes back.
							// Detached first so the point never holds the same listener twice.
							point.mPoint.removeListener(point.mCallback);
							point.mPoint.addListener(point.mCallback); 
						}
					}
				}
			}
		}
	}
	
    /**
     * The line is placed on its layer at once, so unlike points and links it shows without
     * addObjects. A line that fails isValid is still returned but is never registered, so
     * addObjects and removeObjects ignore it.
     */
    public VgLineRefPtr createLineObject(final String addOnName, final String layerName, final VgLineDescriptorRefPtr lineDescriptor)
    {
    	final LineObject lineObject = new LineObject();
    	
    	final VgLineRefPtr line = mSurfaceView.getApplication().editEngine().editInstanceFactory().instantiate(lineDescriptor);
    	lineObject.mLine = line;
    	if (lineObject.mLine.isValid() == true)
    	{
    		final VgLayerRefPtr layer = mSurfaceView.getApplication().editEngine().editLayerManager().editLayer(layerName); 
    		lineObject.mLine.setLayer(layer);
    		lineObject.mLayerName = layerName;
    		
    		// Get-or-create: the put stores a new list and only rewrites an existing one.
    		LinkedList<LineObject> lineObjects = mLineObjectMap.get(addOnName);
    		if (lineObjects == null)
    		{
    			lineObjects = new LinkedList<LineObject>(); 
    		}
    		lineObjects.add(lineObject);
    		mLineObjectMap.put(addOnName, lineObjects); 
    	}
    	return lineObject.mLine;
    }
    
    /**
     * Returns null when instantiation fails, and nothing is registered then. The callback is
     * attached at once, while the point stays hidden until addObjects.
     */
    public PointObject createPointObject(final String addOnName,
    		final String layerName,
    		final VgPointDescriptorRefPtr pointDescriptor,
    		final VgIGeometryCallbackRefPtr callback)
    {
    	final PointObject pointObject = new PointObject();
    	
    	final VgPointRefPtr point = mSurfaceView.getApplication().editEngine().editInstanceFactory().instantiate(pointDescriptor);
    	pointObject.mPoint = point;
    	
    	if ((point == null) || (point.isValid() == false))
    	{
    		return null;
    	}
    	
    	// The null layer keeps the point off the map until addObjects moves it onto mLayerName.
    	pointObject.mPoint.setLayer(VgLayerRefPtr.getNull());
    	pointObject.mLayerName = layerName;
    	pointObject.mCallback = callback;
    	
    	// If we have a callback, connect it to the point...
    	if (pointObject.mCallback != null)
    	{
    		pointObject.mPoint.addListener(pointObject.mCallback); 
    	}

    	LinkedList<PointObject> pointObjects = mPointObjectMap.get(addOnName);
    	if (pointObjects == null)
    	{
    		pointObjects = new LinkedList<PointObject>(); 
    	}
    	pointObjects.add(pointObject);
    	mPointObjectMap.put(addOnName, pointObjects); 

    	return pointObject;
    }
    
    /**
     * No validity check is made, so every link is registered. It starts invisible and appears on
     * the next addObjects for its group.
     */
    public VgLinkRefPtr createLinkObject(final String addOnName, final VgLinkDescriptorRefPtr linkDescriptor)
    {
    	final LinkObject linkObject = new LinkObject();
    	
    	final VgLinkRefPtr link = mSurfaceView.getApplication().editEngine().editInstanceFactory().instantiate(linkDescriptor);
    	linkObject.mLink = link;
    	
    	linkObject.mLink.setVisible(false);
		
    	LinkedList<LinkObject> linkObjects = mLinkObjectMap.get(addOnName);
		if (linkObjects == null)
		{
			linkObjects = new LinkedList<LinkObject>(); 
		}
		linkObjects.add(linkObject);
		mLinkObjectMap.put(addOnName, linkObjects); 
		
	    return linkObject.mLink;
	}

	/**
	 * Hides a group but keeps its entries so addObjects can restore it. An unknown add-on name
	 * does nothing.
	 */
	public void removeObjects(final String addOnName)
    {
		// Lines
		LinkedList<LineObject> lineObjects = mLineObjectMap.get(addOnName);
		if (lineObjects != null)
		{
			for (LineObject lineObject : lineObjects)
			{
				lineObject.mLine.setLayer(VgLayerRefPtr.getNull());
			}
		}
		// Links
		LinkedList<LinkObject> linkObjects = mLinkObjectMap.get(addOnName);
		if (linkObjects != null)
		{
			for (LinkObject linkObject : linkObjects)
			{
				linkObject.mLink.setVisible(false);
			}
		}
		// Points
		LinkedList<PointObject> pointObjects = mPointObjectMap.get(addOnName);
		if (pointObjects != null)
		{
			for (PointObject pointObject : pointObjects)
			{
				// Sets the layer to NULL
				pointObject.mPoint.setLayer(VgLayerRefPtr.getNull());
				// If we have a callback, disconnect it from the point...
				if (pointObject.mCallback != null)
				{
					pointObject.mPoint.removeListener(pointObject.mCallback); 
				}
			}
		}
	}
    
	/**
	 * Makes no calls on the objects, so their current layer, visibility and listeners stay as they
	 * are. Only later add and remove calls lose track of them.
	 */
	public void deleteObjects(final String addOnName)
	{
		// Lines
		mLineObjectMap.remove(addOnName);
		// Links
		mLinkObjectMap.remove(addOnName);
		// Points
		mPointObjectMap.remove(addOnName);
	}
	
	/**
	 * After this, any method that reaches the engine through mSurfaceView throws
	 * NullPointerException.
	 */
	public void release()
	{
		mSurfaceView = null;
	}
}
