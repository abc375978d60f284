/*
 * Wraps one request in an AsyncExecutor. doInBackground runs the request through RunOnServerSync.
 * The pre and post hooks each post a Message to the supplied handler, first carrying the request
 * and then the response, so the handler tells them apart by the type of msg.obj.
 */
package cz.garbevio.wmsclient.Communication;

import android.os.Handler;
import android.os.Message;

import cz.garbevio.wmsclient.HeliosClientActivity;

public class HeliosMessage extends AsyncExecutor<String,HeliosMessageResponse> {
    private HeliosClientActivity heliosClientActivity;
    private Handler handlerMessage;
    private HeliosMessageRequest request;

    public HeliosMessage(HeliosMessageRequest request, Handler handlerMessage){
        this.handlerMessage=handlerMessage;
        this.request = request;
    }

    @Override
    protected void onPreExecute() {
        Message msg = Message.obtain();
        msg.obj = request;
        handlerMessage.sendMessage(msg);
    }

    @Override
    protected void onPostExecute(HeliosMessageResponse response) {
        Message msg = Message.obtain();
        msg.obj = response;
        handlerMessage.sendMessage(msg);
    }

    @Override
    protected HeliosMessageResponse doInBackground(String ... strings) {
        // Any strings passed in go through unchanged; RunOnServerSync uses the first one as a
        // fallback reply.
        return HeliosMessageRequest.RunOnServerSync(request,strings);
    }
}
