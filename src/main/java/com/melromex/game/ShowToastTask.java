/*
 * Runnable holding a launcher and a message that shows a short Toast when run;
 * PlatformBridge.openStorePage posts it to the UI thread.
 */
package com.melromex.game;

import android.widget.Toast;

class ShowToastTask implements Runnable {
  final AndroidLauncher launcher;
  final String message;

  ShowToastTask(AndroidLauncher launcher, String message) {
    this.launcher = launcher;
    this.message = message;
  }

  @Override
  public void run() {
    // Exceptions from making or showing the toast are printed, not passed on to the caller.
    try {
      Toast.makeText(launcher, message, Toast.LENGTH_SHORT).show();
    } catch (Exception e) {
        e.printStackTrace();
    }
  }
}
