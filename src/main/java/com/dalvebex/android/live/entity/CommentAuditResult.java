/*
 * Wraps a single audit flag, pass, and gives the class value semantics over it: equals, hashCode
 * and toString all depend only on that flag.
 */
package com.dalvebex.android.live.entity;

import com.talreren.network.entity.BaseEntity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommentAuditResult extends BaseEntity {

    public boolean pass;

    public final boolean isPass() {
        return pass;
    }

    @NotNull
    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }

    @NotNull
    @Override
    public String toString() {
        return "CommentAuditResult(pass=" + pass + ")";
    }

    /**
     * Yields 1 when pass is true and 0 otherwise, so two results that are equal under equals
     * always share a hash.
     */
    @Override
    public int hashCode() {
        boolean i = pass;
        if (i) i = true;
        return (i ? 1 : 0);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // The same reference returns true at once; null or any other type fails instanceof and
        // returns false.
        if (this != other) {
            if (other instanceof CommentAuditResult) {
                CommentAuditResult o = (CommentAuditResult) other;
                if (this.pass == o.pass) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
