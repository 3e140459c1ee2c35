/*
 * Holds one instruction as a message, duration, brief and an int swigValue, and can nest child
 * instructions and a list of place strings. The four data fields are public, so they can be read
 * and written directly as well as through accessors.
 */
package com.zaltedor.android.Model;

import java.io.Serializable;
import java.util.List;

public class HIAInstructionModel implements Serializable {


    public int swigValue;
    public String mMessage;
    /**
     * Duration is a float whose unit this class does not fix.
     */
    public float mDuration;
    public String mBrief;

    /**
     * Lists are stored by reference as passed to the setters and start null; instructionList holds
     * child instructions, so entries can form a tree.
     */
    List<HIAInstructionModel> instructionList;

    List<String> placeList;

    public List<String> getPlaceList() {
        return placeList;
    }

    public void setPlaceList(List<String> placeList) {
        this.placeList = placeList;
    }

    public String getmMessage() {
        return mMessage;
    }

    public void setmMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public float getmDuration() {
        return mDuration;
    }

    public void setmDuration(float mDuration) {
        this.mDuration = mDuration;
    }

    public List<HIAInstructionModel> getInstructionList() {
        return instructionList;
    }

    public void setInstructionList(List<HIAInstructionModel> instructionList) {
        this.instructionList = instructionList;
    }


    public void setmBrief(String mBrief) {
        this.mBrief = mBrief;
    }

    public int getSwigValue() {
        return swigValue;
    }

    public void setSwigValue(int swigValue) {
        this.swigValue = swigValue;
    }
}
