/*
 * Shared constants, whose SYS_DEFAULT_ALIMM_ID is the fallback PreferenceConfig.getAlimmId
 * returns.
 */
package com.dravibex.carmanual.config;

public interface SysConstant {

    String SYS_API_VERSION = "1.6";
    String SYS_AUTH_KEY = "YOUR_AUTH_KEY";
    String SYS_DEFAULT_ALIMM_ID = "YOUR_ALIMM_ID";
}
