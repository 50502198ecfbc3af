package com.quaralia.app.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * The recent contacts of the contacts tab: every row is a person row of the organisation browser (the name
 * over the unit and title). The list is the presenter's, refilled in place.
 */
public class ContactRecentUserAdapter extends OuAndUserAdapter {

    public ContactRecentUserAdapter(Context context, List<Map<String, String>> list) {
        super(context, list);
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }
}
