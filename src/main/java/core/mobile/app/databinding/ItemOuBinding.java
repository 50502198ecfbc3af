/*
 * Binds item_ou: a LinearLayout root with two TextViews (tv_ou_name and tv_title) and an ImageView
 * (iv_check). inflate inflates the layout unattached, adds it to the parent if asked, and calls
 * bind. bind tests the three ids in order and throws naming the first one absent, then hands the
 * root to the constructor.
 */
package core.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.mobileframenew.mshield.upperversion.R;

/** Binds the views of item_ou (hand-written, in the form of the generated bindings). */
public final class ItemOuBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView tvOuName;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final ImageView ivCheck;

    /**
     * Public, and it looks the views up without testing them. bind performs the checks first, so a
     * root that passed bind fills all three fields. A root that is not a LinearLayout throws
     * ClassCastException in the cast.
     */
    public ItemOuBinding(@NonNull View rootView) {
        this.rootView = (LinearLayout) rootView;
        this.tvOuName = rootView.findViewById(R.id.tv_ou_name);
        this.tvTitle = rootView.findViewById(R.id.tv_title);
        this.ivCheck = rootView.findViewById(R.id.iv_check);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemOuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemOuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and added by hand. With attachToParent true and a null
        // parent, addView throws NullPointerException.
        View root = inflater.inflate(R.layout.item_ou, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** @throws NullPointerException naming the first id the view lacks */
    @NonNull
    public static ItemOuBinding bind(@NonNull View rootView) {
        // The order is tv_ou_name, tv_title, iv_check. For example, a row lacking both tv_title
        // and iv_check reports tv_title.
        if (rootView.findViewById(R.id.tv_ou_name) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_ou_name));
        }
        if (rootView.findViewById(R.id.tv_title) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_title));
        }
        if (rootView.findViewById(R.id.iv_check) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_check));
        }
        // All three ids were found, so the constructor's lookups succeed.
        return new ItemOuBinding(rootView);
    }
}
