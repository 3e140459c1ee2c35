package com.renlevex.VisioSample.Interfaces;

/**
 * Told when the user steps to another instruction of the navigation.
 */
public interface VgMyInstructionUpdateListener {
    void goToInstruction(int index);
}
