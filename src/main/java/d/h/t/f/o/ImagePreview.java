package d.h.t.f.o;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Opens images full screen: a builder that takes the image URLs and the one to show first, and gives the
 * Intent that shows it (the system viewer for the image's URL).
 */
public class ImagePreview {
    private ArrayList<String> urls = new ArrayList<>();
    private int index;
    private int enterAnim;
    private int exitAnim;

    public static ImagePreview builder() {
        return new ImagePreview();
    }

    public ImagePreview setUrls(ArrayList<String> urls) {
        this.urls = urls;
        return this;
    }

    public ImagePreview setAnimation(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    /** The Intent that shows the image at the index; the caller starts it from the activity. */
    public Intent start(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(urls.get(index)), "image/*");
        intent.putStringArrayListExtra("urls", urls);
        intent.putExtra("index", index);
        return intent;
    }
}
