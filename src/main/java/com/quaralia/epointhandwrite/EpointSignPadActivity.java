/*
 * Runs a handwriting signature screen: it reads orientation, paging and display flags from
 * SignPrefs and the launching intent, builds one or three EpointSignFragment pages inside an
 * InterceptViewPager, and sends bottom-menu actions to the current page's sign pad or whiteboard.
 * In paging mode the arrow buttons flip between three fragments. Otherwise one fragment, widened
 * to three screen widths, is scrolled in half-screen steps across five positions. The confirm
 * button merges the page bitmaps on a worker thread, saves the result and returns its path. A
 * Lottie help overlay alternates between two animations, and the fragments report undo and redo
 * availability back so the menu can enable those items.
 */
package com.quaralia.epointhandwrite;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.quaralia.epointhandwrite.adapter.PaintMenuAdapter;
import com.quaralia.epointhandwrite.adapter.SignListener;
import com.quaralia.epointhandwrite.adapter.SignPagerAdapter;
import com.quaralia.epointhandwrite.bean.PaintMenuBean;
import com.quaralia.epointhandwrite.util.BitmapDeleteNoUseSpaceUtil;
import com.quaralia.epointhandwrite.util.CommonUtils;
import com.quaralia.epointhandwrite.util.SignPad;
import com.quaralia.epointhandwrite.view.EraserWidthPopWin;
import com.quaralia.epointhandwrite.view.ISignPadStateListener;
import com.quaralia.epointhandwrite.view.InterceptViewPager;
import com.quaralia.epointhandwrite.view.PaintColorPopWin;
import com.quaralia.epointhandwrite.view.PaintWidthPopWin;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import platform.core.frame.store.SignPrefs;
import app.base.util.DensityUtil;
import shared.core.frame.util.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as click, menu-item, SignListener and ISignPadStateListener target at once; every fragment
 * it creates is wired back to this instance, so fragment callbacks all land on the shared fields
 * below.
 */
public class EpointSignPadActivity
        extends FrmBaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, SignListener, ISignPadStateListener
{
    /**
     * Dismisses the animated help overlay through hideGuid.
     */
    public Button bt_know;

    /**
     * Visible only when isShowHelp is set; it restarts the help overlay with ismove reset to true.
     */
    public Button bt_help;

    /**
     * Its update listener chains the two help animations by loading the other asset each time one
     * reaches its end.
     */
    public LottieAnimationView animation_view;

    /**
     * Full overlay shown at start when isShowGuide is set; a single tap on it hides it.
     */
    public ConstraintLayout guide_view;
    public TextView tv_guide;

    /**
     * Caption under the help animation, rewritten by changeText before each animation switch.
     */
    public TextView    tv_info;

    /**
     * Menu items are told apart only by comparing their text with string resources, so a changed
     * label string changes which branch of onItemClick runs.
     */
    public PaintMenuAdapter bottomNavAdapter;
    public InterceptViewPager viewPager;
    /**
     * Holds three fragments in paging mode and one otherwise; currentIndex - 1 indexes into it.
     */
    public List<EpointSignFragment> list = new ArrayList<>();
    public ImageView btnLast, btnGo;
    public TextView tvPageNum;
    /**
     * One-based page number; only the paging arrows change it, so in non-paging mode it stays 1
     * and every action targets list.get(0).
     */
    public int currentIndex = 1;//当前第X页
    public boolean isWhiteBoard = false;//是否白板模式
    public boolean isVertical = false;//是否竖着写
    public boolean isScreenHorizontal = false;//当前是否是横屏状态
    public boolean isPaging = true;//翻页or滑屏
    public boolean isGuidOpen = false;
    public ConstraintLayout lottie_view;



    /**
     * True while the move animation is the one loaded; the update listener reads it to pick the
     * next animation, and playMove/playScale flip it only once their asset has loaded.
     */
    public boolean ismove = true;

    /**
     * Last animated fraction seen, so that repeated updates at fraction 1 trigger only one switch:
     * 0.97 then 1 switches, a second 1 returns early.
     */
    public float lastPoint = 0f;


    /**
     * Defaults to true, so the help button and overlay show unless the intent passes a value other
     * than "1".
     */
    public boolean isShowHelp = true;//是否显示帮助提示

    public boolean isShowGuide = false;//是否显示引导手势

    /**
     * Toggle flags for the width and colour popups; other actions only clear the flag, so the next
     * tap on that menu item opens the popup again instead of dismissing it.
     */
    public boolean isWidthshow = false;//当前粗细选择框是否显示

    public boolean isColorshow = false;//当前颜色选择框是否显示


    /**
     * 弹出颜色选择菜单
     */
    public PaintColorPopWin colorPopWin;

    /**
     * 粗细调节pop
     **/
    public PaintWidthPopWin widthPopWin;

    /** 橡皮宽度调节pop  **/
    public EraserWidthPopWin eraserWidthPopWin;

    /**
     * Anchor for the three popups, which are placed with their bottom edge at this view's top on
     * screen.
     */
    public View divider;

    public Context context;

    /**
     * Created at the end of initView by showWaiting, so it exists before onNbRight can call show
     * on it.
     */
    public ProgressDialog progressDialog;

    /**
     * Changed by the arrow buttons, reset to 0 when the whiteboard toggles, and kept within 0..4.
     */
    public int x = 0;//记录滑屏模式下当前滑到的位置,0.1.2.3.4 分别代表一到五页

    /**
     * Full display size in pixels from onCreate; when isScreenHorizontal is set the code uses
     * mHeightPixels as the base pager width and scroll step instead of mWidthPixels.
     */
    public int mWidthPixels;
    public int mHeightPixels;

    public TextView tvRemind;

    @Override
    public boolean enableSlidClose()
    {
        return false;
    }

    /**
     * Flags are read first because setRequestedOrientation, the layout and initView all depend on
     * them; a flag is true only when its value is exactly "1", and an absent intent extra keeps
     * the field default.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        isScreenHorizontal = "1".equals(SignPrefs.get(SignPad.SIGN_ORIENTATION_MODE));
        isPaging = "1".equals(SignPrefs.get(SignPad.SIGN_ISPAGING));
        if (getIntent().hasExtra(SignPad.SIGN_ISGUIDEOPEN)) {
            isGuidOpen = "1".equals(getActivity().getIntent().getStringExtra(SignPad.SIGN_ISGUIDEOPEN));
        }

        if (getIntent().hasExtra(SignPad.SIGN_ISSHOWHELP)) {
            isShowHelp = "1".equals(getActivity().getIntent().getStringExtra(SignPad.SIGN_ISSHOWHELP));
        }

        if (getIntent().hasExtra(SignPad.SIGN_ISSHOWGUIDE)) {
            isShowGuide = "1".equals(getActivity().getIntent().getStringExtra(SignPad.SIGN_ISSHOWGUIDE));
        }

        setRequestedOrientation(isScreenHorizontal ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The permission prompt is asynchronous; the activity keeps building its views, and a
        // refusal is only reported by onRequestPermissionsResult.
        verifyStoragePermissions(this);
        context = this;

        setLayout(R.layout.activity_signpad);

        // Must run before initView, which sizes the pager from mWidthPixels and mHeightPixels.
        getScreenWidthHeight();

        initView();

    }

    /**
     * Reads the default display's metrics into the two size fields; nothing refreshes them later.
     */
    private void getScreenWidthHeight()
    {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

       mWidthPixels = outMetrics.widthPixels;

         mHeightPixels = outMetrics.heightPixels;

    }

    /**
     * Wires the help overlay, title arrows, bottom menu and pager, creates the fragments, applies
     * the initial guide, whiteboard and remind settings, and finally creates the progress dialog.
     */
    private void initView()
    {
        animation_view=findViewById(R.id.animation_view);
        lottie_view=findViewById(R.id.lottie_view);
        guide_view= findViewById(R.id.guide_view);
        tv_guide= findViewById(R.id.tv_guide);
        bt_know = findViewById(R.id.bt_know);
        bt_help = findViewById(R.id.bt_help);
        bt_know.setOnClickListener(this);
        bt_help.setOnClickListener(this);

        tv_info= findViewById(R.id.tv_info);

        // Help button and overlay container are shown or hidden together from isShowHelp.
        if (isShowHelp){
            bt_help.setVisibility(View.VISIBLE);
            lottie_view.setVisibility(View.VISIBLE);
        }else {
            bt_help.setVisibility(View.GONE);
            lottie_view.setVisibility(View.GONE);
        }


        animation_view.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //播放结束后切换到另一段动画
                if(animation.getAnimatedFraction()==1){
                // Guards against the fraction staying at 1 for several updates, which would
                // otherwise reload the other animation each time.
                if (animation.getAnimatedFraction() == lastPoint) {
                    return;
                }
                // ismove true means the move animation just ended, so the scale animation plays
                // next, and the other way round.
                if (ismove) {
                    playScale();
                } else {
                    playMove();
                }
                }

                lastPoint = animation.getAnimatedFraction();

            }
        });

        // Inflated without a parent; the back and forward arrows and the page counter are taken
        // from this view.
        View titleView = LayoutInflater.from(this).inflate(R.layout.layout_title_menu, null);
        btnLast = (ImageView) titleView.findViewById(R.id.btn_back);
        btnGo = (ImageView) titleView.findViewById(R.id.btn_go);
        tvPageNum = titleView.findViewById(R.id.tv_num);
        btnLast.setOnClickListener(this);
        btnGo.setOnClickListener(this);
        // The first right-hand title text becomes the confirm label; onNbRight below handles the
        // base class's right-button callback.
        getNbViewHolder().nbRightTexts[0].setVisibility(View.VISIBLE);
        getNbViewHolder().nbRightTexts[0].setText(R.string.paint_confirm);
        getNbViewHolder().nbRightTexts[0].setTextColor(ContextCompat.getColor(this, R.color.text_blue));
        bottomNavAdapter = new PaintMenuAdapter(this);
        GridView bottomNav = (GridView) findViewById(R.id.bottomnavbar);
        bottomNav.setAdapter(bottomNavAdapter);
        bottomNav.setOnItemClickListener(this);
        viewPager = (InterceptViewPager) findViewById(R.id.viewpager);

        divider = findViewById(R.id.divider);
        tvRemind = findViewById(R.id.tv_remind);

       // showGuid hides the pager and starts the animation, while hideGuid shows the pager, so
       // exactly one of the two is visible after this.
       if (isGuidOpen){
           showGuid();
       }else {
           hideGuid();
       }

        if (isShowGuide){
            guide_view.setVisibility(View.VISIBLE);
            guide_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guide_view.setVisibility(View.GONE);
                }
            });
        }else {
            guide_view.setVisibility(View.GONE);
        }


        // Each fragment gets this activity as both listeners, so stroke starts and undo/redo
        // availability from any page reach onSignStart and the two setCan... methods.
        if (isPaging) {
            EpointSignFragment fragment1 = new EpointSignFragment();
            EpointSignFragment fragment2 = new EpointSignFragment();
            EpointSignFragment fragment3 = new EpointSignFragment();
            fragment1.setSignListener(this);
            fragment1.setiSignPadStateListener(this);
            fragment2.setSignListener(this);
            fragment2.setiSignPadStateListener(this);
            fragment3.setSignListener(this);
            fragment3.setiSignPadStateListener(this);

            list.add(fragment1);
            list.add(fragment2);
            list.add(fragment3);
        } else {
            EpointSignFragment fragment = new EpointSignFragment();
            fragment.setSignListener(this);
            fragment.setiSignPadStateListener(this);
            list.add(fragment);
        }
        SignPagerAdapter signAdapter = new SignPagerAdapter(getSupportFragmentManager(), list);
        // With at most three pages, a limit of 2 keeps every fragment alive whichever page is
        // shown, so doCommit can read all three bitmaps.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(signAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // An arrow's selected state marks whether that direction is still available: page
                // 0 enables only forward, the last page only back. A single-page list always hits
                // the first branch.
                if (position <= 0)
                {
                    btnGo.setSelected(true);
                    btnLast.setSelected(false);
                }
                else if (position >= list.size() - 1)
                {
                    btnLast.setSelected(true);
                    btnGo.setSelected(false);
                }
                else
                {
                    btnLast.setSelected(true);
                    btnGo.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
            }
        });
        // Starts on the first page with the arrow states matching that position, since
        // onPageSelected may not fire for the initial item.
        viewPager.setCurrentItem(0);
        btnGo.setSelected(true);
        btnLast.setSelected(false);
        // Passed to combineBitmap as its layout flag when merging the three paging bitmaps.
        isVertical = "1".equals(SignPrefs.get(SignPad.SIGN_ORITATION));
        if ("1".equals(getIntent().getStringExtra(SignPad.SIGN_WHITEBOARD_FIRST)))
        {
            // showWhiteBoard reaches into every fragment's views, so it is posted 20 ms later
            // instead of running inside onCreate.
            viewPager.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    showWhiteBoard();
                }
            }, 20);
        }

        generateRemindTips();

        if (isPaging){
            tvPageNum.setText("1/3");
        }else {
            tvPageNum.setText("1/5");
        }


        // Non-paging mode makes the pager three screens wide; with half-screen scroll steps, x
        // from 0 to 4 covers it exactly. Example: width 1080 gives a 3240-pixel pager, and x = 4
        // scrolls 2160 to show the last screen.
        if (!isPaging){
            if (!isScreenHorizontal){
                viewPager.getLayoutParams().width = mWidthPixels*3;

                String s = "initView: "+"mWidthPixels="+mWidthPixels;
            }else {
                viewPager.getLayoutParams().width = mHeightPixels*3;

                String s = "initView: "+"mWidthPixels="+mHeightPixels;
            }
        }

        showWaiting();
    }

    /**
     * 提示框设置
     */
    private void generateRemindTips()
    {
        if (!getIntent().hasExtra(SignPad.SIGN_REMIND_INFO))
        {
            tvRemind.setVisibility(View.GONE);
            return;
        }
        String remindInfo = getActivity().getIntent().getStringExtra(SignPad.SIGN_REMIND_INFO);
        if (TextUtils.isEmpty(remindInfo))
        {
            tvRemind.setVisibility(View.GONE);
            return;
        }
        // Parsing happens outside the try block, so only the styling steps below fall under its
        // catch.
        JsonObject tipJson = new JsonParser().parse(remindInfo).getAsJsonObject();
        if (!tipJson.has("remindText") || TextUtils.isEmpty(tipJson.get("remindText").getAsString()))
        {
            tvRemind.setVisibility(View.GONE);
            return;
        }
        tvRemind.setVisibility(View.VISIBLE);
        tvRemind.setText(tipJson.get("remindText").getAsString());
        try
        {
            // Colours are given without the hash, e.g. "FF0000" becomes "#FF0000"; an unparsable
            // value throws, and the catch then skips all remaining styling keys.
            if (tipJson.has("remindTextColor") && !TextUtils
                    .isEmpty(tipJson.get("remindTextColor").getAsString()))
            {
                tvRemind.setTextColor(Color.parseColor("#" + tipJson.get("remindTextColor").getAsString()));
            }
            if (tipJson.has("remindTextSize"))
            {
                // remindTextSize is taken in sp units.
                tvRemind.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        tipJson.get("remindTextSize").getAsFloat());
            }

            if (tipJson.has("remindBgColor") && !TextUtils
                    .isEmpty(tipJson.get("remindBgColor").getAsString()))
            {
                tvRemind.setBackgroundColor(Color.parseColor("#" + tipJson.get("remindBgColor").getAsString()));
            }


            // Only left/start, center and right/end (any case) are recognised; other values keep
            // the layout's gravity.
            if (tipJson.has("remindTextAlignment"))
            {
                String alignString = tipJson.get("remindTextAlignment").getAsString();
                if ("left".equalsIgnoreCase(alignString) || "start".equalsIgnoreCase(alignString))
                {
                    tvRemind.setGravity(Gravity.START);
                }
                else if ("center".equalsIgnoreCase(alignString))
                {
                    tvRemind.setGravity(Gravity.CENTER);
                }
                else if ("right".equalsIgnoreCase(alignString) || "end".equalsIgnoreCase(alignString))
                {
                    tvRemind.setGravity(Gravity.END);
                }
            }
            // Each padding falls back to the current compound padding and is replaced by the dp
            // value from the JSON when present; right padding is always set to 0.
            int padTop = tvRemind.getCompoundPaddingTop();
            int padBottom = tvRemind.getCompoundPaddingBottom();
            int padLeft = tvRemind.getCompoundPaddingLeft();
            if (tipJson.has("remindTopSpace"))
            {
                padTop = DensityUtil.dp2px(getApplication(), tipJson.get("remindTopSpace").getAsInt());
            }
            if (tipJson.has("remindBottomSpace"))
            {
                padBottom = DensityUtil.dp2px(getApplication(), tipJson.get("remindBottomSpace").getAsInt());
            }
            if (tipJson.has("remindLeftSpace"))
            {
                padLeft = DensityUtil.dp2px(getApplication(), tipJson.get("remindLeftSpace").getAsInt());
            }
            tvRemind.setPadding(padLeft, padTop, 0, padBottom);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Shows the waiting dialog, then runs doCommit on a one-thread executor; shutdown lets the
     * already queued task finish and then releases the thread.
     */
    @Override
    public void onNbRight(View view, int position)
    {
        super.onNbRight(view, position);
        progressDialog.show();
        ExecutorService executor = Executors.newFixedThreadPool(1);
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                doCommit();
            }
        });
        executor.shutdown();
    }


    /**
     * Picks the bitmaps to merge from the current mode, saves the result, stores the path and
     * returns it as RESULT_OK; an empty path leaves the activity open with a hint toast.
     */
    private void doCommit()
    {
        // Opaque output only when the intent carries this extra with value "1".
        Boolean isOpaque = getActivity().getIntent().hasExtra(SignPad.SIGN_ISOPAQE) && "1".equals(getActivity().getIntent().getStringExtra(SignPad.SIGN_ISOPAQE));

        Bitmap signBitmap = null;
        // Whiteboard pages always pass true as the layout flag, while sign pad pages pass
        // isVertical.
        if (isWhiteBoard)
        {
            if (isPaging)
            {
                signBitmap = CommonUtils.combineBitmap(list.get(0).getWhiteBoard().getSignatureBitmap(),
                        list.get(1).getWhiteBoard().getSignatureBitmap(),
                        list.get(2).getWhiteBoard().getSignatureBitmap(),
                        true, isOpaque);
            }
            else
            {
                signBitmap = CommonUtils.combineBitmap(list.get(0).getWhiteBoard().getSignatureBitmap(), null, null, true, isOpaque);
            }
        }
        else
        {
            if (isPaging)
            {
                signBitmap = CommonUtils.combineBitmap(list.get(0).getSignPadView().getSignatureBitmap(),
                        list.get(1).getSignPadView().getSignatureBitmap(),
                        list.get(2).getSignPadView().getSignatureBitmap(),
                        isVertical, isOpaque);
            }
            else
            {
                // The single wide page is cropped to its drawn content, then given a 20-pixel
                // white margin on every side; a null view bitmap leaves signBitmap null.
                Bitmap viewBitmap = list.get(0).getSignPadView().getSignatureBitmap();
                if (viewBitmap != null)
                {
                    Bitmap simpleBitmap = BitmapDeleteNoUseSpaceUtil.deleteNoUseWhiteSpace(viewBitmap);
                    signBitmap = bitmapCombine(simpleBitmap, 20, 20, Color.WHITE);
                }
            }
        }
        String info = "ViewRootImpl " + android.os.Process.myPid()
                + " Thread: " + android.os.Process.myTid() + " name " + Thread.currentThread().getName();
        // saveAndrefresh yields the saved file path; an empty or null result is treated as a
        // failed save.
        String path = CommonUtils.saveAndrefresh(context, signBitmap);
        progressDialog.dismiss();

        if (!TextUtils.isEmpty(path))
        {
            // The same path goes to SignPrefs and to two result extras, "resultData" and
            // SignPad.PATH.
            SignPrefs.put(SignPad.SIGN_FILE_PATH, path);
            Intent intent = new Intent();
            intent.putExtra("resultData", path);
            intent.putExtra(SignPad.PATH, path);
            setResult(RESULT_OK, intent);
            finish();
        }
        else
        {
            ToastUtil.show(context, getString(R.string.input_hint));
        }
    }

    /**
     * 合并图片，并加上四周边界空间
     *
     * @param width  左右的边界宽度
     * @param height 上下的边界宽度
     * @param color  背景色
     */
    private Bitmap bitmapCombine(Bitmap bitmap, int width, int height, int color)
    {
        if (bitmap == null)
        {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int newWidth = w + width * 2;
        int newHeight = h + height * 2;
        Bitmap newBitmap = Bitmap.createBitmap(newWidth, newHeight,
                Config.ARGB_8888);
        Canvas cv = new Canvas(newBitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        Rect rect = new Rect(0, 0, newWidth, newHeight);
        cv.drawRect(rect, paint);
        float left = (newWidth - w - width * 2) / 2 + width;
        float top = (newHeight - h - height * 2) / 2 + height;
        cv.drawBitmap(bitmap, left, top, null);
        cv.save();
        cv.restore();
        return newBitmap;
    }


    /**
     * Handles the guide buttons first, then the page arrows; the paging branch runs for every
     * click, but only the arrow views change currentIndex, so other clicks just reapply the
     * current page.
     */
    @Override
    public void onClick(View v)
    {

     if (v == bt_know){
         hideGuid();
     }else if (v== bt_help) {
         ismove = true;
         showGuid();
     }

        if (isPaging)
        {

                // currentIndex is kept within 1..list.size(); the counter text assumes three
                // pages.
                if (v == btnLast)
                {
                    if (currentIndex > 1)
                    {
                        currentIndex = currentIndex - 1;
                    }
                }

                if (v == btnGo)
                {
                    if (currentIndex < list.size())
                    {
                        currentIndex = currentIndex + 1;
                    }
                }
                viewPager.setCurrentItem(currentIndex - 1);
                tvPageNum.setText(String.valueOf(currentIndex) + "/3");

        }
        else
        {
            // While the whiteboard is on, the pager is one screen wide and the arrows do nothing
            // in this mode.
            if (!isWhiteBoard)
            {
                if (v == btnLast)
                {
                    if (x > 0)
                    {
                        x = x - 1;
                    }
                    if (isScreenHorizontal)
                    {
                        // Each step scrolls half a screen, so x = 2 with a 1080-pixel width
                        // scrolls to 1080.
                        viewPager.scrollTo(x * (mHeightPixels / 2), 0);
                    }
                    else
                    {
                        viewPager.scrollTo(x * (mWidthPixels / 2), 0);
                    }



                    // Back is enabled only off position 0 and forward only below position 4,
                    // matching the 0..4 range of x.
                    if (x == 0)
                    {
                        btnLast.setSelected(false);
                        btnGo.setSelected(true);
                    }
                    else
                    {
                        btnLast.setSelected(true);
                        btnGo.setSelected(true);
                    }

                    tvPageNum.setText((x+1) + "/5");
                }
                if (v == btnGo)
                {
                    if (x < 4)
                    {
                        x = x + 1;
                    }

                    if (isScreenHorizontal)
                    {
                        viewPager.scrollTo(x * (mHeightPixels / 2), 0);


                    }
                    else
                    {
                        viewPager.scrollTo(x * (mWidthPixels / 2), 0);
                    }

                    if (x == 4)
                    {
                        btnLast.setSelected(true);
                        btnGo.setSelected(false);
                    }
                    else
                    {
                        btnLast.setSelected(true);
                        btnGo.setSelected(true);
                    }
                    tvPageNum.setText((x+1) + "/5");
                }
            }


        }
    }


    /**
     * Flips between whiteboard and sign pad views on every fragment, resets page state to the
     * first page, and resizes the pager: one screen wide in whiteboard mode, three screens when
     * returning to non-paging sign pad mode.
     */
    private void showWhiteBoard()
    {
        isWhiteBoard = !isWhiteBoard;
        // The pager and the page index go back to the first page with the scroll.
        currentIndex = 1;
        viewPager.setCurrentItem(0, false);
        for (int k = 0; k < list.size(); k++)
        {
            list.get(k).getWhiteBoard().setVisibility(isWhiteBoard ? View.VISIBLE : View.GONE);
            list.get(k).getSignPadView().setVisibility(isWhiteBoard ? View.GONE : View.VISIBLE);
        }
        // The first menu item's selected state mirrors isWhiteBoard.
        bottomNavAdapter.getList().get(0).setSelected(isWhiteBoard);
        bottomNavAdapter.notifyDataSetChanged();
        if (isWhiteBoard)
        {
            tvPageNum.setText("1/1");
            btnLast.setSelected(false);
            btnGo.setSelected(false);
            if (!isScreenHorizontal){
                viewPager.getLayoutParams().width = mWidthPixels;
            }else {
                viewPager.getLayoutParams().width = mHeightPixels;
            }


        }
        else if (isPaging)
        {
            // After the reset currentIndex is 1, so back is off and forward is on whenever there
            // is more than one page.
            tvPageNum.setText(String.valueOf(currentIndex) + "/3");
            btnLast.setSelected(currentIndex > 1);
            btnGo.setSelected(currentIndex < list.size());
        }
        else
        {
            tvPageNum.setText("1/5");
            btnLast.setSelected(false);
            btnGo.setSelected(true);
            if (!isScreenHorizontal){
                viewPager.getLayoutParams().width = mWidthPixels*3;
            }else {
                viewPager.getLayoutParams().width = mHeightPixels*3;
            }

        }
        viewPager.scrollTo(0, 0);
        x = 0;
    }


    /***************************** 权限适配 ******************************/
    public static final int    REQUEST_EXTERNAL_STORAGE = 1;
    public static       String[] PERMISSIONS_STORAGE    = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    // 先检查是否有权限再请求授权提示框
    private void verifyStoragePermissions(Activity activity)
    {
        int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED)
        {
            // 没有权限，向用户请求权限
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * A refusal, or an empty result array, only shows a toast; the activity stays open.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        switch (requestCode)
        {
            case REQUEST_EXTERNAL_STORAGE:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                {
                    ToastUtil.show(context, getString(R.string.cannot_sign));
                }
                break;
            default:
                break;
        }
    }



    /**
     * Called when a stroke begins; clearing both flags makes the next width or colour tap open its
     * popup rather than try to dismiss it.
     */
    @Override
    public void onSignStart()
    {
        isColorshow = false;
        isWidthshow = false;
    }


    /**
     * Looks up the tapped item by position, ignores items marked not clickable, and dispatches on
     * the item's text; every action runs on the fragment at currentIndex - 1.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (bottomNavAdapter == null)
        {
            return;
        }
        PaintMenuBean paintItem = bottomNavAdapter.getList().get(position);
        if (!paintItem.isCanClick())
        {
            return;
        }
        if (TextUtils.equals(paintItem.getText(), getString(R.string.write_board)) || TextUtils
                .equals(paintItem.getText(), getString(R.string.white_board)))
        {
            showWhiteBoard();
        }

        else if (TextUtils.equals(paintItem.getText(), getString(R.string.paint_width)))
        {
            // Second tap dismisses the popup only if this flag still says it is open; otherwise it
            // is shown again.
            if (widthPopWin != null && isWidthshow){
                widthPopWin.dismiss();
                isWidthshow = false;
            }else {
                showPaintWidthPop();
                isWidthshow = true;
            }


            isColorshow = false;
        }

        else if (TextUtils.equals(paintItem.getText(), getString(R.string.paint_color)))
        {
            if (colorPopWin != null && isColorshow){
                colorPopWin.dismiss();
                isColorshow = false;
            }else {
                showColorPop();
                isColorshow = true;
            }

            isWidthshow = false;

        }

        //笔迹/擦除

        else if (TextUtils.equals(paintItem.getText(),getString(R.string.paint_swipe)) || TextUtils.equals(paintItem.getText(),getString(R.string.next_line))){
            // On the whiteboard this label starts a new line; on the sign pad it toggles eraser
            // mode, showing the eraser width popup when turning it on.
            if (isWhiteBoard){
                list.get(currentIndex - 1).getWhiteBoard().nextLine();
            }else {
                //切换橡皮模式，开启时弹出橡皮粗细调节栏
                if (list.get(currentIndex - 1).getSignPadView().isEraser()){
                    list.get(currentIndex - 1).getSignPadView().setEraser(false);
                }else {
                    showEraserWidthPopWin();
                    list.get(currentIndex - 1).getSignPadView().setEraser(true);
                }

            }
            isColorshow = false;
            isWidthshow = false;
        }
        //撤销
        else if (TextUtils.equals(paintItem.getText(), getString(R.string.paint_cancel)))
        {
            if (isWhiteBoard)
            {
                list.get(currentIndex - 1).getWhiteBoard().cancel();
            }
            else
            {
                list.get(currentIndex - 1).getSignPadView().cancel();
            }
            isColorshow = false;
            isWidthshow = false;
        }
        //反撤销
        else if (TextUtils.equals(paintItem.getText(), getString(R.string.paint_restore)))
        {

            if (isWhiteBoard)
            {
                list.get(currentIndex - 1).getWhiteBoard().restore();
            }
            else
            {
                list.get(currentIndex - 1).getSignPadView().restore();
            }
            isColorshow = false;
            isWidthshow = false;
        }
        //清除
        else if (TextUtils.equals(paintItem.getText(), getString(R.string.paint_clear)))
        {
            if (isWhiteBoard)
            {
                list.get(currentIndex - 1).getWhiteBoard().clear();
            }
            else
            {
                list.get(currentIndex - 1).getSignPadView().clear();
            }
            isColorshow = false;
            isWidthshow = false;
        }
        // The item's highlight flips on each tap, in step with the eraser toggle above, and only
        // outside whiteboard mode.
        if (TextUtils.equals(paintItem.getText(),getString(R.string.paint_swipe))&&!isWhiteBoard){
            paintItem.setSelected(!paintItem.isSelected());
        }
        // Refreshes the menu after every tap so selection and clickability changes appear.
        bottomNavAdapter.notifyDataSetChanged();
    }


    /**
     * Popup is created once and reused; y is the divider's screen top minus the popup's reported
     * height, placing it just above the divider.
     */
    private void showEraserWidthPopWin()
    {
        if (eraserWidthPopWin == null)
        {
            eraserWidthPopWin = new EraserWidthPopWin(context);
        }
        // 获取控件的位置
        int[] pos = new int[2];
        divider.getLocationOnScreen(pos);
        eraserWidthPopWin.showAtLocation(divider, Gravity.NO_GRAVITY, pos[0],
                pos[1] - eraserWidthPopWin.getHeight());
    }

    /**
     * Same lazy creation and placement above the divider as the eraser popup.
     */
    private void showColorPop()
    {
        if (colorPopWin == null)
        {
            colorPopWin = new PaintColorPopWin(context);
        }
        // 获取控件的位置
        int[] pos = new int[2];
        divider.getLocationOnScreen(pos);
        colorPopWin.showAtLocation(divider, Gravity.NO_GRAVITY, pos[0],
                pos[1] - colorPopWin.getHeight());
    }

    /**
     * Same lazy creation and placement above the divider as the eraser popup.
     */
    private void showPaintWidthPop()
    {
        if (widthPopWin == null)
        {
            widthPopWin = new PaintWidthPopWin(context);
        }
        // 获取控件的位置
        int[] pos = new int[2];
        divider.getLocationOnScreen(pos);
        widthPopWin.showAtLocation(divider, Gravity.NO_GRAVITY, pos[0],
                pos[1] - widthPopWin.getHeight());
    }

    /**
     * Fragments report whether undo is possible; the matching menu item's clickable state follows
     * it, and onItemClick then ignores taps while it is false.
     */
    @Override
    public void setCanCancelListener(boolean canCancel)
    {
        List<PaintMenuBean> plist = bottomNavAdapter.getList();
        for (PaintMenuBean item : plist)
        {
            if (TextUtils.equals(item.getText(), getString(R.string.paint_cancel)))
            {
                item.setCanClick(canCancel);
                bottomNavAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same as setCanCancelListener, for the restore item.
     */
    @Override
    public void setCanRestoreListener(boolean canRestore)
    {
        List<PaintMenuBean> plist = bottomNavAdapter.getList();
        for (PaintMenuBean item : plist)
        {
            if (TextUtils.equals(item.getText(), getString(R.string.paint_restore)))
            {
                item.setCanClick(canRestore);
                bottomNavAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Builds the dialog without showing it; it is indeterminate and cancelable, and onNbRight
     * shows it.
     */
    private void showWaiting()
    {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.signpad_toast_title);
        progressDialog.setMessage(this.getText(R.string.signpad_toast_content));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
    }

    /**
     * changeText runs before the asset loads, so it reads the old ismove; the composition loads
     * asynchronously, and ismove becomes true only once it plays.
     */
    public void playMove() {

        changeText();

        LottieComposition.Factory.fromAssetFileName(getBaseContext(), "move.json",
                new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(LottieComposition composition) {
                        animation_view.clearAnimation();
                        animation_view.setComposition(composition);
                        animation_view.playAnimation();
                        ismove = true;
                    }
                });

    }

    /**
     * Mirror of playMove for the scale asset; ismove becomes false once it starts playing.
     */
    public void playScale() {

        changeText();
        LottieComposition.Factory.fromAssetFileName(getBaseContext(), "sale.json",
                new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(LottieComposition composition) {
                        animation_view.clearAnimation();
                        animation_view.setComposition(composition);
                        animation_view.playAnimation();
                        ismove = false;
                    }
                });


    }

    /**
     * Picks the caption from ismove before it flips, so the text describes the animation about to
     * load: scale text when ismove is true.
     */
    public void changeText(){

        if (ismove)
        {
            tv_info.setText("双指缩放屏幕，可以调整画板大小");
        }
        else
        {
            tv_info.setText("双指滑动屏幕，可以移动画板");
        }

    }

    /**
     * Shows the pager again, hides the overlay, restores the help button only when isShowHelp, and
     * cancels the animation so the update listener stops chaining.
     */
    public  void  hideGuid(){

        viewPager.setVisibility(View.VISIBLE);

        lottie_view.setVisibility(View.GONE);
        if (isShowHelp){
            bt_help.setVisibility(View.VISIBLE);
        }
        animation_view.cancelAnimation();
        animation_view.clearAnimation();
    }

    /**
     * Hides the pager and help button and starts the chain with the scale animation; hideGuid
     * reverses this.
     */
    public void showGuid(){

        viewPager.setVisibility(View.GONE);
        bt_help.setVisibility(View.GONE);

        lottie_view.setVisibility(View.VISIBLE);

        playScale();

    }



}
