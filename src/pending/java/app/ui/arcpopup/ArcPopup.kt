/*
 * Shows a content view beside an anchor view inside a transparent, full-screen window, with an
 * FrmArcPopupDecoratorView placed behind it. The init block sets up the window and root layout,
 * then calls layoutContent. layoutContent picks a horizontal and a vertical direction from the
 * anchor's position relative to the screen centre, positions the content from that, and adds the
 * decorator and then the content. Builder turns an adapter into a sized ListView to use as
 * content. It keeps the built popup so that item clicks can dismiss it.
 */
package app.ui.arcpopup

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ListView
import app.base.util.DensityUtil
import b.r.a.e_2
import com.quaralia.ejs.view.popup.FrmArcPopupDecoratorView

/**
 * The constructor is private, so instances come from Builder, which supplies the anchor and the
 * optional content view.
 */
class ArcPopup private constructor(context: Context,val anchorView:View,val contentView:View?):e_2(context)  {

    enum class Direction {
        UP, DOWN, LEFT, RIGHT
    }
    /**
     * These are set only by layoutContent; they stay uninitialized when contentView is null, and
     * reading them then throws.
     */
    lateinit var xDirection:Direction;
    lateinit var yDirection:Direction;
    private var arrowMargin = DensityUtil.dp2px(20f)
    private var edgeMargin = DensityUtil.dp2px(10f)
    private var horizontalOffset = DensityUtil.dp2px(8f)
    private var verticalOffset = DensityUtil.dp2px(8f)
    private var arrowRadius = DensityUtil.dp2px(5f)
    var rootLayout: FrameLayout
    /**
     * The window is made transparent and full-screen, and rootLayout is installed, before
     * layoutContent adds views to it.
     */
    init {
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        rootLayout=FrameLayout(context)
        rootLayout.layoutParams= FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT)
        setContentView(rootLayout)

        window?.decorView?.setPadding(0,0,0,0)
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        val w = window?.attributes
        w?.width = ViewGroup.LayoutParams.MATCH_PARENT
        w?.height = ViewGroup.LayoutParams.MATCH_PARENT
        // On API 28 and later, the window also lays out into the short-edge cutout area and under
        // the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val cutoutParams = window?.attributes
            cutoutParams?.layoutInDisplayCutoutMode=WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window?.attributes=cutoutParams
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        window?.attributes=w
        layoutContent()
        // Taps that reach rootLayout outside the content dismiss the popup.
        rootLayout.setOnClickListener {
            dismiss()
        }
    }
    fun layoutContent(){
        if(contentView==null){
            return
        }
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        // An anchor right of the screen centre gives RIGHT, with the content right-aligned to it;
        // an anchor in the lower half gives DOWN, with the content placed above it. UP therefore
        // means the content goes below the anchor.
        xDirection=if(location[0]>context.resources.displayMetrics.widthPixels/2){
            Direction.RIGHT
        }else{
            Direction.LEFT
        }
        yDirection=if(location[1]>context.resources.displayMetrics.heightPixels/2){
            Direction.DOWN
        }else{
            Direction.UP
        }
        if(xDirection==Direction.RIGHT){
            // Example in px: anchor x 700 and width 100, content width 300 and edgeMargin 30 give
            // x = 700 + 100 - 300 - 30 = 470; missing layoutParams count as size 0.
            contentView.x=(location[0]+anchorView.width- (contentView.layoutParams?.width ?: 0)).toFloat()-edgeMargin
        }else{
            contentView.x=location[0].toFloat() + edgeMargin
        }
        if(yDirection==Direction.UP){
            // Screen coordinates are used directly as positions in rootLayout, which relies on the
            // window starting at the screen's top-left corner.
            contentView.y=location[1].toFloat()+anchorView.height + arrowMargin
        }else{
            contentView.y=(location[1]- (contentView.layoutParams?.height ?: 0)).toFloat() - arrowMargin
        }
        // The decorator is added first so it sits beneath the content view.
        rootLayout.addView(FrmArcPopupDecoratorView(xDirection,yDirection,horizontalOffset,verticalOffset,arrowRadius,contentView))
        rootLayout.addView(contentView)
    }
    /**
     * Holds the content and spacing values; build creates the popup and keeps a reference to it so
     * that list item clicks can dismiss it.
     */
    class Builder(private val context: Context,private val parentView:View){
        private var popup:ArcPopup? = null
        private var arrowMargin = DensityUtil.dp2px(20f)
        private var edgeMargin = DensityUtil.dp2px(10f)
        private var horizontalOffset = DensityUtil.dp2px(8f)
        private var verticalOffset = DensityUtil.dp2px(8f)
        private var arrowRadius = DensityUtil.dp2px(5f)
        private var listView : View?= null;
        fun setAdapter(width:Int,adapter: BaseAdapter,onItemClick:((view:View,position:Int)->Unit)?):Builder{
            val listView = ListView(context)
            listView.adapter =adapter;
            listView.isVerticalScrollBarEnabled=false
            listView.overScrollMode=View.OVER_SCROLL_NEVER
            var tempHeight = 0
            if(!adapter.isEmpty){
                // Only the first row is measured, with an unspecified spec (0), and every row is
                // assumed to have the same height.
                val tempView = adapter.getView(0,null,listView)
                tempView.measure(0,0)
                tempHeight=tempView.measuredHeight
            }
            // Example: a 120 px row, 1 dp = 3 px and 4 items give (120 + 3) * 4 = 492 px; an empty
            // adapter gives height 0.
            listView.layoutParams=FrameLayout.LayoutParams(width,(tempHeight+DensityUtil.dp2px(1f))* adapter.count  )
            // The popup is dismissed before the caller's callback runs; popup is the instance from
            // the latest build.
            listView.setOnItemClickListener { parent, view, position, id ->  popup?.dismiss();onItemClick?.invoke(view,position)}
            this.listView = listView;
            return this;
        }
        fun build():ArcPopup{
            // If setAdapter was never called, listView is null and the popup shows no content.
            popup=ArcPopup(context,parentView,listView)
            popup?.arrowMargin=arrowMargin;
            popup?.edgeMargin=edgeMargin;
            popup?.horizontalOffset=horizontalOffset;
            popup?.verticalOffset=verticalOffset;
            popup?.arrowRadius=arrowRadius;
            return popup!!;
        }
    }
}
