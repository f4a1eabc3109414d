/*
 * Holds one ChoseCarBrandEntity as the payload of a brand-choice event. The constructor and the
 * setter both store the reference as given, so receivers see the sender's own object, not a copy.
 */
package com.dravibex.carmanual.event.chosecarpage;

import com.dravibex.carmanual.entity.ChoseCarBrandEntity;

public class ChoseBrandEvent {
    ChoseCarBrandEntity choseCarBrandEntity;

    public ChoseBrandEvent(ChoseCarBrandEntity choseCarBrandEntity) {
        this.choseCarBrandEntity = choseCarBrandEntity;
    }

    public ChoseCarBrandEntity getChoseCarBrandEntity() {
        return choseCarBrandEntity;
    }

    public void setChoseCarBrandEntity(ChoseCarBrandEntity choseCarBrandEntity) {
        this.choseCarBrandEntity = choseCarBrandEntity;
    }
}
