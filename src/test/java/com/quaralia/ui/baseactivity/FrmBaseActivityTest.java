/*
 * Builds a minimal FrmBaseActivity subclass through its whole lifecycle under Robolectric and
 * checks what the base class sets up for it. The subclass titles the navigation bar and sets its
 * content inside its own onCreate, so the base onCreate must already have made pageControl. The
 * test then checks where the content went and that the bar's back button finishes the page.
 */
package com.quaralia.ui.baseactivity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.widget.TextView;

import com.quaralia.mobileframenew.mshield.upperversion.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The base page: page control ready in the subclass's onCreate, content under the bar, back closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrmBaseActivityTest {

    public static class Page extends FrmBaseActivity {
        TextView content;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            pageControl.getNavBar().setTitle("Title");
            content = new TextView(this);
            setLayout(content);
        }
    }

    @Test
    public void contentGoesUnderTheBarAndBackCloses() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        // The content view must be a direct child of the baseContent container, not wrapped in
        // another layout.
        assertSame(page.findViewById(R.id.baseContent), page.content.getParent());
        assertNotNull(page.getNbViewHolder().titleText.getText());
        page.getNbViewHolder().nbBack.performClick();
        assertTrue(page.isFinishing());
    }
}
