// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a reference to a texture.
package com.renlevex.libVisioMove;

public class VgITextureRefPtr {
  private static final VgITextureRefPtr NULL = new VgITextureRefPtr();

  public static VgITextureRefPtr getNull() {
    return NULL;
  }
}
