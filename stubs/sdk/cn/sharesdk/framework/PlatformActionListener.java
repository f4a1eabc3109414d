package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for the ShareSDK listener type: a Platform reports the outcome of an action here (the
 * stand-in Platform only ever reports onCancel).
 */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
