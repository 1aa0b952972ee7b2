/*
 * Back-key handler for HomeScreen that acts by game mode. It opens the exit dialog in mode 7 and
 * closes the coin panel in 10, the exit dialog in 11, the record dialog in 9 or the popup in 5.
 * Mode 7 is restored where it closes the coin or record panel itself.
 */
package com.melromex.game.gameplay;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.melromex.game.MainGame;
import com.melromex.game.dialog.CoinPanel;
import com.melromex.game.dialog.ExitDialog;
import com.melromex.game.dialog.RecordDialog;

class MenuBackKeyListener extends InputListener {
  final HomeScreen screen;
  
  MenuBackKeyListener(HomeScreen screen) {
    this.screen = screen;
  }
  
  @Override
  public boolean keyDown(InputEvent event, int keycode) {
    // Keycode 4 is libGDX's Keys.BACK; other keys only reach super.
    if (keycode == 4) {
      if (MainGame.getGameMode() == (byte)7) {
        ExitDialog.show(this.screen.stage.getRoot());
      } else if (MainGame.getGameMode() == (byte)10) {
        CoinPanel.hide();
        MainGame.setGameMode((byte)7);
      } else if (MainGame.getGameMode() == (byte)11) {
        ExitDialog.hide();
      } else if (MainGame.getGameMode() == (byte)9) {
        RecordDialog.release();
        MainGame.setGameMode((byte)7);
      } else if (MainGame.getGameMode() == (byte)5) {
        HomeScreen.closePopup(this.screen);
      }
    }
    return super.keyDown(event, keycode);
  }
}
