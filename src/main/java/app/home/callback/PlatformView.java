/*
 * Shows a platform list and a separate integer count.
 */
package app.home.callback;

import com.quaralia.app.project.bean.PlatformBean;

import java.util.List;

public interface PlatformView {
    void showPlatforms(List<PlatformBean> beans);
    void showCount(int count);
}
