/*
 * Runs a login screen that offers SMS-code, password, WeChat and one-click number login, and hands
 * each of them to presenter.startLogin with an "extvalue" JSON string that marks the method.
 * onCreate inflates the binding, registers with EventBus, builds the UI and listeners in initView,
 * and only then creates and starts the presenter. The presenter answers through the LoginView
 * callbacks (showInfo, showDetail, showMessage, showSummary, showError, onLoginSuccess), and
 * WeChat results arrive as EventMessage codes in onReceiveMsg. Shared flags (isCodeLogin,
 * isSecretChecked, isWxLogin, isCodeSent, isSendingCode, countdownDisposable) decide which path
 * attemptLogin, goLogin and the code button take. A login-history dropdown is filled from
 * UserInfoStore and filtered as the phone number is typed.
 */
package com.quaralia.app.project.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.cmic.sso.sdk.view.AuthThemeConfig;
import com.cmic.sso.sdk.view.LoginClickListener;
import com.quaralia.app.project.adapter.BztLoginAccountAdapter;
import com.quaralia.app.project.impl.IBztLogin;
import com.quaralia.app.project.presenter.BztLoginPresenter;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.mobileframenew.mshield.upperversion.databinding.BztLoginActivityBinding;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import androidx.core.content.ContextCompat;
import app.ui.util.UserInfoStore;
import app.cert.bzt.AppUtils;
import app.cert.bzt.OnItemClickListener;
import app.cert.bzt.OnItemLongClickListener;
import app.home.callback.LoginView;
import app.dialog2.PictureCodeDialog;
import app.dialog2.PictureCodeDialog2;
import app.dialog2.SecretDialog;
import app.platform.frame.event.EventMessage;
import app.base.ConfigStore;
import app.base.common.NumberChecker;
import shared.core.frame.util.toast.ToastUtil;
import app.base.session.UserSession;
import app.core.base.util.device.DeviceInfo;
import app.base.util.PermissionHelper;
import sdk.frame.ui.widget.dialog.DialogUtil;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Registers the activity under this path so PageRouter can open it by path, as the other
 * navigation calls here do.
 */
@Route(path = "/activity/bztNewLogin")
public class BztLoginActivity extends FrmBaseActivity implements LoginView, OnItemClickListener, OnItemLongClickListener {
    /**
     * Request code passed to requestPermission in requestPhoneState and matched again in
     * onRequestPermissionsResult; the two must stay equal.
     */
    public static final int REQUEST_PHONESTATE = 3000;
    /**
     * EventMessage code that onReceiveMsg treats as a WeChat authorization result; the message
     * data must hold a "wxcode" entry.
     */
    public static final int WX_LOGIN_FLAG = 1114113;
    /**
     * Both the number of countdown ticks and the value the ticks count down from, so changing it
     * changes the countdown length and the first number shown.
     */
    public Long countdownSeconds = 60L;//倒计时60秒 
    /**
     * Non-null exactly while a countdown runs; requestVerifyCode and the phone-number watcher
     * check it before they act.
     */
    public Disposable countdownDisposable = null;//倒计时用
    /**
     * Picks which fields attemptLogin validates and whether loginWithInput goes to
     * loginWithPassword or loginWithSmsCode; only showPwdLogin and showCodeLogin change it.
     */
    public boolean isCodeLogin = true;// 验证码登录，密码登录切换，默认是验证码登录
    /**
     * Set in requestSmsCode before calling the presenter and cleared by showMessage or by the last
     * countdown tick, so repeated taps cannot send a second request in between.
     */
    public boolean isSendingCode = false;// 验证码发送状态
    public boolean isSecretChecked = false;// 隐私协议勾选状态
    /**
     * Set by wxLogin and cleared by attemptLogin, so that goLogin, run after the privacy dialog is
     * confirmed, resumes the login method the user started.
     */
    public boolean isWxLogin = false;// 标志是微信登录
    public IWXAPI wxApi;
    public TextWatcher loginAccountWatcher, pwdWatcher, codeWatcher;// 输入框监听
    public String token;//一键登录token值
    /**
     * True from startOnePass until the exit button on the auth page is pressed; onLoginSuccess
     * reads it to decide between finishing this activity and closing the auth page.
     */
    public boolean isOnePassMode = false;

    public SecretDialog privacyDialog;// 隐私协议弹窗
    /**
     * Full login history as read from UserInfoStore; null means there is none. Filtering always
     * starts from this array, while accountList holds the subset on screen.
     */
    public String[] accounts;// 登录历史
    public BztLoginAccountAdapter accountAdapter;// 登录历史Adapter
    /**
     * Same list instance the adapter was built with, so it is only cleared and refilled, never
     * replaced; otherwise notifyDataSetChanged would not show the new entries.
     */
    public List<String> accountList = new ArrayList<>();
    /**
     * Must be true before loginWithSmsCode will submit a code; showInfo and the picture-code
     * dialog's success listener set it.
     */
    public boolean isCodeSent = false;// 是否点击了发送验证码

    /**
     * Both flags are true only when the matching config value is exactly "1"; any other value or a
     * missing value leaves the feature hidden.
     */
    public boolean isOnePassEnabled = false;// 一键登录是否开启
    public boolean isWxShown = false;// 微信登录是否显示
    /**
     * Kept in a field so onDestroy can unregister the same instance.
     */
    public BroadcastReceiver wxRegisterReceiver = null;// 微信广播接收器
    public BztLoginActivityBinding binding;
    public IBztLogin.IPresenter presenter;

    /**
     * Read from config after initOnePass has already stored tokenListener, which is fine because
     * the listener and the permission path read these fields only when they run.
     */
    public String oneClickAppId;// 一键登录appId
    public String oneClickAppKey;// 一键登录appKey
    public AuthnHelper authHelper;//授权核心的管理类，它提供初始化、预取号、授权登录、查询token等接口
    public View authContentView;//一键登录自定义控件
    public TokenListener tokenListener;//AuthnHelper的回调接口，用于取号结果、授权成功返回token等。
    /**
     * Kept so startOnePass can change the window mode and push a rebuilt config to authHelper
     * before each one-click attempt.
     */
    public AuthThemeConfig.Builder themeBuilder;

    /**
     * The order matters: the binding must exist before setLayout and initView use it, and the
     * presenter is created after initView because the listeners built there only touch presenter
     * when an event fires.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.getNavBar().hide();
        binding = BztLoginActivityBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());
        // Registration is needed for onReceiveMsg to get WeChat results; onDestroy undoes it.
        EventBus.getDefault().register(this);
        ConfigStore.INSTANCE.putString("is_from_initActivity", "1");
        initView();
        presenter = new BztLoginPresenter(pageControl, this);
        presenter.start();
    }

    /**
     * Sets up one-click and WeChat visibility, the history dropdown, an optional switch to
     * password mode, the WeChat API, click handlers and input watchers, in that order.
     */
    public void initView() {
        initOnePass();
        ConfigStore.INSTANCE.putString("not_first_use_app", "1");
        oneClickAppId = ConfigStore.INSTANCE.getString("one_click_login_appid");
        oneClickAppKey = ConfigStore.INSTANCE.getString("one_click_login_appkey");

        // When history exists the adapter is set up with bold account text; when it is null the
        // dropdown arrow is hidden and the account field is emptied.
        accounts = UserInfoStore.getAccounts();
        if (accounts != null) {
            accountList.addAll(Arrays.asList(accounts));
            if (accountList != null && accountList.size() != 0) {
                accountAdapter = new BztLoginAccountAdapter(this, accountList) {// 适配器
                    @Override
                    public BztLoginAccountAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        BztLoginAccountAdapter.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
                        holder.tvAccount.setTypeface(Typeface.DEFAULT_BOLD);// 设置粗体
                        return holder;
                    }
                };
            }
            // The RecyclerView gets a vertical LinearLayoutManager and this activity as both its
            // item-click and delete (long-click) listener.
            binding.rvAccount.setLayoutManager(new LinearLayoutManager(this));// 为recycleview设置layoutmanager
            accountAdapter.setOnItemClickListener(this);
            accountAdapter.setOnItemDeleteListener(this);// 设置删除监听
            binding.rvAccount.setAdapter(accountAdapter);
        } else {
            // 如果没有账号记录，隐藏下拉控件
            binding.ivPullDown.setVisibility(View.INVISIBLE);
            binding.etLoginAccount.setText("");// 登陆框清空
        }

        // 其他设备登陆，设置为密码登陆
        if (getIntent().hasExtra("isQuitLoginByApi") && getIntent().getBooleanExtra("isQuitLoginByApi", false)) {
            // Both the extra must exist and be true; showPwdLogin also clears the password and
            // code fields.
            showPwdLogin();
        }

        // bindClicks runs after initWxApi, so wxApi is ready before the WeChat button can be
        // tapped.
        initWxApi();
        bindClicks();
        initInputListeners();
    }

    /**
     * Creates the WeChat API handle with the app id from config and registers that id. The
     * receiver registers it again whenever the refresh action below is broadcast.
     */
    public final void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(pageControl.getContext(), ConfigStore.INSTANCE.getString("WX_PAY_APP_ID"), true);
        wxApi.registerApp(ConfigStore.INSTANCE.getString("WX_PAY_APP_ID"));
        //注册了一个广播接收器，只注册该AppId
        wxRegisterReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // 将该app注册到微信
                wxApi.registerApp(ConfigStore.INSTANCE.getString("WX_PAY_APP_ID"));
            }
        };

        // 通过action注册接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // Dynamic registration lives as long as this activity; onDestroy unregisters it.
        registerReceiver(wxRegisterReceiver, intentFilter);
    }

    /**
     * Builds one watcher for each input field, IME handlers for the password and code fields,
     * focus handling for the account field and a background touch that drops focus.
     */
    public final void initInputListeners() {
        // 用户名密码输入
        AppUtils.disableTextSelection(binding.etPwdAccount);// 禁止输入框文本选择

        // Recolors the get-code link and login button as the phone number changes, and drives
        // history filtering after each edit.
        loginAccountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("NewApi")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {// 布局：输入框有内容时，登录按钮设置为可点
                    // While a countdown runs the link keeps its grey countdown color, so it is
                    // recolored only when none is running.
                    if (countdownDisposable == null) {
                        binding.tvGetcode.setTextColor(ContextCompat.getColor(getContext(), R.color.bzt_login_btn_0570fe));
                    }
                    // len1 and len2 are the lengths of the code and password fields; enalbe
                    // becomes 1 if either is non-empty. Both fields are checked in either mode,
                    // which relies on clearInputs emptying them on each mode switch.
                    int len1 = AppUtils.getTextString(binding.etCodeAccount).isEmpty() ? 0 : AppUtils.getTextString(binding.etCodeAccount).length();
                    int len2 = AppUtils.getTextString(binding.etPwdAccount).isEmpty() ? 0 : AppUtils.getTextString(binding.etPwdAccount).length();
                    int enalbe = len1 == 0 && len2 == 0 ? 0 : 1;
                    // Example: code field "1234", password empty, account a valid mobile number
                    // gives enalbe 1 and a blue button; with an invalid number it stays grey.
                    if (enalbe != 0 && NumberChecker.isValidMobile(s.toString())) {
                        binding.btnLogin.setBackgroundResource(R.drawable.bzt_click_btn_blue_bg);
                    } else {
                        binding.btnLogin.setBackgroundResource(R.drawable.bzt_click_btn_grey_bg);
                    }
                    binding.ivClear.setVisibility(View.VISIBLE);// 显示清空按钮，
                } else {// 布局：手机号输入框没有内容时，登录按钮置灰
                    binding.tvGetcode.setTextColor(ContextCompat.getColor(getContext(), R.color.bzt_login_text_a0a6b5));
                    binding.btnLogin.setBackgroundResource(R.drawable.bzt_click_btn_grey_bg);
                    binding.ivClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filtering runs only when history exists, since filterAccounts walks the accounts
                // array.
                if (accounts != null) {
                    filterAccounts(editable.toString());// 辅助匹配手机号的中间字符
                }
            }
        };


        // 密码(密码输入框)
        pwdWatcher = new TextWatcher() {

            // Passes the new length to updateLoginButton, and shows the eye icon only while the
            // password field has text.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButton(binding.etPwdAccount, s.length());
                // 布局：控制当密码输入框无内容时，隐藏眼睛图标
                if (s.length() == 0) {
                    binding.ivShowPwd.setVisibility(View.INVISIBLE);
                } else {
                    binding.ivShowPwd.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        // 验证码(验证码输入框)
        codeWatcher = new TextWatcher() {
            // Reuses updateLoginButton so the code field follows the same blue/grey rule as the
            // password field.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButton(binding.etCodeAccount, s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        binding.etLoginAccount.addTextChangedListener(loginAccountWatcher);
        // Both editor-action handlers return true, which consumes every IME action, not just the
        // ones handleImeAction acts on.
        binding.etPwdAccount.setOnEditorActionListener((v, actionId, event) -> {
            handleImeAction(actionId, event);
            return true;
        });
        binding.etPwdAccount.addTextChangedListener(pwdWatcher);
        binding.etCodeAccount.setOnEditorActionListener((v, actionId, event) -> {
            handleImeAction(actionId, event);
            return true;
        });
        binding.etCodeAccount.addTextChangedListener(codeWatcher);

        // Losing focus hides both the clear icon and the history list, so the list never stays
        // open over other fields.
        binding.etLoginAccount.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && !AppUtils.getTextString(binding.etLoginAccount).isEmpty()) {// 有焦点且输入框不为空，则显示X图标
                binding.ivClear.setVisibility(View.VISIBLE);
            } else {
                binding.ivClear.setVisibility(View.GONE);
                binding.rvAccount.setVisibility(View.GONE);
            }
        });

        //点击空白区域时，清除焦点，收起键盘
        binding.clLogin.setOnTouchListener((v, event) -> {
            // Making the background focusable lets it take focus away from the inputs; returning
            // false still passes the touch on to other handlers.
            binding.clLogin.setFocusable(true);
            binding.clLogin.setFocusableInTouchMode(true);
            binding.clLogin.requestFocus();
            DeviceInfo.hideKeyboard(getActivity());
            return false;
        });
    }

    /**
     * updateText is the new text length of editText. The button turns blue only when editText is
     * non-empty, that length is non-zero and the account field holds a valid mobile number;
     * otherwise it is grey. Null text leaves the button unchanged.
     */
    public void updateLoginButton(EditText editText, int updateText) {

        if (editText.getText() != null) {
            if (TextUtils.isEmpty(editText.getText().toString())) {
                binding.btnLogin.setBackgroundResource(R.drawable.bzt_click_btn_grey_bg);
            } else if (updateText != 0 && NumberChecker.isValidMobile(AppUtils.getTextString(binding.etLoginAccount)))
            {
                binding.btnLogin.setBackgroundResource(R.drawable.bzt_click_btn_blue_bg);
            } else {
                binding.btnLogin.setBackgroundResource(R.drawable.bzt_click_btn_grey_bg);
            }
        }
    }

    public final void initOnePass() {
        // Reads both feature flags from config; when one-click is on, the custom auth view must be
        // inflated before bindExitButton looks up iv_exit and before initAuthSdk passes it to the
        // theme.
        isOnePassEnabled = TextUtils.equals("1", ConfigStore.INSTANCE.getString("ejs_onekey_show"));
        isWxShown = TextUtils.equals("1", ConfigStore.INSTANCE.getString("ejs_wechat_show"));
        if (isOnePassEnabled) {
            binding.btnOnepassLogin.setVisibility(View.VISIBLE);
            binding.lineOnepass.setVisibility(View.VISIBLE);
            // 自定义控件
            authContentView = getLayoutInflater().inflate(R.layout.empty_layout, null);// 空布局，只不过用来实现一键登录下其他操作参数
            // The empty layout fills the auth page and exists only to carry the exit button that
            // bindExitButton wires up.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            authContentView.setLayoutParams(layoutParams);

            // One listener serves two requests, told apart by the id passed with each call: 10 for
            // getPhoneInfo and 3333 for loginAuth. A code-10 answer whose resultCode equals the
            // string tested here starts loginAuth with 3333; a 3333 answer carrying a token goes
            // to presenter.onPassLogin.
            tokenListener = (code, jsonObj) -> {
                // 1.监听取号结果，成功则拉起一键登录
                if (code == 10 && TextUtils.equals("103000", jsonObj.optString("resultCode"))) {
                    authHelper.loginAuth(oneClickAppId, oneClickAppKey, tokenListener, 3333);
                } else if (code == 10) {// 取号失败
                    hideLoading();
                    if (jsonObj.has("desc")) {
                        ToastUtil.showToast(jsonObj.optString("desc"));
                    }
                }

                if (code == 3333) // 2.监听一键登录token的返回
                {
                    // Without a token entry nothing happens, so the loading state remains until
                    // something else hides it.
                    if (jsonObj.has("token")) {
                        token = jsonObj.optString("token");
                        presenter.onPassLogin(token);
                    }
                }

            };
            bindExitButton();
            initAuthSdk();
        } else {
            binding.btnOnepassLogin.setVisibility(View.GONE);
            binding.lineOnepass.setVisibility(View.GONE);
        }

        // WeChat button and its divider line follow the ejs_wechat_show flag independently of
        // one-click.
        if (isWxShown) {
            binding.btnWxLogin.setVisibility(View.VISIBLE);
            binding.lineWx.setVisibility(View.VISIBLE);
        } else {
            binding.btnWxLogin.setVisibility(View.GONE);
            binding.lineWx.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches one handler per control; each forwards to a method below.
     */
    public final void bindClicks() {
        binding.ivClear.setOnClickListener(v -> clearAccountFields());
        // 登录(登录按钮)
        binding.btnLogin.setOnClickListener(v -> attemptLogin());
        // 用户历史账号的下拉列表按钮展开列表
        binding.ivPullDown.setOnClickListener(v -> toggleAccountList());
        // 切换密码是否可见
        binding.ivShowPwd.setOnClickListener(v -> togglePwdVisibility());
        // 验证码获取
        binding.tvGetcode.setOnClickListener(v -> requestVerifyCode());
        // 在验证码登录和密码登录之间切换
        binding.btnOtherLogin.setOnClickListener(v -> switchLoginMode());
        // 点击“微信一键登录”
        binding.btnWxLogin.setOnClickListener(v -> wxLogin());
        // 点击“隐私政策”超链接
        binding.tvSecret.setOnClickListener(v -> PageRouter.getsInstance().build("/activity/secret").navigation(getContext()));
        // 隐私政策勾选按钮
        binding.ivCheckSecret.setOnClickListener(v -> toggleSecretCheck());

        // 跳转一键登录界面
        binding.btnOnepassLogin.setOnClickListener(view -> startOnePass());
    }

    /**
     * Validation order: empty fields for the current mode first, then mobile format, then the
     * privacy check. Example: code mode with account "13800001111" and an empty code field shows
     * the id-or-code toast and stops.
     */
    public final void attemptLogin() {
        DeviceInfo.hideKeyboard(getActivity());
        // Reset so that, if the privacy dialog appears, its confirm routes goLogin to
        // loginWithInput and not to WeChat.
        isWxLogin = false;
        String userName = AppUtils.getTextString(binding.etLoginAccount).trim();
        String pwd = AppUtils.getTextString(binding.etPwdAccount).trim();
        String pwdExt = AppUtils.getTextString(binding.etCodeAccount).trim();

        if ((TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd)) && !isCodeLogin) {
            toast(getString(R.string.bzt_login_id_or_pwd_is_not_empty));
        } else if ((TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwdExt)) && isCodeLogin) {
            toast(getString(R.string.bzt_login_id_or_code_is_not_empty));
        } else if (!NumberChecker.isValidMobile(userName)) {
            toast(getString(R.string.user_mobile_format_error));
        } else {
            // Without consent the dialog is shown and login continues from its listener through
            // goLogin.
            if (!isSecretChecked) {
                showPrivacyDialog();
            } else {
                loginWithInput();
            }
        }
    }

    /**
     * Resumes login after the privacy dialog is confirmed, choosing input login or WeChat
     * authorization from isWxLogin.
     */
    public void goLogin() {
        if (!isWxLogin) {
            loginWithInput();
        } else {
            // 登录界面微信登录
            showLoading();
            // The loading state is shown first and hidden again here, because no WeChat request is
            // sent when the app is missing.
            if (!wxApi.isWXAppInstalled()) {
                hideLoading();
                toast(getString(R.string.bzt_login_not_install_wx));
            } else {
                // send oauth request
                SendAuth.Req req = new SendAuth.Req();
                // Requests userinfo scope with a fixed state; the answer comes back as a
                // WX_LOGIN_FLAG EventMessage handled in onReceiveMsg.
                req.scope = "snsapi_userinfo";
                req.state = "App";
                wxApi.sendReq(req);
            }
        }
    }

    /**
     * Reads all three fields, then calls the password or SMS path according to isCodeLogin.
     */
    public final void loginWithInput() {
        String userName = AppUtils.getTextString(binding.etLoginAccount).trim();
        String password = AppUtils.getTextString(binding.etPwdAccount).trim();
        String verifyCode = AppUtils.getTextString(binding.etCodeAccount).trim();

        // Loading is shown before the isLogining check, so when a login is already in progress
        // this call only shows loading and starts nothing.
        showLoading();
        if (!presenter.isLogining()) {
            if (!isCodeLogin) {// 账号密码登录
                loginWithPassword(userName, password);
            } else {// 验证码登录
                loginWithSmsCode(userName, verifyCode);
            }
        }
    }

    /**
     * The password goes to startLogin as is; the ext map's "extvalue" is the JSON string
     * {"mshieldsms":"0","verificationcode":""}.
     */
    public void loginWithPassword(String userName, String password){
        // 手机号+密码方式
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mshieldsms", "0");// 是否是短信验证码
        jsonObject.addProperty("verificationcode", "");// 验证证码
        HashMap<String, String> extMap = new HashMap<>();
        extMap.put("extvalue", String.valueOf(jsonObject));
        presenter.startLogin(userName, password, extMap);
    }

    /**
     * The code is sent both as the password argument and inside extvalue, for example
     * {"mshieldsms":"1","verificationcode":"123456"}.
     */
    public void loginWithSmsCode(String userName, String verifyCode){
        // 验证码方式
        if (!this.isCodeSent) {// 提示用户点击发送验证码
            // Loading was shown by loginWithInput, so it is hidden here before the toast.
            hideLoading();
            toast(getString(R.string.bzt_login_please_send_code_first));
        } else {
            JsonObject jsonObject = new JsonObject();// 包含验证码参数等
            jsonObject.addProperty("mshieldsms", "1");// 是否是短信验证码
            jsonObject.addProperty("verificationcode", verifyCode);// 验证证码

            HashMap<String, String> extMap = new HashMap<>();
            extMap.put("extvalue", String.valueOf(jsonObject));
            presenter.startLogin(userName, verifyCode, extMap);
        }
    }

    /**
     * 显示登录失败弹窗
     *
     * @param detail ：弹窗接收的信息
     */
    public void showMessageDialog(String detail) {
        // Also used as the error listener of the picture-code dialog in showDetail.
        new PictureCodeDialog(getContext(), detail).show();
    }

    /**
     * 帮助用户匹配查询登录历史
     */
    public final void filterAccounts(String inputText) {
        // Matches by substring anywhere in each stored account and rebuilds accountList in place.
        // The list is hidden when the input is empty, nothing matches, or the first match equals
        // the input. Example: history "13800001111" and "13900001111", input "0000" shows both;
        // typing the full "13800001111" hides the list.
        binding.rvAccount.setVisibility(View.VISIBLE);
        accountList.clear();
        // Needs accounts to be non-null; the only caller, the account watcher, checks that first.
        for (String account : accounts) {
            if (account.contains(inputText)) {
                accountList.add(account);
            }
        }
        if (((accountList.size() != 0) && (TextUtils.equals(accountList.get(0), inputText)))
                || TextUtils.isEmpty(inputText) || accountList.size() == 0) {
            binding.rvAccount.setVisibility(View.GONE);//输入值是原来值时，或者输入框为空时，隐藏列表
        } else {
            if (accountAdapter != null)
                accountAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The dialog is built once and reused. When its listener fires, consent is ticked if needed
     * and goLogin continues the login that was interrupted.
     */
    public void showPrivacyDialog() {

        if (privacyDialog == null) {
            privacyDialog = new SecretDialog(this, "T001");
            privacyDialog.setListener(() -> {
                if(!isSecretChecked)
                {
                    binding.ivCheckSecret.setBackgroundResource(R.drawable.bzt_img_secret_checked);
                    isSecretChecked = true;
                }
                goLogin();
            });
        }
        privacyDialog.show();
    }

    /**
     * 隐私协议勾选切换
     */
    public final void toggleSecretCheck() {

        // Flips isSecretChecked and the checkbox image together so the two always agree.
        if (!this.isSecretChecked) {
            // 未勾选隐私协议的状态 到 勾选隐私协议
            binding.ivCheckSecret.setBackgroundResource(R.drawable.bzt_img_secret_checked);
            this.isSecretChecked = true;
        } else {
            // 勾选隐私协议的状态 到 未勾选隐私协议
            binding.ivCheckSecret.setBackgroundResource(R.drawable.bzt_img_secret_unchecked);
            this.isSecretChecked = false;
        }
    }

    /**
     * 启动一键登陆跳转
     */
    public final void startOnePass() {
        // Marks one-click mode, applies a window mode to the theme, rebuilds the config and then
        // goes through the permission check before number lookup starts.
        isOnePassMode = true;
        themeBuilder.setAuthPageWindowMode(0, 0).setThemeId(-1);// 设置授权页窗口模式
        authHelper.setAuthThemeConfig(themeBuilder.build());
        requestPhoneState();
    }

    /**
     * 其他登陆方式
     */
    public final void switchLoginMode() {
        // Clears the inputs and the button color, then shows the other mode's field group.
        clearInputs();
        if (isCodeLogin) {
            showPwdLogin();
        } else {
            showCodeLogin();
        }
    }

    /**
     * 微信登录
     */
    public final void wxLogin() {
        // The flag is set before the privacy check so that goLogin, after consent, sends the
        // WeChat request instead of an input login.
        isWxLogin = true;// 用户输入方式的微信登录
        if (!this.isSecretChecked) {
            // 如果隐私协议未勾选 则弹出隐私协议弹框
            showPrivacyDialog();
        } else {
            // 如果已经勾选了隐私协议 则直接进行登录
            showLoading();
            if (!wxApi.isWXAppInstalled()) {
                hideLoading();
                // 提醒用户没有安装微信
                toast(getString(R.string.bzt_login_not_install_wx));
            } else {
                // send oauth request
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "App";
                wxApi.sendReq(req);
            }
        }
    }

    /**
     * The WeChat code is sent as the user name with "11" as the password, and extvalue carries the
     * code plus bztlogintype "2".
     */
    public final void loginWithWxCode(String wxCode) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("wxcode", wxCode);
        jsonObject.addProperty("bztlogintype", "2");//设置拓展字段标识类型，用来区别登录方式，2为微信登录
        HashMap<String, String> extMap = new HashMap<>();
        extMap.put("extvalue", String.valueOf(jsonObject));
        presenter.startLogin(wxCode, "11", extMap);
    }

    /**
     * The phone number is the user name with "11" as the password; extvalue holds the SMS code,
     * openid, mshieldsms "1" and bztlogintype "2".
     */
    public final void loginWithOpenId(String code, String openid, String phone) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("verificationcode", code);
        jsonObject.addProperty("openid", openid);
        jsonObject.addProperty("mshieldsms", "1");// 是否是短信验证码
        jsonObject.addProperty("bztlogintype", "2");//设置拓展字段标识类型，用来区别登录方式，2为微信登录
        HashMap<String, String> extMap = new HashMap<>();
        extMap.put("extvalue", String.valueOf(jsonObject));
        presenter.startLogin(phone, "11", extMap);
    }

    /**
     * Runs on the main thread because the handlers touch views and the loading state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        switch (msg.code) {
            case WX_LOGIN_FLAG:// 微信授权码登录
                // requireNonNull throws a NullPointerException if the "wxcode" entry is missing;
                // data itself is not checked here, unlike the case below.
                loginWithWxCode(Objects.requireNonNull(msg.data.get("wxcode")).toString());
                break;
            case 1114114:// 验证码+openid登录
                // With data present, all three keys code, openid and phone must exist or
                // requireNonNull throws.
                if (msg.data != null) {
                    loginWithOpenId(Objects.requireNonNull(msg.data.get("code")).toString(),
                            Objects.requireNonNull(msg.data.get("openid")).toString(), Objects.requireNonNull(msg.data.get("phone")).toString());
                }
                break;
            case 1114120:// 隐藏加载框
                hideLoading();
                break;
        }
    }

    /**
     * Handles only REQUEST_PHONESTATE. If granted, it goes straight to loginAuth with id 3333,
     * skipping getPhoneInfo; if not, a confirm dialog offers the app settings, and the other
     * button closes the auth page when one-click is on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PHONESTATE) {
            if (PermissionHelper.hasPermission(getContext(), "android.permission.READ_PHONE_STATE")) {
                hideLoading();
                authHelper.loginAuth(oneClickAppId, oneClickAppKey, tokenListener, 3333);
            }

            if (!PermissionHelper.hasPermission(getContext(), "android.permission.READ_PHONE_STATE")) {
                DialogUtil.showConfirm(pageControl.getContext(),
                        getString(R.string.permission_read_phone_state),
                        (dialog, which) -> PermissionHelper.openAppSettings(pageControl.getPageActivity()),
                        (dialog, which) -> {
                            if (isOnePassEnabled) {
                                authHelper.quitAuthActivity();//登录授权页手动销毁
                            }
                        });
            }
        }
    }

    /**
     * Clears focus from both secret fields, marks the session logged in, sets ejs_isFirstLogin and
     * opens the main screen with fromlogin=1.
     */
    @Override
    public void onLoginSuccess() {
        DeviceInfo.clearFocus(this.binding.etPwdAccount);
        DeviceInfo.clearFocus(this.binding.etCodeAccount);

        UserSession.getInstance().setLoggedIn(true);
        ConfigStore.INSTANCE.putString("ejs_isFirstLogin", "1");
        hideLoading();
        PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 1).navigation();
        // In one-click mode this activity stays open and the SDK's auth page is closed instead.
        if (!isOnePassMode) finish();
        else {
            if (isOnePassEnabled) authHelper.quitAuthActivity();
        }
    }

    /**
     * Releases everything registered in setup: EventBus, presenter, countdown, WeChat receiver and
     * the three text watchers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (this.presenter != null) {
            this.presenter.onDestroy();
        }
        // Disposing stops further ticks, which would otherwise keep updating the binding after
        // destroy.
        if (this.countdownDisposable != null) {
            this.countdownDisposable.dispose();
            this.countdownDisposable = null;
        }
        if (this.wxRegisterReceiver != null) {
            unregisterReceiver(this.wxRegisterReceiver);
        }

        if (codeWatcher != null) {
            binding.etCodeAccount.removeTextChangedListener(codeWatcher);
        }
        if (pwdWatcher != null) {
            binding.etPwdAccount.removeTextChangedListener(pwdWatcher);
        }
        if (loginAccountWatcher != null) {
            binding.etLoginAccount.removeTextChangedListener(loginAccountWatcher);
        }
    }

    /**
     * An empty message falls back to the generic failure text; nothing is shown while the activity
     * is finishing.
     */
    @Override
    public void showError(String resultMessage) {
        hideLoading();
        if (!isFinishing()) {
            toast(TextUtils.isEmpty(resultMessage) ? getString(R.string.login_fail) : resultMessage);
        }
    }


    /**
     * item is the phone number. When sign is "1" the SMS code is requested straight away; for any
     * other value a picture code is requested first.
     */
    @Override
    public void showItem(String item, String sign) {
        // item 手机号
        if (TextUtils.equals("1", sign)) {
            requestSmsCode(item);// 获取短信验证码

        } else {
            presenter.getPictureCode();// 获取图片验证码
        }
    }

    /**
     * position refers to accountList, which may be the filtered subset, not to accounts.
     */
    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {//提示列表点击
        String item = accountList.get(position);
        binding.etLoginAccount.setText(item);// 设置输入框中的文字
        binding.etLoginAccount.setSelection(item.length());// 设置输入框中光标的位置
        binding.rvAccount.setVisibility(View.GONE);// 隐藏列表
    }

    @Override
    public void onItemLongClick(RecyclerView.Adapter adapter, View view, int position) {
        // The entry shown at position (in the possibly filtered list) is dropped from accounts, and
        // the rest are stored again as a ";"-joined string, then read back through UserInfoStore.
        // With "a;b;c" and "b" picked the stored value becomes "a;c;".
        String removed = accountList.get(position);
        accountList.clear();
        StringBuilder sb = new StringBuilder();
        // Every entry equal to the removed one is skipped, so duplicates of it go too.
        for (int i = 0; i < accounts.length; i++) {
            if (accounts[i].equals(removed)) {
                continue;
            } else {
                accountList.add(accounts[i]);
                sb.append(accounts[i]).append(";");

            }
        }
        ConfigStore.INSTANCE.putString(UserInfoStore.ACCOUNTS_KEY, sb.toString());
        accounts = UserInfoStore.getAccounts();
        if (TextUtils.isEmpty(sb.toString())) {
            binding.rvAccount.setVisibility(View.GONE);
            binding.ivPullDown.setVisibility(View.INVISIBLE);//设置下拉图
        } else if (adapter != null) {
            // Uses the adapter passed to the callback, which shares accountList and so shows the
            // rebuilt list.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks the code as sent, which loginWithSmsCode requires, and starts the resend countdown.
     */
    @Override
    public void showInfo(JsonObject infoJsonObject) {
        toast(getString(R.string.bzt_login_code_had_sent));//短信验证码发送成功
        this.isCodeSent = true;
        startCountdown();// 启动倒计时
    }

    /**
     * Despite its name this only shows a toast; it does not hide any loading state.
     */
    @Override
    public void hideLoading2() {
        ToastUtil.showToast(getString(R.string.bzt_login_get_mobile_failed_please_wait_again));
    }

    /**
     * Acts only when vcodeimg is present; vcodeid must then be present too, or getAsString is
     * called on null and throws. Newlines are stripped from the base64 image before it is handed
     * to the dialog.
     */
    @Override
    public void showDetail(JsonObject detailsJsonObject) {
        if (detailsJsonObject.has("vcodeimg")) {
            String base64Data = detailsJsonObject.get("vcodeimg").getAsString();
            String vcodeid = detailsJsonObject.get("vcodeid").getAsString();
            // 弹出要求输入图片验证码的弹出框
            PictureCodeDialog2 pictureDialog = new PictureCodeDialog2(getContext(),
                    base64Data.replace("\n", ""), vcodeid, binding.etLoginAccount.getText().toString(), "1");
            // Success mirrors showInfo: code marked sent, toast, countdown started.
            pictureDialog.setSuccessListener(() -> {
                isCodeSent = true;
                toast(getString(R.string.bzt_login_code_had_sent));
                startCountdown();// 启动倒计时
            });
            pictureDialog.setErrorListener(this::showMessageDialog);
            pictureDialog.show();
        }
    }

    @Override
    public void showMessage(String description) {
        // Clearing isSendingCode lets the user request a code again after a failure.
        this.isSendingCode = false;
        // A non-empty description is shown in the dialog; an empty one shows the default
        // send-failed toast.
        if (!TextUtils.isEmpty(description))
            showMessageDialog(description);
        else
            toast(TextUtils.isEmpty(description) ? getString(R.string.bzt_login_code_send_failed) : description);
    }

    @Override
    public void showSummary(JsonObject phoneJsonObject, String loginToken) {
        // 一键登录取到手机号后登录
        if (phoneJsonObject != null && phoneJsonObject.has("msisdn")) {
            // Needs a non-empty msisdn; the phone number becomes the user name with "1" as the
            // password, and extvalue carries the login token with bztlogintype "3" and mshieldsms
            // "3".
            String phone = phoneJsonObject.get("msisdn").getAsString();
            if (!TextUtils.isEmpty(phone)) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("cmcclogintoken", loginToken);
                jsonObject.addProperty("bztlogintype", "3");
                jsonObject.addProperty("mshieldsms", "3");
                HashMap<String, String> extMap = new HashMap<>();
                extMap.put("extvalue", String.valueOf(jsonObject));
                presenter.startLogin(phone, "1", extMap);
            } else {
                ToastUtil.showToast(getString(R.string.bzt_login_get_mobile_failed_please_wait_again));
            }
        } else {
            ToastUtil.showToast(getString(R.string.bzt_login_get_mobile_failed_please_wait_again));
        }
    }

    @Override
    public void showTip(String account) {
        // Fills the account only when a history list exists, then moves focus to the code field.
        if (!TextUtils.isEmpty(account) && accounts != null) {
            binding.etLoginAccount.setText(account);
            binding.etCodeAccount.requestFocus();
            binding.ivClear.setVisibility(View.GONE);
        }
    }

    public final void requestSmsCode(String item) {
        // 验证码获取
        binding.etCodeAccount.setFocusable(true);
        // Focus moves to the code field even when no request is sent because one is already
        // pending.
        binding.etCodeAccount.setFocusableInTouchMode(true);
        binding.etCodeAccount.requestFocus();//获取该控件焦点
        // 点击获取验证码按钮
        if (presenter != null && !isSendingCode) {
            // Set before the call so a second tap during the request is ignored.
            isSendingCode = true;
            presenter.sendSmsCode(item);
        }
    }

    /**
     * Checks empty input, then mobile format, and asks the presenter whether a picture code is
     * needed only when no countdown is running.
     */
    public final void requestVerifyCode() {
        String userName = AppUtils.getTextString(binding.etLoginAccount);
        if (TextUtils.isEmpty(userName)) {
            toast(getString(R.string.bzt_login_user_not_input_error));
        } else if (!NumberChecker.isValidMobile(userName)) {
            toast(getString(R.string.user_mobile_format_error));
        } else {
            DeviceInfo.hideKeyboard(getActivity());
            if (countdownDisposable == null) {
                // 倒计时未进行时，检查是否需要图片验证码
                presenter.checkNeedVerifyCode(userName);
            }
        }
    }

    public void togglePwdVisibility() {

        // The input type is compared with the visible-password type as a whole, so any other type
        // counts as hidden and switches to visible.
        if (binding.etPwdAccount.getInputType() != (EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
            binding.etPwdAccount.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//普通文本
            binding.ivShowPwd.setImageResource(R.drawable.bzt_img_login_btn_open_eyes_icon);
        } else {
            binding.etPwdAccount.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);// 密码
            binding.ivShowPwd.setImageResource(R.drawable.bzt_img_login_btn_closed_eyes_icon);
        }

        // Changing the input type moves the cursor, so it is put back at the end of the text.
        Editable edt = binding.etPwdAccount.getText();
        if (edt != null) {// 如果有文本信息
            Selection.setSelection(edt, edt.length()); // 光标移动到最后
        }
    }

    /**
     * Receives the seconds left. Above zero the link is disabled, grey and shows the number plus a
     * suffix; at zero it is re-enabled, reset and the subscription is disposed and cleared, which
     * lets a new code be requested.
     */
    public void onCountdownTick(long i) {
        if (i <= 0) {
            this.isSendingCode = false;
            this.binding.tvGetcode.setEnabled(true);
            this.binding.tvGetcode.setTextColor(ContextCompat.getColor(getContext(), R.color.bzt_login_btn_0570fe));
            this.binding.tvGetcode.setText(getString(R.string.bzt_login_get_code));
            this.countdownDisposable.dispose();
            this.countdownDisposable = null;
        } else {
            this.binding.tvGetcode.setEnabled(false);
            this.binding.tvGetcode.setTextColor(ContextCompat.getColor(getContext(), R.color.bzt_login_text_a0a6b5));
            String countdownStr = i + this.getResources().getString(R.string.bzt_login_get_code_after);
            this.binding.tvGetcode.setText(countdownStr);
        }
    }


    /**
     * Restores accountList to the full history, undoing any filtering, before the dropdown is
     * opened or closed.
     */
    public final void resetAccountList() {
        this.accountList.clear();
        if (this.accounts != null) {
            this.accountList.addAll(Arrays.asList(this.accounts));
        }
        if (this.accountAdapter != null) {
            this.accountAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Triggers attemptLogin for the IME Go action or for a hardware Enter key-down; other actions
     * are ignored.
     */
    public final void handleImeAction(final int actionId, final KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            attemptLogin();
        }
    }

    /**
     * Emptying the fields fires their watchers; the button is set grey explicitly afterwards as
     * well.
     */
    public final void clearInputs() {
        // 清空密码框和短信验证码框内容
        binding.etPwdAccount.setText("");
        binding.etCodeAccount.setText("");
        binding.btnLogin.setBackgroundResource(R.drawable.bzt_click_btn_grey_bg);
    }

    /**
     * Tapping exit on the auth page leaves one-click mode and closes the SDK's auth activity.
     */
    public final void bindExitButton() {
        ImageView iv = (ImageView) authContentView.findViewById(R.id.iv_exit);
        iv.setOnClickListener(v -> {
            isOnePassMode = false;
            authHelper.quitAuthActivity();//销毁授权页
        });
    }

    /**
     * With countdownSeconds 60, intervalRange emits 1 to 60 once a second starting at once, and
     * the map turns them into 59 down to 0, so the link shows 59 first and resets on the 0 tick
     * about 59 seconds later.
     */
    @SuppressLint({"SetTextI18n", "AutoDispose"})
    public void startCountdown() {//启动倒计时
        countdownDisposable = Observable.intervalRange(1L, countdownSeconds,
                        0L, 1L, TimeUnit.SECONDS)
                .map(number -> countdownSeconds - number)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCountdownTick, Throwable::printStackTrace);
    }

    /**
     * Resets the full list and any earlier animation state, then closes the list if it is open or
     * opens it with an animation.
     */
    public void toggleAccountList() {
        resetAccountList();
        // hight is the normal top margin of the login button; the button is pushed down only when
        // the list needs more room than that.
        int hight = getResources().getDimensionPixelSize(R.dimen.login_btn_top_normal_margin);
        binding.rvAccount.clearAnimation();
        binding.rvAccount.setTranslationY(0);
        binding.rvAccount.setAlpha(1.0f);
        binding.tvNotice5.clearAnimation();
        binding.tvNotice5.setTranslationY(0);
        binding.btnLogin.clearAnimation();
        binding.btnLogin.setTranslationY(0);
        if (binding.rvAccount.getVisibility() == View.VISIBLE) {
            binding.rvAccount.setVisibility(View.GONE);
            binding.ivPullDown.setImageResource(R.drawable.bzt_img_accountlist_pulldown_icon);
        } else {
            binding.rvAccount.setVisibility(View.VISIBLE);
            binding.ivPullDown.setImageResource(R.drawable.bzt_img_accountlist_pulldown_icon);
            int itemHeight = getResources().getDimensionPixelSize(R.dimen.login_account_item_height);
            // Example: item height 40 px, 3 accounts and a minimum margin of 20 px give
            // listRealHeight 120 and endHeight 140; with hight 100 the notice text and button move
            // down 40 px.
            int listRealHeight = itemHeight * (accounts == null ? 0 : accounts.length);
            int listEndTranslation = getResources().getDimensionPixelSize(R.dimen.login_btn_top_min_margin);
            int endHeight = listRealHeight + listEndTranslation;
            int distance = getResources().getDimensionPixelSize(R.dimen.login_btn_bottom_min_margin);

            ObjectAnimator snipAnim = null;
            ObjectAnimator btnLanim = null;
            if (endHeight > hight) {
                int[]setLocation=new int[2];
                binding.ivCheckSecret.getLocationInWindow(setLocation);
                int[]phoneLocation=new int[2];
                binding.ivInputPhone.getLocationInWindow(phoneLocation);//获取在当前窗口内的绝对坐标
                // scrollHeight is the window distance from the phone icon down to the privacy
                // checkbox, less the bottom margin, the button height and the list margin.
                int scrollHeight = setLocation[1]-phoneLocation[1]-distance-binding.btnLogin.getHeight()-listEndTranslation;
                // When the list would be taller than that space, its height is capped at
                // scrollHeight and only the button moves, to scrollHeight plus the margin minus
                // hight.
                if (listRealHeight >= scrollHeight) {
                    // 列表过长时限制列表高度
                    int btnEndHeight = scrollHeight + listEndTranslation;
                    btnLanim = ObjectAnimator.ofFloat(binding.btnLogin, "translationY", 0, btnEndHeight - hight).setDuration(500);
                    ViewGroup.LayoutParams params = binding.rvAccount.getLayoutParams();
                    if (params == null) {
                        params = new ViewGroup.LayoutParams(0, 0);
                    }
                    params.height = scrollHeight;
                    binding.rvAccount.setLayoutParams(params);
                    binding.rvAccount.setHasFixedSize(true);
                } else {
                    snipAnim = ObjectAnimator.ofFloat(binding.tvNotice5, "translationY", 0, endHeight - hight).setDuration(500);
                    btnLanim = ObjectAnimator.ofFloat(binding.btnLogin, "translationY", 0, endHeight - hight).setDuration(500);
                }
            }
            // The list always fades in and slides down 15 px; the notice and button animators may
            // be null when no push is needed, so nulls are filtered out before playTogether.
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator ra = ObjectAnimator.ofFloat(binding.rvAccount, "alpha", 0.0f, 0.3f, 1.0f).setDuration(500);
            ObjectAnimator ri = ObjectAnimator.ofFloat(binding.rvAccount, "translationY", -15, 0).setDuration(500);
            List<Animator> list = new ArrayList<>(4);
            list.add(snipAnim);
            list.add(btnLanim);
            list.add(ra);
            list.add(ri);
            set.playTogether(kotlin.collections.CollectionsKt.filter(list, java.util.Objects::nonNull));
            set.start();
        }
    }


    /**
     * 初始化一键登录SDK并设置授权页样式
     */
    @SuppressLint("ResourceType")
    public final void initAuthSdk() {

        // Turns on SDK logging, gets the helper, hides loading when the auth page reports the code
        // tested below, and builds the auth page theme around authContentView. The built theme is
        // applied here and rebuilt again in startOnePass.
        AuthnHelper.setDebugMode(true);//打开SDK日志

        authHelper = AuthnHelper.getInstance(this);
        //增加授权页拉起的预结果事件监听
        authHelper.setPageInListener((code, jsonObject) -> {

            // 授权页拉起结果码为200087时关闭加载框
            if (TextUtils.equals(code, "200087")) {
                hideLoading();
            }
        });

        //设置授权页文字、图片及点击事件
        themeBuilder = new AuthThemeConfig.Builder()
                .setStatusBar(0xFF0086D0, false)
                .setNavTextSize(20)
                .setNavTextColor(0xFF0085D0)
                .setNavColor(0xFF0000FF)
                .setAuthContentView(authContentView)
                .setNumberSize(20, true)
                .setNumberColor(0xFF141414)
                .setNumFieldOffsetY_B(325)
                .setNumFieldOffsetY(325)
                .setLogBtnText(getString(R.string.bzt_login_local_number_one_click_login))
                .setLogBtnTextColor(0xFFFFFFFF)
                .setLogBtnImgPath("bzt_onepass_loginbtn_bg")
                .setLogBtnText(" ", 0xFFFFFFFF, 16, false)
                .setLogBtnOffsetY_B(400)
                .setLogBtnOffsetY(400)
                .setLogBtn(-1, 44)
                .setLogBtnMargin(40, 40)
                .setCheckTipText("")
                .setLogBtnClickListener(new LoginClickListener() {

                    // Created on each login tap and dismissed when the SDK reports completion.
                    public QMUITipDialog loadingDialog;

                    @Override
                    public void onLoginClickStart(Context context, JSONObject jsonObject) {
                        // 点击登录按钮时显示加载框
                        QMUITipDialog.Builder builder1 = new QMUITipDialog.Builder(context);
                        builder1.setIconType(1);
                        builder1.setTipWord("");
                        loadingDialog = builder1.create();
                        loadingDialog.show();
                    }

                    @Override
                    public void onLoginClickComplete(Context context, JSONObject jsonObject) {
                        // 关闭加载框
                        loadingDialog.dismiss();
                    }
                })
                .setCheckBoxListener((context, jsonObject) -> ToastUtil.showToast(getString(R.string.bzt_login_select_service_protoco)))
                .setCheckedImgPath("bzt_img_secret_checked")
                .setUncheckedImgPath("bzt_img_secret_unchecked")
                .setCheckBoxImgPath("bzt_img_secret_checked", "bzt_img_secret_unchecked", 16, 16)
                .setPrivacyState(false)
                .setPrivacyAlignment(getString(R.string.bzt_login_login_is_consent) + "$$运营商条款$$" + getString(R.string.bzt_login_login_verification)//,$$ 协议区分
                        ,
                        getString(R.string.bzt_login_privacy_policy)//协议1
                        , "https://app.example/privacy/320.html", "", "", "", "", "", ""
                )
                .setPrivacyText(12, 0xFF666666, 0xFF0085D0, false, true)
                .setClauseColor(0xFF666666, 0xFF0085D0)
                .setPrivacyMargin(30, 30)//隐私条款距离左右边像素偏移量
                .setPrivacyOffsetY(0)
                .setPrivacyOffsetY_B(25)
                .setCheckBoxLocation(1)
                .setAppLanguageType(0)
                .setBackButton(true)
                .setPrivacyAnimation("umcsdk_anim_shake")
                .setPrivacyBookSymbol(true);
        authHelper.setAuthThemeConfig(themeBuilder.build());
    }

    /**
     * Without READ_PHONE_STATE it requests the permission, and onRequestPermissionsResult
     * continues; with it, loading is shown and getPhoneInfo runs with id 10, answered in
     * tokenListener.
     */
    public final void requestPhoneState() {

        // 没有READ_PHONE_STATE权限时先申请权限，否则开始取号
        if (!PermissionHelper.hasPermission(getContext(), "android.permission.READ_PHONE_STATE")) {
            PermissionHelper.requestPermission(this, "android.permission.READ_PHONE_STATE", REQUEST_PHONESTATE);
        } else {
            showLoading();
            authHelper.getPhoneInfo(oneClickAppId, oneClickAppKey, tokenListener, 10);
        }
    }

    /**
     * Shows the password group and hides the code group; the eye icon stays hidden until the
     * password watcher sees text.
     */
    public final void showPwdLogin() {
        clearInputs();
        binding.etPwdAccount.requestFocus();
        binding.btnPwdLoginBg.setImageResource(R.drawable.bzt_img_code_btn_icon);
        binding.groupCode.setVisibility(View.INVISIBLE);
        binding.btnPwdLoginText.setText(getString(R.string.bzt_login_phone));
        binding.groupPwd.setVisibility(View.VISIBLE);
        binding.ivShowPwd.setVisibility(View.INVISIBLE);// 有输入时再显示眼睛图标
        this.isCodeLogin = false;
    }

    /**
     * Shows the code group and hides the password group, then marks code mode.
     */
    public final void showCodeLogin() {
        clearInputs();// 清空密码框和短信验证码框内容
        binding.etCodeAccount.requestFocus();
        binding.btnPwdLoginBg.setImageResource(R.drawable.bzt_img_pwd_icon);
        binding.btnPwdLoginText.setText(getString(R.string.bzt_login_pwd));
        binding.groupCode.setVisibility(View.VISIBLE);
        binding.groupPwd.setVisibility(View.INVISIBLE);
        this.isCodeLogin = true;
    }

    /**
     * Empties all three fields; their watchers then turn the button grey and hide the eye icon.
     */
    public void clearAccountFields() {
        binding.ivClear.setVisibility(View.GONE);
        binding.etLoginAccount.setText("");
        binding.etPwdAccount.setText("");
        binding.etCodeAccount.setText("");
    }

}
