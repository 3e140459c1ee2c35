// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a link to instantiate (nothing makes one).
package com.renlevex.libVisioMove;

public class VgLinkDescriptorRefPtr {
  VgLinkDescriptorRefPtr() {
  }
}
