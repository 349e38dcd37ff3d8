/*
 * Declares one Retrofit form POST that sends a video id to the server's upload check and answers
 * with a Flowable.
 */
package tutu;

import com.lanvelor.recorder.model.http.response.ApiHttpResponse;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UploadApi {

    /**
     * 查询视频是否已上传
     */
    @FormUrlEncoded
    @POST("/service/video/check_upload")
    Flowable<ApiHttpResponse> checkUpload(@Field("id") String id);
}
