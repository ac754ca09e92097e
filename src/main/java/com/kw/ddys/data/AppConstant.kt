/*
 * Holds app-wide defaults: region codes and names, payment app identifiers, the network timeout
 * and retry flag, base URLs for three environments, and API version strings.
 */
package com.kw.ddys.data

object AppConstant {
    /** 联盟分站的code */
    val DEFAULT_UNION_CITY_CODE : Long = 7L
    val SHOP_KEY : String = "shopniu"
    /*支付appid*/
    val WXPAYAPPID : String = "WECHAT_PAY_APP_ID"
    val ZFBPAYAPPID : String = "ALIPAY_APP_ID"

    val CONNECTION_TIMEOUT : Long = 10
    // 这里是设置连接失败后是否进行重试
    val IS_RETRY_ON_CONNECTION_FAILURE = true

    val DEFAULT_CITY_NAME = "深圳"
    val DEFAULT_CORP_TITLE = "深圳"
    val DEFAULT_CORP_ID = 1L

    val DEFAULT_PROVINCE_NAME = "广东省"
    val DEFAULT_CITY_CODE = 103212L
    val DEFAULT_TOWN_CODE = 103213L
    val DEFAULT_PROVINCE_CODE = 103198L
    /**
     * Holds the same values as the province, city and town codes above, in that order, but typed
     * Int rather than Long.
     */
    val DEFAULT_AREA_ARRAY = arrayOf(103198,103212,103213)

    /**
     * Only this URL is const, so only it can be used in annotations.
     */
    const val BASE_URL : String = "https://m.maternity.example/api/"//正式
    val BASE_URL_T : String = "http://m.t.maternity.example/api/"//测试
    val BASE_URL_DEV : String = "http://m.dev.maternity.example/api/"//开发

    val DEFAULT_NAV_TITLE = "示例母婴服务"

    val API_VERSION = "4.11"
    val API_PLATFORM = "1"
    val API_UPLOADFILE_METHOD = "FileUpload"

    val CER_PW = "CERT_PASSWORD"

}
