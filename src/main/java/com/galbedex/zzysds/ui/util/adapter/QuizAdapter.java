/*
 * Supplies rows for a ListView of asked questions, each showing the date, a photo, the question
 * text, a coin amount and a reply count. getView inflates a row only when no view is recycled,
 * caches its child views in a ViewHolder stored as the view's tag, and then refills the fields
 * from the record at the position so a reused row does not keep another record's values. The list
 * can be replaced through setListData, and setHandler stores the Handler that TextOnClick sends
 * its messages to.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 问吧适配器
 */
public class QuizAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<SmAskQuestionJson> listData;
	private Context mContext;
	private Handler handler;
	/**
	 * Holds the holder of the row most recently handled by getView; it is overwritten on each
	 * call.
	 */
	private ViewHolder holder;

	public QuizAdapter(Context context, ArrayList<SmAskQuestionJson> listData){
		super();
		this.listData = listData;
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	public void setListData(ArrayList<SmAskQuestionJson> listData) {
		this.listData = listData;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return listData!=null?listData.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the record at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView==null){
			convertView = inflater.inflate(R.layout.quiz_item, null);
			holder = new ViewHolder();
			holder.timeText = (TextView)convertView.findViewById(R.id.quiz_time_txt);
			holder.quizImg = (ImageView)convertView.findViewById(R.id.quiz_img);
			holder.contentText = (TextView)convertView.findViewById(R.id.quiz_content_txt);
			holder.goldText = (TextView)convertView.findViewById(R.id.quiz_gold_txt);
			holder.replyNumText = (TextView)convertView.findViewById(R.id.quiz_replynum_txt);
			holder.txBtn = (TextView)convertView.findViewById(R.id.quiz_tx_btn);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		SmAskQuestionJson bean = listData.get(position);
		if(bean.getAskTime()!=null){
			// Keeps only the text before the first space, which drops a time part separated from
			// the date by a space.
			holder.timeText.setText(bean.getAskTime().split(" ")[0]);
		}else{
			holder.timeText.setText("");
		}
		String url = bean.getPhotoUrl();
		// Relative photo paths get the media base URL prefix; absolute http or https URLs and null
		// pass through unchanged.
		if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://test.example/sm/media/" + url;
		}
		ImageLoader.getInstance().displayImage(url,holder.quizImg, FloatDeskApplication.getOptions());
		// Resumes the shared loader in case it was paused, so the request above is carried out.
		ImageLoader.getInstance().resume();
		if(bean.getQueDes()!=null&&bean.getQueDes().length()>0){
			holder.contentText.setText(bean.getQueDes().trim());
		}else{
			//设置默认提示
			holder.contentText.setText(R.string.default_mood);
		}
		// When the pay point is null the text is cleared, so a recycled row does not keep its
		// earlier value.
		if(bean.getPayPoint() != null){
			holder.goldText.setText(""+bean.getPayPoint());
		}else{
			holder.goldText.setText("");
		}
		holder.replyNumText.setText("回复 : "+bean.getReplyCount());

		return convertView;
	}

	class ViewHolder{
		TextView timeText;
		ImageView quizImg;
		TextView contentText;
		TextView goldText;
		TextView replyNumText;
		TextView txBtn;
	}

	private class TextOnClick implements View.OnClickListener {
		private int position;

		public TextOnClick(int pos) {
			position = pos;
		}

		public void onClick(View v) {
			Message msg = new Message();
			msg.arg1 = position;
			msg.what = 0;
			handler.sendMessage(msg);
		}
	}

}
