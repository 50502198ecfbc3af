/*
 * Shows one fragment full-screen in a host activity, with the fragment picked at runtime by class
 * name. go puts the fragment class's name and an optional argument Bundle into an Intent that
 * starts this activity. onCreate hides the navigation bar, then creates the fragment by
 * reflection, attaches the Bundle as its arguments and adds it to the baseContent container.
 */
package com.quaralia.ui.baseactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import com.quaralia.core.structure.R;

import app.log.Logger;

public class FrmFragmentActivity extends FrmBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {//页面创建
        super.onCreate(savedInstanceState);
        pageControl.getNavBar().hide();
        // On recreation the fragment manager restores the fragment added earlier, so adding it
        // again here would create a duplicate.
        if (savedInstanceState != null) return;
        try {
            String fragementName = getIntent().getStringExtra("fragment");
            Bundle bundle = getIntent().getBundleExtra("data");
            if (!TextUtils.isEmpty(fragementName)) {
                // Needs a public no-argument constructor.
                Fragment fragment = (Fragment) Class.forName(fragementName)
                        .newInstance();
                if (bundle != null) {
                    fragment.setArguments(bundle);
                }
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.baseContent, fragment);
                transaction.commit();
            } else {
                // Runs when the extra is missing or empty, so the page stays blank.
                Logger.logDebug(() -> fragementName + "\u672a\u627e\u5230");
            }
        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    public static void go(Context context, Class<?> fragment) {
        go(context, fragment, null);
    }


    /**
     * 跳转
     */
    public static void go(Context context, Class<?> fragment, Bundle bundle) {
        Intent intent = new Intent(context, FrmFragmentActivity.class);
        // Only the class name goes into the Intent, and onCreate looks it up again with
        // Class.forName.
        intent.putExtra("fragment", (fragment.getName()));
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }


}
