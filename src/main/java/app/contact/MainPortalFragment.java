/*
 * Builds a portal page out of cards: a title bar, a pull-to-refresh container of banner, app-grid
 * and web cards made from CardDetailBean entries, a child drawer fragment for switching portals,
 * and status and no-data overlays. The fragment is the view side of a presenter that
 * onActivityCreated makes through PresenterFactory. The presenter then drives the page by calling
 * back into setCards, reorderCards, updateCardDetails, showQuickApps and the status methods. Each
 * card view carries its bean as a tag, and later updates and onResume read it back.
 * cardPageIndexes, keyed by card rowguid, keeps a grid card on the same page when its view is
 * rebuilt or updated.
 */
package app.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.quaralia.app.R;
import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.bean.BannerBean;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalChildrenBean;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.impl.IMainModule;
import com.quaralia.app.view.EditCardActivity;
import com.quaralia.app.widget.card.BannerCardView;
import com.quaralia.app.widget.card.gridcard.AbsGridCardView;
import com.quaralia.app.widget.card.gridcard.GridCardView;
import com.quaralia.ejs.api.StorageApi;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.view.cardview.ExpandableWebCardView;
import com.quaralia.ejs.view.cardview.WebCardView;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.widget.FrmFrameLayout;
import com.quaralia.ui.widget.banner.lib.widget.banner.base.BaseBanner;
import com.quaralia.ui.widget.card.CardView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import app.databinding.MainModuleBinding;
import app.contract.MainModuleView;
import app.platform.ui.base.BaseFragment;
import app.ui.util.CardActionRouter;
import app.platform.frame.event.EventMessage;
import app.base.util.NumberUtils;
import app.base.util.DensityUtil;
import lib.core.app.factory.AdapterRegistry.PresenterFactory;
import app.service.ServiceLocator;
import app.util.JsonTextUtils;
import sdk.frame.ui.widget.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/fragment/mainmodule")
/**
 * 导航模块
 */
public class MainPortalFragment extends BaseFragment implements MainModuleView {

    /**
     * 模块导航
     */
    public MainDrawerFragment portalChangeFragment;

    /**
     * Inflated in onActivityCreated; the view methods below all go through it, so they must not
     * run before that point.
     */
    public MainModuleBinding binding;

    /**
     * 模块的唯一标示
     */
    public String tabGuid;
    public IMainModule.IPresenter presenter;
    /**
     * Assigned only in setTitle, so it can still be null when showLoadStatus runs, which is why
     * that method checks for null.
     */
    public TextView titleView;

    /**
     * Created lazily and only once by showNoDataView, as a sibling of the page content view.
     */
    public FrameLayout noDataView;

    /**
     * Maps a card's rowguid to the last grid page the user selected, so a rebuilt or updated grid
     * card opens on that page again.
     */
    public Map<String, Integer> cardPageIndexes = new HashMap<>();

    public IMainModule.IPresenter createPresenter() {
        // The presenter is looked up by name and cast; it receives tabGuid, so tabGuid has to be
        // read from the arguments first.
        return (IMainModule.IPresenter) PresenterFactory.INSTANCE.create("MainModulePresenter", pageControl, this, tabGuid);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // repeated call from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        binding = MainModuleBinding.inflate(LayoutInflater.from(getContext()));
        setContentView(binding.getRoot());

        if (getArguments() != null) {
            this.tabGuid = getArguments().getString("tabguid");
        }
        presenter = createPresenter();

        // initData wires the listeners and adds the drawer before presenter.start(), so presenter
        // callbacks find them in place.
        initData();
        presenter.start();

    }

    @Override
    public void initData() {
        super.initData();
        initView();

        // The key joins tabGuid and the login id, so each tab and user keeps its own saved title;
        // an empty result falls back to the app name.
        String tag = "showing_protaltitle_" + tabGuid + ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid");
        String savTitle = JsonTextUtils.hash(tag);
        if (TextUtils.isEmpty(savTitle)) {
            setTitleById(R.string.app_name);
        } else {
            setTitle(savTitle);
        }

        initPortalChangeView();

        // 下拉刷新,导航
        binding.refreshLayout.setOnRefreshListener(refreshLayout -> {
            // A pull reloads the quick-start apps and the cards of the current portal; the refresh
            // indicator is stopped later through hideLoading and stopRefresh.
            presenter.refreshAppQuickStart();
            presenter.getCards(presenter.getCurrentProtalGuid());
        });

        binding.editButton.setOnClickListener(v -> openEditCard());

        portalChangeFragment = new MainDrawerFragment();
        portalChangeFragment.setPresenter(presenter);
        // The arrow turns 180 degrees while the drawer is expanded and returns to 0 when it
        // collapses.
        portalChangeFragment.setDrawerListener(expand -> getPortalHolder().arrowView.setRotation(expand ? 180 : 0));

        FragmentTransaction beginTransaction = getChildFragmentManager().beginTransaction();
        beginTransaction.add(R.id.rl_protal_change_container, portalChangeFragment);
        // commit() only schedules the transaction, so the setters below act on the fragment object
        // before it is attached.
        beginTransaction.commit();
        portalChangeFragment.setExpanded(false);
        portalChangeFragment.setPortalGuid(tabGuid);

        initQuickStart();
        setLoadingVisible(false);

    }

    @Override
    public void savePortalGuid() {
        // Uses the same tab-plus-login-id key scheme as the saved title, with its own prefix, and
        // hands it to the drawer to choose the portal.
        String tag = "showing_protalguid_" + tabGuid + ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid");
        portalChangeFragment.selectPortal(tag);
    }

    public void initPortalChangeView() {
        PortalHolder protalBinding = getPortalHolder();
        setTitleViewId(protalBinding.titleLayout.getId());
        // The title and the arrow share one listener: a tap collapses an open drawer, otherwise
        // the presenter decides how to open the portal switcher.
        View.OnClickListener portalListener = v -> {
            if (portalChangeFragment.isExpanded()) {
                portalChangeFragment.setExpanded(false);
            } else {
                presenter.clickPortalChange(portalChangeFragment);
            }
        };

        protalBinding.titleLayout.setOnClickListener(portalListener);
        protalBinding.arrowView.setOnClickListener(portalListener);

    }

    @Override
    public void showNoDataView() {
        // Built only when the content view's parent is a ViewGroup; if it is not, noDataView stays
        // null, nothing is shown and the next call tries again.
        if (noDataView == null) {

            ViewParent parent = pageControl.getContentView().getParent();

            if (parent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) parent;
                noDataView = new FrmFrameLayout(viewGroup.getContext());
                noDataView.setId(R.id.fl_tab_no_data_status);

                // -1 for width and height is ViewGroup.LayoutParams.MATCH_PARENT, so the overlay
                // fills the parent.
                viewGroup.addView(noDataView, -1, -1);
                MainStatusFragment fragment = (MainStatusFragment) PageRouter.getsInstance().build("/fragment/mainstatus").withInt("status", 3).navigation();
                // The status page's retry click reloads the portal and the quick-start apps.
                fragment.setClickListener(view -> {
                    showLoading();
                    presenter.getPortal("1", false, null, false);
                    presenter.refreshAppQuickStart();
                });
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(R.id.fl_tab_no_data_status, fragment);
                transaction.commit();
            }
        }

        if (noDataView != null) {
            // Showing the overlay also hides the page content and the navigation bar.
            noDataView.setVisibility(View.VISIBLE);
            pageControl.getContentView().setVisibility(View.GONE);
            pageControl.getNavBar().hide();
        }
    }

    @Override
    public void hideNoDataView() {
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
        if (portalChangeFragment != null) {
            // Reloads the drawer's portal list when data becomes available again.
            portalChangeFragment.refreshList();
        }
    }


    public void openEditCard() {
        // Request code 3 is matched in onActivityResult, which asks the presenter to refresh cards
        // if the edit changed them.
        EditCardActivity.startForResult(this, presenter.getCurrentProtalGuid(), tabGuid, 3);
    }


    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Every hideLoading also finishes the pull-to-refresh gesture.
        stopRefresh();
    }

    @Override
    public void showLoadStatus(boolean load) {
        // When true, the page becomes usable again: title taps and pull-to-refresh are enabled,
        // the loaders are hidden and a status fragment (status 2) fills fl_status. replace() keeps
        // repeated calls from stacking fragments. When false, only the container is hidden.
        if (load) {
            if (titleView != null) {
                titleView.setClickable(true);
            }

            binding.refreshLayout.setEnableRefresh(true);

            hideLoading();
            setLoadingVisible(false);

            Fragment fragment = (Fragment) PageRouter.getsInstance().build("/fragment/mainstatus").withInt("status", 2).navigation();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_status, fragment);
            binding.statusContainer.setVisibility(View.VISIBLE);
            transaction.commit();
        } else {
            binding.statusContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitleById(int resId) {
        setTitle(getResources().getString(resId));
    }

    @Override
    public void setTitle(String title) {
        // The title view is read from the navigation bar again on each call and kept for
        // showLoadStatus.
        titleView = pageControl.getNavBar().getViewHolder().titleText;
        showTitle(titleView, title);
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        binding.loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 创建轮播头条
     */
    public BannerCardView createBannerCard(List<BannerBean> banners) {
        BannerCardView cardView = new BannerCardView(getContext(), 5, 2);
        cardView.setData(banners);
        cardView.getImageBanner().setTitleShow(false);
        cardView.getImageBanner().setIndicatorSelectColor(Color.WHITE);
        // getContext() is null once the fragment is detached, and the unselected indicator color
        // needs a context to resolve.
        if (getContext() != null) {
            cardView.getImageBanner().setIndicatorUnselectColor(ContextCompat.getColor(getContext(), R.color.grey_dde1e7));
        }
        cardView.setOnBannerItemClick(new BannerCardView.OnBannerItemClickListener() {
            @Override
            public void onBannerItemClick(BannerBean banner) {
                MainPortalFragment.this.onBannerClick(banner);
            }
        });
        return cardView;
    }

    /**
     * 创建Card 应用列表
     */
    public AbsGridCardView createAppGridCard(List<ApplicationBean> appBeans) {
        GridCardView gridCardView = new GridCardView(getContext());
        gridCardView.setAppBeans(appBeans);
        // Four columns with at most two rows per page; the grid view splits longer lists into
        // pages.
        gridCardView.setSpanCount(4);
        gridCardView.setMaxLineCount(2);
        gridCardView.setOnClickGridItem(this::onAppClick);
        return gridCardView;
    }

    /**
     * 创建网页卡片
     */
    public WebCardView createWebCard(CardDetailBean cardDetail) {
        int cardHeight = cardDetail.getDefaultHeightPxValue();//卡片高度
        int maxCardHeight = cardDetail.getMaxHeightPxValue();//卡片最大高度
        // The web area is the card height minus the header height converted from dp to px. For
        // example, if the header were 40dp on a screen of density 2 (80px), a 400px card would
        // leave 320px; the headerless branches below use the full card height.
        int webHeight = cardHeight - DensityUtil.dp2px(pageControl.getContext(), CardView.getHeaderHeight());//H5内容高度
        WebCardView webCardView;
        EJSBean ejsBean = new EJSBean();
        ejsBean.pageUrl = cardDetail.getContenturl();
        // A foldable card gets an expandable view bounded by the default and max heights. Custom
        // and mini-H5 cards hide the header, and mini H5 also loads its own URL with pageStyle -1.
        // Any other card keeps the header and the content URL.
        if (cardDetail.isFoldableWebCard()) {
            webCardView = new ExpandableWebCardView(getContext(), cardHeight, maxCardHeight);
        } else if (cardDetail.isCustomWebCard()) {
            webCardView = new WebCardView(getContext());
            webCardView.getHeaderViewHolder().setVisibility(View.GONE);
            webHeight = cardHeight;
        } else if (cardDetail.isMiniH5Card()) {
            webCardView = new WebCardView(getContext());
            webCardView.getHeaderViewHolder().setVisibility(View.GONE);
            ejsBean.pageUrl = cardDetail.getMinih5();
            ejsBean.pageStyle = -1;
            webHeight = cardHeight;
        } else {
            webCardView = new WebCardView(getContext());
        }
        ejsBean.customUserAgent = "primordial";
        // Mini-H5 cards go through loadMiniH5 and all other web cards through loadPage, each with
        // the web height worked out above.
        if (cardDetail.isMiniH5Card()) {
            webCardView.loadMiniH5(getChildFragmentManager(), ejsBean, webHeight);
        } else {
            webCardView.loadPage(getChildFragmentManager(), ejsBean, webHeight);
        }
        // The card name is stored as a view tag under the big-card title id.
        webCardView.setTag(R.id.card_view_big_card_title_txt, cardDetail.getCardname());
        return webCardView;
    }

    /**
     * 绑定卡片页面选中索引
     */
    public void bindCardPageIndex(GridCardView gridCardView, CardDetailBean cardDetail) {
        String guid = cardDetail.getRowguid();
        Integer pageIndex = cardPageIndexes.get(guid);
        // A saved index that is too large is clamped to the last page. For example, saved 3 with 2
        // pages gives page 1; a card seen for the first time starts at page 0.
        pageIndex = pageIndex == null ? 0 : pageIndex;
        int pageCount = gridCardView.getPageCount();
        gridCardView.setCurrentPage(pageIndex < pageCount ? pageIndex : pageCount - 1);
        gridCardView.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Each page change is recorded under the card's rowguid, so bindCardPageIndex can
                // restore it next time.
                cardPageIndexes.put(guid, position);
            }
        });
    }

    /**
     * 执行 banner 点击
     */
    public void onBannerClick(BannerBean bannerBean) {
        Context context = getContext();
        // Clicks that arrive while the fragment has no context are ignored; the same guard is used
        // for app and corner clicks.
        if (context != null) {
            CardActionRouter.getInstance().open(this, context, bannerBean);
        }
    }

    /**
     * 执行应用点击
     */
    public void onAppClick(ApplicationBean applicationBean) {
        Context context = getContext();
        if (context != null) {
            CardActionRouter.getInstance().open(this, context, applicationBean);
        }
    }

    /**
     * 执行卡片右上角按钮点击
     */
    public void onRightCornerClick(CardDetailBean cardDetail) {
        Context context = getContext();
        if (context != null) {
            CardDetailBean.RightCornerEntrance rightCornerEntrance = cardDetail.getRightCornerEntrance();
            // 注册EPTH5包的参数替换
            if (rightCornerEntrance.hasEPH5Entrance()) {
                // Templates are registered before the entrance opens, so the EPTH5 page's
                // parameters are substituted.
                registerEpth5Templates(cardDetail);
            }
            CardActionRouter.getInstance().open(this, context, rightCornerEntrance);
        }
    }

    @Override
    public void setCards(List<CardDetailBean> cardBeans) {
        // A full rebuild: all old views are dropped and the cards are added in list order, and
        // only index 0 gets the first-card top margin.
        binding.cardContainer.removeAllViews();
        for (int i = 0; i < cardBeans.size(); i++) {
            addCardView(cardBeans.get(i), i == 0, i);
        }
    }

    /**
     * 注册EPTH5包的参数替换
     */
    public void registerEpth5Templates(CardDetailBean cardDetail) {
        // App ids come from three sources: a mini-H5 card's own cardguid, the right-corner EPTH5
        // entrance and each app's EPTH5 entrance in an application card. Entrances that
        // Epth5UriBean.parse cannot read (null) are skipped, and duplicates are kept.
        List<String> appids = new ArrayList<>();

        if (cardDetail.isMiniH5Card()) {
            appids.add(cardDetail.getCardguid());
        }

        if (cardDetail.getRightCornerEntrance().hasEPH5Entrance()) {
            Epth5UriBean parse = Epth5UriBean.parse(cardDetail.getRightCornerEntrance().getEPH5Entrance());
            if (parse != null) {
                appids.add(parse.getAppid());
            }
        }

        if (cardDetail.isApplicationCard()) {
            List<ApplicationBean> applicationBeans = cardDetail.getApplicationlist();
            if (applicationBeans != null) {
                for (ApplicationBean applicationBean : applicationBeans) {
                    if (applicationBean.hasEPH5Entrance()) {
                        Epth5UriBean parse = Epth5UriBean.parse(applicationBean.getEPH5Entrance());
                        if (parse != null) {
                            appids.add(parse.getAppid());
                        }
                    }
                }
            }
        }

        if (!appids.isEmpty()) {
            StorageApi.Epth5PlatformParamTemplateFun templateFun = value -> {
                // Null or empty values are returned unchanged.
                if (TextUtils.isEmpty(value)) {
                    return value;
                }

                if (value.contains("{{portalguid}}")) {
                    // The current portal guid is read from the presenter each time the function
                    // runs, not when it is registered. The card rowguid is fixed by this card. For
                    // example, "p={{portalguid}}&c={{portalcardguid}}" with portal P1 and card C7
                    // gives "p=P1&c=C7", and String.replace changes every occurrence.
                    value = value.replace("{{portalguid}}", presenter.getCurrentProtalGuid());
                }

                if (value.contains("{{portalcardguid}}")) {
                    value = value.replace("{{portalcardguid}}", cardDetail.getRowguid());
                }

                return value;
            };
            for (String appid : appids) {
                // One shared function is registered under each collected app id.
                StorageApi.registerEpth5PlatformParamTemplateFun(appid, templateFun);
            }
        }
    }

    /**
     * 添加新卡片
     */
    public void addCardView(CardDetailBean cardDetail, boolean isFirst, int viewIndex) {
        com.quaralia.ui.widget.card.CardView cardView;
        List<BannerBean> bannerBeans = cardDetail.getBannerlist();
        List<ApplicationBean> applicationBeans = cardDetail.getApplicationlist();
        // A banner card with a null or empty list falls through to the checks below, ending as a
        // plain CardView if no other type matches.
        if (cardDetail.isBannerCard() && bannerBeans != null && bannerBeans.size() > 0) {
            BannerCardView bannerCard = createBannerCard(bannerBeans);
            cardView = bannerCard;
            int duration = cardDetail.getBannerduring();
            BaseBanner banner = bannerCard.getImageBanner();

            // A positive duration sets both the first delay and the repeat period; zero or less
            // keeps the banner's own timing.
            if (duration > 0) {
                banner.setDelay(duration);
                banner.setPeriod(duration);
            }
            banner.startScroll();
            // 轮播条不显示头部
            cardView.getHeaderViewHolder().setVisibility(View.GONE);
        } else if (cardDetail.isApplicationCard()) {
            cardView = createAppGridCard(applicationBeans);
        } else if (cardDetail.isNormalWebCard() || cardDetail.isFoldableWebCard() || cardDetail.isCustomWebCard() || cardDetail.isMiniH5Card()) {
            cardView = createWebCard(cardDetail);
        } else {
            // 默认的卡片
            cardView = new com.quaralia.ui.widget.card.CardView(getContext());
        }

        // 添加标题栏
        cardView.setHeadLeft1Icon(cardDetail.getLefticon());
        // Header icons and texts are set on every card, including the banner card, whose header is
        // already hidden.
        cardView.setHeadBtnLeft2Text(cardDetail.getLefttitle());
        cardView.setHeadRight1Icon(cardDetail.getRighticon());
        cardView.setHeadBtnRight2Text(cardDetail.getRighttitle());
        QMUIRoundButton leftTextButton = cardView.getHeaderViewHolder().btnLeft2;
        try {
            if (!TextUtils.isEmpty(cardDetail.getLefttitlecolor())) {
                // Color.parseColor throws IllegalArgumentException for an unknown color string;
                // the catch leaves the button's default color in place.
                int color = Color.parseColor(cardDetail.getLefttitlecolor());
                leftTextButton.setTextColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 12 is the fallback passed to NumberUtils.parseInt when no usable size is configured.
        leftTextButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, NumberUtils.parseInt(cardDetail.getLefttitlesize(), 12));
        QMUIRoundButton righTextButton = cardView.getHeaderViewHolder().btnRight2;
        try {
            if (!TextUtils.isEmpty(cardDetail.getRighttitlecolor())) {
                int color = Color.parseColor(cardDetail.getRighttitlecolor());
                righTextButton.setTextColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        righTextButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, NumberUtils.parseInt(cardDetail.getRighttitlesize(), 12));

        // 卡片内容高度
        cardView.setCardContentHeight(cardDetail.getDefaultHeightPxValue());
        // 添加卡片
        ViewGroup.LayoutParams cardLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The card is inserted at viewIndex, so reorderCards can add a new card straight into its
        // final slot.
        binding.cardContainer.addView(cardView, viewIndex, cardLayoutParams);
        // 卡片边距
        setCardMargin(cardView, cardDetail, isFirst);
        // 卡片圆角
        cardView.setCardRadius(cardDetail.getRadiusPxValue());
        // 卡片背景
        cardView.setCardBackgroundColor(cardDetail.getBackgroundColor());
        // 点击监听
        cardView.setOnClickRightBtnListener(view -> onRightCornerClick(cardDetail));
        // The right text button and the right icon both lead to the same corner-entrance handling.
        cardView.setOnClickRightIvListener(view -> onRightCornerClick(cardDetail));
        // 注册EPTH5包的参数替换
        registerEpth5Templates(cardDetail);
        // 配置分页指示器
        if (cardView instanceof GridCardView) {
            GridCardView gridCardView = (GridCardView) cardView;
            // Only grid cards have pages, so only they get the indicator and the restored page
            // index.
            gridCardView.initPageIndicator();
            // 绑定卡片页面选中索引
            bindCardPageIndex(gridCardView, cardDetail);
        }
        // The tag lets updateCardDetails and onResume find this card's bean from the view alone.
        cardView.setTag(R.id.card_view_details, cardDetail);
    }

    /**
     * 设置卡片边距
     */
    public void setCardMargin(com.quaralia.ui.widget.card.CardView cardView, CardDetailBean cardDetail, boolean isFirst) {
        PortalChildrenBean portal = presenter.getCurrentPortal();
        int top = 0, bottom = 0;
        if (portal != null) {
            // Each card takes half the portal's card spacing above and below, so two neighbours
            // add up to the full gap. For example, spacing 20 gives 10 and 10, and spacing 15
            // gives 7 and 7 (integer division). The first card's top is replaced by the portal's
            // first-card top, and with no portal the vertical margins are 0.
            top = portal.getCardSpace() / 2;
            bottom = top;
            if (isFirst) {//第一个显示顶部间距
                top = portal.getFirstCardTop();
            }
        }
        int left = cardDetail.getMarginLeft();
        int right = cardDetail.getMarginRight();
        cardView.setCardMargin(left, top, right, bottom);
    }

    @Override
    public void reorderCards(SparseIntArray oriFromPos, List<CardDetailBean> newCards, boolean newFroCardsEmpty) {
        // 重新整理顺序
        int count = binding.cardContainer.getChildCount();
        // oriViews holds the current children by their old index, so they can be reused after the
        // container is rebuilt.
        View[] oriViews = new View[count];
        View oriView;
        for (int i = count - 1; i >= 0; i--) {
            oriView = binding.cardContainer.getChildAt(i);
            if (!newFroCardsEmpty) {
                // In the normal mode every child is removed here and only the chosen ones are put
                // back. When newFroCardsEmpty is true, the views stay where they are.
                binding.cardContainer.removeViewAt(i);
            }
            oriViews[i] = oriView;
        }
        for (int i = 0; i < newCards.size(); i++) {
            // 新的位置对应原来的位置
            int oriFromIndex = oriFromPos.get(i);
            // oriFromPos maps a new index to an old index; SparseIntArray.get returns 0 for a
            // missing key, which points at the first old view.
            CardDetailBean newCardBean = newCards.get(i);
            if (oriFromIndex >= 0 && oriFromIndex < count) {
                oriView = oriViews[oriFromIndex];
                if (oriView instanceof CardView) {
                    if (!newFroCardsEmpty) {
                        // Any old card view is moved to its new slot and its margin is set again,
                        // because being first can change with the new order.
                        binding.cardContainer.addView(oriView, i);
                        oriViews[oriFromIndex] = null;
                        setCardMargin((CardView) oriView, newCardBean, i == 0);
                        continue;
                    } else {
                        WebCardView webCardView;
                        // In the newFroCardsEmpty mode only a live web card is kept, left in its
                        // current place; anything else falls through and is replaced.
                        if (oriView instanceof WebCardView && (webCardView = (WebCardView) oriView).isAlive()) {
                            // 网页卡片生命周期正常则复用
                            oriViews[oriFromIndex] = null;
                            setCardMargin(webCardView, newCardBean, i == 0);
                            continue;
                        }
                    }
                }
            }
            // In that mode the view already at position i is removed before the new card is added
            // there.
            if (newFroCardsEmpty && i < binding.cardContainer.getChildCount()) {
                // 彻底刷新并且当前有卡片,需要删除旧的
                binding.cardContainer.removeViewAt(i);
            }
            addCardView(newCardBean, i == 0, i);
        }
        // Clears the leftover references to old views that were not reused.
        Arrays.fill(oriViews, null);
    }

    @Override
    public void showPortalDeleted() {
        portalChangeFragment.setExpanded(false);
        // Confirming the dialog asks the presenter to obtain a portal again (obtainPortal(true)).
        DialogUtil.showConfirmDialog(getActivity(), getString(R.string.prompt), getString(R.string.module_portal_deleted), false, (dialog, which) -> presenter.obtainPortal(true));

    }

    @Override
    public void updateCardDetails(List<CardDetailBean> cardDetails) {
        // Each tagged child is compared by rowguid against every new bean. Only grid cards are
        // updated: their tag is swapped, their apps are replaced and their saved page is restored.
        // Other matches are left as they are.
        int count = binding.cardContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = binding.cardContainer.getChildAt(i);
            Object oldCardBean = childAt.getTag(R.id.card_view_details);
            if (oldCardBean instanceof CardDetailBean) {
                CardDetailBean oldDetail = (CardDetailBean) oldCardBean;
                for (CardDetailBean newDetail : cardDetails) {
                    if (TextUtils.equals(oldDetail.getRowguid(), newDetail.getRowguid()) && childAt instanceof GridCardView) {
                        childAt.setTag(R.id.card_view_details, newDetail);
                        GridCardView gridCardView = (GridCardView) childAt;
                        gridCardView.updateApps(newDetail.getApplicationlist());
                        // 绑定卡片页面选中索引
                        bindCardPageIndex(gridCardView, newDetail);
                    }
                }
            }
        }
    }

    @Override
    public void showQuickApps(List<QuickBean> quickBeans) {
        // A null list leaves the quick-start area alone; an empty list is still passed on.
        if (quickBeans == null) {
            return;
        }
        showQuickStart(quickBeans);
    }

    public void stopRefresh() {
        if (binding.refreshLayout != null) {
            binding.refreshLayout.finishRefresh();
            // Pull-to-refresh is enabled again after the gesture is finished.
            binding.refreshLayout.setEnableRefresh(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results act: request 3 comes from openEditCard, and request 0 does
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    break;
                case 3:
                    presenter.refreshCardIfChange();

                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the EventBus subscription made in onActivityCreated and tells the presenter the
        // view is gone.
        EventBus.getDefault().unregister(this);
        if (pageControl != null) {
            pageControl = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {

        switch (msg.code) {
            case 4097: {
                Map<String, Object> data = msg.data;
                // Acts only when the message targets this fragment's route; a non-zero bartxtcolor
                // (0 when missing) switches to dark status-bar text.
                if (data != null && TextUtils.equals(String.valueOf(data.get("android")), "/fragment/mainmodule")) {
                    boolean dark = NumberUtils.parseInt(msg.data.get("bartxtcolor"), 0) != 0;
                    pageControl.setStatusBarTextDark(dark);
                }
                break;
            }
            case 16642:
            case 24577: {
                View view = getView();
                if (view != null) {
                    // The update is posted to the view, so it runs on a later main-thread pass and
                    // is skipped if the fragment has no view.
                    view.post(() -> presenter.updateAppQuickStart());
                }
                break;
            }
        }
    }

    /**
     * 页面显示时刷新应用卡片
     */
    @Override
    public void onResume() {
        super.onResume();
        // Gathers the beans of the application cards now on screen from their tags and hands them
        // to the presenter, even when the list is empty.
        int childCount = binding.cardContainer.getChildCount();
        List<CardDetailBean> cardDetailBeanList = new ArrayList<>(childCount);
        for (int i = 0; i < childCount; i++) {
            View childAt = binding.cardContainer.getChildAt(i);
            Object tag = childAt.getTag(R.id.card_view_details);
            if (tag instanceof CardDetailBean) {
                CardDetailBean cardDetail = (CardDetailBean) tag;
                if (cardDetail.isApplicationCard()) {
                    cardDetailBeanList.add(cardDetail);
                }
            }
        }
        presenter.refreshApplicationCards(cardDetailBeanList);
    }
}
