/*
 * Decides from the stored user info whether someone is logged in.
 */
package com.dravibex.carmanual.utils;

import android.text.TextUtils;

import com.dravibex.carmanual.carlib.PreferenceConfig;
import com.dravibex.carmanual.entity.UserInfoEntity;

public class UserUtil {

    /**
     * Logged in: the stored user has a uid above 0 and a token.
     */
    public static boolean isValid() {
        UserInfoEntity userInfoEntity = PreferenceConfig.getUserInfo();
        // Both must hold, so a uid of 0 or a null or empty token counts as logged out.
        return userInfoEntity.getUid() > 0 && !TextUtils.isEmpty(userInfoEntity.getToken());
    }
}
