package com.taobao.tae.sdk.model;

/**
 * Stand-in for the Taobao TAE affiliate params: holds the affiliate pid.
 */
public class TaokeParams {

    public String pid;
}
