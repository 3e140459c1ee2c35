/*
 * Holds one displayable route step (an icon, a message and a distance pair), built either directly
 * or from a PathDirection.
 */
package com.brabevel.core.map.viewmodels.route

import android.content.Context
import androidx.annotation.DrawableRes
import com.brabevel.core.pathfinding.model.GraphNodeConverter
import com.brabevel.core.pathfinding.model.PathDirection
import com.brabevel.core.util.PathDirectionViewHelper
import com.brabevel.core.util.Utils

data class RouteStepItemViewModel(@DrawableRes val iconRes: Int,
                                 val message: String,
                                 val distancePair: Pair<String, Boolean>) {

    /**
     * The icon is chosen from the direction type, the converted node type code and the flag false,
     * and the distance text is formatted for the context's locale.
     */
    constructor(pathDirection: PathDirection, context : Context) :
    this(PathDirectionViewHelper.calculateImageResForPathDirection(pathDirection.directionType,GraphNodeConverter.convertNodeToUsableType(pathDirection.nodeTypeCode),false),
        pathDirection.message,
        Utils.convertDistanceByLocale(pathDirection,context)
    )

}
