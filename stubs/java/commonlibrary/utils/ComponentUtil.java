/* Stand-in for the maker's commonlibrary ComponentUtil: toast helper. */
package commonlibrary.utils;

import android.content.Context;
import android.widget.Toast;

public class ComponentUtil {
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
