package com.talreren.network.manager.zip;

import com.talreren.network.manager.ARequestManagerBuilder;

/**
 * Declares no members of its own; T1 to T5 are the five source value types.
 */
public class Zip5RequestManagerBuilder<T1, T2, T3, T4, T5> extends ARequestManagerBuilder {

}
