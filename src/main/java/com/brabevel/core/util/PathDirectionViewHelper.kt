/*
 * Maps a path direction to a drawable resource id for the instruction icon, and returns the white
 * variant when asked. The direction is checked first. Only the same-level, upward, downward and
 * inter-building portal cases also look at the node type being crossed. Directions that are not
 * listed, and node types that are not matched inside a portal case, fall back to the
 * follow-the-line icon.
 */
package com.brabevel.core.util

import com.brabevel.core.R
import com.brabevel.core.pathfinding.model.NodeType
import com.brabevel.core.pathfinding.model.PathDirectionType

/**
 * A helper class for calculating the view id resource of instructions.
 */
object PathDirectionViewHelper {

    /**
     * @param white true for getting the white version of the direction icons.
     */
    @JvmStatic
    fun calculateImageResForPathDirection(
        directionType: PathDirectionType,
        nodeType: NodeType,
        white: Boolean
    ) = when (directionType) {
        // Slight turns and in-place rotations share the hard turn icon, so TurnSlightlyLeft and
        // TurnLeft get the same image.
        PathDirectionType.TurnLeft,
        PathDirectionType.TurnSlightlyLeft,
        PathDirectionType.RotateLeft -> if (white) R.drawable.hard_left_white else R.drawable.hard_left
        PathDirectionType.TurnRight,
        PathDirectionType.TurnSlightlyRight,
        PathDirectionType.RotateRight -> if (white) R.drawable.hard_right_white else R.drawable.hard_right
        PathDirectionType.RotateBack,
        PathDirectionType.TurnBack -> if (white) R.drawable.rotate_back_white else R.drawable.rotate_back
        // Same-level portals show no up or down arrow. Travelators and escalators share the lift
        // icon here, and ramps are not matched, so a ramp gets follow-the-line.
        PathDirectionType.SameLevelPortal -> when (nodeType) {
            NodeType.AngularStairs,
            NodeType.ServiceStairs,
            NodeType.RotationalStairs -> if (white) R.drawable.stairs_white else R.drawable.stairs
            NodeType.Lift,
            NodeType.ServiceLift,
            NodeType.SkewedLift,
            NodeType.Travelator,
            NodeType.Escalator -> if (white) R.drawable.lift_white else R.drawable.lift
            NodeType.CustomTransition -> if (white) R.drawable.custom_transition_white else R.drawable.custom_transition
            else -> if (white) R.drawable.follow_the_line_white else R.drawable.follow_the_line
        }
        // Upward portals give escalators and ramps their own icons, apart from lifts. Travelators
        // are not matched here, so an upward Travelator gets follow-the-line.
        PathDirectionType.UpwardPortal -> when (nodeType) {
            NodeType.AngularStairs,
            NodeType.ServiceStairs,
            NodeType.RotationalStairs -> if (white) R.drawable.stairs_up_white else R.drawable.stairs_up
            NodeType.Lift,
            NodeType.ServiceLift,
            NodeType.SkewedLift -> if (white) R.drawable.lift_up_white else R.drawable.lift_up
            NodeType.Escalator -> if (white) R.drawable.escalator_up_white else R.drawable.escalator_up
            NodeType.CustomTransition -> if (white) R.drawable.custom_transition_white else R.drawable.custom_transition
            NodeType.Ramp -> if (white) R.drawable.ramp_up_white else R.drawable.ramp_up
            else -> if (white) R.drawable.follow_the_line_white else R.drawable.follow_the_line
        }
        // Mirrors the upward case with the matching down icons.
        PathDirectionType.DownwardPortal -> when (nodeType) {
            NodeType.AngularStairs,
            NodeType.ServiceStairs,
            NodeType.RotationalStairs -> if (white) R.drawable.stairs_down_white else R.drawable.stairs_down
            NodeType.Lift,
            NodeType.ServiceLift,
            NodeType.SkewedLift -> if (white) R.drawable.lift_down_white else R.drawable.lift_down
            NodeType.Escalator -> if (white) R.drawable.escalator_down_white else R.drawable.escalator_down
            NodeType.CustomTransition -> if (white) R.drawable.custom_transition_white else R.drawable.custom_transition
            NodeType.Ramp -> if (white) R.drawable.ramp_down_white else R.drawable.ramp_down
            else -> if (white) R.drawable.follow_the_line_white else R.drawable.follow_the_line
        }
        // Entering and leaving a building reuse the custom transition icon whatever the node type.
        PathDirectionType.EnterBuilding,
        PathDirectionType.ExitBuilding -> if (white) R.drawable.custom_transition_white else R.drawable.custom_transition
        // The white check sits outside the node-type when here, unlike the other branches, but the
        // plain and white icons pair up the same way. Shuttle, Metro and Train share the station
        // icon.
        PathDirectionType.InterBuildingPortal ->
            if (white) {
                when (nodeType) {
                    NodeType.CustomTransition -> R.drawable.custom_transition_white
                    NodeType.Shuttle,
                    NodeType.Metro,
                    NodeType.Train -> R.drawable.shuttle_station_white
                    else -> R.drawable.follow_the_line_white
                }
            } else {
                when (nodeType) {
                    NodeType.CustomTransition -> R.drawable.custom_transition
                    NodeType.Shuttle,
                    NodeType.Metro,
                    NodeType.Train -> R.drawable.shuttle_station
                    else -> R.drawable.follow_the_line
                }
            }

        // Destination ignores the node type.
        PathDirectionType.Destination -> if (white) R.drawable.destination_flag_white else R.drawable.destination_flag
        else -> if (white) R.drawable.follow_the_line_white else R.drawable.follow_the_line
    }
}
