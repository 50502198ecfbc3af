/*
 * Shows the user's common contact groups in a list and lets them add, rename, delete and
 * drag-reorder them, passing each change to the presenter. onActivityCreated builds the layout,
 * wires the list and dialogs, then creates and starts the presenter. showGroups fills the shared
 * groups list, which the adapter, the row menu, the drag callback and saveOrder all work on. The
 * editing flag, set just before showEditDialog, decides whether the dialog's confirm button
 * renames or creates a group. Drags set orderChanged, and saveOrder sends the reordered list once
 * and clears that flag.
 */
package app.contact.group.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.group.my_group_management.my_common.ContactMineGroupCommonAdapter;
import com.quaralia.app.v820.main.contact.group.my_group_management.my_common.ContactMineGroupCommonPresenter;
import com.quaralia.pagerouter.annotation.Route;

import core.kit.view.input.KeyboardUtils;
import core.suite.app.databinding.ContactGroupEditDialogBinding;
import core.suite.app.databinding.ContactGroupListBinding;
import lib.core.app.factory.AdapterRegistry;
import app.util.ViewBackgrounds;
import core.suite.app.ui.widget.EditDialog;
import app.platform.frame.event.EventMessage;
import app.base.common.NumberChecker;
import app.base.util.NumberUtils;
import app.platform.ui.base.BaseFragment;
import mobile.suite.ui.frame.control.PageLoader;
import core.suite.ui.widget.actionsheet.ActionSheetDialog;
import sdk.frame.ui.widget.dialog.DialogUtil;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * 常用联系人组
 */
@Route(path = "/fragment/contactMineGroupCommonFragment")
public class ContactMineGroupCommonFragment extends BaseFragment {
    public ContactGroupListBinding         contentBinding;
    public ContactMineGroupCommonPresenter presenter;
    public ActionSheetDialog               loadingDialog;
    public EditDialog                      dialog;
    public ContactGroupEditDialogBinding   editDialogBinding;
    public ItemTouchHelper                  itemTouchHelper;
    public ContactMineGroupCommonAdapter   adapter;
    /**
     * When true, the edit dialog's confirm button updates the group whose guid is in the input's
     * tag; when false, it adds a new group.
     */
    public boolean editing = false;
    /**
     * Set by each accepted drag step and cleared by saveOrder and onDestroy.
     */
    public boolean orderChanged = false;

    /**
     * The adapter is built from this list and it is only changed in place, so adapter positions
     * index straight into it.
     */
    public final List<Map<String, String>> groups = new ArrayList<>();

    public boolean isOrderChanged() {
        return orderChanged;
    }

    public void initEditDialog() {
        editDialogBinding = ContactGroupEditDialogBinding.inflate(LayoutInflater.from(getContext()), null, false);
        // Returns true, marking the action handled, only for an Enter key event; IME actions that
        // arrive without a KeyEvent are left to default handling.
        editDialogBinding.nameInput.setOnEditorActionListener((v, actionId, event) -> event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
        editDialogBinding.cancelButton.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        editDialogBinding.confirmButton.setOnClickListener(v -> {
            String editText = editDialogBinding.nameInput.getText().toString();
            // An empty name shows a hint and returns before the dismiss below, so the dialog stays
            // open for correction.
            if (TextUtils.isEmpty(editText)) {
                showToast(getString(R.string.contact_group_name_hint1));
                return;
            }
            if (editing) {
                // showEditDialog stored the group guid as the tag; if the tag is not a String, no
                // update is sent, though the dialog still closes.
                Object tag = editDialogBinding.nameInput.getTag();
                if (tag instanceof String) {
                    String groupGuid = (String) tag;
                   presenter.updateGroup(groupGuid, editText);
                }
            } else {
              presenter.addGroup(editText);
            }

            if (dialog != null) {
                dialog.dismiss();
            }
        });

        // Both dialogs need a host activity; without one they stay null and showEditDialog returns
        // without showing anything.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            dialog = new EditDialog(activity, editDialogBinding.getRoot());
            loadingDialog = new ActionSheetDialog(activity);
        }
    }

    public ContactMineGroupCommonPresenter createPresenter() {
        // The presenter is looked up by name in the registry's factory and given pageControl and
        // this fragment.
        return (ContactMineGroupCommonPresenter) AdapterRegistry.PresenterFactory.create("ContactMineGroupCommonPresenter", pageControl, this);
    }

    public void initRecyclerView() {
        pageControl.getLoadingView().hide();
        pageControl.setPageLoader(new PageLoader(pageControl, contentBinding.statusLayout, contentBinding.recyclerView));
        ViewBackgrounds.resetBackground(contentBinding.contentLayout);
        final Context context = getContext();
        contentBinding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = (ContactMineGroupCommonAdapter) AdapterRegistry.AdapterFactory.create("ContactMineGroupCommonAdapter", groups, context);

        // The row menu uses loadingDialog, which initEditDialog creates after this method runs;
        // the dialog is only read when a row's menu is opened.
        adapter.setOnItemMenuListener((parent, view, position) -> {
            // The order of these options fixes the indexes handled below: 0 edits and 1 deletes.
            String[] items = new String[]{getString(R.string.contact_group_edit), getString(R.string.file_del)};
            loadingDialog.setOptions(items);
            loadingDialog.setOnItemClickListener((index, v) -> {
                Map<String, String> map = groups.get(position);
                if (index == 1) {
                    String addresscount = map.get("addresscount");
                    // Confirmation is asked only when addresscount parses to a positive number.
                    // "3" opens the confirm dialog, while "0", a missing value or non-numeric text
                    // deletes at once.
                    if (addresscount != null && NumberChecker.isNumber(addresscount) && NumberUtils.toInt(addresscount) > 0) {
                        if (null != context) {
                            DialogUtil.showConfirmDialog(context, getString(R.string.contact_group_del_hint),
                                    (dialog, which) -> presenter.deleteGroup(map.get("groupguid")),
                                    (dialog, which) -> {
                                    });
                        }
                    } else {
                        presenter.deleteGroup(map.get("groupguid"));
                    }
                } else if (index == 0) {
                    // editing must be set before showEditDialog, which uses it for the title, and
                    // the confirm button reads it later.
                    editing = true;
                    showEditDialog(map.get("groupname"), map.get("groupguid"));
                }
            });
            loadingDialog.show();
        });
        contentBinding.recyclerView.setAdapter(adapter);

        contentBinding.addButton.setOnClickListener(v -> {
            // A new group starts from an empty name and an empty guid tag.
            editing = false;
            showEditDialog("", "");
        });
        ItemMoveCallback moveCallback = new ItemMoveCallback();
        itemTouchHelper = new ItemTouchHelper(moveCallback);
        itemTouchHelper.attachToRecyclerView(contentBinding.recyclerView);
    }

    public void saveOrder(PublishSubject<Pair<Boolean, String>> callback) {
        // If there has been no drag since the last save, nothing is sent and the callback is not
        // handed to the presenter.
        if (!orderChanged) {
            return;
        }
        // The flag is cleared before the presenter call, so calling again without a new drag sends
        // nothing.
        orderChanged = false;
        presenter.saveOrder(groups, callback);
    }

    public void showEditDialog(String groupName, String groupGuid) {
        // Returns quietly when initEditDialog could not build the dialog.
        if (dialog == null || editDialogBinding == null) {
            return;
        }
        editDialogBinding.nameInput.setText(groupName, TextView.BufferType.NORMAL);
        // Puts the cursor after the prefilled name; groupName must not be null.
        editDialogBinding.nameInput.setSelection(groupName.length());
        editDialogBinding.nameInput.setTag(groupGuid);
        if (editing) {
            editDialogBinding.titleView.setText(getString(R.string.contact_group_edit_group));
        } else {
            editDialogBinding.titleView.setText(getString(R.string.org_creategroup));
        }
        // Any exception while showing the dialog or keyboard is printed and swallowed.
        try {
            dialog.show();
            KeyboardUtils.showSoftInput(editDialogBinding.nameInput, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showGroups(List<Map<String, String>> list) {
        // A null or empty list only switches to the empty state; groups and the adapter keep their
        // previous rows.
        if (list == null || list.size() <= 0) {
            pageControl.getStateView().showEmpty(R.mipmap.load_icon_zwlxr, getString(R.string.contact_group_empty));
            return;
        }

        pageControl.getStateView().showContent();
        // The contents are replaced in place because the adapter holds this same list, then every
        // row is redrawn.
        groups.clear();
        groups.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout must be inflated first because initRecyclerView reads contentBinding; the
        // presenter is created and started last, once the views exist.
        contentBinding = ContactGroupListBinding.inflate(LayoutInflater.from(getContext()));
        setContentView(contentBinding.getRoot());
        initRecyclerView();
        initEditDialog();
        presenter = createPresenter();
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the held references, then posts an EventMessage with code 3132 on the default
        // EventBus.
        orderChanged = false;
        groups.clear();
        if (null != pageControl) {
            pageControl = null;
        }
        if (null != dialog) {
            dialog = null;
        }
        if (null != loadingDialog) {
            loadingDialog = null;
        }
        if (null != itemTouchHelper) {
            itemTouchHelper = null;
        }
        if (null != adapter) {
            adapter = null;
        }
        if (null != presenter) {
            presenter = null;
        }

        EventBus.getDefault().post(new EventMessage(3132));
    }

    /**
     * 拖动排序的回调，拖动时记录排序已改变
     */
    public class ItemMoveCallback extends ItemTouchHelper.Callback {

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public int getMovementFlags(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder) {
            // Drag flags 3 are UP (1) plus DOWN (2), which allows vertical drags; swipe flag 4 is
            // LEFT, but it has no effect while swiping is disabled.
            return makeMovementFlags(3, 4);
        }

        @Override
        public void onSwiped(@NotNull RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public boolean onMove(@NotNull RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder dstViewHolder) {
            final int fromPosition = srcViewHolder.getAdapterPosition();
            final int toPosition = dstViewHolder.getAdapterPosition();

            ContactMineGroupCommonAdapter adapter = (ContactMineGroupCommonAdapter) recyclerView.getAdapter();
            // When the adapter keeps its first row fixed, any move from or onto position 0 is
            // refused, so that row never changes place.
            if (null != adapter && adapter.isFirstItemFixed()) {
                if (fromPosition == 0 || toPosition == 0) {
                    return false;
                }

            }
            // Each accepted step swaps the two entries in groups and moves the row on screen. For
            // example, dragging row 2 over row 1 swaps groups[2] and groups[1]. The fragment's
            // adapter field is notified, not the local variable.
            orderChanged = true;
            Collections.swap(groups, fromPosition, toPosition);
            ContactMineGroupCommonFragment.this.adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }
    }
}
