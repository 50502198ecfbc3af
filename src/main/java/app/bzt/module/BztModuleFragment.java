/*
 * Runs the home tab of a portal: a location label in the navigation bar, four quick-start buttons,
 * a column of cards built from server data (image banners, app grids, embedded web pages), and a
 * strip that prompts the user's next account step. onActivityCreated creates the presenter and
 * registers for EventBus events, then starts the presenter. The presenter reports results through
 * the IBztModuleView callbacks, and those callbacks in turn call the presenter for more data.
 * Methods share state through string flags in ConfigStore (last platform code and name, consent
 * flag, first-login flag), so the order in which those flags are set and cleared decides which
 * requests are sent.
 */
package app.bzt.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;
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
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.quaralia.ui.widget.banner.lib.widget.banner.base.BaseBanner;
import com.quaralia.ui.widget.card.CardView;
import com.nineoldandroids.view.ViewHelper;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import app.platform.ui.base.BaseFragment;
import app.home.callback.IBztModuleView;
import app.cert.bzt.AppUtils;
import app.cert.bzt.PermissionConst;
import app.dialog2.AdvertiseDialog;
import app.dialog2.CertStatusDialog;
import app.dialog2.ConsentSecretDialog;
import app.ui.util.CardActionRouter;
import app.base.ConfigStore;
import app.platform.frame.event.EventMessage;
import app.base.util.NumberUtils;
import app.base.util.DensityUtil;
import app.base.util.PermissionHelper;
import sdk.frame.ui.widget.dialog.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reachable through the page router under this path; the same path string is compared in
 * onReceiveMsg to decide whether a status-bar colour event targets this fragment.
 */
@Route(path = "/fragment/bztmodule3")
public class BztModuleFragment extends BaseFragment implements IBztModuleView {

    /**
     * Length of the platform-switch countdown in seconds; startCountdown both emits this many
     * ticks and subtracts each tick from it.
     */
    public Long countdownSeconds = 20L;
    /**
     * Held so that a new countdown, clearList and onDestroyView can dispose the running one; it is
     * null whenever no countdown is active.
     */
    public Disposable countdownSubscription = null;
    /**
     * Holds the quick-start entries only when the server returned exactly four, so an index from
     * bindQuickButtons (0 to 3) lines up with this list.
     */
    public List<QuickBean> quickBeans = new ArrayList<>();
    public IBztMainModule.IPresenter presenter;
    public String tabGuid;
    public ConsentSecretDialog secretDialog;
    public AdvertiseDialog noticeDialog;
    public CertStatusDialog certFindDialog;
    public CertStatusDialog overNumDialog;
    /**
     * Becomes true once checkCertDownload runs. While it is false, onOperateClick appends
     * "?showmb=1" to the apply URL.
     */
    public boolean certChecked = false;
    public TextView addressView;
    //业务应用code
    public String defaultAppCode = "A001";
    public BztModuleFragmentBinding binding;
    /**
     * The platform that switchPlatform will apply when the user accepts the switch banner;
     * showPlatformPair sets it to its second argument.
     */
    public PlatformBean currentPlatform = new PlatformBean();
    /**
     * The bean of the most recently added application card. The "more" tile in any grid opens this
     * card's corner entrance.
     */
    public CardDetailBean moreCardDetail = new CardDetailBean();
    /**
     * Local certificates read from the device in showCerts; it is set to null in onDestroyView and
     * read again on the next showCerts.
     */
    public List<CertInfo> certList = new ArrayList<>();
    //当前人的角色类型
    public String roleType = "0";
    //操作类型 0 申请 1 领取/下载 2 申办 3 实名
    public int operateType = 0;
    //终端上证书与本人匹配证书数
    public int certMatchCount = 0;
    //操作按钮处理链接
    public String operateUrl = "";
    //经纬度
    public String latitude = "0";
    /**
     * Kept as strings because they are forwarded unchanged to the platform chooser; both stay "0"
     * until a location event arrives in onReceiveMsg.
     */
    public String longitude = "0";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The binding is inflated here instead of in onCreateView, so every method that touches
        // binding assumes onActivityCreated has already run.
        binding = BztModuleFragmentBinding.inflate(LayoutInflater.from(this.getContext()));
        setLayout(binding.getRoot());

        if (getArguments() != null) {
            tabGuid = getArguments().getString("tabguid");
        }
        // The presenter must exist before initView, because initView may call getPwdStatus or
        // loadCards, and those go through the presenter.
        presenter = new BztMainModulePresenter(host, BztModuleFragment.this, tabGuid);
        initView();
        // The guard prevents a second registration when onActivityCreated runs again on the same
        // instance, because EventBus throws on a duplicate register. onDestroyView unregisters.
        // Registered once the presenter is there: the start's location (sticky) arrives at once.
        if (!EventBus.getDefault().isRegistered(BztModuleFragment.this)) {
            EventBus.getDefault().register(this);
        }

        // Started last, after the views, listeners and event registration are ready, so its first
        // callbacks find a complete view.
        presenter.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored, so a cancelled scan or a cancelled card page
        // causes no refresh.
        if (resultCode == Activity.RESULT_OK) {
            // Request code 3 comes back from a page opened elsewhere. The presenter then reloads
            // only the cards whose data changed.
            if (requestCode == 3) {
                presenter.refreshCardIfChange();
            } else if (requestCode == ScanCaptureActivity.REQUEST_CODE) {
                String result = data.getStringExtra(ScanCaptureActivity.SCAN_RESULT);
                // The scanned text is URL-encoded before it is appended, so characters such as '&'
                // or '?' in a QR payload cannot break the query string; for example "a&b" becomes
                // qrcodeId=a%26b.
                String url = ConfigStore.INSTANCE.getString("ejs_scan_url") + "?qrcodeId=" + Uri.encode(result);
                CardActionRouter.getInstance().openUrl(getContext(), url, false);
            }
        }
    }

    @Override
    public void initView() {
        super.initView();
        bindQuickButtons();
        initNavBar();
        adjustBackgroundHeight();
        // The background image's horizontal pivot is set once here, before the pull listener below
        // starts scaling the image.
        ViewHelper.setPivotX(binding.ivBg, 0);
        // Extras from a launch by another app are handled only when "isOpenAppFirst" is "1", and
        // the flag is cleared afterwards. A "mobile" extra takes precedence over "url", and the
        // extra is removed from the activity intent so that recreating the fragment does not post
        // the same message twice.
        if (TextUtils.equals(ConfigStore.INSTANCE.getString("isOpenAppFirst"), "1")) {
            if (getActivity() != null) {
                if (getActivity().getIntent().hasExtra("mobile")) {
                    MessageFromThirdApp messageFromThirdApp = new MessageFromThirdApp();
                    messageFromThirdApp.mobile = getActivity().getIntent().getStringExtra("mobile");
                    messageFromThirdApp.pageno = getActivity().getIntent().getStringExtra("pageno");
                    messageFromThirdApp.params = getActivity().getIntent().getStringExtra("params");
                    EventBus.getDefault().post(messageFromThirdApp);
                    getActivity().getIntent().removeExtra("mobile");
                } else if (getActivity().getIntent().hasExtra("url")) {
                    MessageFromThirdApp messageFromThirdApp = new MessageFromThirdApp();
                    messageFromThirdApp.url = getActivity().getIntent().getStringExtra("url");
                    EventBus.getDefault().post(messageFromThirdApp);
                    getActivity().getIntent().removeExtra("url");
                }
            }
            ConfigStore.INSTANCE.putString("isOpenAppFirst", "");
        }
        // After the init activity, the password status is checked first, and card loading is left
        // to the flow that follows. Otherwise the cards of the last stored platform load at once.
        if (AppUtils.isFromInitActivity()) {
            if (presenter != null) {
                presenter.getPwdStatus();
            }
        } else {
            loadCards();
        }
        host.setStatusBarFontDark(false);
        // While the user pulls down, the background stretches vertically by offset divided by
        // image height. For example, a 150 px offset on a 300 px image gives scaleY 1.5. Negative
        // offsets are clamped to 0, so the image never shrinks below its normal size.
        binding.customRefreshLayout.setOnMoveListener((outHeight, fraction, offset, headHeight, floatRefreshViewHeight) -> {
            offset = (offset < 0) ? 0 : offset;
            float scale = (float) offset / binding.ivBg.getHeight();
            float scaleY = 1.0f + scale;
            if (scaleY >= 0) {
                ViewHelper.setScaleY(binding.ivBg, scaleY);
            }
        });
        // A pull-to-refresh reloads both the quick-start buttons and the cards. The spinner stops
        // in hideLoading through finishRefresh.
        binding.customRefreshLayout.setOnRefreshListener(refreshView -> {
            presenter.refreshAppQuickStart();
            loadCards();
        });
    }

    @Override
    public void showCards(List<CardDetailBean> cardDetailBeans) {
        int cardCount = binding.llCardContainer.getChildCount();
        View child;
        for (int i = 0; i < cardCount; i++) {
            child = binding.llCardContainer.getChildAt(i);
            Object object = child.getTag(R.id.card_view_details);
            if (object instanceof CardDetailBean) {
                CardDetailBean oriDetails = (CardDetailBean) object;
                for (CardDetailBean cardDetailBean : cardDetailBeans) {
                    if (TextUtils.equals(oriDetails.getRowguid(), cardDetailBean.getRowguid()) && child instanceof BztGridCardView) {
                        child.setTag(R.id.card_view_details, cardDetailBean);
                        // requireNonNull makes a missing application list fail here with an
                        // exception, instead of reaching the grid as null.
                        int lines = calculateMaxLines(Objects.requireNonNull(oriDetails.getApplicationlist()).size());
                        ((BztGridCardView) child).setCardContentHeight(oriDetails.getDefaultHeightPxValue() / 2 * lines);
                        ((BztGridCardView) child).setMaxLineCount(lines);
                        ((BztGridCardView) child).refreshAppBeans(oriDetails.getApplicationlist());
                    }
                }
            }
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        finishRefresh();
    }

    /**
     * binding may still be null if the presenter finishes loading before onActivityCreated
     * inflates it, so the call is guarded.
     */
    public void finishRefresh() {
        if (binding != null) {
            binding.customRefreshLayout.finishRefresh();
        }
    }

    public void onCardCornerClick(CardDetailBean cardDetailBean) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        CardDetailBean.RightCornerEntrance rightCornerEntrance = cardDetailBean.getRightCornerEntrance();
        // The placeholder function for the corner entrance's app is registered again right before
        // opening, so the target page gets this card's values.
        if (rightCornerEntrance.hasEPH5Entrance()) {
            registerEpth5Params(cardDetailBean);
        }
        CardActionRouter.getInstance().open(BztModuleFragment.this, context, rightCornerEntrance);
    }

    public void onAppClick(ApplicationBean applicationBean) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // The synthetic "more" tile added in createAppGridCard has no target of its own. It is
        // recognised only by its display name, and it opens the corner entrance of moreCardDetail.
        if (TextUtils.equals(getString(R.string.bzt_module_more), applicationBean.getApplicationname())) {
            onCardCornerClick(moreCardDetail);
        } else {
            CardActionRouter.getInstance().open(BztModuleFragment.this, context, applicationBean);
        }
    }

    public void onBannerClick(BannerBean bannerBean) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        CardActionRouter.getInstance().open(BztModuleFragment.this, context, bannerBean);
    }

    public void onQuickButtonClick(int index) {
        // An empty list means the server did not send exactly four entries. The buttons then do
        // nothing instead of failing on get(index).
        if (quickBeans.size() == 0) {
            return;
        }
        // A scan entry is recognised either by its route or by the scanner's class name. When
        // camera permission is missing, it is requested and the scan is not started;
        // onRequestPermissionsResult only handles a denial, so the user has to tap again after
        // granting.
        if (TextUtils.equals("/func/scan", quickBeans.get(index).getAndroid()) || TextUtils.equals("com.quaralia.ui.component.scan.ScanCaptureActivity", quickBeans.get(index).getAndroid())) {
            if (!PermissionHelper.hasPermissions(getContext(), PermissionHelper.PERMISSION_CAMERA)) {
                PermissionHelper.requestPermissions(this, PermissionHelper.PERMISSION_CAMERA, PermissionHelper.REQUEST_CODE_CAMERA);
            } else {
                // The scanner is started from the host fragment when there is one, otherwise from
                // the host activity, so the scan result comes back to onActivityResult with the
                // scanner's request code.
                if (host.getFragment() != null) {
                    ScanCaptureActivity.go(host.getFragment());
                } else if (host.getActivity() != null) {
                    ScanCaptureActivity.go(host.getActivity());
                }
            }
        } else if (quickBeans.get(index).getName().contains("证书")) {
            if (!PermissionHelper.hasPermissions(getContext(), PermissionConst.PHONE_STORAGE)) {
                DialogUtil.showPermissionDialog(host.getContext(), "电话和存储", (dialog, which) -> PermissionHelper.openSettings(host.getActivity()), (dialog, which) -> {
                });
            } else {
                // When the stored SDK init result is not "1", an event is posted before the page
                // opens. The page still opens either way.
                if (!TextUtils.equals(ConfigStore.INSTANCE.getString("init_sdk_result"), "1")) {
                    EventBus.getDefault().post(new EventMessage(1114144));
                }
                CardActionRouter.getInstance().openUrl(getContext(), quickBeans.get(index).getH5(), false);
            }
        } else {
            CardActionRouter.getInstance().openUrl(getContext(), quickBeans.get(index).getH5(), false);
        }
    }

    @Override
    public void showPlatformPair(PlatformBean first, PlatformBean second) {
        // currentPlatform always becomes the second platform, even when the first one is shown.
        // This is the platform switchPlatform applies if the user accepts the banner.
        currentPlatform = second;
        // The first platform is shown when it has a name, otherwise the second. The switch banner
        // with its countdown appears only when both have codes, the codes differ, and
        // "ejs_isFirstOpenApp" is "1"; otherwise the banner is hidden. If the second platform has
        // no name, the banner is left as it was.
        if (first != null && !TextUtils.isEmpty(first.getPlatformname())) {
            applyPlatform(first);
        } else if (second != null && !TextUtils.isEmpty(second.getPlatformname())) {
            applyPlatform(second);
        }
        if (second != null && !TextUtils.isEmpty(second.getPlatformname())) {
            if (first != null && !TextUtils.isEmpty(first.getPlatformcode())) {
                if (!TextUtils.equals(first.getPlatformcode(), second.getPlatformcode())) {
                    if (TextUtils.equals(ConfigStore.INSTANCE.getString("ejs_isFirstOpenApp"), "1")) {
                        String show = String.format(getString(R.string.bzt_main_location_show), second.getPlatformname());
                        binding.tvCutTo.setText(show);
                        binding.flCutTo.setVisibility(View.VISIBLE);
                        startCountdown();
                    } else {
                        binding.flCutTo.setVisibility(View.GONE);
                    }
                } else {
                    binding.flCutTo.setVisibility(View.GONE);
                }
            } else {
                binding.flCutTo.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showQuickStart(List<QuickBean> quickBeanList) {
        // Cleared first, so any list size other than four leaves the list empty and disables the
        // buttons in onQuickButtonClick.
        quickBeans.clear();
        if (quickBeanList != null && quickBeanList.size() == 4) {
            quickBeans.addAll(quickBeanList);
            // Index i maps to a fixed pair of image and label views, matching the indices bound in
            // bindQuickButtons.
            for (int i = 0; i < quickBeanList.size(); i++) {
                if (i == 0) {
                    ImageLoader.getInstance().displayImage(quickBeanList.get(i).getImgurl(), binding.ivFirstButton);
                    binding.tvFirstButton.setText(quickBeanList.get(i).getName());
                } else if (i == 1) {
                    ImageLoader.getInstance().displayImage(quickBeanList.get(i).getImgurl(), binding.ivSecondButton);
                    binding.tvSecondButton.setText(quickBeanList.get(i).getName());
                } else if (i == 2) {
                    ImageLoader.getInstance().displayImage(quickBeanList.get(i).getImgurl(), binding.ivThirdButton);
                    binding.tvThirdButton.setText(quickBeanList.get(i).getName());
                } else if (i == 3) {
                    ImageLoader.getInstance().displayImage(quickBeanList.get(i).getImgurl(), binding.ivFourthButton);
                    binding.tvFourthButton.setText(quickBeanList.get(i).getName());
                }
            }
        }
    }

    @Override
    public void showUserInfo(UserInfoBean userInfoBean) {
        // The first check that fails decides the prompt: not real-name verified gives operate type
        // 3, with no further checks; otherwise the certificate checks run only after the privacy
        // consent flag is set. Role, ID card and test-user values are stored only when non-empty,
        // so earlier stored values are kept.
        if (userInfoBean != null) {
            //默认roleType=0 1单位管理员 2经办人
            if (!TextUtils.isEmpty(userInfoBean.getRoletype())) {
                roleType = userInfoBean.getRoletype();
                ConfigStore.INSTANCE.putString("ejs_roleType", userInfoBean.getRoletype());
            }
            if (!TextUtils.isEmpty(userInfoBean.getIdcard())) {
                ConfigStore.INSTANCE.putString("ejs_idCard", userInfoBean.getIdcard());
            }
            if (!TextUtils.isEmpty(userInfoBean.getIsTestUser())) {
                ConfigStore.INSTANCE.putString("ejs_istestuser", userInfoBean.getIsTestUser());
            }
            //判断是否实名认证
            if (!TextUtils.isEmpty(userInfoBean.getIssm())) {
                if (TextUtils.equals("0", userInfoBean.getIssm())) {
                    operateType = 3;
                    //未实名认证
                    binding.flOperate.setVisibility(View.VISIBLE);
                    binding.tvOperate.setText(R.string.bzt_main_real_name);
                    binding.btnOperate.setText(R.string.bzt_main_go_real);
                    //首页弹窗
                    if (TextUtils.equals(ConfigStore.INSTANCE.getString("ejs_isFirstLogin"), "1")) {
                        presenter.getDialogPictureAndUrlAddress("P007");
                        ConfigStore.INSTANCE.putString("ejs_isFirstLogin", "");
                    }
                } else {
                    if (!TextUtils.isEmpty(ConfigStore.INSTANCE.getString("bzt_user_check_secret"))) {
                        checkCertApplyStatus(userInfoBean);
                    }
                }
            } else {
                toast(getString(R.string.bzt_cant_get_issm));
            }
        }
    }

    @Override
    public void showCerts(List<CertInfoBean> certInfoBeanList) {
        certMatchCount = 0;
        certList = AppUtils.getCertList(host.getContext());
        for (int i = 0; i < certInfoBeanList.size(); i++) {
            for (int j = 0; j < certList.size(); j++) {
                if (TextUtils.equals(certInfoBeanList.get(i).getDognum(), certList.get(j).getSerial())) {
                    //证书序列号与本地证书一致
                    certMatchCount++;
                    break;
                }
            }
        }
        //证书要全匹配
        if (certMatchCount != certInfoBeanList.size()) {
            // The dialog is created on first need and reused, so later calls show the first
            // instance with its original URL.
            if (certFindDialog == null) {
                certFindDialog = new CertStatusDialog(host.getActivity(), ConfigStore.INSTANCE.getString("ejs_cert_find_url"));
            }
            certFindDialog.show();
        }
        // This runs at the end of the first-login chain started by checkCertDownload. It requests
        // the popup and clears the first-login flag whether or not the certificates matched.
        presenter.getDialogPictureAndUrlAddress("P007");
        ConfigStore.INSTANCE.putString("ejs_isFirstLogin", "");
    }

    @Override
    public void showTitledText(String needToShow, String secretVersion) {
        // When needToShow is "0", the consent flag is cleared, so other methods skip
        // getMainpageInfo until the user accepts. Accepting sets the flag and fetches the
        // main-page info. Any other value counts as consent already given.
        if (TextUtils.equals("0", needToShow)) {
            ConfigStore.INSTANCE.putString("bzt_user_check_secret", "");
            // The dialog and its listener are built only once, so a later call with a different
            // secretVersion shows the dialog with the version it was created with.
            if (secretDialog == null) {
                secretDialog = new ConsentSecretDialog(host.getActivity(), defaultAppCode, secretVersion);
                secretDialog.setListener(() -> {
                    ConfigStore.INSTANCE.putString("bzt_user_check_secret", "1");
                    //获取首页信息接口
                    presenter.getMainpageInfo();
                });
            }
            secretDialog.show();
        } else {
            ConfigStore.INSTANCE.putString("bzt_user_check_secret", "1");
        }
    }

    @Override
    public void showDialog(String bannerURL, String h5URL) {
        // Created once with the first banner and H5 URLs; later calls show that same dialog again.
        if (noticeDialog == null) {
            noticeDialog = new AdvertiseDialog(host.getActivity(), bannerURL, h5URL);
        }
        noticeDialog.show();
    }

    @Override
    public void showCardGroups(SparseIntArray firstLineIndices, List<CardDetailBean> list, boolean useNewData) {
        int cardCount = binding.llCardContainer.getChildCount();
        View[] cgRefs = new View[cardCount];
        // Children are removed from last to first, so each removal leaves the lower indices
        // unchanged and cgRefs[i] keeps the card's original position.
        for (int i = cardCount - 1; i >= 0; i--) {
            View card = binding.llCardContainer.getChildAt(i);
            binding.llCardContainer.removeViewAt(i);
            cgRefs[i] = card;
        }
        View card;
        for (int i = 0; i < list.size(); i++) {
            boolean isFirstLine = i == 0;
            int recycleIndex = firstLineIndices.get(i);
            if (0 <= recycleIndex && recycleIndex < cardCount && (card = cgRefs[recycleIndex]) instanceof CardView) {
                binding.llCardContainer.addView(card);
                // A card slot is cleared once used, so the same view is never added twice; a
                // second addView of a view that already has a parent would throw.
                cgRefs[recycleIndex] = null;
                applyCardMargin((CardView) card, list.get(i));
            } else {
                addCard(list.get(i), isFirstLine);
            }
        }
        // Cards that were not reused stay detached. Clearing the array drops its references to
        // them.
        Arrays.fill(cgRefs, null);
    }

    @Override
    public void appendCards(List<CardDetailBean> list) {
        // Unlike showCardGroups, every old card is discarded and each card is built anew.
        binding.llCardContainer.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            addCard(list.get(i), i == 0);
        }
    }

    @Override
    public void setLoading(boolean active) {
        // Refresh stays enabled in both branches. Only the status overlay changes: while loading,
        // a status fragment built with status 2 replaces the content of fl_status.
        if (active) {
            binding.customRefreshLayout.setEnableRefresh(true);
            Fragment frag = (Fragment) PageRouter.getsInstance().build("/fragment/mainstatus").withInt("status", 2).navigation();
            FragmentTransaction trans = getChildFragmentManager().beginTransaction();
            trans.replace(R.id.fl_status, frag);
            binding.flStatus.setVisibility(View.VISIBLE);
            trans.commit();
        } else {
            binding.customRefreshLayout.setEnableRefresh(true);
            binding.flStatus.setVisibility(View.GONE);

        }
    }


    @Override
    public void setTitleRes(int resid) {
        getNavBar().setTitle(getResources().getString(resid));
    }

    @Override
    public void showToast(String toastType) {
        // Only the values "0" and "2" open the password page, passing the value on unchanged; any
        // other value does nothing.
        if (TextUtils.equals("0", toastType)) {
            PageRouter.getsInstance().build("/activity/setPassword")
                    .withString("pwdStatus", toastType)
                    .navigation();
        } else if (TextUtils.equals("2", toastType)) {
            PageRouter.getsInstance().build("/activity/setPassword")
                    .withString("pwdStatus", toastType)
                    .navigation();
        }
    }

    @Override
    public void clearList() {
        // Reloads the tab list and stops any running switch countdown, because the banner it hides
        // belongs to the old data.
        if (presenter != null) {
            presenter.getTabList();
            if (countdownSubscription != null) {
                countdownSubscription.dispose();
                countdownSubscription = null;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the guarded register in onActivityCreated, so the next onActivityCreated
        // can register again without a duplicate.
        EventBus.getDefault().unregister(this);
        if (this.host != null) {
            this.host = null;
        }
        // The presenter is told to stop after host has been cleared, so nothing it does during
        // teardown can reach the old host through this fragment.
        if (this.presenter != null) {
            this.presenter.onDestroy();
        }
        if (countdownSubscription != null) {
            countdownSubscription.dispose();
            countdownSubscription = null;
        }
        if (quickBeans != null) {
            quickBeans.clear();
        }
        if (certList != null) {
            certList.clear();
            certList = null;
        }
    }

    @SuppressLint({"SetTextI18n", "AutoDispose"})
    public void startCountdown() {
        //倒计时20秒
        if (countdownSubscription != null) {
            countdownSubscription.dispose();
        }
        // intervalRange emits 1 through countdownSeconds, one per second, starting at once. The
        // map turns these into 19, 18, … 0 for the default of 20. The value 0 arrives on the main
        // thread after 19 seconds and hides the banner in onCountdownTick.
        countdownSubscription = Observable
                .intervalRange(1L, countdownSeconds, 0L, 1L, TimeUnit.SECONDS)
                .map(aLong -> countdownSeconds - aLong)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCountdownTick, Throwable::printStackTrace);
    }

    /**
     * 返回ImageView支持的url格式
     */
    public String resourceIdToUri(int resourceId) {
        return Uri.parse("android.resource://" + getResources().getResourcePackageName(resourceId)
                + '/' + getResources().getResourceTypeName(resourceId)
                + '/' + getResources().getResourceEntryName(resourceId)).toString();
    }

    /**
     * 根据卡片类型创建卡片
     */
    public void addCard(CardDetailBean cardDetailBean, boolean isFirstLine) {
        // The card type comes from the bean. A banner card needs a non-empty banner list, and an
        // application card needs a non-null application list. Otherwise the bean falls through to
        // the web types, and then to a plain CardView.
        CardView card;
        List<BannerBean> bannerlist = cardDetailBean.getBannerlist();
        List<ApplicationBean> applicationList = cardDetailBean.getApplicationlist();
        if (cardDetailBean.isBannerCard() && bannerlist != null && bannerlist.size() > 0) {
            BannerCardView bannerCard = createBannerCard(bannerlist);
            card = bannerCard;
            int interval = cardDetailBean.getBannerduring();
            BaseBanner banner = bannerCard.getImageBanner();
            // A positive interval sets both the first delay and the repeat period; otherwise the
            // banner keeps its defaults. Scrolling starts right away.
            if (interval > 0) {
                banner.setDelay(interval);
                banner.setPeriod(interval);
            }
            banner.startScroll();
            card.getHeaderViewHolder().setVisibility(View.GONE);
        } else {
            if (cardDetailBean.isApplicationCard() && applicationList != null) {
                BztGridCardView appCard = (BztGridCardView) createAppGridCard(applicationList);
                card = appCard;
                // Every application card overwrites moreCardDetail, so when several grids are
                // added the last one owns the "more" tile.
                moreCardDetail = cardDetailBean;
                appCard.setHeaderVisible(false);
            } else if (cardDetailBean.isNormalWebCard() || cardDetailBean.isFoldableWebCard() || cardDetailBean.isCustomWebCard() || cardDetailBean.isMiniH5Card()) {
                card = createWebCard(cardDetailBean);
            } else {
                card = new CardView(getContext());
            }
        }
        card.setHeadLeft1Icon(cardDetailBean.getLefticon());
        card.setHeadBtnLeft2Text(cardDetailBean.getLefttitle());
        card.setHeadRight1Icon(cardDetailBean.getRighticon());
        card.setHeadBtnRight2Text(cardDetailBean.getRighttitle());
        QMUIRoundButton headLeftButton = card.getHeaderViewHolder().btnLeft2;
        //替换文字颜色
        try {
            if (!TextUtils.isEmpty(cardDetailBean.getLefttitlecolor())) {
                headLeftButton.setTextColor(Color.parseColor(cardDetailBean.getLefttitlecolor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Title size is in sp and falls back to 12 when the value cannot be parsed as a number.
        headLeftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, NumberUtils.parseInt(cardDetailBean.getLefttitlesize(), 12));
        QMUIRoundButton headRightButton = card.getHeaderViewHolder().btnRight2;
        try {
            if (!TextUtils.isEmpty(cardDetailBean.getRighttitlecolor())) {
                headRightButton.setTextColor(Color.parseColor(cardDetailBean.getRighttitlecolor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        headRightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, NumberUtils.parseInt(cardDetailBean.getRighttitlesize(), 12));
        //应用卡片需要单独计算高度
        if (!cardDetailBean.isApplicationCard()) {
            card.setCardContentHeight(cardDetailBean.getDefaultHeightPxValue());
        } else if (applicationList != null) {
            // One is added to the application count to include the "more" tile that
            // createAppGridCard appends. Example: 9 apps give 10 tiles, so 2 lines and a height of
            // default/2*2.
            int lineCount = calculateMaxLines(applicationList.size() + 1);
            card.setCardContentHeight((int) (cardDetailBean.getDefaultHeightPxValue() / 2 * lineCount));
        }
        ViewGroup.LayoutParams cardParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The card is attached before applyCardMargin and the styling calls below, so those act on
        // a view that already sits in the container.
        binding.llCardContainer.addView(card, cardParam);
        applyCardMargin(card, cardDetailBean);
        card.setCardRadius(cardDetailBean.getRadiusPxValue());
        card.setCardBackgroundColor(cardDetailBean.getBackgroundColor());
        card.setOnClickRightBtnListener(view -> onCardCornerClick(cardDetailBean));
        card.setOnClickRightIvListener(view -> onCardCornerClick(cardDetailBean));
        // Registered at build time, so web content inside the card already receives this card's
        // placeholder values.
        registerEpth5Params(cardDetailBean);

        if (card instanceof BztGridCardView) {
            ((BztGridCardView) card).setupBanner();
        }
        // The tag is set last. showCards and onResume read it to find which bean a child view
        // shows, so a view without it is skipped there.
        card.setTag(R.id.card_view_details, cardDetailBean);
    }


    /**
     * 把卡片整个卡片转换为对应CardVew，BannerCardView,NavigationCardView等等，在下面的方法里进行更细节的修改
     */
    public WebCardView createWebCard(CardDetailBean cardDetailBean) {
        // The content area is the default height minus the header height, converted from dp to px.
        // Custom and mini-program cards hide the header and use the full default height. A
        // foldable card gets both default and max height so it can expand.
        int defaultHeight = cardDetailBean.getDefaultHeightPxValue();
        int maxHeight = cardDetailBean.getMaxHeightPxValue();
        int heightOfContentView = defaultHeight - DensityUtil.dip2px(host.getContext(), CardView.getHeaderHeight());
        EJSBean ejsBean = new EJSBean();
        ejsBean.pageUrl = cardDetailBean.getContenturl();
        WebCardView webCard;
        if (cardDetailBean.isFoldableWebCard()) {
            webCard = new ExpandableWebCardView(getContext(), defaultHeight, maxHeight);
        } else if (cardDetailBean.isCustomWebCard()) {
            webCard = new WebCardView(getContext());
            webCard.getHeaderViewHolder().setVisibility(View.GONE);
            heightOfContentView = defaultHeight;
        } else if (cardDetailBean.isMiniH5Card()) {
            webCard = new WebCardView(getContext());
            webCard.getHeaderViewHolder().setVisibility(View.GONE);
            // A mini-program card loads its own URL with page style -1 through loadEpth5Page;
            // every other type loads contenturl through loadPage.
            ejsBean.pageUrl = cardDetailBean.getMinih5();
            heightOfContentView = defaultHeight;
            ejsBean.pageStyle = -1;
        } else {
            webCard = new WebCardView(getContext());
        }
        if (cardDetailBean.isMiniH5Card()) {
            webCard.loadEpth5Page(getChildFragmentManager(), ejsBean, heightOfContentView);
        } else {
            webCard.loadPage(getChildFragmentManager(), ejsBean, heightOfContentView);
        }
        webCard.setTag(R.id.card_view_big_card_title_txt, cardDetailBean.getCardname());
        return webCard;
    }

    public BannerCardView createBannerCard(List<BannerBean> bannerBeans) {
        // The banner's indicator uses white for the selected page and grey for the others. The
        // grey is set only when a context is available.
        BannerCardView bannerCardView = new BannerCardView(getContext(), Gravity.END, 2);
        bannerCardView.setData(bannerBeans);
        bannerCardView.getImageBanner().setTitleShow(false);
        bannerCardView.getImageBanner().setIndicatorSelectColor(Color.WHITE);
        if (getContext() != null) {
            bannerCardView.getImageBanner().setIndicatorUnselectColor(ContextCompat.getColor(getContext(), com.quaralia.baidumap.R.color.grey_dde1e7));
        }
        // initBanner runs after the data and indicator settings are in place, so it starts with
        // them.
        bannerCardView.initBanner();
        bannerCardView.setOnBannerItemClick(this::onBannerClick);
        return bannerCardView;
    }

    public AbsGridCardView createAppGridCard(List<ApplicationBean> applicationBeans) {
        BztGridCardView gridCardView = new BztGridCardView(getContext());
        // Five columns with at most 14 apps plus the "more" tile gives at most 15 tiles, which is
        // three full rows. Example: 20 apps are cut to 14, and 15 tiles give 3 lines.
        gridCardView.setSpanCount(5);
        List<ApplicationBean> applicationResources = new ArrayList<>();
        if (applicationBeans.size() >= 14) {
            for (int i = 0; i < 14; i++) {
                applicationResources.add(applicationBeans.get(i));
            }
        } else {
            applicationResources.addAll(applicationBeans);
        }
        ApplicationBean applicationBean = new ApplicationBean();
        applicationBean.setApplicationname(getString(R.string.bzt_module_more));
        applicationBean.setImgurl(resourceIdToUri(R.drawable.img_home_btn_add_icon));
        applicationResources.add(applicationBean);
        gridCardView.setAppBeans(applicationResources);
        gridCardView.setMaxLineCount(calculateMaxLines(applicationResources.size()));
        gridCardView.setOnClickGridItem(this::onAppClick);
        return gridCardView;
    }

    /**
     * Maps a tile count to rows of five, capped at three rows: 1–5 gives 1, 6–10 gives 2, and any
     * larger count gives 3. Zero or negative input gives 1.
     */
    public int calculateMaxLines(int total) {
        if (total <= 5) {
            return 1;
        } else if (total <= 10) {
            return 2;
        } else {
            return 3;
        }
    }


    //==============特殊处理:对于EPTH5内容的卡片进行更新===================
    public void registerEpth5Params(CardDetailBean cardDetailBean) {
        // Collects every app ID this card can open: the card's own guid for a mini-program card,
        // the app ID parsed from the corner entrance, and the app ID of each application tile with
        // such an entrance. Entries that fail to parse are skipped, and no registration happens
        // when nothing was found.
        List<String> appids = new ArrayList<>();
        if (cardDetailBean.isMiniH5Card()) {
            appids.add(cardDetailBean.getCardguid());
        }
        if (cardDetailBean.getRightCornerEntrance().hasEPH5Entrance()) {
            Epth5UriBean epth5UriBean = Epth5UriBean.parse(cardDetailBean.getRightCornerEntrance().getEPH5Entrance());
            if (epth5UriBean != null) {
                appids.add(epth5UriBean.getAppid());
            }
        }
        if (cardDetailBean.isApplicationCard()) {
            List<ApplicationBean> module = cardDetailBean.getApplicationlist();
            if (module != null) {
                for (ApplicationBean applicationBean : module) {
                    if (applicationBean.hasEPH5Entrance()) {
                        Epth5UriBean epth5UriBean = Epth5UriBean.parse(applicationBean.getEPH5Entrance());
                        if (epth5UriBean != null) {
                            appids.add(epth5UriBean.getAppid());
                        }
                    }
                }
            }
        }
        if (appids.isEmpty()) {
            return;
        }
        // One function is shared by all collected app IDs. The portal guid is read from the
        // presenter each time the function runs, not fixed at registration. Example:
        // "x={{portalcardguid}}" becomes "x=" followed by this card's rowguid. Empty or null
        // content is returned unchanged.
        StorageApi.Epth5PlatformParamTemplateFun replaceParamFun = content -> {
            if (TextUtils.isEmpty(content)) {
                return content;
            }
            if (content.contains("{{portalguid}}")) {
                content = content.replace("{{portalguid}}", presenter.getCurrentProtalGuid());
            }
            if (content.contains("{{portalcardguid}}")) {
                content = content.replace("{{portalcardguid}}", cardDetailBean.getRowguid());
            }
            return content;
        };
        for (String appid : appids) {
            StorageApi.registerEpth5PlatformParamTemplateFun(appid, replaceParamFun);
        }
    }

    //==============处理卡片之间距离问题===================
    public void applyCardMargin(CardView cardView, CardDetailBean cardDetailBean) {
        // The left and right margins come from the bean; top and bottom are fixed at 5 and 8.
        cardView.setCardMargin(cardDetailBean.getMarginLeft(), 5, cardDetailBean.getMarginRight(), 8);
    }

    public void onCountdownTick(long time2Finish) {
        // Only the final tick acts. It hides the switch banner and disposes the subscription.
        if (time2Finish <= 0) {
            binding.flCutTo.setVisibility(View.GONE);
            countdownSubscription.dispose();
            countdownSubscription = null;
        }
    }

    public final void onOperateClick() {
        //实名
        String url;
        // The URL depends on the prompt shown last: type 3 opens the configured real-name page,
        // types 0 and 2 open the apply page, and type 1 opens operateUrl, built in
        // checkCertDownloadStatus.
        if (operateType == 3) {
            CardActionRouter.getInstance().openUrl(getContext(), ConfigStore.INSTANCE.getString("ejs_alipay_url"), false);
        } else if (operateType == 0 || 2 == operateType) {
            //申办
            url = ConfigStore.INSTANCE.getString("ejs_cert_apply_url");
            if (!certChecked) {
                url += "?showmb=1";
            }
            CardActionRouter.getInstance().openUrl(getContext(), url, false);
        } else if (1 == operateType) {
            //获取证书
            CardActionRouter.getInstance().openUrl(getContext(), operateUrl, false);
        }
    }

    public final void checkCertApplyStatus(UserInfoBean userInfoBean) {
        // A missing value only shows a toast. "0" shows the apply prompt and may request the
        // first-login popup. Any other value goes on to the download checks.
        if (!TextUtils.isEmpty(userInfoBean.getIsapplycert())) {
            if (TextUtils.equals("0", userInfoBean.getIsapplycert())) {
                operateType = 0;
                //未申办证书
                binding.flOperate.setVisibility(View.VISIBLE);
                binding.tvOperate.setText(R.string.bzt_main_cert_apply);
                binding.btnOperate.setText(R.string.bzt_main_go_apply);
                //首页弹窗
                if (TextUtils.equals(ConfigStore.INSTANCE.getString("ejs_isFirstLogin"), "1")) {
                    presenter.getDialogPictureAndUrlAddress("P007");
                    ConfigStore.INSTANCE.putString("ejs_isFirstLogin", "");
                }
            } else {
                checkCertDownload(userInfoBean);
            }
        } else {
            toast(getString(R.string.bzt_cant_get_isapplycert));
        }
    }

    public final void checkCertDownload(UserInfoBean userInfoBean) {
        // Set before the field checks, so the apply URL loses its "?showmb=1" suffix even when the
        // download field is missing.
        certChecked = true;
        if (!TextUtils.isEmpty(userInfoBean.getIsdlcert())) {
            checkCertDownloadStatus(userInfoBean);
            // On first login, an expired-certificate dialog is shown when overnum is positive.
            // Role "2" points it at the apply URL and any other role at the admin URL, both with
            // "?path=invalid". The certificate info is fetched either way, and its reply in
            // showCerts clears the first-login flag.
            if (TextUtils.equals(ConfigStore.INSTANCE.getString("ejs_isFirstLogin"), "1")) {
                //显示过期证书
                if (userInfoBean.getOvernum() > 0) {
                    String url;
                    if (TextUtils.equals("2", roleType)) {
                        url = ConfigStore.INSTANCE.getString("ejs_cert_apply_url") + "?path=invalid";
                    } else {
                        url = ConfigStore.INSTANCE.getString("ejs_admin_cert_apply_url") + "?path=invalid";
                    }
                    if (overNumDialog == null) {
                        overNumDialog = new CertStatusDialog(host.getActivity(), userInfoBean.getOvernum(), url);
                    }
                    overNumDialog.show();
                }
                //获取证书信息接口
                presenter.getCertInfo();
            }
        } else {
            toast(getString(R.string.bzt_cant_get_isdlcert));
        }
    }

    public void checkCertDownloadStatus(UserInfoBean userInfoBean) {
        // "0" gives the download prompt (type 1). operateUrl is rebuilt only when msgtype, rowguid
        // and isdeal are all non-empty; otherwise it keeps its earlier value. No certificate on
        // this platform gives the apply prompt (type 2), and any other case hides the strip.
        if (TextUtils.equals("0", userInfoBean.getIsdlcert())) {
            operateType = 1;
            //未领取或下载
            binding.flOperate.setVisibility(View.VISIBLE);
            binding.tvOperate.setText(R.string.bzt_main_cert_download);
            binding.btnOperate.setText(R.string.bzt_main_go_download);
            if (!TextUtils.isEmpty(userInfoBean.getMsgtype()) && !TextUtils.isEmpty(userInfoBean.getRowguid()) && !TextUtils.isEmpty(userInfoBean.getIsdeal())) {
                // Appends rowGuid, isdeal and a fixed selfmodule marker to the message URL chosen
                // by role and message type.
                operateUrl = AppUtils.getMessageUrl(roleType, userInfoBean.getMsgtype()) + "&rowGuid=" + userInfoBean.getRowguid() + "&isdeal=" + userInfoBean.getIsdeal() + "&selfmodule=selfmodule";
            }
        } else if (userInfoBean.getCertnumthisplat() == 0) {
            operateType = 2;
            //未申办
            binding.flOperate.setVisibility(View.VISIBLE);
            binding.tvOperate.setText(R.string.bzt_main_portal_cert_apply);
            binding.btnOperate.setText(R.string.bzt_main_go_apply);
        } else {
            binding.flOperate.setVisibility(View.GONE);
        }
    }

    public final void bindQuickButtons() {
        // The icon and the label of each quick button share the same index, so a tap on either one
        // acts the same.
        binding.ivFirstButton.setOnClickListener(view -> onQuickButtonClick(0));
        binding.tvFirstButton.setOnClickListener(view -> onQuickButtonClick(0));
        binding.ivSecondButton.setOnClickListener(view -> onQuickButtonClick(1));
        binding.tvSecondButton.setOnClickListener(view -> onQuickButtonClick(1));
        binding.ivThirdButton.setOnClickListener(view -> onQuickButtonClick(2));
        binding.tvThirdButton.setOnClickListener(view -> onQuickButtonClick(2));
        binding.ivFourthButton.setOnClickListener(view -> onQuickButtonClick(3));
        binding.tvFourthButton.setOnClickListener(view -> onQuickButtonClick(3));
        binding.btnCutTo.setOnClickListener(view -> switchPlatform());
        binding.btnOperate.setOnClickListener(view -> onOperateClick());
    }

    public final void initNavBar() {
        // The host's navigation bar is moved out of the host's root layout into this fragment's
        // header, so it sits over the background image. It is removed first when it is at position
        // 0, because a view that still has a parent cannot be added elsewhere.
        LinearLayout linearLayout = (LinearLayout) host.getRootView();
        View view;
        if (linearLayout.getChildAt(0) == host.getNbBar().getRootView()) {
            linearLayout.removeViewAt(0);
        }
        binding.llNbbar.addView(host.getNbBar().getRootView());
        host.getNbBar().hideShadow();
        host.getNbBar().hideBottomLine();
        // A fully transparent bar with white text and buttons sits over the header image.
        host.getNbBar().setBackgroundAlpha(0);
        host.getNbBar().setButtonTextColor(Color.WHITE);
        host.getNbBar().getViewHolder().tvTitle.setTextColor(Color.WHITE);
        view = LayoutInflater.from(getContext()).inflate(R.layout.bzt_nbtitle_layout, null);
        host.getNbBar().setTitleView(view);
        Button btn_cut = (Button) view.findViewById(R.id.btn_cut);
        // Both the switch button and the address label in the custom title open the platform
        // chooser.
        btn_cut.setOnClickListener(view1 -> openPlatformChooser());
        addressView = view.findViewById(R.id.tv_address);
        addressView.setOnClickListener(view12 -> openPlatformChooser());
    }

    public final void openPlatformChooser() {
        // The switch banner is hidden before the chooser opens, so it is not still counting down
        // when the user returns.
        binding.flCutTo.setVisibility(View.GONE);
        PageRouter.getsInstance().build("/activity/choosePlatform")
                .withString("tabGuid", tabGuid)
                .withString("lat", latitude)
                .withString("lng", longitude)
                .navigation();
    }

    public final void adjustBackgroundHeight() {
        // With a transparent status bar, the background extends under it: its height is the status
        // bar height plus the usual header height.
        if (host.isStatusBarTransparent()) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) binding.ivBg.getLayoutParams();
            lp.height = host.getStatusBarHeight() + host.getContext().getResources().getDimensionPixelSize(R.dimen.wpl_module_topiv_height);
            binding.ivBg.setLayoutParams(lp);
        }
    }

    public final void switchPlatform() {
        // Applies the platform offered by the banner: it updates the label, stores the code and
        // name as the new last platform, and has the presenter select it.
        addressView.setText(currentPlatform.getPlatformname());
        binding.flCutTo.setVisibility(View.GONE);
        ConfigStore.INSTANCE.putString("ejs_platformcode", currentPlatform.getPlatformcode());
        ConfigStore.INSTANCE.putString("ejs_last_platform_name", currentPlatform.getPlatformname());
        presenter.selectPlatform(currentPlatform.getPlatformcode());
    }

    public void loadCards() {
        //加载上次平台
        String platformName = ConfigStore.INSTANCE.getString("ejs_last_platform_name");
        String lastPlatformCode = ConfigStore.INSTANCE.getString("ejs_platformcode");
        if (!TextUtils.isEmpty(platformName)) {
            addressView.setText(platformName);
            if (presenter != null) {
                presenter.getCards(lastPlatformCode, tabGuid);
            }
        }
    }

    public final void applyPlatform(PlatformBean platformBean) {
        // The name and code are stored before the request, so loadCards and later refreshes use
        // this platform.
        addressView.setText(platformBean.getPlatformname());
        ConfigStore.INSTANCE.putString("ejs_last_platform_name", platformBean.getPlatformname());
        ConfigStore.INSTANCE.putString("ejs_platformcode", platformBean.getPlatformcode());
        if (!TextUtils.equals("", platformBean.getPlatformcode()) && !TextUtils.equals("", tabGuid)) {
            presenter.getCards(platformBean.getPlatformcode(), tabGuid);
            // The main-page info is fetched only after privacy consent has been given.
            if (!TextUtils.isEmpty(ConfigStore.INSTANCE.getString("bzt_user_check_secret"))) {
                //获取首页信息接口
                presenter.getMainpageInfo();
            }
        } else {
            toast(getString(R.string.bzt_network_error));
        }
    }

    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage eventMessage) {
        // Sticky delivery hands over the latest location event right after registration. The
        // location case stores the coordinates and passes them to getLastArea with longitude
        // first.
        switch (eventMessage.type) {
            case 2162688:
                latitude = String.valueOf(eventMessage.params.get("lat"));
                longitude = String.valueOf(eventMessage.params.get("lng"));
                if (presenter != null) {
                    presenter.getLastArea(Double.parseDouble(longitude), Double.parseDouble(latitude));
                }
                break;
            case 4097:
                if (eventMessage.params != null) {
                    // The status-bar text colour changes only for events that name this fragment's
                    // route; a non-zero bartxtcolor means dark text.
                    if (TextUtils.equals(String.valueOf(eventMessage.params.get("android")), "/fragment/bztmodule3")) {
                        host.setStatusBarFontDark(NumberUtils.parseInt(eventMessage.params.get("bartxtcolor"), 0) != 0);
                    }
                    if (NumberUtils.toInt(eventMessage.params.get("mainmodule")) == 1 && presenter != null) {
                        if (!TextUtils.isEmpty(ConfigStore.INSTANCE.getString("bzt_user_check_secret"))) {
                            //获取首页信息接口
                            presenter.getMainpageInfo();
                        }
                    }
                }
                break;
            case 16642:
            case 24577:
                if (getView() != null) {
                    // The quick-start update is posted to the view's queue, so it runs after the
                    // current layout pass. It is skipped when the fragment has no view.
                    getView().post(() -> {
                        presenter.updateAppQuickStart();
                    });
                }
                break;
            default:
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionsList, int[] gratCode) {
        // Only a camera request that is still not granted reacts: a dialog offers the settings
        // screen.
        if (requestCode == PermissionHelper.REQUEST_CODE_CAMERA && !PermissionHelper.hasPermissions(getContext(), PermissionHelper.PERMISSION_CAMERA)) {
            DialogUtil.showPermissionDialog(host.getContext(), getString(R.string.bzt_permission_camera),
                    (dialog, which) -> PermissionHelper.openSettings(host.getActivity()), (dialog, which) -> {
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped when "ejs_isByt" is "1". Otherwise the beans of the application cards on screen
        // are gathered from their tags and sent to the presenter, which reports changes back
        // through showCards.
        if (!TextUtils.equals(ConfigStore.INSTANCE.getString("ejs_isByt"), "1")) {
            int cardCount = binding.llCardContainer.getChildCount();
            List<CardDetailBean> oriCards = new ArrayList<>(cardCount);
            View child;
            for (int i = 0; i < cardCount; i++) {
                child = binding.llCardContainer.getChildAt(i);
                Object object = child.getTag(R.id.card_view_details);
                if (object instanceof CardDetailBean) {
                    CardDetailBean ori = (CardDetailBean) object;
                    if (ori.isApplicationCard()) {
                        oriCards.add(ori);
                    }
                }
            }
            presenter.refreshApplicationCards(oriCards);
            // The main-page info reloads on resume unless the fragment came from the init activity
            // or consent has not been given. In those cases the "is_from_initActivity" flag is
            // cleared instead.
            if (!AppUtils.isFromInitActivity() && !TextUtils.isEmpty(ConfigStore.INSTANCE.getString("bzt_user_check_secret"))) {
                //获取首页信息接口
                presenter.getMainpageInfo();
            } else {
                ConfigStore.INSTANCE.putString("is_from_initActivity", "");
            }
        }
    }
}
