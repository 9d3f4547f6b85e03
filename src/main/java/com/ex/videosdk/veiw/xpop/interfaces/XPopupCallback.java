package com.ex.videosdk.veiw.xpop.interfaces;

import com.ex.videosdk.veiw.xpop.core.BasePopupView;

/** Popup lifecycle callbacks. */
public interface XPopupCallback {
    void onCreated(BasePopupView popupView);

    void beforeShow(BasePopupView popupView);

    void onShow(BasePopupView popupView);

    void beforeDismiss(BasePopupView popupView);

    void onDismiss(BasePopupView popupView);

    /** true when the back press was handled. */
    boolean onBackPressed(BasePopupView popupView);

    void onDrag(BasePopupView popupView, int value, float percent, boolean upOrLeft);

    void onClickOutside(BasePopupView popupView);

    void onKeyBoardStateChanged(BasePopupView popupView, int height);
}
