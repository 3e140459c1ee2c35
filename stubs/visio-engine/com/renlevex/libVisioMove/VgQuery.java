// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a scene query: conditions on an object's class or id.
package com.renlevex.libVisioMove;

import java.util.ArrayList;

public class VgQuery {
  public enum Operator {
    eEquals
  }

  final ArrayList<String[]> mConditions = new ArrayList<>();

  public VgQuery() {
  }

  public void where(String attribute, Operator operator, String value) {
    mConditions.add(new String[] {attribute, value});
  }

  boolean matches(VgPoint point) {
    for (String[] condition : mConditions) {
      boolean match = condition[0].equals("class") ? condition[1].equals("Vg3DModule::VgPoint")
          : condition[0].equals("ID") && condition[1].equals(point.mId);
      if (!match) {
        return false;
      }
    }
    return true;
  }
}
