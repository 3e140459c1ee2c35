/*
 * Lists the environments that native code reads from Java objects, and gives each one a display
 * name through toString.
 */
package com.brabevel.core.management.models;

import com.brabevel.core.util.JniAccess;

import kotlin.NoWhenBranchMatchedException;

@JniAccess(
        method = "getEnvironmentFromJavaObject",
        source = "PointrBase.cpp"
)
public enum PointrEnvironment {

    INTERNAL,
    DEV,
    QA,
    PREPROD,
    PROD;

    @Override
    public String toString() {
        switch(this) {
            case INTERNAL: return "Internal";
            case DEV: return "Development";
            case QA: return "QA";
            case PREPROD: return "PreProduction";
            case PROD: return "Production";
        }

        // Every constant returns above, so this line is reached only if a constant is added
        // without a matching case.
        throw new NoWhenBranchMatchedException();
    }
}
