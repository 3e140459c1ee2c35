// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): keeps the images markers show (nothing is drawn with them).
package com.renlevex.libVisioMove;

import android.graphics.Bitmap;

import java.util.HashMap;

public class VgITextureManager {
  final HashMap<String, VgITextureRefPtr> mTextures = new HashMap<>();

  public VgITextureRefPtr createTexture(String name, Bitmap image) {
    VgITextureRefPtr texture = new VgITextureRefPtr(image);
    mTextures.put(name, texture);
    return texture;
  }
}
