/*
 * Drives the personal-info page. start shows loading and the user's name, then asks the model for
 * cached info and, 200 ms after that answer, fetches server data. A successful fetch hides loading
 * and pushes the model's info map to the view. addUserInfo builds four contact rows, tags each
 * with an item map, shows masked values, and records every value in the model under that map's
 * string form. updateInfo writes an edited value back into the matching row and the model,
 * updatePhoto uploads a photo and redraws, and quitLogin confirms before logging out. onDestroy
 * cancels pending handler work and drops the page and view references, which the callbacks check
 * before acting.
 */
package com.quaralia.app.presenter;

import com.quaralia.app.R;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.impl.IPersonalInfo;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.widget.SafeDrawableText;
import com.google.gson.JsonObject;

import app.login.contract.PersonalInfoModel;
import app.login.contract.PersonalInfoView;
import app.login.impl.PersonalInfoModelImpl;
import app.net.ResponseCallback;
import app.base.common.NumberChecker;
import app.base.util.DensityUtil;
import app.service.ServiceLocator;
import lib.mobile.ui.page.control.PageControl;
import sdk.frame.ui.widget.dialog.DialogUtil;
import app.router.Router;
import app.platform.frame.event.EventMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PersonalInfoPresenter implements IPersonalInfo.IPresenter {

    /**
     * These three keys make up each row's item map: display title, raw value, and the field name
     * used to find the row again.
     */
    public final static String KEY_TITLE = "KEY_TITLE";
    public final static String KEY_INFO = "KEY_INFO";
    public final static String KEY_TAG = "KEY_TAG";

    public PageControl pageControl;
    public PersonalInfoView iView;
    /**
     * Created on first start and used only to delay the server fetch; onDestroy clears it so no
     * delayed fetch survives the page.
     */
    public Handler mHandler;
    public final PersonalInfoModel model;

    public ICommonInfoProvider mCommonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);

    public long startTime = 0, endTime = 0;

    public PersonalInfoPresenter(PageControl pageControl, PersonalInfoView iView) {
        this.pageControl = pageControl;
        this.iView = iView;
        // The model gets the application context, so it keeps no reference to the activity.
        model = new PersonalInfoModelImpl(pageControl.getContext().getApplicationContext());
    }

    public PersonalInfoModel getModel() {
        return model;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public PersonalInfoView getiView() {
        return iView;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending callback, including the delayed getServerData posted
        // by start.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (iView != null) {
            iView = null;
        }

        if (pageControl != null) {
            pageControl = null;
        }
    }

    /**
     * The checks run in this order: mobile, email, landline. A value matching the mobile check is
     * masked as a mobile even if a later rule would also match, and a value matching none is shown
     * unchanged.
     */
    @Override
    public String getEntryptInfo(String value) {

        if (NumberChecker.isMobile(value)) {
            return NumberChecker.maskMobile(value);

        } else if (NumberChecker.isEmail(value)) {
            return NumberChecker.maskEmail(value);

        } else if (NumberChecker.isPhone(value)) {
            return NumberChecker.maskPhone(value);

        } else {
            return value;
        }
    }

    @Override
    public void updateInfo(LinearLayout infoLayout, String tag, String info) {
        // Rows without a tag are skipped, and only the first row whose KEY_TAG equals tag is
        // changed.
        if (TextUtils.isEmpty(tag) || infoLayout == null) {
            return;
        }
        for (int i = 0; i < infoLayout.getChildCount(); i++) {
            Object view = infoLayout.getChildAt(i).getTag();
            if (view == null) {
                continue;
            }
            String keyTag = ((Map<String, String>) view).get(KEY_TAG);
            if (TextUtils.equals(tag, keyTag)) {
                SafeDrawableText tvValue = infoLayout.getChildAt(i).findViewById(R.id.tv_value);
                // The row's tag map itself is not modified, so its string form, which is the
                // model's key for this row, stays the same as when addUserInfo stored it.
                model.saveInfo(String.valueOf(view), info);
                // The rows are redrawn from the info map (after a photo change), so it takes the value too.
                model.getInfoMap().put(tag, info);
                // The real text keeps the unmasked value for later use, while the visible text is
                // the masked form.
                tvValue.setRealText(info);
                tvValue.setText(getEntryptInfo(info));
                break;
            }
        }
    }

    /**
     * 退出登录
     */
    @Override
    public void quitLogin() {
        // Logout runs only after confirmation. With push permission, the push provider is first
        // asked to unregister, and logout follows whether that call succeeds or fails, so a failed
        // unregister never blocks leaving.
        DialogUtil.showConfirmDialog(pageControl.getContext(), pageControl.getContext().getString(R.string.prompt),
                pageControl.getContext().getString(R.string.user_quit),
                (DialogInterface dialog, int which) -> {
                    //这里需要取消推送设备的绑定
                    if (mCommonInfoProvider.hasPermission("push")) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("method", "unRegisterXG");
                        Router.getInstance().routePathWithParams(pageControl.getContext(), "push.provider.operation", params, new ResponseCallback<JsonObject>() {
                            @Override
                            public void onResponse(JsonObject jsonObject) {
                                EpointAppManager.getInstance().logout();
                            }

                            @Override
                            public void onFailure(int errorCode, String log, JsonObject errorData) {
                                EpointAppManager.getInstance().logout();
                            }
                        });
                    } else {
                        EpointAppManager.getInstance().logout();
                    }

                }, null);
    }


    @Override
    public void updatePhoto(String path) {
        if (pageControl != null) {
            pageControl.showLoading();
        }
        model.uploadPhoto(path, new ResponseCallback() {
            @Override
            public void onResponse(Object jsonResult) {
                // After a successful upload, the name and rows are redrawn from the model, and an
                // event is posted on the default EventBus for subscribers elsewhere.
                if (pageControl != null && iView != null) {
                    pageControl.hideLoading();
                    pageControl.showToast(pageControl.getContext().getString(R.string.user_change_success));
                    showMyName();
                    iView.showInfoMap(model.getInfoMap());
                    //修改照片成功
                    EventBus.getDefault().post(new EventMessage(28673));
                }
            }

            @Override
            public void onFailure(int errorCode, String log, JsonObject errorData) {
                if (pageControl != null) {
                    pageControl.hideLoading();
                    pageControl.showToast(TextUtils.isEmpty(log) ? pageControl.getContext().getString(R.string.user_change_fail) : log);

                }
            }
        });
    }

    /**
     * 显示用户信息
     */
    public void showMyName() {
        // optString returns an empty string for a missing field, so an absent displayname or
        // ouname shows as blank rather than failing.
        JSONObject json = mCommonInfoProvider.getUserInfo();

        if (iView != null) {
            iView.showUserName(mCommonInfoProvider.getSessionId(), json.optString("displayname"), json.optString("ouname"));
        }
    }

    @Override
    public void addUserInfo(LinearLayout infoLayout, Map<String, String> userInfoMap) {

        List<Map<String, String>> data = new ArrayList<>();
        if (pageControl != null) {
            // The order of these calls fixes the row order: office number, short number, home
            // number, email. No rows are built once the page is destroyed.
            data.add(getItemMap(pageControl.getContext().getString(R.string.contact_office_num), userInfoMap, "telephoneoffice"));
            data.add(getItemMap(pageControl.getContext().getString(R.string.contact_short_num), userInfoMap, "shortmobile"));
            data.add(getItemMap(pageControl.getContext().getString(R.string.contact_home_num), userInfoMap, "telephonehome"));
            data.add(getItemMap(pageControl.getContext().getString(R.string.contact_mail_address), userInfoMap, "email"));

            addUserInfo(infoLayout, data);
        }
    }

    public void addUserInfo(LinearLayout infoLayout, List<Map<String, String>> data) {
        // Existing rows are removed first, so calling this again replaces the rows instead of
        // appending to them.
        infoLayout.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(pageControl.getContext());
        for (int i = 0; i < data.size(); i++) {
            String title = data.get(i).get(KEY_TITLE);
            View convertView = layoutInflater.inflate(R.layout.wpl_textinfo_signline_adapter, null);

            View topLine = convertView.findViewById(R.id.toplien);
            View middleLine = convertView.findViewById(R.id.middlelien);
            View bottomLine = convertView.findViewById(R.id.bottomlien);
            TextView tvTitle = convertView.findViewById(R.id.tv_title);
            SafeDrawableText tvValue = convertView.findViewById(R.id.tv_value);

            // The first row gets the top line and each later row the middle line as a separator.
            // The last row also gets the bottom line, so a single row shows both top and bottom.
            if (i == 0) {
                topLine.setVisibility(View.VISIBLE);
            } else {
                middleLine.setVisibility(View.VISIBLE);
            }

            if (i == data.size() - 1) {
                bottomLine.setVisibility(View.VISIBLE);
            }


            String info = data.get(i).get(KEY_INFO);
            convertView.setTag(data.get(i));
            tvTitle.setText(title);
            tvValue.setRealText(info);
            tvValue.setText(getEntryptInfo(info));

            tvValue.setDrawable(R.mipmap.contacts_btn_next, 3, -1, -1);
            tvValue.setCompoundDrawablePadding(DensityUtil.dpToPx(pageControl.getContext(), 10));
            // Each row's value is stored in the model under the string form of its item map, the
            // same key the click listener and updateInfo use.
            model.saveInfo(String.valueOf(data.get(i)), info);
            // The click passes the row's item map and the value the model currently holds for it,
            // which updateInfo may have replaced since the row was built.
            convertView.setOnClickListener(v -> {
                if (model.getInfoMap() == null || v.getTag() == null) {
                    return;
                }
                if (iView != null) {
                    iView.onInfoClick((Map<String, String>) v.getTag(), model.getInfo(String.valueOf(v.getTag())));

                }

            });

            infoLayout.addView(convertView);
        }
    }

    /**
     * With a null map or key, the item gets an empty KEY_INFO and no KEY_TAG, so updateInfo can
     * never match it. A key absent from userInfoMap gives a null KEY_INFO but still carries its
     * tag.
     */
    public Map<String, String> getItemMap(String title, Map<String, String> userInfoMap, String key) {
        Map<String, String> map = new HashMap<>();
        map.put(KEY_TITLE, title);
        if (userInfoMap != null && key != null) {
            map.put(KEY_INFO, userInfoMap.get(key));
            map.put(KEY_TAG, key);
        } else {
            map.put(KEY_INFO, "");
        }
        return map;
    }

    /**
     * 获取服务器用户信息数据
     */
    public void getServerData() {
        // Both outcomes hide the loading indicator that start turned on. On failure, the raw log
        // is shown with no fallback text.
        model.fetchRemote(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonResult) {
                if (pageControl != null && iView != null) {
                    pageControl.hideLoading();
                    showMyName();
                    iView.showInfoMap(model.getInfoMap());
                }
            }

            @Override
            public void onFailure(int errorCode, String log, JsonObject errorData) {
                if (pageControl != null) {
                    pageControl.hideLoading();
                    pageControl.showToast(log);
                }
            }
        });
    }

    @Override
    public void start() {
        if (pageControl != null) {
            pageControl.showLoading();
        }
        showMyName();
        // The handler binds to the calling thread's looper and is reused on later starts.
        if (mHandler == null) {
            mHandler = new Handler();
        }

        // Cached info is shown first, then the server fetch follows 200 ms after the cache
        // answers, whether or not the cache load succeeded.
        model.loadCache(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonResult) {
                if (iView != null) {
                    iView.showInfoMap(model.getInfoMap());
                }
                //获取网络数据
                if (mHandler != null) {
                    mHandler.postDelayed(() -> getServerData(), 200);
                }
            }

            @Override
            public void onFailure(int errorCode, String log, JsonObject errorData) {
                //获取网络数据
                if (mHandler != null) {
                    mHandler.postDelayed(() -> getServerData(), 200);
                }
            }
        });
    }
}
