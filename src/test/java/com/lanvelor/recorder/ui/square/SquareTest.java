/*
 * Exercises the square tab: banners, categories and video cards, paging, refresh, error retry, and
 * the screens its items open. Each test opens home, selects tab 2 and waits for the first 10
 * adapter items from the server started in @Before. Requests answer on other threads, so await
 * advances the main looper and sleeps in rounds. next picks up screens started through ARouter and
 * builds them from the recorded intent, and find searches a view tree for an exact text.
 */
package com.lanvelor.recorder.ui.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorvetec.UniversalMediaOnLineController;
import com.lanvelor.recorder.AppUnderTest;
import com.lanvelor.recorder.R;
import com.lanvelor.recorder.server.StandInServer;
import com.lanvelor.recorder.ui.square.bannerweb.BannerWebActivity;
import com.lanvelor.recorder.ui.square.gamecat.GameCatVideoActivity;
import com.lanvelor.recorder.ui.square.videodetail.VideoDetailActivity;
import com.lanvelor.recorder.widget.BannerView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import tutu.RequestParams;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SquareTest {

    private StandInServer server;
    private Activity home;
    private RecyclerView list;

    @Before
    public void openSquareFromLauncher() throws Exception {
        server = StandInServer.start();
        home = AppUnderTest.home();
        ((ViewGroup) home.findViewById(R.id.bottom_bar)).getChildAt(2).performClick();
        list = home.findViewById(R.id.recycler_view);
        // The adapter counts 10 items once the first page is bound. Every test starts from this
        // state.
        await(() -> list.getAdapter().getItemCount() == 10);
        idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void feedShowsBannersCategoriesAndCardsRefreshesLoadsMoreAndRetriesAfterAnError() throws Exception {
        // The first page holds the banner's two titles, a category with its video count, and
        // cards.
        turnTo(banner(), "Video of the week");
        turnTo(banner(), "Summer event");
        assertTrue(find(list, "Speed Racer").isShown());
        assertTrue(find(list, "4个视频").isShown());
        assertTrue(find(list, "Photo finish").isShown());

        // Scrolling far past the end loads more, and the 10 items grow to 14. Row 13 is then
        // brought into view so that a card from the second page can be found.
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == 14);
        list.scrollToPosition(13);
        await(() -> find(list, "Line clear") != null);

        // Refresh reloads the first page, back to 10 items.
        refresh();
        await(() -> list.getAdapter().getItemCount() == 10);

        // With the server stopped, refresh fails. The state layout then shows the error text and
        // hides the list.
        server.stop();
        refresh();
        await(() -> find(home.findViewById(R.id.state_layout), "获取异常") != null);
        View error = find(home.findViewById(R.id.state_layout), "获取异常");
        assertTrue(error.isShown());
        assertFalse(list.isShown());

        // The server is restarted before the retry click, so the retry succeeds and the 10 items
        // show again.
        server = StandInServer.start();
        error.performClick();
        await(list::isShown);
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void categoryOpensItsGamesVideos() throws Exception {
        // A category opens its videos with the pager on index 1, and that page shows "Combo x10"
        // and "Line clear".
        find(list, "Block Puzzle").performClick();
        GameCatVideoActivity games = next(GameCatVideoActivity.class);

        assertEquals(1, ((ViewPager) games.findViewById(R.id.viewpager)).getCurrentItem());
        await(() -> find(games.findViewById(R.id.viewpager), "Combo x10") != null);
        assertNotNull(find(games.findViewById(R.id.viewpager), "Line clear"));
    }

    @Test
    public void cardOpensDetailPlayingTheUrlOfItsDefinition() throws Exception {
        // "Tower fall" has definition 3, its original picture; Robolectric plays media that a test describes
        String url = server.baseUrl() + "files/video-306.mp4";
        // This MediaInfo gives the URL a 60000 ms duration and no preparation delay. The shadow
        // player plays only sources described this way.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Position 4 is scrolled into view so that its card is bound before the test looks for it.
        list.scrollToPosition(4);
        await(() -> find(list, "Tower fall") != null);
        ((View) find(list, "Tower fall").getParent()).performClick();
        VideoDetailActivity detail = next(VideoDetailActivity.class);

        UniversalMediaOnLineController controller = detail.findViewById(R.id.media_controller);
        // The controller's current definition must carry the URL described above.
        assertEquals(url, controller.getCurrentDefinition().url);
        // Playback is awaited through the controller's text, and the recommendations list fills
        // separately.
        await(() -> find(controller, "暂停") != null);
        await(() -> find(detail.findViewById(R.id.recom_list), "Line clear") != null);
        // the detail answers its own request, apart from the recommendations
        TextView title = detail.findViewById(R.id.tv_detail_video_title);
        await(() -> title.length() > 0);
        assertEquals("Tower fall", title.getText().toString());
    }

    @Test
    public void webBannerOpensItsPageWhoseJsCallReachesAModule() throws Exception {
        RequestParams.setToken(""); // nobody signed in (the preferences' cache outlives an earlier test's app)
        BannerView banner = banner();
        // Auto-play is stopped so that pages move only when turnTo moves them.
        banner.setAutoPlayAble(false);
        turnTo(banner, "Summer event");
        // instantiateItem on the current index returns that page's view, and clicking it opens the
        // web screen.
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        ((View) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem())).performClick();
        BannerWebActivity web = next(BannerWebActivity.class);

        WebView page = web.findViewById(R.id.com_webview);
        assertEquals(server.baseUrl() + "files/event-2.html", shadowOf(page).getLastLoadedUrl());
        // The page's JS bridge is reached through onJsPrompt, with a message prefixed "sslObject:"
        // and a JSON body naming the method shareQrCode. The prompt must be reported as handled,
        // and with no token set the app toasts a sign-in request.
        boolean handled = shadowOf(page).getWebChromeClient().onJsPrompt(page, page.getUrl(),
                "sslObject:{\"method\":\"shareQrCode\",\"args\":[]}", "", new JsPromptResult(result -> { }));
        assertTrue(handled);
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns the first BannerView among the list's attached children, so the banner has to be on
     * screen.
     */
    private BannerView banner() {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof BannerView) {
                return (BannerView) list.getChildAt(i);
            }
        }
        throw new AssertionError("no banner shown");
    }

    /**
     * Turns the banner's pages until its tip shows the title.
     */
    private static void turnTo(BannerView banner, String title) {
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        // Makes at most four page turns, each without smooth scrolling and followed by 100 ms of
        // looper time. If the title is still missing, find returns null and the assertion line
        // fails.
        for (int i = 0; i < 4 && find(banner, title) == null; i++) {
            pages.setCurrentItem(pages.getCurrentItem() + 1, false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(find(banner, title).isShown());
    }

    private void refresh() throws Exception {
        // SwipeRefreshLayout keeps its listener in the private field mListener. Calling onRefresh
        // directly runs the same reload as a swipe, without simulating touch.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.findViewById(R.id.swipe_refresh_layout))).onRefresh();
    }

    /**
     * The screen ARouter started: it runs its interceptors on a worker thread, then starts it on the main looper.
     */
    private static <T extends Activity> T next(Class<T> type) throws InterruptedException {
        // Takes the intent, checks its class, and builds the activity from that intent so that its
        // extras arrive as in a real start.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Searches depth-first in child order. The first TextView whose text equals the argument
     * exactly is returned, and null when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds: the requests answer on other threads.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 100 rounds, each advancing the looper 100 ms and sleeping 50 ms of real time,
        // about 5 s in all. A final check then fails the test if the condition still does not
        // hold.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
