package cn.sharesdk.framework;

/**
 * Stand-in for a ShareSDK platform (QQ, Sina Weibo, WeChat sign-in): no platform can be reached
 * here, so it is never authorized and showUser reports the sign-in as cancelled to the listener,
 * on the calling thread.
 */
public class Platform {

    /** ShareSDK's action code for fetching the user's profile. */
    private static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isValid() {
        return false;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        if (listener != null) {
            listener.onCancel(this, ACTION_USER_INFOR);
        }
    }
}
