/*
 * Shows the app's cache size and clears caches on request. start passes the model's size figure to
 * the view. clearCahce opens a confirm dialog and, on confirmation, clears the image loader's
 * memory and disk caches, the app and context cache directories, two webview databases, web cache
 * and cookies, and the certificate store, then re-reads the size. Every view call is skipped when
 * the view is null.
 */
package com.quaralia.app.presenter;

import com.quaralia.app.R;
import android.content.DialogInterface;

import com.quaralia.app.impl.IOtherSetting;

import app.login.contract.OtherSettingModel;
import app.login.contract.OtherSettingView;
import app.login.impl.OtherSettingModelImpl;
import app.cert.bzt.AppUtils;
import app.base.io.FileUtils;
import app.base.io.WebCacheManager;
import app.base.security.CertManager;
import lib.mobile.ui.page.control.PageControl;
import sdk.frame.ui.widget.dialog.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class OtherSettingPresenter implements IOtherSetting.IPresenter {

    public final OtherSettingModel model;
    public final PageControl pageControl;
    public final OtherSettingView view;

    public OtherSettingPresenter(PageControl pageControl, OtherSettingView view) {
        this.pageControl = pageControl;
        this.view = view;
        // The model is built from the page context, so a null pageControl fails here before the
        // presenter can be used.
        model = new OtherSettingModelImpl(pageControl.getContext());
    }

    @Override
    public void clearCahce() {
        // Nothing is deleted until the listener passed here fires, and the size shown in the
        // dialog is read once, when it opens.
        DialogUtil.showConfirmDialog(getPageControl().getContext(), getPageControl().getActivity().getString(R.string.wpl_setting_clear_cache_now), model.getCacheSize(), (DialogInterface dialog, int which) -> {
            //清空内存、磁盘内容
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            AppUtils.clearCache();
            //删除内部cache
            FileUtils.deleteFiles(new File(pageControl.getContext().getCacheDir().getAbsolutePath()));
            //清空webview内容
            pageControl.getContext().deleteDatabase("webview.db");
            pageControl.getContext().deleteDatabase("webviewCache.db");
            //清空cookie缓存
            WebCacheManager.getInstance().clearCache();
            WebCacheManager.getInstance().clearCookies();
            CertManager.getInstance().clear();
            pageControl.showToast(pageControl.getContext().getString(R.string.set_clear_cache_success));
            //刷新缓存大小显示
            if (view != null) {
                // Reads the size again after every deletion above, so the page shows what remains
                // rather than the figure the dialog displayed.
                view.showCacheSize(model.getCacheSize());
            }
        }, null);
    }


    public OtherSettingModel getModel() {
        return model;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public OtherSettingView getView() {
        return view;
    }

    /**
     * Nothing is released here: pageControl and view are final and stay referenced for the
     * presenter's lifetime.
     */
    @Override
    public void onDestroy() {

    }

    @Override
    public void start() {
        if (view != null) {
            view.showCacheSize(model.getCacheSize());
        }
    }
}
