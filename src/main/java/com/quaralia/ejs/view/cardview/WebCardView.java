package com.quaralia.ejs.view.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.quaralia.ejs.api.StorageApi;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ui.widget.card.CardView;

import app.ejs.EJSFragment;

/**
 * A portal card whose body ({@link #rlCardBody}) hosts an EJS page ({@link #ejsFragment}); the big card view
 * lifts that body out to show it whole.
 */
public class WebCardView extends CardView implements ICardView {
    public EJSFragment ejsFragment;
    public RelativeLayout rlCardBody;

    public WebCardView(Context context) {
        this(context, null);
    }

    public WebCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rlCardBody = new RelativeLayout(context);
        rlCardBody.setId(View.generateViewId());
        getCardContentLayout().addView(rlCardBody, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /** Loads the page into the card body; a height of 0 or less leaves the body wrapping its page. */
    public void loadPage(FragmentManager fm, EJSBean bean, int height) {
        ejsFragment = EJSFragment.create(bean);
        ejsFragment.setCard(this);
        if (height > 0) {
            setCardContentHeight(height);
        }
        fm.beginTransaction().add(rlCardBody.getId(), ejsFragment).commitAllowingStateLoss();
    }

    /**
     * Loads an EPTH5 (mini program) page; the template parameters its application registered with
     * {@link StorageApi} are filled into the address when the page loads.
     */
    public void loadEpth5Page(FragmentManager fm, EJSBean bean, int height) {
        Epth5UriBean uri = Epth5UriBean.parse(bean.pageUrl);
        if (uri != null) {
            String appid = uri.getAppid();
            bean.registerTemplateParamsFunc(url -> {
                StorageApi.Epth5PlatformParamTemplateFun fun = StorageApi.getEpth5PlatformParamTemplateFun(appid);
                return fun == null ? url : fun.apply(url);
            });
        }
        loadPage(fm, bean, height);
    }

    public void loadMiniH5(FragmentManager fm, EJSBean bean, int height) {
        loadEpth5Page(fm, bean, height);
    }

    public void setCardContentHeight(int height) {
        rlCardBody.getLayoutParams().height = height;
        rlCardBody.requestLayout();
    }

    public boolean isAlive() {
        return ejsFragment != null && ejsFragment.isAdded();
    }
}
