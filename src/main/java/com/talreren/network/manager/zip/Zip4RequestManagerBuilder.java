package com.talreren.network.manager.zip;

import com.talreren.network.manager.ARequestManagerBuilder;

/**
 * Declares no members of its own; T1 to T4 are the four source value types.
 */
public class Zip4RequestManagerBuilder<T1, T2, T3, T4> extends ARequestManagerBuilder {

}
