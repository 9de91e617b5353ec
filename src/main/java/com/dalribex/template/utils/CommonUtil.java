/*
 * Holds static display helpers: shared image caching options, minute and date text formatting, and
 * loading a possibly relative image URL.
 */
package com.dalribex.template.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import commonlibrary.ApiRequest.AbstractApi;

public class CommonUtil {

    public static final DisplayImageOptions OPTIONS_DEAFAULT = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    // 分钟数 -> "X小时Y"（调用处后面接 "分钟"）
    public static String secondtohour(int minutes) {
        // 135 minutes gives "2小时15".
        return minutes / 60 + "小时" + minutes % 60;
    }

    // "yyyy-MM-dd HH:mm:ss" -> "MM月dd日 HH:mm"，解析不了原样返回
    public static String timeToMonthDayDateStamp(String time) {
        try {
            // A null time throws NullPointerException out of this method, since only
            // ParseException is caught.
            return new SimpleDateFormat("MM月dd日 HH:mm").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
        } catch (ParseException e) {
            return time;
        }
    }

    // 相对路径拼上图片服务器地址
    public static void loadNetImageOption(String url, ImageView imageView, DisplayImageOptions options) {
        // Any URL starting with http, including https, is used as is; a null url throws.
        if (!url.startsWith("http")) {
            url = AbstractApi.IMAGE_URL + url;
        }
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
