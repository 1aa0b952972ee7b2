package com.melromex.game;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Runnable that hides the scene2d Image given at construction by making it invisible when run.
 */
class HideImageTask implements Runnable {
  final Image image;

  HideImageTask(GameController owner, Image image) {
    this.image = image;
  }

  @Override
  public void run() {
     image.setVisible(false);
  }

}
