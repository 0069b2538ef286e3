/*
 * Shows a seven-column grid of 109 emoticon drawables in a dialog, appends the tapped one to an
 * EditText, then closes the dialog. Each cell's name comes from name(position), and its drawable
 * is looked up by that name in the app package. ExpressionUtil turns the chosen name into the text
 * that is added.
 */
package com.galbedex.zzysds.ui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.galbedex.zzysds.util.ExpressionUtil;

/** The emoticon picker of the reply screens: a tapped emoticon goes into the text as "fNNN". */
public class ExpressionUtils {

	/** The emoticon names the reply texts carry, f000 to f108. */
	private static final String EXPRESSION_REGEX = "f0[0-9]{2}|f10[0-8]";
	/**
	 * Must stay in step with EXPRESSION_REGEX: positions 0 to 108 give f000 to f108, all of which
	 * it matches.
	 */
	private static final int COUNT = 109;
	private static final ExpressionUtils INSTANCE = new ExpressionUtils();

	public static ExpressionUtils getInstance() {
		return INSTANCE;
	}

	public void createExpressisonDialog(final Context context, final EditText editText) {
		GridView grid = new GridView(context);
		grid.setNumColumns(7);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return COUNT;
			}

			@Override
			public Object getItem(int position) {
				return name(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the recycled ImageView when the grid gives one.
				ImageView image = convertView != null ? (ImageView) convertView : new ImageView(context);
				// getIdentifier returns 0 when no drawable has that name, leaving the cell without
				// an image.
				image.setImageResource(context.getResources().getIdentifier(name(position), "drawable",
						context.getPackageName()));
				return image;
			}
		});
		final AlertDialog dialog = new AlertDialog.Builder(context).setView(grid).create();
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				editText.append(ExpressionUtil.getExpressionString(context, name(position), EXPRESSION_REGEX));
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** The emoticon's name: f, then its index in three digits. */
	private static String name(int index) {
		// Zero-pads the index to three digits: 7 gives "f007" and 108 gives "f108".
		return String.format("f%03d", index);
	}
}
