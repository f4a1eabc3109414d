package com.taobao.tae.sdk.model;

/**
 * Stand-in for the Taobao TAE trade result type: the type only (no trade is ever paid here).
 */
public class TradeResult {
}
