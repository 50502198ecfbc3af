package app.contact.dimension

import app.platform.ui.base.BaseFragment
import lib.mobile.ui.page.control.PageControl
import mobile.suite.ui.frame.control.PageLoader

/**
 * Base of the person picker's address-book pages (a dimension list, the units of a dimension): a page
 * whose content the subclass sets up in [initView], and which a pull or a retry reloads through [onRefresh].
 */
open class BaseDimensionFragment : BaseFragment() {

    /** What reloads the page's data, when the page has one. */
    interface Presenter {
        fun refresh()
    }

    open var presenter: Presenter? = null

    /** Called when the page's data should be loaded again. */
    open fun onRefresh() {
    }
}

/** Hands a state area over the page's content to the page: its status page from then on. */
fun PageControl.addPageLoader(pageLoader: PageLoader) {
    setPageLoader(pageLoader)
}

/** Releases what the page holds open: its loading dialog. */
fun PageControl.onDestroy() {
    hideLoading()
}
