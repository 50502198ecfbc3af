/*
 * Binds fragment_usercenter: a FrameLayout root and twelve children. These are a ConstraintLayout,
 * two avatar ImageViews, name and ou TextViews, three icon ImageViews, a settings RecyclerView, a
 * logout Button, and the fl_ou_list FrameLayout with the rv_ou_list RecyclerView. inflate inflates
 * and optionally attaches the layout, then calls bind. bind tests each id in a fixed order and
 * throws on the first one absent, then builds the binding. The constructor looks every view up
 * again and stores it.
 */
package core.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.quaralia.mobileframenew.mshield.upperversion.R;

/** Binds the views of fragment_usercenter (hand-written, in the form of the generated bindings). */
public final class FragmentUsercenterBinding implements ViewBinding {
    /**
     * Set by casting the view passed to the constructor. Any other root type throws
     * ClassCastException there.
     */
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final ConstraintLayout clRoot;

    @NonNull
    public final ImageView ivAvatarBg;

    @NonNull
    public final ImageView ivAvatar;

    @NonNull
    public final TextView tvDisplayName;

    @NonNull
    public final TextView tvOu;

    @NonNull
    public final ImageView ivShowOus;

    @NonNull
    public final ImageView ivCard;

    @NonNull
    public final ImageView ivEdit;

    @NonNull
    public final RecyclerView rvSettings;

    @NonNull
    public final Button btnLogout;

    @NonNull
    public final FrameLayout flOuList;

    @NonNull
    public final RecyclerView rvOuList;

    /**
     * The constructor does its own lookups without testing them. bind runs all twelve checks
     * before calling it, so a view that has passed bind fills every field. findViewById searches
     * the whole subtree, the root included.
     */
    public FragmentUsercenterBinding(@NonNull View rootView) {
        this.rootView = (FrameLayout) rootView;
        this.clRoot = rootView.findViewById(R.id.cl_root);
        this.ivAvatarBg = rootView.findViewById(R.id.iv_avatar_bg);
        this.ivAvatar = rootView.findViewById(R.id.iv_avatar);
        this.tvDisplayName = rootView.findViewById(R.id.tv_displayname);
        this.tvOu = rootView.findViewById(R.id.tv_ou);
        this.ivShowOus = rootView.findViewById(R.id.iv_show_ous);
        this.ivCard = rootView.findViewById(R.id.iv_card);
        this.ivEdit = rootView.findViewById(R.id.iv_edit);
        this.rvSettings = rootView.findViewById(R.id.rv_settings);
        this.btnLogout = rootView.findViewById(R.id.btn_logout);
        this.flOuList = rootView.findViewById(R.id.fl_ou_list);
        this.rvOuList = rootView.findViewById(R.id.rv_ou_list);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentUsercenterBinding inflate(@NonNull LayoutInflater inflater) {
        // This overload passes a null parent and false, so the root is not attached and its
        // layout_* attributes get no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentUsercenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached. Attaching is done separately below, so the
        // same code path serves both cases.
        View root = inflater.inflate(R.layout.fragment_usercenter, parent, false);
        // With attachToParent true, the parent must be non-null or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** @throws NullPointerException naming the first id the view lacks */
    @NonNull
    public static FragmentUsercenterBinding bind(@NonNull View rootView) {
        // Each check below repeats this pattern in layout order, and the first id that is absent
        // decides the message. For example, a layout lacking both iv_card and btn_logout reports
        // iv_card. getResourceName gives the full package:type/entry name.
        if (rootView.findViewById(R.id.cl_root) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.cl_root));
        }
        if (rootView.findViewById(R.id.iv_avatar_bg) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_avatar_bg));
        }
        if (rootView.findViewById(R.id.iv_avatar) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_avatar));
        }
        if (rootView.findViewById(R.id.tv_displayname) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_displayname));
        }
        if (rootView.findViewById(R.id.tv_ou) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_ou));
        }
        if (rootView.findViewById(R.id.iv_show_ous) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_show_ous));
        }
        if (rootView.findViewById(R.id.iv_card) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_card));
        }
        if (rootView.findViewById(R.id.iv_edit) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_edit));
        }
        if (rootView.findViewById(R.id.rv_settings) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.rv_settings));
        }
        if (rootView.findViewById(R.id.btn_logout) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btn_logout));
        }
        // Both fl_ou_list and rv_ou_list are required. Removing either from the layout makes bind
        // throw even if the other is present.
        if (rootView.findViewById(R.id.fl_ou_list) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.fl_ou_list));
        }
        if (rootView.findViewById(R.id.rv_ou_list) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.rv_ou_list));
        }
        // Every id has been found by this point, so the constructor's repeated lookups return the
        // same views.
        return new FragmentUsercenterBinding(rootView);
    }
}
