/*
 * Feeds a ranking RecyclerView where position 0 is a thin blank divider row and each later
 * position shows one TotalRank entry, offset by one. getItemCount adds one for that row,
 * getItemViewType returns 1 for it and 2 for entries, and onCreateViewHolder and onBindViewHolder
 * branch on those types. Each bound entry shows avatar, name, income, a star rating derived from
 * the praise rate, the accept count, a cleaned signature and a rank badge, and bindAnimation from
 * the base class runs on every holder. The data list is supplied through setTotalRanks.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.TotalRank;
import com.galbedex.zzysds.ui.MasterProCountActivity;
import com.galbedex.zzysds.ui.util.TiltTextView;
import com.galbedex.zzysds.ui.util.joooonho.SelectableRoundedImageView;
import com.galbedex.zzysds.util.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RankingMainOrWeeklyListRecyclerAdapter extends BaseAnimationRecyclerAdapter {
	private LayoutInflater inflater;
	private List<TotalRank> totalRanks;
	private Context context;

	public RankingMainOrWeeklyListRecyclerAdapter(Context context, LayoutInflater inflater) {
		this.context = context;
		this.inflater = inflater;
		// Runs after context is assigned, since dip2px needs it to turn 5 dp into pixels for the
		// divider row.
		setDividerHeight();
	}

	public void setTotalRanks(List<TotalRank> totalRanks) {
		this.totalRanks = totalRanks;
	}

	@Override
	public void setDividerHeight() {
		dividerHeight = ScreenUtils.dip2px(context, 5);
	}

	@Override
	public int getItemCount() {
		// One extra slot for the divider row: 10 ranks give 11 items, and a null list gives none.
		return totalRanks != null ? totalRanks.size() + 1 : 0;
	}

	@Override
	public int getItemViewType(int position) {
		if (totalRanks != null) {
			if (position == 0) {
				return 1;
			} else {
				return 2;
			}
		} else {
			// Only reached with a null list, when the item count is zero.
			return super.getItemViewType(position);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int viewType) {
		RecyclerView.ViewHolder holder = null;

		// The divider row is a plain TextView sized to dividerHeight with a light grey background,
		// so no layout is inflated for it.
		if (1 == viewType) {
			HeaderViewHolder headerHolder = new HeaderViewHolder(
					new TextView(context));
			holder = headerHolder;
			headerHolder.mTextView.setFocusable(true);
			headerHolder.mTextView.setBackgroundColor(Color
					.parseColor("#f3f3f3"));
			RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.height = dividerHeight;
			headerHolder.mTextView.setLayoutParams(lp);

		} else if (2 == viewType) {

			View itemView = inflater.inflate(R.layout.item_ranking_main_or_weekly_list, viewGroup, false);
			holder = new ContentViewHolder(itemView);
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		int itemViewType = getItemViewType(position);
		if (2 == itemViewType && viewHolder instanceof ContentViewHolder) {
			ContentViewHolder contentViewHolder = (ContentViewHolder) viewHolder;
			// The entry index is the position minus one because of the divider row.
			TotalRank totalRank = totalRanks.get(position - 1);
			if (totalRank != null) {
				// 用户头像
				String headurl = null;
				if (totalRank.getUserHeadUrl() != null) {
					// Heads already starting with "http" are used as they are; other values get
					// the media base URL prefix, and a null head passes null to the loader.
					if (totalRank.getUserHeadUrl().startsWith("http")) {
						headurl = totalRank.getUserHeadUrl();
					} else {
						headurl = "http://test.example/sm/media/"
								+ totalRank.getUserHeadUrl();
					}
				}
				ImageLoader.getInstance().displayImage(headurl,
						contentViewHolder.sriv_avatar, FloatDeskApplication.getOptions());

				// 用户昵称
				String name = totalRank.getFirstname();
				if (TextUtils.isEmpty(name)) {
					contentViewHolder.tv_name.setText(R.string.str_unnamed_name);
				} else {
					contentViewHolder.tv_name.setText(name);
				}

				// 总流水
				String formatStr = context.getResources().getString(R.string.ranking_item_total_income);
				String resultStr = String.format(formatStr,
						totalRank.getTotalPoints());
				contentViewHolder.tv_total_income.setText(resultStr);

				// 好评率
				formatStr = context.getResources().getString(
						R.string.ranking_item_praise_rate);
				resultStr = String
						.format(formatStr, totalRank.getGoodOdds());
				contentViewHolder.tv_praise_rate.setText("好评率：");
				// Converts the praise percentage to stars: with 5 stars each star is 100/5 = 20
				// points, so "90.0%" gives 4.5 and "96%" gives 4.8, lowered to 4.6 by the step
				// below; the fine step size lets fractional ratings show. Text before "%" that is
				// not a number makes Float.valueOf throw.
				String[] split = totalRank.getGoodOdds().split("%");
				contentViewHolder.mRatingBar.setStepSize(0.001f);
				int i = 100 / contentViewHolder.mRatingBar.getNumStars();
				float f = Float.valueOf(split[0]) / i;
				if (f > 4.5f) {
					f = f - 0.2f;
				}
				contentViewHolder.mRatingBar.setRating(f);
				contentViewHolder.number.setText(totalRank.getGoodOdds());
				// The exact text "100.0%" is shown as "100%"; other values appear as received.
				if (totalRank.getGoodOdds().equals("100.0%")) {
					contentViewHolder.number.setText("100%");
				}

				// 接受领取占比
				formatStr = context.getResources().getString(
						R.string.ranking_item_accept);
				resultStr = String.format(formatStr, totalRank.getCnts());
				contentViewHolder.tv_accept.setText(resultStr);

				// 运势签名
				String rank_sign_sempl = totalRank.getFrameOfMind();
				// A null or blank signature shows the placeholder string; otherwise full-width
				// characters are narrowed and bracket marks replaced before display.
				if (rank_sign_sempl != null
						&& !TextUtils.isEmpty(rank_sign_sempl.trim())) {
					String rank_sign_temp = ToDBC(rank_sign_sempl);
					String rank_sign = StringFilter(rank_sign_temp);
					contentViewHolder.tv_sign.setText(rank_sign);
				} else {
					contentViewHolder.tv_sign.setText(R.string.master_unupdated_sign);
				}

				// 排行名次
				formatStr = context.getResources()
						.getString(R.string.ranking_item_number);
				// The adapter position doubles as the displayed rank, since the divider row makes
				// the first entry position 1.
				resultStr = String.format(formatStr, position);
				contentViewHolder.ttv_ranking_no.setText(resultStr);
				// Position 0 is the header, so the first rank row is position 1.
				switch (position - 1) {
				// Only the first entry gets the first-place badge; every other rank, the second
				// and third included, uses the same second badge.
				case 0:
					contentViewHolder.ttv_ranking_no
							.setBackgroundResource(R.drawable.ranking_number_first_2);
					break;
				case 1:
					contentViewHolder.ttv_ranking_no
							.setBackgroundResource(R.drawable.ranking_number_second_2);
					break;
				case 2:
					contentViewHolder.ttv_ranking_no
							.setBackgroundResource(R.drawable.ranking_number_second_2);
					break;
				default:
					contentViewHolder.ttv_ranking_no
							.setBackgroundResource(R.drawable.ranking_number_second_2);
					break;
				}

				// The btn_master_qinsuan button is hidden when getQc_price is 0 and shown
				// otherwise.
				if (totalRank.getQc_price() == 0) {
					contentViewHolder.btn_master_qinsuan.setVisibility(View.GONE);
				} else {
					contentViewHolder.btn_master_qinsuan.setVisibility(View.VISIBLE);
				}

			}
		}

		// Runs for both row types, the divider row included.
		bindAnimation(viewHolder);
	}

	/**
	 * Converts full-width characters to half-width: the ideographic space 12288 becomes an ASCII
	 * space, and code points 65281 to 65374 are shifted down by 65248 into the ASCII range, so '！'
	 * (65281) becomes '!' (33). Other characters are kept as they are.
	 */
	public String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/**
	 * Replaces the Chinese brackets and exclamation mark with ASCII ones, deletes 『 and 』, and
	 * trims the result; for example "【好】！" becomes "[好]!".
	 */
	public String StringFilter(String str) throws PatternSyntaxException {
		String s = str.replaceAll("【", "[").replaceAll("】", "]")
				.replaceAll("！", "!");// 替换中文标号
		String regEx = "[『』]"; // 清除掉特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(s);
		return m.replaceAll("").trim(); // 将符合条件的字符串替换掉
	}

	private class HeaderViewHolder extends RecyclerView.ViewHolder {
		public TextView mTextView;

		public HeaderViewHolder(TextView itemView) {
			super(itemView);
			mTextView = itemView;
		}
	}

	public class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		/** 用户头像 */
		private SelectableRoundedImageView sriv_avatar;
		/** 评分 */
		private RatingBar mRatingBar;
		/** 用户昵称 */
		private TextView tv_name;
		/** 总流水 */
		private TextView tv_total_income;
		/** 好评率 */
		private TextView tv_praise_rate;
		private TextView number;
		/** 接受领取占比 */
		private TextView tv_accept;
		/** 运势签名 */
		private TextView tv_sign;
		/** 排行数字 */
		private TiltTextView ttv_ranking_no;
		/** 调到大师轻算按钮 */
		private Button btn_master_qinsuan;

		public ContentViewHolder(View itemView) {
			super(itemView);

			sriv_avatar = (SelectableRoundedImageView) itemView.findViewById(R.id.sriv_avatar);
			mRatingBar = (RatingBar) itemView.findViewById(R.id.rb_jrys);
			btn_master_qinsuan = (Button) itemView.findViewById(R.id.btn_master_qinsuan);
			btn_master_qinsuan.setOnClickListener(this);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);

			tv_total_income = (TextView) itemView.findViewById(R.id.tv_total_income);
			tv_praise_rate = (TextView) itemView.findViewById(R.id.tv_praise_rate);
			number = (TextView) itemView.findViewById(R.id.number);
			tv_accept = (TextView) itemView.findViewById(R.id.tv_accept);
			tv_sign = (TextView) itemView.findViewById(R.id.tv_sign);
			ttv_ranking_no = (TiltTextView) itemView.findViewById(R.id.ttv_ranking_no);
		}

		@Override
		public void onClick(View v) {
			// Reads the holder's adapter position at click time, so the entry looked up is the one
			// the row currently shows.
			int position = getAdapterPosition();
			// 第 0 项是头部分隔，数据下标比适配器位置小 1
			TotalRank totalRank = totalRanks.get(position - 1);
			// 大师轻算按钮的点击事件
			Intent intent = new Intent(context, MasterProCountActivity.class);
			// Passes the entry's app user id and price to MasterProCountActivity under the keys
			// userId and price.
			intent.putExtra("userId", totalRank.getAppuserId());
			intent.putExtra("price", totalRank.getQc_price());
			context.startActivity(intent);
		}
	}
}
