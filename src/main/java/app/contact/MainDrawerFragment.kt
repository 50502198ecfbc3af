/*
 * Shows a collapsible drawer that lists portals in sections built from the presenter's cached
 * portal beans, and loads the cards of whichever portal is selected. refreshList rebuilds the
 * sections through getAllSection and getSection. Its first call creates the adapter in
 * initAdapter, which then calls selectPortal to restore the saved portal or fall back to the first
 * one. Tapping an item, or that restore step, goes through loadCards: when the presenter reports
 * success, the title and guid are stored, the item is marked selected and the drawer collapses
 * through the isExpanded setter. showingKey stays empty until onViewCreated builds it, so
 * selection is keyed correctly only after the view exists.
 */
package app.contact

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.quaralia.app.adapter.MainDrawerItemAdapter
import com.quaralia.app.bean.MainDrawerHeaderBean
import com.quaralia.app.bean.MainDrawerItemBean
import com.quaralia.app.impl.IMainModule.IPresenter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.JsonObject
import com.mobile.app.databinding.MainDrawerBinding
import com.qmuiteam.qmui.widget.section.QMUISection
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter
import lib.core.app.factory.AdapterRegistry
import app.util.JsonTextUtils
import app.base.ConfigStore
import app.net.ResponseCallback
import app.service.ServiceLocator

open class MainDrawerFragment : Fragment() {

    interface DrawerListener {
        fun onDrawerStateChanged(expanded: Boolean)
    }

    /**
     * Sections can be collapsed only when there are more than this many, so one section is never
     * collapsible but two are.
     */
    val threshold = 1

    open var adapter: MainDrawerItemAdapter? = null
    open var sectionList: List<QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>>? = null
    /**
     * Used in both showingKey and the stored title key, so it has to be set before onViewCreated
     * to affect showingKey.
     */
    var portalGuid: String = ""
    open var binding: MainDrawerBinding? = null

    /** key under which the selected portal guid is stored */
    var showingKey: String = ""
        private set

    open var presenter: IPresenter? = null
    open var drawerListener: DrawerListener? = null

    /**
     * The listener is notified before any animation starts. Expanding shows the root at once and
     * fades and slides the section layout from -100 to 0 over 200 ms. Collapsing plays the reverse
     * and hides the root only when the animation ends, so the fade-out stays visible.
     */
    open var isExpanded = true
        set(value) {
            field = value
            drawerListener?.onDrawerStateChanged(value)
            if (value) {
                binding?.sectionLayout?.let {
                    AnimatorSet().apply {
                        playTogether(
                            ObjectAnimator.ofFloat(it, "alpha", 0f, 0.7f, 1f),
                            ObjectAnimator.ofFloat(it, "translationY", -100f, 0f)
                        )
                        duration = 200
                    }.start()
                }
                binding?.root?.visibility = View.VISIBLE
            } else {
                binding?.sectionLayout?.let {
                    AnimatorSet().apply {
                        playTogether(
                            ObjectAnimator.ofFloat(it, "alpha", 1f, 0.7f, 0f),
                            ObjectAnimator.ofFloat(it, "translationY", 0f, -100f)
                        )
                        addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                // INVISIBLE rather than GONE, so the root keeps its layout space.
                                binding?.root?.visibility = View.INVISIBLE
                            }
                        })
                        duration = 200
                    }.start()
                }
            }
        }

    open fun initAdapter() {
        // sectionList must already be non-null here because of the non-null assertion below;
        // refreshList assigns it before calling this method.
        adapter = (AdapterRegistry.get("MainDrawerItemAdapter") as MainDrawerItemAdapter).also {
            it.setData(sectionList)
            it.setExpandable(sectionList!!.size > threshold)
            it.setSectionListener(object : QMUIStickySectionAdapter.Callback<MainDrawerHeaderBean, MainDrawerItemBean> {
                override fun onItemClick(holder: QMUIStickySectionAdapter.ViewHolder, position: Int) {
                    // A header tap expands or collapses its section. An item tap loads that portal
                    // with showingKey as the storage key, so the choice is remembered.
                    if (holder is MainDrawerItemAdapter.HeaderViewHolder) {
                        it.toggleSection(holder.getAdapterPosition(), false)
                    } else {
                        val itemBean = it.getSectionItem(position) as MainDrawerItemBean
                        loadCards(itemBean, showingKey, true)
                    }
                }

                override fun onItemLongClick(holder: QMUIStickySectionAdapter.ViewHolder, position: Int): Boolean {
                    // Long clicks are never consumed, whichever holder type is pressed.
                    return if (holder is MainDrawerItemAdapter.HeaderViewHolder) {
                        false
                    } else false
                }

                override fun loadMore(section: QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>, expanded: Boolean) {}
            })
            binding?.sectionLayout?.apply {
                setAdapter(it, false)
                setLayoutManager(LinearLayoutManager(context))
                recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
            }
        }
        // Runs after the adapter is attached, so restoring the saved portal can update the visible
        // list.
        selectPortal(showingKey)
    }

    /**
     * The portalGuid parameter is the ConfigStore key and shadows the property. The title key
     * below explicitly uses the property instead. Failures are ignored, so the selection and
     * drawer state stay as they were.
     */
    open fun loadCards(itemBean: MainDrawerItemBean?, portalGuid: String?, saveState: Boolean) {
        itemBean?.let { bean ->
            presenter?.getCards(bean.portalguid, saveState, object : ResponseCallback<Int?> {
                override fun onResponse(result: Int?) {
                    presenter?.setTitle(itemBean.title)
                    JsonTextUtils.saveStringWithOptions(
                        "showing_protaltitle_" + this@MainDrawerFragment.portalGuid +
                                ServiceLocator.getService(ICommonInfoProvider::class.java).getUserInfo().optString("loginid"),
                        itemBean.title
                    )
                    clearSelection(sectionList)
                    itemBean.setSelected(true)
                    // Only with a non-empty key is the guid saved, and only if the item still
                    // exists among the cached portal beans. The list is then redrawn and the
                    // drawer collapsed. With an empty key, the item is flagged selected but the
                    // adapter is not notified and the drawer stays open.
                    if (!(portalGuid).isNullOrEmpty()) {
                        presenter?.getCachedPortalBeans()?.forEach { sectionBean ->
                            sectionBean.children.forEach { section ->
                                if (section != null && section.portalguid == itemBean.portalguid)
                                    ConfigStore.putString(portalGuid, itemBean.portalguid)
                            }
                        }
                        adapter?.notifyDataSetChanged()
                        isExpanded = false
                    }
                }

                override fun onFailure(code: Int, response: String?, result: JsonObject?) {}
            })
        }
    }

    /**
     * Clears the selected flag on every item of every section; a null list does nothing.
     */
    open fun clearSelection(list: List<QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>>?) {
        list?.forEach { section ->
            for (i in 0 until section.getItemCount()) {
                section.getItemAt(i).setSelected(false)
            }
        }
    }

    /**
     * The returns below leave selectPortal itself, because let and forEach are inline. The first
     * item whose guid equals the stored value is loaded. Otherwise the first item of the first
     * non-empty section is loaded. For example, sections [[], [A, B]] with no match load A. If
     * every section is empty, nothing loads.
     */
    open fun selectPortal(portalGuid: String?) {
        sectionList?.let { list ->
            ConfigStore.getString(portalGuid).let { savedGuid ->
                list.forEach { section ->
                    for (i in 0 until section.getItemCount()) {
                        section.getItemAt(i).let { itemBean ->
                            if (TextUtils.equals(savedGuid, itemBean.portalguid)) {
                                loadCards(itemBean, portalGuid, true)
                                return
                            }
                        }
                    }
                }
                if (list.isNotEmpty()) {
                    for (section in list) {
                        if (section.getItemCount() > 0) {
                            loadCards(section.getItemAt(0), portalGuid, true)
                            return
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the sections from the cache. Only the first call creates the adapter, which also
     * triggers selectPortal and a card load; later calls just swap in the new data.
     */
    open fun refreshList() {
        sectionList = getAllSection()
        if (adapter == null) {
            initAdapter()
        } else {
            adapter?.setData(sectionList)
            adapter?.setExpandable(sectionList!!.size > threshold)
        }
        // Marks only the first item matching the stored guid, then redraws and returns. Without a
        // match, the list is still redrawn below.
        sectionList?.let { list ->
            for (section in list) {
                for (item in 0 until section.getItemCount()) {
                    val itemBean = section.getItemAt(item)
                    if (TextUtils.equals(ConfigStore.getString(showingKey), itemBean.portalguid)) {
                        itemBean.setSelected(true)
                        adapter?.notifyDataSetChanged()
                        return
                    }
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Reads the cache entry at position, which must be a valid index into the cached list. Each
     * child becomes an item carrying its name, guid and icon URL. If the presenter or its cache is
     * null, the result is an empty section with an untitled header.
     */
    open fun getSection(title: String?, expandNow: Boolean, position: Int): QMUISection<MainDrawerHeaderBean, MainDrawerItemBean> {
        val names: MutableList<MainDrawerItemBean> = ArrayList()
        val sectionBeans = presenter?.getCachedPortalBeans()
        if (sectionBeans != null) {
            val sectionBean = sectionBeans[position].children
            val headerBean = MainDrawerHeaderBean().apply { setTitle(title) }
            for (i in sectionBean.indices) {
                val itemBean = MainDrawerItemBean().apply {
                    this.title = sectionBean[i].portalname
                    this.portalguid = sectionBean[i].portalguid
                    setLeftIconUrl(sectionBean[i].iconimgurl)
                }
                names.add(itemBean)
            }
            return QMUISection(headerBean, names, expandNow)
        }
        return QMUISection(MainDrawerHeaderBean(), names, expandNow)
    }

    /**
     * Builds one section per cached bean, titled with that bean's portalname and initially
     * collapsed. Returns an empty list, not null, when there is no cache.
     */
    open fun getAllSection(): List<QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>>? {
        val list: MutableList<QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>> = ArrayList()
        val sectionBeans = presenter?.getCachedPortalBeans()
        sectionBeans?.let { beans ->
            for (i in beans.indices) {
                val sectionBean = beans[i].portalname
                list.add(getSection(sectionBean, false, i))
            }
        }
        return list
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MainDrawerBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping the overlay collapses the drawer through the isExpanded setter.
        binding?.overlay?.setOnClickListener { isExpanded = false }
        // Caps the section list at 60% of the screen height, e.g. 2000 px gives 1200.
        binding?.sectionLayout?.setHeightLimit((resources.displayMetrics.heightPixels * 0.6).toInt())
        val headerInfo = ServiceLocator.getService(ICommonInfoProvider::class.java).getUserInfo()
        // Combines portalGuid and the user's login id, so each user and portal keeps its own saved
        // selection.
        showingKey = "showing_protalguid_" + portalGuid + headerInfo.optString("loginid")
    }
}
