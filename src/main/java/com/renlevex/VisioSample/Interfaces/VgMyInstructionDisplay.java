package com.renlevex.VisioSample.Interfaces;

import com.renlevex.libVisioMove.VgINavigationConstRefPtr;

/**
 * Shows the instruction of a navigation that the controller hands on.
 */
public interface VgMyInstructionDisplay extends VgMyDisplayable {
    void updateWithInstruction(VgINavigationConstRefPtr navigation, long instructionIndex);

    void clear();

    void release();
}
