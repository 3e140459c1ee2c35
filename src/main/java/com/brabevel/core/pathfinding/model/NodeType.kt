package com.brabevel.core.pathfinding.model

/**
 * The kind of a path node, as GraphNodeConverter reads it from the node's type code.
 */
enum class NodeType {
    Escalator,
    AngularStairs,
    ServiceStairs,
    RotationalStairs,
    Lift,
    SkewedLift,
    Train,
    Ramp,
    IndoorOutdoorTransition,
    Travelator,
    ServiceLift,
    Metro,
    Bridge,
    Steps,
    SecurityControl,
    BorderControl,
    Shuttle,
    CustomTransition,
    Unknown
}
