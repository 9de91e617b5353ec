/* Stand-in for the maker's commonlibrary InterfaceLoadData: a model's reply callback. */
package commonlibrary.response;

public interface InterfaceLoadData {
    void loadNetData(Object o, int actionId);
}
