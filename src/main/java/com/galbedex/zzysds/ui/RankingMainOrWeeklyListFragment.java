/*
 * Shows either the overall or the weekly user ranking, chosen by the ranking_type argument, in a
 * RecyclerView under a SwipeRefreshLayout. newInstance packs the ranking type and the login user
 * into the arguments that onCreate reads. onActivityCreated installs a
 * RankingMainOrWeeklyListRecyclerAdapter and starts the first request with the spinner on. Each
 * request gets a new MyAsyncHttpResponseHandler: its onSuccess keeps the body, and its onFinish
 * parses it, swaps totalRanks into the adapter, and updates the tip text or shows a toast. A pull
 * to refresh goes through the same request path.
 */
package com.galbedex.zzysds.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.TotalRank;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.manager.TotalRankManager;
import com.galbedex.zzysds.manager.impl.TotalRankManagerImpl;
import com.galbedex.zzysds.ui.util.TidyBaseFragment;
import com.galbedex.zzysds.ui.util.adapter.RankingMainOrWeeklyListRecyclerAdapter;
import com.galbedex.zzysds.util.ToastUtils;

import java.util.List;

import org.apache.http.Header;

public class RankingMainOrWeeklyListFragment extends TidyBaseFragment implements
        Handler.Callback, SwipeRefreshLayout.OnRefreshListener {

    public static final String LOGIN_USER_EXTRA_NAME = "loginUser";
    public static final String RANKING_TYPE_EXTRAN_NAME = "ranking_type";

    /**
     * Values stored under RANKING_TYPE_EXTRAN_NAME. onCreate falls back to the main list when the
     * key is absent.
     */
    public static final int RANKING_TYPE_OF_MAIN_LIST = 0;
    public static final int RANKING_TYPE_OF_WEEKLY_LIST = 1;

    private Activity activity;
    private LayoutInflater inflater;

    private UserSystem loginUser;
    private int rankingType;

    private TotalRankManager totalRankManager;
    private RankingMainOrWeeklyListRecyclerAdapter mAdapter;
    private List<TotalRank> totalRanks;

    private TextView tvDataLoadTip;
    private SwipeRefreshLayout srlRanking;
    private RecyclerView rvRankingList;

    @Override
    public boolean handleMessage(Message message) {
        return true;
    }

    /**
     * Use this instead of the constructor. onCreate reads both values from getArguments, which is
     * null on a fragment built without arguments.
     */
    public static RankingMainOrWeeklyListFragment newInstance(int rankingType, UserSystem user) {
        RankingMainOrWeeklyListFragment fragment = new RankingMainOrWeeklyListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(RANKING_TYPE_EXTRAN_NAME, rankingType);
        bundle.putSerializable(LOGIN_USER_EXTRA_NAME, user);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the Context for the layout manager, the adapter, the requests and the toast.
        // onAttach runs before onCreate and onCreateView, so it is set before any of them use it.
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        loginUser = (UserSystem) args.getSerializable(LOGIN_USER_EXTRA_NAME);
        rankingType = args.getInt(RANKING_TYPE_EXTRAN_NAME, RANKING_TYPE_OF_MAIN_LIST);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved for the adapter that is built later in onActivityCreated.
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_ranking_main_or_weekly_list, container, false);
        tvDataLoadTip = (TextView) view.findViewById(R.id.tv_data_load_tip);
        srlRanking = (SwipeRefreshLayout) view.findViewById(R.id.srl_ranking);
        rvRankingList = (RecyclerView) view.findViewById(R.id.rv_ranking_list);
        srlRanking.setColorSchemeResources(R.color.app_main_color, android.R.color.holo_green_light, android.R.color.holo_orange_light, R.color.app_main_color);
        srlRanking.setOnRefreshListener(this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        rvRankingList.setLayoutManager(mLayoutManager);
        rvRankingList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh stays enabled only at the very top of the list. For example,
                // first visible position 0 with its top at -20 px disables it, so the gesture
                // scrolls the list instead.
                int i = recyclerView == null || recyclerView.getChildCount() == 0 ? 0 : recyclerView.getChildAt(0).getTop();
                int first = recyclerView == null ? 0 : ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                srlRanking.setEnabled(i >= 0 && first <= 0);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        totalRankManager = new TotalRankManagerImpl();
        // The subclass adds a row click listener on top of the adapter's own view holder creation.
        mAdapter = new RankingMainOrWeeklyListRecyclerAdapter(activity, inflater) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
                final RecyclerView.ViewHolder viewHolder = super.onCreateViewHolder(viewGroup, viewType);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Adapter position 1 is treated as the first rank. For example, a tap at
                        // adapter position 3 reads totalRanks.get(2).
                        int position = viewHolder.getAdapterPosition() - 1;
                        TotalRank totalRank = RankingMainOrWeeklyListFragment.this.totalRanks.get(position);
                        Intent intent = new Intent(RankingMainOrWeeklyListFragment.this.activity, OtherUserInfoActivity.class);
                        intent.putExtra("otherUserId", totalRank.getAppuserId());
                        RankingMainOrWeeklyListFragment.this.activity.startActivity(intent);
                    }
                });
                return viewHolder;
            }
        };
        rvRankingList.setAdapter(mAdapter);
        startLoadData();
    }

    private void startLoadData() {
        // Posted so it runs on the UI thread after the view is laid out, showing the spinner for
        // the first request.
        srlRanking.post(new Runnable() {
            @Override
            public void run() {
                srlRanking.setRefreshing(true);
            }
        });
        onPullDownToRefresh();
    }

    @Override
    public void onRefresh() {
        // While the tip is showing, it switches to the loading text until onFinish sets the
        // outcome.
        if (tvDataLoadTip.getVisibility() == View.VISIBLE) {
            tvDataLoadTip.setText(R.string.str_data_loading);
        }
        onPullDownToRefresh();
    }

    private void onPullDownToRefresh() {
        // Any other ranking type sends no request.
        if (rankingType == RANKING_TYPE_OF_MAIN_LIST) {
            totalRankManager.getTotalRankings(activity, new MyAsyncHttpResponseHandler());
        } else if (rankingType == RANKING_TYPE_OF_WEEKLY_LIST) {
            totalRankManager.getWeekRankings(activity, new MyAsyncHttpResponseHandler());
        }
    }

    private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
        private int reqType;
        private String response;

        public MyAsyncHttpResponseHandler() {

        }

        public MyAsyncHttpResponseHandler(int reqType) {
            this.reqType = reqType;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            // Decoded with the platform default charset. A failure leaves response null, and each
            // request has its own handler, so no earlier body is reused.
            response = new String(bytes);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

        }

        @Override
        public void onFinish() {
            // These callbacks run on the thread that created the handler, here the UI thread, so
            // views are updated directly.
            srlRanking.setRefreshing(false);
            // An empty or missing body skips parsing and ends in the failure branch.
            if (!TextUtils.isEmpty(response)) {
                try {
                    List<TotalRank> tempTotalRanks = FactoryManager.getFromJson().fromJson(response, "TotalRank");
                    // A null parse result falls through to the failure branch, as does any
                    // exception the parser throws.
                    if (tempTotalRanks != null) {
                        // An empty list shows the empty tip and keeps the previous totalRanks and
                        // adapter contents.
                        if (tempTotalRanks.size() == 0) {
                            tvDataLoadTip.setText(R.string.str_data_empty);
                            tvDataLoadTip.setVisibility(View.VISIBLE);
                            return;
                        }
                        tvDataLoadTip.setVisibility(View.GONE);

                        totalRanks = tempTotalRanks;
                        mAdapter.setTotalRanks(totalRanks);
                        mAdapter.setmLastPosition(-1);
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // While the tip is visible, the failure text goes there. Otherwise the current list
            // stays on screen and a toast reports the failure.
            if (tvDataLoadTip.getVisibility() == View.VISIBLE) {
                tvDataLoadTip.setText(R.string.str_data_failed);
            } else {
                ToastUtils.show(activity, R.string.str_data_failed);
            }
        }
    }
}
