// Stand-in for the MSA OAID SDK (miit_mdid), which no registry serves: only the members the project calls.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
