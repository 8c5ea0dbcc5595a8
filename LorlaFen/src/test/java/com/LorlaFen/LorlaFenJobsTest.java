/*
 * Robolectric tests that drive each job of the app from the manifest's launcher intent, following
 * the intents each screen records rather than a real task stack. One local server serves the whole
 * class, and before each test the static endpoints and shared Constants lists and counters are
 * reset, since statics outlive a single test in the same JVM. The helpers chain together: start
 * builds and sets up an activity from an intent, next follows the last intent a screen started,
 * tap synthesizes a centred down and up on a list row, and waitFor idles the main looper until a
 * condition holds. Most screens are reached through home, then videoList, then openVideo, in that
 * order.
 */
package com.LorlaFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.LorlaFen.activity.DetailActivity;
import com.LorlaFen.activity.FullScreenActivity;
import com.LorlaFen.activity.HomeActivity;
import com.LorlaFen.activity.ListActivity;
import com.LorlaFen.activity.PrivacyActivity;
import com.LorlaFen.activity.RelatedVideoActivity;
import com.LorlaFen.constants.Constants;
import com.LorlaFen.constants.MyApp;
import com.LorlaFen.model.ListModel;
import com.google.gson.JsonObject;
import com.mylibrary.callApi;
import com.videoapps.stubs.StandInServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each job of the app, from the launcher of its manifest through its own screens, against the
 * stand-in server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class LorlaFenJobsTest {

    /**
     * Shared by every test; both endpoint URLs below are built from its baseUrl, so no fixed
     * address is assumed.
     */
    static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Each test is a fresh start of the app's process. */
    @Before
    public void freshProcess() {
        // The list screen reads callApi.SERVER_URL and the detail screen reads YOUTUBE_SEARCH_URL,
        // so both point at this server before any screen opens.
        callApi.SERVER_URL = server.baseUrl() + StandInServer.LIST_PATH;
        Constants.YOUTUBE_SEARCH_URL = server.baseUrl() + StandInServer.SEARCH_PATH;
        // Constants.myApp was fixed from MyApp.context at class load, so it is set again to the
        // application Robolectric made for this test.
        Constants.myApp = (MyApp) RuntimeEnvironment.getApplication();
        // The counters carry over between tests otherwise; the splash test relies on googleCount
        // parity.
        Constants.googleCount = 0;
        Constants.fbCount = 0;
        Constants.favFlag = false;
        Constants.favouriteList = new ArrayList<>();
        Constants.tempFavList = new ArrayList<>();
        Constants.paddedFavList = new ArrayList<>();
        Constants.relatedVideoList = new ArrayList<>();
    }

    @Test
    public void launcherLoadsBothInterstitialsAndReachesHome() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = start(launch);
        assertNotNull(Constants.myApp.mInterstitialAd);
        assertNotNull(Constants.myApp.fInterstitialAd);
        // Idling the main looper for two seconds runs the splash screen's delayed step, which
        // starts home and finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(next(splash) instanceof HomeActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void videoListPadsEveryFifthRowAndPagesOnScroll() throws Exception {
        ListActivity list = videoList();
        // Thirteen rows are three blanks at rows 0, 5 and 10 plus ten videos, so row % 5 == 0
        // marks exactly the blank rows.
        assertEquals(13, Constants.list.size());
        for (int row = 0; row < 13; row++) {
            assertEquals(row % 5 == 0, Constants.list.get(row).url.isEmpty());
        }
        assertEquals("LorlaFen video 1", Constants.list.get(1).name);

        RecyclerView rv = (RecyclerView) list.findViewById(R.id.videoRecyclerView);
        // Scrolls 10 pixels at a time, at most 100 times, and stops as soon as a second page
        // starts to arrive.
        for (int i = 0; i < 100 && Constants.list.size() == 13; i++) {
            rv.scrollBy(0, 10);
        }
        waitFor(() -> Constants.list.size() == 15);
        // The second page goes on with the padding of the first: rows 13 and 14 are videos 11, 12.
        assertEquals("LorlaFen video 11", Constants.list.get(13).name);
        assertEquals("LorlaFen video 12", Constants.list.get(14).name);
    }

    @Test
    public void failedFirstPageShowsNoData() throws Exception {
        HomeActivity home = home();
        StandInServer empty = new StandInServer(0, new JsonObject());
        try {
            callApi.SERVER_URL = empty.baseUrl() + StandInServer.LIST_PATH;
            TextView noData = (TextView) open(home, R.id.btn_videos).findViewById(R.id.txtNodata);
            waitFor(() -> noData.getVisibility() == View.VISIBLE);
        } finally {
            empty.stop();
        }
        callApi.SERVER_URL = "http://localhost:1/list";
        TextView noData = (TextView) open(home, R.id.btn_videos).findViewById(R.id.txtNodata);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        // An answer without a status is malformed: the wait ends and no-data shows.
        callApi.SERVER_URL = server.baseUrl() + StandInServer.SEARCH_PATH;
        TextView malformed = (TextView) open(home, R.id.btn_videos).findViewById(R.id.txtNodata);
        waitFor(() -> malformed.getVisibility() == View.VISIBLE);
        // The loading dialog must be dismissed even when the answer is malformed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void flingPastEndStillLoadsTheNextPage() throws Exception {
        ListActivity list = videoList();
        ((RecyclerView) list.findViewById(R.id.videoRecyclerView)).scrollToPosition(12);
        waitFor(() -> Constants.list.size() == 15);
    }

    @Test
    public void tappingARealRowOpensItsVideo() throws Exception {
        // Row 1 is the first video because row 0 is a blank slot.
        DetailActivity detail = openVideo(videoList(), 1);
        assertEquals("LorlaFen video 1", ((TextView) detail.findViewById(R.id.tv_detail_title)).getText().toString());
        assertEquals("LorlaFen video 1", detail.getSupportActionBar().getTitle());
    }

    @Test
    public void onlyRealRowsOpenAVideoOnEveryPage() throws Exception {
        ListActivity list = videoList();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.videoRecyclerView);
        // Row 5 is blank, so tapping it must start nothing.
        tap(rv, 5);
        assertNull(shadowOf(list).getNextStartedActivity());
        for (int i = 0; i < 100 && Constants.list.size() == 13; i++) {
            rv.scrollBy(0, 10);
        }
        waitFor(() -> Constants.list.size() == 15);
        // Row 14 is still a real row after paging, because the second page goes on without adding
        // a blank at row 13.
        DetailActivity detail = openVideo(list, 14);
        assertEquals("LorlaFen video 12", ((TextView) detail.findViewById(R.id.tv_detail_title)).getText().toString());
    }

    @Test
    public void heartSavesFavouritesAndHomeListsThem() throws Exception {
        HomeActivity home = home();
        ListActivity list = (ListActivity) open(home, R.id.btn_videos);
        waitFor(() -> Constants.list.size() > 0);
        // Row 2 is video 2, whose id lorlsmplv02 is what the saved JSON must contain.
        DetailActivity detail = openVideo(list, 2);
        View heart = detail.findViewById(R.id.iv_fav);
        heart.performClick();
        assertTrue(DetailActivity.checkImageResource(detail, (ImageView) heart, R.drawable.fav));
        String saved = PreferenceManager.getDefaultSharedPreferences(detail).getString("favlist", "");
        assertTrue(saved.contains("lorlsmplv02"));
        // Second tap removes it, leaving "[]" saved, which reads back as an empty list; the third
        // tap adds it again for the favourites screen.
        heart.performClick();
        assertTrue(DetailActivity.checkImageResource(detail, (ImageView) heart, R.drawable.unfav));
        assertEquals(0, Constants.getArrayList_to_Shared_Prefs(detail, "favlist").size());
        heart.performClick();

        Activity favourites = open(home, R.id.btn_favourites);
        assertEquals(View.GONE, favourites.findViewById(R.id.txtNodata).getVisibility());
        // Two rows: a blank slot at 0 and the one saved video at 1.
        assertEquals(2, Constants.paddedFavList.size());
        assertTrue(Constants.paddedFavList.get(0).url.isEmpty());
        assertEquals("LorlaFen video 2", Constants.paddedFavList.get(1).name);
        DetailActivity fromFavourites = openVideo((ListActivity) favourites, 1);
        assertEquals("LorlaFen video 2", ((TextView) fromFavourites.findViewById(R.id.tv_detail_title)).getText().toString());
    }

    @Test
    public void noSavedFavouritesShowsNoData() throws Exception {
        Activity favourites = open(home(), R.id.btn_favourites);
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.txtNodata).getVisibility());
        // Nothing saved leaves the padded list with no rows, not even a blank.
        assertEquals(0, Constants.paddedFavList.size());
    }

    @Test
    public void shareSendsTheWatchLinkThroughAChooser() throws Exception {
        DetailActivity detail = openVideo(videoList(), 3);
        detail.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Row 3 is video 3, whose id fills the watch link.
        assertEquals("https://www.youtube.com/watch?v=lorlsmplv03", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void playOpensTheVideoFullScreen() throws Exception {
        DetailActivity detail = openVideo(videoList(), 4);
        detail.findViewById(R.id.fl_detail_play).performClick();
        assertPlays(next(detail), "lorlsmplv04");
    }

    @Test
    public void relatedRowIsFilledAndPlaysTheTappedVideo() throws Exception {
        DetailActivity detail = openVideo(videoList(), 1);
        waitFor(() -> detail.rvDetail != null);
        // Fifty rows, matching maxResults=50 in the detail screen's search; this horizontal row
        // has no blank slots.
        assertEquals(50, detail.rvDetail.getAdapter().getItemCount());
        // Read before the tap, because a later request would clear and refill the shared list.
        ListModel second = Constants.relatedVideoList.get(1);
        tap(detail.rvDetail, 1);
        assertPlays(next(detail), second.url);
    }

    @Test
    public void moreListsRelatedVideosAndPlaysTheTappedOne() throws Exception {
        DetailActivity detail = openVideo(videoList(), 1);
        waitFor(() -> detail.rvDetail != null);
        detail.findViewById(R.id.tv_more).performClick();
        Activity related = next(detail);
        assertTrue(related instanceof RelatedVideoActivity);
        RecyclerView rv = (RecyclerView) related.findViewById(R.id.relatedrecyclerView);
        // 63 rows are the 50 related videos plus 13 blanks at rows 0, 5, … 60.
        assertEquals(63, rv.getAdapter().getItemCount());
        // Row 6 is the fifth related video: rows 0 and 5 are blank.
        String fifth = Constants.relatedVideoList.get(4).url;
        tap(rv, 6);
        assertPlays(next(related), fifth);
    }

    @Test
    public void privacyButtonOpensThePolicyPage() throws Exception {
        Activity privacy = open(home(), R.id.btn_privacy);
        assertTrue(privacy instanceof PrivacyActivity);
        // Only checks that some page was loaded into the web view.
        assertNotNull(shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void playAfterARelatedVideoPlaysTheScreensOwnVideo() throws Exception {
        ListActivity list = videoList();
        tap((RecyclerView) list.findViewById(R.id.videoRecyclerView), 3);
        // Built through a controller rather than start, so the test can later drive this screen
        // through pause, stop, restart and resume.
        ActivityController<DetailActivity> screen =
                Robolectric.buildActivity(DetailActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        DetailActivity detail = screen.get();
        waitFor(() -> detail.rvDetail != null);
        // A related tap repoints Constants.detaillist to the related list.
        tap(detail.rvDetail, 0);
        next(detail);
        // The restart runs DetailActivity.onRestart, which points detaillist back, so Play must
        // then use row 3's own video.
        screen.pause().stop().restart().resume();
        detail.findViewById(R.id.fl_detail_play).performClick();
        assertPlays(next(detail), "lorlsmplv03");
    }

    @Test
    public void unfavouriteAfterTheListIsOpenedAgainRemovesOnlyThatVideo() throws Exception {
        HomeActivity home = home();
        ListActivity list = (ListActivity) open(home, R.id.btn_videos);
        waitFor(() -> Constants.list.size() > 0);
        // Favourites rows 3 and 1, in that order.
        openVideo(list, 3).findViewById(R.id.iv_fav).performClick();
        openVideo(list, 1).findViewById(R.id.iv_fav).performClick();
        // Reopening the list reloads it; the two favourites must survive that reload.
        list = (ListActivity) open(home, R.id.btn_videos);
        waitFor(() -> Constants.list.size() > 0);
        assertEquals(2, Constants.favouriteList.size());
        ImageView heart = (ImageView) openVideo(list, 1).findViewById(R.id.iv_fav);
        assertTrue(DetailActivity.checkImageResource(home, heart, R.drawable.fav));
        heart.performClick();
        // tempFavList is matched by url, so only video 1's entry leaves the saved list and video
        // 3's stays.
        ArrayList<ListModel> saved = Constants.getArrayList_to_Shared_Prefs(home, "favlist");
        assertEquals(1, saved.size());
        assertEquals("lorlsmplv03", saved.get(0).url);
    }

    @Test
    public void splashGoesOnHomeWhenOpenedAgainWithAnOddCount() throws Exception {
        ArrayList<ListModel> saved = new ArrayList<>();
        saved.add(new ListModel("1", "Saved", "saved1", ""));
        // One favourite is saved before launch, so the app has something to load at start.
        Constants.saveArrayList_to_Shared_Prefs(RuntimeEnvironment.getApplication(), saved, "favlist");
        ListActivity list = videoList();
        openVideo(list, 1);
        openVideo(list, 2);
        // Opening two videos leaves googleCount odd; the relaunch below must still reach home.
        assertEquals(1, Constants.googleCount % 2);
        assertTrue(home() instanceof HomeActivity);
        // The saved favourite was loaded again at launch, with one blank slot before it.
        assertEquals(2, Constants.paddedFavList.size());
    }

    // --- The app's screens, joined as the app joins them.

    private HomeActivity home() throws Exception {
        // Goes through the real launcher intent, so the manifest's entry screen is tested too.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = start(launch);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return (HomeActivity) next(splash);
    }

    private ListActivity videoList() throws Exception {
        ListActivity list = (ListActivity) open(home(), R.id.btn_videos);
        // Returns only once the first page has arrived.
        waitFor(() -> Constants.list.size() > 0);
        return list;
    }

    private DetailActivity openVideo(ListActivity list, int row) throws Exception {
        tap((RecyclerView) list.findViewById(R.id.videoRecyclerView), row);
        return (DetailActivity) next(list);
    }

    private static void assertPlays(Activity player, String videoId) {
        assertTrue(player instanceof FullScreenActivity);
        String url = shadowOf((WebView) player.findViewById(R.id.webview)).getLastLoadedUrl();
        // The id must be followed by "?", so a different id that merely starts with this one does
        // not match.
        assertTrue(url, url.startsWith("https://www.youtube.com/embed/" + videoId + "?"));
    }

    private static Activity open(Activity from, int button) throws Exception {
        from.findViewById(button).performClick();
        return next(from);
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // The recorded intent names the screen class, which is loaded by reflection; setup takes
        // the screen through create, start and resume.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Activity next(Activity from) throws Exception {
        // getNextStartedActivity consumes the intent, so each started screen is followed at most
        // once; if none was started, the test fails here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        return start(intent);
    }

    private static void tap(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        // Half a second of idling lets the RecyclerView lay out the row it scrolled to, so
        // findViewByPosition can find it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View row = rv.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position + " is not shown", row);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the row's centre, 10 ms apart, count as a single tap for the
        // screens' gesture detectors.
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds with a 20 ms sleep, about ten seconds; each round runs the callbacks
        // posted to the main thread, such as network responses, before checking again.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
