/*
 * Shows a dialog that asks for the current account's password and checks it with the server before
 * running the host's confirm action. Callers set up a Builder, either the shared one from
 * getInstance or a new one, with a context, title and confirm text and listener, then call create.
 * On confirm, verifyPassword first routes the plain text to "sm.provider.operation" with method
 * encryptSM2 to get ciphertext. It then sends that ciphertext to SystemApiCall.checkPassword and
 * reports the outcome through a ResponseCallback. Success sets verified, dismisses the dialog and
 * fires the confirm listener; any failure shows a toast and leaves the dialog open.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.ConfigStore;
import app.router.Router;
import app.service.ServiceLocator;

import com.quaralia.app.R;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.net.ResponseCallback;
import app.mobile.core.rx.scheduler.SchedulerProvider;
import app.mobile.core.rx.observer.ApiObserver;
import shared.core.frame.util.toast.ToastUtil;
import app.core.base.util.device.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 密码验证弹窗
 */
public class CheckPasswordDialog extends Dialog {
    public CheckPasswordDialog(Context context) {
        super(context);
    }

    /**
     * 调用后台接口验证密码
     */
    public static void verifyPassword(Context context, String password
            , ResponseCallback<JsonObject> callback
    ) {
        // These parameters ask the routed provider to encrypt the plain text.
        Map<String, String> params = new HashMap<>();
        params.put("method", "encryptSM2");
        params.put("plaintext", password);
        // If no public key is stored, pubk is left out and the provider gets only the method and
        // the plain text.
        String pubk = ConfigStore.INSTANCE.getString("sm2-public-key");
        if (!TextUtils.isEmpty(pubk)) {
            params.put("pubk", pubk);
        }
        // 密码加密
        Router.getInstance().routePathWithParams(context
                , "sm.provider.operation"
                , params, new ResponseCallback<JsonObject>() {
                    // The route's response must carry a string "result", which is the ciphertext
                    // sent on for checking.
                    @Override
                    public void onResponse(JsonObject response) {
                        // 密码验证
                        SystemApiCall.checkPassword(response.get("result").getAsString())
                                .compose(SchedulerProvider.applySchedulers())
                                .subscribe(new ApiObserver<JsonObject>() {
                                    // Server errors reach the caller with their own code, message
                                    // and data. The callback may be null on this path.
                                    @Override
                                    public void onError(int code, String msg, JsonObject data) {
                                        if (callback != null) {
                                            callback.onFailure(code, msg, data);
                                        }
                                    }

                                    @Override
                                    public void onSuccess(JsonObject data) {
                                        // A null success body is turned into a failure with code
                                        // -1 and the data_error message, so the caller never gets
                                        // onResponse(null).
                                        if (data == null) {
                                            onError(-1, context.getString(R.string.data_error), data);
                                        } else {
                                            if (callback != null) {
                                                callback.onResponse(data);
                                            }
                                        }
                                    }
                                });
                    }

                    /**密码加密失败*/
                    @Override
                    public void onFailure(int code, String msg, JsonObject data) {
                        // Any encryption failure is reported as code 0 with a fixed message, and
                        // the route's own code and message are dropped. The callback is called
                        // here without a null check, so it must be non-null.
                        callback.onFailure(0,context.getString(R.string.wpl_warn_encryption_failed_psw),null);
                    }
                });
    }

    /**
     * 控件的构造器类
     */
    public static class Builder {
        /**
         * 上下文对象
         */
        public Context context;
        /**
         * 登录账号
         */
        public String loginId;
        /**
         * 密码输入框
         */
        public EditText passwordEdit;
        /**
         * 标题
         */
        public String title;
        /**
         * 标题文本框
         */
        public TextView titleView;
        /**
         * 消息提示文本框
         */
        public TextView messageView;
        /**
         * 确定按钮文本
         */
        public String positiveText;
        /**
         * 确定按钮文本框
         */
        public Button positiveButton;
        /**
         * 确定按钮点击监听
         */
        public DialogInterface.OnClickListener positiveListener;
        /**
         * 取消按钮
         */
        public Button negativeButton;

        /**
         * 密码验证成功标记
         */
        public boolean verified;

        /**
         * Held for the life of the process. Its fields, such as context, listener and verified,
         * carry over between uses of getInstance. The public constructor gives a separate builder
         * when that sharing is not wanted.
         */
        public static Builder instance;

        /**
         * Synchronized so that concurrent first calls create only one shared builder.
         */
        public static synchronized Builder getInstance() {
            if (instance == null) {
                instance = new Builder();
            }
            return instance;
        }

        public Builder() {
        }

        /**
         * 设置上下文对象
         */
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * 设置确定按钮文本和监听
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            // The default text is read from context, so setContext must come first whenever text
            // is empty or null.
            if (TextUtils.isEmpty(text)) {
                this.positiveText = context.getString(R.string.confirm);
            } else {
                this.positiveText = text;
            }
            this.positiveListener = listener;
            return this;
        }

        /**
         * 设置标题
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 控件创建方法
         */
        public CheckPasswordDialog create() {
            // The login id is read fresh on each create, and optString returns an empty string
            // when the key is missing.
            this.loginId = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid");
            final CheckPasswordDialog dialog = new CheckPasswordDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.wpl_check_password_dialog, null);
            LinearLayout contentLayout = view.findViewById(R.id.ll_content);
            // The no-title feature is requested before any content is added to the dialog.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.addContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            titleView = view.findViewById(R.id.tv_title);
            messageView = view.findViewById(R.id.tv_message);
            passwordEdit = view.findViewById(R.id.et_password);
            // Masks the typed characters.
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // 设置提示信息
            String message = String.format(context.getString(R.string.wpl_security_psw_input), loginId);

            titleView.setText(title);
            messageView.setText(message);
            negativeButton = view.findViewById(R.id.btn_negative_custom_dialog);
            positiveButton = view.findViewById(R.id.btn_positive_custom_dialog);

            negativeButton.setText(R.string.cancel);
            positiveButton.setText(positiveText);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            // 设置取消点击事件
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling marks the dialog as not verified, so a shared builder does not
                    // keep an earlier success.
                    verified = false;
                    dialog.dismiss();
                }
            });

            // 设置确定点击事件 密码校验通过
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String password = passwordEdit.getText().toString();
                    // An empty password shows a prompt and sends no request.
                    if (TextUtils.isEmpty(password)) {
                        ToastUtil.show(context.getString(R.string.login_hint_pwd));
                        return;
                    }
                    // 校验密码
                    verifyPassword(context, password, new ResponseCallback<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject response) {
                            // On success, verified is set before dismissing and then the confirm
                            // listener runs. positiveListener must be non-null here, because it is
                            // called without a check.
                            verified = true;
                            dialog.dismiss();
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }

                        @Override
                        public void onFailure(int code, String msg, JsonObject data) {
                            // On failure the dialog stays open so the user can retry, and the
                            // server's message is replaced by a fixed one.
                            ToastUtil.show(context.getString(R.string.wpl_warn_psw_verification_failed));
                        }
                    });
                }
            });

            dialog.setContentView(view);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // The width is 80% of the screen. On a screen 1080 px wide that gives 864.
                lp.width = (int) (DeviceInfo.getScreenWidth(context) * 0.8);
                dialogWindow.setAttributes(lp);

                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself, so the height check runs only on the first
                        // layout pass.
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // Tall content is capped. With a screen 2000 px high and a status bar of
                        // 80 px, a view at least 1720 px high triggers the cap, and the content
                        // area is set to 1500 px.
                        if (view.getHeight() + DeviceInfo.getStatusBarHeight(context) >= DeviceInfo.getScreenHeight(context) * 0.9) {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                            params.height = (int) (DeviceInfo.getScreenHeight(context) * 0.75);
                            contentLayout.setLayoutParams(params);
                        }
                    }
                });
            }
            return dialog;
        }

    }
}
