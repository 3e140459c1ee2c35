// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): strings.
package com.renlevex.libVisioMove;

public class VgStringVector extends VgList<String> {
}
