/*
 * Drives the app manager against three installed apps. open starts the screen and waits for name
 * order. sortBy picks a spinner position and waits for the reload. tap clicks a row by its label.
 * The uninstall chain is moved along by removing each package from the shadow package manager,
 * then delivering the system screen's result by hand.
 */
package com.ralsaren.totalcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.Spinner;
import android.widget.TextView;
import com.ralsaren.totalcleaner.app_manager.UninstallActivity;
import com.totalcleanerlite.android.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J7 the app manager: installed apps with their sizes, search, the sort orders, uninstall of the selected apps. */
@RunWith(AppTestRunner.class)
public class AppManagerTest {
    private UninstallActivity manager;

    @Before
    public void apps() throws Exception {
        // The third number is what the screen later reports as dataSize. Chat, row 1 in name
        // order, reads 3000, and the size order Chat, Bank, Maps follows 3000 > 2000 > 1000.
        Device.install("com.example.chat", "Chat", 3000);
        Device.install("com.example.maps", "Maps", 1000);
        Device.install("com.example.bank", "Bank", 2000);
    }

    /** Opens the app manager as the junk cleaner's row does and waits for the list in the given order. */
    private void open() throws InterruptedException {
        manager = Robolectric.buildActivity(UninstallActivity.class,
                new Intent(Device.app(), UninstallActivity.class)).setup().get();
        sortBy(0, "Bank", "Chat", "Maps");
    }

    private void sortBy(int position, String... labels) throws InterruptedException {
        ((Spinner) manager.findViewById(R.id.sp_sort)).setSelection(position);
        // The wait ends only when the mode has switched, the refresh spinner has stopped and the
        // rows match. A stale list from the previous mode therefore cannot pass.
        assertTrue(Device.waitFor(() -> manager.loadMode == position && !manager.swipeRefresh.isRefreshing()
                && List.of(labels).equals(shown())));
    }

    private List<String> shown() {
        List<String> labels = new ArrayList<>();
        for (AppEntry entry : manager.adapter.items) {
            labels.add(entry.getLabel());
        }
        return labels;
    }

    private void tap(String label) {
        // List positions count the header views, so the header count is added to the label's index
        // within the adapter's items.
        int position = shown().indexOf(label) + manager.listView.getHeaderViewsCount();
        manager.listView.performItemClick(null, position, position);
    }

    @Test
    public void listsTheAppsWithTheirSizesSearchesSortsAndUninstallsTheSelectedOnesOneAfterAnother() throws Exception {
        Device.usedRecently("com.example.bank", "com.example.maps", "com.example.chat");
        open();
        assertEquals(3000, manager.apps.get(1).dataSize);
        // In name order no last-use times are applied, so row 0, Bank, shows its 2000-byte size.
        assertEquals(Formatter.formatShortFileSize(manager, 2000), ((TextView) manager.adapter.getView(0, null, manager.listView)
                .findViewById(R.id.tv_item_subTitle)).getText().toString());
        // The subtitle reads 0 selected of 3 apps.
        assertEquals(manager.getString(R.string.msg_oneOfOther, 0, 3), manager.toolbar.getSubtitle().toString());

        // The query MA matches Maps even though the letters differ in case. The empty query then
        // brings all three rows back.
        manager.searchView.setQuery("MA", false);
        assertEquals(List.of("Maps"), shown());
        manager.searchView.setQuery("", false);
        assertEquals(3, shown().size());

        sortBy(1, "Chat", "Bank", "Maps");
        // The expected usage order Chat, Maps, Bank is the reverse of the order passed to
        // usedRecently.
        sortBy(2, "Chat", "Maps", "Bank");
        sortBy(0, "Bank", "Chat", "Maps");

        manager.findViewById(R.id.bt_delete).performClick();
        // With nothing selected, the delete button shows a toast.
        assertEquals("Nothing is Selected", ShadowToast.getTextOfLatestToast());
        tap("Bank");
        tap("Maps");
        // Each tap toggles one entry on and raises pendingCount by one.
        assertEquals(2, manager.pendingCount);
        manager.findViewById(R.id.bt_delete).performClick();
        manager.deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the lowest selected row first; the next one only once the system's screen has answered
        ShadowActivity shadow = shadowOf(manager);
        ShadowActivity.IntentForResult first = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, first.intent.getAction());
        assertEquals("package:com.example.maps", first.intent.getDataString());
        assertNull(shadow.getNextStartedActivityForResult());
        // The package is deleted before its result is delivered, so the reload after the chain no
        // longer finds it.
        shadowOf(Device.app().getPackageManager()).deletePackage("com.example.maps");
        shadow.receiveResult(first.intent, Activity.RESULT_OK, null);
        // Maps, row 2, went first; Bank, row 0, is requested only now.
        ShadowActivity.IntentForResult second = shadow.getNextStartedActivityForResult();
        assertEquals("package:com.example.bank", second.intent.getDataString());
        shadowOf(Device.app().getPackageManager()).deletePackage("com.example.bank");
        shadow.receiveResult(second.intent, Activity.RESULT_OK, null);
        assertNull(shadow.getNextStartedActivityForResult());
        assertTrue(Device.waitFor(() -> List.of("Chat").equals(shown())));
    }

    @Test
    public void aCancelledLastUninstallEndsTheChainAndReloadsTheList() throws Exception {
        open();
        tap("Bank");
        tap("Maps");
        manager.findViewById(R.id.bt_delete).performClick();
        manager.deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(manager);
        ShadowActivity.IntentForResult first = shadow.getNextStartedActivityForResult();
        shadowOf(Device.app().getPackageManager()).deletePackage("com.example.maps");
        shadow.receiveResult(first.intent, Activity.RESULT_OK, null);
        // A cancel on Bank's request ends the chain. The selection and pendingCount are reset, and
        // the reloaded list still holds Bank beside Chat.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(Device.waitFor(() -> manager.pendingCount == 0 && !manager.apps.get(0).selected
                && List.of("Bank", "Chat").equals(shown())));
    }

    @Test
    public void withoutUsageAccessTheUsageOrderFallsBackToTheNames() throws Exception {
        open();
        // No usedRecently call is made here, so mode 2 falls back to the name order Bank, Chat,
        // Maps.
        sortBy(2, "Bank", "Chat", "Maps");
    }
}
