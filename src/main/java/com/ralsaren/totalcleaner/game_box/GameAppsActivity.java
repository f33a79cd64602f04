/*
 * Shows the game box. onCreate binds the layout and sets the grid's column count from 70dp icons
 * with a 20dp gap. It mirrors the boost switch to the preference gameBox_boost, which defaults to
 * true, loads the picked games and opens the select dialog when there are none. loadGames and
 * onResume post GridBuildTask to rebuild the grid. A picker result with code 123 reloads the
 * games. The menu shortcut item, and the first pick, run BitmapLoadTask on a worker thread, while
 * createBitmap and showBitmap draw the icon and offer it. needsPermission keeps a tapped game in
 * pendingPackage until usage access is granted or denied.
 */
package com.ralsaren.totalcleaner.game_box;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.gridlayout.widget.GridLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.ralsaren.totalcleaner.AppEntry;
import com.ralsaren.totalcleaner.ExtendActionClickListener;
import com.ralsaren.totalcleaner.MainActionClickListener;
import com.ralsaren.totalcleaner.MyActivity;
import com.ralsaren.totalcleaner.ShortcutClickListener;
import com.totalcleanerlite.android.R;
import com.totalcleanerlite.android.databinding.ActivityGameAppsBinding;

import java.util.ArrayList;

import app.analytics.AnalyticsHelper;
import app.utils.CommonUtils;
import b3.AppStateStore;
import b3.BitmapLoadTask;
import b3.GridBuildTask;

/**
 * The game box: a grid of the games the user picked (apps_state.gameBoxApp), each opened through
 * the game boost. The games are picked in AppsToSelectActivity; a home-screen shortcut opens this
 * screen directly.
 */
public class GameAppsActivity extends MyActivity {
    public static final int DEFAULT_FLAGS = 0;

    public ActivityGameAppsBinding binding;
    public GridLayout gameGrid;
    public ArrayList<AppEntry> gameApps = new ArrayList<>();
    /**
     * The icon edge, 70dp, in pixels. It is computed once in onCreate and also feeds the column
     * count.
     */
    public int iconSize;
    public AppStateStore stateStore;
    public AlertDialog shortcutDialog;
    public AlertDialog selectDialog;
    public boolean hadGames;
    /**
     * Cleared on both grant and deny, so a later grant cannot launch a game that is no longer
     * wanted.
     */
    public String pendingPackage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityGameAppsBinding.inflate(getLayoutInflater());
        contentView = binding.getRoot();
        setContentView(contentView);
        AnalyticsHelper.logEventInternal("gameBox_screen_opened", null);

        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.title_game_box);
        }

        stateStore = new AppStateStore(application);
        gameGrid = binding.content.gameGrid;
        // The column count is fixed once here, from the icon size and a 20dp gap. For example, at
        // density 2 the icon is 140px and the gap 40px.
        iconSize = CommonUtils.dipToPixelsForContext(this, 70);
        gameGrid.setColumnCount(CommonUtils.calculateColumnCount(this, iconSize, CommonUtils.dipToPixelsForContext(this, 20)));

        // The default of true matches GameBoostActivity's read of the same key, so a switch the
        // user never touched means boost on in both places.
        binding.content.boostSwitch.setChecked(application.prefs.getBoolean("gameBox_boost", true));
        binding.content.boostSwitch.setOnCheckedChangeListener((button, checked) ->
                application.prefs.edit().putBoolean("gameBox_boost", checked).apply());
        binding.content.addButton.setOnClickListener(new MainActionClickListener(this, 6));

        // loadGames fills gameApps synchronously, so the emptiness check below sees the stored
        // picks.
        loadGames();
        if (gameApps.isEmpty()) {
            showSelectDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting defers the rebuild to the grid's message queue, so it runs after layout and
        // reflects changes made while the screen was away.
        gameGrid.post(new GridBuildTask(this, 0));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_game_apps, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.menu_shortcut) {
            // showBitmap checks isFinishing itself, so it can be reached after the screen has
            // closed without showing a dialog.
            new Thread(new BitmapLoadTask(this, 0)).start();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123: the picker changed the games. The first games picked are offered as a shortcut.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            loadGames();
            // The shortcut is offered only when the box was empty before, now holds games, and
            // this screen was not opened from the shortcut (the extra startFromShortcut, default
            // false).
            if (!hadGames && !gameApps.isEmpty() && !getIntent().getBooleanExtra("startFromShortcut", false)) {
                new Thread(new BitmapLoadTask(this, 1)).start();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dialogs still showing when the activity is destroyed would leak their window, so both
        // are dismissed here.
        if (shortcutDialog != null) {
            shortcutDialog.dismiss();
        }
        if (selectDialog != null) {
            selectDialog.dismiss();
        }
    }

    /**
     * Reads the picked games and rebuilds the grid once it is laid out.
     */
    public final void loadGames() {
        // A fresh list is made instead of clearing the old one, so any earlier reference keeps its
        // previous contents.
        gameApps = new ArrayList<>();
        // There is no ORDER BY, so the grid order is whatever SQLite returns for the matching
        // rows.
        Cursor cursor = stateStore.database.rawQuery("SELECT package FROM apps_state WHERE gameBoxApp = ?;",
                new String[]{"1"});
        // On an empty cursor, moveToFirst fails and isAfterLast is already true, so the loop body
        // never runs.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            gameApps.add(new AppEntry(application, cursor.getString(0)));
        }
        cursor.close();
        gameGrid.post(new GridBuildTask(this, 1));
    }

    /**
     * Shows the application's last completed action above the grid.
     */
    public final void applyState(int state) {
        // Any positive state shows the done message; zero or a negative state shows the idle
        // message.
        binding.content.stateText.setText(state > 0 ? R.string.gameBox_stateDone_msg : R.string.gameBox_stateIdle_msg);
    }

    /**
     * With the boost on, the game boost needs usage access; the tapped game then waits in
     * pendingPackage until access is granted.
     */
    public final boolean needsPermission(CompoundButton boostSwitch) {
        // Returns false, meaning the caller may launch at once, when the boost switch is off or
        // usage access is already held.
        if (!boostSwitch.isChecked() || CommonUtils.hasUsageStatsPermission(this)) {
            return false;
        }
        requestUsageStatsPermission(new ResultCallback() {
            @Override
            public void onGranted() {
                if (pendingPackage != null) {
                    Intent intent = new Intent(GameAppsActivity.this, GameBoostActivity.class);
                    intent.putExtra("package_name", pendingPackage);
                    // pendingPackage is cleared before the launch, so a repeated grant callback
                    // starts nothing. Result code 124 identifies the boost screen's answer.
                    pendingPackage = null;
                    startActivityForResult(intent, 124);
                }
            }

            @Override
            public void onDenied() {
                pendingPackage = null;
            }
        });
        // True tells the caller to wait, because the launch now happens in onGranted.
        return true;
    }

    public final void showSelectDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_extended_dialog, null);
        ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(R.drawable.ic_game_box);
        ((TextView) view.findViewById(R.id.tv_name)).setText(R.string.gameBox_select_title);
        ((TextView) view.findViewById(R.id.tv_subName)).setText(R.string.gameBox_select_msg);
        AppCompatButton okButton = view.findViewById(R.id.bt_ok);
        okButton.setText(R.string.gameBox_select_action);
        // Uses the same MainActionClickListener code 6 as the add button in onCreate.
        okButton.setOnClickListener(new MainActionClickListener(this, 6));
        view.findViewById(R.id.bt_cancel).setOnClickListener(new ExtendActionClickListener(this, 8));
        // Kept so that onDestroy can dismiss it.
        selectDialog = new MaterialAlertDialogBuilder(this).setView(view).show();
    }

    /**
     * The shortcut icon: up to four game icons, two by two, on a round plate.
     */
    public final Bitmap createBitmap(ArrayList<AppEntry> apps) {
        // Worked numbers at density 2: size is 192px, the corner radius 48px, cell 96px and pad
        // 16px. Icon 3 gets left 96 and top 96, so its bounds run from 112 to 176 on both axes.
        int size = CommonUtils.dipToPixelsForContext(this, 96);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#3F51B5"));
        canvas.drawRoundRect(new RectF(0, 0, size, size), size / 4f, size / 4f, paint);
        int cell = size / 2;
        int pad = size / 12;
        // With fewer than four games the remaining quadrants stay empty, and with none only the
        // plate is drawn.
        for (int i = 0; i < Math.min(4, apps.size()); i++) {
            Drawable icon = apps.get(i).getIcon();
            int left = (i % 2) * cell;
            int top = (i / 2) * cell;
            icon.setBounds(left + pad, top + pad, left + cell - pad, top + cell - pad);
            icon.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Offers the built icon as a home-screen shortcut.
     */
    public final void showBitmap(Bitmap bitmap) {
        // The call can arrive after the screen has begun finishing, and showing a dialog then
        // would fail.
        if (isFinishing()) {
            return;
        }
        ImageView image = new ImageView(this);
        image.setImageBitmap(bitmap);
        int pad = CommonUtils.dipToPixelsForContext(this, 16);
        image.setPadding(pad, pad, pad, pad);
        shortcutDialog = new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.gameBox_shortcut_title)
                .setView(image)
                .setPositiveButton(R.string.gameBox_shortcut_action, null)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // The button's listener is replaced after show(), when getButton first returns the button.
        // This bypasses the dialog's own handler, so a tap does not dismiss the dialog by itself.
        shortcutDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ShortcutClickListener(this, bitmap, 2));
    }
}
