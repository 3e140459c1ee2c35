/*
 * Holds up to eight route points and turns them into one routing request for the "Routing" module,
 * which hands its result to the route callback given at construction. The request object is built
 * once and only its origin, destinations and excluded modalities are rewritten on each
 * computeRoute, so other fields set through editRoutingRequestParameters persist.
 * createRouteObjects turns a finished route into 2D line objects grouped under one tag, which
 * show, clear and release act on together. Drawing a route clears the previous one, and with it
 * the route points.
 */
package com.renlevex.VisioSample.Blocks;

import com.renlevex.VisioSample.Interfaces.VgMyRouteCreator;
import com.renlevex.VisioSample.Interfaces.VgMyRouteDisplay;
import com.renlevex.VisioSample.R;
import com.renlevex.VisioSample.VgMyBasicApplicationController;
import com.renlevex.VisioSample.VgMyGeometryManager;
import com.renlevex.VisioSample.VgMySurfaceView;
import com.renlevex.VisioSample.VgMyTextureLoader;
import com.renlevex.libVisioMove.VgIRouteCallbackRefPtr;
import com.renlevex.libVisioMove.VgIRouteConstRefPtr;
import com.renlevex.libVisioMove.VgIRouteConverterType;
import com.renlevex.libVisioMove.VgIRouteGeometryDescriptor;
import com.renlevex.libVisioMove.VgIRouteGeometryDescriptorVector;
import com.renlevex.libVisioMove.VgIRouteRequestParameters;
import com.renlevex.libVisioMove.VgIRoutingModule;
import com.renlevex.libVisioMove.VgIRoutingNodeRefPtr;
import com.renlevex.libVisioMove.VgIRoutingNodeRefPtrVector;
import com.renlevex.libVisioMove.VgLineDescriptorVector;
import com.renlevex.libVisioMove.libVisioMove;

/**
 * Routes between places: route point 0 is the origin and 7 the destination. It computes the
 * route with the controller's route callback and draws a route as lines under the name "ROUTE".
 * Call it on the render thread.
 */
public class VgMyRoutingHelper implements VgMyRouteCreator, VgMyRouteDisplay {
    /**
     * One tag for every line of a route, so add, remove and delete act on all of them at once.
     */
    private static final String cRouteObjects = "ROUTE";

    protected VgMySurfaceView mSurfaceView;
    protected VgMyTextureLoader mTextureLoader;
    protected VgMyGeometryManager mGeometryManager;
    protected VgMyBasicApplicationController mController;
    protected VgIRoutingModule mRoutingModule;
    /**
     * Reused across requests; the route callback is set on it once, in the constructor.
     */
    protected VgIRouteRequestParameters mRequestParameters = new VgIRouteRequestParameters();
    /**
     * Slot 0 is the origin and slots 1–7 the destinations in index order; null means unset, and an
     * index outside 0–7 throws ArrayIndexOutOfBoundsException.
     */
    protected VgIRoutingNodeRefPtr[] mRoutePoints = new VgIRoutingNodeRefPtr[8];
    protected VgMyRouteStyler mRouteStyler;
    protected boolean mAvoidStairs = false;
    protected boolean mUseTravelators = true;

    public VgMyRoutingHelper(VgMySurfaceView surfaceView, VgMyTextureLoader textureLoader, VgMyGeometryManager geometryManager,
                             VgIRouteCallbackRefPtr routeCallback, VgMyBasicApplicationController controller) {
        mSurfaceView = surfaceView;
        mTextureLoader = textureLoader;
        mGeometryManager = geometryManager;
        mController = controller;
        // The module is looked up by its name and cast; every routing call below goes through it.
        mRoutingModule = libVisioMove.castToIRoutingModule(surfaceView.getApplication().editModuleManager().queryModule("Routing"));
        mRequestParameters.setMCallback(routeCallback);
        mRouteStyler = new VgMyRouteStyler(surfaceView.getApplication());

        // The markers of a route's destination and waypoints
        if (!mTextureLoader.isImageSet("end")) {
            mTextureLoader.setImage("end", R.drawable.track_end);
        }
        mTextureLoader.setMarker("end", "end");
        if (!mTextureLoader.isImageSet("waypoint")) {
            mTextureLoader.setImage("waypoint", R.drawable.place_icon);
        }
        mTextureLoader.setMarker("waypoint", "waypoint");
    }

    /**
     * Returns false when the place has no routing node; the point is then left unset.
     */
    @Override
    public boolean setRoutePoint(int index, String id) {
        VgIRoutingNodeRefPtr lNode = mRoutingModule.getRoutingSolver().getRoutingNode(id);
        if (!lNode.isValid()) {
            return false;
        }
        // Replaces any point already at that index.
        mRoutePoints[index] = lNode;
        return true;
    }

    @Override
    public boolean isRoutePointSet(int index) {
        return mRoutePoints[index] != null;
    }

    /**
     * From point 0 through the points set between to point 7; the callback gets the result.
     */
    @Override
    public void computeRoute() {
        mRequestParameters.setMOrigin(mRoutePoints[0]);
        VgIRoutingNodeRefPtrVector lDestinations = new VgIRoutingNodeRefPtrVector();
        // Gaps are skipped: with points set at 0, 3 and 7, the destinations are [3, 7].
        for (int i = 1; i < mRoutePoints.length; i++) {
            if (mRoutePoints[i] != null) {
                lDestinations.add(mRoutePoints[i]);
            }
        }
        mRequestParameters.setMDestinations(lDestinations);
        // Rebuilt on each call, so setAvoidStairs and updateModality take effect only at the next
        // computeRoute.
        mRequestParameters.getMExcludedModalities().clear();
        if (mAvoidStairs) {
            mRequestParameters.getMExcludedModalities().add("stairs");
        }
        if (!mUseTravelators) {
            mRequestParameters.getMExcludedModalities().add("travelator");
        }
        mRoutingModule.getRoutingSolver().computeRoute(mRequestParameters);
    }

    @Override
    public VgIRouteRequestParameters editRoutingRequestParameters() {
        return mRequestParameters;
    }

    @Override
    public void setAvoidStairs(boolean willAvoidStairs) {
        mAvoidStairs = willAvoidStairs;
    }

    /**
     * true lets routes use travelators.
     */
    @Override
    public void updateModality(boolean is2DModality) {
        // Stored as given: false adds "travelator" to the exclusions at the next computeRoute.
        mUseTravelators = is2DModality;
    }

    @Override
    public boolean createRouteObjects(VgIRouteConstRefPtr route) {
        // Removes the previous route and also resets every route point, so a new route needs
        // setRoutePoint again.
        clear();
        VgIRouteGeometryDescriptorVector lGeometries = new VgIRouteGeometryDescriptorVector();
        // Each resulting geometry carries a layer name, under which its lines are created.
        mRoutingModule.getRouteConverterFactory().createConverter(VgIRouteConverterType.e2D).convertRoute(route, lGeometries);
        // RouteStyleParameters is an inner class, so it needs a styler instance; its defaults give
        // every line width 3.
        VgMyRouteStyler.RouteStyleParameters lStyle = mRouteStyler.new RouteStyleParameters();
        for (int i = 0; i < lGeometries.size(); i++) {
            VgIRouteGeometryDescriptor lGeometry = lGeometries.get(i);
            VgLineDescriptorVector lLines = lGeometry.getMLineDescriptors();
            for (int j = 0; j < lLines.size(); j++) {
                // Styled before the object is created from the descriptor.
                mRouteStyler.styleLine(lLines.get(j), lStyle);
                mGeometryManager.createLineObject(cRouteObjects, lGeometry.getMLayerName(), lLines.get(j));
            }
        }
        // True when the conversion gave any geometry, even one with no lines.
        return lGeometries.size() > 0;
    }

    @Override
    public void show() {
        // Acts on every object created under the route tag; call it after createRouteObjects.
        mGeometryManager.addObjects(cRouteObjects);
    }

    /**
     * Removes the drawn route and forgets the route points.
     */
    @Override
    public void clear() {
        mGeometryManager.removeObjects(cRouteObjects);
        // Objects are taken off the display first and then deleted.
        mGeometryManager.deleteObjects(cRouteObjects);
        // A fresh array of eight empty slots.
        mRoutePoints = new VgIRoutingNodeRefPtr[8];
    }

    @Override
    public void release() {
        // After a first release the manager is null, so a second release skips clear.
        if (mGeometryManager != null) {
            clear();
        }
        mSurfaceView = null;
        mTextureLoader = null;
        mGeometryManager = null;
        mController = null;
        mRoutingModule = null;
    }
}
