package com.talreren.network.manager.zip;

import com.talreren.network.manager.ARequestManagerBuilder;

/**
 * Declares no members of its own; T1 to T3 are the three source value types.
 */
public class Zip3RequestManagerBuilder<T1, T2, T3> extends ARequestManagerBuilder {

}
