/*
 * Shows, in a dialog anchored to the bottom of the screen, the people, OUs, chat groups and
 * discussion groups already chosen in the host ChoosePersonActivity, with a count summary and
 * cancel, confirm and clear buttons. initView runs initChoosedData first, which copies the host's
 * selection into four lists and builds one adapter per list on those same list objects.
 * initBinding then attaches the adapters and adds an ItemTouchHelper to the person list, and
 * updateBottomText rebuilds the summary after each item click. Confirm merges discussion groups
 * into the group list and returns the selection through saveChoosed.
 */
package com.quaralia.app.widget.chooseperson.view.fragment

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.quaralia.app.R
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderBaseAdapter
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderChatGroupAdapter
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderOuAdapter
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderPersonAdapter
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean
import com.quaralia.app.widget.chooseperson.bean.OUBean
import com.quaralia.app.widget.chooseperson.bean.UserBean
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity
import core.shared.app.databinding.ChooseOrderBinding
import core.shared.app.widget.chooseperson.config.ChooseConfig
import core.shared.app.widget.chooseperson.util.ChooseOrderItemTouchCallback
import core.shared.app.widget.chooseperson.util.ChooseOrderUtil
import app.base.AppContext
import app.mobile.ui.widget.list.ItemSpacingDecoration
import app.core.widget.base.dialog.BaseDialogFragment
import sdk.frame.ui.widget.dialog.DialogUtil
import java.util.LinkedList

open class ChooseOrderDialogFragment : BaseDialogFragment() {

    /**
     * Taken from the host activity, or built with ChoosePersonActivity.createOption when the host
     * has none; its isOu() result picks the tip text and the OU adapter's mode.
     */
    var chooseConfig: ChooseConfig? = null
    private var binding: ChooseOrderBinding? = null

    /**
     * The four lists are filled once in initChoosedData and handed by reference to the adapters
     * and the touch callback, so the adapters show whatever these lists hold and updateBottomText
     * counts them directly.
     */
    val ouList: ArrayList<OUBean> = arrayListOf()
    val userList: ArrayList<UserBean> = arrayListOf()
    val groupList: ArrayList<ChatGroupBean> = arrayListOf()
    val discussionList: ArrayList<ChatGroupBean> = arrayListOf()

    /**
     * These stay null when no context is available in initChoosedData, and initBinding assigns
     * them to the recyclers as they are.
     */
    var personAdapter: ChooseOrderPersonAdapter? = null
    var ouAdapter: ChooseOrderOuAdapter? = null
    var discussionAdapter: ChooseOrderChatGroupAdapter? = null
    var groupAdapter: ChooseOrderChatGroupAdapter? = null


    companion object {
        /**
         * Held in the companion object, so a change applies to every instance created after it.
         */
        var heightRatio = 0.88
    }

    override fun initParams() {
        layoutId = R.layout.wpl_choose_order_fragment
        // The dialog height is a fraction of the screen height, for example 2000 px × 0.88 = 1760
        // px.
        dialogHeight = (AppContext.getApplication().resources.displayMetrics.heightPixels * heightRatio).toFloat()
    }

    override fun initView(view: View) {
        dialog?.window?.let { window ->
            val params = window.attributes
            params.gravity = Gravity.BOTTOM.or(Gravity.CENTER_HORIZONTAL)
            params.windowAnimations = R.style.bottomSheet_animation
            window.attributes = params
        }

        // initChoosedData must run before initBinding, because initBinding attaches the adapters
        // it creates. updateBottomText runs last, once the binding exists.
        initChoosedData()
        initBinding(view)
        initListener()
        updateBottomText()
    }

    open fun initBinding(view: View) {
        view.let {
            binding = ChooseOrderBinding.bind(it)
            binding?.run {
                titleLayout.visibility = View.VISIBLE
                if (chooseConfig?.isOu() == true) {
                    tipText.text = getString(R.string.choose_ou_checked)
                } else {
                    tipText.text = getString(R.string.choose_person_checked)
                }

                // Vertical scrolling is switched off on the layout manager of each of the four
                // recyclers.
                ouRecycler.layoutManager = object : LinearLayoutManager(context) {
                    override fun canScrollVertically(): Boolean = false
                }
                ouRecycler.adapter = ouAdapter

                discussionRecycler.layoutManager = object : LinearLayoutManager(context) {
                    override fun canScrollVertically(): Boolean = false
                }
                discussionRecycler.adapter = discussionAdapter

                groupRecycler.layoutManager = object : LinearLayoutManager(context) {
                    override fun canScrollVertically(): Boolean = false
                }
                groupRecycler.adapter = groupAdapter

                personRecycler.addItemDecoration(ItemSpacingDecoration())
                personRecycler.setHasFixedSize(true)
                personRecycler.setNestedScrollingEnabled(false)
                personRecycler.layoutManager = object : LinearLayoutManager(context) {
                    override fun canScrollVertically(): Boolean = false
                }
                personRecycler.adapter = personAdapter


                // The callback receives the same userList and personAdapter, so anything it
                // changes is what submitSelection later hands back.
                val itemCallBack = ItemTouchHelper(ChooseOrderItemTouchCallback(userList, personAdapter))
                itemCallBack.attachToRecyclerView(personRecycler)
            }
        }
    }

    /**
     * The selection is copied only when the host is a ChoosePersonActivity. Under any other host
     * the lists stay empty, but the adapters are still built when a context exists.
     */
    open fun initChoosedData() {
        (activity as? ChoosePersonActivity)?.let { activity ->
            chooseConfig = activity.chooseConfig
            if (chooseConfig == null) {
                chooseConfig = ChoosePersonActivity.createOption(activity)
            }
            userList.addAll(activity.getChoosedUser())
            ouList.addAll(activity.getChoosedOuBean())
            // Chat groups without a group id go to the discussion list
            activity.getChoosedChatGroup().forEach {
                if (it.groupid.isNullOrEmpty()) {
                    discussionList.add(it)
                } else {
                    groupList.add(it)
                }
            }
        }
        // One listener is shared by all four adapters. Any item click only recounts the lists and
        // refreshes the summary.
        val itemListener = ChooseOrderBaseAdapter.OnItemClickListener { _, _ -> updateBottomText() }
        context?.let { context ->
            personAdapter = ChooseOrderPersonAdapter(context, userList)
            personAdapter?.setOnItemClickListener(itemListener)

            ouAdapter = ChooseOrderOuAdapter(context, ouList)
            ouAdapter?.setOuMode(chooseConfig?.isOu() == true)
            ouAdapter?.setOnItemClickListener(itemListener)

            discussionAdapter = ChooseOrderChatGroupAdapter(context, discussionList)
            discussionAdapter?.setOnItemClickListener(itemListener)

            groupAdapter = ChooseOrderChatGroupAdapter(context, groupList)
            groupAdapter?.setOnItemClickListener(itemListener)
        }
    }

    open fun initListener() {
        binding?.run {
            // All three buttons go to onClick, which tells them apart by comparing the view with
            // the bound button instances.
            cancelButton.setOnClickListener(::onClick)
            confirmButton.setOnClickListener(::onClick)
            clearButton.setOnClickListener(::onClick)
        }
    }

    @SuppressLint("SetTextI18n")
    open fun updateBottomText() {
        // When all four lists are empty, the empty layout is shown and the method returns before
        // any summary text is built.
        if (ouList.size <= 0 && userList.size <= 0 && groupList.size <= 0 && discussionList.size <= 0) {
            binding?.run {
                selectedLayout.visibility = View.GONE
                emptyLayout.visibility = View.VISIBLE
            }
            return
        }
        binding?.emptyLayout?.visibility = View.GONE
        val titleList = LinkedList<String>()
        // Parts are added in the order people, OUs, groups, discussions, and empty categories are
        // skipped. For example, 3 users and 2 groups give two parts, "3" plus the person label and
        // "2" plus the group label.
        if (userList.size > 0) {
            titleList.add(userList.size.toString() + getString(R.string.wpl_choose_preson_bottom_selected_person))
        }
        if (ouList.size > 0) {
            titleList.add(ouList.size.toString() + getString(R.string.wpl_choose_preson_bottom_selected_dept))
        }
        if (groupList.size > 0) {
            titleList.add(groupList.size.toString() + getString(R.string.wpl_choose_preson_bottom_selected_group))
        }
        if (discussionList.size > 0) {
            titleList.add(discussionList.size.toString() + getString(R.string.wpl_choose_preson_bottom_selected_discussion_group))
        }
        // The parts are joined with commas and shown after the shared prefix string.
        val selectedString = TextUtils.join(",", titleList)
        binding?.selectedText?.text = getString(R.string.wpl_choose_preson_bottom_selected) + selectedString
    }

    open fun onClick(view: View) {
        if (view == binding?.cancelButton) {
            dismiss()
        } else if (view == binding?.confirmButton) {
            // The selection is handed back before the dialog is dismissed.
            submitSelection()
            dismiss()
        } else if (view == binding?.clearButton) {
            // Clearing is not done at once: onConfirmClear is passed as the callback of a
            // confirmation dialog.
            DialogUtil.showConfirm(activity, getString(R.string.confirm), getString(R.string.choose_person_confrim_clear), ::onConfirmClear, null)
        }
    }

    /**
     * After this call, groupList holds both the chat groups and the discussion groups, because
     * saveChoosed takes only three lists.
     */
    open fun submitSelection() {
        // Discussion groups are handed back together with the chat groups
        groupList.addAll(discussionList)
        (activity as? ChoosePersonActivity)?.saveChoosed(ouList, userList, groupList)
    }

    private fun onConfirmClear(dialog: DialogInterface?, which: Int) {
        // The four lists are cleared through ChooseOrderUtil, the summary is recomputed, and each
        // adapter is notified, since every adapter holds one of these same lists.
        ChooseOrderUtil.clear(userList)
        ChooseOrderUtil.clear(ouList)
        ChooseOrderUtil.clear(groupList)
        ChooseOrderUtil.clear(discussionList)
        updateBottomText()
        personAdapter?.notifyDataSetChanged()
        ouAdapter?.notifyDataSetChanged()
        discussionAdapter?.notifyDataSetChanged()
        groupAdapter?.notifyDataSetChanged()
    }
}
