// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): the functors of an animation by channel.
package com.renlevex.libVisioMove;

import java.util.HashMap;

public class VgFunctorDescriptorMap {
  final HashMap<String, VgFunctorDescriptorRefPtr> mValues = new HashMap<>();

  public void set(String channel, VgFunctorDescriptorRefPtr functor) {
    mValues.put(channel, functor);
  }
}
