// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a reference to a rotation functor (only held).
package com.renlevex.libVisioMove;

public class VgAxialRotationQuaternionFunctorDescriptorRefPtr {
}
