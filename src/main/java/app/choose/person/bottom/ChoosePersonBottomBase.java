/*
 * Binds the bottom bar's edit area, confirm button and selection text from a root view, using
 * fixed ids. Once the bar has been laid out, it adds the bar's height to the bottom margin of the
 * activity's watermark layout.
 */
package app.choose.person.bottom;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import lib.mobile.ui.page.control.PageControl;

public abstract class ChoosePersonBottomBase {
    public PageControl pageControl;
    public View root;

    public QMUIRoundButton confirmButton;
    public LinearLayout editLayout;
    public TextView selectText;

    /**
     * The callback argument is not stored. Views are looked up right away, so root must already
     * hold the bar's layout.
     */
    public ChoosePersonBottomBase(PageControl pageControl, View root, Callback callback) {
        this.pageControl = pageControl;
        this.root = root;
        initViews();
    }

    public void initViews() {
        editLayout = root.findViewById(R.id.choose_person_edit_ll);
        confirmButton = root.findViewById(R.id.qbt_choose_person_confirm);
        selectText = root.findViewById(R.id.choose_person_tv_select);
        confirmButton.setChangeAlphaWhenPress(true);

        // 为底部栏留出空间，水印布局的底边距加上底部栏高度
        root.post(new Runnable() {
            @Override
            public void run() {
                int height = root.getHeight();
                // The height is added to the current margin, not set in its place. A margin of 0
                // with a bar height of 120 becomes 120, and a second bar on the same activity
                // makes it 240. The watermark view's parent must be a RelativeLayout for this cast
                // to work.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pageControl.getActivity().findViewById(R.id.baseWater).getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin + height);
                pageControl.getActivity().findViewById(R.id.baseWater).requestLayout();
            }
        });
    }

    /**
     * Declares no methods.
     */
    public interface Callback {
    }


}
