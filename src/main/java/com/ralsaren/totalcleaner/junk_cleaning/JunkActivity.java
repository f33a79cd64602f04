/*
 * Runs the junk scan screen. onCreate builds seven categories, lists them in an expandable list
 * and, once storage permission is granted, starts seven scan tasks on their own threads. Progress
 * comes back two ways: ScanProgressHandler messages set scanProgress for the first half of the
 * bar, and each onItemScanned call adds progressStep to cleanProgress; both end in updateProgress.
 * When every category reports scanned, the screen either jumps to the result screen because the
 * list is empty, or shows the selected size with the delete panel and clear button. Detail screens
 * opened for selectedItem report a changed size back through onActivityResult.
 */
package com.ralsaren.totalcleaner.junk_cleaning;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import app.junk.ApkScanTask;
import app.junk.AdJunkCategory;
import app.junk.ApkJunkCategory;
import app.junk.CacheJunkCategory;
import app.junk.CacheScanTask;
import app.junk.ChildClickListener;
import app.junk.ClipboardJunkCategory;
import app.junk.JunkItem;
import app.junk.JunkCategory;
import app.junk.JunkScanTask;
import app.junk.LogJunkTask;
import app.junk.ResidualScanTask;
import app.junk.ThumbnailJunkTask;
import app.junk.UnusedAppJunkTask;

import app.analytics.AnalyticsHelper;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.ralsaren.totalcleaner.ExtendActionClickListener;
import com.ralsaren.totalcleaner.IndexedClickListener;
import com.ralsaren.totalcleaner.IndexedDialogClickListener;
import com.ralsaren.totalcleaner.MainActivity;
import com.ralsaren.totalcleaner.MultiActionClickListener;
import com.ralsaren.totalcleaner.MyActivity;
import com.totalcleanerlite.android.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

public class JunkActivity extends MyActivity implements JunkExpandableAdapter.JunkAdapterListener,
        JunkScanner.JunkScanListener {
    /**
     * Request codes matched in onActivityResult; REQ_FOR_STOP_SCANNING (11) is also the index
     * given to the clear button's ExtendActionClickListener.
     */
    public static final int REQ_FOR_STOP_SCANNING = 11;
    public static final int REQ_FOR_STOP_CLEANING = 12;
    public static final int REQ_FOR_CONTAINER_FILE = 13;
    public static final int REQ_FOR_VOICE_MESSAGE = 14;
    public static final int REQ_FOR_MEDIA_FILE = 15;
    /**
     * Dialog ids for openDialog. DIALOG_DELETE is also the index given to the delete button's
     * listener.
     */
    private static final int DIALOG_BACK = 1;
    private static final int DIALOG_DELETE = 2;
    public ProgressBar progressBar;
    public TextView selectedSizeText;
    public TextView progressText;
    public ListView checkedListView;
    public ExpandableListView junkListView;
    public Button clearButton;
    public BaseExpandableListAdapter junkAdapter;
    public ViewGroup deleteInfoLayout;
    public ViewGroup adContainer;
    public View bottomDataCard;
    public ViewGroup progressContainer;

    /**
     * Categories shown by the adapter; onItemScanned removes any category whose itemCount is -1,
     * so the list can shrink below seven, and an empty list counts as complete in isScanComplete.
     */
    public ArrayList<JunkCategory> junkItems;
    public CacheJunkCategory cacheItem;
    public AdJunkCategory adJunkItem;
    public ApkJunkCategory apkItem;
    public LogJunkTask logItem;
    public ThumbnailJunkTask thumbnailItem;
    public UnusedAppJunkTask moreItem;
    public ClipboardJunkCategory clipboardItem;
    /**
     * Read only by showResultAndFinish, which adds a formatted detail line only when it is
     * positive; computeSelectedSize uses a local of the same name and does not touch this field.
     */
    public long totalSize;

    /**
     * scanProgress spans 0 to 50 from handler messages, while cleanProgress grows by progressStep
     * per scanned category; updateProgress shows their sum as a percentage.
     */
    public float scanProgress;
    public float cleanProgress;
    public float progressStep;
    public String progressMessage;

    /**
     * Running sum of each scanned category's totalIncludedSize, counting positive sizes only.
     */
    public long cleanedBytes;
    /**
     * selectedBytes is the last size passed to updateSelectedSize; totalSelectedBytes is the sum
     * taken once the whole scan completes.
     */
    public long selectedBytes;
    public long totalSelectedBytes;

    public ScanProgressHandler scanHandler;
    /**
     * Holds the last dialog opened by openDialog so onDestroy can dismiss it; a dialog still
     * showing would otherwise outlive its window.
     */
    public AlertDialog dialog2 = null;
    /**
     * The item whose detail screen is open; onActivityResult ignores every result while this is
     * null.
     */
    public JunkItem selectedItem;

    public static Intent createIntent(Context context) {
        return new Intent(context, JunkActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_junk_newdesign);
        setStatusBarAppearance(getResources().getColor(R.color.white), true);
        AnalyticsHelper.logEventInternal("junkCleaner_screen_opened", null);
        AnalyticsHelper.triggerEvent("junkCleaner_screen_opened");

        // Only one source event is logged: the notification flag wins, and the icon-menu flag is
        // read only when it is absent.
        Intent intent = getIntent();
        if (intent != null) {
            boolean isFromNotification = intent.getBooleanExtra("isFromNotification", false);
            if (isFromNotification) {
                AnalyticsHelper.logEventInternal("notification_rom_clicked", null);
            } else {
                boolean isFromWidget = intent.getBooleanExtra("isFromIconMenu", false);
                if (isFromWidget) {
                    AnalyticsHelper.logEventInternal("iconMenu_junk_clicked", null);
                }
            }
        }

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        selectedSizeText = (TextView) findViewById(R.id.tv_junkSelected);
        progressText = (TextView) findViewById(R.id.tv_progressDescription);
        junkListView = (ExpandableListView) findViewById(R.id.elv_foundJunk);
        checkedListView = findViewById(R.id.lv_checkedJunk);
        clearButton = (Button) findViewById(R.id.ib_clearJunk);
        deleteInfoLayout = (ViewGroup) findViewById(R.id.ll_delInfo);
        adContainer = (ViewGroup) findViewById(R.id.fl_adContainer);
        bottomDataCard = findViewById(R.id.cv_botData);
        progressContainer = (ViewGroup) findViewById(R.id.fl_progressContainer);

        // Hidden until updateSelectedSize sees a complete scan; until then the progress container
        // takes its place.
        clearButton.setOnClickListener(new ExtendActionClickListener(this, REQ_FOR_STOP_SCANNING));

        clearButton.setVisibility(View.GONE);
        deleteInfoLayout.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);

        progressBar.setProgress(0);

        junkItems = new ArrayList<JunkCategory>();
        cacheItem = new CacheJunkCategory(application);
        adJunkItem = new AdJunkCategory(application);
        apkItem = new ApkJunkCategory(application);
        logItem = new LogJunkTask(application);
        thumbnailItem = new ThumbnailJunkTask(application);
        moreItem = new UnusedAppJunkTask(application);
        clipboardItem = new ClipboardJunkCategory(application);

        junkItems.add(cacheItem);
        junkItems.add(adJunkItem);
        junkItems.add(apkItem);
        junkItems.add(logItem);
        junkItems.add(thumbnailItem);
        junkItems.add(clipboardItem);
        junkItems.add(moreItem);

        // Integer division happens before the float store, so seven categories give 50 / 7 = 7 and
        // all steps sum to 49 rather than 50; updateProgress makes up the gap by snapping near the
        // top.
        progressStep = 50 / junkItems.size();

        // The no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread, so handleMessage can update views.
        scanHandler = new ScanProgressHandler(JunkActivity.this);

        junkAdapter = new JunkExpandableAdapter(JunkActivity.this, junkItems, JunkActivity.this
        );
        junkListView.setAdapter(junkAdapter);

        // An inert footer row, disabled so it does not react to clicks, with no divider drawn
        // above it.
        View dummy = getLayoutInflater().inflate(R.layout.partial_margin_dummy, junkListView, false);
        dummy.setEnabled(false);
        junkListView.addFooterView(dummy);
        junkListView.setFooterDividersEnabled(false);
        junkListView.setOnChildClickListener(new ChildClickListener(this));

        progressText.setText(R.string.junk_gettingApps_msg);
        checkedListView.setVisibility(View.GONE);

        // Scanning starts only once storage permission is granted; a denial closes the screen
        // before any task runs.
        requestStoragePermission(new ResultCallback() {
            @Override
            public void onGranted() {
                AnalyticsHelper.logEventInternal("junkCleaner_storagePermission_granted", null);

                // Each task runs on its own thread, so the order in which categories finish is not
                // fixed; the 0 and 1 arguments split each task kind into two instances, and
                // ResidualScanTask gets only one.
                new Thread(new ApkScanTask(JunkActivity.this, 0)).start();
                new Thread(new JunkScanTask(JunkActivity.this, 0)).start();
                new Thread(new CacheScanTask(JunkActivity.this, 0)).start();
                new Thread(new ResidualScanTask(JunkActivity.this, 0)).start();

                new Thread(new ApkScanTask(JunkActivity.this, 1)).start();
                new Thread(new JunkScanTask(JunkActivity.this, 1)).start();
                new Thread(new CacheScanTask(JunkActivity.this, 1)).start();

            }

            @Override
            public void onDenied() {
                finish();
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.junk_cleaning_title);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forcing the reload on every resume replaces any ad that is already shown; onAdsReady
        // passes false so it only fills an empty container.
        refreshAdContainer(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog2 != null) {
            dialog2.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results with RESULT_OK are handled, and only while selectedItem is set; anything
        // else leaves the list untouched.
        if (resultCode == Activity.RESULT_OK && selectedItem != null) {
            switch (requestCode) {
                // The size comes from the "Messengers_file_size" extra, which defaults to the old
                // size, so a missing extra changes nothing; with an old size of 2048 and an extra
                // of 1024, the item becomes 1024 and the list redraws. REQ_FOR_CONTAINER_FILE,
                // REQ_FOR_VOICE_MESSAGE and REQ_FOR_MEDIA_FILE follow the same steps.
                case REQ_FOR_STOP_SCANNING: {
                    if (data == null) {
                        break;
                    }
                    long oldSize = selectedItem.size;
                    long newSize = data.getLongExtra("Messengers_file_size", oldSize);
                    if (oldSize != newSize) {
                        selectedItem.size = newSize;
                        junkAdapter.notifyDataSetChanged();
                    }
                }
                break;

                case REQ_FOR_STOP_CLEANING: {
                    // selectedItem must be in moreItem.items. Otherwise indexOf gives -1 and
                    // add(-1, …) throws. The index is read before removal so the fresh item takes
                    // the same position.
                    JunkItem newItem = new UnusedAppJunkTask(application).scan();
                    int index = moreItem.items.indexOf(selectedItem);
                    moreItem.items.remove(selectedItem);
                    moreItem.items.add(index, newItem);
                    junkAdapter.notifyDataSetChanged();
                }
                break;

                case REQ_FOR_CONTAINER_FILE:
                case REQ_FOR_VOICE_MESSAGE: {
                    if (data == null) {
                        break;
                    }
                    long oldSize = selectedItem.size;
                    long newSize = data.getLongExtra("Messengers_file_size", oldSize);
                    if (oldSize != newSize) {
                        selectedItem.size = newSize;
                        junkAdapter.notifyDataSetChanged();
                    }
                }
                break;

                case REQ_FOR_MEDIA_FILE: {
                    if (data == null) {
                        break;
                    }
                    long oldSize = selectedItem.size;
                    long newSize = data.getLongExtra("Messengers_file_size", oldSize);
                    if (oldSize != newSize) {
                        selectedItem.size = newSize;
                        junkAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A visible clear button means the scan finished and results are on screen, so leaving
        // asks for confirmation through DIALOG_BACK instead.
        if (clearButton.getVisibility() == View.VISIBLE) {
            openDialog(DIALOG_BACK);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // When this screen is the root of its task, Up opens MainActivity before finishing so
            // the app is not simply closed; otherwise Up behaves like back, including its
            // confirmation.
            if (isTaskRoot()) {
                startActivity(MainActivity.newLuckyIntent(this, null));
                finish();
            } else {
                onBackPressed();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public final void refreshAdContainer(boolean force) {
        // Reloads when the container is empty or when forced; either way the old views are cleared
        // before loadAdIntoGroup fills the group.
        if (adContainer.getChildCount() == 0 || force) {
            adContainer.removeAllViews();
            loadAdIntoGroup(adContainer, application.appSettings.junkNative);
        }
    }

    /**
     * The label is shown only for a positive size. The panel stays hidden until the scan
     * completes, and the card hides when nothing is selected and the clipboard category cannot be
     * selected. Once the button and card are both visible, later calls return early so the entry
     * animation is not replayed.
     */
    public void updateSelectedSize(long size) {
        selectedBytes = size;

        if (selectedBytes > 0) {
            selectedSizeText.setVisibility(View.VISIBLE);
            String formattedSize = Formatter.formatShortFileSize(application, selectedBytes);
            String selectedSizeString = String.format(Locale.getDefault(), getString(R.string.junk_selectedSize_msg), formattedSize);
            selectedSizeText.setText(selectedSizeString);
        } else {
            selectedSizeText.setVisibility(View.GONE);
        }

        if (!isScanComplete()) {
            clearButton.setVisibility(View.GONE);
            deleteInfoLayout.setVisibility(View.GONE);
            return;
        }

        if (selectedBytes == 0 && !clipboardItem.selectable) {
            bottomDataCard.setVisibility(View.GONE);
            return;
        }

        if (clearButton.getVisibility() == View.VISIBLE && bottomDataCard.getVisibility() == View.VISIBLE) {
            return;
        }

        // Whether the panel was hidden is read before it is made visible, so the animation runs
        // only on the call that first reveals it.
        boolean firstTime = deleteInfoLayout.getVisibility() == View.GONE;

        bottomDataCard.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.VISIBLE);
        deleteInfoLayout.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.GONE);

        if (firstTime) {
            // Slide the delete panel in, then let it bounce three times with shrinking height
            AnimationSet set = new AnimationSet(false);

            // Worked timing: the slide lasts 0 to 300 ms from 200 px down. Each pass then starts
            // at the previous end and halves the duration and the distance: 150 ms and 100 px (300
            // to 600 ms), 75 ms and 50 px (600 to 750 ms), then 37 ms and 25 px (750 to 824 ms).
            int startOffset = 0;
            int duration = 300;
            int moveRange = 200;

            Animation slideIn = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, moveRange, Animation.ABSOLUTE, 0);
            slideIn.setFillAfter(true);
            slideIn.setDuration(duration);
            slideIn.setInterpolator(new AccelerateInterpolator());
            set.addAnimation(slideIn);

            for (int i = 1; i <= 3; i++) {
                startOffset += duration;
                duration /= 2;
                moveRange /= 2;

                // Each move keeps its end offset through fillAfter, and the set composes all of
                // them, so the matching move of -moveRange cancels it and the panel ends at its
                // laid-out position.
                Animation jump = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, moveRange);
                jump.setFillAfter(true);
                jump.setDuration(duration);
                jump.setStartOffset(startOffset);
                jump.setInterpolator(new DecelerateInterpolator());
                set.addAnimation(jump);

                startOffset += duration;
                Animation fall = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -moveRange);
                fall.setFillAfter(true);
                fall.setDuration(duration);
                fall.setStartOffset(startOffset);
                fall.setInterpolator(new AccelerateInterpolator());
                set.addAnimation(fall);
            }

            deleteInfoLayout.startAnimation(set);
        }
    }

    /**
     * Ids other than DIALOG_BACK and DIALOG_DELETE show nothing; either dialog replaces the
     * reference kept in dialog2.
     */
    public void openDialog(int id) {
        switch (id) {
            case DIALOG_BACK: {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                LayoutInflater inflater = this.getLayoutInflater();
                View view = inflater.inflate(R.layout.dialog_extended_dialog, null);

                ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
                icon.setImageResource(R.drawable.ic_junk_dialog);
                TextView title = (TextView) view.findViewById(R.id.tv_name);
                title.setText(R.string.junk_dlgStop_msg);
                AppCompatButton okButton = (AppCompatButton) view.findViewById(R.id.bt_ok);
                okButton.setText(R.string.action_resume);
                AppCompatButton cancelButton = (AppCompatButton) view.findViewById(R.id.bt_cancel);

                View subName = view.findViewById(R.id.tv_subName);
                subName.setVisibility(View.GONE);

                // The buttons sit inside the custom view rather than the dialog's own button bar,
                // so their listeners are attached to the inflated view after show.
                builder.setView(view).setCancelable(true);
                dialog2 = builder.show();

                okButton.setOnClickListener(new IndexedClickListener(this, 5));
                cancelButton.setOnClickListener(new MultiActionClickListener(this, 3));
            }
            break;

            case DIALOG_DELETE: {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                builder.setTitle(R.string.dialog_deleteFiles_title);
                builder.setMessage(getString(R.string.mc_deletion_msg));

                builder.setPositiveButton(R.string.mc_delete_action, new IndexedDialogClickListener(JunkActivity.this, DIALOG_DELETE));
                // A null listener on the negative button means Cancel only dismisses the dialog.
                builder.setNegativeButton(android.R.string.cancel, null);
                dialog2 = builder.show();
            }
            break;

        }
    }

    public boolean isScanComplete() {
        // True only when every remaining category has its scanned flag set; with no categories
        // left it returns true.
        for (JunkCategory item : junkItems) {
            if (!item.scanned) {
                return false;
            }
        }

        return true;
    }

    public long computeSelectedSize() {
        long totalSize = 0;

        // Categories that are not selectable add nothing, even when they hold selected items.
        for (JunkCategory item : junkItems) {
            if (!item.selectable) {
                continue;
            }
            totalSize += item.totalSelectedSize();
        }

        return totalSize;
    }

    public final void onItemScanned(JunkCategory item) {
        // A category reporting -1 items is dropped from the list and the adapter is refreshed, but
        // it still adds its progressStep below.
        if (item.itemCount() == -1) {
            junkItems.remove(item);
        }

        junkAdapter.notifyDataSetChanged();

        long size = item.totalIncludedSize();
        if (size > 0) {
            cleanedBytes += size;
        }

        cleanProgress += progressStep;

        // The loop does not stop at the first match, so the message names the last unscanned
        // category in list order; once all are scanned, the previous message stays.
        for (JunkCategory nextItem : junkItems) {
            if (!nextItem.scanned) {
                progressMessage = String.format(getString(R.string.junk_scanning_msg), nextItem.title);
            }
        }

        updateProgress();

        if (isScanComplete()) {
            // A scan that finishes while the screen is in the background closes it instead of
            // showing results.
            if (!resumed) {
                finish();
                return;
            }

            // Nothing left to show: the result screen opens with no size detail, the app state is
            // set to 2 just as in showResultAndFinish, and this screen closes.
            if (junkItems.size() == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("Level", "Fake");
                AnalyticsHelper.logEventInternal("junkCleaner_startJunkCleaning", bundle);
                AnalyticsHelper.logEventInternal("junkCleaner_nothingFound", null);

                String s1 = getString(R.string.feed_clean_uncertainResult_msg);
                String s2 = getString(R.string.feed_cleanSummary_rom_msg);
                startActivity(MainActivity.newIntentWithPlacements(JunkActivity.this, s1, s2, null, application.appSettings.resultPlacement, application.appSettings.resultSecondaryPlacement));

                application.appState.setState(2);

                finish();
                return;
            }

            totalSelectedBytes = computeSelectedSize();
            updateSelectedSize(totalSelectedBytes);

            // The moreItem category is expanded only if it was not removed during scanning.
            final int groupIndex = junkItems.indexOf(moreItem);
            if (groupIndex >= 0) {
                junkListView.expandGroup(groupIndex);
            }

            showInterstitial(application.appSettings.nextStepPlacement);
        }
    }

    public final void updateProgress() {
        // The sum is truncated to an int. With a step of 7, a full app scan (50) plus seven steps
        // (49) gives 99, which is above 93 and so shows as 100; values already at 100 or above are
        // left as they are.
        int value = (int) (scanProgress + cleanProgress);

        // Snap to full once only the last step's share would be missing
        if (value > 100f - progressStep) {
            if (value < 100) {
                value = 100;
            }
        }

        final ProgressBar progressBar = this.progressBar;
        // The bar animates from whatever it currently shows to the new value over 500 ms, so
        // updates that arrive close together restart from mid-animation.
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), value);
        animation.setDuration(500);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();

        if (progressMessage != null) {
            progressText.setText(progressMessage);
        }
    }

    @Override
    public void onAdsReady() {
        refreshAdContainer(false);
    }

    /**
     * Same result screen as the nothing-found path in onItemScanned, but with a size detail when
     * totalSize is positive.
     */
    public void showResultAndFinish() {
        final String title = getString(R.string.feed_clean_uncertainResult_msg);
        final String subtitle = getString(R.string.feed_cleanSummary_rom_msg);

        String detail = null;
        if (totalSize > 0) {
            detail = Formatter.formatShortFileSize(JunkActivity.this, totalSize);
        }

        startActivity(MainActivity.newIntentWithPlacements(JunkActivity.this, title, subtitle, detail, application.appSettings.resultPlacement, application.appSettings.resultSecondaryPlacement));

        application.appState.setState(2);

        finish();
    }

    /**
     * Holds the activity through a WeakReference so queued messages do not keep a destroyed
     * activity alive; once it has been collected, messages are dropped.
     */
    public static class ScanProgressHandler extends Handler {
        public final WeakReference<JunkActivity> activityRef;

        public ScanProgressHandler(JunkActivity activity) {
            super();

            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }

            JunkActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // App scanning fills the first half of the progress bar
            float percent = msg.getData().getFloat("percent", 0f);
            // A percent of 60 gives a scanProgress of 30; the category steps fill the other half.
            activity.scanProgress = percent * 0.5F;
            activity.progressMessage = String.format(activity.getString(R.string.junk_scanning_msg), msg.getData().getString("package", null));
            activity.updateProgress();
        }
    }
}
