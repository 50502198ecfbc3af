package com.quaralia.ejs.api;

import com.quaralia.ejs.bean.EJSBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Per EPTH5 application (by app id), the function that fills the platform's template parameters
 * (such as "{{portalguid}}") into that application's page addresses. Pages register it when they show a
 * card of the application; the card's page applies it when it loads.
 */
public class StorageApi {

    public interface Epth5PlatformParamTemplateFun extends EJSBean.TemplateParamsFunc {
    }

    private static final Map<String, Epth5PlatformParamTemplateFun> TEMPLATE_FUNS = new HashMap<>();

    public static synchronized void registerEpth5PlatformParamTemplateFun(String appid, Epth5PlatformParamTemplateFun fun) {
        TEMPLATE_FUNS.put(appid, fun);
    }

    public static synchronized Epth5PlatformParamTemplateFun getEpth5PlatformParamTemplateFun(String appid) {
        return TEMPLATE_FUNS.get(appid);
    }
}
