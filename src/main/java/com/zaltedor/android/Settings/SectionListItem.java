/*
 * Wraps one settings model as a SectionListAdapter row; toString delegates to the model.
 */
package com.zaltedor.android.Settings;

import com.zaltedor.android.Model.HIASettingsModel;

public class SectionListItem {
    public HIASettingsModel item;

    public SectionListItem(HIASettingsModel item) {
        this.item = item;
    }

    public String toString() {
        return item.toString();
    }

}
