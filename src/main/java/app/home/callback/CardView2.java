/*
 * View side of an MVP pair for cards: it is given card lists, loading state, certificates, user
 * details, quick-start entries and messages to display.
 */
package app.home.callback;

import android.util.SparseIntArray;

import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.project.bean.CertInfoBean;
import com.quaralia.app.project.bean.PlatformBean;
import com.quaralia.app.project.bean.UserInfoBean;

import app.mvp.MvpView;

import java.util.List;

public interface CardView2 extends MvpView {
    void appendCards(List<CardDetailBean> beans);
    void showCards(List<CardDetailBean> beans);
    void setLoading(boolean loading);
    void showTitledText(String value, String value1);
    /**
     * The SparseIntArray maps int keys to int values and arrives with the card list and a boolean
     * show flag.
     */
    void showCardGroups(SparseIntArray sparseIntArray, List<CardDetailBean> beans, boolean show);
    void showCerts(List<CertInfoBean> beans);
    void showUserInfo(UserInfoBean userInfoBean);
    void showDialog(String appName, String max);
    void showPlatformPair(PlatformBean applicationBean1, PlatformBean applicationBean2);
    void showQuickStart(List<QuickBean> beans);

    void showToast(String string);

    void clearList();
}
