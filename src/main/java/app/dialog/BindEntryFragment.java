/*
 * Shows a dialog fragment that cannot be cancelled, with a toggleable check mark, a hint line and
 * two buttons whose actions the host supplies. onCreateView inflates the binding, initParams sets
 * the width, and initView wires the check toggle, colours part of the hint and attaches the button
 * handlers. The host reads the check state through isChecked.
 */
package app.dialog;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.quaralia.app.R;

import app.base.AppContext;

import app.frame.main.databinding.FragmentBindEntryBinding;
import app.core.widget.base.dialog.BaseDialogFragment;

/**
 * 绑定入口
 */
public class BindEntryFragment extends BaseDialogFragment {
    public FragmentBindEntryBinding binding;


    /**
     * Flips on every tap of either image and starts unchecked for each new fragment instance.
     */
    public boolean checked = false;

    public View.OnClickListener rightClickListener, leftClickListener;

    /**
     * 设置左右按钮点击事件
     */
    public void bindClickEvents() {
        // Each lambda reads the listener field at click time, so setLeftClickListener or
        // setRightClickListener can be called before or after this binding. If the field is still
        // null, the click does nothing. The binding must already be inflated.
        binding.leftButton.setOnClickListener(view -> {
            if (this.leftClickListener != null) {
                this.leftClickListener.onClick(view);
            }
        });
        binding.rightButton.setOnClickListener(view -> {
            if (this.rightClickListener != null) {
                this.rightClickListener.onClick(view);
            }
        });
    }


    public void setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    public void setLeftClickListener(View.OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentBindEntryBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void initParams() {
        // The width is 80% of the screen width in pixels. On a screen 1080 px wide that gives
        // 864.0.
        dialogWidth = (AppContext.getApplication().getResources().getDisplayMetrics().widthPixels) * 0.8F;
    }

    @Override
    public void initView(View view) {
        // 设置为不可取消
        setCancelable(false);

        // Both check-related images share this one listener, so a tap on either of them toggles
        // the same state and swaps the image to match.
        View.OnClickListener listener = view1 -> {
            // 修改勾选状态
            checked = !checked;
            if (checked) {
                binding.checkImage.setImageResource(R.mipmap.login_btn_choose_clicked);
            } else {
                binding.checkImage.setImageResource(R.mipmap.login_btn_choose_normal);
            }
        };

        // 设置勾选框的点击事件
        binding.checkImage.setOnClickListener(listener);
        binding.agreeImage.setOnClickListener(listener);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("亦可在\"");
        builder.append(spannableStringBuilder);
        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder("我的-账号与安全");
        builder.append(spannableStringBuilder2);
        SpannableStringBuilder spannableStringBuilder3 = new SpannableStringBuilder("\"菜单中找到绑定入口");
        builder.append(spannableStringBuilder3);

        // Only the middle piece is coloured. The span starts at the length of the first piece (4
        // chars) and ends at that length plus the middle piece's length (8 chars), covering
        // indices 4 to 12.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AppContext.getApplication(), R.color.login_accent_blue)), spannableStringBuilder.length(),
                (spannableStringBuilder.length() + spannableStringBuilder2.length()), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        binding.infoText.setText(builder);
        // 绑定点击事件
        bindClickEvents();
    }

    public FragmentBindEntryBinding getBinding() {
        return binding;
    }

    public boolean isChecked() {
        return checked;
    }
}
