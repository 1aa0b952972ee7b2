/*
 * Receives an error object of the type chosen by the generic parameter, bounded by AdErrorInfo.
 */
package ads.gma;

public interface ErrorCallback<T extends AdErrorInfo> {

    void handleError(T t);
}
