/* Stand-in for the maker's commonlibrary AbstractApi: the server's image base URL. */
package commonlibrary.ApiRequest;

import com.spi.library.a_2;

public class AbstractApi {
    // 图片地址 = 服务器地址 + "/images/"，类初始化时取 a_2.b
    public static String IMAGE_URL = a_2.b + "/images/";
}
