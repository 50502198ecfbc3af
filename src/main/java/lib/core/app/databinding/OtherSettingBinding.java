/*
 * Holds the rows of the other-settings layout under a ScrollView root: notification, account, call
 * setting, language and clear-cache rows, plus the cache-size text. bind tests each of the six ids
 * in turn and throws naming the first absent one. Once all pass, the constructor repeats the
 * lookups and stores the views. Each id appears in both places, so renaming one in the layout
 * means editing both.
 */
package lib.core.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.mobileframenew.mshield.upperversion.R;

/** Binds the views of other_setting (hand-written, in the form of the generated bindings). */
public final class OtherSettingBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final LinearLayout notificationItem;

    @NonNull
    public final LinearLayout accountItem;

    @NonNull
    public final LinearLayout callSettingItem;

    @NonNull
    public final LinearLayout languageItem;

    @NonNull
    public final LinearLayout clearCacheItem;

    @NonNull
    public final TextView cacheSizeText;

    /**
     * Performs no check, so calling it directly on a root that lacks a row leaves that field null;
     * bind guards against that.
     */
    public OtherSettingBinding(@NonNull View rootView) {
        // Throws ClassCastException here if the root is not a ScrollView.
        this.rootView = (ScrollView) rootView;
        this.notificationItem = rootView.findViewById(R.id.ll_notification);
        this.accountItem = rootView.findViewById(R.id.ll_account);
        this.callSettingItem = rootView.findViewById(R.id.ll_call_setting);
        this.languageItem = rootView.findViewById(R.id.ll_language);
        this.clearCacheItem = rootView.findViewById(R.id.ll_clear_cache);
        this.cacheSizeText = rootView.findViewById(R.id.tv_cache_size);
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static OtherSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OtherSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params only; attachToParent decides whether the root is added
        // below.
        View root = inflater.inflate(R.layout.other_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** @throws NullPointerException naming the first id the view lacks */
    @NonNull
    public static OtherSettingBinding bind(@NonNull View rootView) {
        // Ids are tested in field order; e.g. with ll_language and tv_cache_size both absent, the
        // message names ll_language.
        if (rootView.findViewById(R.id.ll_notification) == null) {
            // getResourceName turns the numeric id into its name, so the message says which view
            // is missing.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ll_notification));
        }
        if (rootView.findViewById(R.id.ll_account) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ll_account));
        }
        if (rootView.findViewById(R.id.ll_call_setting) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ll_call_setting));
        }
        if (rootView.findViewById(R.id.ll_language) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ll_language));
        }
        if (rootView.findViewById(R.id.ll_clear_cache) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ll_clear_cache));
        }
        if (rootView.findViewById(R.id.tv_cache_size) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_cache_size));
        }
        // Reached only after all six ids were found.
        return new OtherSettingBinding(rootView);
    }
}
