package sdk.frame.app.contract;

import com.quaralia.app.bean.ModuleBean;

import java.util.List;
import java.util.Map;

/** The global search page as its presenter sees it. */
public interface ISearchView {
    void refreshItem(int pos);

    void showSearchResult(List<Map<String, String>> data);

    void showModules(List<ModuleBean> modules);

    void showResultTitle(String resultCount);

    void addSearchRecord(String searchHint);
}
