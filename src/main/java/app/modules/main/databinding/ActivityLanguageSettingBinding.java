/*
 * Binds a layout whose root is itself a RecyclerView and whose list is found by the id
 * rv_language. Callers go through inflate or bind. bind checks that rv_language exists before the
 * constructor casts the root and looks the list up again.
 */
package app.modules.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.quaralia.mobileframenew.mshield.upperversion.R;

/** Binds the views of activity_language_setting (hand-written, in the form of the generated bindings). */
public final class ActivityLanguageSettingBinding implements ViewBinding {
    @NonNull
    public final RecyclerView rootView;

    @NonNull
    public final RecyclerView recyclerView;

    public ActivityLanguageSettingBinding(@NonNull View rootView) {
        // The root must be a RecyclerView, or this cast throws ClassCastException.
        this.rootView = (RecyclerView) rootView;
        this.recyclerView = rootView.findViewById(R.id.rv_language);
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLanguageSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLanguageSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the parent's layout params apply, then adds the view by
        // hand only when asked. A null parent with attachToParent true throws at addView.
        View root = inflater.inflate(R.layout.activity_language_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** @throws NullPointerException naming the first id the view lacks */
    @NonNull
    public static ActivityLanguageSettingBinding bind(@NonNull View rootView) {
        // Fails early with the resource name, rather than leaving a null field for later.
        if (rootView.findViewById(R.id.rv_language) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.rv_language));
        }
        return new ActivityLanguageSettingBinding(rootView);
    }
}
