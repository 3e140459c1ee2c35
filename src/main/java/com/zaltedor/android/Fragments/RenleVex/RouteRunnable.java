package com.zaltedor.android.Fragments.RenleVex;

import android.app.Activity;

/**
 * Holds the arguments for either kind of route. The flag chooses the kind when run, not when this
 * object is built.
 */
class RouteRunnable implements Runnable{
    final VgMyMapFragment fragment;
    final String promoOrVisioId;
    final int type;
    final String nType;
    final String nId;
    final String destinationVisio;
    final String sourceVisio;

    RouteRunnable(VgMyMapFragment fragment, String promoOrVisioId, int type, String nType, String nId, String destinationVisio, String sourceVisio) {
        this.fragment = fragment;
        this.promoOrVisioId = promoOrVisioId;
        this.type = type;
        this.nType = nType;
        this.nId = nId;
        this.destinationVisio = destinationVisio;
        this.sourceVisio = sourceVisio;
    }

    @Override
    public void run() {
        // Queue on the map's render thread, then draw the route on the UI thread
        fragment.mSurfaceView.queueEvent(new Runnable()
        {
            @Override
            public void run()
            {

                // If the fragment is no longer attached, getActivity() is null and nothing is drawn.
                // The route is drawn only after the render thread has reached this queued event.
                final Activity activity = fragment.getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The flag is read on the UI thread at draw time. Only one branch's
                        // arguments are used.
                        if (fragment.yesIfShowRouteNoIfRouteToLocation == true) {
                            fragment.showRoutetoLocation(promoOrVisioId,type);
                        } else {
                            fragment.showRouteToUserCurrentLocation(nType,nId,sourceVisio,destinationVisio,false);
                        }
                    }
                });
            }
        });
    }
}
