/*
 * Abstract base for one message-list tab whose parent is expected to be a SeparateMessageFragment.
 * When messages arrive, onMessagesLoaded calls onRefresh and either shows the empty status or
 * passes the list to the swipe adapter. It then starts two Rx jobs on the io thread: one filters
 * isTop messages for the parent's top and circle adapters, the other sums tips into the parent's
 * tab badge. Subclasses must set binding in initContentView, which runs inside onCreateView;
 * setupView reads that binding later, from onViewCreated. Every subscription is added to
 * disposables, which onDestroy disposes before releasing the adapter's handler.
 */
package app.message.separate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import lib.core.app.factory.AdapterRegistry
import app.base.AppContext
import app.base.util.NumberUtils
import app.databinding.MessageBinding
import app.im.presenter.BaseMessageFragment as IMMessageFragment
import app.log.LogSettings
import app.log.StringHasher
import mobile.suite.ui.frame.control.PageLoader
import com.quaralia.app.R
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import com.quaralia.app.v820.main.message_refactor.adapter.RefactorSwipeMessageAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.ArrayList

abstract class BaseMessageFragment : IMMessageFragment() {

    lateinit var binding: MessageBinding
    var adapter: RefactorSwipeMessageAdapter? = null

    val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Read once, on first use, from the "tabguid" argument; it is empty when there are no
     * arguments or the key is missing. It is the key passed to the parent when the badge text
     * changes.
     */
    val tabGuid: String by lazy {
        arguments?.getString("tabguid").orEmpty()
    }

    abstract fun initContentView()
    override fun onMessagesLoaded(messageList: ArrayList<BaseMessageBean>?) {
        onRefresh()
        adapter?.apply {

            // The empty status appears for a null list, or when both the incoming list and the
            // adapter's current list are empty. An empty list that arrives while the adapter still
            // holds items goes to updateData instead.
            if (messageList == null || (messageList.isEmpty() && this.messageList.isEmpty())) {
                pageControl.statusPage.showStatus(
                    R.mipmap.load_icon_wxx,
                    AppContext.getContext().getString(R.string.msg_empty)
                )
            } else {
                pageControl.statusPage.hideStatus()
                updateData(messageList)
            }
        }
        // Any non-null list, even an empty one, refreshes the top adapters and the badge, so an
        // empty list gives the parent an empty top list and a count of 0.
        messageList?.also {
            loadTopMessages(it)
            loadTipCount(it)
        }
    }

    override fun onRefresh() {
        hideLoading()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        val view = super.onCreateView(inflater, container, savedInstanceState)
        // This must follow super.onCreateView and precede onViewCreated, because setupView and
        // initAdapter read the lateinit binding set here.
        initContentView()
        return view
    }

    override fun onDestroy() {
        // Disposing first stops pending top-message and tip-count results from reaching the parent
        // after destruction.
        disposables.dispose()
        adapter?.releaseHandler()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        adapter?.apply {
            // Recounts the badge from the list the adapter currently holds, without waiting for a
            // new load.
            messageList?.also {
                loadTipCount(it)
            }
        }
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        setupView()
    }

    /**
     * Nothing happens unless the parent is a SeparateMessageFragment; the count goes as text (7
     * becomes "7"), then the parent recomputes its tab counts.
     */
    open fun updateTabCount(count: Int) {
        val parent = parentFragment
        if (parent is SeparateMessageFragment) {
            parent.updateTabTips(tabGuid, count.toString())
            parent.updateTabCounts()
        }

    }

    open fun updateTopAdapters(modelList: List<BaseMessageBean>) {
        val parent = parentFragment
        if (parent is SeparateMessageFragment) {
            // Presenter type 0 passes the list as the second argument of loadMessages and type 1
            // as the first; any other type updates nothing.
            if (getPresenterType() == 0) {
                parent.topAdapter?.loadMessages(null, modelList)
                parent.circleAdapter?.loadMessages(null, modelList)
            } else if (getPresenterType() == 1) {
                parent.topAdapter?.loadMessages(modelList, null)
                parent.circleAdapter?.loadMessages(modelList, null)
            }
        }
    }

    open fun loadTopMessages(data: ArrayList<BaseMessageBean>) {
        // The filter runs on the io scheduler and the result is applied on the main thread; errors
        // are only logged as a hash of their message.
        Observable.just(data).map { messages ->
            getTopMessages(messages)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ topMessage ->
                updateTopAdapters(topMessage)
            },
                { error ->
                    Timber.tag(LogSettings.defaultTag).v(StringHasher.hash(error?.message))
                }).also {
                disposables.add(it)
            }
    }

    open fun loadTipCount(messsageList: List<BaseMessageBean>) {
        // Same threading as loadTopMessages: the sum runs on io, the badge update on the main
        // thread, and errors are only logged.
        Observable.just(messsageList).map { messages ->
            countTips(messages)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ count ->
                updateTabCount(count)
            },
                { error ->
                    Timber.tag(LogSettings.defaultTag).v(StringHasher.hash(error?.message))
                }
            ).also {
                disposables.add(it)
            }
    }

    open fun initAdapter() {
        // The adapter is built by name through the registry; if that returns null, the recycler
        // gets no adapter, and both click handlers return early on a null adapter.
        adapter = (AdapterRegistry.create("RefactorSwipeMessageAdapter", context) as RefactorSwipeMessageAdapter?)
            ?.apply {
                swipeEnabled = true
                itemClickListener = this@BaseMessageFragment::onRvClick
                swipeListener = this@BaseMessageFragment::onItemAction
            }
        binding.recyclerView.also { rv ->
            rv.adapter = adapter
            rv.layoutManager = LinearLayoutManager(rv.context)
            rv.setHasFixedSize(true)
            rv.isNestedScrollingEnabled = false
            rv.itemAnimator = null
        }
    }

    open fun setupView() {
        pageControl.navBar.hide()
        pageControl.setPageLoader(PageLoader(pageControl, binding.contentLayout, binding.recyclerView))
        // The empty status shows from the start and stays until onMessagesLoaded receives a
        // non-empty list.
        pageControl.statusPage
            .showStatus(R.mipmap.load_icon_wxx, AppContext.getContext().getString(R.string.msg_empty))

        initAdapter()
    }

    open fun onItemAction(view: View, index: Int, count: Int) {
        // The swipe menu closes even when the action is then ignored.
        binding.recyclerView.closeMenu()
        adapter ?: return
        // The index is looked up in the presenter repository's list, not the adapter's; an index
        // past its end returns silently.
        var largetData = presenter?.repository?.getMessages() ?: return
        if (largetData.size <= index) {
            return
        }
        largetData[index].apply {
            val tag = view.tag
            // the swipe menu button carries the index of its action as tag
            if (tag is Int) {
                // Loading shows before any action tag is handled; the next onMessagesLoaded hides
                // it through onRefresh.
                showLoading()
                when (tag) {
                    0 -> {
                        if (
                            getPresenterType() == 0
                        ) {
                            presenter?.onMessageSynced(this)
                        } else if (getPresenterType() == 1) {
                            presenter?.handleNotify(this)
                        }
                    }
                    1 -> {
                        openMessageDetail(this)
                    }
                    2 -> {
                        presenter?.handleSync(this)
                    }
                }
            }
        }
    }

    open fun onRvClick(adapter: RecyclerView.Adapter<*>, view: View, index: Int) {
        // A click is handled only when the adapter exists and the index lies inside the repository
        // list. Presenter type 0 opens the detail page through the parent, and type 1 opens the
        // chat.
        this.adapter ?: return
        presenter?.repository?.getMessages()?.takeIf { count -> count.size > index }?.apply {
            get(index).also {
                var parentFragment = parentFragment

                if (parentFragment is SeparateMessageFragment) {
                    if (
                        getPresenterType() == 0
                    ) {
                        parentFragment?.openMessageDetail(it)
                    } else if (getPresenterType() == 1) {
                        parentFragment?.openChatting(it)
                    }
                }
            }
        }

    }

    open fun openMessageDetail(message: BaseMessageBean) {
        presenter?.dispatchMessage(message)
    }

    companion object {
        /**
         * Keeps input order: [A(top), B, C(top)] gives [A, C].
         */
        private fun getTopMessages(dataList: ArrayList<BaseMessageBean>): List<BaseMessageBean> =
            ArrayList<BaseMessageBean>().apply {
                for (message in dataList) {
                    if (message.isTop) {
                        add(message)
                    }
                }
            }.toList()

        /**
         * Blocked messages add nothing: tips "3", "2" and a blocked "5" give 5.
         */
        private fun countTips(dataList: List<BaseMessageBean>): Int {
            var count = 0
            for (message in dataList) {
                if (!message.isBlocked) {
                    count += NumberUtils.parseInt(message.tips)
                }
            }
            return count
        }
    }
}
