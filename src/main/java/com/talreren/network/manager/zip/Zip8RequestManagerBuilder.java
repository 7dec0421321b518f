package com.talreren.network.manager.zip;

import com.talreren.network.manager.ARequestManagerBuilder;

/**
 * Declares no members of its own; T1 to T8 are the eight source value types.
 */
public class Zip8RequestManagerBuilder<T1, T2, T3, T4, T5, T6, T7, T8> extends ARequestManagerBuilder {

}
