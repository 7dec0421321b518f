/*
 * Holds one nested interface, P2pIMType, which declares no members.
 */
package com.dalvebex.android.constants;

public class IMType {

    public interface P2pIMType {

    }
}
