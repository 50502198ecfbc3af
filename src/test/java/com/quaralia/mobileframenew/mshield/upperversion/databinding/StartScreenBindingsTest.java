package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The start path's screens bind every view that their code reaches from the layouts that ship. */
@RunWith(RobolectricTestRunner.class)
// The manifest's Application is not in the build yet (README); the bindings need none of it.
@Config(application = android.app.Application.class)
public class StartScreenBindingsTest {
    @Test
    public void initGuideAndPrivacyScreensBind() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = activity.getLayoutInflater();
        WplInitActivityBinding init = WplInitActivityBinding.inflate(inflater);
        assertEquals("跳过", init.btJump.getText().toString());
        assertNotNull(BztGuideActivityBinding.inflate(inflater).vp);
        assertNotNull(BztAgreementLayoutBinding.inflate(inflater).getRoot());
        assertNotNull(NativeSecretdialogBinding.inflate(inflater).getRoot());
    }
}
