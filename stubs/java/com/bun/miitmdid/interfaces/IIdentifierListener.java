// Stand-in for the MSA OAID SDK's com.bun.miitmdid.interfaces.IIdentifierListener (a vendor AAR
// that no registry serves).
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier idSupplier);
}
