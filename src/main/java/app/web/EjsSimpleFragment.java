/*
 * Web fragment whose factory stores the page bean in its arguments and which hides the nav bar
 * once the activity is created.
 */
package app.web;

import android.os.Bundle;

import com.quaralia.ejs.bean.EJSBean;

import app.ejs.EJSFragment;

public class EjsSimpleFragment extends EJSFragment {

    public static EjsSimpleFragment newInstance(EJSBean params) {
        EjsSimpleFragment fragment = new EjsSimpleFragment();
        Bundle bundle = new Bundle();
        // Sets pageStyle on the caller's own bean object before storing it under "bean".
        params.pageStyle = -1;
        bundle.putSerializable("bean", params);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super so that pageControl has already been set up.
        pageControl.getNavBar().hide();
    }
}
