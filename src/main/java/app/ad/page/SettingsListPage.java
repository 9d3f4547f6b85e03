/*
 * Renders a settings screen as a vertical stack of rows described by the "items" list in the
 * settings. Rows whose "type" is "group" become headings; all others become item rows with an
 * optional icon, subtitle or switch and a next arrow. Before building, markFirstLast writes
 * isFirst and isLast flags into each row config, which item rows use to round the ends of each run
 * of same-typed rows. Row taps and switch taps end in fireClick. It either sends a "setupClick"
 * call with the row's tag to the page callback or hands the row data to ActionRouter. refreshRows
 * can be called again with a new list to rebuild every row.
 */
package app.ad.page;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.list.base.BaseComponent;

import app.action.ActionRouter;
import app.device.LowerCaseJson;
import app.device.Strings;
import app.device.ViewStyle;
import app.image.CacheStrategy;
import app.image.DisplayOptions;
import app.image.ImageLoader2;
import app.store.ResUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class SettingsListPage extends BaseComponent {
    LinearLayout container;
    List<LowerCaseJson> items;
    SettingRow[] rows;

    public SettingsListPage(MainAppPage mainPage, String pageTag, LowerCaseJson pageCfg){
        super(mainPage, pageTag, pageCfg);
        this.container = null;
    }

    /**
     * Every row added by refreshRows is a SettingRow, so the cast holds; group rows inherit the
     * empty handleClick and do nothing.
     */
    private static void invokeRowClick(View row){
        final SettingRow settings = (SettingRow)row;
        settings.handleClick();
    }

    /**
     * A null argument keeps the current list, which is how createView builds from the "items"
     * setting. The method uses container, so createView must have run first.
     */
    public void refreshRows(List<LowerCaseJson> items){
        if(items != null) this.items = items;
        // Old rows are removed before the empty check, so an empty list leaves a blank container.
        this.container.removeAllViews();
        if(this.items == null || this.items.isEmpty()) return;

        this.rows = new SettingRow[this.items.size()];
        // Must run before the rows are built, because ItemRow reads the flags in its constructor.
        this.markFirstLast();

        for(int i = 0; i < this.items.size(); i += 1){
            LowerCaseJson folderCfg = this.items.get(i);
            final String rowType = folderCfg.getString("type", "");

            SettingRow row;
            // The type match ignores case; a missing type gives an empty string and so an item
            // row.
            if(rowType.equalsIgnoreCase("group")) row = new GroupRow(this.page, folderCfg);
            else row = new ItemRow(this.page, folderCfg);
            this.rows[i] = row;
            this.container.addView(row);
            row.setOnClickListener(view -> {
                invokeRowClick(view);
            });
        }
    }

    // flags the first and last row of each run of rows sharing the same type
    void markFirstLast(){
        String prevType = null;
        LowerCaseJson prevCfg = null;
        for(final LowerCaseJson folderCfg: this.items){
            final String type = folderCfg.getString("type", "");
            // The comparison ignores case, and the first config never matches because prevType
            // starts null. For example, types group, item, item, group give isFirst/isLast pairs
            // of (true,true), (true,false), (false,true) and (true,true).
            if(type.equalsIgnoreCase(prevType)){
                folderCfg.putBoolean("isFirst", false);
                if(prevCfg != null) prevCfg.putBoolean("isLast", false);
            }
            else{
                folderCfg.putBoolean("isFirst", true);
                if(prevCfg != null) prevCfg.putBoolean("isLast", true);
                prevType = type;
            }
            prevCfg = folderCfg;
        }
        // Closes the final run, since the loop only marks a run's last row when the next run
        // starts.
        if(prevCfg != null) prevCfg.putBoolean("isLast", true);
    }

    @Override
    public ViewGroup createView(View parent){
        // Built once; later rebuilds go through refreshRows.
        if(this.container != null) return this.container;

        this.container = (LinearLayout)this.page.inflateLayout(R.layout.u);
        this.applyLayout(this.container);
        this.items = this.settings.getObjectList("items");
        this.refreshRows(null);
        return this.container;
    }

    /**
     * Base row view holding its config and page; fireClick later reads the config to decide what a
     * tap does.
     */
    static public class SettingRow extends LinearLayout {
        LowerCaseJson data;
        MainAppPage page;

        public SettingRow(MainAppPage mainPage, LowerCaseJson folderCfg){
            super(mainPage.getContext());
            this.data = folderCfg;
            this.page = mainPage;

        }

        void handleClick(){}
    }

    static public class GroupRow extends SettingRow {

        View rowView;
        TextView titleView;

        GroupRow(MainAppPage mainPage, LowerCaseJson folderCfg){
            super(mainPage, folderCfg);

            this.rowView = this.page.inflateLayout(R.layout.store_setting_head);
            this.addView(this.rowView);

            this.titleView = (TextView)this.rowView.findViewById(R.id.e0);
            final String title = folderCfg.getString("name");
            // A missing or empty name hides the heading text.
            if(Strings.isEmpty(title)) this.titleView.setVisibility(View.GONE);
            else this.titleView.setText(title);
        }
    }

    static public class ItemRow extends SettingRow {

        View rowView;
        ImageView iconView;
        TextView titleView;
        TextView subtitleView;
        ImageView arrowView;
        Switch switchView;
        ImageView dividerView;

        ItemRow(MainAppPage mainPage, LowerCaseJson folderCfg){
            super(mainPage, folderCfg);

            this.rowView = this.page.inflateLayout(R.layout.store_setting_row);
            this.addView(this.rowView);

            this.iconView = (ImageView)this.rowView.findViewById(R.id.a0);
            this.titleView = (TextView)this.rowView.findViewById(R.id.e0);
            this.switchView = (Switch)this.rowView.findViewById(R.id.d0);
            this.subtitleView = (TextView)this.rowView.findViewById(R.id.c0);
            this.arrowView = (ImageView)this.rowView.findViewById(R.id.b0);
            this.dividerView = (ImageView)this.rowView.findViewById(R.id.Z);

            final boolean isFirst = folderCfg.getBoolean("isFirst", false);
            final boolean isLast = folderCfg.getBoolean("isLast", false);
            // Rounding applies only at the ends of a run; the last row of a run also hides its
            // divider.
            if(isFirst) this.applyMargins(isFirst, isLast);
            if(isLast){
                this.dividerView.setVisibility(View.GONE);
                this.applyMargins(isFirst, isLast);
            }
            else{
                this.dividerView.setVisibility(View.VISIBLE);
            }

            final String iconUrl = folderCfg.getString("icon");
            if(Strings.isEmpty(iconUrl)) this.iconView.setVisibility(View.GONE);
            else{
                this.iconView.setVisibility(View.VISIBLE);

                DisplayOptions options = DisplayOptions.withCache(CacheStrategy.ALL)
                        .withPlaceholder(ResUtils.getDrawableRes(R.drawable.a));
                ImageLoader2.getInstance().display(this.iconView, iconUrl, options);
            }

            this.titleView.setText(folderCfg.getString("name", ""));
            this.subtitleView.setText(folderCfg.getString("name2", ""));

            // The presence of the "switch" key replaces the subtitle with a switch. The switch is
            // checked only when its value is "on", compared without regard to case.
            if(folderCfg.hasKeys("switch")){
                this.subtitleView.setVisibility(View.GONE);
                this.switchView.setVisibility(View.VISIBLE);

                final String switchStatus = folderCfg.getString("switch", "off");
                if(switchStatus.equalsIgnoreCase("on")) this.switchView.setChecked(true);
                else this.switchView.setChecked(false);

                this.switchView.setOnClickListener(view -> {
                    this.onSwitchClick(view);
                });
            }
            // The arrow shows only when "hasNext" is true.
            final boolean hasNext = folderCfg.getBoolean("hasNext", false);
            if(!hasNext) this.arrowView.setVisibility(View.GONE);
            else this.arrowView.setVisibility(View.VISIBLE);
        }

        private void onSwitchClick(View view){
            // A switch tap always fires, whatever the row's "click" flag says.
            this.fireClick(true);
        }

        @Override
        void handleClick(){
            this.fireClick(false);
        }

        void fireClick(boolean forced){
            // Row taps fire only when the config has "click": true. Nothing happens without a page
            // callback, even for rows that have no tag.
            if(!forced && !this.data.getBoolean("click", false)) return;

            final MainAppPage.CallBack callBack = this.page.getCallBack();
            if(callBack == null) return;
            final String tag = this.data.getString("tag");
            // Untagged rows run their own config as an action. Tagged rows go to the callback,
            // which receives this row and so has access to its public setters.
            if(tag == null){
                ActionRouter.getInstance().handleAction(this.data.getJson());
                return;
            }

            Map<String, Object> argumentMap = new HashMap<>();
            argumentMap.put("tag", tag);
            callBack.invoke("setupClick", this, argumentMap);
        }

        void applyMargins(boolean isFirst, boolean isLast){
            if(!isFirst && !isLast) return;

            // The first row of a run sets the first two radius arguments to 10 and the last row
            // sets the last two. A run of one row sets all four.
            final int leftTop = isFirst ? 10 : 0;
            final int rightBottom = isLast ? 10 : 0;
            ViewStyle.setRoundedBackground(this.rowView, leftTop, leftTop, rightBottom, rightBottom);
        }

        /**
         * Updates the subtitle text shown under the title; it is hidden when the row has a switch.
         */
        public void setNText(String text){
            this.subtitleView.setText(text);
        }

        public void setSwitch(boolean checkStatus){
            this.switchView.setChecked(checkStatus);
        }

        public void setTitle(String text){
            this.titleView.setText(text);
        }
    }
}
