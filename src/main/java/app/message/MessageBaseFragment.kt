package app.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.core.ui.widget.tab.model.TabData
import app.databinding.MessageBaseFragmentBinding
import app.platform.ui.base.BaseFragment
import com.quaralia.app.bean.TabsBean
import com.quaralia.app.project.adapter.BztServicePagerAdapter
import lib.core.app.factory.AdapterRegistry

/**
 * The message centre's frame: a top bar with the tabs, search and more buttons, and a pager with one child page
 * per tab (the route of TabsBean.android, built by BztServicePagerAdapter). Subclasses give the tabs.
 */
open class MessageBaseFragment : BaseFragment() {
    lateinit var binding: MessageBaseFragmentBinding
    val tabBinding: MessageBaseFragmentBinding
        get() = binding
    var tabModel: TabData? = null
    val tabData: TabData
        get() = tabModel!!
    var tabs: List<TabsBean> = emptyList()
    var pagerAdapter: BztServicePagerAdapter? = null

    open fun buildTabs(): List<TabsBean> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        binding = MessageBaseFragmentBinding.inflate(layoutInflater)
        setLayout(binding.root)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pageControl.navBar.hide()
        tabs = buildTabs()
        tabModel = TabData().apply { titles = this@MessageBaseFragment.tabs.map { it.name } }
        binding.tabLayout.setTabData(tabModel)
        binding.tabLayout.notifyDataSetChanged()
        pagerAdapter = AdapterRegistry.create("BztServicePagerAdapter", childFragmentManager, tabs) as BztServicePagerAdapter
        binding.noticeView.offscreenPageLimit = Math.max(1, tabs.size - 1)
        binding.noticeView.adapter = pagerAdapter
        binding.tabLayout.onTabSelect = { binding.noticeView.currentItem = it }
        binding.noticeView.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                binding.tabLayout.setCurrentTab(position)
            }
        })
    }

    /** The child pages, one per tab, in tab order (built with the pager adapter). */
    val childFragments: List<Fragment>
        get() = pagerAdapter?.fragments ?: emptyList()

    /** Shows each tab's unread count (by tab position), for the old message centre. */
    open fun setTabTips(tips: Array<String>) {
        notifyTabTips(arrayOf(*tips))
    }

    /** Shows each tab's unread count (by tab position). */
    open fun notifyTabTips(tips: Array<String?>) {
        binding.tabLayout.setTips(tips)
    }
}
