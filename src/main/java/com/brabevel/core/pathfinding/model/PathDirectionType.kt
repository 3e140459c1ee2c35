package com.brabevel.core.pathfinding.model

import com.brabevel.core.util.JniAccess

/**
 * An enum which expresses the additional information of a PathDirection object.
 * May be an inter-floor or inter-building connection or an action such as turning left.
 */
@JniAccess(source = ["PathSession.cpp", "PathDirection.cpp"])
enum class PathDirectionType(val type: Int) {

    InvalidDirectionType(-1),
    TurnSlightlyLeft(0),
    TurnLeft(1),
    TurnSlightlyRight(2),
    TurnRight(3),
    RotateBack(4),
    RotateRight(5),
    RotateLeft(6),
    SameLevelPortal(7),
    UpwardPortal(8),
    DownwardPortal(9),
    InterBuildingPortal(10),
    Destination(11),
    TurnBack(12),
    EnterBuilding(13),
    ExitBuilding(14);


    companion object {
        /**
         * Built once from values(); type codes are unique, so no entry overwrites another.
         */
        private val map = PathDirectionType.values().associateBy(PathDirectionType::type)

        /**
         * Resolves the PathDirectionType from its given integer value.
         * @param type The integer value of the PathDirectionType.
         * @return The resolved PathDirectionType or null if not found.
         */
        @JvmStatic
        @JniAccess(
                method = ["Java_com_brabevel_core_pathfinding_model_PathDirection_getDirectionType0"],
                source = ["PathSession.cpp", "PathDirection.cpp"])
        /**
         * An unknown code returns null, not InvalidDirectionType. This overload takes an Int, so
         * it sits beside the enum's own valueOf(String).
         */
        fun valueOf(type: Int): PathDirectionType? = map[type]
    }
}
