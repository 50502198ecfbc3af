/*
 * Handles two system broadcasts, phone-state changes and boot completion, through one shared
 * receiver instance. On a phone-state broadcast it registers the contact provider with the router
 * and, if the signed-in user's incoming-call setting is "1", forwards the current call state and
 * incoming number to a lazily created ComingCallPresenter. On boot completion it registers the
 * push provider and routes a push re-registration request, but only when the user has that
 * permission. register and unregister add and remove the static instance, so getInstance should
 * run before register.
 */
package com.quaralia.app.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quaralia.app.presenter.ComingCallPresenter;
import com.quaralia.core.receiver.FrmBroadcastReceiver;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.router.Router;
import app.service.ServiceLocator;
import app.base.ConfigStore;

import lib.core.app.factory.AdapterRegistry;
import app.core.base.util.UserKeyUtil;
import app.component.ActionProvider;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class AppReceiver extends FrmBroadcastReceiver {
    /**
     * Volatile so that, with the double-checked lock in getInstance, other threads never see a
     * partly built receiver.
     */
    public static volatile AppReceiver instance = null;

    public AppReceiver() {
        super(null);// onReceive is overridden here, so no listener is needed
    }

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating one.
     */
    public static AppReceiver getInstance() {
        if (instance == null) {
            synchronized (AppReceiver.class) {
                if (instance == null) {
                    instance = new AppReceiver();
                }
            }
        }
        return instance;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        filter.addAction(Intent.ACTION_BOOT_COMPLETED);
        // Registers the static instance rather than this, so it assumes getInstance has already
        // filled that field.
        context.registerReceiver(instance, filter);
    }

    /**
     * Builds the provider by reflection through its no-argument constructor and hands it to the
     * router under the key "provider"; reflection failures are printed and dropped, leaving the
     * router as it was.
     */
    public void registerProvider(String moduleName, String className) {
        try {
            Class cls = Class.forName(className);
            Object instance = cls.getDeclaredConstructor().newInstance();
            Router.getInstance().registerProvider(moduleName, "provider", (ActionProvider) instance);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public void unregister(Context context) {
        context.unregisterReceiver(instance);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), "android.intent.action.PHONE_STATE")) {
            //监听来电
            registerProvider("contact", "com.quaralia.contact.plugin.ContactProvider");
            // The setting is stored per user, keyed by the login id from the common info provider;
            // only the exact value "1" turns on call handling.
            String comingCallSetting = ConfigStore.INSTANCE.getString(UserKeyUtil.getComingCallKey(ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid")));
            if ("1".equals(comingCallSetting)) {
                TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telManager != null) {
                    int state = telManager.getCallState();
                    Bundle bundle = intent.getExtras();
                    // Starts empty, not null, so the presenter gets an empty number when the
                    // broadcast carries no extras.
                    String phoneNum = "";
                    if (bundle != null) {
                        phoneNum = bundle.getString("incoming_number");
                    }
                    // Created on the first handled call and reused afterwards, so later state
                    // changes reach the same presenter.
                    if (comingCallPresenter == null) {
                        comingCallPresenter = (ComingCallPresenter) AdapterRegistry.PresenterFactory.create("ComingCallPresenter", context);
                    }
                    comingCallPresenter.onCallStateChanged(state, phoneNum);
                }
            }
        } else if (TextUtils.equals(intent.getAction(), "android.intent.action.BOOT_COMPLETED")) {
            // The push provider is registered and re-registration is requested only for users
            // holding this permission; otherwise boot completion does nothing.
            if (ServiceLocator.getService(ICommonInfoProvider.class).hasPermission("epointpush")) {
                registerProvider("epointpush", "app.core.push.provider.PushProvider");
                Map<String, String> params = new HashMap<>(2);
                params.put("method", "registerPush");
                // Passed with method "registerPush" through the router path, marking this request
                // as a repeat registration after boot.
                params.put("isreregister", "1");
                Router.getInstance().routePathWithParams(context, "epointpush.provider.operation", params, null);
            }
        }
    }

    /**
     * Kept on the receiver so the presenter persists across broadcasts handled by the same
     * instance.
     */
    public ComingCallPresenter comingCallPresenter;
}
