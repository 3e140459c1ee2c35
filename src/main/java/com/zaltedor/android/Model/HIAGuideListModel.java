/*
 * Describes one guide or menu entry with its qr_mm strings for title, type, ids, language,
 * function and weightage. It also holds a separate gTitle, an aUrl and an mAttributes string, plus
 * AnimationSet objects for list and grid display. Being Serializable, it can be passed between
 * components as a whole.
 */
package com.zaltedor.android.Model;

import android.view.animation.AnimationSet;

import java.io.Serializable;

public class HIAGuideListModel implements Serializable {
    /**
     * qr_mm_weightage is a string, so sorting on it without parsing puts "10" before "9".
     */
    String qr_mm_title, qr_mm_ntype, qr_mm_nid, qr_mm_language, qr_mm_id, qr_mm_function, qr_mm_weightage;
    String gTitle;
    /**
     * Each entry keeps its own animation for list and grid layouts; both start null until set.
     */
    AnimationSet listViewAnim;
    AnimationSet gridvIewAnim;
    String aUrl;
    String mAttributes;

    public AnimationSet getGridvIewAnim() {
        return gridvIewAnim;
    }

    public void setGridvIewAnim(AnimationSet gridvIewAnim) {
        this.gridvIewAnim = gridvIewAnim;
    }

    public AnimationSet getListViewAnim() {
        return listViewAnim;
    }

    public void setListViewAnim(AnimationSet listViewAnim) {
        this.listViewAnim = listViewAnim;
    }

    public String getQr_mm_weightage() {
        return qr_mm_weightage;
    }

    public void setQr_mm_weightage(String qr_mm_weightage) {
        this.qr_mm_weightage = qr_mm_weightage;
    }

    public String getQr_mm_function() {
        return qr_mm_function;
    }

    public void setQr_mm_function(String qr_mm_function) {
        this.qr_mm_function = qr_mm_function;
    }

    public String getQr_mm_id() {
        return qr_mm_id;
    }

    public void setQr_mm_id(String qr_mm_id) {
        this.qr_mm_id = qr_mm_id;
    }

    public String getQr_mm_language() {
        return qr_mm_language;
    }

    public void setQr_mm_language(String qr_mm_language) {
        this.qr_mm_language = qr_mm_language;
    }

    public String getQr_mm_nid() {
        return qr_mm_nid;
    }

    public void setQr_mm_nid(String qr_mm_nid) {
        this.qr_mm_nid = qr_mm_nid;
    }

    public String getQr_mm_ntype() {
        return qr_mm_ntype;
    }

    public void setQr_mm_ntype(String qr_mm_ntype) {
        this.qr_mm_ntype = qr_mm_ntype;
    }

    public String getQr_mm_title() {
        return qr_mm_title;
    }

    public void setQr_mm_title(String qr_mm_title) {
        this.qr_mm_title = qr_mm_title;
    }

    /**
     * Returns gTitle, not qr_mm_title; the two titles are set independently through setgTitle and
     * setQr_mm_title.
     */
    public String getTitle() {
        return gTitle;
    }

    public void setgTitle(String gTitle) {
        this.gTitle = gTitle;
    }

    /**
     * The accessor has no get prefix and shares the field's name, so bean-style tools that look
     * for getX methods will not find aUrl.
     */
    public String aUrl() {
        return aUrl;
    }

    public void setaUrl(String aUrl) {
        this.aUrl = aUrl;
    }

    /**
     * mAttributes is one string; any structure inside it is left to the callers to parse.
     */
    public String getmAttributes() {
        return mAttributes;
    }

    public void setmAttributes(String mAttributes) {
        this.mAttributes = mAttributes;
    }

}
