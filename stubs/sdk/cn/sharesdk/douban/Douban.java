package cn.sharesdk.douban;

/**
 * Stand-in for ShareSDK's Douban platform: its name only.
 */
public class Douban {

    public static final String NAME = "Douban";
}
