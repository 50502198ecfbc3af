/*
 * Activity that only runs default creation and sets no layout.
 */
package com.renlelio.mkeysdk;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
