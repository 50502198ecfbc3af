/*
 * Fragment container for ordinary pages that hides the inherited navigation bar once the activity
 * exists.
 */
package app.ejs.fragment;

import android.os.Bundle;

import com.quaralia.ejs.bean.EJSBean;

import app.ejs.EJSFragment;

/**
 * 加载普通页面的容器
 */
public class EjsPageFragment extends EJSFragment {

    public static EjsPageFragment newInstance(EJSBean bean) {
        EjsPageFragment fragment = new EjsPageFragment();
        Bundle bundle = new Bundle();
        // Overwrites pageStyle on the caller's own bean before it is stored under the "bean"
        // argument key.
        bean.pageStyle = -1;
        bundle.putSerializable("bean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pageControl.getNavBar().hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
