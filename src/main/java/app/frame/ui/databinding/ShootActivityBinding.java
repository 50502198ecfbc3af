/*
 * Holds the views of an inflated shoot_activity tree: a RelativeLayout root, the recorder view,
 * the record button, two text views and four buttons. Callers either inflate the layout or pass an
 * existing tree to bind, and both paths end in bind. bind looks each child up once and hands the
 * found views to the constructor, so no field is looked up again after construction.
 */
package app.frame.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.ui.component.media.MovieRecorderView;
import com.quaralia.ui.component.media.RecordedButton;

/**
 * Binds shoot_activity (the record-a-video screen).
 */
public final class ShootActivityBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;
    @NonNull
    public final MovieRecorderView recordView;
    @NonNull
    public final RecordedButton recordButton;
    @NonNull
    public final TextView tvTime;
    @NonNull
    public final TextView hintView;
    @NonNull
    public final Button btnClose;
    @NonNull
    public final Button btnConfirm;
    @NonNull
    public final Button btnRerecord;
    @NonNull
    public final Button btnStop;

    /**
     * Stores the views exactly as given and checks none of them, so a direct caller must pass
     * non-null views taken from the same tree.
     */
    public ShootActivityBinding(@NonNull RelativeLayout rootView, @NonNull MovieRecorderView recordView,
            @NonNull RecordedButton recordButton, @NonNull TextView tvTime, @NonNull TextView hintView,
            @NonNull Button btnClose, @NonNull Button btnConfirm, @NonNull Button btnRerecord, @NonNull Button btnStop) {
        this.rootView = rootView;
        this.recordView = recordView;
        this.recordButton = recordButton;
        this.tvTime = tvTime;
        this.hintView = hintView;
        this.btnClose = btnClose;
        this.btnConfirm = btnConfirm;
        this.btnRerecord = btnRerecord;
        this.btnStop = btnStop;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShootActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShootActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating without attaching lets a given parent supply the layout params. The view is
        // added by hand afterwards, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.shoot_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShootActivityBinding bind(@NonNull View rootView) {
        // id always holds the id being looked up. When a lookup fails and control breaks out of
        // the labelled block, id still names the missing view for the message.
        int id;
        missingId: {
            id = R.id.record_view;
            MovieRecorderView recordView = rootView.findViewById(id);
            if (recordView == null) {
                break missingId;
            }
            id = R.id.record_button;
            RecordedButton recordButton = rootView.findViewById(id);
            if (recordButton == null) {
                break missingId;
            }
            id = R.id.tv_time;
            TextView tvTime = rootView.findViewById(id);
            if (tvTime == null) {
                break missingId;
            }
            id = R.id.hint_view;
            TextView hintView = rootView.findViewById(id);
            if (hintView == null) {
                break missingId;
            }
            id = R.id.btn_close;
            Button btnClose = rootView.findViewById(id);
            if (btnClose == null) {
                break missingId;
            }
            id = R.id.btn_confirm;
            Button btnConfirm = rootView.findViewById(id);
            if (btnConfirm == null) {
                break missingId;
            }
            id = R.id.btn_rerecord;
            Button btnRerecord = rootView.findViewById(id);
            if (btnRerecord == null) {
                break missingId;
            }
            id = R.id.btn_stop;
            Button btnStop = rootView.findViewById(id);
            if (btnStop == null) {
                break missingId;
            }
            // Reached only when all eight lookups succeeded. The cast throws ClassCastException if
            // the layout's root is not a RelativeLayout.
            return new ShootActivityBinding((RelativeLayout) rootView, recordView, recordButton, tvTime, hintView,
                    btnClose, btnConfirm, btnRerecord, btnStop);
        }
        // getResourceName gives the full package:type/name text, so a missing tv_time yields a
        // message ending in id/tv_time.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
