/*
 * Holds one ChoseCarStyleEntity as the payload of a style-choice event. The constructor and the
 * setter store the reference unchanged, so receivers share the sender's object rather than a copy.
 */
package com.dravibex.carmanual.event.chosecarpage;

import com.dravibex.carmanual.entity.ChoseCarStyleEntity;

public class ChoseStylesEvent {

    ChoseCarStyleEntity choseCarStyleEntity;

    public ChoseStylesEvent(ChoseCarStyleEntity choseCarStyleEntity) {
        this.choseCarStyleEntity = choseCarStyleEntity;
    }

    public ChoseCarStyleEntity getChoseCarStyleEntity() {
        return choseCarStyleEntity;
    }

    public void setChoseCarStyleEntity(ChoseCarStyleEntity choseCarStyleEntity) {
        this.choseCarStyleEntity = choseCarStyleEntity;
    }
}
