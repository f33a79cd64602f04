/*
 * Lists one messenger's files of a single type, lets the user narrow them by age, sort them,
 * select them and act on the selection. newInstance stores the type and root directory paths as
 * arguments, and onCreate rebuilds a MessengerBase from those paths. onCreateView builds a grid or
 * list adapter with a header of two spinners, and loadIfNeeded starts a background ScanTask. The
 * selection totals are kept in fields and shown by updateUi, which also notifies the callback and
 * the adapter. One static dialog is shared by every instance and is dismissed in onStop.
 */
package com.ralsaren.totalcleaner.messenger_cleaner;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.messenger.model.ConfirmDialogShowListener;
import app.messenger.model.FileEntry;
import app.messenger.model.FileGridAdapter;
import app.messenger.model.FileItemClickListener;
import app.messenger.model.FileListAdapter;
import app.messenger.model.FileTypeMaps;
import app.messenger.model.ModeSelectListener;
import app.messenger.model.RefreshCallbackListener;
import app.messenger.model.ScanTask;
import app.messenger.model.SortSelectListener;
import app.utils.CommonUtils;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.ralsaren.totalcleaner.BaseFragment;
import com.ralsaren.totalcleaner.DialogClickHandler;
import com.ralsaren.totalcleaner.ListenerDispatcher;
import com.ralsaren.totalcleaner.MainActionClickListener;
import com.totalcleanerlite.android.R;

import tasks.SortTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class ThumbnailFragment extends BaseFragment {
    public MessengerBase messenger;
    public int type = 0;
    /**
     * Read from "arg_size_amount", which newInstance never writes, so it stays -1 for fragments
     * built through newInstance.
     */
    public int sizeAmount = -1;
    /**
     * Position in reduceIds of the age filter now applied to items, compared against the new
     * position in applyReduceOption.
     */
    public int reduceIndex = 0;
    public int sortIndex = 0;
    public ArrayList<FileEntry> items;
    public FileListAdapter adapter;
    /**
     * Static, so a dialog opened by one instance is cancelled or dismissed by any other instance.
     */
    public static AlertDialog sharedDialog;

    public UpdateCallback callback;
    public int selectedOption = 0;
    /**
     * When true, the next updateUi calls onForcedUpdate once instead of onUpdate and then clears
     * the flag.
     */
    public boolean updatePending = false;
    public String[] sortIds;
    public String[] reduceIds;
    public long initialSize = -1;
    public SwipeRefreshLayout refreshLayout;

    public Button deleteButton;

    public long selectedSize = 0;
    /**
     * Sum of the sizes of the entries kept by the last age filter.
     */
    public long filteredSize = 0;
    public int selectedCount = 0;
    public boolean loaded = false;

    public ThumbnailFragment() {
    }

    public interface UpdateCallback {
        void onActionSelected(ThumbnailFragment fragment);

        void onDismissed(ThumbnailFragment fragment);

        void onUpdate(ThumbnailFragment fragment);

        void onForcedUpdate(ThumbnailFragment fragment);
    }

    /**
     * The messenger and type are set on the instance directly and also saved as arguments. If
     * those arguments hold at least one path, onCreate replaces the messenger with a new
     * MessengerBase built from the absolute paths.
     */
    public static ThumbnailFragment newInstance(MessengerBase messenger, int type) {
        ThumbnailFragment fragment = new ThumbnailFragment();
        fragment.messenger = messenger;
        fragment.type = type;
        Bundle args = new Bundle();
        args.putInt("arg_type", type);
        String[] dirs = new String[messenger.rootDirs.length];
        for (int i = 0; i < dirs.length; i++) {
            dirs[i] = messenger.rootDirs[i].getAbsolutePath();
        }
        args.putStringArray("arg_dirsr", dirs);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Counts the entries left after age filtering, not all files of the type.
     */
    public int getItemCount() {
        return items.size();
    }

    public void loadItems() {
        new Thread(new ScanTask(this, 0)).start();
    }

    /**
     * Example: if reduceIds[newIndex] is "REDUCE_AFTER_MONTH", the offset is 30 days
     * (2,592,000,000 ms), so any entry modified within the last 30 days is removed. Calling again
     * with the same index does nothing unless forced is true.
     */
    public final void applyReduceOption(int newIndex, boolean forced) {
        if (newIndex == reduceIndex && !forced) return;
        long timestamp = 0;
        // An index past the end of reduceIds or an unmatched id keeps the offset at 0, so the
        // cutoff is now and only entries dated in the future are removed.
        if (newIndex < reduceIds.length) {
            switch (reduceIds[newIndex]) {
                case "REDUCE_AFTER_WEEK":
                    timestamp = TimeUnit.DAYS.toMillis(7);
                    break;
                case "REDUCE_AFTER_MONTH":
                    timestamp = TimeUnit.DAYS.toMillis(30);
                    break;
                case "REDUCE_AFTER_3MONTH":
                    timestamp = TimeUnit.DAYS.toMillis(91);
                    break;
                case "REDUCE_AFTER_6MONTH":
                    timestamp = TimeUnit.DAYS.toMillis(182);
                    break;
                case "REDUCE_AFTER_YEAR":
                    timestamp = TimeUnit.DAYS.toMillis(365);
                    break;
            }
        }
        timestamp = System.currentTimeMillis() - timestamp;
        // A lower index rebuilds the list from messenger.filesOfTypes(type), because earlier filtering
        // removed entries from items. A higher index only narrows the current list, after clearing
        // its selection.
        if (reduceIndex > newIndex) { // reset list
            items = new ArrayList<>(messenger.filesOfTypes(type));
        } else { // uncheck items
            selectAll(false);
        }
        // Reset because the loop below recomputes the total from the surviving entries.
        filteredSize = 0;
        Iterator<FileEntry> iterator = items.iterator();
        while (iterator.hasNext()) {
            FileEntry item = iterator.next();
            // Strictly greater, so an entry modified exactly at the cutoff is kept.
            if (item.getLastModified() > timestamp) {
                iterator.remove();
            } else filteredSize += item.getSize();
        }
        // Needed because items may have been replaced by a new list in the rebuild branch.
        adapter.items = items;
        // A rebuilt list comes back in messenger order, so it is sorted again with the current
        // index. forced stops applySort's same-index early return from skipping this.
        if (reduceIndex > newIndex)
            applySort(sortIndex, true);
        else {
            adapter.items = items;
            adapter.notifyDataSetChanged();
        }
        // Updated only here because both branches above compare the old index with the new one.
        reduceIndex = newIndex;
        updateUi();
    }

    /**
     * The index is stored before the thread starts, so a repeat call with the same index is
     * skipped unless forced.
     */
    public final void applySort(int newIndex, boolean forced) {
        if (sortIndex == newIndex && !forced) return;
        sortIndex = newIndex;
        new Thread(new SortTask(this, newIndex, 1)).start();
    }

    /**
     * Does nothing while detached, before a messenger exists, or once loaded is set.
     */
    public void loadIfNeeded() {
        if (!isAdded()) return;
        if (messenger != null && !loaded) loadItems();
    }

    // dialog stuff
    public void showActionDialog() {
        if (!isAdded() || activity.isFinishing()) return;
        // Cancels any dialog left open, even one from another instance.
        if (sharedDialog != null && sharedDialog.isShowing()) {
            sharedDialog.cancel();
        }
        ArrayList<String> options = new ArrayList<>();
        ProgressBar progressBar = new ProgressBar(activity);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(CommonUtils.dipToPixels(30), CommonUtils.dipToPixels(30)));
        // With nothing selected, no dialog opens, but a dialog cancelled just above stays closed.
        if (selectedCount == 0) return;
        // Media types get the two gallery options first, which shifts the option indices. For
        // media, index 2 is the first downloads option, while for other types that option is index
        // 0.
        boolean isMedia = MessengerBase.matchesType(6, type);
        if (isMedia) {
            options.add(getString(R.string.mc_moveToGallery_title));
            options.add(getString(R.string.mc_copyToGallery_title));
        }
        options.add(getString(R.string.mc_moveDownload_title));
        options.add(getString(R.string.mc_copyDownload_title));
        // Kept in step with the item checked initially in the single-choice list below.
        selectedOption = 0;
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
        // not cancelable
        builder.setCancelable(false);
        // The progress bar is the dialog's custom view and is hidden at 195. It and isMedia are
        // then handed to the show listener.
        MaterialAlertDialogBuilder viewBuilder = builder.setView(progressBar);
        viewBuilder.setSingleChoiceItems(options.toArray(new String[0]), selectedOption, new DialogClickHandler(this, 2));
        // Both buttons get no click listener here.
        sharedDialog = viewBuilder
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        progressBar.setVisibility(View.GONE);
        sharedDialog.setOnShowListener(new ConfirmDialogShowListener(this, progressBar, isMedia));
        sharedDialog.show();
    }

    /**
     * selectedSize is reset in both cases. Checking marks every entry and sums the sizes.
     * Unchecking clears each flag, drops null entries from items and sets the count to 0.
     */
    public void selectAll(boolean check) {
        selectedSize = 0;
        Iterator<FileEntry> iterator = items.iterator();
        if (check) {
            while (iterator.hasNext()) {
                FileEntry item = iterator.next();
                item.selected = true;
                selectedSize += item.getSize();
            }
            selectedCount = items.size();
        } else {
            while (iterator.hasNext()) {
                FileEntry item = iterator.next();
                if (item == null) {
                    iterator.remove();
                    continue;
                }
                item.selected = false;
            }
            selectedCount = 0;
        }
        updateUi();
    }

    public final void updateUi() {
        // Skipped while detached because getString and the views below need an attached fragment.
        if (!isAdded()) return;
        if (callback != null) {
            if (updatePending) {
                callback.onForcedUpdate(this);
                updatePending = false;
            } else callback.onUpdate(this);
        }
        String sizeFormatted = Formatter.formatShortFileSize(app, selectedSize);
        // Without a selection, an empty string fills the size slot of the title.
        if (selectedCount > 0) {
            deleteButton.setText(getString(R.string.mc_btDelete_title, sizeFormatted));
        } else {
            deleteButton.setText(getString(R.string.mc_btDelete_title, ""));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String[] paths = getArguments().getStringArray("arg_dirsr");
            // Without an "arg_type" argument, type becomes Integer.MAX_VALUE.
            type = getArguments().getInt("arg_type", Integer.MAX_VALUE);
            sizeAmount = getArguments().getInt("arg_size_amount", -1);

            // Without paths, the messenger keeps whatever newInstance set, possibly null.
            if (paths != null && paths.length > 0) {
                messenger = new MessengerBase(app, app.getApplicationInfo(), paths);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a messenger, no view is created and none of the view fields below are set.
        if (messenger == null) return null;
        View view = inflater.inflate(R.layout.fragment_thumbnails, container, false);
        HeaderGridView grid = view.findViewById(R.id.gvBase);
        deleteButton = view.findViewById(R.id.bt_delete);
        refreshLayout = view.findViewById(R.id.swiperefresh);
        refreshLayout.setOnRefreshListener(new RefreshCallbackListener(this));
        deleteButton.setText(getString(R.string.mc_btDelete_title, ""));
        // The same list object is given to the adapter, so the two start out sharing it.
        items = new ArrayList<>();
        ListenerDispatcher clickListener = new ListenerDispatcher(this, 4);

        int columns = 1;
        int col_width = getResources().getDimensionPixelSize(R.dimen.social_icon_size);
        View header = getLayoutInflater().inflate(R.layout.item_header_mc, null);
        // Media types use a grid whose column count comes from the icon dimension. Other types use
        // a single-column list with a tinted placeholder icon when FileTypeMaps has one for the
        // type.
        if (MessengerBase.matchesType(6, type)) {
            adapter = new FileGridAdapter(app, items, col_width,true, clickListener);
            columns = CommonUtils.calculateColumnCount(app, col_width, 0);
        } else {
            adapter = new FileListAdapter(app, items, clickListener);
            Integer defaultIcon = FileTypeMaps.typeIcons.get(type);
            if (defaultIcon != null) {
                Drawable iconDrawable = ResourcesCompat.getDrawable(getResources(), defaultIcon, activity.getTheme());
                if (iconDrawable != null) {
                    // Multiply tints the icon with the messenger's primary colour.
                    iconDrawable.setColorFilter(messenger.primaryColor, PorterDuff.Mode.MULTIPLY);
                    adapter.placeholderIcon = iconDrawable;
                }
            }
        }
        // Label and id arrays are read in pairs. A spinner position indexes both, so each pair
        // must stay the same length and order.
        String[] sorts = app.getResources().getStringArray(R.array.mc_array_sort);
        sortIds = app.getResources().getStringArray(R.array.mc_array_sortId);
        String[] reduce = app.getResources().getStringArray(R.array.mc_array_reduce);
        reduceIds = app.getResources().getStringArray(R.array.mc_array_reduceId);
        Spinner sp_date = header.findViewById(R.id.sp_date);
        Spinner sp_sort = header.findViewById(R.id.sp_sort);
        ArrayAdapter<String> dateAdapter = new ArrayAdapter<>(app, R.layout.item_spinner, reduce);
        sp_date.setAdapter(dateAdapter);
        dateAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        ArrayAdapter<String> sortAdapter = new ArrayAdapter<>(app, R.layout.item_spinner, sorts);
        sp_sort.setAdapter(sortAdapter);
        sortAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        // Both spinners start at the stored indices before their listeners are attached.
        sp_sort.setSelection(sortIndex);
        sp_sort.setOnItemSelectedListener(new ModeSelectListener(this));
        sp_date.setSelection(reduceIndex);
        sp_date.setOnItemSelectedListener(new SortSelectListener(this));
        // Clears any click listener on the header view.
        header.setOnClickListener(null);
        grid.addHeaderView(header);
        grid.setAdapter(adapter);
        grid.setNumColumns(columns);
        grid.setOnItemClickListener(new FileItemClickListener(this));
        deleteButton.setOnClickListener(new MainActionClickListener(this, 7));
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses the shared dialog, whichever instance opened it.
        if (sharedDialog != null) sharedDialog.dismiss();
    }
}
