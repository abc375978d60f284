/*
 * Runs four GET_TOKEN response texts through ConnectionCallBack.handleHeliosResponseSuccess and
 * checks two things: the validity flag the callback passes to authentizationTokenReceived for each
 * text, and the token left in both SingletonCurrentUser and Singleton.SingletonTransport
 * afterwards.
 */
package cz.garbevio.wmsclient.shareable;

import static org.junit.Assert.assertEquals;

import cz.garbevio.wmsclient.Communication.HeliosMessageRequest;
import cz.garbevio.wmsclient.Communication.HeliosMessageResponse;
import cz.garbevio.wmsclient.Communication.SoapData;
import cz.garbevio.wmsclient.SingletonCurrentUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseViewModelTest {

    @Test
    public void onlyNumericTokensLogTheUserIn() {
        List<Boolean> results = new ArrayList<>();
        // This anonymous subclass records every flag passed to authentizationTokenReceived in
        // order, and its other callbacks do nothing.
        BaseViewModel.ConnectionCallBack callBack = new BaseViewModel().new ConnectionCallBack() {
            @Override public void addrAppServerReceived(String address) { }
            @Override public void otherMessageResponseReceived(HeliosMessageResponse response) { }
            @Override protected void authentizationTokenReceived(boolean valid) { results.add(valid); }
        };
        // The token is cleared first, so the value checked at the end can only have come from
        // these responses.
        SingletonCurrentUser.setToken(null);
        for (String token : new String[]{"123,45", "123,", "12.5", "987"}) {
            HeliosMessageResponse response = new HeliosMessageResponse(new HeliosMessageRequest(ConnectionStrings.GET_TOKEN, new SoapData()));
            response.ProcessResponse(token);
            callBack.handleHeliosResponseSuccess(response);
        }
        // The expected flags accept "123,45" and "987" and reject "123," and "12.5".
        assertEquals(List.of(true, false, false, true), results);
        assertEquals("987", SingletonCurrentUser.getToken());
        assertEquals("987", Singleton.SingletonTransport.getToken());
    }
}
