/*
 * Shows the dislike options as a flat list in a dialog. The constructor flattens the provider's
 * option tree once. onCreate inflates the layout and binds an adapter and an item click handler,
 * both given this dialog. Each call to dismiss is reported to the registered callback as a cancel.
 */
package ad.interaction;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talvevik.adsdk.R;

import ad.model.AdDialogCallbacks;
import ad.model.AdOption;
import ad.model.OptionsSource;

import java.util.ArrayList;
import java.util.List;

public final class OptionListDialog extends Dialog implements AdDialogCallbacks {
	public final OptionsSource provider;
	public final ArrayList options;
	/**
	 * Set from outside; while it is null, dismissal reports nothing.
	 */
	public AdDialogCallbacks.DialogCallback listener;

	public OptionListDialog(Context context, OptionsProvider provider) {
		super(context);
		this.provider = provider;
		options = flattenOptions(provider.createOptions());
	}

	@Override
	public final void dismiss() {
		super.dismiss();
		// Runs after super.dismiss, so the callback hears of the dismissal once the dialog is
		// already closing.
		if (listener != null) {
			listener.onCancel();
		}
	}

	// Replaces every option that has second-level options by those options, recursively.
	public static ArrayList flattenOptions(List src) {
		// A null list yields an empty list. Order is depth first: the provider's three plain
		// options plus the four under its report option give seven entries, and the report option
		// itself is left out.
		ArrayList range = new ArrayList();
		if (null == src) {
			return range;
		}
		for (AdOption item : (List<AdOption>) src) {
			if (item.hasSecondOptions()) {
				List subOptions = item.getOptions();
				range.addAll(flattenOptions(subOptions));
			} else {
				range.add(item);
			}
		}
		return range;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View mainPanel;
		try {
			mainPanel = inflater.inflate(R.layout.dialog_option_list, null);
		} catch (Exception e) {
			return;
		}
		if (null == mainPanel) {
			return;
		}
		setContentView(mainPanel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ListView list = (ListView) findViewById(R.id.option_list);
		list.setAdapter(new ItemListAdapter(this));
		list.setOnItemClickListener(new ItemClickListener(this));
	}
}
