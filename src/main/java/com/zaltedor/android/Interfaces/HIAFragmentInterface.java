/*
 * Callbacks a fragment uses to make its host show further fragments, launch activities for a
 * result and change panels; extending Serializable lets an implementation be stored wherever a
 * Serializable is accepted.
 */
package com.zaltedor.android.Interfaces;

import android.content.Intent;

import com.zaltedor.android.Model.HIANavigationResponseModel;

import java.io.Serializable;
import java.util.ArrayList;

public interface HIAFragmentInterface extends Serializable {
    public void showFragents(HIANavigationResponseModel responseModel, int seqGuide, ArrayList<HIANavigationResponseModel> responseModels, String guideResponse);

    public void startHiaActivityForResult(Intent intent, int reqCode);

    public void showRouteorSearchHistory(String type, int value);

    public void hideQuickViewPanel();


}
