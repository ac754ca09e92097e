/*
 * Groups permission name strings as constants under a nested permission class, for other code to
 * reference.
 */
package com.kw.ddys;

public final class Manifest { 
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.kw.ddys.permission.JPUSH_MESSAGE";
        public static final String ddys="getui.permission.GetuiService.com.kw.ddys";
    }
}
