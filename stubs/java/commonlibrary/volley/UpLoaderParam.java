/* Stand-in for the maker's commonlibrary UpLoaderParam: a RequestMap that also carries files (sent as multipart/form-data). */
package commonlibrary.volley;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class UpLoaderParam extends RequestMap {
    private final Map<String, File> files = new LinkedHashMap<String, File>();
    private Response.LoadingListener loadingListener;

    public void put(String key, File file) {
        files.put(key, file);
    }

    public Map<String, File> getFiles() {
        return files;
    }

    // 字段总是明文发送（唯一的调用方传 false）
    public void setIsAes(boolean isAes) {
    }

    public void setLoadingListener(Response.LoadingListener listener) {
        loadingListener = listener;
    }

    public Response.LoadingListener getLoadingListener() {
        return loadingListener;
    }
}
