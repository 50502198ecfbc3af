/*
 * Binds view_big_card: a LinearLayout root, a title TextView, a close ImageView and a FrameLayout
 * card container. The root serves as both rootView and cardPanel. bind looks each child up once,
 * throws if any is absent, and passes the found views to the private constructor. inflate inflates
 * the layout, attaches it to a parent if asked, and delegates to bind.
 */
package core.frame.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;

/**
 * Binding for view_big_card: the big card's panel with its title, close button and card container.
 */
public final class ViewBigCardBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final LinearLayout cardPanel;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final ImageView closeView;
    @NonNull
    public final FrameLayout cardContainer;

    private ViewBigCardBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle,
                               @NonNull ImageView closeView, @NonNull FrameLayout cardContainer) {
        this.rootView = rootView;
        // There is no separate panel view. cardPanel and rootView are the same LinearLayout, so a
        // change made through one is seen through the other.
        this.cardPanel = rootView;
        this.tvTitle = tvTitle;
        this.closeView = closeView;
        this.cardContainer = cardContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBigCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and then added by hand. With attachToParent true and a
        // null parent, addView throws NullPointerException.
        View root = inflater.inflate(R.layout.view_big_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBigCardBinding bind(@NonNull View rootView) {
        TextView tvTitle = rootView.findViewById(R.id.tv_title);
        ImageView closeView = rootView.findViewById(R.id.close_view);
        FrameLayout cardContainer = rootView.findViewById(R.id.card_container);
        // All three lookups are tested together, and the message does not say which id is absent.
        // To find out, check tv_title, close_view and card_container in the layout.
        if (tvTitle == null || closeView == null || cardContainer == null) {
            throw new NullPointerException("Missing required view in view_big_card");
        }
        // The cast runs only after all three children are found. It throws ClassCastException if
        // the root is not a LinearLayout.
        return new ViewBigCardBinding((LinearLayout) rootView, tvTitle, closeView, cardContainer);
    }
}
