/*
 * Drives the game box through its screens under Robolectric: the home button opens the box, the
 * picker stores the chosen packages as apps_state rows with gameBoxApp = 1, and the grid, shortcut
 * dialog and boost screen all follow from those rows. Robolectric records started activities but
 * does not launch them, so each test builds every next activity itself from the intent the
 * previous one started. storedGames reads the database directly, so a test can check what the
 * picker wrote apart from the UI. The setup installs three apps, and the picker test depends on
 * exactly that count.
 */
package com.ralsaren.totalcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;
import com.ralsaren.totalcleaner.game_box.AppsToSelectActivity;
import com.ralsaren.totalcleaner.game_box.GameAppsActivity;
import com.ralsaren.totalcleaner.game_box.GameBoostActivity;
import com.ralsaren.totalcleaner.hint.HintStatsActivity;
import com.totalcleanerlite.android.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** J21 the game box: games chosen and kept, the grid, the game boost, the home-screen shortcut. */
@RunWith(AppTestRunner.class)
public class GameBoxTest {
    private final TcApplication app = Device.app();

    /**
     * Runs before each test, so both tests see the same three installed apps; the first test waits
     * for the picker to list exactly three.
     */
    @Before
    public void apps() throws Exception {
        Device.install("com.example.chat", "Chat", 10);
        Device.install("com.example.racer", "Racer", 10);
        Device.install("com.example.chess", "Chess", 10);
    }

    /**
     * Clicks the home screen's game box button and idles the main looper so any work the click
     * posted runs. It then builds the started activity from the recorded intent;
     * getNextStartedActivity removes that intent from the record, so it can be read only once.
     */
    private GameAppsActivity openFromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bt_gameBox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(GameAppsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Collects the packages marked as games straight from the table. The TreeSet makes the result
     * independent of row order, so it compares equal to a Set.of built in any order.
     */
    private Set<String> storedGames() {
        Set<String> games = new TreeSet<>();
        Cursor cursor = app.getDatabase().rawQuery("SELECT package FROM apps_state WHERE gameBoxApp = 1", null);
        while (cursor.moveToNext()) {
            games.add(cursor.getString(0));
        }
        cursor.close();
        return games;
    }

    /**
     * Reads each grid cell's tv_name label in child order, so the list gives the order in which
     * the grid lays the games out.
     */
    private static List<String> gridLabels(GameAppsActivity box) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < box.gameGrid.getChildCount(); i++) {
            labels.add(((TextView) box.gameGrid.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return labels;
    }

    @Test
    public void chosenGamesAreKeptShownOfferedAsAShortcutAndOpenedAfterABoost() throws Exception {
        // Chat counts as recently used before the box opens, yet the later assertions show it is
        // not stored as a game.
        Device.usedRecently("com.example.chat");
        GameAppsActivity box = openFromHome();
        // With no stored games, the box opens its select dialog by itself; its OK button starts
        // the picker for a result.
        assertTrue("no games yet: the box asks for them", box.selectDialog.isShowing());
        box.selectDialog.findViewById(R.id.bt_ok).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(box).getNextStartedActivityForResult();
        AppsToSelectActivity picker = Robolectric.buildActivity(AppsToSelectActivity.class, pick.intent).setup().get();
        // The picker loads its list asynchronously, so the test waits until all three installed
        // apps are present.
        assertTrue(Device.waitFor(() -> picker.adapter != null && picker.adapter.apps.size() == 3));
        // Clicks by label, because the picker's order is found by scanning rather than assumed.
        // Chat is clicked twice, and the stored set below shows the second click undoes the first,
        // so only Racer and Chess are kept.
        for (String label : new String[]{"Racer", "Chess", "Chat", "Chat"}) {
            int position = 0;
            while (!picker.adapter.apps.get(position).getLabel().equals(label)) {
                position++;
            }
            picker.listView.performItemClick(null, position, position);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker has already written the choice to the database before the box receives any
        // result.
        assertEquals(Set.of("com.example.chess", "com.example.racer"), storedGames());

        // Hands the picker's result back to the box by hand; after this the box fills its grid and
        // creates the shortcut dialog.
        shadowOf(box).receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertTrue(Device.waitFor(() -> box.shortcutDialog != null));
        // The grid keeps Racer before Chess, the order in which they were picked, which is not
        // alphabetical order.
        assertEquals(List.of("Racer", "Chess"), gridLabels(box));
        // The positive button pins a shortcut with a fixed id whose intent reopens the box with
        // the startFromShortcut flag set.
        box.shortcutDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<ShortcutInfo> pinned = box.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals("TC_shortcut_gamebox", pinned.get(0).getId());
        assertEquals(GameAppsActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
        assertTrue(pinned.get(0).getIntent().getBooleanExtra("startFromShortcut", false));

        // Cell 1 is Chess; the click starts the boost screen for a result instead of starting the
        // game directly.
        box.gameGrid.getChildAt(1).performClick();
        Intent play = shadowOf(box).getNextStartedActivityForResult().intent;
        GameBoostActivity boost = Robolectric.buildActivity(GameBoostActivity.class, play).setup().get();
        // The boost screen finishes by itself, and the game's launch is recorded on it. The
        // background package check shows that it also asked the activity manager to kill
        // background processes.
        assertTrue(Device.waitFor(boost::isFinishing));
        assertEquals("com.example.chess", shadowOf(boost).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(Device.waitFor(() -> shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage() != null));

        // A fresh picker built from the same intent reads the stored games back, and lists the two
        // kept ones first, already ticked.
        AppsToSelectActivity again = Robolectric.buildActivity(AppsToSelectActivity.class, pick.intent).setup().get();
        assertTrue(Device.waitFor(() -> again.adapter != null));
        assertTrue("the kept games come first, ticked", again.adapter.apps.get(0).selected && again.adapter.apps.get(1).selected);
    }

    @Test
    public void anUninstalledGameLeavesTheBoxAndWithoutUsageAccessTheGameWaitsForIt() throws Exception {
        // Stores two games directly in the table; com.example.gone is never installed, so the box
        // has a stored game to drop.
        for (String pkg : new String[]{"com.example.racer", "com.example.gone"}) {
            ContentValues row = new ContentValues();
            row.put("package", pkg);
            row.put("gameBoxApp", 1);
            app.getDatabase().insert("apps_state", null, row);
        }
        GameAppsActivity box = openFromHome();
        // With games already stored, the select dialog is never created, so the field stays null.
        assertNull(box.selectDialog);
        // The grid settles on the one installed game, and the missing package's row is also
        // unmarked in the database.
        assertTrue(Device.waitFor(() -> box.gameGrid.getChildCount() == 1));
        assertEquals(Set.of("com.example.racer"), storedGames());

        // Without usage access, a click on the game starts the hint screen instead of the boost,
        // and the package waits in pendingPackage.
        box.gameGrid.getChildAt(0).performClick();
        Intent hint = shadowOf(box).getNextStartedActivityForResult().intent;
        assertEquals(HintStatsActivity.class.getName(), hint.getComponent().getClassName());
        assertEquals("com.example.racer", box.pendingPackage);
    }
}
