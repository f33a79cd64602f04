/*
 * Shows one messenger's files of one type, given by the EXTRA_PARSE and EXTRA_TYPE extras, as a
 * grid or a list under a header with an age filter spinner and a sort spinner. onCreate builds the
 * adapter and spinners, then calls reload, which loads on a separate thread. applyReduce narrows
 * or rebuilds items by age, and applySort reorders them on another thread. items is the list
 * shared with the adapter, and selectAll and updateSummary keep selectedCount, totalSize, the
 * toolbar subtitle and the delete button text in step with it. Back navigation asks for
 * confirmation while files are selected; otherwise it reports whether the messenger's stamp for
 * this type changed.
 */
package com.ralsaren.totalcleaner.messenger_cleaner;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralsaren.totalcleaner.ConfirmDialogClickListener;
import com.ralsaren.totalcleaner.ExtendActionClickListener;
import com.ralsaren.totalcleaner.IndexedDialogClickListener;
import com.ralsaren.totalcleaner.MultiActionClickListener;
import com.ralsaren.totalcleaner.MyActivity;
import com.totalcleanerlite.android.R;

import app.analytics.AnalyticsHelper;
import clicks.GridItemClickListener;
import dialogs.DialogBuilder;
import app.messenger.model.CopyDeleteClickListener;
import app.messenger.model.DialogButtonListener;
import app.messenger.model.DismissClickListener;
import app.messenger.model.FileEntry;
import app.messenger.model.FileGridAdapter;
import app.messenger.model.FileListAdapter;
import app.messenger.model.FileTypeMaps;
import app.messenger.model.SpinnerSelectionListener;
import app.messenger.model.ThumbnailsItemSelectedListener;
import app.messenger.model.ThumbnailsRefreshListener;
import sorting.SortRunnable;
import app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

@Deprecated
public class ThumbnailsActivity extends MyActivity {

    /**
     * Grid or list adapter chosen in onCreate; its items field is pointed at the same list as
     * items whenever the age filter changes.
     */
    public FileListAdapter adapter;
    /**
     * Working list after the age filter. applyReduce can replace this instance, and it then
     * repoints adapter.items to the new one.
     */
    public ArrayList<FileEntry> items;

    public Toolbar toolbar;
    public Button deleteButton;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Ids parallel to the mc_array_reduce labels, looked up by spinner position in applyReduce.
     */
    public String[] reduceIds;
    /**
     * Ids parallel to the mc_array_sort labels, indexed by the sort spinner position.
     */
    public String[] sortIds;

    /**
     * Index of the chosen option in the copy/move dialog, reset to 0 each time that dialog opens.
     */
    public int dialogChoice = 0;
    /**
     * Static, so it is shared by every instance; each new dialog first cancels this one if it is
     * still showing.
     */
    public static androidx.appcompat.app.AlertDialog dialog3;
    /**
     * Value of EXTRA_TYPE, or -1 when that extra is missing; it picks the adapter, the placeholder
     * icon and the files fetched from messenger.
     */
    public int type = 0;
    /**
     * Position in the age spinner; applyReduce compares the new position against it to decide
     * between narrowing the list and rebuilding it.
     */
    public int reduceIndex = 0;
    public int sortIndex = 0;
    public boolean allSelected = false;
    /**
     * Compared with messenger.getStamp(type) on back press to choose the result code.
     */
    public long initialStamp = -1;
    /**
     * Sum of getSize over the selected entries, recomputed from zero by selectAll.
     */
    public long totalSize = 0;
    public int selectedCount = 0;
    public MessengerBase messenger;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        setLayout(R.layout.activity_thumbnails);

        toolbar = findViewById(com.appodeal.ads.R.id.toolbar);
        HeaderGridView gridView = findViewById(R.id.gvBase);
        deleteButton = findViewById(R.id.bt_delete);

        A(toolbar);

        e.a_2 actionBar = y();

        swipeRefresh = findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(new ThumbnailsRefreshListener(this));

        // Without an intent, onCreate stops here with messenger still null, and the adapter, the
        // spinners and the loading are never set up.
        Intent intent = getIntent();
        if (intent == null) return;
        messenger = intent.getParcelableExtra("EXTRA_PARSE");
        type = intent.getIntExtra("EXTRA_TYPE", -1);

        // Only a launch from the notification can preset the age filter through EXTRA_REDUCE;
        // otherwise reduceIndex stays 0.
        if(intent.getBooleanExtra("EXTRA_NOTIF",false)) {
            reduceIndex = intent.getIntExtra("EXTRA_REDUCE", reduceIndex);
            AnalyticsHelper.logEventInternal( "notification_messengerCleaner_clicked", null);

        }

        String title = intent.getStringExtra("EXTRA_TYPE_NAME");
        if (actionBar != null) {
            actionBar.m(true);
            actionBar.s(title);
        }

        deleteButton.setText(getString(R.string.mc_btDelete_title, ""));

        items = new ArrayList<FileEntry>();
        // The same refresh listener class backs swipe-to-refresh and is also handed to the
        // adapter.
        ThumbnailsRefreshListener listener = new ThumbnailsRefreshListener(this);
        int colWidth = getResources().getDimensionPixelSize(R.dimen.social_icon_size);

        View header = getLayoutInflater().inflate(R.layout.item_header_mc, null);

        int numColumns = 1;
        // When MessengerBase.hasType(6, type) holds, a FileGridAdapter is used with as many
        // columns as fit colWidth. Otherwise a one-column list shows the type's icon from
        // FileTypeMaps as its placeholder, tinted by multiplying with messenger.color, so this
        // branch needs a non-null messenger.
        if (MessengerBase.hasType(6, type)) {
            adapter = new FileGridAdapter(this, items, colWidth, true, listener);
            numColumns = CommonUtils.calculateColumnCount(this, colWidth, 0);
        } else {
            adapter = new FileListAdapter(this, items, listener);
            Drawable icon = getResources().getDrawable(FileTypeMaps.typeIcons.get(type));
            icon.setColorFilter(messenger.color, PorterDuff.Mode.MULTIPLY);
            adapter.placeholderIcon = icon;
        }

        String[] spinDates = application.getResources().getStringArray(R.array.mc_array_sort);
        sortIds = application.getResources().getStringArray(R.array.mc_array_sortId);

        String[] spinReduce = application.getResources().getStringArray(R.array.mc_array_reduce);
        reduceIds = application.getResources().getStringArray(R.array.mc_array_reduceId);

        // sp_date receives the reduce labels and sp_sort the sort labels, as the adapters below
        // set up.
        Spinner spinnerDates = header.findViewById(R.id.sp_date);
        Spinner spinnerSort = header.findViewById(R.id.sp_sort);
        // Adapter for Spinner
        ArrayAdapter<String> arrayReduce = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, spinReduce);
        spinnerDates.setAdapter(arrayReduce);

        // Specify the layout to use when the list of choices appears
        arrayReduce.setDropDownViewResource(android.R.layout.simple_list_item_1);

        ArrayAdapter<String> arraySort = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, spinDates);
        spinnerSort.setAdapter(arraySort);

        // Specify the layout to use when the list of choices appears
        arraySort.setDropDownViewResource(android.R.layout.simple_list_item_1);

        // Preselect the sort order
        spinnerSort.setSelection(sortIndex);
        spinnerSort.setOnItemSelectedListener(new SpinnerSelectionListener(this));

        // Preselect the reduce period
        spinnerDates.setSelection(reduceIndex);
        // The age spinner starts at reduceIndex, which comes from EXTRA_REDUCE for notification
        // launches.
        spinnerDates.setOnItemSelectedListener(new ThumbnailsItemSelectedListener(this));

        header.setOnClickListener(null);
        gridView.addHeaderView(header);

        gridView.setAdapter(adapter);
        gridView.setNumColumns(numColumns);
        gridView.setOnItemClickListener(new GridItemClickListener(this, 1));

        // Loading starts only once the adapter, spinners and header are in place.
        reload();
        deleteButton.setOnClickListener(new MultiActionClickListener(this, 4));
    }

    /**
     * Loads on a new thread so the UI thread is not blocked; does nothing while messenger is null,
     * for example after onCreate returned early.
     */
    public void reload() {
        if (this.messenger == null) return;
        Thread t = new Thread(new androidx.activity.e_2(this, 11));
        t.start();
    }

    /**
     * Maps the age spinner position to a time cutoff and removes entries modified after it.
     * REDUCE_AFTER_WEEK, MONTH, 3MONTH, 6MONTH and YEAR give 7, 30, 91, 182 and 365 days. Any
     * other id, or an index past reduceIds, gives 0, which puts the cutoff at the current time.
     * The same index without force returns at once.
     */
    public final void applyReduce(int newReduce, boolean force) {
        if(newReduce == reduceIndex && !force) return; // Same value
        long age;
        if(newReduce < reduceIds.length) {
            switch(reduceIds[newReduce]) {
                case "REDUCE_AFTER_WEEK":
                    age = TimeUnit.DAYS.toMillis(7);
                    break;
                case "REDUCE_AFTER_MONTH":
                    age = TimeUnit.DAYS.toMillis(30);
                    break;
                case "REDUCE_AFTER_3MONTH":
                    age = TimeUnit.DAYS.toMillis(91);
                    break;
                case "REDUCE_AFTER_6MONTH":
                    age = TimeUnit.DAYS.toMillis(182);
                    break;
                case "REDUCE_AFTER_YEAR":
                    age = TimeUnit.DAYS.toMillis(365);
                    break;
                default:
                    age = 0; // Disable it
            }
        } else {
            age = 0;
        }

        // For REDUCE_AFTER_WEEK the age is 604800000 ms, so ageStamp falls a week before now.
        // Every entry modified within the last week is then removed, leaving only older ones. With
        // age 0, only entries stamped later than the current time are dropped.
        long ageStamp = System.currentTimeMillis() - age;
        // When the old index is greater than the new one, the list is rebuilt as a new ArrayList
        // from messenger.getFiles(type), because entries removed by the previous filter may have
        // to come back. Otherwise only the current list is narrowed, after clearing the selection
        // so removed entries cannot stay counted in totalSize and selectedCount.
        if (this.reduceIndex > newReduce) { // need to restore the backup list
            this.items = new ArrayList<>(this.messenger.getFiles(this.type));
        } else { // reduce the size of the filter source (selection list)
            // Deselect all this.items when reduce condition changed
            selectAll(false);
            this.allSelected = false;
            this.invalidateOptionsMenu();
        }

        // Iterator.remove lets entries be dropped while walking the list without a
        // ConcurrentModificationException.
        Iterator<FileEntry> iterator = this.items.iterator();
        while (iterator.hasNext()) { // Remove matching entries from the filter source
            if (iterator.next().getLastModified() > ageStamp) {
                iterator.remove();
            }
        }

        // A rebuilt list is re-sorted with force, since it arrives in getFiles order rather than
        // the chosen sort. A narrowed list keeps its order and only the adapter is notified.
        if (this.reduceIndex > newReduce) {
            this.adapter.items = this.items;
            applySort(this.sortIndex, true);
        } else {
            this.adapter.items = this.items;
            this.adapter.notifyDataSetChanged();
        }

        // reduceIndex is updated only after filtering, because the comparisons above need the
        // previous value.
        this.reduceIndex = newReduce;
        updateSummary();
    }

    /**
     * Records the new sort index and starts a SortRunnable on a separate thread. The same index
     * without force does nothing, and with fewer than two items it returns before sortIndex
     * changes.
     */
    public final void applySort(int newSort, boolean force) {
        if(this.sortIndex == newSort && !force) return; // Same sort value
        if(this.items.size() < 2) return; // Not enough items to sort

        this.sortIndex = newSort;

        // Sort on a separate thread
        new Thread(new SortRunnable(this, newSort, 1)).start();
    }

    /**
     * Opens one of three dialogs by id: 12 confirms deleting the selection, 13 offers move/copy
     * targets, and 14 asks before leaving while files are selected. Any showing dialog3 is
     * cancelled first, even for other ids, which then open nothing.
     */
    public final void showActionDialog(int id) {
        if (dialog3 != null && dialog3.isShowing())
            dialog3.cancel();
        DialogBuilder builder = new DialogBuilder(this);
        List<CharSequence> options;
        switch(id) {
            case 12: // Delete the selected files
                // With nothing selected no dialog opens, though any showing dialog3 has already
                // been cancelled above.
                if(selectedCount == 0) { // No files to be deleted
                    return;
                }
                // Show delete files dialog
                builder.setTitle(R.string.dialog_deleteFiles_title);
                String msg =  getString(R.string.mc_deletion_msg);
                builder.setMessage(msg);

                // Bind the dialog actions
                builder.setPositiveButton(R.string.mc_delete_action, new ConfirmDialogClickListener(this, 3));
                builder.setNegativeButton(android.R.string.cancel, null);

                dialog3 = builder.create();
                dialog3.show();
                break;
            case 13: // Move or copy the selected files
                // With isPhoto the list has four options, the two gallery entries before the two
                // download entries; without it, indexes 0 and 1 are the download entries. isPhoto
                // is passed to the OK listener as well.
                boolean isPhoto = MessengerBase.hasType(6, type);
                // Show options of copy action
                options = new ArrayList<>();
                // Add "Gallery" options for photo types
                if(isPhoto) {
                    options.add(getString(R.string.mc_moveToGallery_title));
                    options.add(getString(R.string.mc_copyToGallery_title));
                }
                // Add a general "Download" options always
                options.add(getString(R.string.mc_moveDownload_title));
                options.add(getString(R.string.mc_copyDownload_title));

                // Set the first option selected
                this.dialogChoice = 0;

                // Bind the dialog actions
                builder.setSingleChoiceItems((CharSequence[])options.toArray(new String[0]),  this.dialogChoice, new IndexedDialogClickListener(this, 3));
                builder.setPositiveButton(android.R.string.ok, new CopyDeleteClickListener(this, isPhoto));
                builder.setNegativeButton(android.R.string.cancel, DialogButtonListener.CANCEL_BUTTON);

                dialog3 = builder.create();
                dialog3.show();
                break;
            case 14: // Ask before leaving with a selection
                // The custom view's resume button just dismisses the dialog, keeping the user on
                // the screen, while its cancel button hands off to ExtendActionClickListener with
                // 12.
                @SuppressLint("InflateParams")
                View v2 = getLayoutInflater().inflate(R.layout.dialog_extended_dialog, null);
                ((ImageView)v2.findViewById(R.id.iv_icon)).setImageResource(R.drawable.ic_message_white_24dp);
                ((TextView)v2.findViewById(R.id.tv_name)).setText(R.string.junk_dlgStop_msg);

                AppCompatButton btOk = v2.findViewById(R.id.bt_ok);
                btOk.setText(R.string.action_resume);
                AppCompatButton btCancel = v2.findViewById(R.id.bt_cancel);
                v2.findViewById(R.id.tv_subName).setVisibility(View.GONE);

                builder.setView(v2);
                builder.setCancelable(true);

                dialog3 = builder.create();
                dialog3.show();
                btOk.setOnClickListener(DismissClickListener.DISMISS);
                btCancel.setOnClickListener(new ExtendActionClickListener(this, 12));
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_mc_thumbnails, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Sets selected on every entry in items and recomputes the totals from zero. For three entries
     * of 1, 2 and 3 MB, selecting gives selectedCount 3 and totalSize 6 MB; deselecting gives 0
     * and 0. It always ends with updateSummary.
     */
    public final void selectAll(boolean selected) {
        totalSize = 0; // reCount meanwhile
        if(selected) {
            for (FileEntry item : items) {
                item.selected = true;
                totalSize += item.getSize(); // Need to be added to the total size
            }
            selectedCount = items.size();
        } else {
            for (FileEntry item : items) item.selected = false;
            selectedCount = 0;
        }
        updateSummary();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // allSelected is flipped before selectAll runs, so the icon and the selection state
            // change together.
            case R.id.sc_menu_select: // Select all files menu option
                // Toggle "allSelected" flag
                this.allSelected = !this.allSelected;

                if(this.allSelected) {
                    // Change the menu item icon
                    item.setIcon(R.drawable.ic_check_handmade);
                } else {
                    // Change the menu item icon
                    item.setIcon(R.drawable.ic_check_box_black_24dp);
                }

                // Select / Unselect all
                selectAll(allSelected);
                break;
            // The copy/move dialog opens only when at least one file is selected.
            case R.id.sc_toolbar_save: // Move or copy the selected files
                if(this.selectedCount > 0) { // Some files were selected
                    // Ask user options for copy operation
                    showActionDialog(13);
                }
                break;
            case R.id.sc_toolbar_refresh:
                reload();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                // Unhandled ids go to the superclass; every handled one returns true.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * The subtitle shows selectedCount out of items.size() and the formatted totalSize, and the
     * delete button shows the size only when something is selected. notifyDataSetChanged at the
     * end redraws selection changes and replaced lists, including when applySort returned early.
     */
    public final void updateSummary() {
        String formattedSize = Formatter.formatShortFileSize(this, this.totalSize);
        String sizeOne = getString(R.string.msg_oneOfOther, selectedCount, this.items.size());
        String sizeTwo = formattedSize;
        toolbar.setSubtitle(getString(R.string.msg_oneAndOther, sizeOne, sizeTwo));
        if(this.selectedCount > 0) {
            deleteButton.setText(getString(R.string.mc_btDelete_title, formattedSize));
        } else {
            deleteButton.setText(getString(R.string.mc_btDelete_title, ""));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dialog3 is static, so it is dismissed here rather than left tied to a destroyed
        // activity.
        if (dialog3 != null) { dialog3.dismiss(); }
    }

    @Override
    public void onBackPressed() {
        // While files are selected, back opens dialog 14 instead of leaving.
        if (selectedCount > 0){
            showActionDialog(14);
        } else {
            // RESULT_OK when the messenger's stamp for this type differs from initialStamp,
            // RESULT_CANCELED otherwise; the result is set before leaving.
            if (this.initialStamp != this.messenger.getStamp(this.type)){
                setResult(android.app.Activity.RESULT_OK);
            } else {
                setResult(android.app.Activity.RESULT_CANCELED);
            }
            h.b();
        }
    }
}
