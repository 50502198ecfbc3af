/*
 * Holds the views of the incoming-call settings layout: a row with its switch, a detail_line view,
 * and a detail container with a forward switch, a sync-time text and a sync button. inflate
 * creates the layout and hands the root to bind. bind looks the seven children up in a fixed order
 * and throws on the first absent one, so a returned binding has every field set.
 */
package d.h.a.m;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;
import androidx.appcompat.widget.SwitchCompat;

/**
 * Binds the views of activity_coming_call_setting (incoming-call settings); all fields are non-null once bind succeeds.
 */
public final class ActivityComingCallSettingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final LinearLayout comingCallRow;
    @NonNull
    public final SwitchCompat switchComingCall;
    @NonNull
    public final View detailLine;
    @NonNull
    public final LinearLayout detailContainer;
    @NonNull
    public final SwitchCompat switchForward;
    @NonNull
    public final TextView tvSyncTime;
    @NonNull
    public final Button btnSync;

    /**
     * Public, so callers holding the views already can build a binding without any lookup.
     */
    public ActivityComingCallSettingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout comingCallRow,
            @NonNull SwitchCompat switchComingCall, @NonNull View detailLine, @NonNull LinearLayout detailContainer,
            @NonNull SwitchCompat switchForward, @NonNull TextView tvSyncTime, @NonNull Button btnSync) {
        this.rootView = rootView;
        this.comingCallRow = comingCallRow;
        this.switchComingCall = switchComingCall;
        this.detailLine = detailLine;
        this.detailContainer = detailContainer;
        this.switchForward = switchForward;
        this.tvSyncTime = tvSyncTime;
        this.btnSync = btnSync;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityComingCallSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityComingCallSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The layout is inflated against parent for its layout params but is not attached; when
        // attachToParent is true it is added afterwards.
        View root = inflater.inflate(R.layout.activity_coming_call_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityComingCallSettingBinding bind(@NonNull View rootView) {
        int id;
        // id is set before every lookup, so when a lookup fails and breaks out, id holds that
        // view's id. For example, with detail_line absent the break leaves id as R.id.detail_line,
        // the last four lookups are never tried, and the message names detail_line.
        missingId: {
            id = R.id.coming_call_row;
            LinearLayout comingCallRow = rootView.findViewById(id);
            if (comingCallRow == null) {
                break missingId;
            }
            id = R.id.switch_coming_call;
            SwitchCompat switchComingCall = rootView.findViewById(id);
            if (switchComingCall == null) {
                break missingId;
            }
            id = R.id.detail_line;
            View detailLine = rootView.findViewById(id);
            if (detailLine == null) {
                break missingId;
            }
            id = R.id.detail_container;
            LinearLayout detailContainer = rootView.findViewById(id);
            if (detailContainer == null) {
                break missingId;
            }
            id = R.id.switch_forward;
            SwitchCompat switchForward = rootView.findViewById(id);
            if (switchForward == null) {
                break missingId;
            }
            id = R.id.tv_sync_time;
            TextView tvSyncTime = rootView.findViewById(id);
            if (tvSyncTime == null) {
                break missingId;
            }
            id = R.id.btn_sync;
            Button btnSync = rootView.findViewById(id);
            if (btnSync == null) {
                break missingId;
            }
            // Reached only after all seven lookups succeed; the cast needs the layout root to be a
            // LinearLayout.
            return new ActivityComingCallSettingBinding((LinearLayout) rootView, comingCallRow, switchComingCall,
                    detailLine, detailContainer, switchForward, tvSyncTime, btnSync);
        }
        // Turns the numeric id into its resource name, so the exception names the missing view
        // instead of giving a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
