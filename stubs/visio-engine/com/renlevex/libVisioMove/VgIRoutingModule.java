// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): the routing module.
package com.renlevex.libVisioMove;

public class VgIRoutingModule extends VgIModule {
  private final VgIRoutingSolver mSolver;
  private final VgIRouteConverterFactory mConverterFactory = new VgIRouteConverterFactory();

  VgIRoutingModule(VgIEngine engine) {
    super(engine);
    mSolver = new VgIRoutingSolver(engine);
  }

  public VgIRoutingSolver getRoutingSolver() {
    return mSolver;
  }

  public VgIRouteConverterFactory getRouteConverterFactory() {
    return mConverterFactory;
  }
}
