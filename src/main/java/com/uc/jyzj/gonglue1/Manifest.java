/*
 * Exposes one permission name as a constant nested under permission.
 */
package com.uc.jyzj.gonglue1;

public final class Manifest { 
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.belnonex.gameguider.permission.MIPUSH_RECEIVE";
    }
}
