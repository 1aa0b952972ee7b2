/*
 * Runnable that shows AdFlow on the controller screen's stage root with its topValue, both read
 * when run rather than when constructed.
 */
package com.melromex.game;

import com.melromex.game.dialog.AdFlow;

class RefreshRootTask implements Runnable {
  final GameController owner;

  RefreshRootTask(GameController owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    AdFlow.show(owner.screen.getStage().getRoot(), owner.topValue);

  }

}
