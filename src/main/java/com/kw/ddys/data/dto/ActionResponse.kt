/*
 * Serializable pair of strings, func and topage, carried as one response value.
 */
package com.kw.ddys.data.dto

import java.io.Serializable

class ActionResponse(
        val func: String,
        val topage: String
) : Serializable
