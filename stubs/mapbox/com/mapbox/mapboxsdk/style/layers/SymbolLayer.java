// Stand-in for the Mapbox map SDK (its renderer is native and can't run here): no drawing.
package com.mapbox.mapboxsdk.style.layers;

import com.mapbox.mapboxsdk.style.expressions.Expression;

/** A symbol layer; its icon and text properties read back what was set. */
public class SymbolLayer extends Layer {
    private Expression filter;

    public SymbolLayer(String id, String sourceId) {
        super(id, sourceId);
    }

    /**
     * Returns the very Expression that was set; Mapbox builds a new one from the native layer's
     * filter.
     */
    public Expression getFilter() {
        return filter;
    }

    /**
     * Stored as given; Mapbox's setFilter checks the thread and hands the native layer the
     * expression's array form.
     */
    public void setFilter(Expression filter) {
        this.filter = filter;
    }

    public SymbolLayer withProperties(PropertyValue<?>... values) {
        setProperties(values);
        return this;
    }

    /**
     * Like the other getters below, this one skips the map-thread check that Mapbox's getters
     * make.
     */
    public PropertyValue<Boolean> getIconAllowOverlap() {
        return getPropertyValue("icon-allow-overlap");
    }

    public PropertyValue<Float> getIconPadding() {
        return getPropertyValue("icon-padding");
    }

    public PropertyValue<String> getIconAnchor() {
        return getPropertyValue("icon-anchor");
    }

    public PropertyValue<Float[]> getIconOffset() {
        return getPropertyValue("icon-offset");
    }

    public PropertyValue<Float> getIconOpacity() {
        return getPropertyValue("icon-opacity");
    }

    public PropertyValue<String> getIconPitchAlignment() {
        return getPropertyValue("icon-pitch-alignment");
    }

    public PropertyValue<Float> getIconRotate() {
        return getPropertyValue("icon-rotate");
    }

    public PropertyValue<String> getIconRotationAlignment() {
        return getPropertyValue("icon-rotation-alignment");
    }

    public PropertyValue<Float> getIconSize() {
        return getPropertyValue("icon-size");
    }

    public PropertyValue<String> getIconTextFit() {
        return getPropertyValue("icon-text-fit");
    }

    public PropertyValue<Float[]> getIconTextFitPadding() {
        return getPropertyValue("icon-text-fit-padding");
    }

    public PropertyValue<Float[]> getIconTranslate() {
        return getPropertyValue("icon-translate");
    }

    public PropertyValue<String> getIconTranslateAnchor() {
        return getPropertyValue("icon-translate-anchor");
    }

    public PropertyValue<Boolean> getIconKeepUpright() {
        return getPropertyValue("icon-keep-upright");
    }

    public PropertyValue<String> getIconImage() {
        return getPropertyValue("icon-image");
    }

    public PropertyValue<Object> getTextField() {
        return getPropertyValue("text-field");
    }

    public PropertyValue<Boolean> getTextAllowOverlap() {
        return getPropertyValue("text-allow-overlap");
    }

    public PropertyValue<String[]> getTextFont() {
        return getPropertyValue("text-font");
    }

    public PropertyValue<String> getTextJustify() {
        return getPropertyValue("text-justify");
    }

    public PropertyValue<Float> getTextLetterSpacing() {
        return getPropertyValue("text-letter-spacing");
    }

    public PropertyValue<Float> getTextLineHeight() {
        return getPropertyValue("text-line-height");
    }

    public PropertyValue<Float[]> getTextTranslate() {
        return getPropertyValue("text-translate");
    }

    public PropertyValue<String> getTextTransform() {
        return getPropertyValue("text-transform");
    }

    public PropertyValue<String> getTextTranslateAnchor() {
        return getPropertyValue("text-translate-anchor");
    }

    public PropertyValue<String[]> getTextVariableAnchor() {
        return getPropertyValue("text-variable-anchor");
    }

    public PropertyValue<String[]> getTextWritingMode() {
        return getPropertyValue("text-writing-mode");
    }

    public PropertyValue<Object> getTextColor() {
        return getPropertyValue("text-color");
    }
}
