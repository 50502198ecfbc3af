/*
 * Binds the login-id field and the next button of activity_forget_pwd_input: inflate loads the
 * layout, bind checks both ids and throws on the first missing, and the constructor then looks
 * both up again and stores them beside the LinearLayout root.
 */
package shared.platform.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.mobileframenew.mshield.upperversion.R;

/** Binds the views of activity_forget_pwd_input (hand-written, in the form of the generated bindings). */
public final class ActivityForgetPwdInputBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final EditText etLoginId;

    @NonNull
    public final Button btnNext;

    /**
     * No checks here; only through bind are both fields known to be non-null.
     */
    public ActivityForgetPwdInputBinding(@NonNull View rootView) {
        this.rootView = (LinearLayout) rootView;
        this.etLoginId = rootView.findViewById(R.id.et_login_id);
        this.btnNext = rootView.findViewById(R.id.btn_next);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityForgetPwdInputBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityForgetPwdInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the layout root, not the parent, comes back; a true
        // attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_forget_pwd_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** @throws NullPointerException naming the first id the view lacks */
    @NonNull
    public static ActivityForgetPwdInputBinding bind(@NonNull View rootView) {
        // Checked in this order, so with both views absent the error names et_login_id.
        for (int id : new int[]{R.id.et_login_id, R.id.btn_next}) {
            if (rootView.findViewById(id) == null) {
                throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
            }
        }
        return new ActivityForgetPwdInputBinding(rootView);
    }
}
