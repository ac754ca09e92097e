/*
 * A singleton object that declares no members and holds no state.
 */
package com.kw.ddys.utils

object CityUtils {
}
