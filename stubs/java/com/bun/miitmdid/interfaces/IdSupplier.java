// Stand-in for the MSA OAID SDK's com.bun.miitmdid.interfaces.IdSupplier (a vendor AAR that no
// registry serves): the ids the SDK hands to its listener.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();

    String getVAID();

    String getAAID();
}
