/*
 * Implements TabsHolder with two independent sources: setTabs and getTabs keep an in-memory list
 * and index, while getTabsBean parses the JSON saved in ConfigStore under ejs_bytTabList.
 */
package app.tabs.store;

import android.text.TextUtils;

import app.base.ConfigStore;
import app.tabs.contract.TabsHolder;

import com.quaralia.app.bean.TabsBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class TabsStore implements TabsHolder {

    public List<TabsBean> tabs;
    /**
     * Starts at 0 until setTabs replaces it.
     */
    public int tabIndex = 0;

    @Override
    public void setTabs(List<TabsBean> tabs, int tabIndex) {
        this.tabs = tabs;
        this.tabIndex = tabIndex;
    }

    @Override
    public List<TabsBean> getTabs() {
        return tabs;
    }

    @Override
    public List<TabsBean> getTabsBean() {
        String json = ConfigStore.INSTANCE.getString("ejs_bytTabList");
        // A missing or empty value returns null, so callers must check.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JsonParser parser = new JsonParser();
        JsonElement jsonElement = parser.parse(json);
        Gson gson = new Gson();
        // The anonymous TypeToken keeps the List<TabsBean> element type at runtime for Gson.
        Type gsonType = new TypeToken<List<TabsBean>>() {
        }.getType();
        return gson.fromJson(jsonElement, gsonType);
    }

    @Override
    public int getTabIndex() {
        return tabIndex;
    }
}
