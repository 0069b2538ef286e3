/*
 * Provides swipeable rows that list test users. Each row shows the user's real name, sex,
 * birthplace and birth time through a string resource, and has a delete button. The constructor
 * casts the hosting context to OfferRewardFirstActivity and uses it as the delete listener, so any
 * other context throws ClassCastException. A delete tap passes the row position to that listener.
 * The selected position is set from outside and disables the text of the one matching row.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.TestUser;
import com.galbedex.zzysds.ui.OfferRewardFirstActivity;

import java.util.List;

public class BeTestedUserListAdapter extends BaseSwipeAdapter {
    private List<TestUser> testUserList;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener onItemClickListener;
    /**
     * -1 matches no row, because positions start at 0. Until setSelectItemPosition is called,
     * every row stays enabled.
     */
    private int selectItemPosition = -1;

    public BeTestedUserListAdapter(Context context, LayoutInflater inflater, List<TestUser> testUserList) {
        this.context = context;
        this.inflater = inflater;
        this.testUserList = testUserList;
        // The cast fails unless the context is an OfferRewardFirstActivity, which must also
        // implement OnItemClickListener.
        onItemClickListener = (OfferRewardFirstActivity) context;
    }

    /**
     * Only the reference is replaced. The rows show the new list once the adapter is notified
     * through notifyDataSetChanged.
     */
    public void setTestUserList(List<TestUser> testUserList) {
        this.testUserList = testUserList;
    }

    public void setSelectItemPosition(int selectItemPosition) {
        this.selectItemPosition = selectItemPosition;
    }

    public int getSelectItemPosition() {
        return selectItemPosition;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // This id must name the swipe layout inside item_be_tested_user, because the swipe base
        // class looks it up by this id.
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup viewGroup) {
        // Inflated with no parent, so the item root's layout parameters are not applied against
        // the list.
        return inflater.inflate(R.layout.item_be_tested_user, null);
    }

    @Override
    public void fillValues(final int position, View view) {
        // Set on every fill, so a reused row deletes the user it now shows.
        view.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemDeleteClick(position);
                }
            }
        });
        TextView tv_user = (TextView) view.findViewById(R.id.tv_user);
        TestUser testUser = getItem(position);
        if (testUser != null) {
            // A sex of "1" shows 男. Any other value, including null, shows 女. The four values fill
            // the placeholders of be_tested_user_item in this order.
            tv_user.setText(String.format(context.getResources().getString(R.string.be_tested_user_item),
                    testUser.getRealname(),
                    "1".equals(testUser.getSex()) ? "男" : "女",
                    testUser.getBirthaddress(),
                    testUser.getBirthtime()));
            // Both branches are needed because rows are reused. Without the else, a row that once
            // showed the selected user would stay disabled.
            if (position == selectItemPosition) {
                tv_user.setEnabled(false);
            } else {
                tv_user.setEnabled(true);
            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return testUserList != null ? testUserList.size() : 0;
    }

    @Override
    public TestUser getItem(int position) {
        // Returns null only when the list is null. A position outside the list throws from
        // List.get.
        return testUserList != null ? testUserList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Implemented by the hosting activity. It receives the position of the row whose delete button
     * was tapped.
     */
    public interface OnItemClickListener {
        /**
         * 删除带检测点击事件
         *
         * @param position
         */
        void onItemDeleteClick(int position);
    }
}
