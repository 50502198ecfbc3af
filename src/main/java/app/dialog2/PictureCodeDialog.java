package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.mobileframenew.mshield.upperversion.databinding.BztMessageDialogBinding;

/**
 * The message dialog of the login and verification pages (bzt_message_dialog): shows the server's notice;
 * the confirm button or the close icon dismisses it.
 */
public class PictureCodeDialog extends Dialog {
    public final String message;
    public BztMessageDialogBinding binding;

    public PictureCodeDialog(Context context, String message) {
        super(context, R.style.PictureCodeDialog);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BztMessageDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvNotice.setText(message);
        binding.btnConfirm.setOnClickListener(v -> dismiss());
        binding.ivClose.setOnClickListener(v -> dismiss());
    }
}
