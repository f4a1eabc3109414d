/*
 * Holds one ChoseCarSeriesEntity as the payload of a series-choice event. The constructor and the
 * setter store the reference unchanged, so any later change to the entity is visible to every
 * holder.
 */
package com.dravibex.carmanual.event.chosecarpage;

import com.dravibex.carmanual.entity.ChoseCarSeriesEntity;

public class ChoseSeriesEvent {
    ChoseCarSeriesEntity choseCarSeriesEntity;

    public ChoseSeriesEvent(ChoseCarSeriesEntity choseCarSeriesEntity) {
        this.choseCarSeriesEntity = choseCarSeriesEntity;
    }

    public ChoseCarSeriesEntity getChoseCarSeriesEntity() {
        return choseCarSeriesEntity;
    }

    public void setChoseCarSeriesEntity(ChoseCarSeriesEntity choseCarSeriesEntity) {
        this.choseCarSeriesEntity = choseCarSeriesEntity;
    }
}
