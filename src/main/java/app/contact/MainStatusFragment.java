/*
 * Shows a full-screen status page whose image, text and button depend on an integer read from the
 * fragment arguments. onActivityCreated inflates the binding, hides the nav bar, copies "status",
 * "str1" and "str2" from the arguments into fields, and then calls refreshStatus once.
 * refreshStatus picks one of three layouts and sizes the image through setStatusView. It sets the
 * text through setStatusText or showClickableText, and both of these finish in setTextStyle. The
 * button of the default layout either routes a push "unRegisterXG" call with an AppQuitCallback or
 * exits the app directly.
 */
package app.contact;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.core.content.ContextCompat;

import com.quaralia.app.R;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import mobile.suite.app.databinding.MainStatusBinding;
import app.base.AppContext;
import app.base.util.DensityUtil;
import app.service.ServiceLocator;
import app.router.Router;
import app.platform.ui.base.BaseFragment;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/fragment/mainstatus")
public class MainStatusFragment extends BaseFragment {

    public MainStatusBinding binding;

    // 2：没有名片；3：可点击的提示文字；其他：带按钮的默认提示
    public int status = 1;
    public String noDataText = "", actionText = "";
    /**
     * Read only when the action text is tapped, not when the span is built, so a listener set
     * after refreshStatus has run still receives the click.
     */
    public View.OnClickListener clickListener;
    public Application application = AppContext.getApplication();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The binding must exist before refreshStatus, because every setter below writes through
        // it.
        binding = MainStatusBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        host.getNavBar().hide();

        Bundle bundle = getArguments();
        if (null != bundle) {
            // Bundle.getInt gives 0 for a missing key, so arguments without "status" replace the
            // default 1 with 0, which still takes the default branch.
            status = bundle.getInt("status");
            // A missing or empty "str1" or "str2" falls back to a string resource; without
            // arguments both texts stay empty.
            noDataText = TextUtils.isEmpty(bundle.getString("str1")) ? getResources().getString(R.string.status_no_data1) : bundle.getString("str1");
            actionText = TextUtils.isEmpty(bundle.getString("str2")) ? getResources().getString(R.string.status_click_refresh) : bundle.getString("str2");
        }

        refreshStatus();
    }

    /**
     * height, width and topMargin are in dp and converted to pixels before use. The button is made
     * GONE rather than INVISIBLE, so it takes no layout space when hidden.
     */
    public void setStatusView(int height, int width, int topMargin, int resId, boolean isBtnVisible) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.ivStatus.getLayoutParams();
        layoutParams.height = DensityUtil.dpToPx(application, height);
        layoutParams.width = DensityUtil.dpToPx(application, width);
        layoutParams.topMargin = DensityUtil.dpToPx(application, topMargin);
        binding.ivStatus.setLayoutParams(layoutParams);
        binding.ivStatus.setImageResource(resId);

        if (isBtnVisible) {
            binding.btnStatus.setVisibility(View.VISIBLE);
        } else {
            binding.btnStatus.setVisibility(View.GONE);
        }
    }

    public void setSpannableText(SpannableStringBuilder builder, int textColor, int textSize, int topMargin) {
        binding.tvStatus.setText(builder);
        setTextStyle(textColor, textSize, topMargin);
    }

    public void setStatusText(String text, int textColor, int textSize, int topMargin) {
        binding.tvStatus.setText(text);
        setTextStyle(textColor, textSize, topMargin);
    }

    /**
     * Status 2 shows a smaller image with grey 16sp text and no margin. Status 3 shows the larger
     * image with clickable text and no button. Any other value shows the larger image, 24sp text
     * and the button.
     */
    public void refreshStatus() {
        if (status == 2) {
            setStatusView(150, 122, 225, R.mipmap.img_no_card_status, false);
            setStatusText(getString(R.string.status_page_no_data), ContextCompat.getColor(application, R.color.status_font_8A8F98), 16, 0);
        } else if (status == 3) {
            setStatusView(235, 180, 200, R.mipmap.img_no_tab_status, false);
            showClickableText();
        } else {
            setStatusView(235, 180, 200, R.mipmap.img_no_tab_status, true);
            setStatusText(getString(R.string.status_no_data2), ContextCompat.getColor(application, R.color.status_font_8A8F98), 24, 36);
            binding.btnStatus.setOnClickListener(v -> {
                // With the "push" permission, exit goes through the push route and its callback;
                // without it the app exits at once.
                if (ServiceLocator.getService(ICommonInfoProvider.class).hasPermission("push")) {
                    Map<String, String> param2 = new HashMap<String, String>(1);
                    param2.put("method", "unRegisterXG");
                    final Router router = Router.getInstance();
                    Context context = host.getContext();
                    final AppQuitCallback callback = new AppQuitCallback(this);
                    router.routePathWithParams(context, "push.provider.operation", param2, callback);
                } else {
                    EpointAppManager.getInstance().exitApp();
                }
            });
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTextStyle(int textColor, int textSize, int topMargin) {
        binding.tvStatus.setTextColor(textColor);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so textSize is in sp.
        binding.tvStatus.setTextSize(2, textSize);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.tvStatus.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dpToPx(topMargin);
        binding.tvStatus.setLayoutParams(layoutParams);
    }

    public void showClickableText() {
        // The action text is appended after the prompt, so both spans cover [noDataText.length(),
        // total length). For example, "No data" plus "Retry" gives the range [7, 12).
        SpannableStringBuilder builder = new SpannableStringBuilder(noDataText);
        builder.append(actionText);

        ForegroundColorSpan blueSpan = new ForegroundColorSpan(
                ContextCompat.getColor(application, R.color.blue_408ff7));
        // INCLUSIVE_INCLUSIVE makes text inserted at either edge of the range take the span as
        // well.
        int spanFlag = Spannable.SPAN_INCLUSIVE_INCLUSIVE;
        builder.setSpan(blueSpan, noDataText.length(), noDataText.length() + actionText.length(), spanFlag);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // ClickableSpan underlines by default; clearing it here leaves only the blue
                // colour to mark the link.
                ds.setUnderlineText(false);
            }
        };

        spanFlag = Spannable.SPAN_INCLUSIVE_INCLUSIVE;
        builder.setSpan(clickableSpan, noDataText.length(), noDataText.length() + actionText.length(), spanFlag);

        binding.tvStatus.setText(builder);
        // The base colour set here applies only to the prompt, because the ForegroundColorSpan
        // overrides it on the action range.
        setSpannableText(builder, getResources().getColor(R.color.status_font_101010), 24, 36);
        // Without LinkMovementMethod the TextView does not dispatch taps to the ClickableSpan.
        binding.tvStatus.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
