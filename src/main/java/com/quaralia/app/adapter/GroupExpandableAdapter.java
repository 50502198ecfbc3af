package com.quaralia.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.app.R;

import java.util.List;
import java.util.Map;

/**
 * The groups tab's list (GroupFragment): the chat groups under their titles. Every row carries its list index
 * under R.id.tag1 and its row index under R.id.tag2 (-1 on a title row), which the long press reads back.
 * myGroups marks the "my groups" tab's adapter, whose title rows show no count.
 */
public class GroupExpandableAdapter extends ChatGroupExpandableAdapter {
    public final boolean myGroups;

    public GroupExpandableAdapter(Context context, List<Map<String, String>> groups, List<List<Map<String, String>>> children, boolean myGroups) {
        super(context, groups, children);
        this.myGroups = myGroups;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = super.getGroupView(groupPosition, isExpanded, convertView, parent);
        if (myGroups) {
            ((android.widget.TextView) view.findViewById(android.R.id.text1)).setText(getGroup(groupPosition).get("title"));
        }
        view.setTag(R.id.tag1, groupPosition);
        view.setTag(R.id.tag2, -1);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        view.setTag(R.id.tag1, groupPosition);
        view.setTag(R.id.tag2, childPosition);
        return view;
    }
}
