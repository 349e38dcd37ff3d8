/*
 * Builds one Retrofit setup when the class loads and exposes a typed service proxy for each API
 * interface through getters. The constructor configures an OkHttp builder, lets the application's
 * service holder adjust it, then builds a Retrofit instance with Gson conversion and RxJava2 call
 * adaptation against ApiConfig.HOST_TEST. Every proxy comes from that same Retrofit instance, so
 * all services share one client, its timeouts and whatever the holder adds to it.
 */
package tutu;

import com.lanvelor.recorder.app.RecorderApplication;
import com.lanvelor.recorder.model.bizservice.login.LoginApi;
import com.lanvelor.recorder.model.bizservice.upgrade.http.UpgradeService;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Created eagerly in the static initializer, so the constructor, and its call into
     * RecorderApplication, runs the first time the class is touched; the application's service
     * holder has to be ready by then.
     */
    private static ApiClient instance = new ApiClient();
    private MainApi mainApi;
    private SecondaryApi secondaryApi;
    private LoginApi loginService;
    private TopicApi topicApi;
    private VideoApi videoApi;
    private VideoInteractionApi videoInteractionApi;
    private UpgradeService upgradeService;
    private UploadApi uploadApi;

    public static ApiClient getInstance() {
        return instance;
    }

    private ApiClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(5L, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);

        // Runs before build() so any settings the holder applies land on the one client that every
        // service proxy uses.
        RecorderApplication.getServiceHolder().setupHttpClient(builder);

        Retrofit retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(ApiConfig.HOST_TEST)
                .build();

        mainApi = retrofit.create(MainApi.class);
        secondaryApi = retrofit.create(SecondaryApi.class);
        loginService = retrofit.create(LoginApi.class);
        topicApi = retrofit.create(TopicApi.class);
        videoApi = retrofit.create(VideoApi.class);
        videoInteractionApi = retrofit.create(VideoInteractionApi.class);
        upgradeService = retrofit.create(UpgradeService.class);
        uploadApi = retrofit.create(UploadApi.class);
    }

    public MainApi getMainApi() {
        return mainApi;
    }

    public SecondaryApi getSecondaryApi() {
        return secondaryApi;
    }

    public LoginApi getLoginService() {
        return loginService;
    }

    public TopicApi getTopicApi() {
        return topicApi;
    }

    public VideoApi getVideoApi() {
        return videoApi;
    }

    public VideoInteractionApi getVideoInteractionApi() {
        return videoInteractionApi;
    }

    public UpgradeService getUpgradeService() {
        return upgradeService;
    }

    public UploadApi getUploadApi() {
        return uploadApi;
    }
}
