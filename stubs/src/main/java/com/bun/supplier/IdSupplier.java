// Stand-in for the MSA OAID SDK's IdSupplier (com.bun, not on a registry here): what the SDK hands back.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
