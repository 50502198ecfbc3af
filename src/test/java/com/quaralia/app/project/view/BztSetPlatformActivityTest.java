/*
 * Builds BztSetPlatformActivity with a "pageUrl" extra on a plain Application, with no module
 * setup, and checks that the fragment in frm_layout is an EJSFragment whose "bean" argument
 * carries that same URL.
 */
package com.quaralia.app.project.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.mobileframenew.mshield.upperversion.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.ejs.EJSFragment;

/** The platform page (/activity/setplatform) shows the web page named by its "pageUrl" extra. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BztSetPlatformActivityTest {

    @Test
    public void hostsTheGivenPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BztSetPlatformActivity.class)
                .putExtra("pageUrl", "https://platform.example/choose.html");
        BztSetPlatformActivity activity = Robolectric.buildActivity(BztSetPlatformActivity.class, intent).setup().get();
        // Found by its container id, so the screen must attach it during setup().
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.frm_layout);
        assertTrue(page instanceof EJSFragment);
        // requireArguments throws when the fragment has no arguments, which would fail the test.
        EJSBean bean = (EJSBean) page.requireArguments().getSerializable("bean");
        assertEquals("https://platform.example/choose.html", bean.pageUrl);
    }
}
