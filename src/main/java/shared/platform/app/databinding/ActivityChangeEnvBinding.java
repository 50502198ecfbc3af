/*
 * Wraps the activity_change_env layout: inflate loads it and hands the root to bind, which checks
 * every id in IDS and throws on the first one missing before the constructor looks each view up
 * again and stores it. The root view is public here and must be a LinearLayout.
 */
package shared.platform.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.mobileframenew.mshield.upperversion.R;

/** Binds the views of activity_change_env (hand-written, in the form of the generated bindings). */
public final class ActivityChangeEnvBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final Button btnSave;
    @NonNull
    public final Button btnReset;
    @NonNull
    public final Button btnScanUrl;
    @NonNull
    public final Button btnScanKey;
    @NonNull
    public final Button btnRecommend;
    @NonNull
    public final Button btnMyself;
    @NonNull
    public final Button btnBack;
    @NonNull
    public final EditText etPlatformName;
    @NonNull
    public final EditText etPlatformUrl;
    @NonNull
    public final EditText etPlatformKey;

    /**
     * The same ten ids the constructor reads; their order sets which missing id bind reports
     * first.
     */
    private static final int[] IDS = {R.id.btn_save, R.id.btn_reset, R.id.btn_scan_url, R.id.btn_scan_key,
            R.id.btn_recommend, R.id.btn_myself, R.id.btn_back, R.id.et_platform_name, R.id.et_platform_url,
            R.id.et_platform_key};

    /**
     * Does no checking of its own: through bind every field is non-null, but called directly on a
     * view lacking an id it leaves that field null.
     */
    public ActivityChangeEnvBinding(@NonNull View rootView) {
        this.rootView = (LinearLayout) rootView;
        this.btnSave = rootView.findViewById(R.id.btn_save);
        this.btnReset = rootView.findViewById(R.id.btn_reset);
        this.btnScanUrl = rootView.findViewById(R.id.btn_scan_url);
        this.btnScanKey = rootView.findViewById(R.id.btn_scan_key);
        this.btnRecommend = rootView.findViewById(R.id.btn_recommend);
        this.btnMyself = rootView.findViewById(R.id.btn_myself);
        this.btnBack = rootView.findViewById(R.id.btn_back);
        this.etPlatformName = rootView.findViewById(R.id.et_platform_name);
        this.etPlatformUrl = rootView.findViewById(R.id.et_platform_url);
        this.etPlatformKey = rootView.findViewById(R.id.et_platform_key);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityChangeEnvBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityChangeEnvBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes inflate return the layout root, not the parent; attaching
        // happens by hand next.
        View root = inflater.inflate(R.layout.activity_change_env, parent, false);
        // A true attachToParent requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** @throws NullPointerException naming the first id the view lacks */
    @NonNull
    public static ActivityChangeEnvBinding bind(@NonNull View rootView) {
        // Each id is looked up here and again in the constructor, so bind costs two searches per
        // view.
        for (int id : IDS) {
            if (rootView.findViewById(id) == null) {
                throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
            }
        }
        // Reached only when all ten ids were found.
        return new ActivityChangeEnvBinding(rootView);
    }
}
