/*
 * Supplies the web view's client hooks. The overrides answer false so loading proceeds normally,
 * and handleSslError returns true. onReceivedSslError cancels the failing load and shows a toast
 * only when the page URL contains the platform's scheme-and-host prefix.
 */
package com.quaralia.app.project.util;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.quaralia.ejs.IWebClientService;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import shared.core.frame.util.toast.ToastUtil;
import app.service.ServiceLocator;

import java.net.MalformedURLException;
import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class IWebClientServiceImpl implements IWebClientService {
    @Override
    public boolean shouldOverrideRequest(WebView webView, WebResourceRequest webResourceRequest) {
        return false;
    }

    @Override
    public boolean handleSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        return true;
    }

    @Override
    public boolean isExternalScheme(String s) {
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        return false;
    }

    /**
     * The platform URL provider is looked up once, when this object is built.
     */
    public final ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);

    // 平台地址的证书错误会提示用户
    @Override
    public void onReceivedSslError(@NotNull WebView webView, @NotNull SslErrorHandler sslErrorHandler, @NotNull SslError sslError) {
        try {
            String v0Host = commonInfoProvider.getPlatformUrl();

            URL url = new URL(v0Host);
            String path = url.getPath();
            v0Host = "/".equals(path) ? v0Host.replaceAll("/$", "") : v0Host.replace(path, "");

            // Both branches cancel, so the toast is the only difference between platform pages and
            // other sites.
            if (webView.getUrl().contains(v0Host)) {
                ToastUtil.toastShort(webView.getResources().getString(R.string.bzt_network_cert_error));
                sslErrorHandler.cancel();
            } else {
                sslErrorHandler.cancel();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
}
