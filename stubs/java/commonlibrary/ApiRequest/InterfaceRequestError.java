/* Stand-in for the maker's commonlibrary InterfaceRequestError: a model's failure callback. */
package commonlibrary.ApiRequest;

public interface InterfaceRequestError {
    void onErrorCallBack(String errorMsg, String url, int actionId);
}
