/*
 * Builds the summary line of the person-picker bottom bar and lets a caller attach a click handler
 * to the edit area. It relies on the views and page control that ChoosePersonBottomBase binds in
 * its constructor. Each update first resets the text to the "selected" prefix and then appends
 * count pieces onto the text the view already holds.
 */
package app.choose.person.bottom;

import android.annotation.SuppressLint;
import android.view.View;

import com.quaralia.app.R;

import app.frame.main.widget.choose.model.SelectionState;
import lib.mobile.ui.page.control.PageControl;

public class ChoosePersonBottomBar extends ChoosePersonBottomBase{
    public ChoosePersonBottomBar(PageControl pageControl, View root, Callback callback) {
        super(pageControl, root, callback);
    }

    /**
     * A null listener is ignored, so any handler set earlier stays on the edit area.
     */
    public void setEditClickListener(View.OnClickListener listener){
        if (listener!=null){
            editLayout.setOnClickListener(listener);
        }
    }

    /**
     * When notSelect is true, arr must have at least three entries, holding the user, department
     * and group counts in that order. When it is false, arr is not read and rule decides which
     * zero placeholders are shown. Both branches make the edit area visible.
     */
    @SuppressLint("SetTextI18n")
    public void updateSelectionText(int[] arr, boolean notSelect, SelectionState rule){
        if (notSelect) {
            editLayout.setVisibility(View.VISIBLE);
            selectText.setText(pageControl.getContext().getString(R.string.wpl_choose_preson_bottom_selected));
            int userCount = arr[0];
            int deptCount = arr[1];
            int groupCount = arr[2];
            // Only counts above zero are appended, and every piece after the first starts with "
            // ,". For example, counts {2, 0, 3} give prefix + "2" + person label + " ,3" + group
            // label.
            if (userCount > 0) {
                selectText.setText(selectText.getText().toString()
                        .concat(userCount + pageControl.getContext().getString(R.string.wpl_choose_preson_bottom_selected_person)));
                if (deptCount > 0) {
                    selectText.setText(selectText.getText().toString()
                            .concat(" ," + deptCount + pageControl.getContext().getString(R.string.wpl_choose_preson_bottom_selected_dept)));
                }
                if (groupCount > 0) {
                    selectText.setText(selectText.getText().toString()
                            .concat(" ," + groupCount + pageControl.getContext().getString(R.string.wpl_choose_preson_bottom_selected_group)));
                }
            } else {
                // With no users, the first non-zero count is appended without a leading separator.
                // Counts {0, 0, 4} give prefix + "4" + group label.
                if (deptCount > 0) {
                    selectText.setText(selectText.getText().toString()
                            .concat(deptCount + pageControl.getContext().getString(R.string.wpl_choose_preson_bottom_selected_dept)));
                    if (groupCount > 0) {
                        selectText.setText(selectText.getText().toString()
                                .concat(" ," + groupCount + pageControl.getContext().getString(R.string.wpl_choose_preson_bottom_selected_group)));
                    }
                } else {
                    if (groupCount > 0) {
                        selectText.setText(selectText.getText().toString()
                                .concat(groupCount + pageControl.getContext().getString(R.string.wpl_choose_preson_bottom_selected_group)));
                    }
                }
            }
        }else {
            editLayout.setVisibility(View.VISIBLE);
            selectText.setText(pageControl.getContext().getString(R.string.wpl_choose_preson_bottom_selected));
            // The placeholders depend on the rule. With department and group, it shows 0 dept and
            // 0 group. With department only, it shows 0 dept. With group only, it shows 0 person,
            // 0 dept and 0 group. With neither, it shows 0 person and 0 dept.
            if(rule.hasDept() && rule.hasGroup()){
                selectText.setText(selectText.getText().toString()
                        .concat("0" + pageControl.getContext().getString(R.string.wpl_choose_preson_bottom_selected_dept) + " ,0"+pageControl.getContext().getString(R.string.wpl_choose_preson_bottom_selected_group)));
            }else if(rule.hasDept() && !rule.hasGroup()){
                selectText.setText(selectText.getText().toString()
                        .concat("0" + pageControl.getContext().getString(R.string.wpl_choose_preson_bottom_selected_dept)));
            }else if(!rule.hasDept() && rule.hasGroup()){
                selectText.setText(selectText.getText().toString()
                        .concat("0" + pageControl.getContext().getString(R.string.wpl_choose_preson_bottom_selected_person) + " ,0"+pageControl.getContext().getString(R.string.wpl_choose_preson_bottom_selected_dept) + " ,0"+pageControl.getContext().getString(R.string.wpl_choose_preson_bottom_selected_group)));
            }else{
                selectText.setText(selectText.getText().toString()
                        .concat("0"+pageControl.getContext().getString(R.string.wpl_choose_preson_bottom_selected_person) + " ,0"+pageControl.getContext().getString(R.string.wpl_choose_preson_bottom_selected_dept)));
            }


        }
    }


}
