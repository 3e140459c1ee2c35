// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): the destinations of a route request.
package com.renlevex.libVisioMove;

public class VgIRoutingNodeRefPtrVector extends VgList<VgIRoutingNodeRefPtr> {
}
