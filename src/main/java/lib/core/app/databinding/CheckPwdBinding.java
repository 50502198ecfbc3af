/*
 * Holds the views of the password-check layout: a title text, a password input, a toggle image and
 * a confirm button. bind confirms all four ids exist before the constructor looks each one up and
 * stores it.
 */
package lib.core.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.mobileframenew.mshield.upperversion.R;

/** Binds the views of check_pwd (hand-written, in the form of the generated bindings). */
public final class CheckPwdBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final EditText etPwd;

    @NonNull
    public final ImageView ivPwdToggle;

    @NonNull
    public final Button btnConfirm;

    /**
     * Called directly, this does no check, so an absent view leaves its field null; bind runs the
     * check first.
     */
    public CheckPwdBinding(@NonNull View rootView) {
        // The root must be a LinearLayout, or the cast throws ClassCastException.
        this.rootView = (LinearLayout) rootView;
        this.tvTitle = rootView.findViewById(R.id.tv_title);
        this.etPwd = rootView.findViewById(R.id.et_pwd);
        this.ivPwdToggle = rootView.findViewById(R.id.iv_pwd_toggle);
        this.btnConfirm = rootView.findViewById(R.id.btn_confirm);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CheckPwdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CheckPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here; the root is attached below when attachToParent
        // is true.
        View root = inflater.inflate(R.layout.check_pwd, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** @throws NullPointerException naming the first id the view lacks */
    @NonNull
    public static CheckPwdBinding bind(@NonNull View rootView) {
        // Ids are checked in this order; if both tv_title and btn_confirm are absent, the
        // exception names tv_title.
        for (int id : new int[]{R.id.tv_title, R.id.et_pwd, R.id.iv_pwd_toggle, R.id.btn_confirm}) {
            if (rootView.findViewById(id) == null) {
                throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
            }
        }
        return new CheckPwdBinding(rootView);
    }
}
