/*
 * Reads the keyword list once in the constructor from the private preferences file search_record,
 * key records, as a JSON array of strings; each change writes the whole list back. addRecord moves
 * a repeated keyword to the front and cuts the list to MAX_RECORDS. clearRecords empties both the
 * store and the shown rows and hides the view. The title row and row container are built in code,
 * and the shown methods add no rows themselves.
 */
package com.quaralia.ui.component.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history of a search page: a title row ({@link #tvTitle}) over the rows of earlier keywords
 * ({@link #recordContainer}), newest first. The keywords are kept in the app's preferences.
 */
public class SearchRecordView extends LinearLayout {
    /**
     * addRecord drops the oldest keywords past this count.
     */
    private static final int MAX_RECORDS = 10;

    public interface OnSearchRecordListener {
        void onRecordClick(String record);
    }

    public final TextView tvTitle;
    public final LinearLayout recordContainer;
    public final LinearLayout contentView;
    /**
     * Newest first; save writes this same list, so changes made outside addRecord and clearRecords
     * are not stored in preferences.
     */
    public List<String> records;
    public OnSearchRecordListener listener;
    /** The width the rows may fill, in pixels. */
    public int availableWidth;

    public SearchRecordView(Context context) {
        this(context, null);
    }

    public SearchRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentView = new LinearLayout(context);
        contentView.setOrientation(VERTICAL);
        LinearLayout titleRow = new LinearLayout(context);
        tvTitle = new TextView(context);
        tvTitle.setText(R.string.search_history);
        titleRow.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        recordContainer = new LinearLayout(context);
        recordContainer.setOrientation(VERTICAL);
        contentView.addView(titleRow);
        contentView.addView(recordContainer);
        addView(contentView);
        // Starts as the full screen width in pixels.
        availableWidth = context.getResources().getDisplayMetrics().widthPixels;
        records = load();
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences("search_record", Context.MODE_PRIVATE);
    }

    private List<String> load() {
        List<String> list = new ArrayList<>();
        try {
            // A missing entry reads as an empty array, so a first run gives an empty list.
            JSONArray array = new JSONArray(prefs().getString("records", "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (org.json.JSONException e) {
            // a damaged list starts again empty
        }
        return list;
    }

    private void save() {
        // apply writes in the background; the list in memory is already up to date.
        prefs().edit().putString("records", new JSONArray(records).toString()).apply();
    }

    public void setSearchRecordListener(OnSearchRecordListener listener) {
        this.listener = listener;
    }

    /** Puts the keyword first (once), keeping the newest ten. */
    public void addRecord(String record) {
        // remove(Object) drops an earlier copy by equals, so each keyword appears once; example:
        // [b, a] plus a gives [a, b].
        records.remove(record);
        records.add(0, record);
        while (records.size() > MAX_RECORDS) {
            // Drops from the end, where the oldest keyword sits; with eleven entries, the eleventh
            // goes.
            records.remove(records.size() - 1);
        }
        save();
    }

    public void clearRecords() {
        records.clear();
        save();
        recordContainer.removeAllViews();
        setVisibility(GONE);
    }
}
