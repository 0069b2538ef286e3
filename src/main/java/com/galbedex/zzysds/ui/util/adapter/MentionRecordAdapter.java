/*
 * Lists cash withdrawal records in a ListView, one row per CashOrderTemp. getView reuses rows
 * through a ViewHolder stored in the row's tag. It then writes the time, amount, order number,
 * status and remaining balance, and passes part of three of those texts to TextUtils.getBuilder
 * with the colour #FF0303.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.CashOrderTemp;
import com.galbedex.zzysds.util.Formater;
import com.galbedex.zzysds.util.TextUtils;

import java.util.Date;
import java.util.List;

public class MentionRecordAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holds the holder of the most recent getView call and is replaced on every call, so it
	 * carries no state between rows.
	 */
	private ViewHolder holder;

	private List<CashOrderTemp> cashOrderTemps;

	public MentionRecordAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Only stores the list; the caller triggers the refresh.
	 */
	public void setCashOrderTemps(List<CashOrderTemp> cashOrderTemps) {
		this.cashOrderTemps = cashOrderTemps;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is not asked for any position.
		return cashOrderTemps != null ? cashOrderTemps.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mention_record_item, null);
			holder = new ViewHolder();
			holder.timeText = (TextView) convertView.findViewById(R.id.record_time_txt);
			holder.mentionText = (TextView) convertView.findViewById(R.id.record_mention_txt);
			holder.orderText = (TextView) convertView.findViewById(R.id.record_order_txt);
			holder.statusText = (TextView) convertView.findViewById(R.id.record_status_txt);
			holder.jyText = (TextView) convertView.findViewById(R.id.record_jy_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CashOrderTemp cashOrderTemp = cashOrderTemps.get(position);
		if (cashOrderTemp != null) {
			if (cashOrderTemp.getCreatetime() != null) {
				// The value is passed to Date, so it is read as milliseconds since the epoch. A
				// null value clears the time text.
				Date date = new Date(cashOrderTemp.getCreatetime());
				holder.timeText.setText(Formater.formatAsDate(date) + "");
			} else {
				holder.timeText.setText("");
			}
			String tx = cashOrderTemp.getConsumegold() + "金币提现 : " + cashOrderTemp.getCashmoney() + "元";
			// The range covers only the cash amount: for cashmoney 50, leng is 2, so a text of
			// length L ending in 50元 gives start L-3 and end L-1, the index of the final 元.
			int leng = (cashOrderTemp.getCashmoney() + "").length();
			holder.mentionText.setText(TextUtils.getBuilder(tx , "#FF0303", tx.length()-1-leng, tx.length()-1));
			if (cashOrderTemp.getOrdernumber() != null) {
				holder.orderText.setText("订单号 : " + cashOrderTemp.getOrdernumber());
			} else {
				holder.orderText.setText("");
			}
			String status = "状态 : ";
			// The status label is five characters long, so a range starting at 5 covers only the
			// word appended here; a status other than 1, 2 or 3 appends nothing, leaving the range
			// empty.
			if (cashOrderTemp.getStatus() == 1) {
				status = status + "未审核";
			} else if (cashOrderTemp.getStatus() == 2) {
				status = status + "未通过";
			} else if (cashOrderTemp.getStatus() == 3) {
				status = status + "通过";
			}
			holder.statusText.setText(TextUtils.getBuilder(status , "#FF0303", 5, status.length()));
			String jy = "结余 : " + cashOrderTemp.getSparegold() + "金币";
			// The range starts after the five-character label and stops before the two-character
			// 金币 suffix, so it covers only the balance number.
			holder.jyText.setText(TextUtils.getBuilder(jy , "#FF0303", 5, jy.length()-2));
		}
		return convertView;
	}

	class ViewHolder {
		TextView timeText;
		TextView mentionText;
		TextView orderText;
		TextView statusText;
		TextView jyText;

	}

}
