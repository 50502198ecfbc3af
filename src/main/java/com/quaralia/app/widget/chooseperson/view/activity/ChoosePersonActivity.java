package com.quaralia.app.widget.chooseperson.view.activity;

import android.app.Activity;

import com.quaralia.app.v820.main.contact.bean.DimensionBean;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import client.suite.app.feature.choose.contract.PageType;
import core.shared.app.widget.chooseperson.config.ChooseConfig;

/**
 * The person picker, in part: its presenter, which says whether the picker chooses people for IM (the main
 * screen's "back home" dialog then clears the stack); the config it was opened with; what is chosen (people,
 * departments, groups), which the "selected" sheet (ChooseOrderDialogFragment) reads and saves back; and the
 * dimension the dimension list (ChooseDimensionFragment) selected. The page that shows a dimension's units
 * (PageType.DimensionOu) is not in the repo: showPage only records the page asked for.
 */
public class ChoosePersonActivity extends FrmBaseActivity {
    public final Presenter presenter = new Presenter();

    /** The extra that carries the picker's ChooseConfig. */
    public static final String EXTRA_CHOOSE_CONFIG = "chooseConfig";

    /** How the picker was opened (createOption). */
    public ChooseConfig chooseConfig;
    private final List<UserBean> choosedUsers = new ArrayList<>();
    private final List<OUBean> choosedOus = new ArrayList<>();
    private final List<ChatGroupBean> choosedGroups = new ArrayList<>();

    /** The dimension whose units and people the picker shows (set from the dimension list). */
    private DimensionBean selectedDimension;
    /** The picker's page shown last (showPage). */
    private PageType pageType;

    public Presenter getPresenter() {
        return presenter;
    }

    public DimensionBean getSelectedDimension() {
        return selectedDimension;
    }

    public void setSelectedDimension(DimensionBean selectedDimension) {
        this.selectedDimension = selectedDimension;
    }

    /** Switches the picker to the given page. */
    public void showPage(PageType pageType) {
        this.pageType = pageType;
    }

    public PageType getPageType() {
        return pageType;
    }

    /** The picker's config as the activity was opened with it, or the default one (choosing people). */
    public static ChooseConfig createOption(Activity activity) {
        Serializable config = activity.getIntent().getSerializableExtra(EXTRA_CHOOSE_CONFIG);
        return config instanceof ChooseConfig ? (ChooseConfig) config : new ChooseConfig();
    }

    public List<UserBean> getChoosedUser() {
        return choosedUsers;
    }

    public List<OUBean> getChoosedOuBean() {
        return choosedOus;
    }

    public List<ChatGroupBean> getChoosedChatGroup() {
        return choosedGroups;
    }

    /** Replaces what is chosen with the given departments, people and groups (the "selected" sheet's result). */
    public void saveChoosed(List<OUBean> ous, List<UserBean> users, List<ChatGroupBean> groups) {
        choosedOus.clear();
        choosedOus.addAll(ous);
        choosedUsers.clear();
        choosedUsers.addAll(users);
        choosedGroups.clear();
        choosedGroups.addAll(groups);
    }

    public static class Presenter {
        /** Set when the picker was opened to choose people for IM. */
        public boolean imChoose;

        public boolean isImChoose() {
            return imChoose;
        }

        public boolean checkPermission() {
            return imChoose;
        }
    }
}
