// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): the list behind the engine's vector types.
package com.renlevex.libVisioMove;

import java.util.ArrayList;

class VgList<T> {
  final ArrayList<T> mItems = new ArrayList<>();

  public int size() {
    return mItems.size();
  }

  public T get(int i) {
    return mItems.get(i);
  }

  public void add(T x) {
    mItems.add(x);
  }

  public void clear() {
    mItems.clear();
  }
}
