/*
 * Reads the game's package from the extra package_name and shows its icon. When gameBox_boost is
 * on (default true) it starts ramMonitor.boostMemory on a new thread. It then runs a two-second 0
 * to 100 animator whose end calls launchGame. onDestroy detaches and cancels the animator, so a
 * destroyed screen never launches the game.
 */
package com.ralsaren.totalcleaner.game_box;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsaren.totalcleaner.AppEntry;
import com.ralsaren.totalcleaner.MyActivity;
import com.totalcleanerlite.android.R;

import b3.AnimationUpdateListener;

/**
 * Boosts before a game: the percentage counts up while the background apps are stopped (when the
 * game box's boost switch is on), then the game (extra package_name) is opened.
 */
public class GameBoostActivity extends MyActivity {
    public TextView percentText;
    public String packageName;
    private ValueAnimator boostAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_game_boost);
        packageName = getIntent().getStringExtra("package_name");

        percentText = findViewById(R.id.tv_percent);
        ImageView icon = findViewById(R.id.iv_icon);
        // With no package the icon keeps its layout default, and launchGame later starts nothing.
        if (packageName != null) {
            icon.setImageDrawable(new AppEntry(application, packageName).getIcon());
        }

        if (application.prefs.getBoolean("gameBox_boost", true)) {
            // The boost runs alongside the animation; the launch after two seconds does not wait
            // for it.
            new Thread(application.ramMonitor::boostMemory).start();
        }

        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.setDuration(2000);
        animator.addUpdateListener(new AnimationUpdateListener(this, 0));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                launchGame();
            }
        });
        animator.start();
        boostAnimator = animator;
    }

    @Override
    public void onDestroy() {
        if (boostAnimator != null) {
            // Listeners are removed before cancel(), because cancel() also fires onAnimationEnd,
            // which would call launchGame.
            boostAnimator.removeAllListeners();
            boostAnimator.removeAllUpdateListeners();
            boostAnimator.cancel();
            boostAnimator = null;
        }
        super.onDestroy();
    }

    public final void launchGame() {
        if (isFinishing()) {
            return;
        }
        // There is no launch intent when the package has no launcher activity or is not installed.
        // The screen still finishes with RESULT_OK.
        Intent launch = packageName == null ? null : getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            startActivity(launch);
        }
        setResult(RESULT_OK);
        finish();
    }
}
