/*
 * Picks the drawable resource for a seller source string.
 */
package com.dravibex.carmanual.utils;

import com.dravibex.carmanual.R;

public class LogoUtil {

    /**
     * The seller logo for a product source type; types other than "tmall" and "taobao" share one.
     */
    public static int getLogoId(String type) {
        // Matching is exact and case-sensitive; a null type falls through to logo_other because
        // equals is called on the literal.
        if ("tmall".equals(type)) {
            return R.drawable.logo_tmall;
        } else if ("taobao".equals(type)) {
            return R.drawable.logo_taobao;
        }
        return R.drawable.logo_other;
    }
}
