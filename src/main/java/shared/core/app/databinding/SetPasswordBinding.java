/*
 * Holds the root LinearLayout and nineteen child views of the set_password layout, each found by
 * id once and kept in a final field. inflate loads the layout and hands its root to bind, which
 * looks each id up in a fixed order and calls the private constructor only when every lookup
 * succeeds; otherwise it throws, naming the first id not found. A binding therefore never exists
 * with a null view, and the root must be a LinearLayout or the cast in bind fails.
 */
package shared.core.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;

/**
 * Binds the views of R.layout.set_password (the v820 set-password page), written by hand in the
 * form of the generated bindings.
 */
public final class SetPasswordBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, the view to pass to setContentView or add to a
   * parent.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final EditText etNewPwd;

  @NonNull
  public final EditText etNewPwd2;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivBindIcon;

  @NonNull
  public final ImageView ivEye1;

  @NonNull
  public final ImageView ivEye2;

  @NonNull
  public final LinearLayout layoutBindFace;

  @NonNull
  public final LinearLayout layoutBindFaceAlt;

  @NonNull
  public final LinearLayout layoutBindOption;

  @NonNull
  public final LinearLayout layoutCheckPwd1;

  @NonNull
  public final LinearLayout layoutCheckPwd2;

  @NonNull
  public final TextView tvAvatarName;

  @NonNull
  public final TextView tvBindHeader;

  @NonNull
  public final TextView tvBindOption;

  @NonNull
  public final TextView tvPasswordHint;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUserName;

  /**
   * Private, so only bind creates instances, and only after every argument was found.
   */
  private SetPasswordBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack, @NonNull
      Button btnSubmit, @NonNull EditText etNewPwd, @NonNull EditText etNewPwd2, @NonNull ImageView
      ivAvatar, @NonNull ImageView ivBindIcon, @NonNull ImageView ivEye1, @NonNull ImageView ivEye2,
      @NonNull LinearLayout layoutBindFace, @NonNull LinearLayout layoutBindFaceAlt, @NonNull
      LinearLayout layoutBindOption, @NonNull LinearLayout layoutCheckPwd1, @NonNull LinearLayout
      layoutCheckPwd2, @NonNull TextView tvAvatarName, @NonNull TextView tvBindHeader, @NonNull
      TextView tvBindOption, @NonNull TextView tvPasswordHint, @NonNull TextView tvTitle, @NonNull
      TextView tvUserName) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSubmit = btnSubmit;
    this.etNewPwd = etNewPwd;
    this.etNewPwd2 = etNewPwd2;
    this.ivAvatar = ivAvatar;
    this.ivBindIcon = ivBindIcon;
    this.ivEye1 = ivEye1;
    this.ivEye2 = ivEye2;
    this.layoutBindFace = layoutBindFace;
    this.layoutBindFaceAlt = layoutBindFaceAlt;
    this.layoutBindOption = layoutBindOption;
    this.layoutCheckPwd1 = layoutCheckPwd1;
    this.layoutCheckPwd2 = layoutCheckPwd2;
    this.tvAvatarName = tvAvatarName;
    this.tvBindHeader = tvBindHeader;
    this.tvBindOption = tvBindOption;
    this.tvPasswordHint = tvPasswordHint;
    this.tvTitle = tvTitle;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout on each call; every view field was found by searching from it.
    return rootView;
  }

  @NonNull
  public static SetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent,
    // which is the view bind needs; attaching is done by hand below.
    View root = inflater.inflate(R.layout.set_password, parent, false);
    // A true attachToParent needs a non-null parent, since the view is added to it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Goes through bind, so an inflated layout lacking one of the views fails right away.
    return bind(root);
  }

  @NonNull
  public static SetPasswordBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed.
    int id;
    // Each break leaves the block past the return and lands on the throw below; reaching the
    // return means all nineteen lookups found a view.
    missingId: {
      id = R.id.btn_back;
      // findViewById searches the root and its whole subtree, so the views can sit at any depth of
      // the layout.
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      Button btnSubmit = rootView.findViewById(id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.et_new_pwd;
      EditText etNewPwd = rootView.findViewById(id);
      if (etNewPwd == null) {
        break missingId;
      }

      id = R.id.et_new_pwd2;
      EditText etNewPwd2 = rootView.findViewById(id);
      if (etNewPwd2 == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_bind_icon;
      ImageView ivBindIcon = rootView.findViewById(id);
      if (ivBindIcon == null) {
        break missingId;
      }

      // The order of checks decides the message: if both iv_eye1 and tv_title are absent, the
      // error names iv_eye1, the earlier of the two.
      id = R.id.iv_eye1;
      ImageView ivEye1 = rootView.findViewById(id);
      if (ivEye1 == null) {
        break missingId;
      }

      id = R.id.iv_eye2;
      ImageView ivEye2 = rootView.findViewById(id);
      if (ivEye2 == null) {
        break missingId;
      }

      id = R.id.layout_bind_face;
      LinearLayout layoutBindFace = rootView.findViewById(id);
      if (layoutBindFace == null) {
        break missingId;
      }

      id = R.id.layout_bind_face_alt;
      LinearLayout layoutBindFaceAlt = rootView.findViewById(id);
      if (layoutBindFaceAlt == null) {
        break missingId;
      }

      id = R.id.layout_bind_option;
      LinearLayout layoutBindOption = rootView.findViewById(id);
      if (layoutBindOption == null) {
        break missingId;
      }

      id = R.id.layout_check_pwd1;
      LinearLayout layoutCheckPwd1 = rootView.findViewById(id);
      if (layoutCheckPwd1 == null) {
        break missingId;
      }

      id = R.id.layout_check_pwd2;
      LinearLayout layoutCheckPwd2 = rootView.findViewById(id);
      if (layoutCheckPwd2 == null) {
        break missingId;
      }

      id = R.id.tv_avatar_name;
      TextView tvAvatarName = rootView.findViewById(id);
      if (tvAvatarName == null) {
        break missingId;
      }

      id = R.id.tv_bind_header;
      TextView tvBindHeader = rootView.findViewById(id);
      if (tvBindHeader == null) {
        break missingId;
      }

      id = R.id.tv_bind_option;
      TextView tvBindOption = rootView.findViewById(id);
      if (tvBindOption == null) {
        break missingId;
      }

      id = R.id.tv_password_hint;
      TextView tvPasswordHint = rootView.findViewById(id);
      if (tvPasswordHint == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = rootView.findViewById(id);
      if (tvUserName == null) {
        break missingId;
      }

      // The cast runs only after every child lookup succeeded; a root of another type throws
      // ClassCastException here instead of the message below.
      return new SetPasswordBinding((LinearLayout) rootView, btnBack, btnSubmit, etNewPwd,
          etNewPwd2, ivAvatar, ivBindIcon, ivEye1, ivEye2, layoutBindFace, layoutBindFaceAlt,
          layoutBindOption, layoutCheckPwd1, layoutCheckPwd2, tvAvatarName, tvBindHeader,
          tvBindOption, tvPasswordHint, tvTitle, tvUserName);
    }
    // getResourceName turns the numeric id into its package:type/entry name, giving a readable
    // error.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, so callers never receive a partly bound page.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
