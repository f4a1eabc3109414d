/*
 * Wraps one UserInfoEntity, which is null until set.
 */
package com.dravibex.carmanual.entity;

public class RegisterEntity {

    UserInfoEntity user;

    public UserInfoEntity getUser() {
        return user;
    }

    public void setUser(UserInfoEntity user) {
        this.user = user;
    }
}
