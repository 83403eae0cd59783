/*
 * Runs MainActivity under Robolectric with favorites written straight into the shared preferences.
 * It then drives the screen with real touch events, clicks and looper time, and checks the cards,
 * the stored arrays, started intents, toasts and dialogs. Background AsyncTask work goes to a
 * paused executor, so start saves, launches and settles in that order. Later steps idle the main
 * looper so that posted UI updates land before the assertions.
 */
package com.zenritec.tusinf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;
import android.widget.VideoView;

import com.github.clans.fab.FloatingActionMenu;
import com.zenritec.tusinf.activity.MainActivity;
import com.zenritec.tusinf.activity.PlayerView;
import com.zenritec.tusinf.domain.Car;
import com.zenritec.tusinf.fragments.FavoriteFragment;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    /**
     * AsyncTask work started by the app queues here and runs only when runAll is called, so each
     * test chooses when loading finishes.
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    private ActivityController<MainActivity> controller;

    /** Saves favorites 0 to count - 1 as the app keeps them. */
    static SharedPreferences save(int count) {
        JSONArray links = new JSONArray(), titles = new JSONArray(), images = new JSONArray();
        for (int i = 0; i < count; i++) {
            links.put("http://stream/" + i);
            titles.put("Title " + i);
            images.put("file:///image" + i + ".png");
        }
        SharedPreferences favorites = RuntimeEnvironment.getApplication().getSharedPreferences("favorites", 0);
        favorites.edit().putString("List", links.toString()).putString("List1", titles.toString())
                .putString("List2", images.toString()).commit();
        return favorites;
    }

    private void start(int count) {
        // Saving comes first because onCreate reads the preferences. The executor is swapped in
        // before the activity is built, so the activity's tasks land in it.
        save(count);
        ShadowPausedAsyncTask.overrideExecutor(executor);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
    }

    private void settle() {
        // Background results are posted to the main looper, so the queued tasks must run before
        // the looper is idled.
        executor.runAll();
        idle();
    }

    /** Lets the screen lay out what changed, as its next frames would. */
    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private <T extends View> T find(int id) {
        return (T) controller.get().findViewById(id);
    }

    /** Title and brand of each card on the screen, top to bottom. */
    private List<String> cards() {
        RecyclerView list = find(R.id.rv_list);
        List<String> cards = new ArrayList<String>();
        // Covers only the children attached to the RecyclerView, that is, the cards laid out now,
        // not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            cards.add(((TextView) card.findViewById(R.id.tv_model)).getText() + "/"
                    + ((TextView) card.findViewById(R.id.tv_brand)).getText());
        }
        return cards;
    }

    private void touch(View view, int action) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Aims at the view's center in window coordinates and enters through the decor view, so
        // the event takes the same route a finger would.
        controller.get().getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(),
                action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
    }

    private void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
        // Lets the click handlers posted by the touch run before the test asserts.
        idle();
    }

    private View card(int position) {
        // Uses the child index, which matches the adapter position only while the list sits at its
        // top.
        return ((RecyclerView) find(R.id.rv_list)).getChildAt(position);
    }

    private Intent clickFab(int id) {
        find(id).performClick();
        // Returns the next activity the click started, or null if there is none, and removes it
        // from the queue.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsSavedFavoritesInOrder() {
        start(2);
        // Cards follow the stored order, and each one shows Favoritos as its brand.
        assertEquals(Arrays.asList("Title 0/Favoritos", "Title 1/Favoritos"), cards());
    }

    @Test
    public void showsEmptyListWithoutFavorites() {
        start(0);
        assertEquals(0, ((RecyclerView) find(R.id.rv_list)).getAdapter().getItemCount());
    }

    @Test
    public void tapOnCardPlaysItsLink() {
        start(2);
        // Tapping the image of the second card must launch PlayerView with that card's link, index
        // 1, in the extra Value, and the player must then load that link.
        tap(card(1).findViewById(R.id.iv_car));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayerView.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://stream/1", intent.getStringExtra("Value"));
        PlayerView player = Robolectric.buildActivity(PlayerView.class, intent).setup().get();
        assertEquals("http://stream/1", shadowOf((VideoView) player.findViewById(R.id.video)).getVideoURIString());
    }

    @Test
    public void starRemovesOnlyThatFavorite() throws Exception {
        start(3);
        // This is the star of the middle card of three. Each stored array must lose index 1 and
        // stay aligned, and no activity may start.
        tap(card(1).findViewById(R.id.iv_star));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Arrays.asList("Title 0/Favoritos", "Title 2/Favoritos"), cards());
        assertEquals(Arrays.asList("http://stream/0", "http://stream/2"), MainActivity.getFavoriteList());
        assertEquals(Arrays.asList("Title 0", "Title 2"), MainActivity.getFavoriteList1());
        assertEquals(Arrays.asList("file:///image0.png", "file:///image2.png"), MainActivity.getFavoriteList2());
    }

    @Test
    public void tapOnRowBeingRemovedIsIgnored() {
        start(3);
        View removed = card(1);
        // The star is clicked with no idle after it, so the tap on the same view comes while the
        // removal is still settling. That tap must start nothing.
        removed.findViewById(R.id.iv_star).performClick();
        tap(removed.findViewById(R.id.iv_car));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Arrays.asList("Title 0/Favoritos", "Title 2/Favoritos"), cards());
    }

    @Test
    public void longPressShowsPosition() {
        start(2);
        touch(card(1), MotionEvent.ACTION_DOWN);
        // Only the down event is sent. Advancing past the long-press timeout, with 100 ms to
        // spare, fires the long press on card 1.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        assertEquals("onLongPressClickListener(): 1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshRebuildsListAndStopsSpinner() throws Exception {
        start(2);
        SwipeRefreshLayout swipe = find(R.id.srl_swipe);
        swipe.setRefreshing(true);
        // The refresh listener is reached by reflection on a private field of the widget. The
        // spinner is turned on first so that the test can see the listener stop it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        idle();
        assertEquals(Arrays.asList("Title 0/Favoritos", "Title 1/Favoritos"), cards());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void refreshListAppendsNewlySaved() {
        start(1);
        // save rewrites all three arrays with entries 0 and 1, so the refresh must add only the
        // new entry and not repeat entry 0.
        save(2);
        FavoriteFragment.RefreshList();
        idle();
        assertEquals(Arrays.asList("Title 0/Favoritos", "Title 1/Favoritos"), cards());
    }

    @Test
    public void scrollingHidesAndShowsMenu() {
        // Eight cards make the list long enough to scroll by 100 pixels.
        start(8);
        RecyclerView list = find(R.id.rv_list);
        FloatingActionMenu fab = find(R.id.fab);
        list.scrollBy(0, 100);
        assertTrue(fab.isMenuButtonHidden());
        list.scrollBy(0, -100);
        assertFalse(fab.isMenuButtonHidden());
    }

    @Test
    public void recreateKeepsCardsWhole() throws Exception {
        start(2);
        Bundle state = new Bundle();
        // The fragment's state goes through a real Parcel, and every non-static Car field must
        // survive the trip. A field left out of writeToParcel, or read out of order, fails with
        // that field's name.
        controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content).onSaveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(Car.class.getClassLoader());
        Car saved = (Car) state.getParcelableArrayList("mList").get(1);
        Car back = (Car) restored.getParcelableArrayList("mList").get(1);
        for (Field field : Car.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                assertEquals(field.getName(), field.get(saved), field.get(back));
            }
        }
        // A full recreate must then show the same two cards once the restored screen settles.
        controller.recreate();
        settle();
        assertEquals(Arrays.asList("Title 0/Favoritos", "Title 1/Favoritos"), cards());
    }

    @Test
    public void shareOffersStoreLink() {
        start(0);
        // With no favorites the menu still works, and the share button must open a chooser around
        // a plain-text send of the store page link.
        Intent chooser = clickFab(R.id.fab1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.zenritec.tusinf",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void menuLinksOpen() {
        start(0);
        // Buttons and expected links are paired by index, and each click must open its link with
        // ACTION_VIEW.
        int[] ids = {R.id.fab2, R.id.fab3, R.id.fab5, R.id.fab6};
        String[] links = {"market://details?id=com.zenritec.tusinf", "market://search?q=pub:Sample+Studio",
                "https://www.instagram.com/sample_account/", "https://paypal.me/sampledonations"};
        for (int i = 0; i < ids.length; i++) {
            Intent intent = clickFab(ids[i]);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse(links[i]), intent.getData());
        }
    }

    @Test
    public void aboutDialogShowsAndCloses() {
        start(0);
        // The fab4 button must open the About dialog, and the dialog's cancel button must close
        // it.
        find(R.id.fab4).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("About", shadowOf(dialog).getTitle());
        assertEquals("TusInf", ((TextView) dialog.findViewById(R.id.name_app)).getText().toString());
        dialog.findViewById(R.id.cancel_button).performClick();
        assertFalse(dialog.isShowing());
    }
}
