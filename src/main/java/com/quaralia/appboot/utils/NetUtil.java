package com.quaralia.appboot.utils;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quaralia.appboot.AppBootHelper;
import com.quaralia.appboot.bean.AppBootCheckBean;
import com.quaralia.appboot.bean.AppBootUpdateJsonBean;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches the boot-control JSON files: the check file ({@link AppBootHelper#getCheckJsonUrl()}) and the
 * update file ({@link AppBootHelper#getUpdateJsonUrl()}). With no URL set there is nothing to fetch (null).
 */
public class NetUtil {
    private static final NetUtil INSTANCE = new NetUtil();

    private Application application;
    private final Gson gson = new Gson();
    private OkHttpClient client;

    public static NetUtil getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
        client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build();
    }

    /** The check JSON text, or null when no check URL is set or the fetch fails. */
    public String getAppBootCheckJson() {
        return get(AppBootHelper.INSTANCE.getCheckJsonUrl());
    }

    /** The update JSON text, or null when no update URL is set or the fetch fails. */
    public String getAppUpdateJson() {
        return get(AppBootHelper.INSTANCE.getUpdateJsonUrl());
    }

    public AppBootCheckBean parseCheckBean(String json) {
        return gson.fromJson(json, AppBootCheckBean.class);
    }

    public AppBootUpdateJsonBean parseUpdateJson(String json) {
        return gson.fromJson(json, AppBootUpdateJsonBean.class);
    }

    private String get(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (client == null) {
            init(application);
        }
        try (Response response = client.newCall(new Request.Builder().url(url).get().build()).execute()) {
            ResponseBody body = response.body();
            return response.isSuccessful() && body != null ? body.string() : null;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
