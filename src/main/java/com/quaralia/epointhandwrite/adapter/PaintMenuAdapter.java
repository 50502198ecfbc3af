/*
 * Builds the bottom paint menu for the handwriting pad and binds each entry to a recycled item
 * view. The constructor fills the list once from PaintMenuBean entries, and the chosen set depends
 * on the stored "isonlyhandwrite" preference. getView renders each entry from two things: the
 * bean's own state and the shared isWhiteBoard flag. The flag changes two labels and the enabled
 * colouring. getView also overwrites the flag from the whiteboard entry's selection, so the mode a
 * row shows depends on which rows were bound before it.
 */
package com.quaralia.epointhandwrite.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.epointhandwrite.R;
import com.quaralia.epointhandwrite.bean.PaintMenuBean;
import com.quaralia.epointhandwrite.util.SignPad;

import lib.core.common.store.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class PaintMenuAdapter extends BaseAdapter {

    public Context context;
    public List<PaintMenuBean> list = new ArrayList<>();
    /**
     * Shared by every row. When true, the swipe entry becomes "next line" and every entry is drawn
     * in the enabled colours.
     */
    public boolean isWhiteBoard = false;

    public PaintMenuAdapter(Context context) {
        this.context = context;
        initList();
    }

    /**
     * Creates six entries in both branches. Cancel and restore are built with canClick false, so
     * they start greyed out until a caller flips that flag on the bean.
     */
    private void initList() {
        PaintMenuBean whiteboard = new PaintMenuBean(false, R.drawable.ic_weight_normal,
                R.drawable.ic_weight_select, context.getString(R.string.white_board), R.drawable.selector_type,
                true);
        PaintMenuBean paint_width = new PaintMenuBean(false, R.drawable.ic_weight_normal,
                R.drawable.ic_weight_select, context.getString(R.string.paint_width), R.drawable.selector_width, true);
        PaintMenuBean paint_color = new PaintMenuBean(false, R.drawable.ic_color_normal,
                R.drawable.ic_color_select, context.getString(R.string.paint_color), R.drawable.selector_color, true);
        PaintMenuBean paint_swipe = new PaintMenuBean(false, R.drawable.ic_swipe_normal,
                R.drawable.ic_swipe_select, context.getString(R.string.paint_swipe), R.drawable.selector_swipe, true);
        PaintMenuBean paint_cancel = new PaintMenuBean(false, R.drawable.ic_cancel_normal,
                R.drawable.ic_cancel_select, context.getString(R.string.paint_cancel), R.drawable.selector_cancel,
                false);
        PaintMenuBean paint_clear = new PaintMenuBean(false, R.drawable.ic_clear_normal,
                R.drawable.ic_clear_select, context.getString(R.string.paint_clear), R.drawable.selector_clear, true);
        PaintMenuBean paint_restore = new PaintMenuBean(false, R.drawable.img_revert_tab_btn,
                R.drawable.img_revert_clicked_tab_btn, context.getString(R.string.paint_restore),
                R.drawable.selector_restore, false);
        // Only the exact string "1" selects handwriting-only mode. That mode drops the whiteboard
        // entry and inserts restore before clear. Any other value, or no stored value, puts
        // whiteboard first.
        if(TextUtils.equals("1", PrefUtils.get(SignPad.SIGN_ISONLYHANDWRITE))){
            list.add(paint_width);
            list.add(paint_color);
            list.add(paint_swipe);
            list.add(paint_cancel);
            list.add(paint_restore);
            list.add(paint_clear);
        }else {
            list.add(whiteboard);
            list.add(paint_width);
            list.add(paint_color);
            list.add(paint_swipe);
            list.add(paint_cancel);
            list.add(paint_clear);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    public List<PaintMenuBean> getList() {
        return list;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the two child views in the row's tag so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public TextView text;
        public ImageView img;

        public ViewHolder(View view) {
            this.text = view.findViewById(R.id.menu_text);
            this.img = view.findViewById(R.id.menu_img);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder holder = null;
        // A null convertView means no row is available for reuse, so a fresh row and holder are
        // made. Otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_bottommenu_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PaintMenuBean menu = (PaintMenuBean) getItem(position);
        // Matches on either label because the text itself is rewritten below. After the label
        // becomes "next line", this check must still find the entry on the next bind.
        if (TextUtils.equals(menu.getText(), context.getString(R.string.paint_swipe)) ||
                TextUtils.equals(menu.getText(), context.getString(R.string.next_line))) {
            menu.setDrawableP(isWhiteBoard ? R.drawable.selector_next : R.drawable.selector_swipe);
            menu.setText(context.getString(isWhiteBoard ? R.string.next_line : R.string.paint_swipe));
            // The selected state is copied only in swipe mode. In whiteboard mode the image keeps
            // whatever selected state the recycled view already had.
            if (!isWhiteBoard) {
                holder.img.setSelected(menu.isSelected());
            }
        }

        // Whiteboard mode overrides canClick, so cancel and restore look enabled there. Outside
        // that mode, non-clickable entries get the grey filter on both icon and text.
        if (menu.isCanClick() || isWhiteBoard) {
            holder.img.clearColorFilter();
            holder.text.setTextColor(context.getResources().getColor(R.color.signpadbottomtextcolor));
        } else {
            holder.img.setColorFilter(context.getResources().getColor(R.color.signpadbottomunclick));
            holder.text.setTextColor(context.getResources().getColor(R.color.signpadbottomunclick));
        }

        // The label is chosen from the flag as it stood before this bind. Then the flag is set
        // from this entry's selection, and rows bound later in this pass see the new value.
        if (TextUtils.equals(menu.getText(), context.getString(R.string.white_board)) ||
                TextUtils.equals(menu.getText(), context.getString(R.string.write_board))) {
            menu.setText(context.getString(isWhiteBoard ? R.string.white_board : R.string.write_board));
            holder.img.setSelected(menu.isSelected());
            setWhiteBoard(menu.isSelected());

        }
        // drawableP is the only image the adapter displays. img and img1 on the bean are not read
        // here.
        holder.img.setImageDrawable(context.getResources().getDrawable(menu.getDrawableP()));
        holder.text.setText(menu.getText());
        return convertView;
    }

    public boolean isWhiteBoard() {
        return isWhiteBoard;
    }

    public void setWhiteBoard(boolean whiteBoard) {
        isWhiteBoard = whiteBoard;
    }
}
