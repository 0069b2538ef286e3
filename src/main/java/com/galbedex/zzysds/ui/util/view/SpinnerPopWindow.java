/*
 * Shows a white, focusable popup holding a ListView of strings backed by one ArrayAdapter.
 * refreshData replaces the adapter contents, and a tap on an item closes the popup and passes the
 * tapped position to the listener set by setItemListener.
 */
package com.galbedex.zzysds.ui.util.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择框: 弹出一列文字, 点选一项后收起并把下标告诉 IOnItemSelectListener.
 */
public class SpinnerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	private final ListView listView;
	private final ArrayAdapter<String> adapter;
	private IOnItemSelectListener itemListener;

	public SpinnerPopWindow(Context context) {
		super(context);
		// The list starts empty, so the popup shows nothing until refreshData is called.
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView = new ListView(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	/** 换成新的选项, selIndex 为选中的一项 */
	public void refreshData(List<String> list, int selIndex) {
		adapter.clear();
		if (list != null) {
			// A null list leaves the popup empty after the clear.
			adapter.addAll(list);
		}
		// Negative or out-of-range indexes are ignored, so no item is scrolled to.
		if (selIndex >= 0 && selIndex < adapter.getCount()) {
			listView.setSelection(selIndex);
		}
	}

	public void setItemListener(IOnItemSelectListener listener) {
		this.itemListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The popup is dismissed before the listener is called, so it is already closed when the
		// listener runs. With no listener set, a tap only closes it.
		dismiss();
		if (itemListener != null) {
			itemListener.onItemClick(position);
		}
	}
}
