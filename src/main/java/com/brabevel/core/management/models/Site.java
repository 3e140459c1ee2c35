/*
 * Nothing is cached: each getter, and also equals, hashCode and toString, calls native code again.
 * Pointers that native code returns for children are wrapped in new Building and Geometry objects.
 */
package com.brabevel.core.management.models;

import com.brabevel.core.geometry.Geometry;
import com.brabevel.core.positioning.model.BoundingBox;
import com.brabevel.core.util.CppSharedPtr;

import java.util.ArrayList;
import java.util.List;

/**
 * A site: a group of buildings. Every getter reads native state through cppSharedPtr.
 */
public class Site {

    static {
        // Loads the native library when Site is first initialised, before any native method can
        // run.
        System.loadLibrary("multiplatform");
    }

    public final CppSharedPtr cppSharedPtr;

    public Site(CppSharedPtr cppSharedPtr) {
        this.cppSharedPtr = cppSharedPtr;
    }

    public int getInternalIdentifier() {
        return getInternalIdentifier0(cppSharedPtr);
    }

    public String getTitle() {
        return getTitle0(cppSharedPtr);
    }

    /**
     * Builds a new list on each call; a null array from native code gives an empty list, never
     * null.
     */
    public List<Building> getBuildings() {
        List<Building> buildings = new ArrayList<>();
        CppSharedPtr[] pointers = getBuildings0(cppSharedPtr);
        if (pointers != null) {
            for (CppSharedPtr pointer : pointers) {
                buildings.add(new Building(pointer));
            }
        }
        return buildings;
    }

    public BoundingBox getBoundingBox() {
        return getBoundingBox0(cppSharedPtr);
    }

    public Geometry getGeometry() {
        // A null pointer means no geometry, so null is returned instead of a wrapper.
        CppSharedPtr pointer = getGeometry0(cppSharedPtr);
        return pointer == null ? null : new Geometry(pointer);
    }

    /**
     * Sites are equal when their internal identifiers are.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Site)) return false;
        Site site = (Site) other;
        // Two wrappers around different pointers are equal when native code reports the same
        // identifier for both.
        return getInternalIdentifier() == site.getInternalIdentifier();
    }

    @Override
    public int hashCode() {
        // The identifier itself is the hash, so equal sites always share it.
        return getInternalIdentifier();
    }

    @Override
    public String toString() {
        // Makes two native calls, one for each field.
        return "[ internalIdentifier = " + getInternalIdentifier() + ", title = " + getTitle() + "]";
    }

    private native int getInternalIdentifier0(CppSharedPtr cppSharedPtr);

    private native String getTitle0(CppSharedPtr cppSharedPtr);

    private native CppSharedPtr[] getBuildings0(CppSharedPtr cppSharedPtr);

    private native BoundingBox getBoundingBox0(CppSharedPtr cppSharedPtr);

    private native CppSharedPtr getGeometry0(CppSharedPtr cppSharedPtr);
}
