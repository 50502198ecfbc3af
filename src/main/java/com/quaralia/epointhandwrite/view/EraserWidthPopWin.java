/*
 * Shows a full-width popup, 44dp high, with three eraser-width choices and records the one the
 * user taps. The constructor inflates the layout, sets this object as the click listener on each
 * of the three LinearLayouts, and highlights the first child of the item that matches the width
 * returned by CommonUtils.initDefaultEraserWidth(). On a click, that highlight is cleared and the
 * chosen width is written into the shared static SignPath.eraserWidthWeight. The tapped item is
 * then highlighted, and the width is stored through PrefUtils under SignPad.SIGN_ERASER_WIDTH.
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

public class EraserWidthPopWin extends PopupWindow implements View.OnClickListener {

    public LinearLayout llone;
    public LinearLayout lltwo;
    public LinearLayout llthree;

    public EraserWidthPopWin(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_eraser_width_pop, null);

        llone = (LinearLayout) rootView.findViewById(R.id.btn_one);
        lltwo = (LinearLayout) rootView.findViewById(R.id.btn_two);
        llthree = (LinearLayout) rootView.findViewById(R.id.btn_three);

        llone.setOnClickListener(this);
        lltwo.setOnClickListener(this);
        llthree.setOnClickListener(this);

        // This must run after the three fields are assigned, because it dereferences their first
        // children; passing true only adds a highlight and never clears one.
        initPaintWidth(true);

        // 设置弹出窗体的View
        this.setOutsideTouchable(true);
        // Outside touches dismiss the popup only because a non-null background drawable is set
        // further down.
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

    // 根据当前保存的橡皮擦宽度设置或清除对应项的选中背景
    private void initPaintWidth(boolean initSelect) {
        // The widths 6, 15 and 30 map to the first, second and third item; any other value, such
        // as 10, matches no case, so no item is highlighted.
        int initDefaultEraserWidth = CommonUtils.initDefaultEraserWidth();
        switch (initDefaultEraserWidth) {
            case 6:
                if (initSelect) {
                    llone.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
                } else {
                    llone.getChildAt(0).setBackground(null);
                }
                break;
            case 15:
                if (initSelect) {
                    lltwo.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
                } else {
                    lltwo.getChildAt(0).setBackground(null);
                }
                break;
            case 30:
                if (initSelect) {
                    llthree.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
                } else {
                    llthree.getChildAt(0).setBackground(null);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // This clears the item that matches the width CommonUtils currently reports, which is not
        // necessarily the item highlighted on screen, before the tapped item is marked.
        initPaintWidth(false);
        if (v == llone) {
            SignPath.eraserWidthWeight = 6;
            llone.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
        }
        if (v == lltwo) {
            SignPath.eraserWidthWeight = 15;
            lltwo.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
        }
        if (v == llthree) {
            SignPath.eraserWidthWeight = 30;
            llthree.getChildAt(0).setBackgroundResource(R.drawable.paint_width_bg);
        }
        // The width is saved as text, so 15 is stored as "15".
        PrefUtils.put(SignPad.SIGN_ERASER_WIDTH, String.valueOf(SignPath.eraserWidthWeight));
    }
}
