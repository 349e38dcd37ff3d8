/*
 * Declares two Retrofit form POSTs, each answering with an RxJava Flowable: an image upload that
 * sends the session token with a base64 image, and a feedback post whose fields come from a map.
 */
package tutu;

import com.lanvelor.recorder.model.bean.ImageUploadBean;
import com.lanvelor.recorder.model.http.response.ApiHttpResponse;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TopicApi {

    /**
     * 上传图片, file为base64编码的图片
     */
    @FormUrlEncoded
    @POST("/service/upload/image")
    Flowable<ApiHttpResponse<ImageUploadBean>> uploadImage(@Field("token") String session, @Field("file") String base64);

    /**
     * 意见反馈
     */
    @FormUrlEncoded
    @POST("/service/feedback/add")
    Flowable<ApiHttpResponse> postFeedback(@FieldMap Map<String, String> params);
}
