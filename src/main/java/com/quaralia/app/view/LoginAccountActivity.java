/*
 * Shows the account-and-password login screen and hands the real login to a presenter, which the
 * registry looks up by name and which reports back through the LoginView callbacks. initView wires
 * the inputs, the saved-account dropdown, the privacy agreement text and the click handlers, then
 * schedules a staged entrance animation. onCreate must inflate the binding before initView, and it
 * creates and starts the presenter only after that. A login attempt goes ahead only when the
 * privacy checkbox tag matches the agreed icon. The trimmed password is kept in a field so the
 * device-check route can forward it. An EventBus subscription lets another page clear the inputs,
 * and onDestroy undoes the registration, the pending handler posts and the spans.
 */
package com.quaralia.app.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.LoginAccountAdapter;
import com.quaralia.app.impl.ILoginAccount;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import modules.core.app.widget.span.LinkSpan;
import modules.core.app.databinding.LoginAccountBinding;
import lib.core.app.factory.AdapterRegistry;
import sdk.frame.app.contract.LoginView;
import app.cert.bzt.AppUtils;
import app.ui.util.DailyRecordLogger;
import app.ui.util.UserInfoStore;
import sdk.frame.app.widget.dialog.PrivacyDialog;
import modules.core.frame.status.StatusReporter;
import app.platform.frame.event.EventMessage;
import app.core.base.util.AppUtils2;
import shared.core.frame.util.toast.ToastUtil;
import app.core.base.util.device.DeviceInfo;
import app.service.ServiceLocator;
import modules.core.ui.widget.ToastBuilder;
import app.modules.ui.widget.listener.ItemClickListener;


import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  登录界面 通过账号密码登录
 */
@Route(path = "/activity/loginaccount")
public class LoginAccountActivity extends FrmBaseActivity implements LoginView, ItemClickListener {

    /** Event of the password login page (LoginPasswordActivity, not in this build): clear the inputs. */
    public static final int EVENT_CLEAR_INPUT = 0x110101;
    //箭头向下icon
    public static final int arrowDownIcon = R.mipmap.img_arrow_black_down;
    //箭头向上icon
    public static final int arrowUpIcon = R.mipmap.img_arrow_black_up;
    //协议内容
    public SpannableStringBuilder agreementText;
    //协议——第二个协议链接
    public LinkSpan privacyPolicySpan;
    //协议点击选中
    public LinkSpan agreementToggleSpan;

    //协议——第一个协议链接
    public LinkSpan serviceAgreementSpan;
    /**
     * Null until the end of onCreate; the listeners bound in initView reach it only when the user
     * acts.
     */
    public ILoginAccount.IPresenter presenter;
    /**
     * Created in initView only to post the delayed entrance animation; onDestroy removes its
     * pending posts and drops it.
     */
    public Handler handler;
    //密码
    public String password;
    //控件信息
    public LoginAccountBinding binding;
    //账号列表
    public String[] accountNames;
    /**
     * Built only when at least one saved account exists; with none, the dropdown list never gets
     * an adapter.
     */
    public LoginAccountAdapter accountAdapter;
    /**
     * The last dropdown animation, kept so the next toggle can cancel it before resetting
     * positions.
     */
    private AnimatorSet accountListAnimator;


    @Override
    public boolean enableSlidClose() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.getNavBar().hide();
        binding = LoginAccountBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        // EventBus throws when the same subscriber registers twice, so this check keeps a repeated
        // registration from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView runs before the presenter exists; it uses only stored accounts, resources and
        // the binding, and leaves presenter calls to later taps.
        initView();
        presenter = createPresenter();
        presenter.start();

        StatusReporter.report("epointPushStatus", "1");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }



    /**
     * Builds one fade-and-rise for a view: alpha runs 0, 0.5, 1 while translationY runs from 20 px
     * down to 0, both over the same duration, so at 500 ms each alpha step lasts 250 ms.
     */
    public Animator createFadeSlideAnimator(View view, int duration) {
        AnimatorSet animSet = new AnimatorSet();

        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0, 0.5f, 1);
        alpha.setDuration(duration);

        ObjectAnimator yOffset = ObjectAnimator.ofFloat(view, "translationY", 20.F, 0.F);
        yOffset.setDuration(duration);

        animSet.playTogether(alpha, yOffset);
        return animSet;
    }

    /**
     * Plays seven stages one after another at 500 ms each: title, subtitle, account row, password
     * row, login button, SMS entry and platform switch. That makes 3500 ms, and since initView
     * posts it after 200 ms it ends about 3.7 s after setup.
     */
    public void playEntranceAnimation() {
        AnimatorSet wholeAnimSet = new AnimatorSet();

        AnimatorSet step2 = new AnimatorSet();
        AnimatorSet step3 = new AnimatorSet();
        // The views in a group animate together and count as a single stage of the outer sequence.
        step3.playTogether(
                createFadeSlideAnimator(binding.ivAccountIcon, 500),
                createFadeSlideAnimator(binding.etAccount, 500),
                createFadeSlideAnimator(binding.viewAccountLine, 500),
                createFadeSlideAnimator(binding.ivAccountArrow, 500)
        );
        step2.playTogether(
                createFadeSlideAnimator(binding.ivPasswordIcon, 500),
                createFadeSlideAnimator(binding.etPassword, 500),
                createFadeSlideAnimator(binding.ivPasswordToggle, 500),
                createFadeSlideAnimator(binding.viewPasswordLine, 500),
                createFadeSlideAnimator(binding.tvForgetPassword, 500),
                createFadeSlideAnimator(binding.layoutPasswordOptions, 500)
        );

        wholeAnimSet.playSequentially(
                createFadeSlideAnimator(binding.tvTitle, 500),
                createFadeSlideAnimator(binding.tvSubtitle, 500),
                step3,
                step2,
                createFadeSlideAnimator(binding.btnLogin, 500),
                createFadeSlideAnimator(binding.tvSmsLogin, 500),
                createFadeSlideAnimator(binding.tvChangePlatform, 500)
        );


        wholeAnimSet.start();

    }

    /**
     * Casts whatever the registry returns for this name; pageControl and this activity are passed
     * along to it.
     */
    public ILoginAccount.IPresenter createPresenter() {
        ILoginAccount.IPresenter presenter = (ILoginAccount.IPresenter) AdapterRegistry.PresenterFactory.getPresenter("LoginAccountPresenter", pageControl, this);
        return presenter;
    }

    /**
     * Used by the clear icon and by EVENT_CLEAR_INPUT. Emptying the account text also fires its
     * watcher, which hides the clear icon too.
     */
    public void clearInput() {
        binding.ivClearAccount.setVisibility(View.GONE);
        binding.etAccount.setText("");
        binding.etPassword.setText("");
        binding.etAccount.requestFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops an entrance animation that is still queued, so it cannot run against the views
        // after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        EventBus.getDefault().unregister(this);
        // The anonymous LinkSpans are inner classes that hold this activity; clearing them out of
        // the builder removes those references from the text.
        if (agreementText != null){
            agreementText.clearSpans();
            agreementText.clear();
            agreementText = null;
        }
        // Guarded because the field is only assigned near the end of onCreate.
        if (presenter != null){
            presenter.onDestroy();
        }

    }

    /**
     * Runs on the main thread because clearInput touches views; any other message type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        if (msg.type == EVENT_CLEAR_INPUT) {
            clearInput();
        }
    }

    /**
     * Hides the loading shown in attemptLogin, then shows the message through the red toast below.
     */
    @Override
    public void showLoginError(String s) {
        hideLoading();
        toast(s);
    }

    /**
     * Opens the device check page with request code 1003. It forwards the id, both verification
     * flags, the phone and the password saved by attemptLogin; LoginDeviceCheckActivity reads the
     * same keys in readIntentExtras.
     */
    @Override
    public void showCheckLoginIdResult(String loginid, boolean isphone, boolean isface, String phone) {
        hideLoading();
        PageRouter.getsInstance().build("/activity/logindevicecheck").withString("loginid", loginid).withBoolean("isphone", isphone).withBoolean("isface", isface).withString("phone", phone).withString("pwd", password).navigation(getContext(), 1003);
    }

    @Override
    public void onLoginSuccess() {
        DailyRecordLogger.logDeviceInfo("0");
        DeviceInfo.clearFocus(binding.etPassword);
        ServiceLocator.getService(ICommonInfoProvider.class).setFirstLaunch(true);
        hideLoading();
        PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 1).navigation();
        // Finishing removes the login page, so going back from the main page does not return here.
        finish();
    }

    public void toggleAccountList() {
        int bottomMinDistance = getResources().getDimensionPixelSize(R.dimen.login_btn_top_normal_margin);
        //先清除所有动画及对齐
        if (accountListAnimator != null) {
            accountListAnimator.cancel();
        }
        binding.rvAccounts.clearAnimation();
        binding.rvAccounts.setTranslationY(0);
        binding.rvAccounts.setAlpha(1);
        binding.btnLogin.clearAnimation();
        binding.btnLogin.setTranslationY(0);
        // Hiding runs no reverse animation, because the reset above has already moved the button
        // back.
        if (binding.rvAccounts.getVisibility() == View.VISIBLE) {
            //隐藏下拉框
            binding.rvAccounts.setVisibility(View.GONE);
            binding.ivAccountArrow.setImageResource(arrowDownIcon);
        }
        else {
            binding.rvAccounts.setVisibility(View.VISIBLE);
            binding.ivAccountArrow.setImageResource(arrowUpIcon);
            //开启btn to corner动画效果
            ObjectAnimator buttonToCornerAnimator = null;
            //显示下拉框
            int dropHeight = getResources().getDimensionPixelSize(R.dimen.login_account_item_height);
            // The full list height is one item height per saved account, or 0 when there are none.
            int dropViewHeight = dropHeight * (accountNames == null ? 0 : accountNames.length);
            int arrowTopEdgeToDropTop = getResources().getDimensionPixelSize(R.dimen.login_btn_top_min_margin);
            //account view bottom edge to button top edge if animate
            int distanceAfterAnimate = dropViewHeight + arrowTopEdgeToDropTop;
            // The button moves only when the list plus its top gap is taller than the button's
            // normal top margin. Otherwise buttonToCornerAnimator stays null and is filtered out
            // below.
            if (distanceAfterAnimate > bottomMinDistance) {
                int bottomMinMargin = getResources().getDimensionPixelSize(R.dimen.login_btn_bottom_min_margin);
                // getLocationInWindow fills [x, y], so index 1 is the view's top edge in window
                // pixels.
                int getSms[] = new int[2];
                // When the platform entry is not VISIBLE, including the INVISIBLE state that
                // initView may set, the version text is used as the lower reference instead.
                if(binding.tvChangePlatform.getVisibility()==View.VISIBLE){
                    binding.tvChangePlatform.getLocationInWindow(getSms);
                }else{
                    //切换平台按钮隐藏时，以版本号位置为准
                    binding.tvVersion.getLocationInWindow(getSms);
                }
                int bottomBar[] = new int[2];
                binding.viewAccountLine.getLocationInWindow(bottomBar);
                //bottomSpace 为 底部参照控件上边缘 到账号栏的可用距离
                int bottomSpace = (getSms[1] - bottomBar[1]) - bottomMinMargin - binding.btnLogin.getHeight();
                //列表高度小于可延伸高度，直接平移按钮
                if (dropViewHeight < bottomSpace - arrowTopEdgeToDropTop) {
                    buttonToCornerAnimator = ObjectAnimator.ofFloat(binding.btnLogin, "translationY", 0, distanceAfterAnimate - bottomMinDistance).setDuration(500);
                }
                //accountLayout 超出范围，那么需通过动态列表及对齐按键完成动画
                else {
                    // With bottomSpace 100 in the same example, the list height is capped at 100 -
                    // 10 = 90 px and the button slides 90 + 10 - 60 = 40 px.
                    int dropToListHeight = bottomSpace - arrowTopEdgeToDropTop;
                    buttonToCornerAnimator = ObjectAnimator.ofFloat(binding.btnLogin, "translationY", 0, dropToListHeight + arrowTopEdgeToDropTop - bottomMinDistance);
                    buttonToCornerAnimator.setDuration(500);
                    //设置列表高度
                    ViewGroup.LayoutParams params = binding.rvAccounts.getLayoutParams();
                    if (params == null) {
                        params = new ViewGroup.LayoutParams(0, 0);
                    }
                    params.height = dropToListHeight;
                    binding.rvAccounts.setLayoutParams(params);
                    // Tells RecyclerView that adapter changes do not alter its size, which now
                    // comes from the fixed height set just above.
                    binding.rvAccounts.setHasFixedSize(true);
                }
            }
            AnimatorSet animatorSet = new AnimatorSet();
            //列表动画
            ObjectAnimator dropAlpha = ObjectAnimator.ofFloat(binding.rvAccounts, "alpha", 0, 0.3f, 1);
            dropAlpha.setDuration(500);

            // The list drops in from 15 px above its resting place while it fades in.
            int transactionResultHigh = -15;
            ObjectAnimator dropTrans = ObjectAnimator.ofFloat(binding.rvAccounts, "translationY", transactionResultHigh, 0);
            dropTrans.setDuration(500);
            List<Animator> animatorList = new ArrayList<>(4);
            animatorList.add(buttonToCornerAnimator);
            animatorList.add(dropAlpha);
            animatorList.add(dropTrans);
            // Kotlin's filter drops the null button animator, so only real animators are handed to
            // the set.
            animatorSet.playTogether(kotlin.collections.CollectionsKt.filter(animatorList, item -> item != null));

            accountListAnimator = animatorSet;
            animatorSet.start();
        }
    }

    public void initView() {
        // The login button starts fully transparent and shows only when its stage of the entrance
        // animation plays.
        binding.btnLogin.setAlpha(0F);
        binding.btnLogin.setChangeAlphaWhenPress(true);
        accountNames = UserInfoStore.getAccountNames();
        if (accountNames != null && accountNames.length != 0) {
            accountAdapter = new LoginAccountAdapter(this, accountNames) {
                @Override
                public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    // Makes every account row bold as its holder is created.
                    ViewHolder holder = super.onCreateViewHolder(parent, viewType);
                    holder.tvAccount.setTypeface(Typeface.DEFAULT_BOLD);
                    return holder;
                }
            };
            binding.rvAccounts.setLayoutManager(new LinearLayoutManager(this));
            accountAdapter.setOnItemClickListener(this);
            binding.rvAccounts.setAdapter(accountAdapter);
        }
        binding.etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the account field holds text.
                if (!TextUtils.isEmpty(s)) {
                    binding.ivClearAccount.setVisibility(View.VISIBLE);
                }
                else {
                    binding.ivClearAccount.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        AppUtils.disableTextSelection(binding.etPassword);
        // The password starts hidden; togglePasswordVisibility compares the field against these
        // exact input-type bits.
        binding.etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        binding.etPassword.setTypeface(Typeface.DEFAULT_BOLD);
        binding.etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's action key arrives as IME_ACTION_GO, possibly with a null event.
                // A hardware Enter counts only on ACTION_DOWN, so one press does not log in twice
                // on down and up. Returning true consumes every action, matched or not.
                if (actionId == EditorInfo.IME_ACTION_GO
                        || event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
                    attemptLogin();
                }
                return true;
            }
        });
        binding.etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The show-password icon is visible only while the password field is non-empty.
                if (binding.etPassword.getText() != null) {
                    if (!TextUtils.isEmpty(binding.etPassword.getText().toString())) {
                        binding.ivPasswordToggle.setVisibility(View.VISIBLE);
                    }
                    else {
                        binding.ivPasswordToggle.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        handler = new Handler();
        // Waits 200 ms before the entrance sequence; onDestroy cancels it if the page closes
        // first.
        handler.postDelayed(this::playEntranceAnimation, 200);
        String showChangePlatform = "";
        int resid = ResManager.getStringInt("show_change_platform");
        // A zero id is treated as the string being absent, which leaves the entry INVISIBLE; only
        // the exact value "1" makes it visible.
        if (resid != 0) {
            showChangePlatform = getString(resid);
        }
        binding.tvChangePlatform.setVisibility("1".equals(showChangePlatform)?View.VISIBLE:View.INVISIBLE);

        binding.tvVersion.setText(getString(R.string.app_name) + " " + AppUtils2.getVersionName(this));
        // LinkMovementMethod is what routes taps on the text to the spans' onClick.
        binding.tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        String wplLoginPrivacy = getString(R.string.wpl_login_privacy);
        // Kept in a field so onDestroy can clear its spans.
        agreementText = new SpannableStringBuilder(wplLoginPrivacy);
        serviceAgreementSpan = new LinkSpan() {
            @Override
            public void onClick(@NonNull View view) {
                PrivacyDialog.showServiceAgreement(getContext());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                textPaint.setColor(textPaint.linkColor);
            }
        };
        // The text must hold two titles, each wrapped in straight double quotes or in 《 》. For
        // Agree "X" and "Y" the first quote is at 6 and the closing one at 8, so the service span
        // covers 6 up to 9.
        int startIndex;
        int endIndex;
        // Straight double quotes take priority; only when the text has none are the 《 》 marks
        // searched.
        if (wplLoginPrivacy.contains("\"")) {
            startIndex = wplLoginPrivacy.indexOf("\"");
            endIndex = wplLoginPrivacy.indexOf("\"", startIndex + 1);
        }
        else {
            startIndex = wplLoginPrivacy.indexOf("《");
            endIndex = wplLoginPrivacy.indexOf("》");
        }
        // Adding 1 makes the span end after the closing mark, so the mark itself is included.
        int serviceAgreementEndIndex = endIndex + 1;
        agreementToggleSpan = new LinkSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Clears the background on the tapped text view before flipping the agreement.
                view.setBackgroundColor(Color.TRANSPARENT);
                view.setBackground(null);
                togglePrivacyAgreement();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {

            }
        };
        // The lead-in text before the first title toggles the agreement, just like the check icon.
        agreementText.setSpan(agreementToggleSpan, 0, startIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        agreementText.setSpan(serviceAgreementSpan, startIndex, serviceAgreementEndIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        privacyPolicySpan = new LinkSpan() {
            @Override
            public void onClick(@NonNull View view) {
                PrivacyDialog.showPrivacyPolicy(getContext());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                textPaint.setColor(textPaint.linkColor);
            }
        };
        int stageIndex;
        int endStageIndex;
        if (wplLoginPrivacy.contains("\"")) {
            // The search starts past the first title's closing mark, so the same pair is not found
            // again. In the example it starts at 9 and finds quotes at 14 and 16.
            stageIndex = wplLoginPrivacy.indexOf("\"", serviceAgreementEndIndex);
            endStageIndex = wplLoginPrivacy.indexOf("\"", stageIndex + 1);
        }
        else {
            stageIndex = wplLoginPrivacy.indexOf("《", serviceAgreementEndIndex);
            endStageIndex = wplLoginPrivacy.indexOf("》", stageIndex + 1);
        }
        // As above, adding 1 keeps the closing mark inside the privacy span; in the example the
        // span covers 14 up to 17.
        int privacyPolicyEndIndex = endStageIndex + 1;
        agreementText.setSpan(privacyPolicySpan, stageIndex, privacyPolicyEndIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        binding.tvPrivacy.setText(agreementText);
        binding.ivPrivacyCheck.setOnClickListener(v -> {
            togglePrivacyAgreement();
        });

        bindClickListeners();
        //忘记密码及短信登录入口按配置显示
        if (!AppUtils.isSmsEnabled()) {
            binding.tvForgetPassword.setVisibility(View.GONE);
            binding.tvSmsLogin.setVisibility(View.GONE);
        }
        else {
            binding.tvForgetPassword.setVisibility(View.VISIBLE);
            binding.tvSmsLogin.setVisibility(View.VISIBLE);
        }
        //禁止截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Fills the field with the tapped account and puts the cursor at its end. The list is open
     * whenever a row is tapped, so toggleAccountList closes it.
     */
    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        String account = accountNames[position];
        binding.etAccount.setText(account);
        binding.etAccount.setSelection(account.length());
        toggleAccountList();

    }

    public void togglePasswordVisibility() {

        // The initial type combines TYPE_CLASS_TEXT with the password variation. It never equals
        // the visible variation, so the first tap reveals the text.
        if (binding.etPassword.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
            int operation = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            binding.etPassword.setInputType(operation);
            binding.ivPasswordToggle.setImageResource(R.mipmap.login_btn_open);
        }
        else {
            binding.etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            binding.ivPasswordToggle.setImageResource(R.mipmap.login_btn_closed);

        }
        // setInputType can change the typeface and move the cursor, so bold is applied again and
        // the cursor goes back to the end of the text.
        binding.etPassword.setTypeface(Typeface.DEFAULT_BOLD);
        Editable text = binding.etPassword.getText();
        Selection.setSelection(text, text.length());
    }

    public void attemptLogin() {
        // The tag is set only by onPrivacyAgreed and onPrivacyPending, and a view with no
        // tag yet counts as not agreed. The SMS login entry uses the same check.
        if (binding.ivPrivacyCheck.getTag() instanceof Integer && (Integer) binding.ivPrivacyCheck.getTag() == R.mipmap.login_btn_choose_clicked) {
            String loginId = binding.etAccount.getText().toString().trim();
            // Kept in the field so showCheckLoginIdResult can forward it later.
            password = binding.etPassword.getText().toString().trim();
            // A blank account or password, after trimming, shows the tip and sends no request.
            if (TextUtils.isEmpty(loginId) || TextUtils.isEmpty(password)) {
                binding.tvEmptyTip.setVisibility(View.VISIBLE);
            }
            else {
                binding.tvEmptyTip.setVisibility(View.GONE);
                showLoading();
                presenter.startLogin(loginId, password, null);
            }
        }
        else {
            ToastUtil.show(getString(R.string.login_privacy_toast));
        }

    }

    @Override
    public void onPrivacyPending() {
        binding.ivPrivacyCheck.setImageResource(R.mipmap.login_btn_choose_normal);
        // The image and the tag change together; attemptLogin and the SMS entry compare the tag,
        // not the image.
        binding.ivPrivacyCheck.setTag(R.mipmap.login_btn_choose_normal);
    }

    @Override
    public void onPrivacyAgreed() {
        binding.ivPrivacyCheck.setImageResource(R.mipmap.login_btn_choose_clicked);
        binding.ivPrivacyCheck.setTag(R.mipmap.login_btn_choose_clicked);
    }

    /**
     * Request 1001 is the forgot-password page opened in bindClickListeners; result 100 from it
     * shows the green reset-success toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == 100) {
            ToastBuilder builder = new ToastBuilder();
            builder.setText(getString(R.string.wpl_login_reset));
            int textColor = getResources().getColor(R.color.green_36b389);
            builder.setTextColor(textColor);
            builder.setCancelable(true);
            builder.setGravity(Gravity.TOP);
            builder.setDuration(2000);
            builder.setCancelable(true);
            builder.setIcon(R.mipmap.login_icon_success);
            builder.setCanceledOnTouchOutside(false);
            int bcakgr = getResources().getColor(R.color.green_d7f0e7);
            builder.setBackgroundColor(bcakgr);
            builder.attachTo(pageControl).show();
        }
    }

    /**
     * Error style: red text, red-tinted background, error icon and top gravity for 2000 ms; used
     * for login and presenter failures.
     */
    @Override
    public void toast(String text) {
        ToastBuilder builder = new ToastBuilder();
        builder.setText(text);
        builder.setTextColor(getResources().getColor(R.color.red_e03f3f));
        builder.setCancelable(true);
        builder.setGravity(Gravity.TOP);
        builder.setDuration(2000);
        builder.setCancelable(true);
        builder.setIcon(R.mipmap.login_icon_error);
        builder.setCanceledOnTouchOutside(false);
        builder.setBackgroundColor(Color.parseColor("#F9D9D9"));
        builder.attachTo(pageControl).show();
    }

    public void togglePrivacyAgreement() {
        // The presenter holds the agreement state. onPrivacyAgreed and onPrivacyPending keep
        // the checkbox tag, which attemptLogin reads, in step with it.
        if (!presenter.getPrivacyAgreementState()) {
            presenter.setPrivacyAgreementState(true);
            onPrivacyAgreed();
        }
        else {
            presenter.setPrivacyAgreementState(false);
            onPrivacyPending();
        }

    }

    public void bindClickListeners() {
        binding.ivClearAccount.setOnClickListener(v -> {
            clearInput();
        });
        binding.ivAccountArrow.setOnClickListener(v -> {
            toggleAccountList();
        });
        binding.ivPasswordToggle.setOnClickListener(v -> {
            togglePasswordVisibility();
        });
        binding.tvForgetPassword.setOnClickListener(v -> {
            // Request code 1001 is the one onActivityResult checks for the reset-success toast.
            PageRouter.getsInstance().build("/activity/forgetpwdinput")
                    .navigation(getContext(), 1001);
        });
        binding.btnLogin.setOnClickListener(v -> {
            attemptLogin();
        });
        binding.tvSmsLogin.setOnClickListener(v -> {
            // The same agreement gate as attemptLogin; the SMS page opens only once the tag shows
            // agreement.
            if (binding.ivPrivacyCheck.getTag() instanceof Integer && (Integer) binding.ivPrivacyCheck.getTag() == R.mipmap.login_btn_choose_clicked) {
                PageRouter.getsInstance().build("/activity/loginsmsinput").navigation(getContext(), 1002);
            }
            else {
                ToastUtil.show(getString(R.string.login_privacy_toast));
            }
        });
        //切换环境
        binding.tvChangePlatform.setOnClickListener(v -> {
            PageRouter.getsInstance().build("/activity/changeenv").navigation();
        });
    }
}
