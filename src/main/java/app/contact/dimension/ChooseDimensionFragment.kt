/*
 * Lists contact dimensions for ChoosePersonActivity. When the view is created, it hides the
 * search, path and footer areas, registers page loaders and requests the dimension list through
 * the router. The JSON reply is parsed into DimensionBean items and either shown in a linear list
 * or replaced by an empty-state page. Tapping an item stores it on the activity and switches to
 * the DimensionOu page. onDestroy destroys and nulls pageControl, and late callbacks check it
 * before touching the status page.
 */
package app.contact.dimension

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import client.suite.app.databinding.ContactFragmentBinding
import client.suite.app.feature.choose.contract.PageType
import app.net.ResponseCallback
import app.router.Router
import app.modules.ui.widget.listener.ItemClickListener
import mobile.suite.ui.frame.control.PageLoader
import com.quaralia.app.R
import com.quaralia.app.v820.main.contact.bean.DimensionBean
import com.quaralia.app.widget.chooseperson.adapter.ChooseDimensionAdapter
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/**
 * 通讯录维度列表
 */
open class ChooseDimensionFragment : BaseDimensionFragment() {
    /**
     * Inflated on first access without synchronization, so it must only be touched on the main
     * thread; onCreateView's access creates it.
     */
    open val viewBinding: ContactFragmentBinding by lazy(LazyThreadSafetyMode.NONE) { ContactFragmentBinding.inflate(layoutInflater) }


    /**
     * pageControl must be non-null here, or the !! calls throw.
     */
    override fun initView() {
        super.initView()

        viewBinding.run {
            searchLayout.visibility = View.GONE
            pathLayout.visibility = View.GONE
            footerLayout.visibility = View.GONE

            // Both loaders wrap the same content layout and list.
            val networkState = PageLoader(pageControl!!, contentLayout, recyclerView)
            pageControl!!.addPageLoader(networkState)
            val loading = PageLoader(pageControl!!, contentLayout, recyclerView)
            pageControl!!.addPageLoader(loading)
        }

        loadDimensionList()
    }

    /**
     * Refresh is handed to the presenter; without one it does nothing.
     */
    override fun onRefresh() {
        super.onRefresh()
        if (null != presenter) {
            presenter?.refresh()
        }
    }


    /**
     * 获取维度列表
     */
    fun loadDimensionList() {
        // The single parameter names the server operation to run.
        val parameter = HashMap<String, String>(1)
        parameter["method"] = "getDimensionList"
        Router.getInstance().routePathWithParams(context, "contact.provider.serverOperation", parameter, object : ResponseCallback<JsonObject> {
            override fun onResponse(jsonObject: JsonObject?) {
                //隐藏loading
                (activity as? ChoosePersonActivity)?.hideLoading()

                // The loading indicator is hidden on success and on failure alike. A missing array
                // gives null, and a parse exception is caught, leaving list null, so the screen is
                // not changed.
                var list: List<DimensionBean>? = null
                try {
                    list = Gson().fromJson(jsonObject?.getAsJsonArray("dimensionslist"), object : TypeToken<List<DimensionBean?>?>() {}.type)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // After onDestroy, pageControl is null, so a late response stops here.
                val emptyState = pageControl?.statusPage ?: return

                // A null list leaves the status untouched. An empty list shows the empty page;
                // otherwise the list replaces it.
                list?.run {
                    if (list.isEmpty()) {
                        emptyState.showStatus(R.mipmap.load_icon_zwlxr, getString(R.string.contact_department_empty))
                    } else {
                        emptyState.hideStatus()
                        showDimensions(list)
                    }
                }
            }

            override fun onFailure(errorCode: Int, msg: String?, jsonObject: JsonObject?) {
                (activity as? ChoosePersonActivity)?.hideLoading()


                // A failure shows the server message and then the same empty page as an empty
                // result.
                showToast(msg)

                pageControl?.statusPage?.showStatus(R.mipmap.load_icon_zwlxr, getString(R.string.contact_department_empty))
            }
        })
    }

    fun showDimensions(data: List<DimensionBean>) {
        // A detached fragment has no context, so nothing is built.
        val context1 = context ?: return

        viewBinding.recyclerView.layoutManager = LinearLayoutManager(context1)
        val adapter = ChooseDimensionAdapter(data, context1)

        // 维度item点击事件
        adapter.itemClickListener = ItemClickListener { _, _, position ->
            (activity as? ChoosePersonActivity)?.run {
                // The bean is stored on the activity before showPage runs. Outside a
                // ChoosePersonActivity the tap does nothing.
                selectedDimension = data[position]
                showPage(PageType.DimensionOu)
            }
        }

        viewBinding.recyclerView.adapter = adapter
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // The binding root goes to setLayout, and this access inflates it; the base class's view
        // is what gets returned.
        setLayout(viewBinding.root)

        return view
    }

    /**
     * Nulling pageControl after destroying it makes the null checks in the request callbacks skip
     * any response that arrives later.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (null != pageControl)
            pageControl!!.onDestroy()

        pageControl = null
    }

    /**
     * initView runs each time a view is created, so each new view reloads the dimension list.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }

}
