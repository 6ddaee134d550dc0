// Stand-in for the MSA OAID SDK's com.bun.miitmdid.pojo.IdSupplierImpl (a vendor AAR that no
// registry serves): a supplier that holds no ids, used when the device gives none.
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {

    public IdSupplierImpl() {
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean isLimited() {
        return false;
    }

    @Override
    public String getOAID() {
        return "";
    }

    @Override
    public String getVAID() {
        return "";
    }

    @Override
    public String getAAID() {
        return "";
    }
}
