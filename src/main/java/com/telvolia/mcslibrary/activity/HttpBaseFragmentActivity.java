/*
 * Adds a request/response cycle to BaseActivity: sendRequest asks the subclass for a
 * RemoteProcessCall through Request, hands it to RemoteCaller, and routes the outcome to Response
 * or Error on the main thread under the same request code.
 */
package com.telvolia.mcslibrary.activity;

import com.telvolia.mcslibrary.entity.WSIResultPack;
import com.telvolia.mcslibrary.http.RemoteCaller;
import com.telvolia.mcslibrary.http.RemoteProcessCall;

public abstract class HttpBaseFragmentActivity extends BaseActivity {

    public abstract RemoteProcessCall Request(int requestCode);

    public abstract WSIResultPack Response(int requestCode, Object result);

    public abstract void Error(int requestCode, Object error);

    /** retries：失败后重试次数；delay：调用前等待的毫秒数 */
    public void sendRequest(int requestCode, int retries, long delay) {
        RemoteProcessCall rpc = Request(requestCode);
        // A null call from Request cancels the send, so no callback fires for that code.
        if (rpc == null) return;
        RemoteCaller.send(this, requestCode, rpc, retries, delay, new RemoteCaller.Callback() {
            @Override
            public void onResult(int requestCode, Object result) {
                Response(requestCode, result);
            }

            @Override
            public void onError(int requestCode, Object error) {
                Error(requestCode, error);
            }
        });
    }
}
