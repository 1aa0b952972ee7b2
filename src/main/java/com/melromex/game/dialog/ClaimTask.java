/*
 * Closes the open PlayDialog and does nothing when none is open.
 */
package com.melromex.game.dialog;

import com.melromex.game.animation.GameStorage;

class ClaimTask implements Runnable {
    @Override
    public void run() {
        if (PlayDialog.instance != null) {
            // Points of at least 4, a pending unlock and a pending teach flag together give the
            // full arrow guide once, since the flag is cleared first; any other case shows only
            // the arrow. The dialog's root is removed and its static instance cleared either way.
            if (GameStorage.getInstance().getPTS() >= 4 &&
                    GameStorage.getInstance().hasUnlockPending() &&
                    GameStorage.getInstance().needTeachUnlock()) {
                GameStorage.getInstance().clearNeedTeachUnlock();
                PlayDialog.instance.screen.showArrowGuide();
            } else {
                PlayDialog.instance.screen.showArrowOnly();
            }

            PlayDialog.instance.root.remove();
            PlayDialog.instance = null;
        }
    }
}
