/*
 * Holds the views of the contact detail layout, under a ScrollView root: a header with an image
 * and two texts, then info, extra and shortcut containers. inflate creates the layout and passes
 * the root to bind, which fills every field in one constructor call.
 */
package d.h.a.m;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

/**
 * Binds the views of activity_contact_detail (the person detail page); all fields are non-null once bind succeeds.
 */
public final class ActivityContactDetailBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;
    @NonNull
    public final LinearLayout headerView;
    @NonNull
    public final ImageView headView;
    @NonNull
    public final TextView nameView;
    @NonNull
    public final TextView descView;
    @NonNull
    public final LinearLayout infoView;
    @NonNull
    public final LinearLayout extraView;
    @NonNull
    public final LinearLayout shortcutView;

    /**
     * Private, so a binding only comes from inflate or bind.
     */
    private ActivityContactDetailBinding(@NonNull ScrollView rootView, @NonNull LinearLayout headerView,
            @NonNull ImageView headView, @NonNull TextView nameView, @NonNull TextView descView,
            @NonNull LinearLayout infoView, @NonNull LinearLayout extraView, @NonNull LinearLayout shortcutView) {
        this.rootView = rootView;
        this.headerView = headerView;
        this.headView = headView;
        this.nameView = nameView;
        this.descView = descView;
        this.infoView = infoView;
        this.extraView = extraView;
        this.shortcutView = shortcutView;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityContactDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityContactDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent is used only for layout params here; the root is added to parent below when
        // attachToParent is set.
        View root = inflater.inflate(R.layout.activity_contact_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityContactDetailBinding bind(@NonNull View rootView) {
        // No lookup is checked here: each findViewById result goes to the constructor as found.
        // The only check is the cast, which throws ClassCastException if the root is not a
        // ScrollView.
        return new ActivityContactDetailBinding((ScrollView) rootView, rootView.findViewById(R.id.headerView),
                rootView.findViewById(R.id.headView), rootView.findViewById(R.id.nameView),
                rootView.findViewById(R.id.descView), rootView.findViewById(R.id.infoView),
                rootView.findViewById(R.id.extraView), rootView.findViewById(R.id.shortcutView));
    }
}
