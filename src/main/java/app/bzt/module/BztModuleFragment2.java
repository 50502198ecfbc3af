/*
 * Drives a home tab that shows the card layout of a chosen region platform. After the activity is
 * created, it inflates its layout, moves the host navigation bar into its own header, then builds
 * and starts a presenter. The presenter calls back through the view interface (showQuickStart,
 * showPlatformPair, appendCards, showCardGroups, showCards and others), and those callbacks turn
 * beans into banner, grid, web or plain card views, each tagged with its CardDetailBean. The
 * chosen platform, the consent flag and first-launch flags live in ConfigStore and are read on
 * resume, refresh and event delivery to decide what to reload. EventBus messages and a countdown
 * that hides the platform-switch prompt bring in outside state.
 */
package app.bzt.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AnyRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import com.renlelio.mkey.sof.entity.CertInfo;
import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.bean.BannerBean;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.project.bean.CertInfoBean;
import com.quaralia.app.project.bean.MessageFromThirdApp;
import com.quaralia.app.project.bean.PlatformBean;
import com.quaralia.app.project.bean.UserInfoBean;
import com.quaralia.app.project.impl.IBztMainModule;
import com.quaralia.app.project.presenter.BztMainModulePresenter;
import com.quaralia.app.project.view.BztGridCardView;
import com.quaralia.app.widget.card.BannerCardView;
import com.quaralia.app.widget.card.gridcard.AbsGridCardView;
import com.quaralia.ejs.api.StorageApi;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.view.cardview.ExpandableWebCardView;
import com.quaralia.ejs.view.cardview.WebCardView;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.mobileframenew.mshield.upperversion.databinding.BztModuleFragmentBinding;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.widget.banner.lib.widget.banner.base.BaseBanner;
import com.quaralia.ui.widget.card.CardView;
import com.nineoldandroids.view.ViewHelper;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import app.platform.ui.base.BaseFragment;
import com.frame.app.project.contract.IBztMainModuleView;
import app.cert.bzt.PermissionConst;
import app.cert.bzt.ScanLauncher;
import app.cert.bzt.AppUtils;
import app.dialog2.AdvertiseDialog;
import app.dialog2.ConsentSecretDialog;
import app.ui.util.CardActionRouter;
import app.platform.frame.event.EventMessage;
import app.base.ConfigStore;
import app.base.util.NumberUtils;
import app.base.util.DensityUtil;
import app.base.util.PermissionHelper;
import sdk.frame.ui.widget.dialog.DialogUtil;

import androidx.core.content.ContextCompat;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * onReceiveMsg compares the "android" value of a message against this same router path to decide
 * whether a status-bar colour message targets this screen.
 */
@Route(path = "/fragment/bztmodule")
public class BztModuleFragment2 extends BaseFragment implements IBztMainModuleView {

    /**
     * Created in onActivityCreated and null before that, which is why stopRefreshing checks it
     * before use.
     */
    public BztModuleFragmentBinding binding;
    /**
     * Read from the "tabguid" argument and stays null without arguments; applyPlatform refuses
     * only an empty string, so null still reaches presenter.getCards.
     */
    public String tabGuid;
    public IBztMainModule.IPresenter presenter;
    /**
     * Tick count for startCountdown; with 20 the prompt is hidden about 19 seconds after it
     * appears.
     */
    public Long countdownSeconds = 20L;
    /**
     * Kept so that a new countdown, the last tick, clearList and onDestroyView can each stop the
     * running one and avoid two timers hiding the prompt.
     */
    public Disposable countdownDisposable = null;
    /**
     * Only showQuickStart fills this, and only with exactly four beans, so it holds either zero or
     * four items and indexes 0 to 3 match the four buttons.
     */
    public List<QuickBean> quickList = new ArrayList<>();
    /**
     * Area code handed to presenter.checkIsAgreen and to the consent dialog.
     */
    public String defaultAreaCode = "A001";
    /**
     * Location-based platform saved by showPlatformPair; onCutToPlatform applies it when the user
     * accepts the switch prompt.
     */
    public PlatformBean platform = new PlatformBean();
    public TextView addressText;
    /**
     * Last application card built by addCard; the "more" tile in onAppClick opens this card's
     * detail entrance.
     */
    public CardDetailBean cardDetailBean = new CardDetailBean();
    /**
     * Created on the first showDialog call and reused, so later picture and URL values do not
     * replace the first ones.
     */
    public AdvertiseDialog passwordDialog;
    /**
     * Created once in showTitledText; the protocol version from that first call is the one the
     * dialog keeps.
     */
    public ConsentSecretDialog checkSecretDialog;
    public List<CertInfo> certInfos = new ArrayList<>();

    /**
     * Kept as text because event 2162688 stores them with String.valueOf; showTitledText parses
     * both with Double.parseDouble, so they must hold numeric text by then.
     */
    public String latitude = "0";
    public String longitude = "0";

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        // EventBus rejects a second registration of the same subscriber, so the check lets this
        // run again while an earlier registration is still active.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Inflated without a parent; setLayout hands the root view to the base fragment.
        binding = BztModuleFragmentBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());
        if (getArguments() != null) {
            tabGuid = getArguments().getString("tabguid");
        }
        // The presenter must exist before initView, because initView may call getPwdStatus and its
        // refresh listener uses the presenter; start() runs last so callbacks find the binding and
        // addressText ready.
        presenter = new BztMainModulePresenter(this.host, this, tabGuid);
        initView();
        presenter.start();
    }

    @Override
    public void initView() {
        super.initView();

        bindQuickButtons();

        //设置标题栏
        setupTitleBar();

        adjustTopImageHeight();

        // 设置背景缩放中心为左边缘
        ViewHelper.setPivotX(binding.ivBg, 0);

        // First-open handoff: launch extras from another app are forwarded once as a
        // MessageFromThirdApp, with a "mobile" extra winning over a "url" extra.
        if (TextUtils.equals(ConfigStore.INSTANCE.getString("isOpenAppFirst"), "1")) {
            if (getActivity() != null) {
                if (getActivity().getIntent().hasExtra("mobile")) {
                    MessageFromThirdApp messageBean = new MessageFromThirdApp();
                    messageBean.mobile = getActivity().getIntent().getStringExtra("mobile");
                    messageBean.pageno = getActivity().getIntent().getStringExtra("pageno");
                    messageBean.params = getActivity().getIntent().getStringExtra("params");
                    EventBus.getDefault().post(messageBean);
                    // Removing the extra stops the same message from being posted again if the
                    // view is rebuilt from the same intent.
                    getActivity().getIntent().removeExtra("mobile");

                } else if (getActivity().getIntent().hasExtra("url")) {

                    MessageFromThirdApp messageBean = new MessageFromThirdApp();
                    messageBean.url = getActivity().getIntent().getStringExtra("url");
                    EventBus.getDefault().post(messageBean);
                    getActivity().getIntent().removeExtra("url");
                }
            }

            // The flag is cleared whether or not any extra was present, so this block runs only
            // once per set flag.
            ConfigStore.INSTANCE.putString("isOpenAppFirst", "");
        }

        // When coming from the init activity, the password status is asked for first and its
        // answer is routed through showToast; otherwise the cached platform's cards load right
        // away.
        if (AppUtils.isFromInitActivity()) {
            if (presenter != null) {
                presenter.getPwdStatus();
            }
        } else {
            loadPlatformCards();
        }

        host.setStatusBarFontDark(false);
        // Pulling down stretches the header image: with an offset of 120 and an image height of
        // 240, the scale is 1 + 120/240 = 1.5; a negative offset is treated as 0, which gives
        // scale 1.
        binding.customRefreshLayout.setOnMoveListener((isDragging, percent, offset, headerHeight, maxDragHeight) -> {
            final float scale = 1 + (float) (offset < 0 ? 0 : offset) /
                    binding.ivBg.getHeight();
            if (scale < 0) {
                return;
            }
            ViewHelper.setScaleY(binding.ivBg, scale);
        });
        // A pull-to-refresh reloads both the quick-start buttons and the cards of the stored
        // platform.
        binding.customRefreshLayout.setOnRefreshListener(refreshLayout -> {
            presenter.refreshAppQuickStart();
            loadPlatformCards();
        });
    }

    /**
     * 绑定快捷按钮点击事件
     */
    public final void bindQuickButtons() {
        // Each slot's icon and label send the same index, so either tap opens quickList entry 0 to
        // 3.
        binding.ivFirstButton.setOnClickListener(view -> onQuickButtonClick(0));
        binding.tvFirstButton.setOnClickListener(view -> onQuickButtonClick(0));
        binding.ivSecondButton.setOnClickListener(view -> onQuickButtonClick(1));
        binding.tvSecondButton.setOnClickListener(view -> onQuickButtonClick(1));
        binding.ivThirdButton.setOnClickListener(view -> onQuickButtonClick(2));
        binding.tvThirdButton.setOnClickListener(view -> onQuickButtonClick(2));
        binding.ivFourthButton.setOnClickListener(view -> onQuickButtonClick(3));
        binding.tvFourthButton.setOnClickListener(view -> onQuickButtonClick(3));
        // The switch button accepts the location-based platform shown in the prompt.
        binding.btnCutTo.setOnClickListener(view -> onCutToPlatform());
    }

    /**
     * 设置标题栏
     */
    public final void setupTitleBar() {
        // A view can have only one parent, so the nav bar is detached from the host root when it
        // is that root's first child, before being added to this fragment's header.
        LinearLayout linearLayoutRoot = (LinearLayout) host.getRootView();
        if (linearLayoutRoot.getChildAt(0) == host.getNavBar().getRootView()) {
            linearLayoutRoot.removeViewAt(0);
        }
        binding.llNbbar.addView(host.getNavBar().getRootView());

        host.getNavBar().hideLine();
        host.getNavBar().hideBack();
        // A transparent bar with white icons and title lets the header image show behind it.
        host.getNavBar().setBackgroundColor(0);
        host.getNavBar().setIconColor(Color.WHITE);
        host.getNavBar().getViewHolder().tvTitle.setTextColor(Color.WHITE);

        // Inflated with a null parent because setTitleView does the attaching; both the switch
        // icon and the address label open the platform chooser.
        View titleLayout = LayoutInflater.from(getContext()).inflate(R.layout.bzt_nbtitle_layout, null);
        host.getNavBar().setTitleView(titleLayout);

        titleLayout.findViewById(R.id.iv_cut).setOnClickListener(view -> {
            openPlatformChooser();
        });
        addressText = titleLayout.findViewById(R.id.tv_address);
        addressText.setOnClickListener(view -> openPlatformChooser());
    }

    /**
     * 打开平台选择
     */
    public final void openPlatformChooser() {
        // Hides the switch prompt and opens the configured chooser page with
        // "?ejs_reserve_statusbar=1" appended and page style "-1".
        binding.flCutTo.setVisibility(View.GONE);
        Map<String, String> params = new HashMap<>();
        params.put("pageurl", ConfigStore.INSTANCE.getString("ejs_choose_platform_url") + "?ejs_reserve_statusbar=1");
        params.put("pagestyle", "-1");
        CardActionRouter.getInstance().openPage(host.getContext(), params);
    }

    /**
     * 处理快捷按钮点击事件
     */
    public void onQuickButtonClick(int position) {
        // Taps are ignored while the list is empty; when it is filled it always has four items, so
        // position 0 to 3 is in range.
        if (quickList.size() != 0) {
            // A scan entry is recognised by either its route or its activity class name. Without
            // camera permission it only asks for it, and the answer goes to
            // onRequestPermissionsResult. With permission, the scan result is URL-encoded and
            // appended, so "a b&c" becomes "?qrcodeId=a%20b%26c".
            if (TextUtils.equals("/func/scan", quickList.get(position).getAndroid()) || TextUtils.equals("com.quaralia.ui.component.scan.ScanCaptureActivity", quickList.get(position).getAndroid())) {
                if (!PermissionHelper.hasPermissions(getContext(), PermissionHelper.CAMERA_PERMISSIONS)) {
                    PermissionHelper.requestPermissions(this, PermissionHelper.CAMERA_PERMISSIONS, PermissionHelper.CAMERA_REQUEST_CODE);
                } else {
                    ScanLauncher.INSTANCE.launch(true, null, result -> {
                        CardActionRouter.getInstance().openUrl(getContext(), ConfigStore.INSTANCE.getString("ejs_scan_url") + "?qrcodeId=" + Uri.encode(result), false);
                        return null;
                    });
                }
            } else if (quickList.get(position).getName().contains("证书")) {
                // Entries whose name contains the certificate word need phone and storage
                // permissions; without them a dialog offers the system settings instead of opening
                // the page.
                if (!PermissionHelper.hasPermissions(getContext(), PermissionConst.PHONE_AND_STORAGE)) {
                    DialogUtil.showPermissionDialog(host.getContext(), "电话和存储", (dialogInterface, i) -> PermissionHelper.openSettings(host.getActivity()), (dialogInterface, i) -> {

                    });
                } else {
                    // Posts event 1114144 before opening the page whenever init_sdk_result is not
                    // "1"; the page is opened in both cases.
                    if (!TextUtils.equals(ConfigStore.INSTANCE.getString("init_sdk_result"), "1")) {
                        EventBus.getDefault().post(new EventMessage(1114144));
                    }
                    CardActionRouter.getInstance().openUrl(getContext(), quickList.get(position).getH5(), false);
                }
            } else {
                CardActionRouter.getInstance().openUrl(getContext(), quickList.get(position).getH5(), false);
            }
        }
    }

    /**
     * 调整顶部图片高度
     */
    public final void adjustTopImageHeight() {
        // With a transparent status bar the image is made taller by the bar height, for example 24
        // px + 200 px = 224 px, so it reaches the top edge.
        if (host.isStatusBarTransparent()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.ivBg.getLayoutParams();
            int topHeight = host.getStatusBarHeight() + host.getContext().getResources().getDimensionPixelSize(R.dimen.wpl_module_topiv_height);
            layoutParams.height = topHeight;
            binding.ivBg.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only successful results with request code 3 are handled; other codes and cancelled
        // results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3) {
                //卡片设置顺序返回
                presenter.refreshCardIfChange();
            }
        }
    }

    @SuppressLint({"SetTextI18n", "AutoDispose"})
    public void startCountdown() {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
        // intervalRange(1, 20, 0, 1 s) emits 1 to 20 at once and then once a second, so the map
        // yields 19 down to 0; ticks are delivered on the main thread because they change views.
        countdownDisposable = Observable.intervalRange(1L, countdownSeconds, 0L, 1L, TimeUnit.SECONDS)
                .map(aLong -> countdownSeconds - aLong)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onCountdownTick, Throwable::printStackTrace);
    }

    /**
     * 倒计时结束时隐藏切换提示
     */
    public void onCountdownTick(long remaining) {
        // Only the final value 0 acts: it hides the prompt and drops the subscription so that
        // clearList and onDestroyView find nothing left to dispose.
        if (remaining <= 0) {
            binding.flCutTo.setVisibility(View.GONE);
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    @Override
    public void showTitle(int title) {
        // The title arrives as a string resource id and is resolved here.
        getNavBar().setTitle(getResources().getString(title));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onActivityCreated so that no events reach a destroyed view.
        EventBus.getDefault().unregister(this);
        if (host != null) {
            // Once host is null, any later callback that uses host must not run.
            host = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
        if (quickList != null) {
            quickList.clear();
        }
        if (certInfos != null) {
            certInfos.clear();
            // Set to null after clearing, so any later use of certInfos must check for null.
            certInfos = null;
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped entirely when ejs_isByt is "1".
        if (!TextUtils.equals(ConfigStore.INSTANCE.getString("ejs_isByt"), "1")) {
            // Collects the beans of the application cards currently shown, using the tags set by
            // addCard, so the presenter can refresh just those cards.
            final int count = binding.llCardContainer.getChildCount();
            List<CardDetailBean> applicationCardList = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                Object tag = binding.llCardContainer.getChildAt(i).getTag(R.id.card_view_details);
                if (tag instanceof CardDetailBean) {
                    CardDetailBean detailBean = (CardDetailBean) tag;
                    if (detailBean.isApplicationCard()) {
                        applicationCardList.add(detailBean);
                    }
                }
            }
            presenter.refreshApplicationCards(applicationCardList);
            // Page info is fetched only when not coming from the init activity and after the user
            // has accepted the privacy consent; otherwise the is_from_initActivity entry is
            // cleared.
            if (!AppUtils.isFromInitActivity() && !TextUtils.isEmpty(ConfigStore.INSTANCE.getString("bzt_user_check_secret"))) {
                presenter.getMainpageInfo();
            } else {
                ConfigStore.INSTANCE.putString("is_from_initActivity", "");
            }
        }
    }


    /**
     * 应用卡片间距
     */
    public void applyCardMargins(CardView cardView, CardDetailBean detailBean) {
        // Left and right margins come from the bean; top 5 and bottom 8 are fixed values in the
        // units setCardMargin expects.
        final int marginLeft = detailBean.getMarginLeft();
        final int marginTop = 5;
        final int marginRight = detailBean.getMarginRight();
        final int marginBottom = 8;
        cardView.setCardMargin(marginLeft, marginTop, marginRight, marginBottom);
    }


    @Override
    public void appendCards(List<CardDetailBean> cardDetailBeanList) {
        // Rebuilds the container from scratch, so every card view is recreated in list order.
        binding.llCardContainer.removeAllViews();
        for (int i = 0; i < cardDetailBeanList.size(); i++) {
            addCard(cardDetailBeanList.get(i), i == 0);
        }
    }

    /**
     * The view type follows the bean flags in this order: banner (needs a non-empty list),
     * application (needs a list), any of the four web kinds, and otherwise a plain CardView.
     */
    public void addCard(CardDetailBean cardDetail, boolean first) {
        final List<BannerBean> bannerBeanList = cardDetail.getBannerlist();
        final List<ApplicationBean> applicationBeanList = cardDetail.getApplicationlist();

        CardView cardView;
        if (cardDetail.isBannerCard() && bannerBeanList != null &&
                bannerBeanList.size() > 0) {
            BannerCardView bannerCardView = createBannerCard(bannerBeanList);
            cardView = bannerCardView;

            // A positive bannerduring is used as both the first delay and the period; 0 or less
            // keeps the banner's own timing.
            final int bannerDuring = cardDetail.getBannerduring();
            BaseBanner imageBanner = bannerCardView.getImageBanner();
            if (bannerDuring > 0) {
                long during = bannerDuring;
                imageBanner.setDelay(during);
                imageBanner.setPeriod(during);
            }
            imageBanner.startScroll();
            cardView.getHeaderViewHolder().setHeaderVisibility(View.GONE);
        } else if (cardDetail.isApplicationCard() && applicationBeanList != null) {
            cardView = createGridCard(applicationBeanList);
            // Remembers this card so the "more" tile in onAppClick opens its detail; with several
            // application cards, the last one built wins.
            cardDetailBean = cardDetail;
            cardView.setDividerVisible(false);
        } else if (cardDetail.isNormalWebCard() || cardDetail.isFoldableWebCard() ||
                cardDetail.isCustomWebCard() || cardDetail.isMiniH5Card()) {
            cardView = createWebCard(cardDetail);
        } else {
            cardView = new CardView(getContext());
        }

        cardView.setHeadLeft1Icon(cardDetail.getLefticon());
        cardView.setHeadBtnLeft2Text(cardDetail.getLefttitle());
        cardView.setHeadRight1Icon(cardDetail.getRighticon());
        cardView.setHeadBtnRight2Text(cardDetail.getRighttitle());
        QMUIRoundButton leftButton = cardView.getHeaderViewHolder().btnLeft2;
        // Color.parseColor throws IllegalArgumentException on text it cannot read, such as "#12";
        // the exception is printed and the default colour stays.
        try {
            if (!TextUtils.isEmpty(cardDetail.getLefttitlecolor())) {
                leftButton.setTextColor(Color.parseColor(cardDetail.getLefttitlecolor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The title size is given in sp, and 12 is passed to NumberUtils.toInt as the fallback
        // value.
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, NumberUtils.toInt(cardDetail.getLefttitlesize(), 12));
        QMUIRoundButton rightButton = cardView.getHeaderViewHolder().btnRight2;
        try {
            if (!TextUtils.isEmpty(cardDetail.getRighttitlecolor())) {
                rightButton.setTextColor(Color.parseColor(cardDetail.getRighttitlecolor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, NumberUtils.toInt(cardDetail.getRighttitlesize(), 12));

        // Non-application cards use the default height. Application cards use half the default
        // height per grid row, with one extra item counted for the "more" tile: 9 apps give 10
        // items, so 2 rows, and a 300 px default gives 150 × 2 = 300 px.
        if (!cardDetail.isApplicationCard()) {
            int height = cardDetail.getDefaultHeightPxValue();
            cardView.setCardContentHeight(height);
        } else {
            if (applicationBeanList != null) {
                int lineCount = gridLineCount(applicationBeanList.size() + 1);
                cardView.setCardContentHeight(cardDetail.getDefaultHeightPxValue() / 2 * lineCount);
            }
        }

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Cards are appended in the order addCard is called, and margins are applied after the
        // view is in the container.
        binding.llCardContainer.addView(cardView, layoutParams);
        applyCardMargins(cardView, cardDetail);
        cardView.setCardRadius(cardDetail.getRadiusPxValue());
        cardView.setCardBackgroundColor(cardDetail.getBackgroundColor());

        // Both the right header button and the right header icon open the card's corner entrance.
        cardView.setOnClickRightBtnListener(v -> {
            openCardDetail(cardDetail);
        });
        cardView.setOnClickRightIvListener(v -> {
            openCardDetail(cardDetail);
        });

        // Placeholders must be registered before any EPTH5 page of this card loads.
        registerEpth5Templates(cardDetail);

        if (cardView instanceof BztGridCardView) {
            ((BztGridCardView) cardView).setupBanner();
        }

        // This tag is how onResume, showCards and showCardGroups later map a view back to its
        // bean.
        cardView.setTag(R.id.card_view_details, cardDetail);
    }


    /**
     * 注册EPTH5模版占位符替换处理函数
     */
    public void registerEpth5Templates(CardDetailBean cardDetail) {
        // Collects the app ids whose EPTH5 pages may hold placeholders: the mini H5 card's own
        // guid, the corner entrance's app id, and each application's app id; entries whose URI
        // fails to parse are skipped.
        List<String> eph5AppGuids = new ArrayList<>();
        if (cardDetail.isMiniH5Card()) {
            eph5AppGuids.add(cardDetail.getCardguid());
        }

        CardDetailBean.RightCornerEntrance entrance = cardDetail.getRightCornerEntrance();
        if (entrance.hasEPH5Entrance()) {
            Epth5UriBean epth5UriBean = Epth5UriBean.parse(entrance.getEPH5Entrance());
            if (epth5UriBean != null) {
                eph5AppGuids.add(epth5UriBean.getAppid());
            }
        }

        if (cardDetail.isApplicationCard()) {
            List<ApplicationBean> appBeans = cardDetail.getApplicationlist();
            if (appBeans != null) {
                //遍历应用列表检查是否存在EPTH5协议
                for (ApplicationBean appBean : appBeans) {
                    if (appBean.hasEPH5Entrance()) {
                        Epth5UriBean epth5UriBean = Epth5UriBean.parse(appBean.getEPH5Entrance());
                        if (epth5UriBean != null) {
                            eph5AppGuids.add(epth5UriBean.getAppid());
                        }
                    }
                }
            }
        }

        if (!eph5AppGuids.isEmpty()) {
            //处理EPTH5替换参数模版
            StorageApi.Epth5PlatformParamTemplateFun templateFun = content -> {
                if (TextUtils.isEmpty(content)) {
                    return content;
                }
                if (content.contains("{{portalguid}}")) {
                    String portalguid = presenter.getCurrentProtalGuid();
                    content = content.replace("{{portalguid}}", portalguid);
                }
                if (content.contains("{{portalcardguid}}")) {
                    content = content.replace("{{portalcardguid}}", cardDetail.getRowguid());
                }
                return content;
            };

            // The same function is registered once under each collected id.
            for (String cardguid : eph5AppGuids) {
                StorageApi.registerEpth5PlatformParamTemplateFun(cardguid, templateFun);
            }
        }
    }

    @Override
    public void clearList() {
        // Reloads the tab list and stops any running countdown, and does both only while the
        // presenter exists.
        if (presenter != null) {
            presenter.getTabList();
            if (countdownDisposable != null) {
                countdownDisposable.dispose();
                countdownDisposable = null;
            }
        }
    }

    /**
     * Needs a live context; with no context the click is dropped.
     */
    public void openCardDetail(CardDetailBean cardDetailBean) {
        Context context = getContext();
        if (null != context) {
            CardDetailBean.RightCornerEntrance entrance = cardDetailBean.getRightCornerEntrance();
            // Registers templates again just before routing, so the page opened from the corner
            // entrance finds its placeholder handler.
            if (entrance.hasEPH5Entrance()) {
                //预先注册EPTH5参数模版
                registerEpth5Templates(cardDetailBean);
            }
            CardActionRouter.getInstance().handleClick(this, context, entrance);
        }
    }

    /**
     * 设置用户信息
     */
    @Override
    public void showUserInfo(UserInfoBean userInfoBean) {
        // Only non-empty fields are saved, so an empty value never overwrites one stored earlier.
        if (userInfoBean != null) {
            String roleType = "";
            if (!TextUtils.isEmpty(userInfoBean.getRoletype())) {
                roleType = userInfoBean.getRoletype();
                ConfigStore.INSTANCE.putString("ejs_roleType", roleType);
            }
            if (!TextUtils.isEmpty(userInfoBean.getIdcard())) {
                ConfigStore.INSTANCE.putString("ejs_idCard", userInfoBean.getIdcard());

            }
            if (!TextUtils.isEmpty(userInfoBean.getIsTestUser())) {
                ConfigStore.INSTANCE.putString("ejs_istestuser", userInfoBean.getIsTestUser());
            }
            // On first login the dialog content is requested once with code "P007" and the flag is
            // cleared, so this does not repeat.
            if (TextUtils.equals(ConfigStore.INSTANCE.getString("ejs_isFirstLogin"), "1")) {
                presenter.getDialogPictureAndUrlAddress("P007");
                ConfigStore.INSTANCE.putString("ejs_isFirstLogin", "");
            }
        }
    }

    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        switch (msg.type) {
            case 16642:
            case 24577:
                View currentView = getView();
                if (currentView != null) {
                    // Posted to the view's queue so the update runs after the current frame; it is
                    // skipped when the view is gone.
                    currentView.post(() -> presenter.updateAppQuickStart());
                }
                break;
            case 4097:
                Map<String, Object> param = msg.data;
                if (param != null) {
                    String android = String.valueOf(param.get("android"));
                    // Only a message whose "android" value is this screen's route changes the
                    // status bar font: any non-zero bartxtcolor makes it dark.
                    if (TextUtils.equals(android, "/fragment/bztmodule")) {
                        int bartxtcolor = NumberUtils.toInt(msg.data.get("bartxtcolor"), 0);
                        host.setStatusBarFontDark(bartxtcolor != 0);
                    }
                    // mainmodule 1 reloads page info, but only once privacy consent has been
                    // given.
                    int mainmodule = NumberUtils.parseInt(msg.data.get("mainmodule"));
                    if (mainmodule == 1 && presenter != null && !TextUtils.isEmpty(ConfigStore.INSTANCE.getString("bzt_user_check_secret"))) {
                        presenter.getMainpageInfo();
                    }
                }
                break;
            case 2162688:
                // Stored as text and parsed later in showTitledText.
                latitude = String.valueOf(msg.data.get("lat"));
                longitude = String.valueOf(msg.data.get("lng"));
                break;
            case 2228225:
                presenter.checkIsAgreen(defaultAreaCode);
                break;
        }
    }

    /**
     * 处理用户协议确认状态
     */
    @Override
    public void showTitledText(String isShow, String protocolVersion) {
        // "0" means consent is missing: the label is reset, the consent flag is cleared and the
        // dialog is shown. Accepting it sets the flag and loads the last area, passing longitude
        // first and then latitude, followed by page info.
        if (TextUtils.equals("0", isShow)) {
            addressText.setText(getString(R.string.bzt_main_no_platform_info));
            ConfigStore.INSTANCE.putString("bzt_user_check_secret", "");
            if (checkSecretDialog == null) {
                checkSecretDialog = new ConsentSecretDialog(host.getActivity(), defaultAreaCode, protocolVersion);
                checkSecretDialog.setListener(() -> {
                    ConfigStore.INSTANCE.putString("bzt_user_check_secret", "1");
                    presenter.getLastArea(Double.parseDouble(longitude), Double.parseDouble(latitude));
                    presenter.getMainpageInfo();
                });
            }
            checkSecretDialog.show();
        } else {
            // For any other value, consent is treated as already given: the last area is fetched
            // and the flag is set.
            presenter.getLastArea(Double.parseDouble(longitude), Double.parseDouble(latitude));
            ConfigStore.INSTANCE.putString("bzt_user_check_secret", "1");

        }
    }

    @Override
    public void showQuickStart(List<QuickBean> quickBeanList) {
        // Cleared first, so a list that is null or does not have exactly four items leaves
        // quickList empty and button taps are ignored; the old icons and labels stay on screen.
        quickList.clear();
        if (quickBeanList != null && quickBeanList.size() == 4) {
            quickList.addAll(quickBeanList);
            for (int i = 0; i < quickBeanList.size(); i++) {
                switch (i) {
                    case 0:
                        ImageLoader.getInstance().displayImage(quickBeanList.get(i).getImgurl(), binding.ivFirstButton);
                        binding.tvFirstButton.setText(quickBeanList.get(i).getName());
                        break;
                    case 1:
                        ImageLoader.getInstance().displayImage(quickBeanList.get(i).getImgurl(), binding.ivSecondButton);
                        binding.tvSecondButton.setText(quickBeanList.get(i).getName());
                        break;
                    case 2:
                        ImageLoader.getInstance().displayImage(quickBeanList.get(i).getImgurl(), binding.ivThirdButton);
                        binding.tvThirdButton.setText(quickBeanList.get(i).getName());
                        break;
                    case 3:
                        ImageLoader.getInstance().displayImage(quickBeanList.get(i).getImgurl(), binding.ivFourthButton);
                        binding.tvFourthButton.setText(quickBeanList.get(i).getName());
                        break;
                }
            }
        }
    }

    /**
     * Applies the location-based platform from showPlatformPair: it updates the label, hides the
     * prompt, saves the name and code, and tells the presenter.
     */
    public final void onCutToPlatform() {
        addressText.setText(platform.getPlatformname());
        binding.flCutTo.setVisibility(View.GONE);
        ConfigStore.INSTANCE.putString("ejs_platformcode", platform.getPlatformcode());
        ConfigStore.INSTANCE.putString("ejs_last_platform_name", platform.getPlatformname());
        presenter.selectPlatform(platform.getPlatformcode());
    }

    /**
     * 显示平台信息
     */
    @Override
    public void showPlatformPair(PlatformBean pb_getLastArea, PlatformBean pb_getLocation) {
        // The location platform is always kept for the switch button. A last area with a name is
        // applied directly; otherwise a named location opens the chooser so the user picks a
        // platform.
        platform = pb_getLocation;
        if (pb_getLastArea != null && !TextUtils.isEmpty(pb_getLastArea.getPlatformname())) {
            applyPlatform(pb_getLastArea);
        } else {
            if (pb_getLocation != null && !TextUtils.isEmpty(pb_getLocation.getPlatformname())) {
                openPlatformChooser();
            }
        }

        // The switch prompt appears only when the location is named, the last area has a different
        // non-empty code, and ejs_isFirstOpenApp is "1"; it then hides itself after the countdown.
        // An unnamed location leaves the prompt's visibility unchanged.
        if (pb_getLocation != null && !TextUtils.isEmpty(pb_getLocation.getPlatformname())) {
            if (pb_getLastArea != null && !TextUtils.isEmpty(pb_getLastArea.getPlatformcode())
                    && !TextUtils.equals(pb_getLastArea.getPlatformcode(), pb_getLocation.getPlatformcode()) && TextUtils.equals(ConfigStore.INSTANCE.getString("ejs_isFirstOpenApp"), "1")) {
                String platformText = String.format(getString(R.string.bzt_main_location_show), pb_getLocation.getPlatformname());
                binding.tvCutTo.setText(platformText);
                binding.flCutTo.setVisibility(View.VISIBLE);
                startCountdown();
            } else {
                binding.flCutTo.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showDialog(String pictureUrl, String url) {
        // Built once with the first picture and URL; later calls show the same dialog again.
        if (passwordDialog == null) {
            passwordDialog = new AdvertiseDialog(host.getActivity(), pictureUrl, url);
        }
        passwordDialog.show();
    }

    /**
     * 加载上次选择的平台卡片
     */
    public void loadPlatformCards() {
        // The stored name decides whether cards load: with no name the label shows the no-platform
        // text and no request is made, even if a code is stored.
        String platformName = ConfigStore.INSTANCE.getString("ejs_last_platform_name");
        String platformCode = ConfigStore.INSTANCE.getString("ejs_platformcode");
        if (!TextUtils.isEmpty(platformName)) {
            addressText.setText(platformName);
            if (presenter != null) {
                presenter.getCards(platformCode, tabGuid);
            }
        } else {
            addressText.setText(getString(R.string.bzt_main_no_platform_info));
        }
    }

    /**
     * 应用当前平台
     */
    public final void applyPlatform(PlatformBean pb) {
        // The name and code are saved before loading, so loadPlatformCards and a refresh use this
        // platform next time.
        addressText.setText(pb.getPlatformname());
        // 保存到缓存
        ConfigStore.INSTANCE.putString("ejs_last_platform_name", pb.getPlatformname());
        ConfigStore.INSTANCE.putString("ejs_platformcode", pb.getPlatformcode());
        // 加载平台卡片布局
        if (
                TextUtils.equals("", pb.getPlatformcode()) || TextUtils.equals("", tabGuid)
        ) {
            // An empty code or empty tab guid shows a network-error toast and skips loading; a
            // null tab guid does not equal "" and still loads.
            toast(getString(R.string.bzt_network_error));
        } else {
            presenter.getCards(pb.getPlatformcode(), tabGuid);
            if (!TextUtils.isEmpty(ConfigStore.INSTANCE.getString("bzt_user_check_secret"))) {
                presenter.getMainpageInfo();
            }
        }
    }

    public void onBannerClick(BannerBean clickedBean) {
        Context context = getContext();
        if (null != context) {
            // Needs a live context; the router decides what a banner click opens.
            CardActionRouter.getInstance().handleClick(this, context, clickedBean);
        }
    }


    public void onAppClick(ApplicationBean clickedBean) {
        Context context = getContext();
        if (null != context) {
            // The "more" tile is recognised by its name matching the resource text, so an
            // application with that exact name also opens the card detail.
            if (TextUtils.equals(getString(R.string.bzt_module_more), clickedBean.getApplicationname())) {
                openCardDetail(cardDetailBean);
            } else {
                CardActionRouter.getInstance().handleClick(this, context, clickedBean);
            }
        }
    }

    @Override
    public void setLoading(boolean isloading) {
        if (isloading) {
            // Refresh stays enabled in both states; loading places the router's status page, built
            // with status 2, into fl_status, while not loading just hides that container.
            binding.customRefreshLayout.setEnableRefresh(true);
            Fragment statusFragment = (Fragment) PageRouter.getsInstance()
                    .build("/fragment/mainstatus").withInt("status", 2).navigation();
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fl_status, statusFragment);
            binding.flStatus.setVisibility(View.VISIBLE);
            fragmentTransaction.commit();
        } else {
            binding.customRefreshLayout.setEnableRefresh(true);
            binding.flStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideLoading() {
        // Also ends any pull-to-refresh animation still running.
        super.hideLoading();
        stopRefreshing();
    }

    @Override
    public void showToast(String toastMessaget) {
        // "0" or "2" is treated as a password status and opens the set-password page with that
        // value; any other value moves on to the consent check.
        if (TextUtils.equals("0", toastMessaget) || TextUtils.equals("2", toastMessaget)) {
            PageRouter.getsInstance().build("/activity/setPassword").withString("pwdStatus", toastMessaget).navigation();
        } else {
            presenter.checkIsAgreen(defaultAreaCode);
        }
    }

    public void stopRefreshing() {
        if (binding != null) {
            binding.customRefreshLayout.finishRefresh();
        }
    }

    /**
     * Converts an item count to grid rows at five per row, capped at 3: 5 gives 1, 7 gives 2, 15
     * or more gives 3, and 0 gives 1.
     */
    public int gridLineCount(int count) {
        if (count <= 5) {
            return 1;
        } else if (count <= 10) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    public void showCerts(List<CertInfoBean> certInfoBeanList) {

    }

    @Override
    public void showCards(List<CardDetailBean> cardDetailBeanList) {
        // Matches shown grid cards to new beans by rowguid and swaps the tag; height and line
        // count come from the bean that was tagged before. requireNonNull throws
        // NullPointerException when that bean has no application list.
        final int childCount = binding.llCardContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = binding.llCardContainer.getChildAt(i);
            Object object = childAt.getTag(R.id.card_view_details);
            if (object instanceof CardDetailBean) {
                CardDetailBean cbean = (CardDetailBean) object;
                for (CardDetailBean detailBean : cardDetailBeanList) {
                    if (TextUtils.equals(cbean.getRowguid(), detailBean.getRowguid())) {
                        if (childAt instanceof BztGridCardView) {
                            childAt.setTag(R.id.card_view_details, detailBean);
                            final int lineCount = gridLineCount(Objects.requireNonNull(cbean.getApplicationlist()).size());
                            final BztGridCardView gridCardView = (BztGridCardView) childAt;
                            gridCardView.setCardContentHeight((cbean.getDefaultHeightPxValue() / 2) * lineCount);
                            gridCardView.setMaxLineCount(lineCount);
                            gridCardView.refreshAppBeans(cbean.getApplicationlist());
                        }
                    }
                }
            }
        }
    }

    /**
     * 创建分组卡片
     **/
    public AbsGridCardView createGridCard(List<ApplicationBean> applicationBeanList) {
        // Five columns with at most 14 apps plus the "more" tile gives at most 15 items, which is
        // the 3 full rows that gridLineCount allows.
        BztGridCardView gridCardView = new BztGridCardView(getContext());
        gridCardView.setSpanCount(5);
        List<ApplicationBean> tmpBeanList = new ArrayList<>();

        if (applicationBeanList.size() >= 14) {
            for (int i = 0; i < 14; i++) {
                tmpBeanList.add(applicationBeanList.get(i));
            }
        } else {
            tmpBeanList.addAll(applicationBeanList);
        }


        ApplicationBean moreBean = new ApplicationBean();
        moreBean.setApplicationname(getString(R.string.bzt_module_more));
        // The tile image is given as an android.resource URI so the image loader can read a
        // drawable the same way it reads a URL.
        moreBean.setImgurl(resourceUri(R.drawable.img_home_btn_add_icon));
        tmpBeanList.add(moreBean);

        gridCardView.setAppBeans(tmpBeanList);
        gridCardView.setMaxLineCount(gridLineCount(tmpBeanList.size()));
        gridCardView.setOnClickGridItem(this::onAppClick);
        return gridCardView;
    }


    /**
     * 创建Banner卡片
     **/
    public BannerCardView createBannerCard(List<BannerBean> bannerBeanList) {
        // Data and indicator colours are set before initBanner; the unselected colour is set only
        // while a context is available.
        BannerCardView bannerCardView = new BannerCardView(getContext(),
                Gravity.END, 2);
        bannerCardView.setData(bannerBeanList);
        bannerCardView.getImageBanner().setTitleShow(false);
        bannerCardView.getImageBanner().setIndicatorSelectColor(Color.WHITE);
        if (getContext() != null) {
            bannerCardView.getImageBanner().setIndicatorUnselectColor(ContextCompat.getColor(getContext(), com.quaralia.baidumap.R.color.grey_dde1e7));
        }


        bannerCardView.initBanner();
        bannerCardView.setOnBannerItemClick(this::onBannerClick);
        return bannerCardView;
    }

    /**
     * 显示卡片分组
     */
    @Override
    public void showCardGroups(SparseIntArray cardsGroupsLinks, List<CardDetailBean> cardDetailBeans, boolean firstFlag) {
        // Removes all children from the end backwards, so each removal leaves the lower indexes
        // unchanged, and keeps them in oldChildren by their old position.
        final int childCount = binding.llCardContainer.getChildCount();
        View[] oldChildren = new View[childCount];
        // 逆序移除全部子View并暂存
        for (int i = childCount - 1; i >= 0; --i) {
            final View child = binding.llCardContainer.getChildAt(i);
            binding.llCardContainer.removeViewAt(i);
            oldChildren[i] = child;
        }

        for (int i = 0; i < cardDetailBeans.size(); i++) {
            // SparseIntArray.get returns 0 for a missing key, so a new position without a link
            // tries old position 0; an out-of-range position builds a new card instead.
            int oldPos = cardsGroupsLinks.get(i);
            View oldView = oldPos < 0 || oldPos >= childCount ? null : oldChildren[oldPos];
            // 只有CardView才能直接复用
            if (oldView instanceof CardView) {
                binding.llCardContainer.addView(oldView);
                oldChildren[oldPos] = null;

                final CardView cardView = (CardView) oldView;
                applyCardMargins(cardView, cardDetailBeans.get(i));
            } else {
                addCard(cardDetailBeans.get(i), i == 0);
            }
        }

        // 释放数组引用
        Arrays.fill(oldChildren, null);
    }


    /**
     * 创建Web卡片
     **/
    public WebCardView createWebCard(CardDetailBean cardDetailBean) {
        int cardHeight = cardDetailBean.getDefaultHeightPxValue();
        int maxHeight = cardDetailBean.getMaxHeightPxValue();
        // The web area is the card height minus the header: a 400 px card with a 44 dp header at
        // density 2 gives 400 − 88 = 312 px.
        final int webViewMinHeight = cardHeight - DensityUtil.dp2px(host.getContext(), CardView.getHeaderHeight());

        final EJSBean ejsBean = new EJSBean();
        ejsBean.pageUrl = cardDetailBean.getContenturl();

        WebCardView webCardView;
        // Foldable cards get both the full and the maximum height and load the page at the smaller
        // web height; custom and mini H5 cards hide the header and keep the full height; other web
        // cards load at the smaller height.
        if (cardDetailBean.isFoldableWebCard()) {
            webCardView = new ExpandableWebCardView(getContext(),
                    cardHeight, maxHeight);
            cardHeight = webViewMinHeight;
        } else if (cardDetailBean.isCustomWebCard()) {
            webCardView = new WebCardView(getContext());
            webCardView.getHeaderViewHolder().setHeaderVisibility(View.GONE);
        } else if (cardDetailBean.isMiniH5Card()) {
            webCardView = new WebCardView(getContext());
            webCardView.getHeaderViewHolder().setHeaderVisibility(View.GONE);

            // Mini H5 cards load the minih5 address instead of the content URL, with page style
            // -1.
            ejsBean.pageUrl = cardDetailBean.getMinih5();
            ejsBean.pageStyle = -1;
        } else {
            webCardView = new WebCardView(getContext());
            cardHeight = webViewMinHeight;
        }

        if (cardDetailBean.isMiniH5Card()) {
            webCardView.loadMiniH5(getChildFragmentManager(), ejsBean, cardHeight);
        } else {
            webCardView.loadPage(getChildFragmentManager(), ejsBean, cardHeight);
        }
        // Tags the card name under a separate id from the bean tag that addCard sets.
        webCardView.setTag(R.id.card_view_big_card_title_txt, cardDetailBean.getCardname());
        return webCardView;
    }

    /**
     * 获取资源路径
     */
    public String resourceUri(@AnyRes int resId) {
        Resources res = getResources();
        String resPkgName = res.getResourcePackageName(resId);

        String resTypeName = res.getResourceTypeName(resId);
        String resEntryName = res.getResourceEntryName(resId);

        Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + resPkgName + "/"
                + resTypeName + "/" + resEntryName);

        return uri.toString();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permissions are checked again instead of reading grantResults; a refusal shows the
        // settings dialog, and a grant does not start the scan, so the user taps the button again.
        if (requestCode == PermissionHelper.CAMERA_REQUEST_CODE) {
            if (!PermissionHelper.hasPermissions(getContext(), PermissionHelper.CAMERA_PERMISSIONS)) {
                DialogUtil.showPermissionDialog(host.getContext(), getString(R.string.bzt_permission_camera), (dialogInterface, i) -> PermissionHelper.openSettings(host.getActivity()), (dialogInterface, i) -> {

                });
            }
        }

    }


}
