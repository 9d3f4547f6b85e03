package ad.interaction;

import android.view.View;
import android.widget.AdapterView;

import ad.model.AdOption;

/**
 * A chosen dislike reason goes to the dialog's callback, and the dialog closes.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final OptionListDialog dialog;

    public ItemClickListener(OptionListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AdOption option = (AdOption) dialog.options.get(position);
        if (dialog.listener != null) {
            dialog.listener.onSelected(position, option.getName(), false);
        }
        dialog.dismiss();
    }
}
