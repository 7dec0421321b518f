/*
 * Declares an empty class with no fields or methods.
 */
package com.talreren.nim;

public class IMAcceptUtils {
}
