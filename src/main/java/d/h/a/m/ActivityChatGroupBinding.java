/*
 * Holds the two child views of the chat group layout, a tab segment and a view pager, under a
 * LinearLayout root. inflate creates the layout and passes its root to bind. bind finds each child
 * by id and throws if one is absent, so a returned binding carries both.
 */
package d.h.a.m;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewpager.widget.ViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;

/**
 * Binds the views of activity_chat_group; all fields are non-null once bind succeeds.
 */
public final class ActivityChatGroupBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final QMUITabSegment tabSegment;

    @NonNull
    public final ViewPager viewPager;

    public ActivityChatGroupBinding(@NonNull LinearLayout rootView, @NonNull QMUITabSegment tabSegment, @NonNull ViewPager viewPager) {
        this.rootView = rootView;
        this.tabSegment = tabSegment;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityChatGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityChatGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with false gives the root the parent's layout params without attaching
        // it; attaching happens below only on request.
        View root = inflater.inflate(R.layout.activity_chat_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityChatGroupBinding bind(@NonNull View rootView) {
        int id;
        // When a lookup fails, the break leaves this labelled block with id still set to the
        // missing view, and the code after the block names that view.
        missingId: {
            id = R.id.tab_segment;
            QMUITabSegment tabSegment = rootView.findViewById(id);
            if (tabSegment == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            // Throws ClassCastException if the given root is not a LinearLayout.
            return new ActivityChatGroupBinding((LinearLayout) rootView, tabSegment, viewPager);
        }
        // The resource name ends in the id's entry, e.g. id/view_pager, so the message says which
        // view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
