/*
 * Shows a fixed set of image resources as ViewPager pages, each a full-size, centre-cropped
 * ImageView. All the views are made up front in the constructor and reused. instantiateItem adds a
 * page's view to the container and loads its image with Glide, destroyItem removes that same view,
 * and the view itself is the page's key object.
 */
package com.quaralia.app.project.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.quaralia.mobileframenew.mshield.upperversion.R;

import org.jetbrains.annotations.NotNull;

public class GuideAdapter extends PagerAdapter {
	public Context context;
	public final int[] pics;
	public final ImageView[] ivs;

	public GuideAdapter(Context context, int[] pics) {
		super();
		this.context = context;
		this.pics = pics;
		// One view per picture, indexed like pics, so a page position maps straight to both
		// arrays.
		ivs = new ImageView[pics.length];
		ImageView iv = null;
		for (int i = 0; i < pics.length; i++) {
			iv = new ImageView(this.context);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			android.view.ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			iv.setLayoutParams(params);
			ivs[i] = iv;
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, @NotNull Object object) {
		container.removeView(this.ivs[position]);
	}

	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		return pics.length;
	}

	@NotNull
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = ivs[position];
		// The placeholder image shows until Glide has loaded the resource id at this position, and
		// the same image is shown if loading fails.
		container.addView(iv, 0);
		RequestOptions options = new RequestOptions().placeholder(R.mipmap.img_init_bg)
				.error(R.mipmap.img_init_bg);
		RequestBuilder<Drawable> builder = Glide.with(context).load(pics[position]);
		builder.apply(options);
		builder.into(iv);
		return iv;
	}

	@Override
	public boolean isViewFromObject(@NotNull View view, @NotNull Object object) {
		// True only for the ImageView that instantiateItem returned, since that view is itself the
		// key object.
		return view == object;
	}

}
