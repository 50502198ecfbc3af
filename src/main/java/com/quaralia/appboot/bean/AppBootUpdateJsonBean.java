package com.quaralia.appboot.bean;

/** The update JSON ({@code <base>/pluginjson}): where the repaired app can be downloaded. */
public class AppBootUpdateJsonBean {
    private String pluginApkDownloadUrl;

    public String getPluginApkDownloadUrl() {
        return pluginApkDownloadUrl;
    }
}
