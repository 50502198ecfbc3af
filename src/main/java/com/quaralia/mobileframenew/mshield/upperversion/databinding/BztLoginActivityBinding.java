/*
 * Holds typed references to the views of the bzt_login_activity layout: its ConstraintLayout root
 * and 33 child views found by ID, covering buttons, three NbEditText fields, two constraint
 * Groups, image views, divider views and a RecyclerView. inflate builds the layout and passes the
 * root to bind; bind looks each view up in a fixed order, stops at the first one it cannot find
 * and throws with that ID's resource name, and otherwise hands every reference to the constructor.
 * The object keeps them in final fields and getRoot returns the root.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.ui.widget.NbEditText;

/**
 * Instances are built only through the constructor, and every field is final, so a binding never
 * changes which views it refers to.
 */
public final class BztLoginActivityBinding implements ViewBinding {
    /**
     * The layout's root; bind stores the same object in clLogin as well.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button btnLogin;

    @NonNull
    public final LinearLayout btnOnepassLogin;

    @NonNull
    public final ImageView btnOnepassLoginBg;

    @NonNull
    public final TextView btnOnepassLoginText;

    @NonNull
    public final LinearLayout btnOtherLogin;

    @NonNull
    public final ImageView btnPwdLoginBg;

    @NonNull
    public final TextView btnPwdLoginText;

    @NonNull
    public final LinearLayout btnWxLogin;

    @NonNull
    public final ImageView btnWxLoginBg;

    @NonNull
    public final TextView btnWxLoginText;

    /**
     * Not looked up by ID: bind assigns the cast root view here, so clLogin and rootView always
     * refer to the same ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout clLogin;

    @NonNull
    public final NbEditText etCodeAccount;

    @NonNull
    public final NbEditText etLoginAccount;

    @NonNull
    public final NbEditText etPwdAccount;

    /**
     * A ConstraintLayout Group applies its visibility to the views it references, so one call on
     * groupCode or groupPwd shows or hides a whole set of views at once.
     */
    @NonNull
    public final Group groupCode;

    @NonNull
    public final Group groupPwd;

    @NonNull
    public final ImageView ivAppLogo;

    @NonNull
    public final ImageView ivCheckSecret;

    @NonNull
    public final ImageView ivClear;

    @NonNull
    public final ImageView ivInputCode;

    @NonNull
    public final ImageView ivInputPhone;

    @NonNull
    public final ImageView ivPullDown;

    @NonNull
    public final ImageView ivShowPwd;

    @NonNull
    public final View lineOnepass;

    @NonNull
    public final View lineWx;

    /**
     * bind only finds this RecyclerView; it sets no adapter or layout manager, so the caller has
     * to supply both before it can show items.
     */
    @NonNull
    public final RecyclerView rvAccount;

    /**
     * Typed as ImageView, as are tvLoginId and tvPwd; bind's assignment casts to that type, so a
     * view of another class under these IDs throws ClassCastException.
     */
    @NonNull
    public final ImageView tvCode;

    @NonNull
    public final TextView tvGetcode;

    @NonNull
    public final ImageView tvLoginId;

    @NonNull
    public final TextView tvNotice1;

    @NonNull
    public final TextView tvNotice5;

    @NonNull
    public final ImageView tvPwd;

    @NonNull
    public final TextView tvSecret;

    @NonNull
    public final View vLine;

    /**
     * Stores each argument unchanged and checks nothing; only the way bind gathers the views ties
     * them to rootView, so other callers must pass views from one tree to keep that link.
     */
    public BztLoginActivityBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnLogin,
                                   @NonNull LinearLayout btnOnepassLogin, @NonNull ImageView btnOnepassLoginBg,
                                   @NonNull TextView btnOnepassLoginText, @NonNull LinearLayout btnOtherLogin,
                                   @NonNull ImageView btnPwdLoginBg, @NonNull TextView btnPwdLoginText,
                                   @NonNull LinearLayout btnWxLogin,
                                   @NonNull ImageView btnWxLoginBg, @NonNull TextView btnWxLoginText,
                                   @NonNull ConstraintLayout clLogin, @NonNull NbEditText etCodeAccount,
                                   @NonNull NbEditText etLoginAccount, @NonNull NbEditText etPwdAccount,
                                   @NonNull Group groupCode, @NonNull Group groupPwd, @NonNull ImageView ivAppLogo,
                                   @NonNull ImageView ivCheckSecret, @NonNull ImageView ivClear,
                                   @NonNull ImageView ivInputCode, @NonNull ImageView ivInputPhone,
                                   @NonNull ImageView ivPullDown, @NonNull ImageView ivShowPwd,
                                   @NonNull View lineOnepass, @NonNull View lineWx, @NonNull RecyclerView rvAccount,
                                   @NonNull ImageView tvCode, @NonNull TextView tvGetcode, @NonNull ImageView tvLoginId,
                                   @NonNull TextView tvNotice1, @NonNull TextView tvNotice5, @NonNull ImageView tvPwd,
                                   @NonNull TextView tvSecret, @NonNull View vLine) {
        this.rootView = rootView;
        this.btnLogin = btnLogin;
        this.btnOnepassLogin = btnOnepassLogin;
        this.btnOnepassLoginBg = btnOnepassLoginBg;
        this.btnOnepassLoginText = btnOnepassLoginText;
        this.btnOtherLogin = btnOtherLogin;
        this.btnPwdLoginBg = btnPwdLoginBg;
        this.btnPwdLoginText = btnPwdLoginText;
        this.btnWxLogin = btnWxLogin;
        this.btnWxLoginBg = btnWxLoginBg;
        this.btnWxLoginText = btnWxLoginText;
        this.clLogin = clLogin;
        this.etCodeAccount = etCodeAccount;
        this.etLoginAccount = etLoginAccount;
        this.etPwdAccount = etPwdAccount;
        this.groupCode = groupCode;
        this.groupPwd = groupPwd;
        this.ivAppLogo = ivAppLogo;
        this.ivCheckSecret = ivCheckSecret;
        this.ivClear = ivClear;
        this.ivInputCode = ivInputCode;
        this.ivInputPhone = ivInputPhone;
        this.ivPullDown = ivPullDown;
        this.ivShowPwd = ivShowPwd;
        this.lineOnepass = lineOnepass;
        this.lineWx = lineWx;
        this.rvAccount = rvAccount;
        this.tvCode = tvCode;
        this.tvGetcode = tvGetcode;
        this.tvLoginId = tvLoginId;
        this.tvNotice1 = tvNotice1;
        this.tvNotice5 = tvNotice5;
        this.tvPwd = tvPwd;
        this.tvSecret = tvSecret;
        this.vLine = vLine;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BztLoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root has no layout params from a container and is not
        // attached anywhere until the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BztLoginActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // Passing parent lets the inflater build layout params for the root from it, while
        // attachment stays false here; attachToParent true requires a non-null parent because
        // addView is called on it.
        View root = inflater.inflate(R.layout.bzt_login_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BztLoginActivityBinding bind(@NonNull View rootView) {
        // id is assigned before each lookup, so on a break it holds exactly the ID that was
        // missing; for example, if bt_login is present but btn_onepass_login is not, the loop
        // breaks on the second lookup and the message names btn_onepass_login.
        int id;
        missingId:
        {
            id = R.id.btn_login;
            // findViewById searches the whole tree under rootView, not only direct children; its
            // generic result is cast at assignment, so a view of the wrong class throws
            // ClassCastException instead of reaching the missing-ID path.
            Button btnLogin = rootView.findViewById(id);
            if (btnLogin == null) {
                break missingId;
            }

            id = R.id.btn_onepass_login;
            LinearLayout btnOnepassLogin = rootView.findViewById(id);
            if (btnOnepassLogin == null) {
                break missingId;
            }

            id = R.id.btn_onepass_login_bg;
            ImageView btnOnepassLoginBg = rootView.findViewById(id);
            if (btnOnepassLoginBg == null) {
                break missingId;
            }

            id = R.id.btn_onepass_login_text;
            TextView btnOnepassLoginText = rootView.findViewById(id);
            if (btnOnepassLoginText == null) {
                break missingId;
            }

            id = R.id.btnOtherLogin;
            LinearLayout btnOtherLogin = rootView.findViewById(id);
            if (btnOtherLogin == null) {
                break missingId;
            }

            id = R.id.btn_pwd_login_bg;
            ImageView btnPwdLoginBg = rootView.findViewById(id);
            if (btnPwdLoginBg == null) {
                break missingId;
            }

            id = R.id.btn_pwd_login_text;
            TextView btnPwdLoginText = rootView.findViewById(id);
            if (btnPwdLoginText == null) {
                break missingId;
            }

            id = R.id.btn_wx_login;
            LinearLayout btnWxLogin = rootView.findViewById(id);
            if (btnWxLogin == null) {
                break missingId;
            }

            id = R.id.btn_wx_login_bg;
            ImageView btnWxLoginBg = rootView.findViewById(id);
            if (btnWxLoginBg == null) {
                break missingId;
            }

            id = R.id.btn_wx_login_text;
            TextView btnWxLoginText = rootView.findViewById(id);
            if (btnWxLoginText == null) {
                break missingId;
            }

            // This step cannot break out of the block because it uses the root itself rather than
            // a lookup; the cast throws if the root is not a ConstraintLayout.
            ConstraintLayout clLogin = (ConstraintLayout) rootView;

            // The three NbEditText lookups follow the same pattern; each must find a view of that
            // class or the binding is not built.
            id = R.id.et_code_account;
            NbEditText etCodeAccount = rootView.findViewById(id);
            if (etCodeAccount == null) {
                break missingId;
            }

            id = R.id.et_login_account;
            NbEditText etLoginAccount = rootView.findViewById(id);
            if (etLoginAccount == null) {
                break missingId;
            }

            id = R.id.et_pwd_account;
            NbEditText etPwdAccount = rootView.findViewById(id);
            if (etPwdAccount == null) {
                break missingId;
            }

            id = R.id.group_code;
            Group groupCode = rootView.findViewById(id);
            if (groupCode == null) {
                break missingId;
            }

            id = R.id.group_pwd;
            Group groupPwd = rootView.findViewById(id);
            if (groupPwd == null) {
                break missingId;
            }

            id = R.id.iv_app_logo;
            ImageView ivAppLogo = rootView.findViewById(id);
            if (ivAppLogo == null) {
                break missingId;
            }

            id = R.id.iv_check_secret;
            ImageView ivCheckSecret = rootView.findViewById(id);
            if (ivCheckSecret == null) {
                break missingId;
            }

            id = R.id.iv_clear;
            ImageView ivClear = rootView.findViewById(id);
            if (ivClear == null) {
                break missingId;
            }

            id = R.id.iv_input_code;
            ImageView ivInputCode = rootView.findViewById(id);
            if (ivInputCode == null) {
                break missingId;
            }

            id = R.id.iv_input_phone;
            ImageView ivInputPhone = rootView.findViewById(id);
            if (ivInputPhone == null) {
                break missingId;
            }

            id = R.id.iv_pull_down;
            ImageView ivPullDown = rootView.findViewById(id);
            if (ivPullDown == null) {
                break missingId;
            }

            id = R.id.iv_show_pwd;
            ImageView ivShowPwd = rootView.findViewById(id);
            if (ivShowPwd == null) {
                break missingId;
            }

            id = R.id.line_onepass;
            View lineOnepass = rootView.findViewById(id);
            if (lineOnepass == null) {
                break missingId;
            }

            id = R.id.line_wx;
            View lineWx = rootView.findViewById(id);
            if (lineWx == null) {
                break missingId;
            }

            id = R.id.rv_account;
            RecyclerView rvAccount = rootView.findViewById(id);
            if (rvAccount == null) {
                break missingId;
            }

            id = R.id.tv_code;
            ImageView tvCode = rootView.findViewById(id);
            if (tvCode == null) {
                break missingId;
            }

            id = R.id.tv_getcode;
            TextView tvGetcode = rootView.findViewById(id);
            if (tvGetcode == null) {
                break missingId;
            }

            id = R.id.tv_login_id;
            ImageView tvLoginId = rootView.findViewById(id);
            if (tvLoginId == null) {
                break missingId;
            }

            id = R.id.tv_notice1;
            TextView tvNotice1 = rootView.findViewById(id);
            if (tvNotice1 == null) {
                break missingId;
            }

            id = R.id.tv_notice5;
            TextView tvNotice5 = rootView.findViewById(id);
            if (tvNotice5 == null) {
                break missingId;
            }

            id = R.id.tv_pwd;
            ImageView tvPwd = rootView.findViewById(id);
            if (tvPwd == null) {
                break missingId;
            }

            id = R.id.tv_secret;
            TextView tvSecret = rootView.findViewById(id);
            if (tvSecret == null) {
                break missingId;
            }

            id = R.id.v_line;
            View vLine = rootView.findViewById(id);
            if (vLine == null) {
                break missingId;
            }

            // Reached only when all 33 lookups succeeded; the root cast here matches the one made
            // for clLogin, so it cannot fail at this point.
            return new BztLoginActivityBinding((ConstraintLayout) rootView, btnLogin, btnOnepassLogin, btnOnepassLoginBg,
                    btnOnepassLoginText, btnOtherLogin, btnPwdLoginBg, btnPwdLoginText, btnWxLogin, btnWxLoginBg,
                    btnWxLoginText, clLogin, etCodeAccount, etLoginAccount, etPwdAccount, groupCode, groupPwd,
                    ivAppLogo, ivCheckSecret, ivClear, ivInputCode, ivInputPhone, ivPullDown, ivShowPwd, lineOnepass,
                    lineWx, rvAccount, tvCode, tvGetcode, tvLoginId, tvNotice1, tvNotice5, tvPwd, tvSecret, vLine);
        }
        // Runs only after a break; getResourceName gives the package-qualified name of the ID that
        // was left in id, and the exception carries it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
