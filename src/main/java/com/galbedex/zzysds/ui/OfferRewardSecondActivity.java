/*
 * Runs the second step of asking a paid question: the user edits a description, attaches up to
 * five images, picks a reward amount and submits. The draft arrives as a serialized
 * SmAskQuestionJson extra and is rewritten by onTextChanged on every edit. If it holds content, it
 * goes back to the caller on back. Half a second after creation, a handler message loads the
 * user's balance and the reward options, and each reply returns through MyAsync, keyed by request
 * type. Submitting starts one PostOfferRewardQuizTask per image plus one more. A broadcast
 * carrying commit_ask_last then sends the question through add_editAsk. Picked images live in the
 * static ImageUtil.imageList, which the receiver and camera result show in the grid and which
 * onDestroy clears.
 */
package com.galbedex.zzysds.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.Configuration;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.AmountDescription;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.dao.entity.TestUser;
import com.galbedex.zzysds.dao.entity.UserBase;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.ui.util.ChipsMultiAutoCompleteTextview;
import com.galbedex.zzysds.ui.util.CustomProgressDialog;
import com.galbedex.zzysds.ui.util.CustomWarmPromptDialogBy61;
import com.galbedex.zzysds.ui.util.ImageUtil;
import com.galbedex.zzysds.ui.util.MyGridView;
import com.galbedex.zzysds.ui.util.PostOfferRewardQuizTask;
import com.galbedex.zzysds.ui.util.TidyBaseActivity;
import com.galbedex.zzysds.ui.util.adapter.AmountGridAdapter;
import com.galbedex.zzysds.ui.util.adapter.ShowImgAdapter;
import com.galbedex.zzysds.ui.util.customdialog.PostOfferRewardQuizDialog;
import com.galbedex.zzysds.ui.util.jgilfelt.BadgeView;
import com.galbedex.zzysds.ui.util.nativephoto.BucketListActivity;
import com.galbedex.zzysds.util.ScreenUtils;
import com.galbedex.zzysds.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * <pre>
 *    desc   : 悬赏提问界面
 * </pre>
 */
public class OfferRewardSecondActivity extends TidyBaseActivity implements OnClickListener,
        TextWatcher, OnItemClickListener, OnRefreshListener, OnGlobalLayoutListener {

    /** @ 用户请求码 */
    private final static int SELECT_AT_USERFRIENDS_REQUESTCODE = 14;

    /**
     * The launching intent, reused in onBackPressed as the result intent so the edited draft
     * travels back to the previous step.
     */
    private Intent intent;
    /** 问题json */
    private SmAskQuestionJson askQuesJson;
    /** 图片 */
    private LinearLayout llContainer1;
    /**
     * Description editor; each text change goes through onTextChanged, which rewrites the draft's
     * description, its at-user prefix and its joined-user ids.
     */
    private ChipsMultiAutoCompleteTextview etDesc;
    private Button btnPrice;
    private ImageView ibAddImg;
    /**
     * Badge on the add-image button showing how many images are picked; setImgBadgeView hides it
     * while the count is zero.
     */
    private BadgeView bvImgNum;

    private SwipeRefreshLayout srlAmounts;
    private TextView tvDataLoadTip;
    private TextView tvBalance;
    private MyGridView gvAmounts;

    /**
     * Null until refreshUserBalance first runs from startToLoadData; the submit branch reads its
     * points, so it relies on that load having happened.
     */
    private UserSystem loginUser;
    /** @ */
    private ArrayList<UserBase> atUserList;
    /** 多张图片存储 */
    private GridView gvImgs;
    /**
     * Fed the shared ImageUtil.imageList whenever a photo is taken or the refresh broadcast
     * arrives.
     */
    private ShowImgAdapter imgsAdapter;
    /** 图片添加 */
    private Dialog dialog;
    /** 图片的Url路径集合 */
    private ArrayList<String> imgUrls;
    /** 网络图片路径集合 */
    private String imgNetUrls;
    /** 广播接收器 */
    private OfferRewardReceiver imgsRefreshReceiver;
    /**
     * Panel holding the reward amounts; the price button shows it, while the description and
     * add-image actions hide it, the reverse of llContainer1.
     */
    private LinearLayout llContainer2;
    private Button btnSecond;
    /**
     * Measured once, at llContainer1's first layout, and subtracted when sizing the keyboard
     * spacer in onGlobalLayout; it stays zero if that spacer is sized before the first layout.
     */
    private int llContainer1Height;
    /**
     * Submission progress dialog: closing it asks whether to cancel running uploads, dismissing it
     * re-enables the submit button, and reply type 2 dismisses it.
     */
    private PostOfferRewardQuizDialog postDialog;
    /**
     * Upload tasks of the current submission, rebuilt on each submit and null before the first
     * one; getTaskList hands out this same reference.
     */
    private List<PostOfferRewardQuizTask> taskList;
    /**
     * Reward options parsed from the reward_list reply; null until a non-empty list arrives, and
     * indexed by the amount adapter's selected position.
     */
    private List<AmountDescription> amountDescriptions;
    private AmountGridAdapter amountsAdapter;
    private TestUser testUser;
    /**
     * Shown when the commit_ask_last broadcast starts the final request and dismissed in reply
     * type 2.
     */
    private CustomProgressDialog customProgressDialog;

    /**
     * Message 0 starts the data load; onCreate posts it with a 500 ms delay, and other message
     * codes are ignored but still reported as handled.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    startToLoadData();
                    break;
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_reward_second);

        intent = getIntent();
        // Later code reads askQuesJson directly, and only onBackPressed checks it for null, so the
        // previous step is expected to supply this extra.
        askQuesJson = (SmAskQuestionJson) intent.getSerializableExtra("SmAskQuestionJson");

        findViewById(R.id.ib_back).setVisibility(View.GONE);
        findViewById(R.id.ib_search).setVisibility(View.GONE);

        TextView tvLastStep = (TextView) findViewById(R.id.tv_last_step);
        tvLastStep.setVisibility(View.VISIBLE);
        tvLastStep.setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_topbar_title)).setText("我要提问");

        // 当前步骤的第一部分
        SpannableString spannableString = new SpannableString("02.输入问题详情");
        // Applies the current-step style to characters 0 and 1 only, the "02" index; the end index
        // 2 is exclusive.
        spannableString.setSpan(new TextAppearanceSpan(this,
                R.style.OfferRewardCurrentStepIndexTextStyle), 0, 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(R.id.tv_current_step)).setText(spannableString,
                BufferType.SPANNABLE);

        // 下一步
        ((TextView) findViewById(R.id.tv_next_step)).setText("03.发布成功");

        // 问题描述
        etDesc = (ChipsMultiAutoCompleteTextview) findViewById(R.id.et_desc);
        // The watcher is attached before the saved description is set, so that setText runs
        // onTextChanged and re-derives the draft fields from the restored text.
        etDesc.addTextChangedListener(this);
        if (!TextUtils.isEmpty(askQuesJson.getQueDes())) {
            // 如果 用户输入过了 input 那么就不在 给空 再赋值一次啦
            etDesc.setText(askQuesJson.getQueDes());
        }
        // 隐藏 @ 图标
        findViewById(R.id.btn_to_at).setVisibility(View.GONE);
        // 图片选择
        ibAddImg = (ImageView) findViewById(R.id.ib_add_img);
        ibAddImg.setOnClickListener(this);
        bvImgNum = (BadgeView) findViewById(R.id.bv_img_num);
        // Zero margin and padding keep the badge tight on the icon; it stays hidden until
        // setImgBadgeView receives a count above zero.
        bvImgNum.setBadgeMargin(0);
        bvImgNum.setPadding(0, 0,
                0, 0);
        bvImgNum.setVisibility(View.GONE);

        btnPrice = (Button) findViewById(R.id.btn_price);
        btnPrice.setOnClickListener(this);

        llContainer1 = (LinearLayout) findViewById(R.id.ll_container1);
        // The listener removes itself on the first global layout, so the height is captured once
        // and later layout passes do not overwrite it.
        llContainer1.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        OfferRewardSecondActivity.this.llContainer1.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        llContainer1Height = llContainer1.getMeasuredHeight();
                    }
                });

        gvImgs = (GridView) findViewById(R.id.gv_imgs);
        // The image loader and display options come from the base activity, so this grid shares
        // its image loading setup.
        imgsAdapter = new ShowImgAdapter(this, super.getBaseImageLoader(), super.getBaseOptions());
        gvImgs.setAdapter(imgsAdapter);
        gvImgs.setOnItemClickListener(this);
        // 注册广播
        imgsRefreshReceiver = new OfferRewardReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galbedex.zzysds_sm");
        // One action serves both the image-refresh and the final-commit messages;
        // OfferRewardReceiver tells them apart by extras, and onDestroy unregisters it.
        BaseActivity.registerUnexported(this, imgsRefreshReceiver, filter);

        // Starts empty; the camera result and the refresh broadcast later point it at
        // ImageUtil.imageList itself, so both names then share one list.
        imgUrls = new ArrayList<String>();

        llContainer2 = (LinearLayout) findViewById(R.id.ll_container2);
        // 悬赏金额
        tvDataLoadTip = (TextView) findViewById(R.id.tv_data_load_tip);

        srlAmounts = (SwipeRefreshLayout) findViewById(R.id.srl_amounts);
        srlAmounts.setColorSchemeResources(R.color.app_main_color);
        srlAmounts.setOnRefreshListener(this);

        tvBalance = (TextView) findViewById(R.id.tv_balance);

        gvAmounts = (MyGridView) findViewById(R.id.gv_amounts);
        // 预留4个item的间距
        int padding = ScreenUtils.dp2px(this, 9);
        // 贴屏显示三个item
        int width = (ScreenUtils.getWidth(this) - padding * 4) / 3;
        // 两行的高度
        findViewById(R.id.ll_amounts).setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width * 2
                        + padding));
        // 每个 item 的宽度要为 高度
        amountsAdapter = new AmountGridAdapter(this, width);
        gvAmounts.setAdapter(amountsAdapter);
        gvAmounts.setOnItemClickListener(this);

        btnSecond = (Button) findViewById(R.id.btn_second);
        btnSecond.setOnClickListener(this);

        etDesc.setOnClickListener(this);

        // The spinner is started through the view's message queue instead of directly in onCreate;
        // the reward_list reply in MyAsync stops it whatever the outcome.
        srlAmounts.post(new Runnable() {

            @Override
            public void run() {
                srlAmounts.setRefreshing(true);
            }
        });
        // Delays the first balance and reward loads by 500 ms through mHandler's message 0.
        mHandler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    public void onGlobalLayout() {
        // Reads the visible window frame; the part of the screen height it does not cover is taken
        // as the keyboard.
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = ScreenUtils.getHeight(this);
        int heightDifference = screenHeight - (r.bottom - r.top);
        // Example: with a 1920 px screen and a 1100 px visible frame, the difference of 820
        // exceeds 640, a third of the screen, so the keyboard counts as shown.
        boolean isKeyboardShowing = (heightDifference > screenHeight / 3);
        if (isKeyboardShowing) {
            // Continuing the example at density 3 with llContainer1Height 300: 820 - 150 - 300 =
            // 370 px for the spacer view below the input.
            int softKeyboardHeight = (heightDifference - ScreenUtils.dip2px(this, 50))
                    - llContainer1Height;
            findViewById(R.id.view_soft_keyboard).setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            softKeyboardHeight));
            findViewById(R.id.view_soft_keyboard).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.view_soft_keyboard).setVisibility(View.GONE);
        }

        // Runs on every layout pass, so each pass returns focus to the description field.
        etDesc.setFocusable(true);
        etDesc.setFocusableInTouchMode(true);
        etDesc.requestFocus();
        etDesc.requestFocusFromTouch();
        etDesc.findFocus();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_second:
                // Checks the draft's description, which onTextChanged keeps without the at-user
                // prefix, so text made only of chips still counts as empty.
                if (TextUtils.isEmpty(askQuesJson.getQueDes())) {
                    // 您的问题描述为空
                    ToastUtils.show(this, "请详细描述您的问题");
                    // Clicking the field runs the et_desc case, which brings the description panel
                    // forward.
                    etDesc.performClick();
                    return;
                }

                int selPos = amountsAdapter.getSelectItemPosition();
                // -1 means no amount tile is chosen; clicking the price button runs btn_price,
                // which opens the amount panel.
                if (selPos == -1) {
                    ToastUtils.show(this, "请先选择悬赏金额");
                    btnPrice.performClick();
                    return;
                }

                final AmountDescription ad = amountDescriptions.get(selPos);
                // If the chosen amount exceeds the user's points, the user is offered a recharge
                // screen opened with request code 0; its outcome is handled by the resultCode 1314
                // branch in onActivityResult.
                if (loginUser.getUserPoints() < ad.getAmount()) {
                    final CustomWarmPromptDialogBy61 dialog = new CustomWarmPromptDialogBy61(this);
                    dialog.setCenterContent(R.string.offer_reward_price_not_enough);
                    dialog.setPositiveButton(R.string.go_to_recharge, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent = new Intent(OfferRewardSecondActivity.this,
                                    GoldCoinsDepositActivity.class);
                            startActivityForResult(intent, 0);
                        }
                    });
                    dialog.show();
                } else {
                    // 提交数据加载框
                    askQuesJson.setPayPoint(ad.getAmount());
                    // The button stays disabled until the progress dialog is dismissed, whose
                    // listener enables it again.
                    btnSecond.setEnabled(false);
                    postDialog = new PostOfferRewardQuizDialog(OfferRewardSecondActivity.this);
                    postDialog.setCloseListener(new PostOfferRewardQuizDialog.CloseListener() {

                        @Override
                        public void onClose() {
                            // 提示框
                            new AlertDialog.Builder(OfferRewardSecondActivity.this)
                                    .setTitle("提示")
                                    .setMessage("是否中止求测问题提交?")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            postDialog.dismiss();
                                            // 结束线程
                                            for (int i = 0; i < taskList.size(); i++) {
                                                if (taskList.get(i).getStatus() == Status.RUNNING) {
                                                    taskList.get(i).cancel(true);
                                                }
                                            }

                                            // Drops any server image paths gathered so far for
                                            // this submission.
                                            imgNetUrls = "";
                                        }
                                    }).setNegativeButton("取消", null).show();
                        }
                    });
                    postDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            btnSecond.setEnabled(true);
                        }
                    });
                    postDialog.show();

                    // Each local image gets its own task with its index, the total count and the
                    // progress dialog. A final task is then built with only the activity, and
                    // every task is kept so the close dialog can cancel it.
                    taskList = new ArrayList<PostOfferRewardQuizTask>();
                    int count = imgUrls.size();
                    for (int i = 0; i < count; i++) {
                        PostOfferRewardQuizTask task = new PostOfferRewardQuizTask(
                                OfferRewardSecondActivity.this, PostOfferRewardQuizTask.EXECUTE_TYPE_OF_IMG, i, count, imgUrls.get(i),
                                postDialog);
                        task.execute();
                        taskList.add(task);
                    }

                    PostOfferRewardQuizTask task = new PostOfferRewardQuizTask(
                            OfferRewardSecondActivity.this);
                    task.execute();
                    taskList.add(task);
                }
                break;

            case R.id.et_desc:
                // Description mode: shows the input panel and hides both the image grid and the
                // amount panel.
                gvImgs.setVisibility(View.GONE);
                llContainer1.setVisibility(View.VISIBLE);
                llContainer2.setVisibility(View.GONE);
                break;

            case R.id.btn_to_at:
                // The chosen friends come back under SELECT_AT_USERFRIENDS_REQUESTCODE, where
                // onActivityResult turns them into chips.
                Intent intents = new Intent(OfferRewardSecondActivity.this, NewAskAtActivity.class);
                startActivityForResult(intents, SELECT_AT_USERFRIENDS_REQUESTCODE);
                break;

            case R.id.ib_add_img:// 图片添加按钮
                llContainer2.setVisibility(View.GONE);
                // 图片选择
                if (imgUrls.size() >= 5) {
                    ToastUtils.show(OfferRewardSecondActivity.this, "已经选够5张图片了,请先点选删除一张图片");
                } else {
                    if (imgUrls.size() <= 0) {
                        addImgDialog();
                    }
                }
                gvImgs.setVisibility(View.VISIBLE);
                llContainer1.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_price:
                gvImgs.setVisibility(View.GONE);
                llContainer1.setVisibility(View.GONE);
                llContainer2.setVisibility(View.VISIBLE);
                break;

            // ll_parent has no break and falls through, so tapping outside the sheet or its cancel
            // text both close the picker.
            case R.id.ll_parent:
                // 隐藏添加图片窗口
            case R.id.select_cancal_txt:
                // Clearing the field after dismissal lets a later addImgDialog create a fresh
                // sheet and makes repeated taps skip this block.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog.cancel();
                    dialog = null;
                }
                break;

            case R.id.tv_last_step:
                onBackPressed();
                break;

            case R.id.selectfromalbum_txt:
                if (dialog != null) {
                    dialog.dismiss();
                    dialog.cancel();
                    dialog = null;
                }
                // The album needs mounted external storage; the bucket screen is started without a
                // request code, so no result returns to onActivityResult.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    Intent bucketIntent = new Intent(this, BucketListActivity.class);
                    startActivity(bucketIntent);
                } else {
                    new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("请插入SD卡!")
                            .setPositiveButton("确定", null).show();
                }
                break;

            case R.id.selectfromtakephoto_txt:
                if (dialog != null) {
                    dialog.dismiss();
                    dialog.cancel();
                    dialog = null;
                }
                // A new image name is generated first so the camera writes to "sm" plus that name
                // plus ".jpg" under the app path; PHOTOHRAPH comes from the base activity.
                super.setImgName();
                Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(super.getAppPath(), "sm" + super.getImgName() + ".jpg")));
                startActivityForResult(cameraintent, PHOTOHRAPH);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The draft is handed back only when it has a description or its kind is -1; otherwise the
        // activity finishes without setting a result.
        if (askQuesJson != null
                && (!TextUtils.isEmpty(askQuesJson.getQueDes()) || (askQuesJson.getKind() != null && -1 == askQuesJson
                .getKind().shortValue()))) {
            intent.putExtra("SmAskQuestionJson", askQuesJson);
            setResult(RESULT_CANCELED, intent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (SELECT_AT_USERFRIENDS_REQUESTCODE == requestCode) {
            if (data != null) {
                // Example: users Li and Wang produce the string "@Li, @Wang, ", which setChips
                // combines with the current description, a null description counting as empty.
                atUserList = (ArrayList<UserBase>) data.getSerializableExtra("list");
                if (atUserList != null && atUserList.size() > 0) {
                    String atUFsStr = "";// 拼接成样式: @用户A, @用户B,
                    for (UserBase ub : atUserList) {
                        atUFsStr += "@" + ub.getUserName() + ", ";
                    }
                    String qd = askQuesJson.getQueDes();
                    if (qd == null) {
                        qd = "";
                    }
                    etDesc.setChips(qd, atUFsStr);
                }
            }
        } else if (requestCode == PHOTOHRAPH) {// 拍照
            // The photo branch ignores resultCode and relies on the file existing. If it does, the
            // path joins the shared list, imgUrls points at that list and the badge shows its
            // size.
            File f = new File(super.getAppPath() + "sm" + imgName + ".jpg");
            if (f.exists()) {
                ImageUtil.imageList.add(f.toString());
                imgsAdapter.setImgs(ImageUtil.imageList);
                imgsAdapter.notifyDataSetChanged();
                gvImgs.setVisibility(View.VISIBLE);

                // 设置图片数量计数器
                imgUrls = ImageUtil.imageList;
                setImgBadgeView(imgUrls.size());
            }
        }

        // Checked for every request code: a result of 1314 whose isSucRecharge extra is true
        // reloads the balance shown at the top.
        if (resultCode == 1314 && data != null) {
            boolean isSucRecharge = data.getBooleanExtra("isSucRecharge", false);
            Log.d("DailyCheckinActivity", "" + isSucRecharge);
            if (isSucRecharge) {
                refreshUserBalance();
            }
        }
    }

    /**
     * 设置图片数量
     *
     * @param count
     */
    private void setImgBadgeView(int count) {
        // The count text is always set, but the badge is visible only for counts above zero.
        bvImgNum.setText(String.valueOf(count));
        if (count > 0) {
            bvImgNum.setVisibility(View.VISIBLE);
        } else {
            bvImgNum.setVisibility(View.GONE);
        }
    }

    /**
     * 实现beforeTextChanged方法的作用：在字符被替换之前调用。 count：字符串中即将被替换的文本的个数。
     * start：字符串中即将被替换的文本的位置。 after：被替换的新文本的个数。
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * onTextChanged方法的作用：在输入字符的时候看文本是否发生了改变，如果发生了改变就动态显示出来。
     * s:输入后形成的新字符串
     * start：即将要被替换的文本在原字符串是起始位置（s的起始位置）
     * before：在字符串中即将被替换的文本的个数。
     * count：被替换的新文本的个数(取决于新字符的个数)
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 获取 所有 ImageSpan
        Spanned spanned = etDesc.getText();
        // The chips in the editor are ImageSpans, and their source lengths measure the at-user
        // prefix at the start of the text.
        ImageSpan[] imageSpan = spanned.getSpans(0, spanned.length(), ImageSpan.class);
        // 记录 @ 内容的长度 以便 赋值给 问题实体的[@谁,@谁]
        int askAtIndex = 0;
        // Each chip adds its source length plus one. For sources "@Li" and "@Wang", askAtIndex is
        // 4 + 6 = 10; the single-span branch gives the same sum as the loop.
        if (imageSpan.length > 0) {
            if (imageSpan.length == 1) {
                askAtIndex = imageSpan[0].getSource().length() + 1;
            } else {
                for (int i = 0; i < imageSpan.length; i++) {
                    askAtIndex += imageSpan[i].getSource().length() + 1;
                }
            }
            // 删除 @ 内容时 移除list中最后一个
            if (atUserList != null && imageSpan.length != atUserList.size()) {
                atUserList.remove(atUserList.size() - 1);
            }
        } else {
            if (atUserList != null) {
                atUserList.clear();
                askAtIndex = 0;
            }
        }

        // Joins the user ids with '#'; ids 7 and 9 give "7#9#", and an empty list gives an empty
        // string.
        if (atUserList != null) {
            String atUFids = "";
            for (int i = 0; i < atUserList.size(); i++) {
                atUFids += atUserList.get(i).getUserId() + "#";
            }
            askQuesJson.setJoinUsers(atUFids);
        }

        /** 求测内容 */
        if (s.toString().length() >= askAtIndex) {
            String atUser = s.toString().substring(0, askAtIndex);
            askQuesJson.setJoinInUsers(atUser);
            String askContent = s.toString().substring(askAtIndex, s.length());// 问题内容
            askQuesJson.setQueDes(askContent);
        }

    }

    /**
     * afterTextChanged方法的作用：在某个字符输入完成后调用
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 添加图片，点击跳转到相册或者拍照界面
     **/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both grids share this listener, and the parent's id decides which branch runs.
        int pId = parent.getId();

        if (R.id.gv_imgs == pId) {
            // A tap at the position equal to the list size, or any tap while the list is null,
            // opens the picker; other positions open the image pager at that index.
            if (ImageUtil.imageList == null || position == ImageUtil.imageList.size()) {
                addImgDialog();
            } else {
                Intent intent = new Intent(OfferRewardSecondActivity.this, ImagePageActivity.class);
                intent.putExtra("com.galbedex.zzysds.IMAGE_POSITION", position);
                startActivity(intent);
            }
        } else if (R.id.gv_amounts == pId) {
            // Records the tile, redraws the grid and shows the chosen amount on the price button
            // through the selected_price format.
            amountsAdapter.setSelectItemPosition(position);
            amountsAdapter.notifyDataSetChanged();
            btnPrice.setBackgroundResource(R.drawable.selector_offer_reward_price_selected_btn_bg);
            btnPrice.setText(String.format(getString(R.string.selected_price),
                    amountDescriptions.get(position).getAmount()));
        }
    }

    /**
     * 添加图片的弹窗
     */
    private void addImgDialog() {
        // The sheet's four views all route to this activity's onClick, and it is kept in the
        // dialog field so those cases can dismiss it.
        dialog = new Dialog(this, R.style.Transparent);
        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        dialog.getWindow().setContentView(R.layout.select_img);
        dialog.findViewById(R.id.ll_parent).setOnClickListener(this);
        dialog.findViewById(R.id.selectfromalbum_txt).setOnClickListener(this);
        dialog.findViewById(R.id.selectfromtakephoto_txt).setOnClickListener(this);
        dialog.findViewById(R.id.select_cancal_txt).setOnClickListener(this);
        dialog.show();
    }

    /**
     * 广播接收器
     */
    private class OfferRewardReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // An is_refresh value of true makes the shared list the grid's data and the new source
            // of imgUrls and the badge count.
            if (intent.hasExtra("is_refresh")) {
                boolean is_refresh = intent.getBooleanExtra("is_refresh", false);
                if (is_refresh
                        && ImageUtil.imageList != null && ImageUtil.imageList.size() >= 0) {
                    imgsAdapter.setImgs(ImageUtil.imageList);
                    imgsAdapter.notifyDataSetChanged();
                    gvImgs.setVisibility(View.VISIBLE);

                    // 设置图片数量计数器
                    imgUrls = ImageUtil.imageList;
                    setImgBadgeView(imgUrls.size());
                }
            } else if (intent.hasExtra("commit_ask_last")) {
                // The commit_ask_last message shows a progress dialog and sends the final request;
                // its reply arrives as MyAsync type 2.
                customProgressDialog = CustomProgressDialog.show(OfferRewardSecondActivity.this, null, "正在提交,请稍候...");

                String photoUrl = "";
                if (imgNetUrls != null) {
                    // 再次拆分到仅有一张大图地址
                    photoUrl = imgNetUrls.split("#")[0];
                }
                if (TextUtils.isEmpty(photoUrl)) {
                    // 没有图片地址时使用默认图片
                    photoUrl = "default/questionDefault.jpg";
                }
                // Type 13 and free flag 2 are fixed here; the type id is passed twice to
                // add_editAsk.
                askQuesJson.setAskTypeId(13);
                askQuesJson.setIsFree(2);
                Log.d("TAG", "test---->" + askQuesJson.getTestuserid());
                // Without a testuserid, the asker's name, getAskUserRq value, sex and city are
                // sent. With one, those are null and the id is passed as a string instead.
                if (askQuesJson.getTestuserid() == null) {
                    getAskQuesManager().add_editAsk(
                            OfferRewardSecondActivity.this, null,
                            askQuesJson.getQueDes(),
                            loginUser.getUserId(), "",
                            null, null, null,
                            askQuesJson.getAskUserName(),
                            askQuesJson.getAskUserRq(),
                            askQuesJson.getAskUserSex(), photoUrl,
                            askQuesJson.getPayPoint(),
                            askQuesJson.getTypeName(), imgNetUrls,
                            askQuesJson.getJoinUsers(),
                            askQuesJson.getAskTypeId(),
                            askQuesJson.getCity(), askQuesJson.getIsFree(),
                            askQuesJson.getAskTypeId(), null, new MyAsync(2));
                } else {
                    getAskQuesManager().add_editAsk(
                            OfferRewardSecondActivity.this, null,
                            askQuesJson.getQueDes(),
                            loginUser.getUserId(), "",
                            null, null, null,
                            null,
                            null,
                            null, photoUrl,
                            askQuesJson.getPayPoint(),
                            askQuesJson.getTypeName(), imgNetUrls,
                            askQuesJson.getJoinUsers(),
                            askQuesJson.getAskTypeId(),
                            null, askQuesJson.getIsFree(),
                            askQuesJson.getAskTypeId(),
                            String.valueOf(askQuesJson.getTestuserid()),
                            new MyAsync(2));
                }
            }
        }
    }

    // 下拉刷新

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the same loads as the delayed start.
        startToLoadData();
    }

    private void startToLoadData() {
        // This must run first because it assigns loginUser, which both requests below read.
        refreshUserBalance();// 刷新顶部的余额
        FactoryManager.getGetObject().getMyChangeValue(this, loginUser, new MyAsync(0));
        FactoryManager.getGetObject().reward_list(this, loginUser.getUserId(), new MyAsync(1));
    }

    private void refreshUserBalance() {
        // While the tip is visible it switches to the loading text; the balance then comes from
        // the locally stored login user, not from the network.
        if (tvDataLoadTip.getVisibility() == View.VISIBLE) {
            tvDataLoadTip.setText(R.string.str_data_loading);
        }
        loginUser = FactoryManager.getUserManager().getLoginUserInfo();
        tvBalance.setText(String.format(getResources().getString(R.string.my_balance),
                loginUser.getUserPoints()));
    }

    /**
     * 对应接口中接口 的 onFinish 方法
     */
    private class MyAsync extends AsyncHttpResponseHandler {

        /**
         * 0, 1 or 2, selecting the onFinish branch for getMyChangeValue, reward_list or
         * add_editAsk.
         */
        private int reqType;
        /**
         * Stays null unless onSuccess ran, so a failed request reaches onFinish as empty input.
         */
        private String response;

        /**
         * 请求类型 0-getMyChangeValue, 1-reward_list, 2-add_editAsk
         *
         * @param reqType
         */
        public MyAsync(int reqType) {
            this.reqType = reqType;
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] response) {
            // Decoded with the platform default charset.
            this.response = new String(response);
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] response,
                              Throwable throwable) {
        }

        /**
         * The loopj handler calls onFinish after either onSuccess or onFailure, so all reply
         * handling lives here.
         */
        @Override
        public void onFinish() {
            switch (reqType) {
                case 0:
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            // The reply's '#'-separated fields go to the user manager, then the
                            // balance is redrawn and the login-info change broadcast is sent;
                            // exceptions are only printed.
                            String[] sts = response.split("#");
                            FactoryManager.getUserManager().getMyChangeValue(
                                    OfferRewardSecondActivity.this, sts, getUserDao());
                            refreshUserBalance();
                            Configuration.sendLoginUserInfoChangeBroadcast(OfferRewardSecondActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case 1:
                    // The spinner stops on every reply. A non-empty parsed list hides the tip and
                    // returns; an empty list returns without changes, while an empty reply or a
                    // parse error shows the retry text.
                    srlAmounts.setRefreshing(false);
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            List<AmountDescription> tempADList = FactoryManager.getFromJson().fromJson(response,
                                    "AmountDescription");
                            if (tempADList != null && tempADList.size() > 0) {
                                // 数据加载成功
                                tvDataLoadTip.setVisibility(View.GONE);
                                // 展示所有悬赏选项
                                amountDescriptions = tempADList;
                                amountsAdapter.setAmountDescriptions(amountDescriptions);
                                amountsAdapter.notifyDataSetChanged();
                            }
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    tvDataLoadTip.setText("~_~悬赏金额选项数据加载失败\n下拉尝试再次加载");
                    break;
                case 2:
                    // Both dialogs are closed first; dismissing postDialog also re-enables the
                    // submit button through its dismiss listener.
                    if (customProgressDialog != null) {
                        customProgressDialog.dismiss();
                    }
                    if (postDialog != null) {
                        postDialog.dismiss();
                    }
                    Log.d("TAG", response + "-------------->response");
                    if (!TextUtils.isEmpty(response)) {
                        // A reply such as "n=30" shows the shortfall toast with "30". A reply of
                        // "0" does nothing further, and any other non-empty reply counts as
                        // success.
                        if (response.startsWith("n=")) {
                            // 提示用户金币不足
                            ToastUtils.show(OfferRewardSecondActivity.this, "您的金币不够，请您购买金币。金币：" + response.replace("n=", ""));
                        } else if (!"0".equals(response)) {// 请求成功
                            try {
                                // Only a return of 1 from DeleteSaveTW sends the question-change
                                // broadcast; either way the finish broadcast follows and the third
                                // step opens.
                                if (1 == getAskQuesManager().DeleteSaveTW(
                                        OfferRewardSecondActivity.this, getAskQuesDao(),
                                        askQuesJson)) {
                                    Configuration.sendAskQuesChangeBroadcast(OfferRewardSecondActivity.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Configuration.sendActivityFinishBroadcast(OfferRewardSecondActivity.this);

                            Intent intent = new Intent(OfferRewardSecondActivity.this,
                                    OfferRewardThirdActivity.class);
                            startActivity(intent);

                            finish();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Public, so other classes can store the '#'-separated server image paths that the commit
     * branch reads.
     */
    public void setImgNetUrls(String imgNetUrls) {
        this.imgNetUrls = imgNetUrls;
    }

    public String getImgNetUrls() {
        return imgNetUrls;
    }

    /**
     * Returns the live list, which is null before the first submit.
     */
    public List<PostOfferRewardQuizTask> getTaskList() {
        return taskList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate, then empties the static image list,
        // which also empties imgUrls once it points at that list.
        if (imgsRefreshReceiver != null) {
            unregisterReceiver(imgsRefreshReceiver);
        }
        if (ImageUtil.imageList != null) {
            ImageUtil.imageList.clear();
        }
    }
}
