/*
 * Shows a sign-in cycle as a row of day cells, one seventh of the screen wide each, taken from
 * SignInJson's SignCycleJson list. setSignInJson stores the data and computes selectPosition, the
 * cell that carries the user's avatar. The caller must notify the adapter afterwards.
 * onBindViewHolder picks a mode from the yesterday sign-in count. A positive count puts the avatar
 * on the first cell and enables every cell. Otherwise the avatar goes to selectPosition, unsigned
 * days stay enabled and signed days are disabled. A gold label appears only on cells without the
 * avatar.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.SignCycleJson;
import com.galbedex.zzysds.dao.entity.SignInJson;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.ui.util.joooonho.SelectableRoundedImageView;
import com.galbedex.zzysds.util.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DailySignInRecyclerAdapter extends RecyclerView.Adapter<DailySignInRecyclerAdapter.DailySignInViewHolder> {
    /**
     * Cell width in pixels, read only when a holder is created.
     */
    private int width;
    private SignInJson signInJson;
    private LayoutInflater inflater;
    private UserSystem loginUser;
    /**
     * 显示头像的位置
     */
    private int selectPosition;
    private ImageLoader imageLoader;

    public DailySignInRecyclerAdapter(Context context, UserSystem loginUser, ImageLoader imageLoader) {
        this.loginUser = loginUser;
        inflater = LayoutInflater.from(context);
        // Seven cells fill the screen. On a 1080 px screen, 1080 / 7 = 154 px each.
        width = ScreenUtils.getWidth(context) / 7;
        this.imageLoader = imageLoader;
    }

    public void setSignInJson(SignInJson signInJson) {
        this.signInJson = signInJson;
        // This finds the first unsigned day and points one cell before it. With issign values 1,
        // 1, 0 the first 0 is at index 2, so selectPosition is 1. A first 0 at index 0 gives -1,
        // which is raised to 0. With no unsigned day, or null data, selectPosition keeps its
        // previous value, which is 0 for a new adapter.
        if (signInJson != null) {
            List<SignCycleJson> signCycleJsons = signInJson.getSignCycles();
            if (signCycleJsons != null) {
                for (int i = 0; i < signCycleJsons.size(); i++) {
                    SignCycleJson signCycleJson = signCycleJsons.get(i);
                    // 未签到
                    if (signCycleJson.getIssign() == 0) {
                        selectPosition = i - 1;// 减1是未签到时，显示头像的位置改为上一个
                        if (selectPosition <= 0)
                            selectPosition = 0;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Affects only holders created after this call. Existing cells keep their width.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    @Override
    public DailySignInViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = inflater.inflate(R.layout.item_daily_sign_in, viewGroup, false);
        // Fixed width so each day takes one seventh of the row. Height follows the content.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DailySignInViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DailySignInViewHolder dailySignInViewHolder, int position) {
        if (signInJson != null) {
            List<SignCycleJson> signCycleJsons = signInJson.getSignCycles();
            if (signCycleJsons != null) {
                SignCycleJson signCycleJson = signCycleJsons.get(position);
                if (signCycleJson != null) {
                    // Position 0 is tested first, so a one-day cycle gets the left-end background.
                    if (position == 0) {
                        dailySignInViewHolder.cbDay.setBackgroundResource(R.drawable.daily_sign_in_day_bg_left_selector);
                    } else if (position == signCycleJsons.size() - 1) {
                        dailySignInViewHolder.cbDay.setBackgroundResource(R.drawable.daily_sign_in_day_bg_right_selector);
                    } else {
                        dailySignInViewHolder.cbDay.setBackgroundResource(R.drawable.daily_sign_in_day_bg_center_selector);
                    }
                    boolean isShowHead = false;
                    // 昨天已签到
                    if (signInJson.getYesterdaySignInCount() > 0) {
                        // 第一个位置显示头像
                        if (position == 0) {
                            dailySignInViewHolder.llHead.setVisibility(View.VISIBLE);
                            showUserHead(dailySignInViewHolder);
                            isShowHead = true;
                        } else {
                            dailySignInViewHolder.llHead.setVisibility(View.INVISIBLE);
                        }
                        // 所有的按钮都可以点击
                        dailySignInViewHolder.cbDay.setEnabled(true);
                        // All three views are enabled so every day in this mode is tappable.
                        dailySignInViewHolder.cbCircle.setEnabled(true);
                        dailySignInViewHolder.tvDay.setEnabled(true);
                        dailySignInViewHolder.tvDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                    } else {
                        // 显示头像
                        if (position == selectPosition) {
                            dailySignInViewHolder.llHead.setVisibility(View.VISIBLE);
                            showUserHead(dailySignInViewHolder);
                            isShowHead = true;
                        } else {
                            dailySignInViewHolder.llHead.setVisibility(View.INVISIBLE);
                        }
                        // 还没签到
                        if (signCycleJson.getIssign() == 0) {
                            dailySignInViewHolder.cbDay.setEnabled(true);
                            dailySignInViewHolder.cbCircle.setEnabled(true);
                            dailySignInViewHolder.tvDay.setEnabled(true);
                            dailySignInViewHolder.tvDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                        } else {
                            dailySignInViewHolder.cbDay.setEnabled(false);
                            dailySignInViewHolder.cbCircle.setEnabled(false);
                            if (position == selectPosition) {
                                dailySignInViewHolder.cbDay.setChecked(true);
                                dailySignInViewHolder.cbCircle.setChecked(true);
                                dailySignInViewHolder.tvDay.setEnabled(false);
                                dailySignInViewHolder.tvDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                            } else {
                                dailySignInViewHolder.cbDay.setChecked(false);
                                dailySignInViewHolder.cbCircle.setChecked(false);
                                dailySignInViewHolder.tvDay.setEnabled(false);
                                dailySignInViewHolder.tvDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                            }
                        }
                    }
                    // Gold is hidden on the avatar cell even when the day carries gold, so the two
                    // labels never share a cell.
                    if (signCycleJson.getGold() != 0 && !isShowHead) {
                        dailySignInViewHolder.llGold.setVisibility(View.VISIBLE);
                        dailySignInViewHolder.tvGold.setText(signCycleJson.getGold() + "金币");
                    } else {
                        dailySignInViewHolder.llGold.setVisibility(View.INVISIBLE);
                    }
                    // The label is the day count followed by 天, for example 3天.
                    dailySignInViewHolder.tvDay.setText(signCycleJson.getDatecount()+"天");
                }
            }
        }
    }

    private void showUserHead(DailySignInViewHolder dailySignInViewHolder) {
        // loginUser must be non-null here, because both its URL and its sex are read.
        String headUrl = loginUser.getUserHeadUrl();
        // Only URLs not starting with "http:" or "https:" get the media prefix. An empty or null URL is passed
        // on unchanged.
        if (!TextUtils.isEmpty(headUrl)) {
            if (!headUrl.startsWith("http:") && !headUrl.startsWith("https:")) {
                headUrl = "http://app.example/sm/media/" + headUrl;
            }
        }
        // A sex of 1 selects the 男 default-avatar options, and any other value selects 女.
        imageLoader.displayImage(headUrl, dailySignInViewHolder.ivHead,
                FloatDeskApplication.getGenderAvatarOptions(loginUser.getSex() == 1 ? "男" : "女"));
    }

    @Override
    public int getItemCount() {
        // Zero cells while no data or no cycle list is set.
        if (signInJson != null) {
            List<SignCycleJson> signCycleJsons = signInJson.getSignCycles();
            if (signCycleJsons != null)
                return signCycleJsons.size();
        }
        return 0;
    }

    /**
     * Holds the gold label, the avatar block, the two check boxes and the day text of one cell,
     * looked up once when the cell is inflated.
     */
    public class DailySignInViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llGold;
        private TextView tvGold;
        private LinearLayout llHead;
        private SelectableRoundedImageView ivHead;
        private CheckBox cbDay;
        private CheckBox cbCircle;
        private TextView tvDay;

        public DailySignInViewHolder(View itemView) {
            super(itemView);

            llGold = (LinearLayout) itemView.findViewById(R.id.ll_gold);
            tvGold = (TextView) itemView.findViewById(R.id.tv_gold);
            llHead = (LinearLayout) itemView.findViewById(R.id.ll_head);
            ivHead = (SelectableRoundedImageView) itemView.findViewById(R.id.iv_head);
            cbDay = (CheckBox) itemView.findViewById(R.id.cb_day);
            cbCircle = (CheckBox) itemView.findViewById(R.id.cb_circle);
            tvDay = (TextView) itemView.findViewById(R.id.tv_day);
        }
    }
}
