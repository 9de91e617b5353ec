/* Stand-in for the maker's commonlibrary RequestQueue: Volley's queue (add, cancelAll(tag)). */
package commonlibrary.volley;

import com.android.volley.Cache;
import com.android.volley.Network;

public class RequestQueue extends com.android.volley.RequestQueue {
    public RequestQueue(Cache cache, Network network) {
        super(cache, network);
    }
}
