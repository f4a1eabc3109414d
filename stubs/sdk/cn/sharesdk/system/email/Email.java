package cn.sharesdk.system.email;

/**
 * Stand-in for ShareSDK's e-mail platform: its name only.
 */
public class Email {

    public static final String NAME = "Email";
}
