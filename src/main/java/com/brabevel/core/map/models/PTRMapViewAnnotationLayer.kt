package com.brabevel.core.map.models

import android.graphics.drawable.Drawable

/**
 * A layer of annotations on the map: its icon, text colour and text.
 */
class PTRMapViewAnnotationLayer(val identifier: String, val icon: Drawable?, val color: Int, val text: String?)
