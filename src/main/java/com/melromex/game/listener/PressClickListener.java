package com.melromex.game.listener;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.melromex.game.sound.SoundManager;

/**
 * A ClickListener that plays a button sound on press, calls onClick() when the touch is lifted while still pressed,
 * and calls cancel() when the touch is dragged outside the actor or lifted.
 */
public class PressClickListener extends ClickListener {
    protected boolean pressed;

    // Releases the pressed state.
    public void cancel (Event event) {
        if (!pressed) return;
        pressed = false;
    }

    protected void press (InputEvent event) {
        pressed = true;
    }

    @Override
    public boolean    touchDown (InputEvent event, float x, float y, int pointer, int button) {
        // Only the first pointer is handled, so a second finger can neither start nor end a press.
        if (pointer > 0) return false;
        // A press already in progress is ignored, so the sound and onPressStart() fire once per
        // press.
        if (pressed) return false;
        SoundManager.instance.playSound("sound/bt.ogg");
        if (!pressed) {
            press(event);
            onPressStart();
            return true;
        }
        return false;
    }

    @Override
    public void       touchDragged (InputEvent event, float x, float y, int pointer) {
        if (pointer > 0) return;
        super.touchDragged(event, x, y, pointer);
        // Leaving the actor's bounds cancels the press, so a later touchUp no longer sees pressed
        // and onClick() is skipped.
        if (event.getListenerActor().hit(x, y, true) == null) { // If touch dragged outside, fires cancel()
            cancel(event);
        }
    }

    @Override
    public void       touchUp (InputEvent event, float x, float y, int pointer, int button) {
        if (pointer > 0) return;
        // onClick() runs only if the press was not cancelled, and cancel() then always clears the
        // state.
        super.touchUp(event, x, y, pointer, button);
        if (pressed) {
            onClick(); // calling click event directly
        }
        cancel(event);
    }

    public void onPressStart() {

    }

    public void onClick() {

    }
}
