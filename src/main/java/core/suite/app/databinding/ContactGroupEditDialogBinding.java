/*
 * Binds contact_group_edit_dialog: a LinearLayout root with two Buttons, an EditText and a title
 * TextView. bind looks each child up once inside a labeled block. A failed lookup breaks out with
 * id still holding the id just tried, and the code after the block throws NullPointerException
 * naming it. On success, bind returns from inside the block and passes the found views to the
 * constructor. inflate inflates the layout unattached, adds it to a parent if asked, and delegates
 * to bind.
 */
package core.suite.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;

/**
 * Binds the views of contact_group_edit_dialog; all fields are non-null once bind succeeds.
 */
public final class ContactGroupEditDialogBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final Button confirmButton;

    @NonNull
    public final EditText nameInput;

    @NonNull
    public final TextView titleView;

    /**
     * Public, and it stores the views it is given without checking them. Only bind guarantees they
     * are all non-null.
     */
    public ContactGroupEditDialogBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton,
            @NonNull Button confirmButton, @NonNull EditText nameInput, @NonNull TextView titleView) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.nameInput = nameInput;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContactGroupEditDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContactGroupEditDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The layout is inflated unattached and added by hand. With attachToParent true and a null
        // parent, addView throws NullPointerException.
        View root = inflater.inflate(R.layout.contact_group_edit_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContactGroupEditDialogBinding bind(@NonNull View rootView) {
        // id is set before every lookup, so after a break it holds the id that was not found.
        int id;
        missingId: {
            // The lookup order is cancel_button, confirm_button, name_input, title_view. For
            // example, a layout lacking both name_input and title_view reports name_input.
            id = R.id.cancel_button;
            Button cancelButton = rootView.findViewById(id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.confirm_button;
            Button confirmButton = rootView.findViewById(id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.name_input;
            EditText nameInput = rootView.findViewById(id);
            if (nameInput == null) {
                break missingId;
            }

            id = R.id.title_view;
            TextView titleView = rootView.findViewById(id);
            if (titleView == null) {
                break missingId;
            }

            // The cast runs only after all four children are found. It throws ClassCastException
            // if the root is not a LinearLayout.
            return new ContactGroupEditDialogBinding((LinearLayout) rootView, cancelButton, confirmButton, nameInput, titleView);
        }
        // Reached only by a break. getResourceName gives the full package:type/entry name of the
        // id held at that point.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
