package com.galbedex.zzysds.ui.util;

import android.content.Context;
import android.content.DialogInterface;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.util.customdialog.PlaceDialog;

/** The province and city wheels of PlaceDialog, reporting the two parts of the chosen place. */
public class MyAddressPickerDialog extends PlaceDialog {

	public interface OnAddressSetListener {
		void onAddressSet(String province, String city);
	}

	public MyAddressPickerDialog(final Context context, final OnAddressSetListener listener) {
		super(context);
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				String place = getPlace();
				if (place == null) {
					return;
				}
				// The place is the province name followed by the city.
				String province = "";
				for (String p : context.getResources().getStringArray(R.array.shengfen)) {
					if (place.startsWith(p) && p.length() > province.length()) {
						province = p;
					}
				}
				listener.onAddressSet(province, place.substring(province.length()));
			}
		});
	}
}
