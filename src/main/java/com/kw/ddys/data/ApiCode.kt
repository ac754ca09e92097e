/*
 * Runtime-retained annotation that carries a single string code value.
 */
package com.kw.ddys.data

@Retention(AnnotationRetention.RUNTIME)
annotation class ApiCode constructor(val value : String)
