/*
 * Shows a screen of fortune-telling tests: a list of fixed test groups, and above it a header grid
 * of weekly test rankings loaded over HTTP. onCreate builds the catalog with getSelfTestings,
 * inflates the header grid before attaching the list adapter, starts the request, then wires grid
 * clicks. AsyncHttp parses the response into smTestTypes and feeds it to the grid adapter. A grid
 * click takes the SmTestType at that position and looks its id up in a freshly built catalog with
 * GetById and GetSmTest. An entry with a class opens that activity; one without a class but with a
 * URL opens in FinestWebView.
 */
package com.galbedex.zzysds.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.SmTestType;
import com.galbedex.zzysds.json.bean.SelfTesting;
import com.galbedex.zzysds.ui.util.MyGridView;
import com.galbedex.zzysds.ui.util.adapter.SelfTestingAdapterTwo;
import com.galbedex.zzysds.ui.util.adapter.WeekSelfTestingAdapter;
import com.thefinestartist.finestwebview.FinestWebView;
import com.thefinestartist.finestwebview.listeners.WebViewListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 经典测试
 */
public class ClassicTestActivity extends BaseActivity implements View.OnClickListener, Serializable {

    private ImageButton backBtn;
    private ListView selfTestingView;
    /**
     * Adapter for the grouped list, built once in onCreate from parentSelfTestings.
     */
    private SelfTestingAdapterTwo mAdapterTwo;
    /**
     * Catalog instance shown by the list; the lookups in GetById and GetSmTest build their own
     * copies instead of reading this field.
     */
    private List<ParentSelfTesting> parentSelfTestings;
    /**
     * Declared as GridView but holds the MyGridView from the header layout.
     */
    private GridView myGridView;
    private WeekSelfTestingAdapter weekAdapter;
    /**
     * Null until a response is parsed; grid click positions index into this list.
     */
    private List<SmTestType> smTestTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classic_test);
        // The catalog must exist before the list adapter is created from it.
        parentSelfTestings = getSelfTestings();
        selfTestingView = (ListView) findViewById(R.id.selftesting_listview);
        backBtn = (ImageButton) findViewById(R.id.ib_back);
        backBtn.setOnClickListener(this);
        // The header is added before setAdapter on the ListView, which older Android versions
        // require for header views.
        initHeadView();
        mAdapterTwo = new SelfTestingAdapterTwo(ClassicTestActivity.this, parentSelfTestings);
        selfTestingView.setAdapter(mAdapterTwo);
        // Asynchronous; the grid stays as the adapter starts it until AsyncHttp.onSuccess supplies
        // data.
        getData();
        setListener();
    }

    /**
     * Assumes grid position i shows smTestTypes element i, since the position is used directly as
     * the index.
     */
    private void setListener() {
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Throws if smTestTypes is still null or shorter than the position; only reachable
                // once the grid shows items.
                SmTestType smTestType = smTestTypes.get(position);
                if (smTestType != null) {
                    // Activity entries take priority. Example: id 24 resolves to
                    // AvalokitesvaraActivityTwo and starts it with extra smSelfTestingId=24. An id
                    // with no catalog match, such as 99, gives null here and in GetSmTest, so the
                    // click does nothing.
                    Class<?> c = GetById(smTestType.getSmSelfTestingId());
                    if (c != null) {
                        Intent intent = new Intent(ClassicTestActivity.this, c);
                        intent.putExtra("smSelfTestingId", smTestType.getSmSelfTestingId());
                        startActivity(intent);
                    } else if (GetSmTest(smTestType.getSmSelfTestingId()) != null) {
                        // The builder sets colours, menu and animations, then show() loads the
                        // entry's url titled with its testingName.
                        new FinestWebView.Builder(ClassicTestActivity.this)
                                .theme(R.style.RedTheme)
                                .titleDefault(GetSmTest(smTestType.getSmSelfTestingId()).testingName).showUrl(false)
                                .statusBarColorRes(R.color.app_main_color).toolbarColorRes(R.color.app_main_color)
                                .titleColorRes(R.color.finestWhite).urlColorRes(R.color.app_main_color)
                                .iconDefaultColorRes(R.color.finestWhite).progressBarColorRes(R.color.finestWhite)
                                .stringResCopiedToClipboard(R.string.copied_to_clipboard)
                                .stringResCopiedToClipboard(R.string.copied_to_clipboard)
                                .stringResCopiedToClipboard(R.string.copied_to_clipboard).showSwipeRefreshLayout(true)
                                .swipeRefreshColorRes(R.color.app_main_color).menuSelector(R.drawable.selector_light_theme)
                                .menuTextGravity(Gravity.CENTER).menuTextPaddingRightRes(R.dimen.defaultMenuTextPaddingLeft)
                                .dividerHeight(0).gradientDivider(false).showMenuOpenWith(false)
                                .setWebViewListener(new WebViewListener() {

                                    @Override
                                    public void onPageStarted(String url) {
                                        // Links ending in .apk are handed to the system with
                                        // ACTION_VIEW so another app can handle the download; the
                                        // web view is not told to stop loading.
                                        if (url.endsWith(".apk")) {
                                            Uri uri = Uri.parse(url);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(intent);
                                        }
                                    }
                                }).showIconMenu(false).toolbarScrollFlags(0).setCustomAnimations(R.anim.slide_up, R.anim.hold,
                                        R.anim.hold, R.anim.slide_down).disableIconMenu(true).show(GetSmTest(smTestType.getSmSelfTestingId()).url);
                    }
                }
            }
        });
    }

    /**
     * Builds the list header that holds the weekly ranking grid.
     */
    private void initHeadView() {
        // Inflated with no parent, so the layout is attached only through addHeaderView.
        View v = getLayoutInflater().inflate(R.layout.selftesting_head_two, null);
        myGridView = (MyGridView) v.findViewById(R.id.week_selftesting_grid);
        // imageLoader and options are not declared here and come from BaseActivity.
        weekAdapter = new WeekSelfTestingAdapter(this, imageLoader, options);
        myGridView.setAdapter(weekAdapter);
        selfTestingView.addHeaderView(v);
    }

    private void getData() {
        // The response is delivered to AsyncHttp, which fills smTestTypes and the grid.
        FactoryManager.getGetObject().GetOrder(this, new AsyncHttp());
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener; other ids fall through silently.
        switch (v.getId()) {
        case R.id.ib_back:
            finish();
            break;
        }
    }

    /**
     * Linear scan of groups then entries in catalog order; the first entry whose testingId matches
     * wins. Returns that entry's cls, which is null for URL-based tests, so null means either no
     * match or no activity.
     */
    private Class<?> GetById(int smSelfTestingId) {
        List<ParentSelfTesting> testings = getSelfTestings();
        for (int i = 0; i < testings.size(); i++) {
            List<SelfTesting> selfTestings = testings.get(i).selfTestings;
            for (int j = 0; j < selfTestings.size(); j++) {
                // Id -1 appears on several placeholder entries; all of them carry
                // ConstellationPairingActivity, so the first match gives the same class.
                if (selfTestings.get(j).testingId == smSelfTestingId) {
                    return selfTestings.get(j).cls;
                }
            }
        }
        return null;
    }

    /**
     * Same scan as GetById but returns the whole entry, letting the caller read url and
     * testingName.
     */
    private SelfTesting GetSmTest(int smSelfTestingId) {
        List<ParentSelfTesting> testings = getSelfTestings();
        for (int i = 0; i < testings.size(); i++) {
            List<SelfTesting> selfTestings = testings.get(i).selfTestings;
            for (int j = 0; j < selfTestings.size(); j++) {
                if (selfTestings.get(j).testingId == smSelfTestingId) {
                    return selfTestings.get(j);
                }
            }
        }
        // Null only when no entry has the id.
        return null;
    }

    /**
     * Builds a new five-group catalog on every call; entries carry an id, display name, icon, and
     * either a page url with share image and text or an activity class.
     */
    private List<ParentSelfTesting> getSelfTestings() {
        List<ParentSelfTesting> list = new ArrayList<ParentSelfTesting>();
        // Group order here is the order the list shows and the order the lookups search.
        ParentSelfTesting parent = new ParentSelfTesting();
        parent.resId = R.drawable.fortune_telling;
        parent.typeName = "八字算命";
        List<SelfTesting> selfTestings = new ArrayList<SelfTesting>();
        SelfTesting selfTesting = new SelfTesting();
        selfTesting.testingId = 4;
        selfTesting.testingName = "称骨算命";
        selfTesting.resId = R.drawable.icon_cgsm_test;
        selfTesting.url = "http://server.example:9183/sm/selfhtml/fortune.html";
        selfTesting.shareimgurl = "http://server.example/sm/media/default/test/test02.jpg";
        selfTesting.shareStr = "我在使用称骨算命";
        selfTestings.add(selfTesting);

        SelfTesting selfTesting1 = new SelfTesting();
        selfTesting1.testingId = 15;
        selfTesting1.testingName = "生命灵数";
        selfTesting1.resId = R.drawable.icon_smls_test;
        selfTesting1.url = "http://server.example:9183/sm/selfhtml/vitanum.html";
        selfTesting1.shareimgurl = "http://server.example/sm/media/default/test/test03.jpg";
        selfTesting1.shareStr = "我在使用生命灵数";
        selfTestings.add(selfTesting1);
        parent.selfTestings = selfTestings;
        list.add(parent);

        ParentSelfTesting parent1 = new ParentSelfTesting();
        parent1.resId = R.drawable.marriage;
        parent1.typeName = "爱情婚配";
        List<SelfTesting> selfTestings1 = new ArrayList<SelfTesting>();
        SelfTesting selfTesting2 = new SelfTesting();
        selfTesting2.testingId = 16;
        selfTesting2.testingName = "星座配对";
        selfTesting2.resId = R.drawable.icon_xzpd_test;
        selfTesting2.url = "http://server.example:9183/sm/selfhtml/constell.html";
        selfTesting2.shareimgurl = "http://server.example/sm/media/default/test/test07.jpg";
        selfTesting2.shareStr = "我在使用星座配对";
        selfTestings1.add(selfTesting2);

        SelfTesting selfTesting3 = new SelfTesting();
        selfTesting3.testingId = 17;
        selfTesting3.testingName = "生肖配对";
        selfTesting3.resId = R.drawable.icon_sxpd_test;
        selfTesting3.url = "http://server.example:9183/sm/selfhtml/shengxiao.html";
        selfTesting3.shareimgurl = "http://server.example/sm/media/default/test/test06.jpg";
        selfTesting3.shareStr = "我在使用生肖配对";
        selfTestings1.add(selfTesting3);

        SelfTesting selfTesting4 = new SelfTesting();
        selfTesting4.testingId = 18;
        selfTesting4.testingName = "血型配对";
        selfTesting4.resId = R.drawable.icon_xxpd_test;
        selfTesting4.url = "http://server.example:9183/sm/selfhtml/blood.html";
        selfTesting4.shareimgurl = "http://server.example/sm/media/default/test/test09.jpg";
        selfTesting4.shareStr = "我在使用血型配对";
        selfTestings1.add(selfTesting4);

        SelfTesting selfTesting5 = new SelfTesting();
        selfTesting5.testingId = 2;
        selfTesting5.testingName = "姓名配对";
        selfTesting5.resId = R.drawable.icon_xmpd_test;
        selfTesting5.url = "http://server.example:9183/sm/selfhtml/namegrade.html";
        selfTesting5.shareimgurl = "http://server.example/sm/media/default/test/test08.jpg";
        selfTesting5.shareStr = "我在使用姓名配对";
        selfTestings1.add(selfTesting5);

        // Placeholder entry: id -1, empty name and a plain white colour resource as its image.
        SelfTesting selfTesting6 = new SelfTesting();
        selfTesting6.testingId = -1;
        selfTesting6.testingName = "";
        selfTesting6.resId = android.R.color.white;
        selfTesting6.cls = ConstellationPairingActivity.class;
        selfTestings1.add(selfTesting6);

        parent1.selfTestings = selfTestings1;
        list.add(parent1);

        ParentSelfTesting parent2 = new ParentSelfTesting();
        parent2.resId = R.drawable.goodorillluck;
        parent2.typeName = "吉凶测试";
        List<SelfTesting> selfTestings2 = new ArrayList<SelfTesting>();
        SelfTesting selfTesting7 = new SelfTesting();
        selfTesting7.testingId = 3;
        selfTesting7.testingName = "手机号码";
        selfTesting7.resId = R.drawable.icon_sjhm_test;
        selfTesting7.url = "http://server.example:9183/sm/selfhtml/phone.html";
        selfTesting7.shareimgurl = "http://server.example/sm/media/default/test/default.png";
        selfTesting7.shareStr = "我在测试手机号码";
        selfTestings2.add(selfTesting7);

        SelfTesting selfTesting8 = new SelfTesting();
        selfTesting8.testingId = 19;
        selfTesting8.testingName = "QQ号码";
        selfTesting8.resId = R.drawable.icon_qqhm_test;
        selfTesting8.url = "http://server.example:9183/sm/selfhtml/qqtest.html";
        selfTesting8.shareimgurl = "http://server.example/sm/media/default/test/default.png";
        selfTesting8.shareStr = "我在测试QQ号码";
        selfTestings2.add(selfTesting8);

        SelfTesting selfTesting9 = new SelfTesting();
        selfTesting9.testingId = 22;
        selfTesting9.testingName = "眼跳吉凶";
        selfTesting9.resId = R.drawable.icon_ytjx_test;
        selfTesting9.url = "http://server.example:9183/sm/selfhtml/eyejump.html";
        selfTesting9.shareimgurl = "http://server.example/sm/media/default/test/default.png";
        selfTesting9.shareStr = "我在测试眼跳吉凶";
        selfTestings2.add(selfTesting9);

        SelfTesting selfTesting10 = new SelfTesting();
        selfTesting10.testingId = 23;
        selfTesting10.testingName = "指纹吉凶";
        selfTesting10.url = "http://server.example:9183/sm/selfhtml/fingerprint.html";
        selfTesting10.shareimgurl = "http://server.example/sm/media/default/test/default.png";
        selfTesting10.shareStr = "我在测试指纹吉凶";
        selfTestings2.add(selfTesting10);

        parent2.selfTestings = selfTestings2;
        list.add(parent2);
        // Assigned after the entry is added, yet still shown, because the list holds a reference
        // to the same object.
        selfTesting10.resId = R.drawable.icon_zwjx_test;

        ParentSelfTesting parent3 = new ParentSelfTesting();
        parent3.resId = R.drawable.divination;
        parent3.typeName = "灵签卜卦";
        List<SelfTesting> selfTestings3 = new ArrayList<SelfTesting>();
        SelfTesting selfTesting11 = new SelfTesting();
        selfTesting11.testingId = 24;
        selfTesting11.testingName = "观音灵签";
        selfTesting11.resId = R.drawable.icon_gylq_test;
        // Entries with cls open a native activity instead of a web page and have no url or share
        // fields.
        selfTesting11.cls = AvalokitesvaraActivityTwo.class;
        selfTestings3.add(selfTesting11);

        SelfTesting selfTesting12 = new SelfTesting();
        selfTesting12.testingId = 1;
        selfTesting12.testingName = "狐仙灵签";
        selfTesting12.resId = R.drawable.icon_hxlq_test;
        selfTesting12.cls = ShakeSignActivityTwo.class;
        selfTestings3.add(selfTesting12);

        SelfTesting selfTesting13 = new SelfTesting();
        selfTesting13.testingId = 25;
        selfTesting13.testingName = "黄大仙灵签";
        selfTesting13.resId = R.drawable.icon_hdxlq_test;
        selfTesting13.cls = HuangWaveActivityTwo.class;
        selfTestings3.add(selfTesting13);

        SelfTesting selfTesting14 = new SelfTesting();
        selfTesting14.testingId = 26;
        selfTesting14.testingName = "妈祖灵签";
        selfTesting14.resId = R.drawable.icon_mzlq_test;
        selfTesting14.cls = MazuWaveActivityTwo.class;
        selfTestings3.add(selfTesting14);

        SelfTesting selfTesting15 = new SelfTesting();
        selfTesting15.testingId = -1;
        selfTesting15.testingName = "";
        selfTesting15.resId = android.R.color.white;
        selfTesting15.cls = ConstellationPairingActivity.class;
        selfTestings3.add(selfTesting15);

        SelfTesting selfTesting16 = new SelfTesting();
        selfTesting16.testingId = -1;
        selfTesting16.testingName = "";
        selfTesting16.resId = android.R.color.white;
        selfTesting16.cls = ConstellationPairingActivity.class;
        selfTestings3.add(selfTesting16);

        parent3.selfTestings = selfTestings3;
        list.add(parent3);

        ParentSelfTesting parent4 = new ParentSelfTesting();
        parent4.resId = R.drawable.measure;
        parent4.typeName = "其他测算";
        List<SelfTesting> selfTestings4 = new ArrayList<SelfTesting>();
        SelfTesting selfTesting17 = new SelfTesting();
        selfTesting17.testingId = 7;
        selfTesting17.testingName = "周公解梦";
        selfTesting17.resId = R.drawable.icon_zgjm_test;
        // This entry with id 7 opens PalmistryActivity.
        selfTesting17.cls = PalmistryActivity.class;
        selfTestings4.add(selfTesting17);

        SelfTesting selfTesting18 = new SelfTesting();
        selfTesting18.testingId = -1;
        selfTesting18.testingName = "";
        selfTesting18.resId = android.R.color.white;
        selfTesting18.cls = ConstellationPairingActivity.class;
        selfTestings4.add(selfTesting18);

        SelfTesting selfTesting19 = new SelfTesting();
        selfTesting19.testingId = -1;
        selfTesting19.testingName = "";
        selfTesting19.resId = android.R.color.white;
        selfTesting19.cls = ConstellationPairingActivity.class;
        selfTestings4.add(selfTesting19);

        parent4.selfTestings = selfTestings4;
        list.add(parent4);
        return list;
    }

    /**
     * Inner class; its fields are resId for the group image, typeName for the label and
     * selfTestings for the group's entries.
     */
    public class ParentSelfTesting implements Serializable {
        public int resId;
        public String typeName;
        public List<SelfTesting> selfTestings;
    }

    /**
     * Handler for the weekly ranking request; a failure only shows a message and leaves the grid
     * as it was.
     */
    private class AsyncHttp extends AsyncHttpResponseHandler {

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            showErrorMsg("获取本周自测排行失败！");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // Decodes with the platform default charset; a null body throws here and is caught
                // below.
                String content = new String(responseBody);
                // Parsing goes ahead only when HasDatas accepts the text.
                if (content != null && HasDatas(content)) {
                    // smTestTypes is replaced even if parsing yields null or an empty list, so
                    // clicks see the new value.
                    smTestTypes = FactoryManager.getFromJson().fromJson(content, "SmTestType");
                    // The adapter is updated only for a non-empty result, keeping the previous
                    // grid contents otherwise.
                    if (smTestTypes != null && smTestTypes.size() > 0) {
                        weekAdapter.setSmTestTypes(smTestTypes);
                        weekAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                // Parse and adapter errors are logged and otherwise ignored; no message is shown
                // to the user.
                e.printStackTrace();
            }
        }

    }

}
