package com.quaralia.ejs.bean;

import java.io.Serializable;

/**
 * What an EJS page container loads: the page URL and its style, passed under the argument "bean".
 */
public class EJSBean implements Serializable {

    /** Fills template parameters (such as "{{tabguid}}") into the page URL before it loads. */
    public interface TemplateParamsFunc extends Serializable {
        String apply(String url);
    }

    public String pageUrl;
    /** -1: page without the container's own title bar. */
    public int pageStyle;
    public String h5appguid;
    public String customUserAgent;
    public TemplateParamsFunc templateParamsFunc;

    public EJSBean() {
    }

    public EJSBean(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void registerTemplateParamsFunc(TemplateParamsFunc func) {
        this.templateParamsFunc = func;
    }

    /** The URL to load, with the template parameters filled in. */
    public String getLoadUrl() {
        return templateParamsFunc == null || pageUrl == null ? pageUrl : templateParamsFunc.apply(pageUrl);
    }
}
