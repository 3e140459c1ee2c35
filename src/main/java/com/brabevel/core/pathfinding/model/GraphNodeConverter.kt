/*
 * Maps node-type strings to NodeType values for path-graph nodes. The single static method uses
 * exact, case-sensitive matching and gives NodeType.Unknown for any string it does not list. It
 * keeps no state, so it can be called directly on the class without creating an instance.
 */
package com.brabevel.core.pathfinding.model

class GraphNodeConverter {

    companion object {
        @JvmStatic
        fun convertNodeToUsableType(type: String): NodeType {
            // Both "stairs-node" and "angular-stairs-node" give AngularStairs. A string with
            // different case or extra spaces, such as "Lift-node", falls through to Unknown.
            when (type) {
                "escalator-node" -> return NodeType.Escalator
                "stairs-node" -> return NodeType.AngularStairs
                "angular-stairs-node" -> return NodeType.AngularStairs
                "service-stairs-node" -> return NodeType.ServiceStairs
                "rotational-stairs-node" -> return NodeType.RotationalStairs
                "lift-node" -> return NodeType.Lift
                "skewed-lift-node" -> return NodeType.SkewedLift
                "train-node" -> return NodeType.Train
                "ramp-node" -> return NodeType.Ramp
                "indoor-outdoor-transition" -> return NodeType.IndoorOutdoorTransition
                "travelator-node" -> return NodeType.Travelator
                "service-lift-node" -> return NodeType.ServiceLift
                "metro-node" -> return NodeType.Metro
                "bridge-node" -> return NodeType.Bridge
                "steps-node" -> return NodeType.Steps
                "security-control-node" -> return NodeType.SecurityControl
                "border-control-node" -> return NodeType.BorderControl
                "shuttle-node" -> return NodeType.Shuttle
                "custom-transition" -> return NodeType.CustomTransition
                else -> return NodeType.Unknown
            }
        }
    }
}
