package com.talreren.permission;

import java.util.List;

/**
 * Called with the permissions a request ended with: all asked ones when granted, the refused
 * ones when denied.
 */
public interface Action {
    void onAction(List<String> data);
}
