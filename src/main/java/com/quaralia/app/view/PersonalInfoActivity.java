/*
 * Shows the signed-in user's profile and lets them change their avatar and edit single fields. The
 * presenter fills the page through showUserName and showInfoMap and builds the field rows in the
 * container. Tapping a row calls onInfoClick, which opens PersonalInfoEditActivity with request
 * code 2. Avatar changes go through an action sheet into PhotoHelper with request codes 0 (camera)
 * and 1 (album), and onActivityResult dispatches on these three codes; onPhotoUpdated passes a new
 * photo URL to the presenter.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.impl.IPersonalInfo;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import lib.core.app.databinding.PersonalInfoBinding;
import lib.core.app.factory.AdapterRegistry;
import app.login.contract.PersonalInfoView;
import shared.core.frame.util.toast.ToastUtil;
import lib.core.base.common.photo.PhotoHelper;
import app.service.ServiceLocator;
import app.util.AvatarLoader;
import app.util.ViewUtils;
import core.suite.ui.widget.actionsheet.ActionSheetDialog;

import java.util.Map;

@Route(path = "/activity/personalinfo")
public class PersonalInfoActivity extends FrmBaseActivity implements PersonalInfoView, PhotoHelper.PhotoHelperListener {

    public PersonalInfoBinding binding;
    public PhotoHelper photoHelper;
    public ActionSheetDialog photoDialog;
    public IPersonalInfo.IPresenter presenter;

    /**
     * Static accessor that returns the given activity's PhotoHelper.
     */
    public static PhotoHelper getPhotoHelper(PersonalInfoActivity personalInfoActivity) {
        return personalInfoActivity.photoHelper;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PersonalInfoBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        setTitle(getString(R.string.user_title));
        initView();
        presenter = (IPersonalInfo.IPresenter) AdapterRegistry.PresenterFactory.create("PersonalInfoPresenter", pageControl, this);
        presenter.start();
    }

    public void initView() {
        photoHelper = new PhotoHelper();
        // Passes 360 as PhotoHelper's maximum size for picked photos.
        photoHelper.setMaxSize(360);
        binding.photoRow.setOnClickListener(view -> {
            showPhotoDialog();
        });
    }

    @Override
    public void showInfoMap(Map<String, String> map) {
        // An empty or missing title shows the placeholder text instead.
        binding.titleText.setText(TextUtils.isEmpty(map.get("title")) ? "未添加" : map.get("title"));
        binding.sexText.setText(map.get("sex"));

        // The real mobile number is kept on the view, while the visible text is the form returned
        // by the presenter's getEntryptInfo.
        binding.mobileText.setRealText(map.get("mobile"));
        binding.mobileText.setText(presenter.getEntryptInfo(map.get("mobile")));
        presenter.addUserInfo(binding.container, map);
    }

    @Override
    public void showUserName(String url, String name, String title) {
        if (!TextUtils.isEmpty(url)) {
            // The avatar loads only when a URL is given; the photoexist flag from the user info is
            // passed along to the loader.
            AvatarLoader.load(binding.avatarImage, binding.avatarPlaceholder, name, url, ViewUtils.parseBoolean(ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("photoexist")));
        }
        binding.nameText.setText(name);
        binding.subtitleText.setText(title);
        presenter.addUserInfo(binding.container, null);
    }


    @Override
    public void onInfoClick(Map<String, String> map, String text) {
        String title = map.get("KEY_TITLE");
        String key = map.get("KEY_TAG");

        // Opens the edit page for this row with its title, key and current text; the result
        // returns here under request code 2.
        PersonalInfoEditActivity.go(pageControl.getPageActivity(), title, key, text, 2);
    }

    public void showPhotoDialog() {
        // The action sheet is built once and reused on later taps.
        if (photoDialog == null) {
            photoDialog = new ActionSheetDialog(this.getActivity());
            photoDialog.setTitle(getString(R.string.user_change_head));
            photoDialog.setOptions(getString(R.string.take_photo), getString(R.string.album));
            photoDialog.setItemListener(new ActionSheetDialog.ActionSheetItemListener() {
                @Override
                public void onItemClick(int position, View view) {
                    // Position 0 launches the camera with request code 0. Position 1 opens the
                    // album with request code 1, and if opening it throws, a toast is shown
                    // instead.
                    if (position == 0) {
                        photoHelper.openCamera(pageControl.getPageActivity(), 0);
                    } else if (position == 1) {
                        try {
                            photoHelper.openAlbum(pageControl.getPageActivity(), 1);
                        } catch (Exception e) {
                            ToastUtil.show(getString(R.string.toast_no_album));
                        }
                    }
                }
            });
        }
        photoDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                // This activity is passed as PhotoHelper's listener for the camera result, and the
                // loading indicator is shown right after.
                photoHelper.handleCameraResult(this);
                showLoading();
            } else if (requestCode == 1) {
                photoHelper.handleAlbumResult(pageControl.getContext(), data, this);
            } else if (requestCode == 2) {
                // The edit page returns the field key and the new text as extras, which are passed
                // with the container to the presenter.
                String key = data.getStringExtra("key");
                String newText = data.getStringExtra("text");
                presenter.updateInfo(binding.container, key, newText);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the dialog reference so the activity no longer holds it.
        if (photoDialog != null) {
            photoDialog = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onPhotoUpdated(String url) {
        presenter.updatePhoto(url);
    }
}
