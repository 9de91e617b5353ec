/* Stand-in for the maker's commonlibrary ImageUtil: the file the camera writes its photo to. */
package commonlibrary.utils;

import android.os.Environment;

import java.io.File;

public class ImageUtil {
    public static String getTempPhotoPath() {
        return new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg").getAbsolutePath();
    }
}
