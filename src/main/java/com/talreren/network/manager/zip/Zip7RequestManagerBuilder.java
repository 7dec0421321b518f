package com.talreren.network.manager.zip;

import com.talreren.network.manager.ARequestManagerBuilder;

/**
 * Declares no members of its own; T1 to T7 are the seven source value types.
 */
public class Zip7RequestManagerBuilder<T1, T2, T3, T4, T5, T6, T7> extends ARequestManagerBuilder {

}
