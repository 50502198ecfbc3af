package app.platform.plugin.bzt.init;

import app.login.impl.BaseService;

/**
 * Brings the BZT platform back after a BYT region page: once AppUtils.initBztParams has restored the
 * platform's settings, its app parameters are loaded again from the restored platform.
 */
public class BztInitHelper {

    public static void init() {
        new BaseService().loadAppConfig(null);
    }
}
