/*
 * Gives typed access to the seven views of two status strips. Each strip has a LinearLayout, a
 * text and a separator View, and the first also has an icon. There is no inflate method: callers
 * pass an already inflated view to bind, which finds the seven ids in a fixed order and throws
 * with the name of the first one missing. The given view itself becomes the root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.quaralia.app.R;

/**
 * Binding for the IM status strips of layout message_list: the IM login state (retry on error) and the PC-login notice.
 */
public final class MessageStatusBinding {
  /**
   * The view handed to bind, cast to LinearLayout; a view of another type fails there with
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout loginStatusLayout;

  @NonNull
  public final ImageView loginStatusIcon;

  @NonNull
  public final TextView loginStatusText;

  /**
   * Typed only as View, so any view class placed at this id in the layout is accepted.
   */
  @NonNull
  public final View loginStatusLine;

  @NonNull
  public final LinearLayout multiPcLayout;

  @NonNull
  public final TextView multiPcText;

  /**
   * Like loginStatusLine, held as a plain View, so its concrete class does not matter to the
   * binding.
   */
  @NonNull
  public final View multiPcLine;

  public MessageStatusBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout loginStatusLayout, @NonNull ImageView loginStatusIcon, @NonNull TextView loginStatusText, @NonNull View loginStatusLine, @NonNull LinearLayout multiPcLayout, @NonNull TextView multiPcText, @NonNull View multiPcLine) {
    this.rootView = rootView;
    this.loginStatusLayout = loginStatusLayout;
    this.loginStatusIcon = loginStatusIcon;
    this.loginStatusText = loginStatusText;
    this.loginStatusLine = loginStatusLine;
    this.multiPcLayout = multiPcLayout;
    this.multiPcText = multiPcText;
    this.multiPcLine = multiPcLine;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageStatusBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves the block with id naming that view. For example, if
    // msg_multi_pc_layout is missing, the four login views were already found, the exception names
    // msg_multi_pc_layout, and the later ids are never looked up.
    missingId: {
      id = R.id.msg_login_status_layout;
      LinearLayout loginStatusLayout = rootView.findViewById(id);
      if (loginStatusLayout == null) {
        break missingId;
      }
      id = R.id.msg_login_status_icon;
      ImageView loginStatusIcon = rootView.findViewById(id);
      if (loginStatusIcon == null) {
        break missingId;
      }
      id = R.id.msg_login_status_text;
      TextView loginStatusText = rootView.findViewById(id);
      if (loginStatusText == null) {
        break missingId;
      }
      id = R.id.msg_login_status_line;
      View loginStatusLine = rootView.findViewById(id);
      if (loginStatusLine == null) {
        break missingId;
      }
      id = R.id.msg_multi_pc_layout;
      LinearLayout multiPcLayout = rootView.findViewById(id);
      if (multiPcLayout == null) {
        break missingId;
      }
      id = R.id.msg_multi_pc_text;
      TextView multiPcText = rootView.findViewById(id);
      if (multiPcText == null) {
        break missingId;
      }
      id = R.id.msg_multi_pc_line;
      View multiPcLine = rootView.findViewById(id);
      if (multiPcLine == null) {
        break missingId;
      }
      return new MessageStatusBinding((LinearLayout) rootView, loginStatusLayout, loginStatusIcon, loginStatusText, loginStatusLine, multiPcLayout, multiPcText, multiPcLine);
    }
    // getResourceName turns the int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
