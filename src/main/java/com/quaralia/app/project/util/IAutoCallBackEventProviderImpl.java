/*
 * Returns true from handleAutoCallback only when the event is named OnPageResume and the
 * ConfigStore value under ejs_isByt equals "1". Any other event, or a missing or different
 * setting, gives false.
 */
package com.quaralia.app.project.util;

import android.text.TextUtils;

import com.quaralia.ejs.service.IAutoCallbackEventProvider;
import com.quaralia.ejs.view.webview.EJSWebView;

import app.base.ConfigStore;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class IAutoCallBackEventProviderImpl implements IAutoCallbackEventProvider {
    @Override
    public boolean handleAutoCallback(@NotNull String eventName, @NotNull EJSWebView ejsWebView, @NotNull Map<String, ?> map) {
        return TextUtils.equals("1",ConfigStore.INSTANCE.getString("ejs_isByt")) && TextUtils.equals(eventName,"OnPageResume");
    }
}
