/*
 * Shows a full-width dialog about certificate status in one of two modes fixed by the constructor.
 * The two-argument constructor sets find mode, which uses fixed find texts. The three-argument
 * constructor stores reapplyCount, which is formatted into the reapply message. In both modes the
 * operate button routes to url through CardActionRouter and then dismisses, while the cancel
 * button only dismisses.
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
import android.widget.Button;
import android.widget.TextView;

import com.quaralia.mobileframenew.mshield.upperversion.R;

import app.ui.util.CardActionRouter;

public class CertStatusDialog  extends Dialog {
    public final Context context;
    /**
     * Read only when findMode is false; the find-mode constructor leaves it at 0.
     */
    public int reapplyCount;
    /**
     * True only when built through the two-argument constructor; it selects which texts onCreate
     * sets.
     */
    public final boolean findMode;
    public final String url;
    public CertStatusDialog(Context context, String url) {
        super(context, R.style.custom_dialog);
        this.findMode = true;
        this.context = context;
        this.url = url;
    }

    public CertStatusDialog(Context context, int reapplyCount, String url) {
        super(context, R.style.custom_dialog);
        this.findMode = false;
        this.context = context;
        this.url = url;
        this.reapplyCount = reapplyCount;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        setContentView(R.layout.bzt_cert_status_dialog);
        Display dis = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow()
                .getAttributes();
        // Full display width and a fixed pixel height, which is not scaled by density.
        params.width = dis.getWidth();
        params.height = 1324;
        getWindow().setAttributes(params);
        // Outside taps and the back key also dismiss this dialog.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Button btnCancel = findViewById(com.quaralia.baidumap.R.id.btn_cancel);
        btnCancel.setOnClickListener(v -> dismiss());
        Button btnCertOperate = findViewById(R.id.btn_cert_operate);
        btnCertOperate.setOnClickListener(v -> {
            // Navigation runs before dismiss and uses getContext rather than the stored context.
            CardActionRouter.getInstance().navigate(getContext(), url, false);
            dismiss();
        });
        TextView tvCertStatus = findViewById(R.id.tv_cert_status);
        if(findMode){
            tvCertStatus.setText(getContext().getResources().getString(R.string.bzt_cert_dialog_find));
            btnCertOperate.setText(getContext().getResources().getString(R.string.bzt_cert_dialog_go_find));
        }else{
            // The reapply string is used as a String.format pattern, with reapplyCount as its only
            // argument.
            tvCertStatus.setText(String.format(getContext().getResources().getString(R.string.bzt_cert_dialog_reapply), reapplyCount));
            btnCertOperate.setText(getContext().getResources().getString(R.string.bzt_cert_dialog_go_apply));
        }
    }


}
