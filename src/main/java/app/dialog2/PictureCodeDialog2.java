/*
 * Shows a picture verification code in a dialog, checks the code the user types, and reports the
 * outcome through two listener interfaces. onCreate must run first: it sizes the window, binds the
 * views and shows the image passed to the constructor, and every later method touches those views.
 * Pressing check sends the typed code to verifyCode together with vcodeId, smsKey and verifyKey. A
 * match notifies the success listener and closes the dialog. A wrong code goes through
 * fetchVerifyCode, which replaces both vcodeId and the image, so that the next attempt is checked
 * against the picture now on screen.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.app.project.restapi.BztApiCall;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.google.gson.JsonObject;
import com.makeramen.roundedimageview.RoundedImageView;

import app.net.ResponseCallback;
import app.base.util.DensityUtil;
import shared.core.frame.util.toast.ToastUtil;

import okhttp3.ResponseBody;

public class PictureCodeDialog2 extends Dialog {
    public final String verifyKey;
    public final String smsKey;
    public final Context context;
    public final String imageData;
    public TextView clickAgainText;
    public TextView failText;

    /**
     * Not final: each fetched image brings its own id, and verifyCode always sends the id of the
     * most recent one.
     */
    public String vcodeId;
    public RoundedImageView pictureView;
    public RoundedImageView errorView;
    public EditText codeEdit;
    public byte[] imageBytes;
    public Bitmap bitmap;
    public SuccessListener successListener;
    public ErrorListener errorListener;
    public ImageView errorIcon;

    public PictureCodeDialog2(Context context,
                              String imageData,
                              String vcodeId,
                              String verifyKey,
                              String smsKey) {
        super(context, R.style.PictureCodeDialog);
        this.context = context;
        this.imageData = imageData;
        this.vcodeId = vcodeId;
        this.verifyKey = verifyKey;
        this.smsKey = smsKey;
    }

    public final void verifyCode() {

        // codeEdit is only bound in onCreate, so this must not run before the dialog is created.
        // If the API helper returns null, no request is sent and the dialog stays as it is.
        retrofit2.Call<ResponseBody> call = BztApiCall.sendSmsVCodeWithVerifyCode(vcodeId, codeEdit.getText().toString(), smsKey, "LOGIN_REG", verifyKey);
        if (call != null) {
            new SimpleRequest<JsonObject>(call, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject jo) {
                    // The response is acted on only when it carries "issame". "1" means the code
                    // matched; any other value, for example "0", counts as a wrong code.
                    if (jo.has("issame")) {
                        String sheep = jo.get("issame").getAsString();
                        if (TextUtils.equals("1", sheep)) {
                            //成功，关闭dialog
                            if (successListener != null) {
                                successListener.onSuccess();
                            }
                            dismiss();
                        } else {
                            //图形码输入错误
                            fetchVerifyCode();
                            // The old input is cleared so the user cannot resubmit it against the
                            // new image.
                            codeEdit.setText("");
                            ToastUtil.showToast(context.getString(R.string.bzt_image_verification_code_error));
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorResult) {
                    //错误，关闭dialog
                    if (errorListener != null) {
                        errorListener.onError(errorMsg);
                    }
                    dismiss();
                }
            }).call();
        }
    }

    public final void fetchVerifyCode() {
        retrofit2.Call<ResponseBody> call = BztApiCall.genVerifyCode();
        if (call != null) {
            new SimpleRequest<JsonObject>(call, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject jo) {
                    // vcodeid is read only together with vcodeimg, so the id and the shown image
                    // are always updated as a pair.
                    if (jo.has("vcodeimg")) {
                        String data = jo.get("vcodeimg").getAsString();
                        vcodeId = jo.get("vcodeid").getAsString();
                        showImage(data.replace("\n", ""));
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorResult) {

                }
            }).call();
        }
    }

    public final void showImage(String data) {
        try {
            // An optional PNG data-URI prefix is stripped, and any remaining text is decoded as
            // plain Base64. Text that is not valid Base64 throws, which leads to the error state
            // in the catch block.
            byte[] bytes = Base64.decode(data.replace("data:image/png;base64,", ""), Base64.DEFAULT);
            imageBytes = bytes;
            Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            bitmap = bmp;
            pictureView.setImageBitmap(bitmap);
            showErrorState(false);
        } catch (Exception e) {
            e.printStackTrace();
            showErrorState(true);
        }
    }

    public void setSuccessListener(SuccessListener successListener) {
        this.successListener = successListener;
    }

    /**
     * The picture becomes INVISIBLE rather than GONE, so it keeps its layout space while the error
     * views and the retry text are shown.
     */
    public final void showErrorState(boolean isError) {
        if (isError) {
            pictureView.setVisibility(View.INVISIBLE);
            errorView.setVisibility(View.VISIBLE);
            errorIcon.setVisibility(View.VISIBLE);
            failText.setVisibility(View.VISIBLE);
            clickAgainText.setVisibility(View.VISIBLE);
        } else {
            pictureView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            errorIcon.setVisibility(View.GONE);
            failText.setVisibility(View.GONE);
            clickAgainText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
        }
        setContentView(R.layout.bzt_picture_code_dialog);
        // The context given to the constructor must be an Activity, or this cast throws.
        Activity activity = (Activity) context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width is four fifths of the display, with the multiplication done first in integer
        // maths. For example, 1080 px gives 1080 * 4 / 5 = 864.
        params.width = display.getWidth() * 4 / 5;
        params.height = DensityUtil.dp2px(context, 300f);
        getWindow().setAttributes(params);

        // Neither an outside touch nor the back key closes the dialog. Only the close icon, a
        // match or a failed request does.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        pictureView = findViewById(R.id.rounded_iv_picture);
        errorView = findViewById(R.id.rounded_iv_error);
        errorIcon = findViewById(R.id.iv_error);
        failText = findViewById(R.id.tv_show_fail);
        clickAgainText = findViewById(R.id.tv_click_again);
        // Runs only after the five views that showImage and showErrorState use have been bound.
        showImage(imageData);

        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());

        codeEdit = findViewById(R.id.et_code);

        findViewById(R.id.btn_check).setOnClickListener(v -> {
            // An empty input is rejected locally with a toast, and no request is made.
            if (codeEdit.length() == 0) {
                ToastUtil.showToast(context.getString(R.string.bzt_image_verification_code_please_input_image_code));
            } else {
                verifyCode();
            }
        });
        // Tapping the retry text or the picture itself loads a fresh image and id.
        clickAgainText.setOnClickListener(v -> fetchVerifyCode());
        pictureView.setOnClickListener(v -> fetchVerifyCode());
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public interface SuccessListener {
        void onSuccess();
    }

    public interface ErrorListener {
        void onError(String error_msg);
    }
}
