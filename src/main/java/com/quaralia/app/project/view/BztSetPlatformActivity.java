/*
 * Shows a web page inside an EJSFragment placed in the frm_layout container, with the navigation
 * bar hidden. The page address comes from the optional "pageUrl" intent extra. onCreate reads that
 * extra before it creates the fragment.
 */
package com.quaralia.app.project.view;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.mobileframenew.mshield.upperversion.databinding.BztSetPlatformActivityBinding;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import app.ejs.EJSFragment;

@Route(path ="/activity/setplatform")
public class BztSetPlatformActivity extends FrmBaseActivity {
    public BztSetPlatformActivityBinding binding;
    /**
     * Stays empty when the intent has no "pageUrl" extra, and that empty value is passed to the
     * EJSBean.
     */
    public String pageUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BztSetPlatformActivityBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());
        initView();
        // Must follow initView, because the fragment is built from pageUrl and initView is what
        // fills it in.
        showEjsFragment();
    }

    public final void showEjsFragment(){
        // After the activity is recreated, the fragment manager restores the earlier fragment, so
        // adding another would stack a duplicate.
        if (getSupportFragmentManager().findFragmentById(R.id.frm_layout) instanceof EJSFragment) {
            return;
        }
        EJSFragment ejsFragment = EJSFragment.create(new EJSBean(pageUrl));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frm_layout, ejsFragment);
        transaction.commit();
    }


    @Override
    public void finish() {
        super.finish();

    }

    public final void initView(){
        pageControl.getNavBar().hide();
        if(getIntent().hasExtra("pageUrl")){
            pageUrl = getIntent().getStringExtra("pageUrl");
        }

    }
}
