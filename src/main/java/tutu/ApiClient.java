package tutu;

import com.lanvelor.recorder.app.RecorderApplication;
import com.lanvelor.recorder.model.bizservice.login.LoginApi;
import com.lanvelor.recorder.model.bizservice.upgrade.http.UpgradeService;

import java.util.concurrent.TimeUnit;

/**
 * Built eagerly when the class loads, so RecorderApplication's service holder must be ready by
 * then.
 */
public class ApiClient {

    private static ApiClient instance = new ApiClient();
    private MainApi mainApi;
    private SecondaryApi secondaryApi;
    private LoginApi loginService;
    private TopicApi topicApi;
    private VideoApi videoApi;
    private VideoInteractionApi videoInteractionApi;
    private UpgradeService upgradeService;

    public static ApiClient getInstance() {
        return instance;
    }

    private ApiClient() {
        okhttp3.y.a builder = new okhttp3.y.a();
        // Connect timeout is 10 s and read timeout is 5 s; the boolean flag is passed to the
        // builder unchanged.
        builder.a(10L, TimeUnit.SECONDS);
        builder.b(5L, TimeUnit.SECONDS);
        builder.c(true);

        // The app can add interceptors or other settings before the client is built.
        RecorderApplication.getServiceHolder().setupHttpClient(builder);

        // Every service shares one client and converter, all pointed at ApiConfig.HOST_TEST.
        retrofit2.m retrofit = new retrofit2.m.a()
                .a(builder.c())
                .a(ResponseConverterFactory.create())
                .a(retrofit2.adapter.rxjava2.g.a())
                .a(ApiConfig.HOST_TEST)
                .a();

        mainApi = retrofit.a(MainApi.class);
        secondaryApi = retrofit.a(SecondaryApi.class);
        loginService = retrofit.a(LoginApi.class);
        topicApi = retrofit.a(TopicApi.class);
        videoApi = retrofit.a(VideoApi.class);
        videoInteractionApi = retrofit.a(VideoInteractionApi.class);
        upgradeService = retrofit.a(UpgradeService.class);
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
}
