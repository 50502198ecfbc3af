package app.widget.theme.bean;

import com.quaralia.ui.baseactivity.control.ThemeBean;

import java.util.ArrayList;
import java.util.List;

/** The app's navigation bar themes; the first one is the one in use. */
public class ThemeManager {

    private static final ThemeManager INSTANCE = new ThemeManager();
    private final List<ThemeBean> themes = new ArrayList<>();

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public void setThemes(List<ThemeBean> themeBeans) {
        themes.clear();
        themes.addAll(themeBeans);
    }

    /** The theme in use, or null when none was set. */
    public ThemeBean getCurrentTheme() {
        return themes.isEmpty() ? null : themes.get(0);
    }
}
