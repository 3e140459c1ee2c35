// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a reference to a texture; the null one has no image.
package com.renlevex.libVisioMove;

import android.graphics.Bitmap;

public class VgITextureRefPtr {
  private static final VgITextureRefPtr NULL = new VgITextureRefPtr(null);
  final Bitmap mImage;

  VgITextureRefPtr(Bitmap image) {
    mImage = image;
  }

  public static VgITextureRefPtr getNull() {
    return NULL;
  }
}
