/*
 * A fragment alert dialog with a title, scrollable content, and positive and negative buttons. Its
 * text, visibility and listeners can be set before or after its view exists. Each setter stores
 * its value in a field and, when binding is already set, also pushes it to the view. initView then
 * applies every stored field once the view is created. Content goes both to a TextView and,
 * through AppUtils.loadFormattedHtml, to a WebView so that HTML tags render.
 */
package app.dialog2;

import android.text.method.ScrollingMovementMethod;
import android.view.View;

import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.mobileframenew.mshield.upperversion.databinding.BztAlertDialogBinding;

import app.base.AppContext;
import app.cert.bzt.AppUtils;
import app.base.util.DensityUtil;
import app.core.base.util.device.DeviceInfo;
import app.core.widget.base.dialog.BaseDialogFragment;

public class CommonAlertDialog extends BaseDialogFragment {

    public String title = "";
    /**
     * Null until initView runs; the setters use this to decide whether to update the view now or
     * leave it to initView.
     */
    public BztAlertDialogBinding binding;
    public String content = "";
    public String negativeText = "";
    public String positiveText = "";
    public boolean negativeVisible = true;
    public View.OnClickListener negativeListener;
    public View.OnClickListener positiveListener;
    /**
     * Null keeps the layout's text size; otherwise TextView.setTextSize(float) applies it in
     * scaled pixels.
     */
    public Float textSize;

    @Override
    public void initParams() {
        // Sets the inherited width field, 300 converted with DensityUtil.toPx, and the layout id.
        this.dialogWidth = DensityUtil.toPx(300f);
        this.layoutId = R.layout.bzt_alert_dialog;
    }

    public void setTitle(String title) {
        this.title = title;
        if (binding != null) {
            binding.tvTitle.setText(title);
        }
    }

    @Override
    public void initView(View rootView) {
        binding = BztAlertDialogBinding.bind(rootView);
        // Caps the root height at 60% of the screen height, e.g. 1404 px on a 2340 px screen,
        // while tvContent scrolls through ScrollingMovementMethod.
        binding.getRoot().setMaxHeight((int) (DeviceInfo.getScreenHeight(AppContext.getApplication()) * 0.6));
        binding.tvContent.setMovementMethod(new ScrollingMovementMethod());
        binding.tvTitle.setText(title);
        binding.tvContent.setText(content);
        if (textSize != null) {
            binding.tvContent.setTextSize(textSize);
        }
        //显示网络h5标签
        AppUtils.loadFormattedHtml( getContext(),binding.wvNewSecret,content);
        binding.qrtbnNegative.setText(negativeText);
        binding.qrtbnPositive.setText(positiveText);

        // Listeners are read at click time, so setPositiveListener and setNegativeListener take
        // effect whenever they are called. Each button dismisses after its listener, even when the
        // listener is null.
        binding.qrtbnPositive.setOnClickListener(v -> {
            if (positiveListener != null) {
                positiveListener.onClick(v);
            }
            dismiss();
        });

        binding.qrtbnNegative.setOnClickListener(v -> {
            if (negativeListener != null) {
                negativeListener.onClick(v);
            }
            dismiss();
        });

        if (negativeVisible) {
            binding.qrtbnNegative.setVisibility(View.VISIBLE);
        } else {
            binding.qrtbnNegative.setVisibility(View.GONE);
        }
    }


    /**
     * Updates both the plain text view and the HTML WebView, as initView does, so the two stay in
     * step.
     */
    public void setContent(String content) {
        this.content = content;
        if (binding != null) {
            binding.tvContent.setText(content);
            AppUtils.loadFormattedHtml( getContext(),binding.wvNewSecret,content);
        }
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        if (binding != null) {
            binding.qrtbnNegative.setText(negativeText);
        }
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        if (binding != null) {
            binding.qrtbnPositive.setText(positiveText);
        }
    }

    public void setNegativeVisible(boolean visible) {
        this.negativeVisible = visible;
        if (binding != null) {
            if (negativeVisible) {
                binding.qrtbnNegative.setVisibility(View.VISIBLE);
            } else {
                binding.qrtbnNegative.setVisibility(View.GONE);
            }
        }
    }

    public void setPositiveListener(View.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setNegativeListener(View.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

}
