/*
 * Shared helpers for the handwriting pad. They merge the signature, annotation and background
 * bitmaps onto one canvas, and they resolve and create the save folder. They also load the stored
 * pen colour and widths into SignPath's static fields, load a downscaled saved signature, and save
 * a bitmap as PNG with a media-scan broadcast. One more helper shifts stroke points. Several read
 * the preferences written by SignPadOperationAction.
 */
package com.quaralia.epointhandwrite.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.text.TextUtils;

import com.quaralia.epointhandwrite.R;
import com.quaralia.epointhandwrite.view.SignPath;

import lib.core.common.store.PrefUtils;
import app.cert.bzt.AppUtils;
import app.base.util.NumberUtils;
import lib.core.ui.view.toast.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 公共方法帮助类
 */

public class CommonUtils {

    /**
     * 合并手写图片、批注图片和背景水印图片
     * @param isVertical 是否把三个图片上下合并
     * @param isOpaque 是否透明
     */
    public static Bitmap combineBitmap(Bitmap signBitmap, Bitmap onPathBitmap, Bitmap background, boolean isVertical, boolean isOpaque) {
        // A null image counts as 0x0, so it takes no space and shifts nothing.
        if (signBitmap == null && onPathBitmap == null && background == null) {
            return null;
        }
        //分别获取各图片的宽和高，如果对应图片对象为null，则宽高为0
        int signWidth = signBitmap != null ? signBitmap.getWidth() : 0;
        int pathWidth = onPathBitmap != null ? onPathBitmap.getWidth() : 0;
        int backgroundWidth = background != null ? background.getWidth() : 0;
        int signHeight = signBitmap != null ? signBitmap.getHeight() : 0;
        int pathHeight = onPathBitmap != null ? onPathBitmap.getHeight() : 0;
        int backgroundHeight = background != null ? background.getHeight() : 0;

        //创建一个bitmap
        //当有上下合并，高度为各图片之和，宽度为最大值
        //当有左右合并，高度为最大值，宽度为各图片之和
        Bitmap newBitmap;

        // Vertical stacking with a 200x100 signature, a 150x50 annotation and no background gives
        // 200x150, and the annotation is drawn at (0,100). Horizontal placement gives 350x100,
        // with the annotation at (200,0).
        if (isVertical) {
            newBitmap = Bitmap.createBitmap(Math.max(signWidth, Math.max(pathWidth, backgroundWidth)), signHeight + pathHeight + backgroundHeight, Bitmap.Config.ARGB_8888);
        } else {
            newBitmap = Bitmap.createBitmap(signWidth + pathWidth + backgroundWidth, Math.max(signHeight, Math.max(pathHeight, backgroundHeight)), Bitmap.Config.ARGB_8888);
        }


        //创建一个相同大小的画布
        Canvas canvas = new Canvas(newBitmap);
        // When isOpaque is true the new ARGB_8888 canvas stays transparent. Otherwise it is filled
        // with white before the images are drawn.
        if (!isOpaque) {
            canvas.drawColor(Color.WHITE);
        }

        if (signBitmap != null) {
            canvas.drawBitmap(signBitmap, 0, 0, null);
        }
        if (onPathBitmap != null) {
            canvas.drawBitmap(onPathBitmap, isVertical ? 0 : signWidth, isVertical ? signHeight : 0, null);
        }
        if (background != null) {
            canvas.drawBitmap(background, isVertical ? 0 : pathWidth + signWidth, isVertical ? signHeight + pathHeight : 0, null);
        }


        canvas.save();//保存
        canvas.restore();//恢复

        return newBitmap;
    }

    /**
     * 获取手写存储路径
     */
    public static File getAlbumStorageDir(Context context) {
        String customerDir = PrefUtils.get(SignPad.SIGN_FOLDER_PATH);
        File file = null;
        if (!TextUtils.isEmpty(customerDir)) {
            file = new File(customerDir);
        }
        // A custom folder is used only if it already exists. The "SignPad" subfolder is then
        // created under the chosen folder.
        if (file == null || !file.exists()) {
            file = new File(AppUtils.getDefaultDir());
        }
        file = new File(file, SignPad.SIGN_FOLEDR_NAME);
        if (!file.exists()) {
            boolean hasSuccess = file.mkdirs();
            // On failure the user sees a toast, but the File is still returned even though it may
            // not exist.
            if (!hasSuccess) {
                ToastUtils.show(context, context.getString(R.string.file_create_fail));
            }
        }
        return file;
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5, which
        // truncates to 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The stored index selects from paintColors, and a missing value means 0 (black). The index
     * must lie between 0 and 5 or the array lookup throws.
     */
    public static int initDefaultPaintColor() {
        String strIndex = PrefUtils.get(SignPad.SIGN_PAINT_COLOR);
        int index = NumberUtils.parseInt(strIndex, 0);
        SignPath.paintColor = paintColors[index];
        return index;
    }

    /**
     * Stored colour preferences are positions in this array, so reordering it changes the colour
     * that existing settings select.
     */
    public static int[] paintColors = new int[]{Color.BLACK, Color.BLUE, Color.YELLOW, Color.GREEN, Color.GRAY, Color.RED};


    /**
     * The stored value must be numeric or parseInt throws. With no stored value, 4 is returned and
     * SignPath.widthWeight is left as it was.
     */
    public static int initDefaultPaintWidth() {
        String strIndex = PrefUtils.get(SignPad.SIGN_PAINT_WIDTH);
        if (!TextUtils.isEmpty(strIndex)) {
            int width = Integer.parseInt(strIndex);
            SignPath.widthWeight = width;
            return width;
        }
        return 4;
    }

    /**
     * This works like the paint width, but defaults to 6 and sets SignPath.eraserWidthWeight.
     */
    public static int initDefaultEraserWidth() {
        String strIndex = PrefUtils.get(SignPad.SIGN_ERASER_WIDTH);
        if (!TextUtils.isEmpty(strIndex)) {
            int width = Integer.parseInt(strIndex);
            SignPath.eraserWidthWeight = width;
            return width;
        }
        return 6;
    }

    public static Bitmap getSignBitmap() {
        Bitmap bm = null;
        String path = PrefUtils.get(SignPad.SIGN_FILE_PATH);
        if (!TextUtils.isEmpty(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // A sample size of 2 halves each dimension, so an 800x600 file decodes to 400x300.
            // RGB_565 drops the alpha channel. The result is null when no path is stored or
            // decoding fails.
            options.inSampleSize = 2;
            bm = BitmapFactory.decodeFile(path, options);
        }
        return bm;
    }

    public static String saveAndrefresh(Context context, Bitmap b) {
        // The current time in milliseconds in the name keeps successive saves from overwriting
        // each other.
        File file = new File(getAlbumStorageDir(context), String.format("Signature_%d.png", System.currentTimeMillis()));
        if (b != null) {
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(file);
                //将Bitmap图片保存到本地文件中
                boolean written = b.compress(Bitmap.CompressFormat.PNG, 80, fos);
                fos.flush();
                fos.close();
                if (!written) {
                    throw new IOException("Bitmap compress failed");
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failed write deletes the partial file and returns null. A null bitmap also
                // returns null, and no file is written.
                file.delete();
                return null;
            }
            //广播刷新相册
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);
            return file.getAbsolutePath();
        }
        return null;
    }

    //平移所有笔迹点，使frame的中心点移动到des
    public static List<SignPath> translateXY(PointF des, float frame[], List<SignPath> list) {
        // frame holds two opposite corners in the order x, y, x, y, and its centre is their
        // midpoint. For frame {0,0,100,50} and des (200,100), the offsets are -150 and -75, so a
        // point (10,10) moves to (160,85). The points are changed in place, and the same list is
        // returned.
        float Xlength = (frame[0] + frame[2]) / 2 - des.x;//x轴偏移量
        float Ylength = (frame[1] + frame[3]) / 2 - des.y;//y轴偏移量

        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).getPoints().size(); j++) {
                {//平移
                    PointF tmp = list.get(i).getPoints().get(j);
                    list.get(i).getPoints().get(j).x = tmp.x - Xlength;
                    list.get(i).getPoints().get(j).y = tmp.y - Ylength;
                }
            }
        }
        return list;
    }

    /**
     * 合并手写图片、批注图片和背景水印图片
     *
     * @param isVertical   是否把三个图片上下合并
     * @param isOpaque     是否透明
     * @param contentWidth 合并内容需要的图片载体的宽度
     * @param contentHeight 合并内容需要的图片载体的高度
     */
    public static Bitmap combineBitmap(Bitmap signBitmap, Bitmap onPathBitmap, Bitmap background, boolean isVertical, boolean isOpaque, int contentWidth, int contentHeight) {
        // Same placement offsets as the overload above, but the canvas size comes from the caller.
        // Anything drawn beyond contentWidth or contentHeight is clipped.
        if (signBitmap == null && onPathBitmap == null && background == null) {
            return null;
        }
        //分别获取各图片的宽和高，如果对应图片对象为null，则宽高为0
        int signWidth = signBitmap != null ? signBitmap.getWidth() : 0;
        int pathWidth = onPathBitmap != null ? onPathBitmap.getWidth() : 0;
        int backgroundWidth = background != null ? background.getWidth() : 0;
        int signHeight = signBitmap != null ? signBitmap.getHeight() : 0;
        int pathHeight = onPathBitmap != null ? onPathBitmap.getHeight() : 0;
        int backgroundHeight = background != null ? background.getHeight() : 0;


        Bitmap newBitmap;


        if (isVertical) {
            newBitmap = Bitmap.createBitmap(contentWidth, contentHeight, Bitmap.Config.ARGB_8888);
        } else {
            newBitmap = Bitmap.createBitmap(contentWidth, contentHeight, Bitmap.Config.ARGB_8888);
        }


        //创建一个相同大小的画布
        Canvas canvas = new Canvas(newBitmap);
        if (!isOpaque) {
            canvas.drawColor(Color.WHITE);
        }

        if (signBitmap != null) {
            canvas.drawBitmap(signBitmap, 0, 0, null);
        }
        if (onPathBitmap != null) {
            canvas.drawBitmap(onPathBitmap, isVertical ? 0 : signWidth, isVertical ? signHeight : 0, null);
        }
        if (background != null) {
            canvas.drawBitmap(background, isVertical ? 0 : pathWidth + signWidth, isVertical ? signHeight + pathHeight : 0, null);
        }


        canvas.save();//保存
        canvas.restore();//恢复

        return newBitmap;
    }

}
