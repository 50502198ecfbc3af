/*
 * Shows a home-page ad as a dialog that the user cannot cancel. It loads imageUrl into a rounded
 * image with Glide, and tapping that image routes to jumpUrl through CardActionRouter. The close
 * icon is the only way to dismiss it. The window is four fifths of the display wide and a fixed
 * 550 dp tall.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.makeramen.roundedimageview.RoundedImageView;

import com.bumptech.glide.Glide;
import app.ui.util.CardActionRouter;
import app.base.util.DensityUtil;

/**
 * Description :首页广告弹窗
 */
public class AdvertiseDialog extends Dialog {
    public final Context context;
    public String imageUrl;
    /**
     * Handed to CardActionRouter.navigate with false as the third argument; the dialog stays open
     * after the tap.
     */
    public String jumpUrl;

    public AdvertiseDialog(Context context,
                           String imageUrl,
                           String jumpUrl) {
        super(context, R.style.custom_dialog);
        this.context = context;
        this.imageUrl = imageUrl;
        this.jumpUrl = jumpUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        setContentView(R.layout.bzt_mainpage_advertise_dialog);
        // The context must be an Activity, since it is cast to get the display.
        Display dis = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow()
                .getAttributes();
        params.width = dis.getWidth() * 4 / 5;
        // Height is converted from dp so it keeps its physical size across densities, while width
        // follows the display, e.g. 864 px on a 1080 px wide screen.
        params.height = DensityUtil.dpToPx(context, 550.0F);
        getWindow().setAttributes(params);
        // Outside taps and the back key are both disabled, which leaves ivClose as the only way to
        // dismiss.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        ImageView ivClose = this.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(view -> dismiss());
        RoundedImageView roundedImageView = findViewById(R.id.main_page_dialog);
        Glide.with(context).load(imageUrl).into(roundedImageView);
        roundedImageView.setOnClickListener(v -> CardActionRouter.getInstance().navigate(getContext(), jumpUrl, false));
    }
}
