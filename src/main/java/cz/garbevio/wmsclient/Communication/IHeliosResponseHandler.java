/*
 * Callback with a single method that takes a finished HeliosMessageResponse.
 */
package cz.garbevio.wmsclient.Communication;

public interface IHeliosResponseHandler {
    void handleHeliosResponseSuccess(HeliosMessageResponse response);
}
