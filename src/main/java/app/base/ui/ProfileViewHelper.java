package app.base.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.json.JSONObject;

import app.service.ServiceLocator;
import app.util.AvatarLoader;
import app.util.ViewUtils;

/**
 * The signed-in user's head on a "mine" page: the photo from the user's record in the ImageView, else the
 * name in the TextView. The ImageView keeps the session id it was drawn for as its tag, so that the page
 * can tell whether a new sign-in needs it drawn again.
 */
public final class ProfileViewHelper {
    private ProfileViewHelper() {
    }

    public static void bind(ImageView head, TextView nameHead, String name, String sessionId) {
        update(head, nameHead, name, sessionId, -1, 0);
    }

    /**
     * @param defaultHead a drawable shown instead of the name when there is no photo; -1 for the name
     * @param background  the name's background colour (0xRRGGBB); 0 for the user's own colour
     */
    public static void update(ImageView head, TextView nameHead, String name, String sessionId, int defaultHead, int background) {
        JSONObject user = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo();
        String color = background != 0 ? String.format("#%06X", background & 0xFFFFFF) : user.optString("backgroundcolor");
        AvatarLoader.load(head, nameHead, name, user.optString("src"), color, sessionId, ViewUtils.parseBoolean(user.optString("photoexist")));
        if (defaultHead != -1 && head.getVisibility() != View.VISIBLE) {
            head.setImageResource(defaultHead);
            head.setVisibility(View.VISIBLE);
            nameHead.setVisibility(View.GONE);
        }
        head.setTag(sessionId);
    }
}
