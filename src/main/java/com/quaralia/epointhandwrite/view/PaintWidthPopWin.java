/*
 * Shows a full-width popup, 44dp high, with six stroke-width choices and records the one the user
 * taps. The constructor inflates the layout, sets this object as the click listener on each item,
 * and highlights the item matching CommonUtils.initDefaultPaintWidth(). On a click, that highlight
 * is cleared and the chosen width is written into the shared static SignPath.widthWeight. The
 * tapped item is then highlighted, and the width is stored through PrefUtils under
 * SignPad.SIGN_PAINT_WIDTH.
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

public class PaintWidthPopWin extends PopupWindow implements View.OnClickListener {

	public LinearLayout llone;
	public LinearLayout lltwo;
	public LinearLayout llthree;
	public LinearLayout llfour;
	public LinearLayout llfive;
	public LinearLayout llsix;

	public PaintWidthPopWin(Context context) {
		// 获取自定义布局的视图
		View rootView = LayoutInflater.from(context).inflate(R.layout.layout_width_pop, null);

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

	// 根据当前保存的画笔宽度设置或清除对应项的选中背景
	private void initPaintWidth(boolean initSelect) {
		int initDefaultPaintWidth = CommonUtils.initDefaultPaintWidth();
		// Widths 2 to 7 map to items in order, so width n highlights item n−1 (width 4 highlights
		// llthree); any other value highlights nothing.
		switch (initDefaultPaintWidth) {
			case 2:
				if (initSelect) {
					llone.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
				} else {
					llone.getChildAt(0).setBackground(null);
				}
				break;
			case 3:
				if (initSelect) {
					lltwo.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
				} else {
					lltwo.getChildAt(0).setBackground(null);
				}
				break;
			case 4:
				if (initSelect) {
					llthree.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
				} else {
					llthree.getChildAt(0).setBackground(null);
				}
				break;
			case 5:
				if (initSelect) {
					llfour.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
				} else {
					llfour.getChildAt(0).setBackground(null);
				}
				break;
			case 6:
				if (initSelect) {
					llfive.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
				} else {
					llfive.getChildAt(0).setBackground(null);
				}
				break;
			case 7:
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
		// This clears the item that matches the width CommonUtils reports, which may differ from
		// the item highlighted on screen, before the tapped item is marked.
		initPaintWidth(false);
		if (v == llone) {
			// Each branch writes the static SignPath.widthWeight directly, so the new width
			// reaches every reader of that field without the popup being dismissed.
			SignPath.widthWeight = 2;
			llone.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
		}
		if (v == lltwo) {
			SignPath.widthWeight = 3;
			lltwo.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
		}
		if (v == llthree) {
			SignPath.widthWeight = 4;
			llthree.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
		}
		if (v == llfour) {
			SignPath.widthWeight = 5;
			llfour.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
		}
		if (v == llfive) {
			SignPath.widthWeight = 6;
			llfive.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
		}
		if (v == llsix) {
			SignPath.widthWeight = 7;
			llsix.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
		}
		// The width is saved as text, so tapping llfive stores "6".
		PrefUtils.put(SignPad.SIGN_PAINT_WIDTH, String.valueOf(SignPath.widthWeight));
	}
}
