/*
 * Base for serializable entities whose equality and hash come from the strings returned by
 * getEqualityFields, with identity as the fallback. toString renders the entity as JSON through
 * Gson.
 */
package com.talreren.network.entity;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

public abstract class BaseEntity implements Serializable {

    public static final long serialVersionUID = -5653779708018744901L;

    public abstract String[] getEqualityFields();

    @Override
    public boolean equals(Object obj) {

        String[] fields = getEqualityFields();

        // Fields are matched by position. Each non-empty entry must equal the other entity's entry
        // at the same index, and entries past this array's length are not checked. Any mismatch,
        // empty entry or shorter other array falls back to identity.
        if (fields != null && fields.length > 0 && obj instanceof BaseEntity) {
            String[] otherFields = ((BaseEntity) obj).getEqualityFields();
            for (int i = 0; i < fields.length; i++) {
                String field = fields[i];
                if (TextUtils.isEmpty(field) || otherFields == null || i >= otherFields.length
                        || !field.equals(otherFields[i])) {
                    return super.equals(obj);
                }
            }

            return true;
        }

        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        String[] fields = getEqualityFields();
        if (fields != null && fields.length > 0) {
            int result = 0;
            for (String field : fields) {
                if (!TextUtils.isEmpty(field)) {
                    // For fields ["a", "b"] this gives 31 * 97 + 98 = 3105; empty entries are
                    // skipped, and a total of 0 falls back to the identity hash.
                    result = 31 * result + field.hashCode();
                }
            }

            if (result == 0) {
                return super.hashCode();
            }

            return result;
        }

        return super.hashCode();
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

}
