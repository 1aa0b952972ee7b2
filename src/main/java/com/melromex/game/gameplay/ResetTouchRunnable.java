/*
 * Re-enables touches on HomeScreen's uiRoot. If a popup is open, it removes it and clears the
 * reference through setPopup; with no popup, only touches are restored.
 */
package com.melromex.game.gameplay;

import com.badlogic.gdx.scenes.scene2d.Touchable;

class ResetTouchRunnable implements Runnable
{
  final HomeScreen screen;
  
  ResetTouchRunnable(HomeScreen screen)
  {
    this.screen = screen;
  }
  
  @Override
  public void run()
  {
    this.screen.uiRoot.setTouchable(Touchable.enabled);
    if (this.screen.popup != null)
    {
      this.screen.popup.remove();
      HomeScreen.setPopup(this.screen, null);
    }
  }
}
