/*
 * Plain key-value row with an id and a description, held in four string fields that are stored
 * unchecked and stay null until set.
 */
package com.zaltedor.android.Model;

/**
 * One row of the master configuration: id, key, value and description.
 */
public class HIAMasterConfigModel {
    String id;
    /**
     * Package-private like the other fields, so code in the same package can set it directly.
     */
    String key;
    String value;
    String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
