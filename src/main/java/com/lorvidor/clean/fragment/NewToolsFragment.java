/*
 * A tools page built on BaseAdFragment whose frame loads in initData, plus a popup menu opened
 * from a "more" button. The button toggles the popup, whose two entries open a routed activity or
 * a dialog with the agreement and privacy text. popupWindow is non-null only while a popup is
 * shown, because its dismiss listener clears the field, and onPause closes any popup still open.
 */
package com.lorvidor.clean.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvidor.clean.R;
import com.lorvidor.storelib.fragment.BaseAdFragment;
import com.lorvidor.storelib.page.MainAppFrame;
import com.umeng.analytics.MobclickAgent;

import app.device.DisplayUtil;

import store.ActivityRouter;

/**
 * 清理界面
 */
public class NewToolsFragment extends BaseAdFragment
{
    private ImageView moreButton;
    /**
     * Set by showPopupMenu and reset to null when the popup is dismissed, so a non-null value
     * means a popup is showing.
     */
    private PopupWindow popupWindow;

    private void showPopupMenu()
    {
        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.Y, null);

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A ColorDrawable made with no arguments is transparent, so the popup's own layout
        // provides the look.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(false);

        // Drops the popup below moreButton with an 8 dp vertical offset.
        popupWindow.showAsDropDown(moreButton, 0, DisplayUtil.dpToPx(8.0F));
        popupWindow.setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                popupWindow = null;
            }
        });

        TextView tipsView = (TextView) popupView.findViewById(R.id.O1);
        TextView aboutView = (TextView) popupView.findViewById(R.id.k2);

        tipsView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismissing first runs the dismiss listener, which clears popupWindow before the
                // activity starts.
                popupWindow.dismiss();
                Intent intent = ActivityRouter.createIntent(6);
                startActivity(intent);
            }
        });
        aboutView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popupWindow.dismiss();
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.m, null);

                // The dialog cannot be cancelled, so it closes only through the OK button set up
                // below.
                final Dialog agreeNoticeAlter = new AlertDialog.Builder(getActivity(), 3).setCancelable(false).setView(view).show();

                TextView topTitle = (TextView) view.findViewById(R.id.d2);
                topTitle.setText("用户协议和隐私政策");

                final TextView agreeContent = (TextView) view.findViewById(R.id.L1);
                agreeContent.setText(R.string.o);
                // LinkMovementMethod makes links inside the agreement text respond to taps.
                agreeContent.setMovementMethod(LinkMovementMethod.getInstance());

                TextView cancelBtn = (TextView) view.findViewById(R.id.Z1);
                TextView agreeBtn = (TextView) view.findViewById(R.id.J1);

                // Only one button is needed here, so cancel is hidden and the agree button becomes
                // a plain OK.
                cancelBtn.setVisibility(View.GONE);
                agreeBtn.setText("好的");
                agreeBtn.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        agreeNoticeAlter.dismiss();
                    }
                });
                agreeNoticeAlter.show();
            }
        });
    }

    @Override
    protected void initData()
    {
        loadFrame();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("NewToolsFragment");
        // Closes the popup so that it does not stay on screen after the page is left.
        if (popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("NewToolsFragment");
    }

    @Override
    protected String getPageTag()
    {
        return "clean_tools";
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.P;
    }

    @Override
    protected void initView()
    {
        moreButton = (ImageView) rootView.findViewById(R.id.K0);
        moreButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A second tap on the button closes an open popup instead of opening another one.
                if (popupWindow != null && popupWindow.isShowing())
                {
                    popupWindow.dismiss();
                } else
                {
                    showPopupMenu();
                }
            }
        });
        frame = (MainAppFrame) rootView.findViewById(R.id.J0);
    }

    @Override
    protected Fragment getFragment()
    {
        return this;
    }

}
