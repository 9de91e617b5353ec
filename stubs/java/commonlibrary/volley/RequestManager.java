/* Stand-in for the maker's commonlibrary RequestManager: holds the one request queue the models use. */
package commonlibrary.volley;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

public class RequestManager {
    private static RequestManager instance;
    private final RequestQueue requestQueue;

    private RequestManager() {
        // 回调由 Volley 投递到主线程
        requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        requestQueue.start();
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
