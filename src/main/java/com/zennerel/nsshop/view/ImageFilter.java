/*
 * Blurs a bitmap with RenderScript's ScriptIntrinsicBlur after shrinking it first. The result
 * keeps the reduced size and is not scaled back up.
 */
package com.zennerel.nsshop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class ImageFilter {
    /** 使用RenderScript进行图片虚化前的缩放比例 */
    private static final float   BITMAP_SCALE   = 0.4f;


    /**
     * 虚化图片; 有雾化效果
     */
    public static Bitmap blurBitmap(Context context, Bitmap image, float blurRadius) {

        // 计算图片缩小后的长宽
        int width = Math.round(image.getWidth() * BITMAP_SCALE);
        // At scale 0.4, a 1000x500 image becomes 400x200.
        int height = Math.round(image.getHeight() * BITMAP_SCALE);

        // 将现有图片缩小尺寸
        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);
        // 创建一个与缩小后图片一样大小的bitmap
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        // 使用RenderScript
        RenderScript rs = RenderScript.create(context);

        // U8_4 is four 8-bit channels per pixel, matching the allocations built from the bitmaps.
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // 创建一个Allocation，在填充给定图像的数据，并且会自动推导出类型
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);

        // ScriptIntrinsicBlur accepts radii greater than 0 and up to 25; values outside that range
        // throw.
        theIntrinsic.setRadius(blurRadius);
        // 设置输入
        theIntrinsic.setInput(tmpIn);
        // Runs the blur from the input allocation into tmpOut; copyTo then writes the pixels back
        // into outputBitmap.
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        // The allocations, the script and the context are all destroyed only after the copy,
        // because outputBitmap alone carries the result.
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();

        return outputBitmap;
    }
}
