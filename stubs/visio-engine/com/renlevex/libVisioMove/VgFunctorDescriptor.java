// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): what an animation does on a channel.
package com.renlevex.libVisioMove;

public class VgFunctorDescriptor {
}
