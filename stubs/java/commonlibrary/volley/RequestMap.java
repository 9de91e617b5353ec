/* Stand-in for the maker's commonlibrary RequestMap: a model's form fields (in put order) and its loading-dialog context. */
package commonlibrary.volley;

import android.content.Context;

import java.util.LinkedHashMap;

public class RequestMap extends LinkedHashMap<String, String> {
    private Context showNetDialog;

    // 请求期间在该 context 上显示加载框
    public void setShowNetDialog(Context context) {
        showNetDialog = context;
    }

    public Context getShowNetDialog() {
        return showNetDialog;
    }
}
