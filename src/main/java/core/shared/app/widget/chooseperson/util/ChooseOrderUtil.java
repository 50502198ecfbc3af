package core.shared.app.widget.chooseperson.util;

import java.util.List;

/** Helpers for the picker's lists of chosen items. */
public final class ChooseOrderUtil {
    private ChooseOrderUtil() {
    }

    /** Empties the list, if there is one. */
    public static void clear(List<?> list) {
        if (list != null) {
            list.clear();
        }
    }
}
