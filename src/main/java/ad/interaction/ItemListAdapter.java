/*
 * Turns the options list of an OptionListDialog into list rows, each a new centred black TextView
 * showing one AdOption's name.
 */
package ad.interaction;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ad.model.AdOption;

public final class ItemListAdapter extends BaseAdapter {

    public final OptionListDialog listView;

    public ItemListAdapter(OptionListDialog listView) {
        this.listView = listView;
    }

    @Override
    public final int getCount() {
        // A null options list counts as empty, so the list shows no rows.
        return listView.options == null ? 0 : listView.options.size();
    }

    @Override
    public final Object getItem(int position) {
        return listView.options == null ? null : listView.options.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        AdOption adOption = (AdOption) getItem(position);
        // convertView is ignored and a new TextView is built for every row, with 40 px of raw
        // padding on each side.
        TextView labelView = new TextView(listView.getContext());
        labelView.setPadding(40, 40, 40, 40);
        labelView.setTextColor(Color.BLACK);
        labelView.setGravity(Gravity.CENTER);
        labelView.setText(adOption.getName());
        return labelView;
    }
}
