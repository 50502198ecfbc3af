/*
 * Shows the message layout inside a CustomRefreshLayout and reloads through the presenter's
 * reloadByMode both on pull-to-refresh and on every resume. The route annotation registers it
 * under its path.
 */
package app.notice.refactor

import android.view.ViewGroup
import app.databinding.MessageBinding
import app.message.separate.BaseMessageFragment
import com.quaralia.app.R
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.ui.widget.refresh.CustomRefreshLayout

@Route(path = "/fragment/refactor_msg_notice")
open class RefactorMsgNoticeFragment : BaseMessageFragment() {

    /**
     * Set in initContentView, so members that use it must not run before that.
     */
    lateinit var customRefreshLayout: CustomRefreshLayout

    override fun initContentView() {
        binding = MessageBinding.inflate(layoutInflater)

        customRefreshLayout = CustomRefreshLayout(context).apply {
            setBackgroundResource(R.color.base_bg)
            // A size of -1 for both dimensions is MATCH_PARENT, so the binding root fills the
            // refresh layout.
            addView(binding.root, ViewGroup.LayoutParams(-1, -1))
            setOnRefreshListener { refreshData() }
        }
        setLayout(customRefreshLayout)
    }


    override fun onRefresh() {
        super.onRefresh()
        customRefreshLayout.finishRefresh()
    }

    /**
     * 刷新数据
     */
    open fun refreshData() {
        presenter?.reloadByMode()
    }

    override fun onResume() {
        super.onResume()
        presenter?.reloadByMode()
    }

    override fun getPresenterType() = 0
}
