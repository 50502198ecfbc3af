/*
 * Binds one row of the language list: a LinearLayout holding the language's title and its
 * CheckBox. Callers go through inflate or bind. bind checks both ids first, then the constructor
 * casts the root and finds the two views.
 */
package app.modules.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.mobileframenew.mshield.upperversion.R;

/** Binds the views of item_language_setting (hand-written, in the form of the generated bindings). */
public final class ItemLanguageSettingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView title;

    @NonNull
    public final CheckBox checkBox;

    public ItemLanguageSettingBinding(@NonNull View rootView) {
        // The root must be a LinearLayout, or this cast throws ClassCastException.
        this.rootView = (LinearLayout) rootView;
        this.title = rootView.findViewById(R.id.tv_language);
        this.checkBox = rootView.findViewById(R.id.cb_language);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLanguageSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLanguageSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the parent's layout params apply. When attachToParent is true the
        // parent must not be null.
        View root = inflater.inflate(R.layout.item_language_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** @throws NullPointerException naming the first id the view lacks */
    @NonNull
    public static ItemLanguageSettingBinding bind(@NonNull View rootView) {
        // Checks run in this order, so a view lacking both ids reports tv_language.
        if (rootView.findViewById(R.id.tv_language) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_language));
        }
        // Reached only once tv_language is found.
        if (rootView.findViewById(R.id.cb_language) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.cb_language));
        }
        return new ItemLanguageSettingBinding(rootView);
    }
}
