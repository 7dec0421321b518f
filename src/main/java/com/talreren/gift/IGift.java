/*
 * Describes a gift by its value and its combo and availability flags.
 */
package com.talreren.gift;

public interface IGift {

    int getValue();

    boolean isCombo();

    boolean isAvailable();
}
