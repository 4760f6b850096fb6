package com.velnorel.youbiquan.utils;

import android.content.Context;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.velnorel.base.api.UserApiClient;
import com.velnorel.base.widget.dialog.TipsBaseDialog;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.youbiquan.app.CustomApplication;
import com.zx.datamodels.common.response.DataResponse;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * Uploads one local picture to the app's Qiniu bucket: asks the server for an upload token for
 * the key (7niu/token), puts the file with the app's shared UploadManager and reports the
 * picture's public URL. The caller shows the loading state on tipDialog; a failure replaces it
 * with a failure message and the listener is not called.
 */
public class UploadImageManager {

    /** Public address of the "youbiquan" bucket; a picture's URL is this plus its key. */
    private static final String IMAGE_HOST = "http://pic.photos.example/";

    private UploadImageManager() {
    }

    public interface UploadImageListener {
        /** The upload succeeded; url is where the picture is served. */
        void uploadFinish(String url);
    }

    public static void uploadImg(final Context context, final TipsBaseDialog tipDialog,
                                 final String path, final String key, final UploadImageListener listener) {
        UserApiClient.getQiNiuToken(context, "youbiquan", key,
                new ResponseListener<DataResponse<List<String>>>() {
                    @Override
                    protected void onSuccess(DataResponse<List<String>> response) {
                        // The first element of the data list is the token for this key.
                        if (response.success() && !CollectionsUtils.isEmpty(response.getData())) {
                            String token = response.getData().get(0);
                            UploadManager uploadManager = ((CustomApplication) context
                                    .getApplicationContext()).getUploadManager();
                            uploadManager.put(new File(path), key, token, new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject res) {
                                    if (info.isOK()) {
                                        if (listener != null) {
                                            listener.uploadFinish(IMAGE_HOST + key);
                                        }
                                    } else {
                                        tipDialog.showFail("上传图片失败");
                                    }
                                }
                            }, null);
                        } else {
                            tipDialog.showFail("上传图片失败");
                        }
                    }

                    @Override
                    protected void onFail(VolleyError error) {
                        tipDialog.showNetError();
                    }
                });
    }
}
