/*
 * Runs one of three jobs picked by kind, with an int argument whose meaning depends on the job.
 * Kind 0 reports a failed font load with that int, kind 1 rebuilds a type selection at a position
 * and then queues an IndexedRunnable on the UI thread, and any other kind treats the int as an
 * audio focus change and turns it into a focus state and player command on the owning
 * FocusManager.
 */
package app.task;

import android.util.Log;

import app.utils.CommonUtils;

import audio.FocusManager;

import callbacks.IndexedRunnable;

import media.PlaybackAttributes;

import com.ralsaren.totalcleaner.messenger_cleaner.TypeSelectionActivity;
import com.totalcleanerlite.android.R;

public final class SwitchRunnable implements Runnable {

    public final int kind;

    public final Object target;

    public final int argument;

    public SwitchRunnable(Object target, int argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ResourceUtils.FontCallback fontCallback = (ResourceUtils.FontCallback) this.target;
                fontCallback.onFontRetrievalFailed(this.argument);
                return;
            case 1:
                TypeSelectionActivity typeSelectionActivity = (TypeSelectionActivity) this.target;
                int position = this.argument;
                // The column count comes from the big icon size and the arrow size, and is passed
                // to select together with the position.
                int columnCount = CommonUtils.calculateColumnCount(typeSelectionActivity, typeSelectionActivity.getResources().getDimensionPixelSize(R.dimen.social_icon_sizeBig), typeSelectionActivity.getResources().getDimensionPixelSize(R.dimen.social_arrow_size));
                typeSelectionActivity.messenger.reset();
                typeSelectionActivity.messenger.select(position, columnCount);
                // runOnUiThread runs the follow-up at once when already on the UI thread and posts
                // it otherwise.
                typeSelectionActivity.runOnUiThread(new IndexedRunnable(typeSelectionActivity, position, 2));
                return;
            default:
                // audio focus change
                FocusManager.FocusListener focusListener = (FocusManager.FocusListener) this.target;
                int focusChange = this.argument;
                FocusManager focusManager = focusListener.outer;
                // -3 and -2 share a branch; -1 sends command -1 and abandons focus; 1 sets state 1
                // and sends command 1; any other value is only logged.
                if (focusChange != -3 && focusChange != -2) {
                    if (focusChange != -1) {
                        if (focusChange != 1) {
                            Log.w("AudioFocusManager", new StringBuilder(38).append("Unknown focus change type: ").append(focusChange).toString());
                        } else {
                            focusManager.setFocusState(1);
                            focusManager.sendPlayerCommand(1);
                        }
                    } else {
                        focusManager.sendPlayerCommand(-1);
                        focusManager.abandonFocus();
                    }
                } else {
                    // Only -3 reaches this check: with attributes whose contentType is 1 it falls
                    // through to command 0 and state 2, as -2 does; otherwise it sets state 3 and
                    // sends no command.
                    if (focusChange != -2) {
                        PlaybackAttributes attributes = focusManager.attributes;
                        if (attributes == null || attributes.contentType != 1) {
                            focusManager.setFocusState(3);
                            return;
                        }
                    }
                    focusManager.sendPlayerCommand(0);
                    focusManager.setFocusState(2);
                }
                return;
        }
    }
}
