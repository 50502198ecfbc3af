/*
 * Binds the item_file_order layout to a root LinearLayout, a title text and a right-hand image.
 * inflate inflates detached, attaches to the parent itself if asked, then hands the view to bind.
 * bind checks both ids in turn and throws for the first one missing before it calls the
 * constructor.
 */
package lib.shared.ui.databinding;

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

/** Binds the views of item_file_order (hand-written, in the form of the generated bindings). */
public final class ItemFileOrderBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final ImageView ivRight;

    /**
     * Does no checks itself; the root must be a LinearLayout or the cast throws
     * ClassCastException.
     */
    public ItemFileOrderBinding(@NonNull View rootView) {
        this.rootView = (LinearLayout) rootView;
        this.tvTitle = rootView.findViewById(R.id.tv_title);
        this.ivRight = rootView.findViewById(R.id.iv_right);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFileOrderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFileOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false still uses the parent's layout params; the addView
        // below does the attaching, so bind gets the item root itself.
        View root = inflater.inflate(R.layout.item_file_order, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** @throws NullPointerException naming the first id the view lacks */
    @NonNull
    public static ItemFileOrderBinding bind(@NonNull View rootView) {
        // tv_title is checked before iv_right, so when both are missing only tv_title is named.
        if (rootView.findViewById(R.id.tv_title) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_title));
        }
        if (rootView.findViewById(R.id.iv_right) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_right));
        }
        return new ItemFileOrderBinding(rootView);
    }
}
