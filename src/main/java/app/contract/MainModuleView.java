package app.contract;

import android.util.SparseIntArray;

import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.QuickBean;

import java.util.List;

import app.mvp.MvpView;
import app.platform.frame.event.EventMessage;

/** The portal home tab as its presenter (IMainModule.IPresenter) drives it. */
public interface MainModuleView extends MvpView {
    void showLoading();

    void showNoDataView();

    void hideNoDataView();

    /** Selects the saved portal of this tab again. */
    void savePortalGuid();

    /** true: no cards, the status page is shown. */
    void showLoadStatus(boolean load);

    void setTitleById(int resId);

    void setTitle(String title);

    void setLoadingVisible(boolean visible);

    void setCards(List<CardDetailBean> cards);

    /** oriFromPos: for each new card, its index among the cards shown, or -1. */
    void reorderCards(SparseIntArray oriFromPos, List<CardDetailBean> newCards, boolean newFroCardsEmpty);

    void showPortalDeleted();

    void updateCardDetails(List<CardDetailBean> cardDetails);

    void showQuickApps(List<QuickBean> quickBeans);

    void onReceiveMsg(EventMessage msg);
}
