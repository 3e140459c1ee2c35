package com.zaltedor.android.HIAUtils;

import android.content.pm.PackageManager;

public abstract class PermissionUtil {

    /**
     * Returns true if at least one entry in the given array is of the value
     * {@link PackageManager#PERMISSION_GRANTED}.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            // An empty results array means no grant is assumed.
            return false;
        }

        // Any granted result is enough.
        boolean resultsgranted = false;
        // A single granted entry returns true even if the others were denied.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                resultsgranted =true;
            }
        }
        return resultsgranted;
    }
}
