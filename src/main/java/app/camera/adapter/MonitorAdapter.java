/*
 * Shows each monitor bean as a button in a RecyclerView and tracks one selected position. The
 * selected list runs parallel to monitors and is built once in the constructor with one false per
 * item. onBindViewHolder styles each button from that flag and from the bean's enabled state. A
 * click clears every flag, marks the clicked position, redraws the whole list, and then tells the
 * registered listener.
 */
package app.camera.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.project.bjm.bean.BjmMonitorBean;
import com.quaralia.mobileframenew.mshield.upperversion.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MonitorAdapter extends RecyclerView.Adapter<MonitorAdapter.MonitorViewHolder> {

    public final List<BjmMonitorBean> monitors;
    /**
     * This list is indexed by adapter position, so it must stay the same length as monitors for
     * every bound position to have a flag.
     */
    public final List<Boolean> selected;
    public MonitorAdapter.OnItemClickListener listener;

    public MonitorAdapter(List<BjmMonitorBean> list) {
        this.monitors = list;
        selected = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            selected.add(false);
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(MonitorViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.button.setText(monitors.get(position).getMonitorName());
        // Selection wins over the enabled state: a selected button gets the highlight colour and
        // background even when its monitor is disabled.
        if (selected.get(position)) {
            holder.button.setTextColor(ContextCompat.getColor(holder.button.getContext(), R.color.bim_camera_cut_217ae9));
            holder.button.setBackgroundResource(R.drawable.kbdt_img_click_enable_bg);
        } else {
            if (monitors.get(position).isEnabled()) {
                holder.button.setTextColor(ContextCompat.getColor(holder.button.getContext(), R.color.bim_camera_cut_2c3f6a));
                holder.button.setBackgroundResource(R.drawable.kbdt_img_unclick_enable_bg);
            } else {
                holder.button.setTextColor(ContextCompat.getColor(holder.button.getContext(), R.color.bim_camera_cut_c0ccda));
                holder.button.setBackgroundResource(R.drawable.kbdt_img_unable_bg);
            }
        }

        // Click handlers are attached only if a listener was set before binding, so a listener set
        // later takes effect only on the next bind of each row.
        if (listener != null) {
            holder.button.setOnClickListener(v -> {
                for (int i = 0; i < selected.size(); i++) {
                    selected.set(i, false);
                }
                // Clearing all flags first keeps at most one button selected. notifyDataSetChanged
                // then rebinds every row, so the previously selected button is repainted as well.
                selected.set(position, true);
                notifyDataSetChanged();
                listener.onItemClick(v, position);
            });
        }
    }

    @NotNull
    @Override
    public MonitorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bjm_camera_item, parent, false);
        MonitorViewHolder callenderViewHolder = new MonitorViewHolder(view);
        return callenderViewHolder;
    }

    @Override
    public int getItemCount() {
        return monitors.size();
    }

    public void setOnItemClickListener(MonitorAdapter.OnItemClickListener onItemClickListener) {
        listener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public static class MonitorViewHolder extends RecyclerView.ViewHolder {

        public Button button;
        public LinearLayout layout;

        public MonitorViewHolder(View itemView) {
            super(itemView);
            // Looks up the button and its container from bjm_camera_item; the adapter itself only
            // reads the button.
            button = itemView.findViewById(R.id.btn_camera);
            layout = itemView.findViewById(R.id.ll_camera);
        }
    }
}
