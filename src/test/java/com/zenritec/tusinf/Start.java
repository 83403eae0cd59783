package com.zenritec.tusinf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenritec.tusinf.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a launcher does, under Robolectric (its host here), and prints the cards that
 * its screen shows. The favorites to save first come as the properties List, List1 and List2 (see
 * README.md). Not a test: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        // A property left unset saves an empty array, so running with none shows no favorites.
        for (String key : new String[]{"List", "List1", "List2"}) {
            RuntimeEnvironment.getApplication().getSharedPreferences("favorites", 0).edit()
                    .putString(key, System.getProperty(key, "[]")).commit();
        }
        PausedExecutorService executor = new PausedExecutorService();
        // Queues background work so runAll below finishes it before the cards are read.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        executor.runAll();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_list);
        System.out.println("MainActivity shows " + list.getAdapter().getItemCount() + " favorites; on screen:");
        // Only laid-out cards print; the line above gives the full count.
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            System.out.println("  " + ((TextView) card.findViewById(R.id.tv_model)).getText() + " - "
                    + ((TextView) card.findViewById(R.id.tv_brand)).getText());
        }
    }
}
