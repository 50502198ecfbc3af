package app.util;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Shows a user's avatar: the photo when the server has one, else the last two characters of the name on
 * the user's background colour. Of the two views given, the ImageView gets the photo and the TextView (if
 * any) the name.
 */
public class AvatarLoader {

    /** Photo at url into image; without one, the name in placeholder. */
    public static void load(ImageView image, View placeholder, String name, String url, boolean photoExist) {
        load(image, placeholder, name, url, null, null, photoExist);
    }

    /**
     * first / second: an ImageView for the photo and a TextView (or a background ImageView) for the name.
     * sessionId keeps the photo apart per sign-in, so that a photo changed on the server is fetched again.
     */
    public static void load(View first, View second, String name, String src, String bgColor, String sessionId, boolean photoExist) {
        ImageView photo = second instanceof ImageView ? (ImageView) second : first instanceof ImageView ? (ImageView) first : null;
        View nameView = photo == second ? first : second;
        boolean showPhoto = photoExist && !TextUtils.isEmpty(src) && photo != null;
        if (nameView instanceof TextView) {
            String shortName = name == null ? "" : name.length() > 2 ? name.substring(name.length() - 2) : name;
            ((TextView) nameView).setText(shortName);
            nameView.setVisibility(showPhoto ? View.GONE : View.VISIBLE);
        }
        if (nameView != null && !TextUtils.isEmpty(bgColor)) {
            try {
                nameView.setBackgroundColor(Color.parseColor(bgColor.startsWith("#") ? bgColor : "#" + bgColor));
            } catch (IllegalArgumentException ignored) {
            }
        }
        if (photo == null) {
            return;
        }
        if (showPhoto) {
            String url = TextUtils.isEmpty(sessionId) || !src.startsWith("http") ? src : src + (src.contains("?") ? "&" : "?") + "sessionid=" + sessionId;
            photo.setVisibility(View.VISIBLE);
            Glide.with(photo).load(url).into(photo);
        } else if (nameView instanceof TextView) {
            photo.setVisibility(View.GONE);
        }
    }
}
