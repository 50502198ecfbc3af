/*
 * Holds the views of the notification settings layout under a ScrollView root: four switches, a
 * message-type container and the message-type list. bind checks the six ids one by one and throws
 * on the first absent one; only then does the constructor look the views up again and store them.
 * Field names differ from the ids, e.g. soundSwitch is tb_sound and messageTypeList is
 * rv_message_type. A layout change therefore means editing the id in both the check and the
 * constructor.
 */
package lib.core.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.ui.widget.SwitchButton;

/** Binds the views of notification_setting (hand-written, in the form of the generated bindings). */
public final class NotificationSettingBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final SwitchButton notificationSwitch;

    @NonNull
    public final SwitchButton soundSwitch;

    @NonNull
    public final SwitchButton vibrateSwitch;

    @NonNull
    public final SwitchButton classicSwitch;

    @NonNull
    public final LinearLayout messageTypeContainer;

    @NonNull
    public final RecyclerView messageTypeList;

    /**
     * Public and unchecked: called without bind, an absent view leaves its field null.
     */
    public NotificationSettingBinding(@NonNull View rootView) {
        // The cast throws ClassCastException unless the layout root is a ScrollView.
        this.rootView = (ScrollView) rootView;
        this.notificationSwitch = rootView.findViewById(R.id.tb_notification);
        this.soundSwitch = rootView.findViewById(R.id.tb_sound);
        this.vibrateSwitch = rootView.findViewById(R.id.tb_vibrate);
        this.classicSwitch = rootView.findViewById(R.id.switch_classic);
        this.messageTypeContainer = rootView.findViewById(R.id.ll_message_type);
        this.messageTypeList = rootView.findViewById(R.id.rv_message_type);
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static NotificationSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NotificationSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent gives the root its layout params without attaching it; the add below happens only
        // when asked.
        View root = inflater.inflate(R.layout.notification_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** @throws NullPointerException naming the first id the view lacks */
    @NonNull
    public static NotificationSettingBinding bind(@NonNull View rootView) {
        // Checks run in the same order as the constructor's lookups, and the first missing id in
        // that order is reported, e.g. tb_vibrate ahead of rv_message_type.
        if (rootView.findViewById(R.id.tb_notification) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tb_notification));
        }
        if (rootView.findViewById(R.id.tb_sound) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tb_sound));
        }
        if (rootView.findViewById(R.id.tb_vibrate) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tb_vibrate));
        }
        if (rootView.findViewById(R.id.switch_classic) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.switch_classic));
        }
        if (rootView.findViewById(R.id.ll_message_type) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ll_message_type));
        }
        if (rootView.findViewById(R.id.rv_message_type) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.rv_message_type));
        }
        // Reached only when all six lookups found a view.
        return new NotificationSettingBinding(rootView);
    }
}
