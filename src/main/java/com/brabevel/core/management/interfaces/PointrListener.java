package com.brabevel.core.management.interfaces;

import com.brabevel.core.management.PTRListener;
import com.brabevel.core.management.Pointr;

/**
 * Receives each change of Pointr's state.
 */
public interface PointrListener extends PTRListener {

    void onStateUpdated(Pointr.State state);
}
