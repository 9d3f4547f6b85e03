// Stand-in for the MSA OAID SDK (miit_mdid), which no registry serves: only the members the project calls.
// A certificate is accepted when it is a PEM block; the ids are answered as "not supported"
// (a machine without the device's identifier service).
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    public static boolean InitCert(Context context, String certPem) {
        return certPem != null && certPem.contains("-----BEGIN CERTIFICATE-----");
    }

    public static int InitSdk(Context context, boolean isGetOAID, boolean isGetVAID, boolean isGetAAID,
                              boolean isLogEnable, IIdentifierListener listener) {
        listener.OnSupport(false, new IdSupplier() { });
        return 0;
    }
}
