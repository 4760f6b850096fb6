/*
 * Runs two end-to-end checks against the service at BASE: a phone login, and a picture upload that
 * first asks the service for an upload token and then stores bytes through the qiniu
 * UploadManager. Each request object is wrapped in RequestParams and posted with VolleyClient. The
 * answer arrives on a listener that stores it in an AtomicReference, and idleUntil drives the main
 * looper until that reference is filled. The uploaded file is finally read back over plain HTTP
 * and compared byte for byte.
 */
package com.android.volley.extend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.zx.datamodels.common.request.QiNiuTokenRequest;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.user.bean.LoginResult;
import com.zx.datamodels.user.request.PhoneLoginRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A login and a picture upload round trip through the app's request classes and the served qiniu SDK. */
@RunWith(RobolectricTestRunner.class)
public class AccountRoundTripTest {
    /**
     * Every endpoint path below is appended to this base, so it must keep its trailing slash.
     */
    private static final String BASE = "http://www.service.example/frontend/";

    /**
     * Polls for up to ten seconds. Under Robolectric, callbacks delivered on the main looper run
     * only when the test idles it, so without idle() the listener would never fire. The yield
     * gives background threads time to work. If the reference is still null at the end, the test
     * fails with "no answer in time".
     */
    static void idleUntil(AtomicReference<?> ref) {
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertNotNull("no answer in time", ref.get());
    }

    /**
     * Posts the login and returns whatever onSuccess received. The fourth argument is null, so no
     * CachePolicy is used, as in VolleyClientTest.call.
     */
    static DataResponse<LoginResult> login(String phone, String pwd) {
        PhoneLoginRequest request = new PhoneLoginRequest();
        request.setPhone(phone);
        request.setPwd(pwd);
        RequestParams params = new RequestParams();
        params.setRequest(request);
        final AtomicReference<DataResponse<LoginResult>> answer = new AtomicReference<>();
        VolleyClient.getInstance().post(BASE + "login/phone", params, null, null,
                new ResponseListener<DataResponse<LoginResult>>() {
                    @Override
                    protected void onSuccess(DataResponse<LoginResult> response) {
                        answer.set(response);
                    }
                }, 0);
        idleUntil(answer);
        return answer.get();
    }

    @Test
    public void loginWithPhoneAndPassword() {
        DataResponse<LoginResult> ok = login("13800000001", "123456");
        assertTrue(ok.getMsg(), ok.success());
        assertNotNull(ok.getData().getToken());
        assertEquals("13800000001", ok.getData().getBizUser().getUser().getMobilephone());

        // A wrong password does not fail the call. It still comes back through onSuccess, as a
        // response with code 1 and a non-empty message, which is why login can return it here.
        DataResponse<LoginResult> wrong = login("13800000001", "wrong");
        assertEquals(1, wrong.getCode());
        assertTrue(wrong.getMsg().length() > 0);
    }

    @Test
    public void pictureUploadsThroughQiniuAndIsServedBack() throws Exception {
        QiNiuTokenRequest request = new QiNiuTokenRequest();
        request.setBucket("youbiquan");
        // The nanoTime suffix makes the key new on each run, so a file left by an earlier upload
        // cannot pass the read-back at the end.
        String key = "avatar/test-" + System.nanoTime() + ".jpg";
        request.setKeys(Arrays.asList(key));
        RequestParams params = new RequestParams();
        params.setRequest(request);
        final AtomicReference<DataResponse<List<String>>> tokens = new AtomicReference<>();
        VolleyClient.getInstance().post(BASE + "7niu/token", params, null, null,
                new ResponseListener<DataResponse<List<String>>>() {
                    @Override
                    protected void onSuccess(DataResponse<List<String>> response) {
                        tokens.set(response);
                    }
                }, 0);
        idleUntil(tokens);
        // One key was asked for, so exactly one token is expected back.
        assertEquals(1, tokens.get().getData().size());

        // Eight arbitrary bytes; the final comparison checks that they come back unchanged.
        byte[] picture = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4, (byte) 0xff, (byte) 0xd9};
        final AtomicReference<ResponseInfo> done = new AtomicReference<>();
        // The trailing null passes no upload options. The handler stores the ResponseInfo, whose
        // toString becomes the failure message below.
        new UploadManager().put(picture, key, tokens.get().getData().get(0), new UpCompletionHandler() {
            @Override
            public void complete(String k, ResponseInfo info, JSONObject response) {
                done.set(info);
            }
        }, null);
        idleUntil(done);
        assertTrue(done.get().toString(), done.get().isOK());

        // The file is fetched from the picture host under the same key. The loop stops once read
        // returns 0 or -1.
        try (InputStream in = new URL("http://pic.images.example/" + key).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            assertArrayEquals(picture, out.toByteArray());
        }
    }
}
