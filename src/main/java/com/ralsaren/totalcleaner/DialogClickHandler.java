/*
 * Routes a dialog button click to one of three actions picked by kind, casting target to the type
 * that case expects. Kind 0 reports a denial to the activity's storage callback if one is set.
 * Kind 1 ends the uninstall queue. Any other kind stores the pressed option index on a thumbnail
 * fragment.
 */
package com.ralsaren.totalcleaner;

import android.content.DialogInterface;

import com.ralsaren.totalcleaner.app_manager.UninstallActivity;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
	public final int kind;

	public final Object target;

	public DialogClickHandler(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		switch (kind) {
			case 0: {
				MyActivity.ResultCallback callback = ((MyActivity) target).storageCallback;
				if (callback != null) {
					callback.onDenied();
				}
				return;
			}
			case 1: {
				UninstallActivity uninstallActivity = (UninstallActivity) target;
				// The index is set to apps.size(), one past the last entry, before
				// startNextUninstall runs.
				uninstallActivity.currentIndex = uninstallActivity.apps.size();
				uninstallActivity.startNextUninstall();
				return;
			}
			default: {
				com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailFragment thumbnailFragment = (com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailFragment) target;
				thumbnailFragment.selectedOption = i;
			}
		}
	}
}
