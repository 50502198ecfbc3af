/*
 * Binds contact_group_list: a LinearLayout root, an add Button, a RecyclerView and a FrameLayout
 * status area. contentLayout is not looked up by id; it is the root itself, so contentLayout and
 * rootView are the same view. bind uses a labeled block: a failed lookup breaks out with id naming
 * the absent view, and the code after the block throws. On success, bind returns from inside the
 * block. inflate inflates the layout unattached, optionally adds it to a parent, and delegates to
 * bind.
 */
package core.suite.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;

/**
 * Binds the views of contact_group_list; all fields are non-null once bind succeeds.
 */
public final class ContactGroupListBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button addButton;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final FrameLayout statusLayout;

    public ContactGroupListBinding(@NonNull LinearLayout rootView, @NonNull Button addButton,
            @NonNull LinearLayout contentLayout, @NonNull RecyclerView recyclerView, @NonNull FrameLayout statusLayout) {
        this.rootView = rootView;
        this.addButton = addButton;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
        this.statusLayout = statusLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContactGroupListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContactGroupListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.contact_group_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContactGroupListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // add_button is checked first, so a layout missing it reports add_button before any
            // other check or cast runs.
            id = R.id.add_button;
            Button addButton = rootView.findViewById(id);
            if (addButton == null) {
                break missingId;
            }

            // No lookup and no id check here: the root is cast and used as the content layout. A
            // root that is not a LinearLayout throws ClassCastException at this point, before
            // recycler_view is checked.
            LinearLayout contentLayout = (LinearLayout) rootView;

            id = R.id.recycler_view;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            // Last check. If recycler_view was also missing, that id would already have been
            // reported.
            id = R.id.status_layout;
            FrameLayout statusLayout = rootView.findViewById(id);
            if (statusLayout == null) {
                break missingId;
            }

            // The root is passed both as rootView and as contentLayout, so both fields end up
            // holding the same object.
            return new ContactGroupListBinding((LinearLayout) rootView, addButton, contentLayout, recyclerView, statusLayout);
        }
        // Reached only by a break. id still holds the last id looked up, which is the one not
        // found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
