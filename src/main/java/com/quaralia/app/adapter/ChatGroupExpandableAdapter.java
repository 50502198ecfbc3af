/*
 * Backs an ExpandableListView from two parallel lists: groups[i] is the title of section i, and
 * children[i] holds its rows. The section count, the child counts and both views read the lists on
 * every call, so a caller that refills them must notify the adapter. Title rows use the platform's
 * simple_expandable_list_item_1 layout and child rows use simple_list_item_1; both write into
 * android.R.id.text1.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Chat groups under their titles: each title row ("title") heads one list, whose rows show a group's
 * "groupname" or a discussion room's "roomname". The lists are the presenter's, refilled in place.
 */
public class ChatGroupExpandableAdapter extends BaseExpandableListAdapter {
    public final Context context;
    public final List<Map<String, String>> groups;
    public final List<List<Map<String, String>>> children;

    public ChatGroupExpandableAdapter(Context context, List<Map<String, String>> groups, List<List<Map<String, String>>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        // Only titles with a matching row list are shown: 3 titles and 2 row lists give 2
        // sections.
        return Math.min(groups.size(), children.size());
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Map<String, String> getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Map<String, String> getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within a section, so rows in different sections share ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list offers one and inflates a new one otherwise.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        // The label appends the row count: a title "Work" with 3 rows shows "Work (3)".
        Map<String, String> title = getGroup(groupPosition);
        ((TextView) view.findViewById(android.R.id.text1)).setText(title.get("title") + " (" + getChildrenCount(groupPosition) + ")");
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        Map<String, String> item = getChild(groupPosition, childPosition);
        // A row with a "groupname" key is shown as a group even if that value is null; otherwise
        // its "roomname" is shown.
        String name = item.containsKey("groupname") ? item.get("groupname") : item.get("roomname");
        ((TextView) view.findViewById(android.R.id.text1)).setText(name);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
