/*
 * Puts an ImageBanner, a BaseBanner over BannerBean, into the card's body to fill it. Banners pass
 * from setData to the banner, whose data field then feeds onCreateItemView and getItemTitle by
 * position. Each page is an ImageView whose picture the shared Universal Image Loader instance
 * loads from the banner's image URL. Taps go to the listener field, read at tap time, so a
 * listener set after the pages were made still receives them.
 */
package com.quaralia.app.widget.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaralia.app.bean.BannerBean;
import com.quaralia.ui.widget.banner.lib.widget.banner.base.BaseBanner;
import com.quaralia.ui.widget.card.CardView;

import java.util.List;

/**
 * A portal card that shows its banners ({@link BannerBean}: image and title) as a paged image
 * banner; a tap on a page reports that banner.
 */
public class BannerCardView extends CardView {

    public interface OnBannerItemClickListener {
        void onBannerItemClick(BannerBean banner);
    }

    private final ImageBanner imageBanner;
    /**
     * May stay null; pages check it on each tap, and a tap with no listener does nothing.
     */
    private OnBannerItemClickListener onBannerItemClick;

    /**
     * @param indicatorGravity where the page indicators sit in the banner's bar
     * @param indicatorHeight  the indicators' height in dp
     */
    public BannerCardView(Context context, int indicatorGravity, int indicatorHeight) {
        super(context);
        imageBanner = new ImageBanner(context);
        imageBanner.setIndicatorGravity(indicatorGravity);
        imageBanner.setIndicatorHeight(indicatorHeight);
        // The indicator width is six times its height, so a height of 4 gives indicators 4 wide by
        // 24.
        imageBanner.setIndicatorWidth(indicatorHeight * 6);
        getCardContentLayout().addView(imageBanner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setData(List<BannerBean> banners) {
        imageBanner.setData(banners);
    }

    /**
     * Exposes the banner through its base type, so callers can reach BaseBanner's settings without
     * the private class.
     */
    public BaseBanner<BannerBean> getImageBanner() {
        return imageBanner;
    }

    /** Builds the banner's pages from the data. */
    public void initBanner() {
        imageBanner.startScroll();
    }

    public void setOnBannerItemClick(OnBannerItemClickListener listener) {
        this.onBannerItemClick = listener;
    }

    private class ImageBanner extends BaseBanner<BannerBean> {
        ImageBanner(Context context) {
            super(context);
        }

        @Override
        public View onCreateItemView(int position) {
            // data is the list handed to setData through the banner; position indexes it directly.
            BannerBean banner = data.get(position);
            ImageView imageView = new ImageView(getContext());
            // Center crop fills the whole page and cuts off the edges of images whose ratio
            // differs from the banner's.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(banner.getImgurl(), imageView);
            // The bean is captured per page, so a tap always reports the banner of the page that
            // was tapped.
            imageView.setOnClickListener(v -> {
                if (onBannerItemClick != null) {
                    onBannerItemClick.onBannerItemClick(banner);
                }
            });
            return imageView;
        }

        @Override
        public String getItemTitle(int position) {
            // Gives the title of the banner at the same position as its page.
            return data.get(position).getTitle();
        }
    }
}
