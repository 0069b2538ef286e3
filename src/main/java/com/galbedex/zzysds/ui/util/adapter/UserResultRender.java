/*
 * Binds one UserSystem row of UserResultAdapter. It inflates its own item view when constructed
 * and wraps it in a holder. fitEvents wires the row click once, and fitDatas fills the views for a
 * position. Data comes from the adapter's list, and clicks go, with the holder's real item
 * position, to whatever OnRecyclerViewListener the adapter holds when the click happens.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.ui.util.support.recyclerview.adapter.extra.ABRecyclerViewTypeExtraHolder;
import com.galbedex.zzysds.ui.util.typeadapter.ABAdapterTypeRender;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserResultRender implements ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> {

    private Context context;
    private UserResultAdapter userResultAdapter;
    private ABRecyclerViewTypeExtraHolder holder;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Drawables for levels 1 to 20; level n is read from index n - 1.
     */
    private int[] levels = {R.drawable.user_level_1, R.drawable.user_level_2, R.drawable.user_level_3, R.drawable.user_level_4,
            R.drawable.user_level_5, R.drawable.user_level_6, R.drawable.user_level_7, R.drawable.user_level_8, R.drawable.user_level_9,
            R.drawable.user_level_10, R.drawable.user_level_11, R.drawable.user_level_12, R.drawable.user_level_13, R.drawable.user_level_14,
            R.drawable.user_level_15, R.drawable.user_level_16, R.drawable.user_level_17, R.drawable.user_level_18, R.drawable.user_level_19,
            R.drawable.user_level_20};

    public UserResultRender(Context context, UserResultAdapter userResultAdapter, ImageLoader imageLoader, DisplayImageOptions options) {
        this.context = context;
        this.userResultAdapter = userResultAdapter;
        this.imageLoader = imageLoader;
        this.options = options;
        // Inflated with no parent, so the layout params are set by hand: -1 and -2 are
        // MATCH_PARENT width and WRAP_CONTENT height.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_user_result, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        view.setLayoutParams(lp);
        holder = new ABRecyclerViewTypeExtraHolder(view);
    }

    @Override
    public ABRecyclerViewTypeExtraHolder getReusableComponent() {
        return holder;
    }

    @Override
    public void fitEvents() {
        View view = holder.obtainView(R.id.item_user_linear);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read on each click rather than captured, so one set after
                // binding still gets clicks, and nothing fires while it is null.
                OnRecyclerViewListener onRecyclerViewListener = userResultAdapter.getOnRecyclerViewListener();
                if (onRecyclerViewListener != null) {
                    // The index is taken from the holder at click time.
                    onRecyclerViewListener.onItemClick(holder.getRealItemPosition());
                }
            }
        });
    }

    @Override
    public void fitDatas(int position) {
        UserSystem userSystem = userResultAdapter.getUserSystems().get(position);
        if (userSystem != null) {
            String headurl = null;
            // A URL not starting with "http" gets the media base prefix; a null URL stays null and
            // goes to the loader as is.
            if (userSystem.getUserHeadUrl() != null) {
                if (userSystem.getUserHeadUrl().startsWith("http")) {
                    headurl = userSystem.getUserHeadUrl();
                } else {
                    headurl = "http://test.media-host.example/sm/media/" + userSystem.getUserHeadUrl();
                }
            }
            imageLoader.displayImage(headurl, holder.obtainView(R.id.user_head, ImageView.class), options);
            if (userSystem.getUserName() != null) {
                holder.obtainView(R.id.item_user_name, TextView.class).setText(userSystem.getUserName());
            } else {
                // The name is cleared so a reused view does not keep the previous user's name.
                holder.obtainView(R.id.item_user_name, TextView.class).setText("");
            }
            int i = userSystem.getUserLevel();
            // A zero or negative level displays as level 1, which is index 0. Example: level 5
            // shows levels[4].
            if (i <= 0) {
                //默认为1
                i = 1;
            }
            holder.obtainView(R.id.item_userlevel_img, ImageView.class).setImageResource(levels[i - 1]);
            String signStr = userSystem.getFrameOfMind();
            // A signature made only of spaces counts as missing.
            if (signStr != null && signStr.trim().length() > 0) {
                holder.obtainView(R.id.item_userdes_txt, TextView.class).setText("" + signStr);
            } else {
                // Sex 1 gets the first placeholder text, and any other value gets the second.
                if (userSystem.getSex() == 1) {
                    holder.obtainView(R.id.item_userdes_txt, TextView.class).setText("个性签名: 他太懒了，还没更新自己的状态！");
                } else {
                    holder.obtainView(R.id.item_userdes_txt, TextView.class).setText("个性签名: 她太懒了，还没更新自己的状态！");
                }
            }
        }
    }

}
