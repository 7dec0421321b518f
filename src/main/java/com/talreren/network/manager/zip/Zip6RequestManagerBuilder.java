package com.talreren.network.manager.zip;

import com.talreren.network.manager.ARequestManagerBuilder;

/**
 * Declares no members of its own; T1 to T6 are the six source value types.
 */
public class Zip6RequestManagerBuilder<T1, T2, T3, T4, T5, T6> extends ARequestManagerBuilder {

}
