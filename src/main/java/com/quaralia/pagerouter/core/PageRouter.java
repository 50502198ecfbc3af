package com.quaralia.pagerouter.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.quaralia.pagerouter.core.template.IRouteRoot;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens pages by path: {@code PageRouter.getsInstance().build(path).withString(k, v)...navigation(context)}.
 * An Activity route is started with the extras; a Fragment route gives a new Fragment with the extras as its
 * arguments. The paths come from the route tables given to {@link #init}.
 */
public class PageRouter {
    private static final String TAG = "PageRouter";
    private static final PageRouter INSTANCE = new PageRouter();

    private final Map<String, String> routes = new HashMap<>();
    private Application application;

    public static PageRouter getsInstance() {
        return INSTANCE;
    }

    public static void init(Application application, IRouteRoot root) {
        init(application, new IRouteRoot[]{root});
    }

    /**
     * @param modules the modules whose pages the tables hold; the hand-written tables already hold the pages
     *                of every module, so they need no further lookup
     */
    public static void init(Application application, IRouteRoot[] roots, String... modules) {
        INSTANCE.application = application;
        for (IRouteRoot root : roots) {
            root.loadInto(INSTANCE.routes);
        }
    }

    /** The page class of path, or null when no table lists the path or its class is not in the app. */
    public Class<?> findRoute(String path) {
        String className = routes.get(path);
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "class of route " + path + " is not in the app: " + className);
            return null;
        }
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** One navigation: the path and what goes with it. */
    public class Postcard {
        private final String path;
        private final Bundle extras = new Bundle();
        private Object target;
        private int flags;
        private int enterAnim = -1;
        private int exitAnim = -1;

        Postcard(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public Bundle getExtras() {
            return extras;
        }

        public Postcard withString(String key, String value) {
            extras.putString(key, value);
            return this;
        }

        public Postcard withInt(String key, int value) {
            extras.putInt(key, value);
            return this;
        }

        public Postcard withBoolean(String key, boolean value) {
            extras.putBoolean(key, value);
            return this;
        }

        public Postcard withSerializable(String key, Serializable value) {
            extras.putSerializable(key, value);
            return this;
        }

        public Postcard withBundle(Bundle bundle) {
            if (bundle != null) {
                extras.putAll(bundle);
            }
            return this;
        }

        /** The Activity or Fragment that starts the page (and gets its result). */
        public Postcard withTarget(Object target) {
            this.target = target;
            return this;
        }

        public Postcard withFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public Postcard withTransition(int enterAnim, int exitAnim) {
            this.enterAnim = enterAnim;
            this.exitAnim = exitAnim;
            return this;
        }

        public Object navigation() {
            return navigation(null, -1);
        }

        public Object navigation(Context context) {
            return navigation(context, -1);
        }

        /**
         * Starts the Activity of the path (for a result when requestCode >= 0 and an Activity or Fragment
         * starts it), or returns a new Fragment of the path; null when the path has no page.
         */
        public Object navigation(Context context, int requestCode) {
            Class<?> page = findRoute(path);
            if (page == null) {
                Log.w(TAG, "no page for route " + path);
                return null;
            }
            if (Fragment.class.isAssignableFrom(page)) {
                try {
                    Fragment fragment = (Fragment) page.newInstance();
                    fragment.setArguments(new Bundle(extras));
                    return fragment;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("route " + path + ": " + page.getName() + " can not be created", e);
                }
            }
            Context starter = context;
            if (starter == null) {
                if (target instanceof Fragment) {
                    starter = ((Fragment) target).getActivity();
                } else if (target instanceof Context) {
                    starter = (Context) target;
                }
            }
            if (starter == null) {
                starter = application;
            }
            Intent intent = new Intent(starter, page);
            intent.putExtras(extras);
            intent.addFlags(flags);
            if (!(starter instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (requestCode >= 0 && target instanceof Fragment) {
                ((Fragment) target).startActivityForResult(intent, requestCode);
            } else if (requestCode >= 0 && starter instanceof Activity) {
                ((Activity) starter).startActivityForResult(intent, requestCode);
            } else {
                starter.startActivity(intent);
            }
            if (enterAnim != -1 && starter instanceof Activity) {
                ((Activity) starter).overridePendingTransition(enterAnim, exitAnim);
            }
            return null;
        }
    }
}
