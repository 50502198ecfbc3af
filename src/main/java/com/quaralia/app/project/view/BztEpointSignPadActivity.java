/*
 * Hosts a handwriting signature screen whose pages are EpointSignFragment instances in a
 * ViewPager. It uses either three separate pages or a single page three screens wide that is
 * panned through five positions, chosen from ConfigStore in onCreate. The arrow buttons, the
 * bottom paint menu and the whiteboard toggle all read and change the shared fields fragments,
 * threePageIndex, fivePageIndex and whiteBoardMode, and each handler keeps the page label and
 * arrow states in step with them. onNbRight runs doCommit on a worker thread, which merges or
 * trims the drawn bitmaps, saves the image and returns its path through the activity result and
 * any registered SignCallbackHolder callback. initView must run after setLayout and
 * initScreenMetrics, because it looks up views and sizes the pager from the stored screen
 * dimensions.
 */
package com.quaralia.app.project.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.epointhandwrite.EpointSignFragment;
import com.quaralia.epointhandwrite.adapter.PaintMenuAdapter;
import com.quaralia.epointhandwrite.adapter.SignListener;
import com.quaralia.epointhandwrite.adapter.SignPagerAdapter;
import com.quaralia.epointhandwrite.bean.PaintMenuBean;
import com.quaralia.epointhandwrite.util.CommonUtils;
import com.quaralia.epointhandwrite.util.SignPad;
import com.quaralia.epointhandwrite.view.InterceptViewPager;
import com.quaralia.epointhandwrite.view.PaintColorPopWin;
import com.quaralia.epointhandwrite.view.PaintWidthPopWin;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import lib.mobile.app.plugin.callback.store.SignCallbackHolder;
import lib.mobile.app.plugin.sign.SignBitmapUtil;
import lib.mobile.app.plugin.sign.SignConstants;
import app.base.ConfigStore;
import app.base.util.DensityUtil;
import shared.core.frame.util.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BztEpointSignPadActivity extends FrmBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SignListener {
    /**
     * Holds three fragments in three-page mode and one otherwise; the same list goes to the pager
     * adapter, and doCommit reads bitmaps from indices 0 to 2, or only index 0, by the same mode.
     */
    public List<EpointSignFragment> fragments = new ArrayList<>();

    /**
     * Zero-based pan position, from 0 to 4, used only in five-page mode; each step moves the pager
     * by half a screen dimension.
     */
    public int fivePageIndex;
    /**
     * One-based current page, kept within 1 to fragments.size() by onClick. Menu actions use
     * threePageIndex - 1 as the fragment index, which stays 0 in five-page mode because only the
     * three-page branch of onClick changes this field.
     */
    public int threePageIndex = 1;

    /**
     * True while each fragment shows its whiteboard view instead of its sign pad; only
     * showWhiteBoard flips it.
     */
    public boolean whiteBoardMode = false;
    /**
     * Read from config in initView and passed as the rotate flag when three sign-pad pages are
     * combined in doCommit.
     */
    public boolean rotateSignature = false;
    /**
     * From config; it sets landscape orientation and makes the pager sizing and scrolling use
     * screenHeight instead of screenWidth.
     */
    public boolean landscapeMode = false;
    /**
     * From config; true gives three separate pages, false gives one fragment on a pager three
     * screens wide.
     */
    public boolean isThreePages = true;
    public Context context;

    public PaintMenuAdapter paintMenuAdapter;
    public InterceptViewPager viewPager;
    public PaintWidthPopWin paintWidthPopWin;
    /**
     * Tracks whether the width popup is taken to be open, so a second tap on its menu item
     * dismisses it; it is cleared when another menu item is chosen or a stroke starts.
     */
    public boolean isPaintWidthPopShowing = false;
    public PaintColorPopWin paintColorPopWin;
    public boolean isPaintColorPopShowing = false;
    public View dividerView;

    /**
     * Both permissions are requested together under request code 1, which
     * onRequestPermissionsResult matches.
     */
    public static String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * 返回按钮
     */
    public ImageView backButton;

    /**
     * 前进按钮
     */
    public ImageView goButton;

    /**
     * 页码文本显示
     */
    public TextView pageNumText;

    /**
     * 签名的提示信息
     */
    public TextView remindText;

    public int screenWidth;

    public int screenHeight;

    public ProgressDialog progressDialog;

    /**
     * Requests only when the write permission is missing; the read permission is never checked on
     * its own.
     */
    public final void verifyStoragePermissions(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE")!= PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, storagePermissions, 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A config value counts as set only when it is exactly "1"; any other value, or none,
        // keeps portrait and five-page mode.
        landscapeMode = "1".equals(ConfigStore.getValue(SignPad.SIGN_ORIENTATION_MODE));
        isThreePages = "1".equals(ConfigStore.getValue(SignConstants.THREE_PAGE_MODE));
        // The orientation is requested before the layout is set and the views are built.
        if (!landscapeMode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // The request is asynchronous, so onCreate carries on and the outcome arrives later in
        // onRequestPermissionsResult.
        verifyStoragePermissions(this);
        context = this;
        setLayout(R.layout.handwrite_signpad);
        initScreenMetrics();
        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only the first result, the write permission, is checked; a denial or an empty
                // result array shows the cannot-sign toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    ToastUtil.show(context, getString(R.string.bzt_handwrite_cannot_sign));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the default display's pixel size; the five-page width and scroll steps in initView,
     * onClick and showWhiteBoard all depend on these two values.
     */
    public final void initScreenMetrics() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * Built once here and shown by onNbRight; it is cancelable, so the user can close it while the
     * save is still running.
     */
    public final void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(context.getString(R.string.bzt_handwrite_wait_for_a_moment));
        progressDialog.setMessage(context.getString(R.string.bzt_handwrite_in_the_save));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
    }

    public final void initView() {
        // The title bar gets a custom view with back and forward arrows and a page label in place
        // of a plain title.
        View top = LayoutInflater.from(this).inflate(R.layout.handwrite_title_menu, null);
        backButton = (ImageView) top.findViewById(R.id.btn_back);
        goButton = (ImageView) top.findViewById(R.id.btn_go);
        pageNumText = (TextView) top.findViewById(R.id.tv_num);
        backButton.setOnClickListener(this);
        goButton.setOnClickListener(this);
        pageControl.getNavBar().setTitleView(top);
        // The first right navigation button becomes the confirm button; onNbRight handles right
        // navigation-button presses.
        getNbViewHolder().nbRight[0].setVisibility(View.VISIBLE);
        getNbViewHolder().nbRight[0].setText(R.string.bzt_handwrite_paint_confirm);
        getNbViewHolder().nbRight[0].setTextColor(ContextCompat.getColor(this, R.color.text_blue));

        // Menu positions map to actions in onItemClick: 0 whiteboard, 1 width, 2 color, 3 eraser
        // or next line, 4 cancel, 5 clear.
        paintMenuAdapter = new PaintMenuAdapter(this);
        GridView menu = (GridView) findViewById(R.id.bottomnavbar);
        menu.setAdapter(paintMenuAdapter);
        menu.setOnItemClickListener(this);

        viewPager = (InterceptViewPager) findViewById(R.id.viewpager);
        // The divider's position on screen anchors both paint popups.
        dividerView = findViewById(R.id.divider);

        // 提示信息文本控件
        remindText = (TextView) findViewById(R.id.tv_remind);

        if (isThreePages) {
            EpointSignFragment epointSignFragment1 = new EpointSignFragment();
            EpointSignFragment epointSignFragment2 = new EpointSignFragment();
            EpointSignFragment epointSignFragment3 = new EpointSignFragment();
            // Every fragment gets this activity as its listener, so a stroke starting on any page
            // reaches onSignStart.
            epointSignFragment1.setSignListener(this);
            epointSignFragment2.setSignListener(this);
            epointSignFragment3.setSignListener(this);
            fragments.add(epointSignFragment1);
            fragments.add(epointSignFragment2);
            fragments.add(epointSignFragment3);
        }
        else {
            EpointSignFragment epointSignFragment0 = new EpointSignFragment();
            epointSignFragment0.setSignListener(this);
            fragments.add(epointSignFragment0);
        }

        SignPagerAdapter signPagerAdapter = new SignPagerAdapter(getSupportFragmentManager(), fragments);

        // Keeps up to two pages on each side of the current one alive, so with three pages every
        // fragment stays created and doCommit can read all three bitmaps.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(signPagerAdapter);
        // The selected state of each arrow marks which directions are still available: the first
        // page allows only forward, the last only back, and a middle page both.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With a single fragment, size() - 1 is 0, so position 0 always takes this first
                // branch.
                if (position <= 0) {
                    goButton.setSelected(true);
                    backButton.setSelected(false);
                }
                else if (position >= fragments.size() - 1) {
                    backButton.setSelected(true);
                    goButton.setSelected(false);
                }
                else {
                    backButton.setSelected(true);
                    goButton.setSelected(true);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });

        // Starts on page 0 with back off and forward on, the same state onPageSelected gives
        // position 0.
        viewPager.setCurrentItem(0);
        goButton.setSelected(true);
        backButton.setSelected(false);

        rotateSignature = "1".equals(ConfigStore.getValue(SignPad.SIGN_ORITATION));
        // Posting with a short delay makes showWhiteBoard run from the view's message queue after
        // onCreate has returned, rather than inside initView.
        if ("1".equals(getIntent().getStringExtra(SignPad.SIGN_WHITEBOARD_FIRST))) { //签名方式。0为直接签字，  1为白板签字
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showWhiteBoard();
                }
            }, 20);
        }
        generateRemindTips();
        if (isThreePages) {
            pageNumText.setText("1/3");
        }
        else {
            pageNumText.setText("1/5");
        }
        // Five-page mode lays the single page out three screens wide, and onClick pans across it
        // in half-screen steps. For example, a screenWidth of 1080 gives scroll offsets 0, 540,
        // 1080, 1620 and 2160, and the last offset leaves the final 1080 pixels in view.
        if (!isThreePages) {
            if (!landscapeMode){
                viewPager.getLayoutParams().width = screenWidth * 3;
            	String width = "initView: mWidthPixels=" + screenWidth;
            }
            else{
                // Landscape uses screenHeight as the base dimension here, as in the other
                // five-page calculations.
                viewPager.getLayoutParams().width = screenHeight * 3;
            	String width = "initView: mWidthPixels=" + screenHeight;
            }
        }

        initProgressDialog();
    }

    @Override
    public void onClick(View v) {
        // Three-page mode moves the pager and leaves the arrow states to onPageSelected; unlike
        // five-page mode, it is not blocked while the whiteboard is shown.
        if (isThreePages) {
            if (v == backButton) {
                // Clamps at the first page, so a back tap on page 1 leaves the index at 1.
                if (threePageIndex > 1) {
                    threePageIndex -= 1;
                }
            }
            if (v == goButton) {
                if (threePageIndex < fragments.size()) {
                    threePageIndex += 1;
                }
            }
            // Converts the one-based index to the pager's zero-based item; for example, index 3
            // selects item 2 and shows 3/3.
            viewPager.setCurrentItem(threePageIndex - 1);
            pageNumText.setText(String.valueOf(threePageIndex) + "/3");
        }
        else {
            // Five-page arrows are ignored in whiteboard mode, where the pager is only one screen
            // wide.
            if (whiteBoardMode) {
                return;
            }
            if (v == backButton) {
                if (fivePageIndex > 0) {
                    fivePageIndex -= 1;
                }
                if (!landscapeMode) {
                    // scrollTo pans within the one wide page instead of changing pager items; the
                    // integer halving drops the odd pixel of an odd dimension.
                    viewPager.scrollTo(fivePageIndex * (screenWidth / 2), 0);
                }
                else {
                    viewPager.scrollTo(fivePageIndex * (screenHeight / 2), 0);
                }
                // Arrow states are set here directly, because scrolling does not fire
                // onPageSelected.
                if (fivePageIndex == 0) {
                    backButton.setSelected(false);
                    goButton.setSelected(true);
                }
                else {
                    backButton.setSelected(true);
                    goButton.setSelected(true);
                }
                pageNumText.setText((fivePageIndex + 1) + "/5");
            }

            if (v == goButton) {
                // Clamps at 4, the fifth position, which with a 1080 width is a 2160-pixel offset.
                if (fivePageIndex < 4) {
                    fivePageIndex += 1;
                }
                if (!landscapeMode) {
                    viewPager.scrollTo(fivePageIndex * (screenWidth / 2), 0);
                }
                else {
                    viewPager.scrollTo(fivePageIndex * (screenHeight / 2), 0);
                }
                if (fivePageIndex == 4) {
                    backButton.setSelected(true);
                    goButton.setSelected(false);
                }
                else {
                    backButton.setSelected(true);
                    goButton.setSelected(true);
                }
                pageNumText.setText((fivePageIndex + 1) + "/5");
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                showWhiteBoard();
                break;

            case 1:
                // Opening a popup always marks it as showing; the other popup's flag is cleared,
                // but that popup is not dismissed here.
                if (paintWidthPopWin != null && isPaintWidthPopShowing) {
                    paintWidthPopWin.dismiss();
                    isPaintWidthPopShowing = false;
                }
                else {
                    showPaintWidthPop();
                    isPaintWidthPopShowing = true;
                }
                isPaintColorPopShowing = false;
                break;

            case 2:
                if (paintColorPopWin != null && isPaintColorPopShowing) {
                    paintColorPopWin.dismiss();
                    isPaintColorPopShowing = false;
                }
                else {
                    showColorPop();
                    isPaintColorPopShowing = true;
                }
                isPaintWidthPopShowing = false;

                break;

            case 3:
                // Item 3 acts on the current page's fragment: it starts a next line on the
                // whiteboard, or otherwise toggles the sign pad's eraser.
                if (whiteBoardMode) {
                    fragments.get(threePageIndex - 1).getWhiteBoard().nextLine();
                }
                else {
                    fragments.get(threePageIndex - 1).getSignPadView().setEraser(!fragments.get(threePageIndex - 1).getSignPadView().isEraser());
                }
                isPaintColorPopShowing = false;
                isPaintWidthPopShowing = false;
                break;
            case 4:
                // Item 4 calls cancel on whichever view the current mode shows.
                if (whiteBoardMode) {
                    fragments.get(threePageIndex - 1).getWhiteBoard().cancel();
                }
                else {
                    fragments.get(threePageIndex - 1).getSignPadView().cancel();
                }
                isPaintColorPopShowing = false;
                isPaintWidthPopShowing = false;
                break;
            case 5:
                // Item 5 clears whichever view the current mode shows.
                if (whiteBoardMode) {
                    fragments.get(threePageIndex - 1).getWhiteBoard().clear();
                }
                else {
                    fragments.get(threePageIndex - 1).getSignPadView().clear();
                }
                isPaintColorPopShowing = false;
                isPaintWidthPopShowing = false;
                break;

            default:
                break;
        }
        // Only the eraser toggle flips the menu item's highlight; in whiteboard mode item 3 is a
        // one-shot action with no lasting state.
        if (position == 3 && !whiteBoardMode) {
            ((PaintMenuBean) paintMenuAdapter.getList().get(3)).setSelected(!((PaintMenuBean) paintMenuAdapter.getList().get(3)).isSelected());
        }
        // Redraws the menu after every tap, so highlight changes made above become visible.
        paintMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Created on first use and then reused. It is shown at the divider's left edge and raised by
     * the popup's height, so its bottom sits on the divider.
     */
    public final void showColorPop() {
        if (paintColorPopWin == null) {
            paintColorPopWin = new PaintColorPopWin(context);
        }
        int[] location = new int[2];
        dividerView.getLocationOnScreen(location);
        paintColorPopWin.showAtLocation(dividerView, Gravity.NO_GRAVITY, location[0], location[1] - paintColorPopWin.getHeight());

    }

    /**
     * Same lazy creation and placement above the divider as the color popup.
     */
    public final void showPaintWidthPop() {
        if (paintWidthPopWin == null) {
            paintWidthPopWin = new PaintWidthPopWin(context);
        }
        int[] location = new int[2];
        dividerView.getLocationOnScreen(location);
        paintWidthPopWin.showAtLocation(dividerView, Gravity.NO_GRAVITY, location[0], location[1] - paintWidthPopWin.getHeight());
    }

    public final void showWhiteBoard() {
        // This toggles the mode. Whiteboard mode shows one screen-wide page labelled 1/1, and
        // leaving it restores the page label of three-page mode, or the three-width layout and the
        // 1/5 label of five-page mode. Both start from scroll position 0.
        whiteBoardMode = !whiteBoardMode;
        // The pager and the page index go back to the first page with the scroll.
        threePageIndex = 1;
        // Passing false jumps to the first item at once, without smooth scrolling.
        viewPager.setCurrentItem(0, false);
        // Swaps which view each fragment shows. Every fragment is updated, so a later commit reads
        // the same kind of view from each page.
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).getWhiteBoard().setVisibility(whiteBoardMode ? View.VISIBLE : View.GONE);
            fragments.get(i).getSignPadView().setVisibility(whiteBoardMode ? View.GONE : View.VISIBLE);
        }
        ((PaintMenuBean) paintMenuAdapter.getList().get(0)).setSelected(whiteBoardMode);
        paintMenuAdapter.notifyDataSetChanged();
        // Whiteboard pages take one screen dimension of width, which undoes the three-screen width
        // of five-page mode.
        if (whiteBoardMode) {
            pageNumText.setText("1/1");
            backButton.setSelected(false);
            goButton.setSelected(false);
            if (!landscapeMode){
                viewPager.getLayoutParams().width = screenWidth;
            }
            else{
                viewPager.getLayoutParams().width = screenHeight;
            }
        }
        else if (isThreePages) {
            // threePageIndex was just reset to 1, so this shows 1/3 with back off and forward on
            // whenever there is more than one page.
            pageNumText.setText(String.valueOf(threePageIndex) + "/3");
            backButton.setSelected(threePageIndex > 1);
            goButton.setSelected(threePageIndex < fragments.size());
        }
        else {
            pageNumText.setText("1/5");
            backButton.setSelected(false);
            goButton.setSelected(true);
            if (!landscapeMode){
                viewPager.getLayoutParams().width = screenWidth * 3;
            }
            else{
                viewPager.getLayoutParams().width = screenHeight * 3;
            }
        }
        // Resets the five-page pan in both directions of the toggle.
        viewPager.scrollTo(0, 0);
        fivePageIndex = 0;
    }

    @Override
    public void onNbRight(View v, int i) {
        super.onNbRight(v, i);
        // Shows the progress dialog, then runs doCommit on a one-thread executor. shutdown lets
        // the already queued task finish and then releases the thread.
        progressDialog.show();
        ExecutorService executor = Executors.newFixedThreadPool(1);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                doCommit();
            }
        });
        executor.shutdown();
    }

    public final void doCommit() {
        Bitmap signatureBitmap = null;
        Boolean isOpaque = false;
        // The output is opaque only when the extra is present and exactly "1".
        if (getActivity().getIntent().hasExtra(SignPad.SIGN_ISOPAQE) && "1".equals(getActivity().getIntent().getStringExtra(SignPad.SIGN_ISOPAQE))) {
            isOpaque = true;
        }
        // Whiteboard bitmaps are always combined with the rotate flag set to true; in single-page
        // mode the second and third slots are passed as null.
        if (whiteBoardMode) {
            if (isThreePages) {
                signatureBitmap = CommonUtils.combineBitmap(fragments.get(0).getWhiteBoard().getSignatureBitmap(),
                        fragments.get(1).getWhiteBoard().getSignatureBitmap(),
                        fragments.get(2).getWhiteBoard().getSignatureBitmap(), true, isOpaque);
            }
            else {
                signatureBitmap = CommonUtils.combineBitmap(fragments.get(0).getWhiteBoard().getSignatureBitmap(),
                        null,
                        null, true, isOpaque);
            }
        }
        else {
            // Three sign-pad pages are combined using the configured rotateSignature flag.
            if (isThreePages) {
                signatureBitmap = CommonUtils.combineBitmap(fragments.get(0).getSignPadView().getSignatureBitmap(),
                        fragments.get(1).getSignPadView().getSignatureBitmap(),
                        fragments.get(2).getSignPadView().getSignatureBitmap(), rotateSignature, isOpaque);
            }
            else {
                // A single sign pad is not combined: its bitmap is trimmed and then given a
                // 20-pixel white border on every side. A null bitmap skips both steps and is
                // passed on to the save as null.
                signatureBitmap = fragments.get(0).getSignPadView().getSignatureBitmap();
                if (signatureBitmap != null) {
                    signatureBitmap = SignBitmapUtil.trim(signatureBitmap);
                    signatureBitmap = padBitmap(signatureBitmap, 20, 20, Color.WHITE);
                }
            }

        }
        String threadInfo = "ViewRootImpl" + " " + Process.myPid() + " " + "Thread: "+ Process.myTid() + " name " + Thread.currentThread().getName();
        // The save result decides the outcome. A non-empty path is stored, returned and reported,
        // while an empty or null path leaves the activity open and shows the input hint toast.
        String filePath = CommonUtils.saveAndrefresh(context, signatureBitmap);
        progressDialog.dismiss();
        if (!TextUtils.isEmpty(filePath)) {
            // The path is returned under two extras, resultData and SignPad.PATH, and the same two
            // values go into the callback JSON under path and resultData.
            ConfigStore.setValue(SignPad.SIGN_FILE_PATH, filePath);
            Intent intent = new Intent();
            intent.putExtra("resultData", filePath);
            intent.putExtra(SignPad.PATH, filePath);
            setResult(RESULT_OK, intent);
            if(SignCallbackHolder.getCallback() != null){
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("path", filePath);
                jsonObject.addProperty("resultData", filePath);
                SignCallbackHolder.getCallback().onResponse(jsonObject);
            }
            finish();
            return;
        }

        ToastUtil.show(context, getString(R.string.bzt_handwrite_input_hint));
    }

    /**
     * @param src 原图
     * @param px  许增加的像素
     * @param bgc 填充的背景
     * @return bitmap
     */
    public final Bitmap padBitmap(Bitmap src, int px, int px2, int bgc) {
        // px pads the left and right sides, and px2 pads the top and bottom.
        if (src == null) {
            return null;
        }

        int width = src.getWidth();
        int height = src.getHeight();
        // Example: a 100x50 source with px 20 and px2 20 gives a 140x90 bitmap.
        int newWidth = width + px * 2;
        int newHeight = height + px2 * 2;

        Bitmap dst = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dst);

        Paint paint = new Paint();
        paint.setColor(bgc);
        // The whole area is filled with bgc first, so the border takes that color, and so do any
        // transparent pixels of the source drawn on top.
        canvas.drawRect(new Rect(0, 0, newWidth, newHeight), paint);
        // The offset reduces to (px, px2), because newWidth - width - px * 2 is 0; in the example
        // the source is drawn at (20, 20), which centres it.
        canvas.drawBitmap(src, (newWidth - width - px * 2) / 2 + px, (newHeight - height - px2 * 2) / 2 + px2, null);

        //保存
        canvas.save();
        //恢复
        canvas.restore();
        return dst;
    }

    @Override
    public boolean enableSlidClose() {
        return false;
    }

    @Override
    public void onSignStart() {
        isPaintColorPopShowing = false;
        isPaintWidthPopShowing = false;
    }

    /**
     * Reads optional hint text and styling from the REMIND_TIPS extra, given as a JSON object
     * string. A missing extra, an empty string, or a missing or empty remindText hides the hint.
     */
    public final void generateRemindTips() {
        if (!getIntent().hasExtra(SignConstants.REMIND_TIPS)) {
            remindText.setVisibility(View.GONE);
            return;
        }
        String signHintsStr = getActivity().getIntent().getStringExtra(SignConstants.REMIND_TIPS);
        if (TextUtils.isEmpty(signHintsStr)) {
            remindText.setVisibility(View.GONE);
            return;
        }

        JsonObject signHints = new JsonParser().parse(signHintsStr).getAsJsonObject();
        if (signHints.has("remindText") && !TextUtils.isEmpty(signHints.get("remindText").getAsString())) {
            remindText.setVisibility(View.VISIBLE);
            remindText.setText(signHints.get("remindText").getAsString());
            try {
                if (signHints.has("remindTextColor") && !TextUtils.isEmpty(signHints.get("remindTextColor").getAsString())) {
                    // Colors are hex strings without the leading #, which is added here; for
                    // example, "FF0000" becomes #FF0000.
                    remindText.setTextColor(Color.parseColor("#" + signHints.get("remindTextColor").getAsString()));
                }

                if (signHints.has("remindTextSize")) {
                    // The size value is read as scaled pixels.
                    remindText.setTextSize(TypedValue.COMPLEX_UNIT_SP, signHints.get("remindTextSize").getAsFloat());
                }

                if (signHints.has("remindBgColor") && !TextUtils.isEmpty(signHints.get("remindBgColor").getAsString())) {
                    remindText.setBackgroundColor(Color.parseColor("#" + signHints.get("remindBgColor").getAsString()));
                }

                // left or start, center, and right or end are matched without regard to case; any
                // other value leaves the gravity unchanged.
                if (signHints.has("remindTextAlignment")) {
                    String signHintTextAlignmentStr = signHints.get("remindTextAlignment").getAsString();
                    if ("left".equalsIgnoreCase(signHintTextAlignmentStr) || "start".equalsIgnoreCase(signHintTextAlignmentStr)) {
                        remindText.setGravity(Gravity.START);
                    }
                    else if ("center".equalsIgnoreCase(signHintTextAlignmentStr)) {
                        remindText.setGravity(Gravity.CENTER);
                    }
                    else if ("right".equalsIgnoreCase(signHintTextAlignmentStr) || "end".equalsIgnoreCase(signHintTextAlignmentStr)) {
                        remindText.setGravity(Gravity.END);
                    }
                }

                // Each padding defaults to its current compound padding; the right padding is
                // always set to 0.
                int originPadingTop = remindText.getCompoundPaddingTop();
                int originPadingBottom = remindText.getCompoundPaddingBottom();
                int originPadingLeft = remindText.getCompoundPaddingLeft();
                int originPadingRight = 0;
                int paddingTop = originPadingTop;
                int paddingBottom = originPadingBottom;
                int paddingLeft = originPadingLeft;
                if (signHints.has("remindTopSpace")) {
                    // Space values are taken as dp and converted to pixels with DensityUtil before
                    // being applied.
                    paddingTop = DensityUtil.dp2px(getApplication(), signHints.get("remindTopSpace").getAsInt());
                }
                if (signHints.has("remindBottomSpace")) {
                    paddingBottom = DensityUtil.dp2px(getApplication(), signHints.get("remindBottomSpace").getAsInt());
                }
                if (signHints.has("remindLeftSpace")) {
                    paddingLeft = DensityUtil.dp2px(getApplication(), signHints.get("remindLeftSpace").getAsInt());
                }

                remindText.setPadding(paddingLeft, paddingTop, originPadingRight, paddingBottom);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            remindText.setVisibility(View.GONE);
        }
    }
}
