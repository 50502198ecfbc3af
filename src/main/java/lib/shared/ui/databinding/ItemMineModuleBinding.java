/*
 * Binds the item_mine_module layout: an icon, a title, an arrow and a divider inside a root
 * LinearLayout. inflate inflates the layout without attaching it, adds it to the parent when
 * attachToParent is true, and passes it to bind. bind checks the four ids in layout order and
 * throws for the first one missing, so only a full view reaches the constructor.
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

/** Binds the views of item_mine_module (hand-written, in the form of the generated bindings). */
public final class ItemMineModuleBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final ImageView ivArrow;

    @NonNull
    public final View divider;

    /**
     * Looks the views up again without checking them; bind has already done the checks, so call
     * bind rather than this on an unchecked view.
     */
    public ItemMineModuleBinding(@NonNull View rootView) {
        this.rootView = (LinearLayout) rootView;
        this.ivIcon = rootView.findViewById(R.id.iv_icon);
        this.tvTitle = rootView.findViewById(R.id.tv_title);
        this.ivArrow = rootView.findViewById(R.id.iv_arrow);
        this.divider = rootView.findViewById(R.id.divider);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMineModuleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMineModuleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so that bind gets the item root; the parent's params still size it,
        // and the addView below attaches it.
        View root = inflater.inflate(R.layout.item_mine_module, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** @throws NullPointerException naming the first id the view lacks */
    @NonNull
    public static ItemMineModuleBinding bind(@NonNull View rootView) {
        // Checked in the order iv_icon, tv_title, iv_arrow, divider; the first id not found is
        // named in the exception and the rest are not checked.
        if (rootView.findViewById(R.id.iv_icon) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_icon));
        }
        if (rootView.findViewById(R.id.tv_title) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_title));
        }
        if (rootView.findViewById(R.id.iv_arrow) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_arrow));
        }
        // divider is typed as a plain View, so any view type with that id passes.
        if (rootView.findViewById(R.id.divider) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.divider));
        }
        return new ItemMineModuleBinding(rootView);
    }
}
