/*
 * Shows a full-width popup, 44dp high, with six paint-color swatches and records the one the user
 * taps. The constructor inflates the layout, sets this object as the click listener on each
 * swatch, and highlights the swatch whose position matches CommonUtils.initDefaultPaintColor(). On
 * a click, that highlight is cleared and the swatch position is stored in colorIndex. The color
 * taken from CommonUtils.paintColors is set on the shared static SignPath.paintColor, and the
 * index, not the color, is saved through PrefUtils under SignPad.SIGN_PAINT_COLOR.
 */
package com.quaralia.epointhandwrite.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.quaralia.epointhandwrite.R;
import com.quaralia.epointhandwrite.util.CommonUtils;
import com.quaralia.epointhandwrite.util.SignPad;

import lib.core.common.store.PrefUtils;

/**
 * 画笔颜色选择
 *
 */
public class PaintColorPopWin extends PopupWindow implements View.OnClickListener {

	public LinearLayout llone;
	public LinearLayout lltwo;
	public LinearLayout llthree;
	public LinearLayout llfour;
	public LinearLayout llfive;
	public LinearLayout llsix;
	/**
	 * This is an index into CommonUtils.paintColors. It starts at 0 whatever color is saved, so
	 * until the first click it need not match the highlighted swatch.
	 */
	public int colorIndex = 0;

	public PaintColorPopWin(Context context) {
		// 获取自定义布局的视图
		View rootView = LayoutInflater.from(context).inflate(R.layout.layout_color_pop, null);

		llone = (LinearLayout) rootView.findViewById(R.id.btn_one);
		lltwo = (LinearLayout) rootView.findViewById(R.id.btn_two);
		llthree = (LinearLayout) rootView.findViewById(R.id.btn_three);
		llfour = (LinearLayout) rootView.findViewById(R.id.btn_four);
		llfive = (LinearLayout) rootView.findViewById(R.id.btn_five);
		llsix = (LinearLayout) rootView.findViewById(R.id.btn_six);

		llone.setOnClickListener(this);
		lltwo.setOnClickListener(this);
		llthree.setOnClickListener(this);
		llfour.setOnClickListener(this);
		llfive.setOnClickListener(this);
		llsix.setOnClickListener(this);

		// This must run after all six fields are assigned, because it dereferences each one's
		// first child.
		initPaintWidth(true);

		// 设置弹出窗体的View
		this.setOutsideTouchable(true);
		this.setContentView(rootView);
		// 设置弹出窗体的高
		this.setHeight(CommonUtils.dp2px(context, 44));
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体不获取焦点
		this.setFocusable(false);
		// 设置背景不为null,点外面才会消失
		this.setBackgroundDrawable(new ColorDrawable(0xB0FFFFFF));
	}

	// 根据当前保存的画笔颜色设置或清除对应项的选中背景
	private void initPaintWidth(boolean initSelect) {
		int initDefaultPaintColor = CommonUtils.initDefaultPaintColor();
		// The value is a zero-based position: 0 selects llone and 5 selects llsix, and any value
		// outside 0 to 5 highlights nothing.
		switch (initDefaultPaintColor) {
			case 0:
				if (initSelect) {
					llone.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
				} else {
					llone.getChildAt(0).setBackground(null);
				}
				break;
			case 1:
				if (initSelect) {
					lltwo.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
				} else {
					lltwo.getChildAt(0).setBackground(null);
				}
				break;
			case 2:
				if (initSelect) {
					llthree.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
				} else {
					llthree.getChildAt(0).setBackground(null);
				}
				break;
			case 3:
				if (initSelect) {
					llfour.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
				} else {
					llfour.getChildAt(0).setBackground(null);
				}
				break;
			case 4:
				if (initSelect) {
					llfive.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
				} else {
					llfive.getChildAt(0).setBackground(null);
				}
				break;
			case 5:
				if (initSelect) {
					llsix.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
				} else {
					llsix.getChildAt(0).setBackground(null);
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// This clears the swatch that matches the index CommonUtils reports, which may differ from
		// the one highlighted on screen.
		initPaintWidth(false);
		if (v == llone) {
			colorIndex = 0;
			llone.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
		}
		if (v == lltwo) {
			colorIndex = 1;
			lltwo.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
		}
		if (v == llthree) {
			colorIndex = 2;
			llthree.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
		}
		if (v == llfour) {
			colorIndex = 3;
			llfour.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
		}
		if (v == llfive) {
			colorIndex = 4;
			llfive.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
		}
		if (v == llsix) {
			colorIndex = 5;
			llsix.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
		}
		// The array is indexed by position, so tapping llthree sets colorIndex to 2 and applies
		// paintColors[2].
		SignPath.paintColor = CommonUtils.paintColors[colorIndex];
		// The index is saved instead of the color value, so tapping llsix stores "5".
		PrefUtils.put(SignPad.SIGN_PAINT_COLOR, String.valueOf(colorIndex));
	}
}
