/*
 * Declares an empty public class with no members.
 */
package io.zego.wrapper.manager.utils;

public class StringHelper {
}
