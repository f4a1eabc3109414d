/*
 * Bundles a UserInfoEntity and a UserCarEntity, which are the types PreferenceConfig.saveUserInfo
 * and saveDefaultCar take.
 */
package com.dravibex.carmanual.entity;

public class LoginEntity {

    UserInfoEntity user;
    /**
     * Either field may be null if it was never set.
     */
    UserCarEntity default_car;
    public UserInfoEntity getUser() {
        return user;
    }
    public void setUser(UserInfoEntity user) {
        this.user = user;
    }
    public UserCarEntity getDefault_car() {
        return default_car;
    }
    public void setDefault_car(UserCarEntity default_car) {
        this.default_car = default_car;
    }
    
}
