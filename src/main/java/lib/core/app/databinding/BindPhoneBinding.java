/*
 * Holds the views of the phone-binding layout: two inputs and two buttons under a LinearLayout
 * root. bind checks every id first and only then builds the binding, whose constructor looks the
 * same views up again.
 */
package lib.core.app.databinding;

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

/** Binds the views of bind_phone (hand-written, in the form of the generated bindings). */
public final class BindPhoneBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final EditText etPhone;

    @NonNull
    public final EditText etVerification;

    @NonNull
    public final Button verifyBtn;

    @NonNull
    public final Button bindBtn;

    /**
     * Public, so a direct call skips bind's check, and an absent view leaves its field null.
     */
    public BindPhoneBinding(@NonNull View rootView) {
        // Throws ClassCastException if the root is not a LinearLayout.
        this.rootView = (LinearLayout) rootView;
        this.etPhone = rootView.findViewById(R.id.et_phone);
        this.etVerification = rootView.findViewById(R.id.et_verification);
        this.verifyBtn = rootView.findViewById(R.id.verify_btn);
        this.bindBtn = rootView.findViewById(R.id.bind_btn);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BindPhoneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BindPhoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only for layout params; attaching happens below on request.
        View root = inflater.inflate(R.layout.bind_phone, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** @throws NullPointerException naming the first id the view lacks */
    @NonNull
    public static BindPhoneBinding bind(@NonNull View rootView) {
        // Ids are checked in this order and the first absent one is named, e.g. a layout missing
        // both buttons reports verify_btn.
        for (int id : new int[]{R.id.et_phone, R.id.et_verification, R.id.verify_btn, R.id.bind_btn}) {
            if (rootView.findViewById(id) == null) {
                throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
            }
        }
        // Reached only when all four ids were found.
        return new BindPhoneBinding(rootView);
    }
}
