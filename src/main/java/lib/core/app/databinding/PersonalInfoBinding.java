/*
 * Holds typed references to the views of the personal_info layout, whose root is a ScrollView. A
 * binding comes from inflate, which inflates the layout and passes its root to bind, or from bind
 * on a view that already exists. bind checks that all nine ids resolve before the constructor
 * looks them up again and fills the fields, so a layout missing one fails at once with that id's
 * resource name. getRoot gives back the ScrollView for the caller to show or attach.
 */
package lib.core.app.databinding;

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
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.ui.widget.SafeDrawableText;

/** Binds the views of personal_info (hand-written, in the form of the generated bindings). */
public final class PersonalInfoBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final LinearLayout photoRow;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView sexText;

    @NonNull
    public final SafeDrawableText mobileText;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final TextView avatarPlaceholder;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView subtitleText;

    /**
     * Does no null checks of its own; the fields are only known to be non-null when the
     * constructor is reached through bind.
     */
    public PersonalInfoBinding(@NonNull View rootView) {
        // The cast throws ClassCastException when the root is not a ScrollView; bind does not
        // check the root's type.
        this.rootView = (ScrollView) rootView;
        // Each lookup searches the root and its descendants, and its type is inferred from the
        // field, so a view of another class under this id fails here with ClassCastException.
        this.photoRow = rootView.findViewById(R.id.ll_photo);
        this.titleText = rootView.findViewById(R.id.tv_title_value);
        this.sexText = rootView.findViewById(R.id.tv_sex);
        this.mobileText = rootView.findViewById(R.id.tv_mobile);
        this.container = rootView.findViewById(R.id.ll_container);
        this.avatarImage = rootView.findViewById(R.id.iv_avatar);
        this.avatarPlaceholder = rootView.findViewById(R.id.tv_avatar_name);
        this.nameText = rootView.findViewById(R.id.tv_name);
        this.subtitleText = rootView.findViewById(R.id.tv_subtitle);
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static PersonalInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout_ attributes on the XML root are not applied to any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PersonalInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false lets it supply layout params without adding
        // the view, so the view is added at most once, by the step below.
        View root = inflater.inflate(R.layout.personal_info, parent, false);
        // When attachToParent is true the parent must be non-null; the view is added before bind
        // checks it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** @throws NullPointerException naming the first id the view lacks */
    @NonNull
    public static PersonalInfoBinding bind(@NonNull View rootView) {
        // The checks run in field order, so when several ids are missing the message names the
        // earliest of them, starting with ll_photo.
        if (rootView.findViewById(R.id.ll_photo) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ll_photo));
        }
        if (rootView.findViewById(R.id.tv_title_value) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_title_value));
        }
        if (rootView.findViewById(R.id.tv_sex) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_sex));
        }
        if (rootView.findViewById(R.id.tv_mobile) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_mobile));
        }
        if (rootView.findViewById(R.id.ll_container) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ll_container));
        }
        if (rootView.findViewById(R.id.iv_avatar) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_avatar));
        }
        if (rootView.findViewById(R.id.tv_avatar_name) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_avatar_name));
        }
        if (rootView.findViewById(R.id.tv_name) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_name));
        }
        if (rootView.findViewById(R.id.tv_subtitle) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_subtitle));
        }
        // Reached only when all nine lookups found a view; the constructor repeats them to fill
        // the fields.
        return new PersonalInfoBinding(rootView);
    }
}
