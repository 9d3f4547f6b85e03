package com.ex.videosdk.veiw.xpop.core;

import com.ex.videosdk.veiw.xpop.interfaces.XPopupCallback;

/** Options of one popup, set through XPopup.Builder. */
public class PopupInfo {
    public boolean isDestroyOnDismiss = false;
    public boolean dismissOnTouchOutside = true;
    public boolean hasShadowBg = true;
    public XPopupCallback xPopupCallback;
}
