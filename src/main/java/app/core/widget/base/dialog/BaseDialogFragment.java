package app.core.widget.base.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog fragment that inflates {@link #layoutId} and sizes its window. A subclass sets the layout and
 * the sizes in {@link #initParams()} and finds its views in {@link #initView(View)}. A size of 0 means
 * "wrap content"; other sizes are pixels.
 */
public class BaseDialogFragment extends DialogFragment {

    public int layoutId;
    public float dialogWidth;
    public float dialogHeight;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return layoutId == 0 ? null : inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(dialogWidth > 0 ? (int) dialogWidth : WindowManager.LayoutParams.WRAP_CONTENT,
                    dialogHeight > 0 ? (int) dialogHeight : WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Sets layoutId and the sizes. */
    public void initParams() {
    }

    /** Finds and sets up the views of the inflated layout. */
    public void initView(View view) {
    }
}
