/*
 * Immutable value holding a GPS priority code and two update intervals in seconds, with
 * value-based equality, hashing and a debug string; the constructor stores its arguments as given,
 * without range checks.
 */
package com.brabevel;

/**
 * A data class that holds the parameters of a location request.
 */
public final class LocationRequestParams {
    private final int gpsPriority;
    private final float updateIntervalInSeconds;
    private final float fastestUpdateIntervalInSeconds;

    /**
     * Arguments are stored unvalidated, so zero, negative or NaN intervals are kept exactly as
     * passed.
     */
    public LocationRequestParams(int gpsPriority, float updateInterval, float fastestUpdate) {
        this.gpsPriority = gpsPriority;
        this.updateIntervalInSeconds = updateInterval;
        this.fastestUpdateIntervalInSeconds = fastestUpdate;
    }

    public final int getGpsPriority() {
        return gpsPriority;
    }

    public final float getUpdateIntervalInSeconds() {
        return updateIntervalInSeconds;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof LocationRequestParams)) {
            return false;
        } else {
            LocationRequestParams other = (LocationRequestParams) obj;
            if (this.gpsPriority != other.gpsPriority) {
                return false;
            } else if (Float.compare(this.updateIntervalInSeconds, other.updateIntervalInSeconds) != 0) {
                return false;
            }
            return Float.compare(this.fastestUpdateIntervalInSeconds, other.fastestUpdateIntervalInSeconds) == 0;
        }
    }

    @Override
    public final int hashCode() {
        // Combines the three fields with the usual 31 multiplier; for example priority 100 with
        // both intervals 0.0f gives (100*31+0)*31+0 = 96100.
        int result = Integer.hashCode(this.gpsPriority);
        result = result * 31 + Float.hashCode(this.updateIntervalInSeconds);
        return result * 31 + Float.hashCode(this.fastestUpdateIntervalInSeconds);
    }

    @Override
    public final String toString() {
        return "LocationRequestParams(gpsPriority=" + this.gpsPriority + ", updateIntervalInSeconds=" + this.updateIntervalInSeconds + ", fastestUpdateIntervalInSeconds=" + this.fastestUpdateIntervalInSeconds + ")";
    }
}
