/*
 * A single shared listener that closes whichever dialog reports the click, whatever button was
 * pressed.
 */
package com.ralsaren.totalcleaner;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
  public static final DismissDialogListener INSTANCE = new DismissDialogListener();

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
