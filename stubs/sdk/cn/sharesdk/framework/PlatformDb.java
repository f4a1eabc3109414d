package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's store of a platform's signed-in user: no one is ever signed in, so it
 * holds no user and every value is null.
 */
public class PlatformDb {

    PlatformDb() {
    }

    public String getUserName() {
        return null;
    }

    public String getUserId() {
        return null;
    }

    public String getUserGender() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }
}
