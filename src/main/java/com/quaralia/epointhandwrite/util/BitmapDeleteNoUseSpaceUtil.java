/*
 * Crops a bitmap to the box around its content. It counts the fully white rows from the top and
 * bottom and the fully white columns from the left and right, then copies only the pixels inside
 * the box into a new bitmap. Only exact opaque Color.WHITE counts as blank, so transparent or
 * near-white pixels are kept as content. Every pixel is read through getPixel, so cost grows with
 * width times height.
 */
package com.quaralia.epointhandwrite.util;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapDeleteNoUseSpaceUtil {
    /**
     * 删除bitmap 没用的空白区域
     */

    public static Bitmap deleteNoUseWhiteSpace(Bitmap bitmap) {
        int top = 0, left = 0, right = 0, bottom = 0;

        for (int i = 0; i < bitmap.getHeight(); i++) {
            boolean flag = false;
            //计算上方没用空白行数
            for (int j = 0; j < bitmap.getWidth(); j++) {
                if (bitmap.getPixel(j, i) != Color.WHITE) {
                    flag = true;
                    break;
                }
            }
            if (flag)
                break;
            top++;
        }

        for (int i = 0; i < bitmap.getWidth(); i++) {
            boolean flag = false;
            //计算左侧方没用空白列数
            for (int j = 0; j < bitmap.getHeight(); j++) {
                if (bitmap.getPixel(i, j) != Color.WHITE) {
                    flag = true;
                    break;
                }
            }
            if (flag)
                break;
            left++;
        }

        for (int i = bitmap.getWidth() - 1; i >= 0; i--) {
            boolean flag = false;
            //计算右侧方没用空白列数
            for (int j = 0; j < bitmap.getHeight(); j++) {
                if (bitmap.getPixel(i, j) != Color.WHITE) {
                    flag = true;
                    break;
                }
            }
            if (flag)
                break;
            right++;
        }

        for (int i = bitmap.getHeight() - 1; i >= 0; i--) {
            boolean flag = false;
            //计算下方没用空白行数
            for (int j = 0; j < bitmap.getWidth(); j++) {
                if (bitmap.getPixel(j, i) != Color.WHITE) {
                    flag = true;
                    break;
                }
            }
            if (flag)
                break;
            bottom++;
        }

        // An entirely white image would give top and bottom both equal to the height, which makes
        // newHeight negative and the array allocation fail. Such an image is returned as an
        // unmodified copy instead.
        if (top == bitmap.getHeight()) {
            return bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        // For example, a 100x50 image with content only in rows 10-19 and columns 30-59 gives top
        // 10, bottom 30, left 30 and right 40. The result is 30x10.
        int newHeight = bitmap.getHeight() - bottom - top;
        int newWidth = bitmap.getWidth() - left - right;
        int[] newBits = new int[newWidth * newHeight];//array holding pixels in the image

        int startY = top;
        int endY = top + newHeight;
        int startX = left;
        int endX = left + newWidth;
        int x = 0;
//by copying lines of pixels from the original image we effectively cut the image
        for (int y = startY; y < endY; y++) {
            for (int matrixX = startX; matrixX < endX; matrixX++) {
//get the right pixel from the original image
                newBits[x] = bitmap.getPixel(matrixX, y);
//put it in sequence in the array
                x++;
            }
        }

        Bitmap bitmap1 = Bitmap.createBitmap(newBits, newWidth,
                newHeight, Bitmap.Config.ARGB_8888);

        return bitmap1;
    }
}
