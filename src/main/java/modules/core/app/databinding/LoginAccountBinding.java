/*
 * Binds the login_account layout's views to typed fields that are looked up once, so callers reach
 * each view without repeated findViewById calls. The inflate overloads create the layout and pass
 * it to bind. bind checks every id listed in IDS before it calls the constructor, so a binding
 * made that way has each field filled. The constructor itself does no checks.
 */
package modules.core.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.qmuiteam.qmui.alpha.QMUIAlphaButton;
import com.quaralia.mobileframenew.mshield.upperversion.R;

/** Binds the views of login_account (hand-written, in the form of the generated bindings). */
public final class LoginAccountBinding implements ViewBinding {
    @NonNull
    public final ViewGroup rootView;
    @NonNull
    public final QMUIAlphaButton btnLogin;
    @NonNull
    public final EditText etAccount;
    @NonNull
    public final EditText etPassword;
    @NonNull
    public final ImageView ivAccountArrow;
    @NonNull
    public final ImageView ivAccountIcon;
    @NonNull
    public final ImageView ivClearAccount;
    @NonNull
    public final ImageView ivPasswordIcon;
    @NonNull
    public final ImageView ivPasswordToggle;
    @NonNull
    public final ImageView ivPrivacyCheck;
    @NonNull
    public final LinearLayout layoutPasswordOptions;
    @NonNull
    public final RecyclerView rvAccounts;
    @NonNull
    public final TextView tvChangePlatform;
    @NonNull
    public final TextView tvEmptyTip;
    @NonNull
    public final TextView tvForgetPassword;
    @NonNull
    public final TextView tvPrivacy;
    @NonNull
    public final TextView tvSmsLogin;
    @NonNull
    public final TextView tvSubtitle;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvVersion;
    @NonNull
    public final View viewAccountLine;
    @NonNull
    public final View viewPasswordLine;

    private static final int[] IDS = {R.id.btn_login, R.id.et_account, R.id.et_password, R.id.iv_account_arrow,
            R.id.iv_account_icon, R.id.iv_clear_account, R.id.iv_password_icon, R.id.iv_password_toggle,
            R.id.iv_privacy_check, R.id.layout_password_options, R.id.rv_accounts, R.id.tv_change_platform,
            R.id.tv_empty_tip, R.id.tv_forget_password, R.id.tv_privacy, R.id.tv_sms_login, R.id.tv_subtitle,
            R.id.tv_title, R.id.tv_version, R.id.view_account_line, R.id.view_password_line};

    /**
     * Called directly, with no check through bind, a view without one of the ids leaves that field
     * null. The cast throws ClassCastException when the root is not a ViewGroup.
     */
    public LoginAccountBinding(@NonNull View rootView) {
        this.rootView = (ViewGroup) rootView;
        this.btnLogin = rootView.findViewById(R.id.btn_login);
        this.etAccount = rootView.findViewById(R.id.et_account);
        this.etPassword = rootView.findViewById(R.id.et_password);
        this.ivAccountArrow = rootView.findViewById(R.id.iv_account_arrow);
        this.ivAccountIcon = rootView.findViewById(R.id.iv_account_icon);
        this.ivClearAccount = rootView.findViewById(R.id.iv_clear_account);
        this.ivPasswordIcon = rootView.findViewById(R.id.iv_password_icon);
        this.ivPasswordToggle = rootView.findViewById(R.id.iv_password_toggle);
        this.ivPrivacyCheck = rootView.findViewById(R.id.iv_privacy_check);
        this.layoutPasswordOptions = rootView.findViewById(R.id.layout_password_options);
        this.rvAccounts = rootView.findViewById(R.id.rv_accounts);
        this.tvChangePlatform = rootView.findViewById(R.id.tv_change_platform);
        this.tvEmptyTip = rootView.findViewById(R.id.tv_empty_tip);
        this.tvForgetPassword = rootView.findViewById(R.id.tv_forget_password);
        this.tvPrivacy = rootView.findViewById(R.id.tv_privacy);
        this.tvSmsLogin = rootView.findViewById(R.id.tv_sms_login);
        this.tvSubtitle = rootView.findViewById(R.id.tv_subtitle);
        this.tvTitle = rootView.findViewById(R.id.tv_title);
        this.tvVersion = rootView.findViewById(R.id.tv_version);
        this.viewAccountLine = rootView.findViewById(R.id.view_account_line);
        this.viewPasswordLine = rootView.findViewById(R.id.view_password_line);
    }

    @Override
    @NonNull
    public ViewGroup getRoot() {
        // Returns the same root view that was given to the constructor, typed as a ViewGroup.
        return rootView;
    }

    @NonNull
    public static LoginAccountBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout_* attributes on the layout's root element are not resolved
        // against a parent, so the caller or the later container sets the root's size.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so inflate returns the layout's own root rather than the
        // parent, then adds the root by hand when asked. parent may be null only when
        // attachToParent is false, or addView throws.
        View root = inflater.inflate(R.layout.login_account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** @throws NullPointerException naming the first id the view lacks */
    @NonNull
    public static LoginAccountBinding bind(@NonNull View rootView) {
        // Checks the ids in list order, so when a layout lacks both et_account and tv_title, the
        // exception reports et_account.
        for (int id : IDS) {
            if (rootView.findViewById(id) == null) {
                // getResourceName gives the full "package:id/name" form of the missing id.
                throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
            }
        }
        return new LoginAccountBinding(rootView);
    }
}
