/*
 * Runs the first step of asking a question: the user either fills in a profile form or picks one
 * of their saved people to be tested, and that choice is copied into an SmAskQuestionJson sent to
 * OfferRewardSecondActivity. onCreate picks form mode when a question was passed in or no local
 * test users exist, and list mode otherwise; list mode starts a server refresh 500 ms later.
 * Network calls go through TestUserManager with a MyAsync handler whose reqType (0 refresh, 1 add,
 * 2 delete) decides what onFinish does. A refresh result is rewritten into the local database by
 * ServerTestUserDataProcessingTask. The question returned by the second screen is kept and saved
 * as a draft when the user goes back.
 */
package com.galbedex.zzysds.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.Configuration;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.dao.entity.TestUser;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.manager.TestUserManager;
import com.galbedex.zzysds.ui.util.CustomProgressDialog;
import com.galbedex.zzysds.ui.util.TidyBaseActivity;
import com.galbedex.zzysds.ui.util.adapter.BeTestedUserListAdapter;
import com.galbedex.zzysds.ui.util.customdialog.DateTimeDialog;
import com.galbedex.zzysds.ui.util.customdialog.PlaceDialog;
import com.galbedex.zzysds.ui.util.customdialog.UltimateCustomDialog;
import com.galbedex.zzysds.ui.util.customwidget.InnerScrollListView;
import com.galbedex.zzysds.util.Formater;
import com.galbedex.zzysds.util.StringUtils;
import com.galbedex.zzysds.util.ToastUtils;

import java.util.List;

import org.apache.http.Header;

/**
 * 悬赏界面 第一屏
 */
public class OfferRewardFirstActivity extends TidyBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, BeTestedUserListAdapter.OnItemClickListener {

    private static final String TAG = "OfferRewardFirstActivity";

    private LayoutInflater inflater;

    private TextView tvCurrentStep;
    private ScrollView svParent;
    private SwipeRefreshLayout srlTestUser;
    private LinearLayout llContainer1;
    /**
     * Tips panel; it is hidden while the add-person form sits in llContainer2 and shown again when
     * that form is removed.
     */
    private View warmPromptLayout;
    /**
     * Holds the add-person form in list mode. Its child count is the switch nextStepOrSave uses:
     * zero means go to the next step, non-zero means save the form.
     */
    private LinearLayout llContainer2;
    private InnerScrollListView lvBeTestedUser;
    private TextView tvAddTestUser;
    private Button btnFirst;

    /**
     * Inflated once by createFormView and reused, so the same EditText and TextViews serve both
     * form mode and the add form in list mode.
     */
    private View formView;
    private EditText etName;
    private TextView tvBirthDate;
    private TextView tvBirthPlace;

    private UserSystem loginUser;//当前登录用户
    /**
     * 1 for the male radio button and 2 for the female one, as set in onCheckedChanged and
     * createFormView; validForm stores it as the sex string "1" or "2".
     */
    private int gender = 1;
    /**
     * Full text returned by DateTimeDialog; the label may show a shortened form, but this value is
     * what validForm copies into the TestUser.
     */
    private String birthDate;
    private String birthPlace;

    /**
     * Source of the list rows and of the item picked in list mode. It is replaced wholesale after
     * a refresh and edited in place on add and delete.
     */
    private List<TestUser> localTestUserList;
    /**
     * Stays null in form mode; nextStepOrSave and the refresh callback use that null to tell the
     * two modes apart.
     */
    private BeTestedUserListAdapter listAdapter;

    private TestUserManager testUserManager;
    private CustomProgressDialog customProgressDialog;

    /**
     * Null when the screen starts fresh; nextStep creates it on demand and onActivityResult
     * replaces it with the copy coming back from the second screen.
     */
    private SmAskQuestionJson askQuesJson;//传过来的 某个提问

    private MyReceiver myReceiver;
    /**
     * True only between a return from the second screen and the next call to nextStep; it gates
     * the draft save in onBackPressed.
     */
    private boolean neededSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_reward_first);

        //此处代表 编辑状态 加载 一个提问
        Intent intent = getIntent();
        // A question passed in here forces form mode below and prefills the form through
        // createFormView.
        if (intent.hasExtra("SmAskQuestionJson")) {
            askQuesJson = (SmAskQuestionJson) intent.getSerializableExtra("SmAskQuestionJson");
        }


        findViewById(R.id.ib_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_topbar_title)).setText("我要提问");
        findViewById(R.id.ib_search).setVisibility(View.GONE);

        tvCurrentStep = (TextView) findViewById(R.id.tv_current_step);
        TextView tvNextStep = (TextView) findViewById(R.id.tv_next_step);
        tvNextStep.setText("02.输入问题详情");
        svParent = (ScrollView) findViewById(R.id.sv_parent);
        srlTestUser = (SwipeRefreshLayout) findViewById(R.id.srl_test_user);
        srlTestUser.setColorSchemeResources(R.color.app_main_color);
        srlTestUser.setOnRefreshListener(this);
        llContainer1 = (LinearLayout) findViewById(R.id.ll_container1);
        warmPromptLayout = findViewById(R.id.layout_warm_prompt);
        llContainer2 = (LinearLayout) findViewById(R.id.ll_container2);
        tvAddTestUser = (TextView) findViewById(R.id.tv_add_test_user);

        warmPromptLayout = findViewById(R.id.layout_warm_prompt);

        btnFirst = (Button) findViewById(R.id.btn_first);
        btnFirst.setOnClickListener(this);


        inflater = getLayoutInflater();

        // The login user is read without a null check; its id keys both the local list query and
        // every server request on this screen.
        loginUser = FactoryManager.getUserManager().getLoginUserInfo();

        testUserManager = FactoryManager.getTestUserManager();
        localTestUserList = testUserManager.getTestUserList4LocalDB(loginUser.getUserId());


        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galbedex.zzysds.action.activityfinish");
        // Lets another screen close this one by broadcasting the same action; unregistered in
        // onDestroy.
        OfferRewardFirstActivity.this.registerReceiver(myReceiver, filter);


        String currentStepStr;
        // Form mode: the form is added without its cancel link and pull-to-refresh is turned off,
        // since there is no list to reload.
        if (askQuesJson != null || localTestUserList.size() == 0) {//填写个人资料状态
            currentStepStr = "01.填写个人资料";
            llContainer1.addView(createFormView(View.GONE));
            srlTestUser.setEnabled(false);
        } else {//选择被测对象状态
            currentStepStr = "01.选择被测对象";
            int selectItemPosition = 0;//默认为第一条
            // Keeps overwriting the index, so when several entries have isdefault 1 the last one
            // wins; with none flagged the first row stays selected.
            for (int i = 0; i < localTestUserList.size(); i++) {
                TestUser testUser = localTestUserList.get(i);
                if (testUser.getIsdefault() != null && 1 == testUser.getIsdefault())//这就说明 当前 被测对象为 默认被测对象
                    selectItemPosition = i;
            }
            llContainer1.addView(createListView(selectItemPosition));
            tvAddTestUser.setVisibility(View.VISIBLE);
            tvAddTestUser.setOnClickListener(this);

            // Posted to the view's queue so the spinner is switched on after onCreate returns
            // rather than during layout setup.
            srlTestUser.post(new Runnable() {
                @Override
                public void run() {
                    srlTestUser.setRefreshing(true);
                }
            });
            // mHandler is a field initializer and already exists here; message 0 leads to
            // startLoadData after half a second, while the spinner is showing.
            mHandler.sendEmptyMessageDelayed(0, 500);
        }

        SpannableString spannableString = new SpannableString(currentStepStr);
        // Styles only characters 0 to 1, the step number, e.g. "01" in "01.选择被测对象", leaving the
        // rest in the normal style.
        spannableString.setSpan(new TextAppearanceSpan(this, R.style.OfferRewardCurrentStepIndexTextStyle), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCurrentStep.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onRefresh() {
        startLoadData();
    }

    /**
     * Results come back to MyAsync with reqType 0, whose onFinish either hands the body to the
     * processing task or stops the spinner with an error toast.
     */
    private void startLoadData() {
        testUserManager.getTestUserList(this, loginUser.getUserId(), 1, 1, new MyAsync(0));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_first: //下一步
                nextStepOrSave();
                break;
            // Removing the add form empties llContainer2, so the next press of btnFirst goes to
            // the next step again instead of saving.
            case R.id.tv_cancel_add:
                llContainer2.removeAllViews();
                warmPromptLayout.setVisibility(View.VISIBLE);
                svParent.post(new Runnable() {
                    @Override
                    public void run() {
                        svParent.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
                btnFirst.setText("下一步");
                break;
            case R.id.tv_add_test_user:
                // Caps the list at ten: with ten entries the form is refused and the user is told
                // to delete one first.
                if (localTestUserList.size() < 10) {
                    int count = llContainer2.getChildCount();
                    // A second tap while the form is already open does nothing, so only one form
                    // is ever shown.
                    if (count == 0) {
                        warmPromptLayout.setVisibility(View.GONE);
                        llContainer2.addView(createFormView(View.VISIBLE));
                        svParent.post(new Runnable() {
                            @Override
                            public void run() {
                                svParent.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                        btnFirst.setText("保存");
                    }
                } else {
                    ToastUtils.show(this, "被测对象数目过多,请先左滑列表项删除某个用户");
                }
                break;
            case R.id.tv_birthdate:
                final DateTimeDialog dateTimeDialog = new DateTimeDialog(this);
                dateTimeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        String dateTime = dateTimeDialog.getDateTime();
                        // An empty result, such as a dismissed dialog, leaves the previous
                        // birthDate untouched.
                        if (!TextUtils.isEmpty(dateTime)) {
                            birthDate = dateTime;
                            // birthDate keeps the full text; only the label is shortened. The
                            // character before "时" plus "时" form a two-character key, and every
                            // occurrence of that key is replaced by "日". The label is updated only
                            // when "时" is present.
                            if (dateTime.contains("时")) {
                                int index = dateTime.indexOf("时");
                                String shiStr = dateTime.substring(index - 1, index + 1);
                                dateTime = dateTime.replace(shiStr, "日");//处理成 只显示的 出生年月日
                                tvBirthDate.setText("出生时间:" + dateTime);
                            }
                        }
                    }
                });
                dateTimeDialog.show();
                break;
            case R.id.tv_birthplace:
                final PlaceDialog placeDialog = new PlaceDialog(this);
                placeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        String place = placeDialog.getPlace();
                        if (!TextUtils.isEmpty(place)) {
                            birthPlace = place;
                            tvBirthPlace.setText("出生地点:" + place);
                        }
                    }
                });
                placeDialog.show();
                break;
            case R.id.ib_back: //回退
                onBackPressed();
                break;
        }
    }


    /**
     * The draft save below runs only when neededSave is set, a question exists, and it either has
     * a description or is already a draft.
     */
    @Override
    public void onBackPressed() {
        // Only saves as a draft after the user came back from the second screen with a question
        // (neededSave is set in onActivityResult and cleared in nextStep). A question whose kind
        // is already -1 is saved again even when its description is now empty. A null kind is
        // treated as not -1.
        if (neededSave && askQuesJson != null && (!TextUtils.isEmpty(askQuesJson.getQueDes()) || (askQuesJson.getKind() != null && askQuesJson.getKind().shortValue() == -1))) {
            try {
                //由文稿箱 进入编辑状态 编辑内容并且删除后回退 问题内容不变 例如删除了 全部问题内容
                askQuesJson.setKind((short) -1);

                String nowTime = Formater.returnNowTime();
                String askTime = Formater.returnTime(nowTime);
                askQuesJson.setAskTime(askTime);
                //修改 askQuesJson 对象 到数据库 自动加入问题到问题草稿箱  不显示列表
                SmAskQuestionJson temp = super.getAskQuesManager().createOrUpdateAskQuesToDraftBox(this, super.getAskQuesDao(), askQuesJson);
                // On success the returned copy replaces the field, a change broadcast goes out,
                // and the activity closes only from the dialog's button.
                if (temp != null) {
                    askQuesJson = temp;
                    Configuration.sendAskQuesChangeBroadcast(this);//发送问题变化了 广播

                    final UltimateCustomDialog dialog = new UltimateCustomDialog(this);
                    dialog.setTopbarVisibisity(View.GONE);
                    dialog.setDefaultContent(R.string.cancel_ask_tips);
                    dialog.setInsidePositiveButton(null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.setInsideBtnVisibility(View.VISIBLE);
                    dialog.show();
                }
                // Reached even when the save returns null, so in that case back leaves the
                // activity open. Only an exception falls through to finish.
                return;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    /**
     * The form is built once. The cancel link's listener is attached only if the first call asks
     * for it to be visible, which happens when the form is first opened from the add button in
     * list mode.
     */
    private View createFormView(int visibisity) {//创建表单
        if (formView == null) {
            formView = inflater.inflate(R.layout.layout_be_tested_person_profile_form, null);
            etName = (EditText) formView.findViewById(R.id.et_name);
            RadioGroup rgGender = (RadioGroup) formView.findViewById(R.id.rg_gender);
            rgGender.setOnCheckedChangeListener(this);
            tvBirthDate = (TextView) formView.findViewById(R.id.tv_birthdate);
            tvBirthDate.setOnClickListener(this);
            tvBirthPlace = (TextView) formView.findViewById(R.id.tv_birthplace);
            tvBirthPlace.setOnClickListener(this);

            if (visibisity == View.VISIBLE) {
                formView.findViewById(R.id.tv_cancel_add).setOnClickListener(this);
            }
        }

        formView.findViewById(R.id.tv_cancel_add).setVisibility(visibisity);//是否显示 取消添加 功能

        // VISIBLE means a fresh add form, so fields and stored values are reset. GONE means form
        // mode, where fields are filled from a passed-in question, if there is one.
        if (visibisity == View.VISIBLE) {
            etName.setText("");
            birthDate = "";
            tvBirthDate.setText(birthDate);
            birthPlace = "";
            tvBirthPlace.setText(birthPlace);
        } else {
            if (askQuesJson != null) {

                etName.setText(askQuesJson.getAskUserName());
                // Sex may arrive as "男" or "1" for male; any other value, including null, selects
                // female and sets gender to 2.
                if ("男".equals(askQuesJson.getAskUserSex()) || "1".equals(askQuesJson.getAskUserSex())) {
                    gender = 1;
                    ((RadioButton) formView.findViewById(R.id.rb_gender_male)).setChecked(true);
                    ((RadioButton) formView.findViewById(R.id.rb_gender_female)).setChecked(false);
                } else {
                    ((RadioButton) formView.findViewById(R.id.rb_gender_female)).setChecked(true);
                    ((RadioButton) formView.findViewById(R.id.rb_gender_male)).setChecked(false);
                    gender = 2;
                }

                birthDate = askQuesJson.getAskUserRq();
                tvBirthDate.setText(birthDate);

                birthPlace = askQuesJson.getCity();
                tvBirthPlace.setText(birthPlace);
            }
        }

        return formView;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (R.id.rb_gender_male == checkedId) {
            gender = 1;
        } else if (R.id.rb_gender_female == checkedId) {
            gender = 2;
        }
    }

    /**
     * Each call inflates a new list view and adapter; the adapter is given the same list object
     * that localTestUserList refers to at that moment.
     */
    private View createListView(int selectItemPosition) {//创建列表
        View listView = inflater.inflate(R.layout.layout_offer_reward_be_tested_user_list, null);
        lvBeTestedUser = (InnerScrollListView) listView.findViewById(R.id.lv_be_tested_user);
        // The list is handed the outer ScrollView, since InnerScrollListView is built to scroll
        // inside it.
        lvBeTestedUser.setSvParent(svParent);
        listAdapter = new BeTestedUserListAdapter(this, inflater, localTestUserList);
        listAdapter.setTestUserList(localTestUserList);
        listAdapter.setSelectItemPosition(selectItemPosition);
        lvBeTestedUser.setAdapter(listAdapter);
        lvBeTestedUser.setOnItemClickListener(this);
        return listView;
    }


    @Override
    public void onItemDeleteClick(final int position) {
        final UltimateCustomDialog dialog = new UltimateCustomDialog(this);
        dialog.setTopbarVisibisity(View.GONE);
        dialog.setDefaultContent("确定要删除该被测对象吗？");
        dialog.setInsidePositiveButton(null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Integer testUserId = localTestUserList.get(position).getTestuserid();
                // Rows saved locally but not yet on the server have no id, so they are removed
                // only from the database and the list, with no network call.
                if (testUserId == null) {//将被测对象添加到本地数据库了 但是还没有同步到 服务器端, 因此 直接删除本地数据库的 被测对象 不需要访问服务器接口
                    ToastUtils.show(OfferRewardFirstActivity.this, "被测对象删除成功");
                    testUserManager.delTestUser4LocalDB(localTestUserList.get(position));
                    localTestUserList.remove(position);
                    listAdapter.setTestUserList(localTestUserList);
                    // Selection is cleared after a delete, so nextStepOrSave asks the user to
                    // choose again instead of using a shifted index.
                    listAdapter.setSelectItemPosition(-1);
                    listAdapter.notifyDataSetChanged();
                } else {
                    customProgressDialog = CustomProgressDialog.show(OfferRewardFirstActivity.this, null, "请稍候...");
                    // The row position is taken when the dialog is confirmed and carried into the
                    // reqType 2 callback, which removes the row with that same server id.
                    testUserManager.deleteTestUser(OfferRewardFirstActivity.this, loginUser.getUserId(), testUserId, new MyAsync(2, position));
                }
                dialog.dismiss();
            }
        });
        dialog.setInsideBtnVisibility(View.VISIBLE);
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only the highlight changes here; the selected index is read later by nextStepOrSave.
        listAdapter.setSelectItemPosition(position);
        listAdapter.notifyDataSetChanged();
    }


    /**
     * Turns a refresh response into the local list: parsing and database writes run off the main
     * thread, and the list swap runs on it.
     */
    private class ServerTestUserDataProcessingTask extends AsyncTask<String, Integer, List<TestUser>> {

        @Override
        protected List<TestUser> doInBackground(String... strings) {
            String response = strings[0];
            try {
                // A null parse result skips all database changes and yields null, which
                // onPostExecute reports as a failed refresh.
                List<TestUser> serverTestUsers = FactoryManager.getFromJson().fromJson(response, "TestUserJsonJ");
                if (serverTestUsers != null) {
                    //首先清空该用户的本地数据库的被测对象
                    for (TestUser localTestUser : localTestUserList) {
                        testUserManager.delTestUser4LocalDB(localTestUser);
                    }
                    //添加入本地数据库
                    for (TestUser testUser : serverTestUsers) {
                        testUserManager.addTestUser2LocalDB(testUser);
                    }
                    return serverTestUsers;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(List<TestUser> testUsers) {
            srlTestUser.setRefreshing(false);
            // The new list becomes the field, so later selection and delete indices refer to the
            // server order.
            if (testUsers != null) {
                localTestUserList = testUsers;
                if (listAdapter != null) {//假如 当前主布局为 列表布局时 就更新列表布局, 否则不更新界面
                    listAdapter.setTestUserList(localTestUserList);
                    listAdapter.notifyDataSetChanged();
                }
            } else {
                ToastUtils.show(OfferRewardFirstActivity.this, "刷新失败,请尝试下拉再次加载...");
            }
        }
    }


    /**
     * Three paths: no add form and no list means validate the form and go on; no add form with a
     * list means use the selected row; an open add form means validate and send it to the server
     * as reqType 1.
     */
    private void nextStepOrSave() {
        int count = llContainer2.getChildCount();
        if (count == 0) {
            if (listAdapter == null) {//这里要获取 填写的表单验证, 表单验证成功 的被测对象到下一步
                TestUser testUser = validForm();
                if (testUser != null)
                    nextStep(testUser);
            } else {
                int selectItemPosition = listAdapter.getSelectItemPosition();
                // Index -1 follows a delete or an empty list and produces the 'please choose'
                // toast.
                if (selectItemPosition >= 0) {
                    TestUser testUser = localTestUserList.get(selectItemPosition);
                    nextStep(testUser);
                } else {
                    ToastUtils.show(this, "请选择被测对象");
                }
            }
        } else {
            TestUser testUser = validForm();
            if (testUser != null) {//异步保存....
                customProgressDialog = CustomProgressDialog.show(this, null, "正在保存,请稍候...");
                // The new person reaches the list only after the server replies, in MyAsync's
                // reqType 1 branch.
                testUserManager.addTestUser(this, testUser.getAppuserid(), testUser.getRealname(), testUser.getSex(), testUser.getBirthtime(), testUser.getBirthaddress(), 1, new MyAsync(1));
            }
        }
    }

    /**
     * Returns null on the first failing check, after a toast. For the date and place checks,
     * clicking the field opens its picker dialog through onClick.
     */
    private TestUser validForm() {
        TestUser testUser = null;
        String name = etName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this, "您还没有输入姓名。");
            etName.performClick();
        } else if (!StringUtils.nickNameRegExMatches(name, 2, 10)) {
            etName.setText("");
            ToastUtils.show(this, "姓名填写有误,请重新输入!");
            etName.performClick();
        } else if (TextUtils.isEmpty(birthDate)) {
            tvBirthDate.performClick();
            ToastUtils.show(this, "请选择出生时间!");
        } else if (TextUtils.isEmpty(birthPlace)) {
            tvBirthPlace.performClick();
            ToastUtils.show(this, "请选择出生地点!");
        } else {
            testUser = new TestUser();
            testUser.setAppuserid(loginUser.getUserId());
            testUser.setRealname(name);
            testUser.setSex(String.valueOf(gender));
            testUser.setBirthtime(birthDate);
            testUser.setBirthaddress(birthPlace);
        }
        return testUser;
    }

    private void nextStep(TestUser testUser) {
        // Cleared before leaving so that only a question returned by the second screen can make
        // onBackPressed save a draft.
        neededSave = false;
        Intent intent = new Intent(this, OfferRewardSecondActivity.class);
        if (askQuesJson == null) {
            askQuesJson = new SmAskQuestionJson();
        }
        askQuesJson.setAskUserName(testUser.getRealname());
        askQuesJson.setAskUserSex(testUser.getSex());
        askQuesJson.setAskUserRq(testUser.getBirthtime());
        askQuesJson.setCity(testUser.getBirthaddress());
        // A null id would otherwise overwrite an id the question already carries, so it is copied
        // only when present.
        if (testUser.getTestuserid() != null) {//本地数据库的数据没有 testuserid , 不执行
            askQuesJson.setTestuserid(testUser.getTestuserid());
        }
        intent.putExtra("SmAskQuestionJson", askQuesJson);
        // Request code 0; onActivityResult ignores both codes and reacts only to a returned
        // question.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned question, whatever the result code, is kept and marks the screen for a
        // draft save on back.
        if (data != null && data.hasExtra("SmAskQuestionJson")) {
            SmAskQuestionJson tempAskQues = (SmAskQuestionJson) data.getSerializableExtra("SmAskQuestionJson");
            if (tempAskQues != null) {
                neededSave = true;
                askQuesJson = tempAskQues;
            }
        }
    }

    /**
     * One handler per request. reqType picks the onFinish branch, and response stays null unless
     * onSuccess ran, which onFinish treats as failure.
     */
    private class MyAsync extends AsyncHttpResponseHandler {
        private String response;
        private int reqType;
        private int position;
        private Integer testUserId;

        private MyAsync(int reqType) {
            this.reqType = reqType;
        }

        /**
         * Used for deletes. The server id is captured now, so the reply can find the right row
         * even if a refresh reorders or replaces the list meanwhile.
         */
        private MyAsync(int reqType, int position) {
            this.reqType = reqType;
            this.position = position;
            this.testUserId = localTestUserList.get(position).getTestuserid();
        }

        /**
         * Returns -1 when the id is null or no row has it any more, for example after a refresh
         * already dropped it.
         */
        private int indexOfTestUser() {
            for (int i = 0; i < localTestUserList.size(); i++) {
                if (testUserId != null && testUserId.equals(localTestUserList.get(i).getTestuserid()))
                    return i;
            }
            return -1;
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            // Bytes are decoded with the platform default charset; the text is used later in
            // onFinish.
            response = new String(bytes);
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        }

        /**
         * Called after either onSuccess or onFailure, so every branch starts from whatever
         * response was stored, or null.
         */
        @Override
        public void onFinish() {
            Log.d(TAG, "reqType " + reqType + " response " + response);
            if (reqType == 0) {//下拉刷新时 更新服务器上该用户的 被测对象 到本地数据库
                // A body of exactly "1" counts as a failed refresh here, while in the delete
                // branch "1" means success.
                if (!TextUtils.isEmpty(response) && !"1".equals(response)) {
                    new ServerTestUserDataProcessingTask().execute(response);
                } else {
                    srlTestUser.setRefreshing(false);
                    ToastUtils.show(OfferRewardFirstActivity.this, "刷新失败,请尝试下拉再次加载...");
                }
            } else if (reqType == 1) {//添加 被测对象到本地数据库
                if (customProgressDialog != null)
                    customProgressDialog.dismiss();
                if (TextUtils.isEmpty(response))
                    ToastUtils.show(OfferRewardFirstActivity.this, "被测对象添加失败,请重试!");
                else if ("out_of".equals(response)) {
                        ToastUtils.show(OfferRewardFirstActivity.this, "被测对象数目过多,请先左滑列表项删除某个用户");
                    } else {
                        try {
                            TestUser serverTestUser = (TestUser) FactoryManager.getFromJson().fromJsonIm1(response, TestUser.class);
                            if (serverTestUser != null) {//添加被测对象到本地数据库
                                testUserManager.addTestUser2LocalDB(serverTestUser);
                                localTestUserList.add(serverTestUser);
                                if (listAdapter != null) {
                                    listAdapter.setTestUserList(localTestUserList);
                                    // The new person is appended and selected, e.g. with three
                                    // rows before, row index 3. The add form is closed so the
                                    // button goes back to next step.
                                    listAdapter.setSelectItemPosition(localTestUserList.size() - 1);
                                    listAdapter.notifyDataSetChanged();
                                    llContainer2.removeAllViews();
                                    warmPromptLayout.setVisibility(View.VISIBLE);
                                    btnFirst.setText("下一步");
                                }
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached when parsing throws or yields null; an empty body already got
                        // the same toast above.
                        ToastUtils.show(OfferRewardFirstActivity.this, "被测对象添加失败,请重试!");
                    }
            } else if (reqType == 2) {//删除被测对象
                if (customProgressDialog != null) {
                    customProgressDialog.dismiss();
                }
                if ("1".equals(response)) {//这就说明删除成功
                    ToastUtils.show(OfferRewardFirstActivity.this, "被测对象删除成功");
                    // The row is looked up again by the captured id rather than by the original
                    // position, because the list may have changed while the request was running.
                    int index = indexOfTestUser();
                    if (index >= 0) {
                        testUserManager.delTestUser4LocalDB(localTestUserList.get(index));
                        localTestUserList.remove(index);
                    }
                    listAdapter.setTestUserList(localTestUserList);
                    listAdapter.setSelectItemPosition(-1);
                    listAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show(OfferRewardFirstActivity.this, "被测对象删除失败,请重试");
                }
            }
        }
    }

    /**
     * Delays the first list refresh: message 0 is sent 500 ms after onCreate in list mode, and
     * other message codes are consumed without effect.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    startLoadData();
                    break;
            }
            return true;
        }
    });

    /**
     * Closes this screen when the app broadcasts its finish action, so the question flow can end
     * all its screens together.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("com.galbedex.zzysds.action.activityfinish".equals(action)) {
                    finish();
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myReceiver != null) {
            OfferRewardFirstActivity.this.unregisterReceiver(myReceiver);
        }
    }
}
