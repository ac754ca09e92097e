/*
 * Gathers the app's shared constants: relative page paths, some with a %s slot that String.format
 * fills, plus key names and one version number. They sit in the interface's companion object, so
 * code reads them as YsConst.NAME without implementing anything.
 */
package com.dalmezo.consts

interface YsConst {

    companion object {

        //注册协议
        const val REGISTER_URL = "html/registerProtocol.html"
        //育婴协议
        const val YUYING_PROTOCAL = "html/protocol_yuying.html"
        //所有月嫂协议
        const val YUESAO_PROTOCAL = "html/protocol_yuezi.html"
        //宝妈卖点介绍
        const val POST_INTRODUCTION_HTML = "html/partner_plan.html"
        /**
         * Paths here have no %s slot and no scheme or host.
         */
        const val PRIVACY_URL = "html/app_baoma.html"
        const val STRENGTH_URL = "html/strength.html"
        // 优惠券使用规则
        const val COUPON_RULE_URL = "html/coupon_rule.html"
        const val QUALITY_GUARANTEE_URL = "html/quality_guarantee.html"
        // 资讯详情
        const val NICE_KNOWLEDGE_URL = "a/ArticleNiceView/%s.html"
        // 资讯详情
        const val YUYING_KNOWLEDGE_URL = "a/ArticleShow/%s.html"
        // 工具之食谱
        const val TOOL_RECIPE_INDEX = "a/ToolRecipeIndex.html"

        // 跳后台应用销售 产品头
        const val GOODS_INFO_URL = "html/goods_info.html?rename=%s"

        // 预产期工具页
        const val PREGNANCY_HTML = "html/tool_pregnancy.html?yc_date=%s"


        //选择的日期
        const val SCHEDULE_DATE_KEY = "scheduleDateKey"
        const val DAY_COUNT_KEY = "dayCountKey"

        /**
         * Several values differ from their constant names (LAST_CONFIG_ON_WORK_KEY holds
         * ConfigYueSaoOnWorkKey), so search for a key by its string value, not by the constant
         * name.
         */
        const val IS_LAST_CITY_SWITCH_KEY = "IsLASTCitySwitchKey"
        const val LAST_CITY_VERSION_KEY = "LastCityVersionKey"
        const val LAST_BAIDU_CITY_KEY = "BaiDuCityKey"
        const val LAST_BAIDU_CITY_CODE_KEY = "BaiDuCityCodeKey"
        const val LAST_CONFIG_CITY_KEY = "ConfigCityKey"
        const val LAST_CONFIG_CITY_LIST_KEY = "ConfigCityListKey"
        const val LAST_CONFIG_CORP_KEY = "ConfigCorpKey"
        const val LAST_CONFIG_CORP_CITYCODE = "ConfigCorpKeyCitycode"
        const val LAST_CONFIG_CORP_ID = "ConfigCorpId"
        const val LAST_CONFIG_CORP_LIST_KEY = "ConfigCorpListKey"
        const val LAST_CONFIG_ON_WORK_KEY = "ConfigYueSaoOnWorkKey"
        const val LAST_CONFIG_PRODUCT_KEY = "ConfigProductKey"
        const val LAST_CONFIG_WEB_KEY = "ConfigWebKey"


        //城市切换才是用
        const val ISCHOOSECITY = "isChooseCity"

        /**
         * The only Int here; every other constant is a String.
         */
        const val CITY_VERSION = 2

        const val KEFUCONTACTLIST_KEY = "KEFUCONTACTLIST_KEY"


        //乐纸实名认证
        const val LEZHI_IS_CLICK = "LeZhiIsClick"

        const val POST_NAME = "jjys_poster.jpg"

        const val MARKET_PLAY_URL = "market://details?id=%s"

        /**
         * These use lowercase snake case, unlike the camel-case keys above.
         */
        const val INTENT_TO_PAGE_KEY = "intent_to_page_key"

        const val BASE_URL_KEY = "BaseUrlKey"

        /**
         * The value differs from the name: the key string is is_permission_required.
         */
        const val APP_LAUNCH_PERMISSION = "is_permission_required"

        const val INTENT_SELECT_CORP_KEY = "intent_select_corp_key"
        const val INTENT_SELECT_CITY_KEY = "intent_select_city_key"




    }


}
