package tutu;

import com.lanvelor.recorder.model.bean.LoginBean;
import com.lanvelor.recorder.model.bean.SquareGamesBean;
import com.lanvelor.recorder.model.bean.VideoBean;
import com.lanvelor.recorder.model.http.callback.ApiException;
import com.lanvelor.recorder.server.StandInServer;

import io.reactivex.subscribers.TestSubscriber;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * One server is shared by both tests.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void apiResultUnwrapsSuccessAndTurnsFailureCodeIntoApiException() {
        SquareGamesBean games = ApiClient.getInstance().getVideoApi().getSquareGames()
                .compose(ApiRxTransformers.<SquareGamesBean>apiResult()).blockingFirst();
        assertEquals("Speed Racer", games.getGames().get(0).getGame_name());

        TestSubscriber<LoginBean> login = ApiClient.getInstance().getLoginService().login(1, "", "openid")
                .compose(ApiRxTransformers.<LoginBean>apiResult()).test();
        login.awaitTerminalEvent();
        login.assertNoValues();
        ApiException failure = (ApiException) login.errors().get(0);
        assertEquals(0, failure.getCode());
        assertEquals("authorization missing", failure.getMessage());
    }

    @Test
    public void gameVideosComeFilteredAndPagedAsAsked() {
        VideoApi api = ApiClient.getInstance().getVideoApi();
        // Two pages of two videos for game 101; the first page's last video must differ from the
        // second page's first, so the pages don't overlap.
        List<VideoBean> first = api.getGameVideos(101, 0, 2).compose(ApiRxTransformers.<List<VideoBean>>apiResult()).blockingFirst();
        List<VideoBean> second = api.getGameVideos(101, 1, 2).compose(ApiRxTransformers.<List<VideoBean>>apiResult()).blockingFirst();
        assertEquals(2, first.size());
        assertEquals(2, second.size());
        assertNotEquals(first.get(1).getVideo_id(), second.get(0).getVideo_id());
        for (VideoBean video : second) {
            assertEquals("101", video.getGame_id());
        }
    }
}
