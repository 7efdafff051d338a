/*
 * Shows two pickers in a grey bar, sort order and currency, each a title plus a value that opens a
 * list dialog when tapped. A pick is passed to the SortByListener. The shown values come from
 * selectedSortOrder and from the index held by SelectedCurrencyManager. Currency names start empty
 * and are taken from the first held offer when notifyCurrenciesChanged is called; until then the
 * currency reads "None" and its dialog does not open.
 */
package com.w3i.offerwall.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.w3i.common.StringConstants;
import com.w3i.offerwall.business.PublisherCurrency;
import com.w3i.offerwall.enums.SortOrder;
import com.w3i.offerwall.manager.OfferManager;
import com.w3i.offerwall.manager.SelectedCurrencyManager;

import java.util.List;

/**
 * The bar under the top bar of the offerwall: picks the sort order of the offers and the currency
 * their rewards are shown in.
 */
public class SortingBar extends LinearLayout {

	private SortByListener		listener;
	/**
	 * Kept here because the listener gets only an index; getSelectedSortOrder returns the value
	 * itself.
	 */
	private SortOrder			selectedSortOrder	= SortOrder.DEFAULT;
	private TextView			sortBy;
	private TextView			currency;
	/**
	 * Index-aligned with the first offer's currency list, so a dialog position is also the
	 * currency index passed on.
	 */
	private String[]			currencyNames		= new String[0];

	private ScreenDependendSize	padding				= new ScreenDependendSize(5, 5, 10, 10);

	public SortingBar(Context context, SortByListener listener, DeviceScreenSize screenSize) {
		super(context);
		this.listener = listener;
		ScreenDependendSize.setScreensizes(screenSize, padding);
		setBackgroundColor(Color.LTGRAY);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(padding.size, 0, padding.size, 0);

		sortBy = selector(context, StringConstants.REWARDS_SORT_BY);
		sortBy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Names are built in values() order, so the dialog position maps straight back
				// through values() below.
				SortOrder[] orders = SortOrder.values();
				String[] names = new String[orders.length];
				for (int i = 0; i < orders.length; i++) {
					names[i] = orders[i].toString();
				}
				choose(StringConstants.REWARDS_SORT_BY, names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// stored first: the listener reads the new order back
						selectedSortOrder = SortOrder.values()[which];
						showSelection();
						SortingBar.this.listener.onSortSelectionChange(which);
					}
				});
			}
		});

		currency = selector(context, StringConstants.REWARDS_CURRENCY);
		currency.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose(StringConstants.REWARDS_CURRENCY, currencyNames, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The label is then drawn from SelectedCurrencyManager, not from which, so
						// it changes only if that index has been updated by the time showSelection
						// runs.
						SortingBar.this.listener.onCurrencyChange(which);
						showSelection();
					}
				});
			}
		});
		// Called last, since it writes to both selector views made above.
		showSelection();
	}

	private TextView selector(Context context, String label) {
		TextView title = new TextView(context);
		title.setText(label + ":");
		title.setTextColor(Color.DKGRAY);
		addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		TextView selector = new TextView(context);
		selector.setTextColor(Color.BLACK);
		selector.setPadding(padding.size, padding.size, padding.size * 2, padding.size);
		// Width 0 with weight 1: the two selectors share equally the width left after their
		// titles.
		addView(selector, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return selector;
	}

	private void choose(String title, String[] names, DialogInterface.OnClickListener onChosen) {
		// An empty list opens no dialog, e.g. the currency picker before any currencies are known.
		if (names.length > 0) {
			new AlertDialog.Builder(getContext()).setTitle(title).setItems(names, onChosen).show();
		}
	}

	private void showSelection() {
		sortBy.setText(selectedSortOrder.toString() + " \u25BC");
		int index = SelectedCurrencyManager.getInstance().getSelectedCurrencyIndex();
		// An index outside the names, which is any index while the list is empty, shows "None".
		currency.setText(index >= 0 && index < currencyNames.length ? currencyNames[index] + " \u25BC" : "None");
	}

	public SortOrder getSelectedSortOrder() {
		return selectedSortOrder;
	}

	/**
	 * Takes the currencies from the offers held, after a download.
	 */
	public void notifyCurrenciesChanged() {
		List<PublisherCurrency> currencies = null;
		if (OfferManager.getInstance().size() > 0) {
			// Only the first offer's currencies are read; with no offers or a null list the array
			// is empty.
			currencies = OfferManager.getInstance().get(0).getPublisherCurrencies();
		}
		currencyNames = new String[currencies == null ? 0 : currencies.size()];
		for (int i = 0; i < currencyNames.length; i++) {
			currencyNames[i] = currencies.get(i).getDisplayName();
		}
		showSelection();
	}

	public void release() {
		listener = null;
		removeAllViews();
	}
}
