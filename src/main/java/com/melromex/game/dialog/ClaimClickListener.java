/*
 * Press listener for the normal claim button: it scales the group's "Claim_1" child on press and
 * passes clicks to the owning AdFlow's claimCoins, which ignores repeats once closing is set.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.melromex.game.listener.ScalePressListener;

class ClaimClickListener extends ScalePressListener {
    final AdFlow owner;
    final Group group;

    ClaimClickListener(AdFlow adFlow, Actor actor, Group group) {
        super(actor);
        this.owner = adFlow;
        this.group = group;
        setTargets(null, group.findActor("Claim_1"), null, null);
    }

    @Override
    public void onClick() {
        owner.claimCoins();
    }
}
