/*
 * List adapter that shows payment accounts as radio rows, masks each account number according to
 * its type, and tracks the checked row in a map from position to Boolean. Callers set the list
 * with setAccounts, then call setHashMap to seed the map from each account's isdefault flag.
 * setMap later moves the check to a tapped position. getView reads the map, so setHashMap must run
 * before the list is drawn.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.Account;
import com.galbedex.zzysds.util.TextUtils;

import java.util.HashMap;
import java.util.List;

public class AccountAdapter extends BaseAdapter{
	private Context mContext;
	private List<Account> accounts;
	private ViewHolder holder;
	private LayoutInflater  inflater;
	/**
	 * Keyed by list position. setMap overwrites every entry, so only the given position stays
	 * true, and none does if the position is out of range.
	 */
	private HashMap<Integer, Boolean> isSelected;
	public AccountAdapter(Context context){
		mContext=context;
		inflater=LayoutInflater.from(mContext);
	}
	public void setAccounts(List<Account> accounts) {
		this.accounts = accounts;
	}
	public void setHashMap(){
		isSelected = new HashMap<Integer, Boolean>();
		if (accounts != null && accounts.size()>0) {
			int length = accounts.size();
			for (int i = 0; i < length; i++) {
				if (accounts.get(i).getIsdefault() == 1) {
					isSelected.put(i, true);
				}else {
					isSelected.put(i, false);
				}
			}
		}
	}

	/**
	 * 设置哪个点击位置被选择
	 * @param position
	 */
	public void setMap(int position) {
		if (accounts != null && accounts.size()>0) {
			int length = accounts.size();
			for (int i = 0; i < length; i++) {
				if(position == i){
					isSelected.put(i, true);
				}else{
					isSelected.put(i, false);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return accounts!=null?accounts.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Account, so callers index their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.account_item, null);
			holder=new ViewHolder();
			holder.itemRadio=(RadioButton)convertView.findViewById(R.id.account_item_radio);
			holder.accountImg=(ImageView)convertView.findViewById(R.id.account_img);
			holder.nameText=(TextView)convertView.findViewById(R.id.account_name_txt);
			holder.cardInfoTxt=(TextView)convertView.findViewById(R.id.account_user_txt);
			holder.defaultTxt=(TextView)convertView.findViewById(R.id.account_default_txt);
			holder.typeText=(TextView) convertView.findViewById(R.id.account_item_card_txt);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		Account ac=accounts.get(position);
		if(ac!=null){
			// get on a missing key yields null, which cannot unbox to boolean, so the map must
			// cover every position drawn.
			holder.itemRadio.setChecked(isSelected.get(position));
			if(ac.getAccountType()!=null && ac.getAccountType()==1){
				holder.accountImg.setImageResource(R.drawable.icon_yl);
				holder.nameText.setText(ac.getBankTypeName());
				String kh=ac.getBanknumber();
				int length = kh.length();
				// Bank cards keep all but the last ten digits, then six stars and the last four:
				// 6222021234567890123 (19 digits) becomes 622202123******0123.
				String cardInfo = ac.getName()+"  "+kh.substring(0, length - 10)+"******"+kh.substring(length - 4);
				holder.cardInfoTxt.setText(cardInfo);
				holder.typeText.setText(ac.getAccountTypeName());
			}else if(ac.getAccountType()!=null && ac.getAccountType()==2){
				holder.accountImg.setImageResource(R.drawable.icon_alipay);
				holder.nameText.setText(ac.getAccountTypeName());
				boolean isyx=TextUtils.isEmail(ac.getBanknumber());
				String change = ac.getBanknumber();
				if(isyx){
				 int i=change.lastIndexOf("@");
				 if(i>4)
					 change = change.substring(0, i-4)+"****"+change.substring(i);
				}else{
					int length = change.length();
					if (length > 7) {
						 // Other accounts longer than seven characters hide four characters before
						 // the last three, so 13812345678 becomes 1381****678.
						 change = change.substring(0, length-7)+"****"+change.substring(length-3);
					}
				}
				holder.cardInfoTxt.setText("账号为"+change);
				holder.typeText.setText("");
			}else if(ac.getAccountType()!=null && ac.getAccountType()==3){
				holder.accountImg.setImageResource(R.drawable.icon_wechat);
				holder.nameText.setText(ac.getAccountTypeName());
				holder.cardInfoTxt.setText("账号为"+ac.getBanknumber());
				holder.typeText.setText("");
			}
			// Both branches set visibility because a recycled row may keep the state of another
			// account.
			if(ac.getIsdefault()==1){
				holder.defaultTxt.setVisibility(View.VISIBLE);
			}  else{
				holder.defaultTxt.setVisibility(View.GONE);
			}
		}
		return convertView;
	} 
	
	class ViewHolder {
		RadioButton itemRadio;
		ImageView  accountImg;
		TextView   typeText,nameText,cardInfoTxt,defaultTxt;
	}
}
