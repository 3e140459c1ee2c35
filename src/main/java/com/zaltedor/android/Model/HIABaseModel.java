/*
 * Common base for response models, carrying an update flag, a status code and an untyped result
 * list; being Serializable, every subclass can be passed whole between components.
 */
package com.zaltedor.android.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class HIABaseModel implements Serializable {

    /**
     * Starts false, so a model reports no updates until setUpdatesAvailable(true) is called.
     */
    boolean isUpdatesAvailable = false;
    int statusCode;
    /**
     * Raw ArrayList: element types are unchecked, so readers must cast each item themselves.
     */
    ArrayList resultList;

    public boolean isUpdatesAvailable() {
        return isUpdatesAvailable;
    }

    public void setUpdatesAvailable(boolean updatesAvailable) {
        isUpdatesAvailable = updatesAvailable;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setResultList(ArrayList resultList) {
        this.resultList = resultList;
    }


}
