/*
 * Stand-in for the maker's HTTP library (not served by any registry): a request under way, and the
 * callback that gets the answer's code, message and data (code -1 when the request failed).
 */
package call;

public class ApiCall {

    public interface Callback<T> {
        void onResult(int code, String message, T data);
    }
}
