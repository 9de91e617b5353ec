/*
 * Static helpers for screens. A per-view double-click check keeps the last click in static fields
 * shared by every caller. Other helpers launch the gallery or the camera for a result with request
 * codes 1 and 2, round money to two decimals, and turn a minute count into hour and minute text.
 */
package com.dalribex.template.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

import commonlibrary.utils.ImageUtil;

public class UtilTools {

    private static int lastViewId;
    private static long lastClickTime;

    /**
     * 同一控件 500ms 内的第二次点击返回 true。相隔不到 50ms 的检查算同一次点击（一次点击里可能检查两次），
     * 所以时钟不走时（Robolectric 暂停的 looper）两次点击都能通过。
     */
    public static boolean isFastDoubleClick(int viewId) {
        long time = SystemClock.uptimeMillis();
        long delta = time - lastClickTime;
        // Example: taps on view 7 at 1000 and 1300 ms give a delta of 300, so the call returns
        // true and the stored time stays 1000. A third tap at 1600 has a delta of 600, returns
        // false and becomes the new reference.
        if (viewId == lastViewId && delta >= 50 && delta < 500) {
            return true;
        }
        lastViewId = viewId;
        lastClickTime = time;
        return false;
    }

    // 相册选图，requestCode 1
    public static void getImageFromAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, 1);
    }

    // 拍照存到临时文件，requestCode 2
    public static void getImageFromCamera(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the photo to the temp path instead of returning
        // it in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ImageUtil.getTempPhotoPath())));
        activity.startActivityForResult(intent, 2);
    }

    // 保留两位小数
    public static String formatMoney(String money) {
        // HALF_UP turns "12.345" into "12.35" and "3" into "3.00"; toPlainString avoids exponent
        // notation. Text that is not a number throws NumberFormatException, and null throws on
        // trim.
        return new BigDecimal(money.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatMoney(double money) {
        // Going through String.valueOf rounds the double's decimal text rather than its exact
        // binary value, so 0.125 becomes "0.13".
        return formatMoney(String.valueOf(money));
    }

    // 90 -> "1小时30分钟"
    public static String minute2StrTime(int minutes) {
        int hour = minutes / 60;
        int minute = minutes % 60;
        if (hour == 0) {
            return minute + "分钟";
        }
        // The minutes part is dropped when it is zero: 120 gives "2小时", 45 gives "45分钟" and 0
        // gives "0分钟".
        return hour + "小时" + (minute > 0 ? minute + "分钟" : "");
    }
}
