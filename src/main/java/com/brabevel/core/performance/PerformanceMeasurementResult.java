/*
 * Immutable pair of a measurement's start time and duration, with value-based equality, hashing
 * and a readable string form.
 */
package com.brabevel.core.performance;

public final class PerformanceMeasurementResult {
    private final long startTime;
    private final long duration;

    public PerformanceMeasurementResult(long startTime, long duration) {
        this.startTime = startTime;
        this.duration = duration;
    }

    @Override
    public final boolean equals(Object other) {
        // Identity short-circuits to true; otherwise both fields must match, and null or another
        // type gives false because instanceof is false for them.
        if (this != other) {
            if (other instanceof PerformanceMeasurementResult) {
                PerformanceMeasurementResult result = (PerformanceMeasurementResult)other;
                if (this.startTime == result.startTime && this.duration == result.duration) {
                    return true;
                }

                return false;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Computes hash(startTime) * 31 + hash(duration); startTime 2 and duration 3 give 2 * 31 +
        // 3 = 65.
        int hash = Long.hashCode(this.startTime) * 31;
        return hash + Long.hashCode(this.duration);
    }

    @Override
    public final String toString() {
        // For example, startTime 5 and duration 10 print
        // "PerformanceMeasurementResult(startTime=5, duration=10)".
        return "PerformanceMeasurementResult(startTime=" + this.startTime + ", duration=" + this.duration + ")";
    }
}
