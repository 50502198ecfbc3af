package sdk.frame.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.quaralia.mobileframenew.mshield.upperversion.R;

/** Binds the views of system_setting (hand-written, in the form of the generated bindings). */
public final class SystemSettingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final Button logoutButton;

    @NonNull
    public final TextView versionText;

    public SystemSettingBinding(@NonNull View rootView) {
        this.rootView = (LinearLayout) rootView;
        this.recyclerView = rootView.findViewById(R.id.rv_settings);
        this.logoutButton = rootView.findViewById(R.id.btn_logout);
        this.versionText = rootView.findViewById(R.id.tv_version);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SystemSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SystemSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.system_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** @throws NullPointerException naming the first id the view lacks */
    @NonNull
    public static SystemSettingBinding bind(@NonNull View rootView) {
        if (rootView.findViewById(R.id.rv_settings) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.rv_settings));
        }
        if (rootView.findViewById(R.id.btn_logout) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btn_logout));
        }
        if (rootView.findViewById(R.id.tv_version) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_version));
        }
        return new SystemSettingBinding(rootView);
    }
}
