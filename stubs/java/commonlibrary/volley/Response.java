/* Stand-in for the maker's commonlibrary volley Response: its upload progress listener. */
package commonlibrary.volley;

public class Response {
    public interface LoadingListener {
        // count = 总字节数, current = 已发送字节数
        void onLoading(long count, long current);
    }
}
