/*
 * Drives the personal info page and its edit page with Robolectric, with a user signed in on a
 * StubServer. open() waits for the page's asynchronous load, and row() reads a value view by its
 * position in the container. An edit travels as an activity result: the page starts the edit page
 * for a result, the edit page saves on its navigation-bar button and finishes, and the test hands
 * its result intent back with receiveResult. A fresh server and sign-in are made in setUp and
 * stopped in tearDown for each test.
 */
package com.quaralia.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.quaralia.plugin.application.PluginApplication;
import com.quaralia.ui.widget.SafeDrawableText;
import com.quaralia.mobileframenew.mshield.upperversion.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.base.session.UserSession;
import stubserver.StubServer;

/**
 * Personal info (/activity/personalinfo) and its edit page (/activity/personalinfoedit) against the stand-in
 * server: the page shows the user's stored fields, an edited field is saved on the server and stands when the
 * page is opened again, the edit page refuses badly formed numbers and addresses, and a picture from the
 * album or the camera becomes the user's photo (the rows, redrawn, keep an edit made before).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginApplication.class)
public class PersonalInfoActivityTest {
    /**
     * Set by setUp and stopped by tearDown, so the server started for one test does not outlive
     * it.
     */
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = SignedInForTests.start("13800000001", "Passw0rd1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The user info arrives asynchronously, so this waits until the container holds four rows and
     * the title shows the server's value. If the 10 s wait in await runs out, the activity is
     * still returned and the test's own assertions fail.
     */
    static PersonalInfoActivity open() throws InterruptedException {
        PersonalInfoActivity activity = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        SignedInForTests.await(() -> activity.binding.container.getChildCount() == 4 && "主任".contentEquals(activity.binding.titleText.getText()));
        return activity;
    }

    /**
     * index is a child position in the container; these tests use 3 for the email row. The value
     * view is looked up inside that row by R.id.tv_value.
     */
    static SafeDrawableText row(PersonalInfoActivity activity, int index) {
        return activity.binding.container.getChildAt(index).findViewById(R.id.tv_value);
    }

    @Test
    public void showsTheUserAndAnEditStandsAfterReopening() throws Exception {
        PersonalInfoActivity activity = open();
        assertEquals("张三", activity.binding.nameText.getText().toString());
        // The phone number 13800000001 is shown with its first three and last four digits kept and
        // four stars between.
        assertEquals("138****0001", activity.binding.mobileText.getText().toString());
        SafeDrawableText email = row(activity, 3);
        assertEquals("zhangsan@example.com", email.getRealText());
        // getRealText keeps the full value, while the displayed text keeps only the first and last
        // characters of the local part, here z and n.
        assertEquals("z***n@example.com", email.getText().toString());

        ((View) email.getParent().getParent()).performClick();
        // The click above went to the row two parents up from the value text. That row starts the
        // edit page for a result, and the "key" extra names the field being edited.
        ShadowActivity.IntentForResult editIntent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("email", editIntent.intent.getStringExtra("key"));
        // Built with the very intent the row started, so the edit page gets the field key and
        // prefills the current value.
        PersonalInfoEditActivity edit = Robolectric.buildActivity(PersonalInfoEditActivity.class, editIntent.intent).setup().get();
        assertEquals("zhangsan@example.com", edit.binding.inputEdit.getText().toString());
        edit.binding.inputEdit.setText("li@example.com");
        // nbRight[0] is the save button; the edit page finishes only after the save succeeds,
        // which is what the following wait checks.
        edit.getNbViewHolder().nbRight[0].performClick();
        SignedInForTests.await(edit::isFinishing);
        assertTrue(edit.isFinishing());
        // Hands the edit page's result intent back to the first page, which updates the email row
        // from it without a reload.
        shadowOf(activity).receiveResult(editIntent.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("li@example.com", row(activity, 3).getRealText());

        // A new instance loads from the server, so a value that was changed only on the page would
        // not show here. The email is awaited separately because open() waits only for the row
        // count and the title.
        PersonalInfoActivity reopened = open();
        SignedInForTests.await(() -> "li@example.com".equals(row(reopened, 3).getRealText()));
        assertEquals("li@example.com", row(reopened, 3).getRealText());
    }

    @Test
    public void editRefusesBadMobilePhoneAndEmail() throws Exception {
        // Each case holds the field key, a badly formed input, and the name of the string resource
        // whose text the refusing toast must show.
        String[][] cases = {{"mobile", "1380000", "user_mobile_format_error"}, {"telephonehome", "12ab", "user_num_format_error"},
                {"email", "li-at-example.com", "user_email_format_error"}};
        for (String[] c : cases) {
            // An empty "text" extra opens the field blank, so the edit box holds only the bad
            // input set next.
            Intent intent = new Intent().putExtra("key", c[0]).putExtra("text", "");
            PersonalInfoEditActivity edit = Robolectric.buildActivity(PersonalInfoEditActivity.class, intent).setup().get();
            edit.binding.inputEdit.setText(c[1]);
            // Cleared so that the latest toast can only come from this case's save click.
            ShadowToast.reset();
            edit.getNbViewHolder().nbRight[0].performClick();
            // Resolves the resource by its name at run time, which lets the case table hold names
            // instead of R.string constants.
            int text = edit.getResources().getIdentifier(c[2], "string", edit.getPackageName());
            // c[0] is the assertion message, so a failure names the field that was wrongly
            // accepted.
            assertEquals(c[0], edit.getString(text), ShadowToast.getTextOfLatestToast());
            // A refused save leaves the edit page open.
            assertFalse(edit.isFinishing());
        }
    }

    @Test
    public void aPictureFromTheAlbumOrTheCameraBecomesThePhoto() throws Exception {
        PersonalInfoActivity activity = open();
        ((View) row(activity, 3).getParent().getParent()).performClick();
        // Completes an email edit by handing a result straight to the page, without building the
        // edit page, so the last check of the album round can show that the redrawn rows keep it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("key", "email").putExtra("text", "li@example.com"));
        activity.binding.photoRow.performClick();
        // The chooser is the latest dialog; its content frame's first child is the LinearLayout
        // that holds the options.
        LinearLayout sheet = (LinearLayout) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        sheet.getChildAt(2).performClick(); // title, camera, album
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // A 40 by 30 JPEG in the cache directory serves as the album's picked picture, returned
        // below as a file uri.
        File picture = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ShadowToast.reset();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Waits for any toast, which marks the end of the upload; the assertion after it checks
        // that it is the success text.
        SignedInForTests.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.user_change_success), ShadowToast.getTextOfLatestToast());
        // After the upload the session's user info marks that a photo exists and holds the picture
        // as a base64 JPEG data uri.
        assertEquals("1", UserSession.getInstance().getUserInfo().optString("photoexist"));
        assertTrue(UserSession.getInstance().getUserInfo().optString("src").startsWith("data:image/jpeg;base64,"));
        assertEquals("li@example.com", row(activity, 3).getRealText()); // an edit made before stays

        // the camera is handed a content uri (a file uri throws on Android 7 and up) and writes the photo through it;
        // the file provider keeps the folders of the JVM's first test, so it is told to look them up again
        java.lang.reflect.Field folders = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((java.util.Map<?, ?>) folders.get(null)).clear();
        // Second round: the same sheet view is reused, and child 1 is the camera option.
        activity.binding.photoRow.performClick();
        sheet.getChildAt(1).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The camera intent names where the picture must be written through
        // MediaStore.EXTRA_OUTPUT.
        Uri output = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // Writes the picture through the content resolver to that uri, as a camera would.
        try (java.io.OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ShadowToast.reset();
        // Null data: the page reads the picture from the output uri it gave out, not from the
        // result intent.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        SignedInForTests.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.user_change_success), ShadowToast.getTextOfLatestToast());
    }
}
