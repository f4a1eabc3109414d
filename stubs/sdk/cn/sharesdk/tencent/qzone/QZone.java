package cn.sharesdk.tencent.qzone;

/**
 * Stand-in for ShareSDK's QQ Zone platform: its name only.
 */
public class QZone {

    public static final String NAME = "QZone";
}
