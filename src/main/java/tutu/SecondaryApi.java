/*
 * Declares one Retrofit form POST that reports a banner id to the server and answers with an
 * RxJava Flowable.
 */
package tutu;

import com.lanvelor.recorder.model.http.response.ApiHttpResponse;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SecondaryApi {

    /**
     * 记录进入banner页
     */
    @FormUrlEncoded
    @POST("/service/banner/record")
    Flowable<ApiHttpResponse> recordBanner(@Field("banner_id") int bannerId);
}
