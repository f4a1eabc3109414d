/*
 * Holds one UserCarEntity as the payload of a re-choose-car event; the constructor and the setter
 * keep the reference as given, so later edits to the entity are seen by receivers.
 */
package com.dravibex.carmanual.event.managepage;

import com.dravibex.carmanual.entity.UserCarEntity;

public class ReChoseCarEvent {

    UserCarEntity userCarEntity;

    public ReChoseCarEvent(UserCarEntity userCarEntity) {
        this.userCarEntity = userCarEntity;
    }

    public UserCarEntity getUserCarEntity() {
        return userCarEntity;
    }

    public void setUserCarEntity(UserCarEntity userCarEntity) {
        this.userCarEntity = userCarEntity;
    }
}
