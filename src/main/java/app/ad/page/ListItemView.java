/*
 * Data row page for AdFeedListView. update shows a group header when isGroup is set, a checkbox in
 * edit mode, an image when the named external file exists, and the title and desc text. A row
 * click runs the "next" action object from the settings through ActionRouter. The checkbox writes
 * back through the parent, which it casts to AdFeedListView, so that list must be the parent.
 */
package app.ad.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.device.FileUtils;
import app.device.LowerCaseJson;
import app.device.Strings;
import app.page.LayoutPage;
import app.action.ActionRouter;
import app.store.ResUtils;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppPage;

import java.io.File;

/**
 * 数据列表项
 */
public class ListItemView extends LayoutPage {
    static int layoutId2 = R.layout.store_data_row;

    LinearLayout groupLayout;
    TextView groupText;

    ImageView imageView;
    TextView titleText;
    TextView descText;

    CheckBox checkBox;

    protected ListItemView(MainAppPage page, String name, LowerCaseJson settings) {
        super(page, name, settings, layoutId2);
    }

    @Override
    public void onLoadData() {
        // Rows without a "next" object do nothing on click.
        if(settings == null) return;
        LowerCaseJson nextJson = settings.getObject("next");
        if(nextJson == null) return;
        ActionRouter.getInstance().handleAction(nextJson.getJson());
    }

    @Override
    public ViewGroup createView(View view) {
        // View lookups and the checkbox listener are set up only when the base call returns null.
        if(super.createView(view) != null) return container;
        groupLayout = container.findViewById(R.id.C);
        checkBox = container.findViewById(R.id.y);
        // The state is stored both here and, through pos, in the list row, because the next bind
        // rebuilds these settings from the row.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.putBoolean("isChecked", isChecked);
                ((AdFeedListView)parent).setItemChecked(settings.getInt("pos"), isChecked);
            }
        });
        groupText = container.findViewById(R.id.D);
        imageView = container.findViewById(R.id.E);
        titleText = container.findViewById(R.id.F);
        descText = container.findViewById(R.id.B);
        update(settings);
        return container;
    }

    @Override
    public void update(LowerCaseJson settings) {
        super.update(settings);
        if(settings == null) return;

        // Every value below is read from this.settings as the base update leaves it; a null
        // argument skips all view changes.
        if(this.settings.getBoolean("isGroup")) {
            groupLayout.setVisibility(View.VISIBLE);
            groupText.setText(this.settings.getString("group", ""));
        } else {
            groupLayout.setVisibility(View.GONE);
        }

        if(this.settings.getBoolean("isEditMode")) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(this.settings.getBoolean("isChecked"));
        } else {
            checkBox.setVisibility(View.GONE);
        }

        String imageFile = this.settings.getString("image", "");
        if(Strings.isEmpty(imageFile)) {
            imageView.setVisibility(View.GONE);
        } else {
            // The image name is resolved through FileUtils.getExternalDir; a missing file hides
            // the image instead of leaving an old one.
            File file = FileUtils.getExternalDir(imageFile);
            if(file.exists()) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(ResUtils.loadFileDrawable(file));
            } else {
                imageView.setVisibility(View.GONE);
            }
        }

        titleText.setText(this.settings.getString("title", ""));
        descText.setText(this.settings.getString("desc", ""));
    }
}
