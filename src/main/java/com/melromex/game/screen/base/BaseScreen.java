package com.melromex.game.screen.base;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.melromex.game.MainGame;

public abstract class BaseScreen implements Screen {
    protected Stage stage;
    protected MainGame game;

    public BaseScreen(Stage stage) {
        this.stage = stage;
        this.game = MainGame.getGame();
    }

    public Stage getStage() {
        return stage;
    }

    public void addOpenActions() {
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void render(float delta) {
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    /**
     * MainGame.setScreen disposes the old screen before this is called, so nothing is touched here.
     */
    @Override
    public void hide() {
    }

    /**
     * The batch is shared through MainGame.getBatch(), so the stage does not dispose it.
     */
    @Override
    public void dispose() {
        stage.dispose();
    }
}
