/*
 * Enumerates the plain constants Site, Building, Level, Poi and Category.
 */
package com.brabevel.core.map.models;

public enum SHOW_API_STAGES { Site, Building, Level, Poi, Category }
