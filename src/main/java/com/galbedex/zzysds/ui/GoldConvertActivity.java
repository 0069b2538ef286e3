/*
 * Shows a grid of virtual goods that can be bought with gold coins, above a vertically scrolling
 * text of past purchases, and opens ConvertGoldActivity for the tapped item. onCreate must call
 * init before getData, because getData starts two network requests whose callbacks use the
 * adapter, the scroll text and the loading view that init creates. The goods reply is parsed into
 * virtList and the history reply into historyList. Each callback then posts message 1 or 2 to
 * handler, which hands the list to its view and ends the loading view.
 */
package com.galbedex.zzysds.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.dao.entity.VirtualGoodsGosn;
import com.galbedex.zzysds.json.bean.PointHistory;
import com.galbedex.zzysds.ui.util.AbListViewActivity;
import com.galbedex.zzysds.ui.util.DataLoadingView;
import com.galbedex.zzysds.ui.util.VerticalScrollTextView;
import com.galbedex.zzysds.util.BearException;

import java.util.List;

import org.apache.http.Header;

public class GoldConvertActivity extends AbListViewActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private TextView titleText = null;
    private GridView giftGrid = null;
    private VerticalScrollTextView toastBuyText = null;
    private ConversionAdapter adapter;
    private List<VirtualGoodsGosn> virtList;
    private List<PointHistory> historyList = null;
    private UserSystem userSystem;
    private DataLoadingView loadingView;

    /**
     * Handles the goods request. A non-empty body that HasDatas accepts is parsed as
     * VirtualGoodsGosn, and only a non-empty result posts message 1, so an empty result leaves the
     * grid with zero items.
     */
    private AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {

            try {
                if (bytes != null && bytes.length > 0) {

                    // Decodes the body with the platform default charset.
                    String tmp = new String(bytes);

                    if (HasDatas(tmp)) {

                        virtList = FactoryManager.getFromJson().fromJson(tmp, "VirtualGoodsGosn");

                        if (virtList != null && virtList.size() > 0) {
                            handler.sendEmptyMessage(1);
                        }
                    }
                }

            } catch (BearException e) {
                e.printStackTrace();
                // A parse error shows the failure message; onFinish still ends the loading view.
                showErrorMsg("获取信息失败！");
            }

        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            showErrorMsg("获取信息失败！");

        }

        @Override
        public void onFinish() {
            // Runs after both success and failure, so the loading view ends even when no message 1
            // is posted.
            loadingView.endLoading();
        }
    };

    /**
     * Handles the purchase-history request the same way but posts message 2. It has no onFinish
     * and ignores failures, so without history the loading view is ended only through the goods
     * request.
     */
    private AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            if (bytes != null) {
                try {
                    String tmp = new String(bytes);
                    if (HasDatas(tmp)) {
                        historyList = FactoryManager.getFromJson().fromJson(tmp, "PointHistory");
                        if (historyList != null && historyList.size() > 0) {
                            handler.sendEmptyMessage(2);
                        }
                    }
                } catch (BearException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                              Throwable error) {
        }
    };
    /**
     * Message 1 hands the goods to the grid and message 2 hands the history to the scroll text;
     * both end the loading view. Returning false lets Handler's own handleMessage run as well, and
     * that base method does nothing.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // The adapter and the activity now hold the same list, so virtList.get(position)
                // in onItemClick matches the grid's rows.
                adapter.setVirtList(virtList);
                adapter.notifyDataSetChanged();
                loadingView.endLoading();
            }
            if (msg.what == 2) {
                toastBuyText.setList(historyList);
                toastBuyText.updateUI();
                loadingView.endLoading();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goldconvert);
        initImageLoader();
        init();
        getData();
    }

    private void init() {

        titleText = (TextView) findViewById(R.id.tv_topbar_title);
        titleText.setText("金币兑换");

        findViewById(R.id.ib_back).setOnClickListener(this);
        findViewById(R.id.ib_search).setVisibility(View.GONE);

        giftGrid = (GridView) findViewById(R.id.myrucksack_grid);
        toastBuyText = (VerticalScrollTextView) findViewById(R.id.toastbuy_txt);
        adapter = new ConversionAdapter();
        giftGrid.setAdapter(adapter);
        giftGrid.setOnItemClickListener(this);

        loadingView = (DataLoadingView) findViewById(R.id.loadingView);
        // The loading view stays visible until a goods or history callback ends it.
        loadingView.startLoading("兑换物品加载中...");

    }

    private void getData() {

        // userSystem is kept for withdraw, which reads its appraise type.
        userSystem = getUserSystem(this);
        FactoryManager.getVirtualGoodsManager().getAllVirtualGoodsDh(this, getUserSystem(this),
                async);

        // The history request is made without the user object.
        FactoryManager.getGetObject().getGoodsHis(this, asyncHttpResponseHandler);

    }


    @Override
    public void onClick(View v) {

        // Only the back button is handled here; init hides the search button.
        if (v.getId() == R.id.ib_back) {
            giftGrid = null;
            finish();
        }
    }



    /**
     * An appraise type of 1 shows a message. Any other value asks whether to apply for
     * certification, and on yes opens ScpActivity with the type as the string extra "is_master",
     * so type 0 becomes "0". This reads userSystem, so getData must have run first.
     */
    private void withdraw() {

        if (userSystem.getAppraiseType() == 1) {
            initMsgDialog("暂未开放，请耐心等待");
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.tip));
            builder.setMessage("您还不是认证大师,是否去申请认证?");
            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    Intent intent = new Intent();
                    intent.setClass(GoldConvertActivity.this, ScpActivity.class);
                    intent.putExtra("is_master", userSystem.getAppraiseType() + "");
                    startActivity(intent);


                }
            });

            // The negative button only closes the dialog.
            builder.setNegativeButton(getString(R.string.dialog_right), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });

            builder.create();

            builder.show();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean _rv = false;
        switch (keyCode) {
            // Returning true consumes the back key so the superclass does not handle it too; every
            // other key goes to the superclass.
            case KeyEvent.KEYCODE_BACK:
                giftGrid = null;
                finish();
                _rv = true;
                break;
            default:
                _rv = ( super.onKeyDown( keyCode, event ) );
        }
        return _rv;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(this, ConvertGoldActivity.class);
        Bundle bundle = new Bundle();
        // position indexes virtList, the same list the grid shows. The item is put in a nested
        // Bundle under "bundle" with the key "VirtualGoodsGosn", and the receiving activity must
        // read it the same way.
        bundle.putSerializable("VirtualGoodsGosn", virtList.get(position));
        intent.putExtra("bundle", bundle);
        startActivity(intent);

    }


    /**
     * The row count follows virtList and is 0 while virtList is null. getItem and getItemId both
     * return the position itself.
     */
    class ConversionAdapter extends BaseAdapter {

        private List<VirtualGoodsGosn> virtList;
        private LayoutInflater inflater = LayoutInflater.from(GoldConvertActivity.this);

        public List<VirtualGoodsGosn> getVirtList() {
            return virtList;
        }

        public void setVirtList(List<VirtualGoodsGosn> virtList) {
            this.virtList = virtList;
        }

        @Override
        public int getCount() {
            return virtList != null ? virtList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Each call inflates a new row with a null parent instead of reusing convertView.
            View view = inflater.inflate(R.layout.convert_item, null);
            ImageView headImg = (ImageView) view.findViewById(R.id.ruckgoods_img);
            TextView nameText = (TextView) view.findViewById(R.id.ruckgoods_txt);
            TextView needGoldText = (TextView) view.findViewById(R.id.ruckgoodsnum_text);
            VirtualGoodsGosn vgg = virtList.get(position);

            // An image is requested only for a non-empty URL, and the loader is resumed so it does
            // not stay paused.
            if (vgg.getImgUrl() != null && vgg.getImgUrl().length() > 0) {
                imageLoader.displayImage("http://test.example/sm/media/"
                        + vgg.getImgUrl(), headImg, options);
                imageLoader.resume();
            }

            // The name is set only when it is non-null. The price is always set, so a needPoint of
            // 500 shows "500金币".
            if (vgg.getGoodsName() != null) {
                nameText.setText(vgg.getGoodsName());
            }
            needGoldText.setText(vgg.getNeedPoint() + "金币");

            return view;
        }

    }

}
