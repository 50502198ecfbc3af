/*
 * Builds a two-entry vertical menu in code and opens the sign pad activity for a result. The pad
 * gets a copy of this screen's own intent plus a flag string: "0" for the handwriting entry and
 * "1" for the whiteboard entry. When the pad returns RESULT_OK, its data is passed back unchanged
 * as this screen's result and the menu closes. Any other outcome leaves the menu open.
 */
package com.quaralia.epointhandwrite;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.epointhandwrite.util.SignPad;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

/**
 * The sign pad's entrance menu (method goEntrancePage): handwriting or whiteboard. The choice opens the
 * pad with this screen's extras (whiteboard first for the second entry), and the pad's result is passed
 * back to the caller.
 */
public class EpointSignMenuActivity extends FrmBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout menu = new LinearLayout(this);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.addView(entry(getString(R.string.write_board), "0"));
        menu.addView(entry(getString(R.string.white_board), "1"));
        setLayout(menu);
    }

    private View entry(String text, final String whiteBoardFirst) {
        TextView item = new TextView(this);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        // The padding is a third of the platform's app-icon size, so it scales with screen
        // density.
        int pad = getResources().getDimensionPixelSize(android.R.dimen.app_icon_size) / 3;
        item.setPadding(pad, pad, pad, pad);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copying getIntent keeps every extra the caller passed, and setClass only changes
                // the target.
                Intent intent = new Intent(getIntent());
                intent.setClass(EpointSignMenuActivity.this, EpointSignPadActivity.class);
                intent.putExtra(SignPad.SIGN_WHITEBOARD_FIRST, whiteBoardFirst);
                startActivityForResult(intent, SignPad.CODE_SIGNPAD);
            }
        });
        return item;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the pad is cancelled or the request code is another one, nothing happens here and the
        // user can pick again.
        if (requestCode == SignPad.CODE_SIGNPAD && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
