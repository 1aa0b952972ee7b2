/*
 * Gives a scene2d button a pressed look. On a first-finger touch down, LClickListener calls
 * touched, which shows an optional highlight actor and shrinks the icon, frame, shadow and label
 * font to 95% of their current scale, saving those scales. release runs on touch up or when the
 * finger drags off the actor; it hides the highlight and writes the saved scales back. The
 * isTouched flag shared with LClickListener stops a release without a matching press from applying
 * stale values. The four parts come from setMessageActor, and any of them may be null.
 */
package com.melromex.game.eventlistener;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class Button1Listener extends LClickListener
{
    private Actor iconActor;
    private Actor frameActor;
    private Actor shadowActor;
    private Label messageLabel;
    /**
     * Shown only while the button is held and hidden on release; the no-argument constructor
     * leaves it null, so nothing is toggled.
     */
    private Actor visibleActor;

    /**
     * Scales are captured at press time, so release restores whatever the part had then; for
     * example, an icon at 2.0 shrinks to 1.9 and returns to 2.0, not to 1.
     */
    private float iconOriginalScaleX;
    private float frameOriginalScaleX;
    private float shadowOriginalScaleX;
    private float messageLabelOriginalScaleX;
    private float iconOriginalScaleY;
    private float frameOriginalScaleY;
    private float shadowOriginalScaleY;
    private float messageLabelOriginalScaleY;

    public Button1Listener()
    {
        visibleActor = null;
    }

    public Button1Listener(Actor visibleActor)
    {
        this.visibleActor = visibleActor;
    }

    @Override
    protected void touched(InputEvent event)
    {
        isTouched = true;  //进入状态
        
        if (visibleActor != null)
        {
            visibleActor.setVisible(true);
        }
        
        if (iconActor != null)
        {
            iconOriginalScaleX = iconActor.getScaleX();
            iconOriginalScaleY = iconActor.getScaleY();
            iconActor.setScale(iconOriginalScaleX * 0.95f, iconOriginalScaleY * 0.95f);
        }
        if (frameActor != null)
        {
            frameOriginalScaleX = frameActor.getScaleX();
            frameOriginalScaleY = frameActor.getScaleY();
            frameActor.setScale(frameOriginalScaleX * 0.95f, frameOriginalScaleY * 0.95f);
        }
        if (messageLabel != null)
        {
            // The label shrinks through its font scale, so these saved values are font scales, not
            // actor scales.
            messageLabelOriginalScaleX = messageLabel.getFontScaleX();
            messageLabelOriginalScaleY = messageLabel.getFontScaleY();
            messageLabel.setFontScale(messageLabelOriginalScaleX * 0.95f, messageLabelOriginalScaleY * 0.95f);
        }
        if (shadowActor != null)
        {
            shadowOriginalScaleX = shadowActor.getScaleX();
            shadowOriginalScaleY = shadowActor.getScaleY();
            shadowActor.setScale(shadowOriginalScaleX * 0.95f, shadowOriginalScaleY * 0.95f);
        }
    }

    public void setMessageActor(Label messageActor, Actor iconActor, Actor frameActor, Actor shadowActor)
    {
        this.messageLabel = messageActor;
        this.iconActor = iconActor;
        this.frameActor = frameActor;
        this.shadowActor = shadowActor;
    }

    @Override
    public void release(Event event) {
        if (!isTouched)
        {//不被触发的情况是没点击，已经复位了，是一个过期信号
            return;
        }	//释放
        if (visibleActor != null)
        {
            visibleActor.setVisible(false);
        }
        if (iconActor != null)
        {
            iconActor.setScale(iconOriginalScaleX , iconOriginalScaleY);
        }
        if (frameActor != null)
        {
            frameActor.setScale(frameOriginalScaleX , frameOriginalScaleY);
        }
        if (messageLabel != null)
        {
            messageLabel.setFontScale(messageLabelOriginalScaleX, messageLabelOriginalScaleY);
        }
        if (shadowActor != null)
        {
            shadowActor.setScale(shadowOriginalScaleX, shadowOriginalScaleY);
        }

        // Cleared last, so the next touchDown passes LClickListener's isTouched guard.
        isTouched = false;
    }

}
