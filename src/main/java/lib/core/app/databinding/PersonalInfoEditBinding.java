/*
 * Holds typed references to the personal_info_edit layout: its LinearLayout root, a text input and
 * a clear image. inflate builds the layout and hands the root to bind. bind checks et_input and
 * then iv_clear, throwing NullPointerException with the first missing id's resource name, and only
 * then runs the constructor, which looks both views up again.
 */
package lib.core.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.mobileframenew.mshield.upperversion.R;

/** Binds the views of personal_info_edit (hand-written, in the form of the generated bindings). */
public final class PersonalInfoEditBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final EditText inputEdit;

    @NonNull
    public final ImageView clearButton;

    public PersonalInfoEditBinding(@NonNull View rootView) {
        // Casts without a check; a root that is not a LinearLayout throws ClassCastException.
        this.rootView = (LinearLayout) rootView;
        this.inputEdit = rootView.findViewById(R.id.et_input);
        this.clearButton = rootView.findViewById(R.id.iv_clear);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PersonalInfoEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PersonalInfoEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Here the parent, if given, only supplies layout params; the view is added below only
        // when attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.personal_info_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** @throws NullPointerException naming the first id the view lacks */
    @NonNull
    public static PersonalInfoEditBinding bind(@NonNull View rootView) {
        if (rootView.findViewById(R.id.et_input) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.et_input));
        }
        if (rootView.findViewById(R.id.iv_clear) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_clear));
        }
        return new PersonalInfoEditBinding(rootView);
    }
}
