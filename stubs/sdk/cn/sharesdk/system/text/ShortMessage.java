package cn.sharesdk.system.text;

/**
 * Stand-in for ShareSDK's text message (SMS) platform: its name only.
 */
public class ShortMessage {

    public static final String NAME = "ShortMessage";
}
