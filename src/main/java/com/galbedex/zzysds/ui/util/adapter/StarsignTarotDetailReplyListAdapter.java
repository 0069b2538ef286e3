/*
 * Binds the reply posts of a detail page to a list. Each row shows the author's avatar and name,
 * badges, floor number, time, text with expression codes, an image grid, praise and reply check
 * boxes, and a nested list of sub-replies. The host supplies the list through setSmAskReplyJsons;
 * a null or empty list becomes one placeholder text row. Clicks go out through
 * ItemWidgetClickListener: the avatar opens OtherUserInfoActivity, while praise and reply pass the
 * row position to the host's ItemWidgetClickCallbaceInterface. Private adapters for reply images
 * and sub-replies are created per bound row and share the outer inflater, image loader and display
 * options.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.SmAskReplyJson;
import com.galbedex.zzysds.ui.ImageShower;
import com.galbedex.zzysds.ui.OtherUserInfoActivity;
import com.galbedex.zzysds.ui.StarsignTarotDetailActivity;
import com.galbedex.zzysds.ui.util.ViewUtil;
import com.galbedex.zzysds.util.ExpressionUtil;
import com.galbedex.zzysds.util.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 星座塔罗 详情界面的 回帖列表 适配器
 */
public class StarsignTarotDetailReplyListAdapter extends BaseAdapter{
	private static final String TAG = "StarsignTarotDetailReplyListAdapter";
	
	/**
	 * The type depends only on whether any replies exist, so all rows in a given state share one
	 * type.
	 */
	private static final int EMPTY_DATA_ITEM_VIEW_TYPE = 0;
	private static final int HAS_DATA_ITEM_VIEW_TYPE = 1;
	private Context context;
	/**
	 * 帖子类型, 为 9 时专家的回复显示专家标识
	 */
	private int kind;
	private List<SmAskReplyJson> smAskReplyJsons;
	private LayoutInflater inflater;
	
	/**
	 * 回复帖子(SmASkReplyJson实体)里面图片的实际 宽高 以像素为单位
	 */
	private int replyImgSize;
	
	/**
	 * 点击回帖 或者 赞 后通知宿主
	 */
	private ItemWidgetClickCallbaceInterface callback;
	
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

	public StarsignTarotDetailReplyListAdapter(Context context,int kind,
			ItemWidgetClickCallbaceInterface callback,ImageLoader imageLoader) {
		this.context = context;
		this.kind = kind;
		this.callback = callback;
		
		// Three square images fit in the screen width minus 112 dp. For example, on a 1080 px
		// screen where 112 dp converts to 336 px, each image is (1080 - 336) / 3 = 248 px.
		this.replyImgSize = (ScreenUtils.getWidth(context) - ScreenUtils.dip2px(context, 112))/(2 + 1);
		
		inflater = LayoutInflater.from(context);
		
		this.imageLoader = imageLoader;
		// The display options come from the application instance, not from the caller, and are
		// shared by the nested adapters.
		options = FloatDeskApplication.getInstance().getOptions();
	}

	/**
	 * 设置data
	 * @param smAskReplyJsons
	 */
	public void setSmAskReplyJsons(List<SmAskReplyJson> smAskReplyJsons) {
		// Only the reference is stored. The host must call notifyDataSetChanged for the list to
		// redraw.
		this.smAskReplyJsons = smAskReplyJsons;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		return (smAskReplyJsons != null&&smAskReplyJsons.size() > 0)?
				HAS_DATA_ITEM_VIEW_TYPE:EMPTY_DATA_ITEM_VIEW_TYPE;
	}

	@Override
	public int getCount() {
		// A null or empty list yields one placeholder row.
		return (smAskReplyJsons != null&&smAskReplyJsons.size() > 0)?
				smAskReplyJsons.size():1;
	}

	@Override
	public SmAskReplyJson getItem(int position) {
		// getView calls this only for data rows, where the position lies inside the list.
		return smAskReplyJsons != null? smAskReplyJsons.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		int itemViewType = getItemViewType(position);
		Log.d(TAG, "itemViewType " + itemViewType);
		
		// The placeholder is built fresh on every call. Its tag is null, so the data branch below
		// can recognise it and refuse to reuse it.
		if(itemViewType == EMPTY_DATA_ITEM_VIEW_TYPE){
			TextView textView = new TextView(context);
			textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 
					ScreenUtils.dip2px(context, 96)));
			textView.setText("快来成为第一个评论吧!");
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(context.getResources().getColor(R.color.app_main_color));
			convertView = textView;
			convertView.setTag(null);
			
			
		} else if(HAS_DATA_ITEM_VIEW_TYPE == itemViewType){
			// A recycled view with no tag is the placeholder TextView. Dropping it forces a reply
			// layout to be inflated instead.
			if(convertView == null || convertView.getTag() == null){
				convertView = null;
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_starsign_tarot_detail_reply_list, parent, false);
				holder.tv_expert_sign = (TextView) convertView.findViewById(R.id.tv_expert_sign);
				holder.iv_user_head = (ImageView) convertView.findViewById(R.id.iv_user_head);
				holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
				holder.iv_is_appraise = (ImageView) convertView.findViewById(R.id.iv_is_appraise);
				holder.tv_floor = (TextView) convertView.findViewById(R.id.tv_floor);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_reply_content = (TextView) convertView.findViewById(R.id.tv_reply_content);
				holder.gv_reply_imgs = (GridView) convertView.findViewById(R.id.gv_reply_imgs);
				holder.cb_praise = (CheckBox) convertView.findViewById(R.id.cb_praise);
				holder.cb_reply = (CheckBox) convertView.findViewById(R.id.cb_reply);
				holder.lv_sub_replys = (ListView) convertView.findViewById(R.id.lv_sub_replys);
				convertView.setTag(holder);
			}
			
			SmAskReplyJson smAskReplyJson = getItem(position);
			if(smAskReplyJson != null){
		         
				int userKind = smAskReplyJson.getUserKind();
				
				// The expert badge needs both conditions: the page kind must equal EXPERT_ANSWER
				// and the reply's userKind must be 3. In every other case the badge is hidden, so
				// recycled rows are reset.
				if(StarsignTarotDetailActivity.EXPERT_ANSWER == kind && userKind == 3){
					holder.tv_expert_sign.setVisibility(View.VISIBLE);
				}else
					holder.tv_expert_sign.setVisibility(View.GONE);
				
				String headUrl = smAskReplyJson.getUserHeadUrl();
				// An empty avatar URL shows the default icon. Any other value without an http or
				// https prefix is joined to the fixed media base before loading.
				if(TextUtils.isEmpty(headUrl)){
					
					holder.iv_user_head.setImageResource(R.drawable.icon_default);
				}else {
					//如果还没加http: 则加上
					if(!headUrl.startsWith("http:") && !headUrl.startsWith("https:")){
						headUrl = "http://test.example/sm/media/" + headUrl;
					}
					imageLoader.displayImage(headUrl, holder.iv_user_head,options);
				}
				// Widget type 0 carries the author's app user id, which onClick passes to
				// OtherUserInfoActivity.
				holder.iv_user_head.setOnClickListener(new ItemWidgetClickListener(0,position,smAskReplyJson.getAppuserId()));
				
				holder.tv_user_name.setText(smAskReplyJson.getUserName()+"");
				
				//userKind 为 1 时显示采纳标识
				if(1 == userKind){
					holder.iv_is_appraise.setVisibility(View.VISIBLE);
				}else{
					holder.iv_is_appraise.setVisibility(View.GONE);
				}
				
				// Floors count from one, so position 0 shows "1楼".
				holder.tv_floor.setText((position + 1)+"楼");
				holder.tv_date.setText(smAskReplyJson.getReplyTime()+"");
				String str = ViewUtil.ToDBC(smAskReplyJson.getReplyDes() + "");
				// The pattern matches codes from "f000" to "f099" and from "f100" to "f108".
				// ExpressionUtil receives it together with the text.
				String zhengze = "f0[0-9]{2}|f10[0-8]";
				SpannableString spannableString = ExpressionUtil
						.getExpressionString(context, str, zhengze);
				holder.tv_reply_content.setText(spannableString);
				
				String imageUrl = smAskReplyJson.getImgUrl();
				if(!TextUtils.isEmpty(imageUrl)){
					Log.d(TAG, "imageUrl " + imageUrl);
					// Values are split on "#", so a value without "#" gives a single entry. Java's
					// split drops trailing empty strings: "a#b" gives two entries, "a#" gives one,
					// and "#" alone gives none, hence the length check.
						final String[] imageUrls = imageUrl.split("#");
						
						if(imageUrls.length > 0){
							// A new grid adapter is built on each bind. The click listener
							// captures the split array, so ImageShower receives every URL of this
							// reply plus the tapped image's index. Inside the listener, the
							// position parameter is that image index, not the row position.
							holder.gv_reply_imgs.setAdapter(new ReplyImagesGridAdapter(imageUrls));
							holder.gv_reply_imgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
									Intent intent = new Intent(context,ImageShower.class);
									intent.putExtra("urls",imageUrls);
									intent.putExtra("index", position);
									context.startActivity(intent);
								}
							});
						} else {
							// The adapter is cleared so a recycled row does not keep the previous
							// reply's images.
							holder.gv_reply_imgs.setAdapter(null);
						}
				} else {
					holder.gv_reply_imgs.setAdapter(null);
				}
				
				int czCount = smAskReplyJson.getCzCount();
				// The count is written only when it is above zero; otherwise the plain label is shown.
				if(czCount > 0){
					holder.cb_praise.setText("赞" + czCount);
				} else {
					holder.cb_praise.setText("赞");
				}
				
				int isCz = smAskReplyJson.getIsCz();
				// The checked state is always rewritten because the check box may come from a
				// recycled row.
				if(1 == isCz){
					//你已赞过
					holder.cb_praise.setChecked(true);
				}else
					holder.cb_praise.setChecked(false);
				
				// Praise and reply listeners are given their check box, because onClick changes
				// its state. Type 1 means praise and type 2 means reply.
				holder.cb_praise.setOnClickListener(new ItemWidgetClickListener(1,position,holder.cb_praise));
				holder.cb_reply.setOnClickListener(new ItemWidgetClickListener(2,position,holder.cb_reply));
				
				List<SmAskReplyJson> subSmAskReplyJsons = smAskReplyJson.getSubAskReplyJsons();
				if(subSmAskReplyJsons != null && subSmAskReplyJsons.size() > 0){
					// A reply with no sub-replies gets a null adapter, which empties the nested
					// list left over from a recycled row.
					holder.lv_sub_replys.setAdapter(new SubReplyListAdapter(subSmAskReplyJsons));
				}else
					holder.lv_sub_replys.setAdapter(null);
			}
		}
		
		return convertView;
	}
	
	/**
	 * 回复帖子里面图片的 GridView 适配器
	 */	
	private class ReplyImagesGridAdapter extends BaseAdapter{
		
		/**
		 * Holds the split URLs of one reply. Each cell is a replyImgSize square, center-cropped,
		 * and uses the same prefix rule as avatars. Empty entries load nothing.
		 */
		private String[] imageUrls;

		public ReplyImagesGridAdapter(String[] imageUrls) {
			this.imageUrls = imageUrls;
		}


		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public String getItem(int position) {
			return imageUrls[ position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = null;
			if(convertView == null){
				imageView = new ImageView(context);
				imageView.setLayoutParams(new AbsListView.LayoutParams(replyImgSize, replyImgSize));
				imageView.setAdjustViewBounds(false);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else 
				imageView = (ImageView) convertView;
			
			String imageUrl = getItem(position);
			if(!TextUtils.isEmpty(imageUrl)){
				if(!imageUrl.startsWith("http:") && !imageUrl.startsWith("https:")){
					imageUrl = "http://test.example/sm/media/" + imageUrl;
				}
				imageLoader.displayImage(imageUrl, imageView,options);
			}
			
			return imageView;
		}
	}
	
	/**
	 * 点击各种控件 的回调
	 */
	public interface ItemWidgetClickCallbaceInterface {
		/**
		 * 点击 赞的回调
		 * @param position
		 */
		public void onPraise(int position);
		/**
		 * 点击 回复的回调
		 * @param position
		 */
		public void onReply(int position);
	}
	
	/**
	 * Two constructors cover the two uses: type 0 needs only replyUserId, while types 1 and 2 need
	 * only the check box. Each case in onClick reads only the field its constructor set.
	 */
	private class ItemWidgetClickListener implements View.OnClickListener {
		//0:头像,1:赞,2:回复
		private int widgetType;
		private int position;
		/**
		 * 回复用户的 id
		 */
		private int replyUserId;
		
		/**
		 *被点击的 checkbox (点赞或者回复按钮)
		 */
		private CheckBox cb;
		
		public ItemWidgetClickListener(int widgetType,int position,
				CheckBox cb) {
			super();
			this.widgetType = widgetType;
			this.position = position;
			this.cb = cb;
		}
		public ItemWidgetClickListener(int widgetType,int position,
				int replyUserId) {
			super();
			this.widgetType = widgetType;
			this.position = position;
			this.replyUserId = replyUserId;
		}

		@Override
		public void onClick(View v) {
			switch (widgetType) {
			case 0:
				Intent	otherUser = new Intent(context,OtherUserInfoActivity.class);
					otherUser.putExtra("otherUserId", replyUserId);
					context.startActivity(otherUser);
				break;
			// A CheckBox toggles itself before its click listener runs. So isChecked true means it
			// was unchecked before the tap: it is reset to unchecked and the host decides on the
			// praise. False means it was already checked: it is re-checked and the "already
			// praised" toast is shown.
			case 1:
				Log.d(TAG, "cb_praise "+cb.isChecked());
				Log.d(TAG, "赞 "+position);
				if(cb.isChecked()){
					cb.setChecked(false);
					callback.onPraise(position);
				}else{
					cb.setChecked(true);
					Toast.makeText(context, "您已赞过!", Toast.LENGTH_SHORT).show();
				}
				break;
			// The reply box is unchecked again at once, so it never stays checked after a tap.
			case 2:
				Log.d(TAG, "回复 "+position);
				cb.setChecked(false);
				callback.onReply(position);
				break;
			}
		}
		
	}

	/**
	 * item视图的控件缓存
	 */
	private class ViewHolder { 
		//专家标识
		TextView tv_expert_sign;
		//用户头像
		ImageView iv_user_head;
		//用户名称
		TextView tv_user_name;
		//是否采纳
		ImageView iv_is_appraise;
		//楼层
		TextView tv_floor;
		//日期
		TextView tv_date;
		//回复内容
		TextView tv_reply_content;
		//回复列表
		ListView lv_sub_replys;
		//回复帖子图片列表
		GridView gv_reply_imgs;
		//赞 按钮
		CheckBox cb_praise;
		//回复按钮
		CheckBox cb_reply;
	}
	
	/**
	 * 回复视图 中的子评论 列表 适配器
	 */
	private class SubReplyListAdapter extends BaseAdapter {
		/**
		 * Shows the sub-replies of one reply with avatar, name, adopted badge, time and expression
		 * text. It reuses the outer inflater, image loader, options and the type 0 avatar
		 * listener. There, position is the sub-reply index, which the type 0 case never reads.
		 */
		private List<SmAskReplyJson> smAskReplyJsons;

		public SubReplyListAdapter(List<SmAskReplyJson> smAskReplyJsons) {
			this.smAskReplyJsons = smAskReplyJsons;
		}

		@Override
		public int getCount() {
			return smAskReplyJsons.size();
		}

		@Override
		public SmAskReplyJson getItem(int position) {
			return smAskReplyJsons.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.item_starsign_tarot_detail_sub_reply_list, parent, false);
				holder = new ViewHolder();
				
				holder.iv_user_head = (ImageView) convertView.findViewById(R.id.iv_user_head);
				holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
				holder.iv_is_appraise = (ImageView) convertView.findViewById(R.id.iv_is_appraise);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_reply_content = (TextView) convertView.findViewById(R.id.tv_reply_content);
				
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			SmAskReplyJson smAskReplyJson = getItem(position);
			if(smAskReplyJson != null){
				
				// Applies the same rule as the main rows: default icon when empty, otherwise the
				// media base is prefixed to values that lack http or https.
				String headUrl = smAskReplyJson.getUserHeadUrl();
				if(TextUtils.isEmpty(headUrl)){
					holder.iv_user_head.setImageResource(R.drawable.icon_default);
				}else {
					//如果还没加http: 则加上
					if(!headUrl.startsWith("http:") && !headUrl.startsWith("https:")){
						headUrl = "http://test.example/sm/media/" + headUrl;
					}
					imageLoader.displayImage(headUrl, holder.iv_user_head, options);
				}
				holder.iv_user_head.setOnClickListener(new ItemWidgetClickListener(0,position,smAskReplyJson.getAppuserId()));
				holder.tv_user_name.setText(smAskReplyJson.getUserName()+"");
				
				int userKind = smAskReplyJson.getUserKind();
				//userKind 为 1 时显示采纳标识
				if(1 == userKind){
					holder.iv_is_appraise.setVisibility(View.VISIBLE);
				}else{
					holder.iv_is_appraise.setVisibility(View.GONE);
				}
				
				holder.tv_date.setText(smAskReplyJson.getReplyTime()+"");
				
				String str = ViewUtil.ToDBC(smAskReplyJson.getReplyDes() + "");
				String zhengze = "f0[0-9]{2}|f10[0-8]";
				SpannableString spannableString = ExpressionUtil.getExpressionString(context, str, zhengze);
				holder.tv_reply_content.setText(spannableString);
				
			}
			return convertView;
		}
		
		/**
		 * This holder shadows the outer ViewHolder and holds only the five widgets of the
		 * sub-reply layout.
		 */
		private class ViewHolder { 
			//用户头像
			ImageView iv_user_head;
			//用户名称
			TextView tv_user_name;
			//是否采纳
			ImageView iv_is_appraise;
			//日期
			TextView tv_date;
			//回复内容
			TextView tv_reply_content;
		}
	}
	

}
