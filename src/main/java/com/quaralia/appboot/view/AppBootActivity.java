package com.quaralia.appboot.view;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quaralia.appboot.R;
import com.quaralia.appboot.utils.AppBootDelegate;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The boot-control page for a stopped version whose check file gives no web page (no link): the same
 * choices as the web page's bridge (AppBootWebActivity), as native buttons: go on, repair (download the app
 * again in the browser) or exit. Back does nothing, so a choice must be made.
 */
public class AppBootActivity extends AppCompatActivity {

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView message = new TextView(this);
        message.setText(R.string.appboot_stopped);
        layout.addView(message);
        layout.addView(button(R.string.appboot_continue, () -> AppBootDelegate.INSTANCE.launchContinue(this, "continue")));
        layout.addView(button(R.string.appboot_repair, () -> compositeDisposable.add(AppBootDelegate.INSTANCE.checkDownloadJson()
                .subscribe(bean -> {
                    if (!AppBootDelegate.INSTANCE.tryDownloadFromThirdPartyBrowser(this, bean)) {
                        Toast.makeText(getApplication(), R.string.appboot_load_fail, Toast.LENGTH_SHORT).show();
                    }
                }, e -> Toast.makeText(getApplication(), R.string.appboot_load_fail, Toast.LENGTH_SHORT).show()))));
        layout.addView(button(R.string.appboot_exit, () -> AppBootDelegate.INSTANCE.exitApp(this)));
        setContentView(layout);
    }

    private Button button(int text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        return button;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }
}
