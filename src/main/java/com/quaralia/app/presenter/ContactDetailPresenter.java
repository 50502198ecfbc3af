/*
 * The loaded person is kept in the repository, and every reader (addUserInfo, addShortcutMenu,
 * getHeadUrl) fetches it again through getDetail. Until a load succeeds, each reader returns early
 * or returns null. onDestroy clears control and view, and both load callbacks check control first,
 * so a reply that arrives after the page is gone does nothing.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.quaralia.app.R;
import com.quaralia.app.impl.IContactDetail;
import com.quaralia.app.v820.main.contact.bean.ContactPeopleDetailBean;

import org.greenrobot.eventbus.EventBus;

import app.contact.people.PeopleDetailRepository;
import app.net.ResponseCallback;
import app.platform.frame.event.EventMessage;
import d.h.a.o.ContactDetailView;
import lib.mobile.ui.page.control.PageControl;

/**
 * Person detail: loads the person named by the page's extras ("userguid", else "sequenceid") from the
 * address book, which also records them as a recent contact (then {@link #RecentUpdate} is posted), and
 * fills the page.
 */
public class ContactDetailPresenter implements IContactDetail.IPresenter {
    /** Event posted once a person was added to the recent contacts. */
    public static final int RecentUpdate = 4114;

    /**
     * Both control and view are set to null by onDestroy; the asynchronous callbacks check control
     * before touching either one.
     */
    public PageControl control;
    public ContactDetailView view;
    /**
     * Holds the most recently loaded person; getDetail reads from it instead of this class keeping
     * its own copy.
     */
    public final PeopleDetailRepository repository = new PeopleDetailRepository();

    public ContactDetailPresenter(PageControl control, ContactDetailView view) {
        this.control = control;
        this.view = view;
    }

    @Override
    public void start() {
        Intent intent = control.getActivity().getIntent();
        control.showLoading();
        // Loading is shown before the request, and both the success and failure paths hide it.
        // Either extra may be null, since both are passed exactly as read.
        repository.loadPersonDetail(intent.getStringExtra("userguid"), intent.getStringExtra("sequenceid"), "",
                new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject detail) {
                        if (control == null) return;
                        control.hideLoading();
                        // Posted on every successful load so that subscribers learn the recent
                        // contacts changed; the view is refreshed afterwards.
                        EventBus.getDefault().post(new EventMessage(RecentUpdate));
                        view.loadUserInfo();
                        view.showShortcutMenu();
                    }

                    @Override
                    public void onFailure(int code, String msg, JsonObject data) {
                        if (control == null) return;
                        control.hideLoading();
                        control.toast(msg);
                    }
                });
    }

    public ContactPeopleDetailBean getDetail() {
        return repository.getPersonDetail();
    }

    @Override
    public void addUserInfo(TextView nameView, TextView descView, ImageView headView, ViewGroup infoView, ViewGroup extraView) {
        ContactPeopleDetailBean detail = getDetail();
        if (detail == null) return;
        nameView.setText(detail.getDisplayname());
        // An ouname of "Finance" with the title "Manager" gives "Finance Manager"; with an empty
        // title, only "Finance" is shown.
        descView.setText(TextUtils.isEmpty(detail.getTitle()) ? detail.getOuname() : detail.getOuname() + " " + detail.getTitle());
        // Without a photo URL, headView keeps whatever image it already had.
        if (!TextUtils.isEmpty(detail.getPhotourl())) {
            Glide.with(control.getContext()).load(detail.getPhotourl()).into(headView);
        }
        // Both containers are cleared before rows are added, so calling this method again does not
        // duplicate rows.
        infoView.removeAllViews();
        addRow(infoView, R.string.contact_mobile_num, detail.getMobile());
        addRow(infoView, R.string.contact_office_num, detail.getTelephoneoffice());
        addRow(infoView, R.string.contact_mail_address, detail.getEmail());
        extraView.removeAllViews();
        addRow(extraView, R.string.contact_ou_name, detail.getOuname());
    }

    /**
     * A null or empty value adds no row. Otherwise the label string and the value are joined with
     * two spaces.
     */
    private void addRow(ViewGroup parent, int label, String value) {
        if (TextUtils.isEmpty(value)) return;
        TextView row = new TextView(parent.getContext());
        row.setText(parent.getContext().getString(label) + "  " + value);
        parent.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void addShortcutMenu(ViewGroup shortcutView) {
        ContactPeopleDetailBean detail = getDetail();
        // The container is cleared before the null check, so with no detail the menu ends up empty
        // rather than keeping an earlier person's buttons.
        shortcutView.removeAllViews();
        if (detail == null) return;
        // Call and message both need a mobile number, and mail needs an email address. Where a
        // value is missing the intent is null, and addShortcut leaves that button out.
        addShortcut(shortcutView, R.string.contact_call, TextUtils.isEmpty(detail.getMobile()) ? null : new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + detail.getMobile())));
        addShortcut(shortcutView, R.string.contact_sms, TextUtils.isEmpty(detail.getMobile()) ? null : new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + detail.getMobile())));
        addShortcut(shortcutView, R.string.contact_mail, TextUtils.isEmpty(detail.getEmail()) ? null : new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + detail.getEmail())));
    }

    private void addShortcut(ViewGroup parent, int label, Intent intent) {
        if (intent == null) return;
        TextView button = new TextView(parent.getContext());
        button.setText(label);
        button.setOnClickListener(v -> control.getContext().startActivity(intent));
        // Each button gets width 0 and weight 1, so the buttons share the row equally: three
        // buttons take a third each, two take half each.
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    @Override
    public String getHeadUrl() {
        // Returns null until a person has been loaded.
        return getDetail() == null ? null : getDetail().getPhotourl();
    }

    @Override
    public void finishPage() {
        Activity activity = control.getActivity();
        activity.finish();
    }

    @Override
    public void onDestroy() {
        // Clearing these references makes any later load callback return without touching the
        // page.
        view = null;
        control = null;
    }
}
