/*
 * Wraps an inflated fragment_bind_entry tree and exposes its root LinearLayout, one text view, two
 * image views and two buttons as fields. Both inflate paths inflate the layout without attaching
 * it, add the root to the parent by hand when asked, then pass the tree to bind. bind checks that
 * every child id exists before the constructor looks the children up.
 */
package app.frame.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.mobileframenew.mshield.upperversion.R;

/** Binds the views of fragment_bind_entry (hand-written, in the form of the generated bindings). */
public final class FragmentBindEntryBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView infoText;

    @NonNull
    public final ImageView checkImage;

    @NonNull
    public final ImageView agreeImage;

    @NonNull
    public final Button leftButton;

    @NonNull
    public final Button rightButton;

    /**
     * Looks each child up again with no checks. A caller other than bind must pass a tree whose
     * root is a LinearLayout and that holds all five ids; otherwise fields end up null or the cast
     * throws.
     */
    public FragmentBindEntryBinding(@NonNull View rootView) {
        this.rootView = (LinearLayout) rootView;
        this.infoText = rootView.findViewById(R.id.info_text);
        this.checkImage = rootView.findViewById(R.id.check_image);
        this.agreeImage = rootView.findViewById(R.id.agree_image);
        this.leftButton = rootView.findViewById(R.id.left_button);
        this.rightButton = rootView.findViewById(R.id.right_button);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBindEntryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBindEntryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false still lets a given parent supply the layout params. Attaching is
        // done by hand afterwards, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_bind_entry, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** @throws NullPointerException naming the first id the view lacks */
    @NonNull
    public static FragmentBindEntryBinding bind(@NonNull View rootView) {
        int[] ids = {R.id.info_text, R.id.check_image, R.id.agree_image, R.id.left_button, R.id.right_button};
        for (int id : ids) {
            if (rootView.findViewById(id) == null) {
                throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
            }
        }
        return new FragmentBindEntryBinding(rootView);
    }
}
