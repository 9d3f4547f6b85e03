package com.lorvidor.clean.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Shown while the notification listener has no access: explains why and leads to the system
 * setting where the user grants it.
 */
public class AcccessPermissionFragment extends Fragment {

    public static AcccessPermissionFragment newInstance() {
        return new AcccessPermissionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView tip = new TextView(getActivity());
        tip.setText("清理通知栏需要开启“通知使用权”");
        Button open = new Button(getActivity());
        open.setText("去开启");
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
            }
        });
        root.addView(tip);
        root.addView(open);
        return root;
    }
}
