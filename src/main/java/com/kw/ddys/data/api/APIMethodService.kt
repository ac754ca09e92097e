/*
 * Declares the HTTP contract that Retrofit turns into a client. Each method sends a form-encoded
 * POST to a relative path, joined to the base URL the Retrofit instance was built with. The body
 * holds a single field named param, whose value is the caller's string. Each call returns an
 * RxJava Observable, so no request is sent until something subscribes; the parsed body then
 * arrives as one emission, or the stream ends with an error. Nearly every result is a typed DTO
 * inside ResponseWrapper, but both schedule-pie calls return OrigionResponse with no wrapper. The
 * interface keeps no state, so callers must build and serialize the param string themselves.
 */
package com.kw.ddys.data.api

import com.kw.ddys.data.dto.AddressDefaultResponse
import com.kw.ddys.data.dto.ArticleCategoryResponse
import com.kw.ddys.data.dto.ArticleListResponse
import com.kw.ddys.data.dto.BabyInfoResponse
import com.kw.ddys.data.dto.BabyRecordListResponse
import com.kw.ddys.data.dto.BabyToolsAttrResponse
import com.kw.ddys.data.dto.BabyToolsListResponse
import com.kw.ddys.data.dto.BannerListResponse
import com.kw.ddys.data.dto.BaseResponse
import com.kw.ddys.data.dto.ConfigCityResponse
import com.kw.ddys.data.dto.ConfigCorpListResponse
import com.kw.ddys.data.dto.ConfigProductResponse
import com.kw.ddys.data.dto.ConfigReorderResponse
import com.kw.ddys.data.dto.ConfigUnionCityResponse
import com.kw.ddys.data.dto.ConfigWebResponse
import com.kw.ddys.data.dto.ConfigYuesaoOnworkResponse
import com.kw.ddys.data.dto.CorpGroupInfoResponse
import com.kw.ddys.data.dto.CorpInfoResponse
import com.kw.ddys.data.dto.CouponActiveResponse
import com.kw.ddys.data.dto.CouponFirstResponse
import com.kw.ddys.data.dto.CouponListResponse
import com.kw.ddys.data.dto.GuangZhouListResponse
import com.kw.ddys.data.dto.HuaiYunBabyResponse
import com.kw.ddys.data.dto.KefuContactListResponse
import com.kw.ddys.data.dto.LbsListResponse
import com.kw.ddys.data.dto.LoginResponse
import com.kw.ddys.data.dto.OrderCheckUnPayResponse
import com.kw.ddys.data.dto.OrderDetailResponse
import com.kw.ddys.data.dto.OrderListResponse
import com.kw.ddys.data.dto.OrderPayInfoResponse
import com.kw.ddys.data.dto.OrderPayStartResponse
import com.kw.ddys.data.dto.OrderPriceCuiRuResponse
import com.kw.ddys.data.dto.OrderPriceResponse
import com.kw.ddys.data.dto.OrderPriceYuYingResponse
import com.kw.ddys.data.dto.OrderWaterResponse
import com.kw.ddys.data.dto.OrigionResponse
import com.kw.ddys.data.dto.PartnerConfigResponse
import com.kw.ddys.data.dto.PartnerCustomerResponse
import com.kw.ddys.data.dto.PartnerJoinResponse
import com.kw.ddys.data.dto.PartnerOrderIndexResponse
import com.kw.ddys.data.dto.PartnerPosterResponse
import com.kw.ddys.data.dto.ResponseWrapper
import com.kw.ddys.data.dto.ServiceGoodsInfoResponse
import com.kw.ddys.data.dto.ServiceGoodsListResponse
import com.kw.ddys.data.dto.ShareResponse
import com.kw.ddys.data.dto.SingleIdResponse
import com.kw.ddys.data.dto.VideoCommentListResponse
import com.kw.ddys.data.dto.VideoDetailResponse
import com.kw.ddys.data.dto.VideoListResponse
import com.kw.ddys.data.dto.WageListResponse
import com.kw.ddys.data.dto.YueSaoCollectListResponse
import com.kw.ddys.data.dto.YueSaoDetailResponse
import com.kw.ddys.data.dto.YueSaoListResponse
import com.kw.ddys.data.dto.YueSaoTopListResponse
import com.kw.ddys.data.dto.YuesaoCommentListResponse
import com.kw.ddys.data.dto.YuesaoHomeResponse
import com.kw.ddys.data.dto.YuesaoScheduleResponse
import com.kw.ddys.data.dto.YuesaoShowListResponse
import com.kw.ddys.data.dto.YuesaoVideoResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface APIMethodService {
    @FormUrlEncoded
    @POST("SmsLoginUser")
    fun sendSms(@Field("param") param: String): Observable<ResponseWrapper<BaseResponse>>

    /**
     * Parses the reply into LoginResponse. sendSms above posts to a different path and only gets
     * BaseResponse back, so the two calls return different payload types.
     */
    @FormUrlEncoded
    @POST("SmsCheckUser")
    fun login(@Field("param") param: String): Observable<ResponseWrapper<LoginResponse>>

    /**
     * SingleIdResponse is also the result type of confirmOrder, addAddress, confirmOrderCuiRu and
     * confirmOrderYuYing, so changing that class changes how all five replies are parsed.
     */
    @FormUrlEncoded
    @POST("UserInfoUpdate")
    fun userInfoUpdate(@Field("param") param: String): Observable<ResponseWrapper<SingleIdResponse>>

    //通用接口，返回成功即可
    @FormUrlEncoded
    @POST("UserLoginInfo")
    fun userLoginInfo(@Field("param") param: String): Observable<ResponseWrapper<BaseResponse>>

    /**
     * BannerList, ConfigWeb and AdvertBook each have their own path and result type. Only the path
     * string and the generic argument differ from the declarations around them.
     */
    @FormUrlEncoded
    @POST("BannerList")
    fun bannerList(@Field("param") param: String): Observable<ResponseWrapper<BannerListResponse>>

    @FormUrlEncoded
    @POST("ConfigWeb")
    fun configWeb(@Field("param") param: String): Observable<ResponseWrapper<ConfigWebResponse>>

    @FormUrlEncoded
    @POST("AdvertBook")
    fun advertBook(@Field("param") param: String): Observable<ResponseWrapper<BaseResponse>>

    @FormUrlEncoded
    @POST("ArticleCategoryList")
    fun articleCategoryList(@Field("param") param: String): Observable<ResponseWrapper<ArticleCategoryResponse>>

    /**
     * ArticleNiceList, ArticleList and ArticleSearch are three different paths, but all three
     * parse into ArticleListResponse. A field added to or removed from that class affects all
     * three calls at once.
     */
    @FormUrlEncoded
    @POST("ArticleNiceList")
    fun articleNiceList(@Field("param") param: String): Observable<ResponseWrapper<ArticleListResponse>>

    @FormUrlEncoded
    @POST("ArticleList")
    fun articleList(@Field("param") param: String): Observable<ResponseWrapper<ArticleListResponse>>

    @FormUrlEncoded
    @POST("ArticleSearch")
    fun articleSearchList(@Field("param") param: String): Observable<ResponseWrapper<ArticleListResponse>>

    /**
     * The path VideoListCourse does not match the method name, so you must search for the path
     * string, not the method, to see which server route this hits.
     */
    @FormUrlEncoded
    @POST("VideoListCourse")
    fun videoList(@Field("param") param: String): Observable<ResponseWrapper<VideoListResponse>>

    @FormUrlEncoded
    @POST("VideoView")
    fun videoDetail(@Field("param") param: String): Observable<ResponseWrapper<VideoDetailResponse>>

    @FormUrlEncoded
    @POST("VideoCommentAdd")
    fun addVideoComment(@Field("param") param: String): Observable<ResponseWrapper<BaseResponse>>

    @FormUrlEncoded
    @POST("VideoCommentList")
    fun videoCommentList(@Field("param") param: String): Observable<ResponseWrapper<VideoCommentListResponse>>

    /**
     * ShareResponse is the result type for VideoShare here and also for ShareRule, AppShare and
     * OrderShare further down. All four replies must fit that one class.
     */
    @FormUrlEncoded
    @POST("VideoShare")
    fun videoShare(@Field("param") param: String): Observable<ResponseWrapper<ShareResponse>>


    /**
     * The update prefix on this method, updateConfigUnionCity and updateCorpList is only part of
     * the name. Like every other call, each one just posts param and hands the parsed result to
     * the subscriber; nothing is stored on this side.
     */
    @FormUrlEncoded
    @POST("ConfigCity")
    fun updateConfigCity(@Field("param") param: String): Observable<ResponseWrapper<ConfigCityResponse>>

    @FormUrlEncoded
    @POST("ConfigUnionCity")
    fun updateConfigUnionCity(@Field("param") param: String): Observable<ResponseWrapper<ConfigUnionCityResponse>>

    @FormUrlEncoded
    @POST("CouponList")
    fun couponList(@Field("param") param: String): Observable<ResponseWrapper<CouponListResponse>>

    @FormUrlEncoded
    @POST("CouponPwChange")
    fun couponPwChange(@Field("param") param: String): Observable<ResponseWrapper<BaseResponse>>

    @FormUrlEncoded
    @POST("CorpList")
    fun updateCorpList(@Field("param") param: String): Observable<ResponseWrapper<ConfigCorpListResponse>>

    @FormUrlEncoded
    @POST("BabyInfo")
    fun babyInfo(@Field("param") param: String): Observable<ResponseWrapper<BabyInfoResponse>>

    @FormUrlEncoded
    @POST("BabyInfoAdd")
    fun babyInfoAdd(@Field("param") param: String): Observable<ResponseWrapper<BaseResponse>>

    @FormUrlEncoded
    @POST("HuaiyunBaby")
    fun huaiYunBaby(@Field("param") param: String): Observable<ResponseWrapper<HuaiYunBabyResponse>>

    @FormUrlEncoded
    @POST("BabyInfoEdit")
    fun babyInfoEdit(@Field("param") param: String): Observable<ResponseWrapper<BaseResponse>>

    /**
     * The path CouponUserActive differs from the method name. Path strings are sent exactly as
     * written, so their spelling and letter case must stay as they are.
     */
    @FormUrlEncoded
    @POST("CouponUserActive")
    fun couponActive(@Field("param") param: String): Observable<ResponseWrapper<CouponActiveResponse>>

    /**
     * The path CouponFirsttime is sent exactly as written, including its lowercase t, and is not
     * derived from the method name couponFirst.
     */
    @FormUrlEncoded
    @POST("CouponFirsttime")
    fun couponFirst(@Field("param") param: String): Observable<ResponseWrapper<CouponFirstResponse>>

    @FormUrlEncoded
    @POST("KefuContactList")
    fun getKefuContactList(@Field("param") param: String): Observable<ResponseWrapper<KefuContactListResponse>>

    @FormUrlEncoded
    @POST("ConfigYuesaoOnwork")
    fun configYuesaoOnwork(@Field("param") param: String): Observable<ResponseWrapper<ConfigYuesaoOnworkResponse>>

    @FormUrlEncoded
    @POST("ConfigProduct")
    fun configProduct(@Field("param") param: String): Observable<ResponseWrapper<ConfigProductResponse>>

    @FormUrlEncoded
    @POST("ConfigReorder")
    fun configReorder(@Field("param") param: String): Observable<ResponseWrapper<ConfigReorderResponse>>

    @FormUrlEncoded
    @POST("ShareRule")
    fun shareRule(@Field("param") param: String): Observable<ResponseWrapper<ShareResponse>>

    /**
     * Despite its name, this method posts to AppShare and parses into the shared ShareResponse.
     */
    @FormUrlEncoded
    @POST("AppShare")
    fun yueSaoShare(@Field("param") param: String): Observable<ResponseWrapper<ShareResponse>>

    /**
     * yueSaoList and yueSaoSearchList below post to the same YuesaoIndex path and parse into the
     * same YueSaoListResponse. Only the param string each caller builds tells a plain listing from
     * a search.
     */
    @FormUrlEncoded
    @POST("YuesaoIndex")
    fun yueSaoList(@Field("param") param: String): Observable<ResponseWrapper<YueSaoListResponse>>

    @FormUrlEncoded
    @POST("YuesaoTopList")
    fun yuesaoTopList(@Field("param") param: String): Observable<ResponseWrapper<YueSaoTopListResponse>>

    @FormUrlEncoded
    @POST("YuesaoIndex")
    fun yueSaoSearchList(@Field("param") param: String): Observable<ResponseWrapper<YueSaoListResponse>>

    @FormUrlEncoded
    @POST("YuesaoView")
    fun yueSaoDetail(@Field("param") param: String): Observable<ResponseWrapper<YueSaoDetailResponse>>

    @FormUrlEncoded
    @POST("OrderPrice")
    fun orderPrice(@Field("param") param: String): Observable<ResponseWrapper<OrderPriceResponse>>

    /**
     * Posts to OrderInsert, and the reply is read only as a SingleIdResponse. The
     * confirmOrderCuiRu and confirmOrderYuYing variants further down post to OrderInsertGoods and
     * OrderInsertYuying instead.
     */
    @FormUrlEncoded
    @POST("OrderInsert")
    fun confirmOrder(@Field("param") param: String): Observable<ResponseWrapper<SingleIdResponse>>

    @FormUrlEncoded
    @POST("AddressLast")
    fun addressLast(@Field("param") param: String): Observable<ResponseWrapper<AddressDefaultResponse>>

    @FormUrlEncoded
    @POST("AddressAdd")
    fun addAddress(@Field("param") param: String): Observable<ResponseWrapper<SingleIdResponse>>

    @FormUrlEncoded
    @POST("YuesaoCommentInsert")
    fun addComment(@Field("param") param: String): Observable<ResponseWrapper<BaseResponse>>

    @FormUrlEncoded
    @POST("OrderIndex")
    fun orderList(@Field("param") param: String): Observable<ResponseWrapper<OrderListResponse>>

    @FormUrlEncoded
    @POST("OrderInfo")
    fun orderDetail(@Field("param") param: String): Observable<ResponseWrapper<OrderDetailResponse>>

    @FormUrlEncoded
    @POST("OrderPayPlanList")
    fun wageList(@Field("param") param: String): Observable<ResponseWrapper<WageListResponse>>

    /**
     * OrderPayStartResponse is shared by five paths: OrderPayStart, OrderPayYuyingSalay,
     * OrderPayChargeExtra, OrderPayYuying and OrderPayGoods. A change to that class affects the
     * parsing of all five.
     */
    @FormUrlEncoded
    @POST("OrderPayStart")
    fun orderPayStart(@Field("param") param: String): Observable<ResponseWrapper<OrderPayStartResponse>>

    /**
     * OrderPayInfo and OrderPayInfoYuying (orderYuYingPayInfo) both parse into
     * OrderPayInfoResponse.
     */
    @FormUrlEncoded
    @POST("OrderPayInfo")
    fun orderPayInfo(@Field("param") param: String): Observable<ResponseWrapper<OrderPayInfoResponse>>

    /**
     * The NursingTools and NursingRecord paths belong to methods named babyTools and babyRecord,
     * so the path string and the method name share no prefix.
     */
    @FormUrlEncoded
    @POST("NursingToolsList")
    fun babyToolsList(@Field("param") param: String): Observable<ResponseWrapper<BabyToolsListResponse>>

    @FormUrlEncoded
    @POST("NursingToolsAttr")
    fun babyToolsAttr(@Field("param") param: String): Observable<ResponseWrapper<BabyToolsAttrResponse>>

    @FormUrlEncoded
    @POST("NursingRecordAdd")
    fun babyRecordAdd(@Field("param") param: String): Observable<ResponseWrapper<BaseResponse>>

    /**
     * Like the other write-style record calls, delete parses the reply only as BaseResponse.
     */
    @FormUrlEncoded
    @POST("NursingRecordDel")
    fun babyRecordDel(@Field("param") param: String): Observable<ResponseWrapper<BaseResponse>>

    @FormUrlEncoded
    @POST("NursingRecordList")
    fun babyRecordList(@Field("param") param: String): Observable<ResponseWrapper<BabyRecordListResponse>>

    @FormUrlEncoded
    @POST("NursingRecordConfirm")
    fun babyRecordConfirm(@Field("param") param: String): Observable<ResponseWrapper<BaseResponse>>

    /**
     * The path OrderPayYuyingSalay is sent exactly as written. It is a different endpoint from
     * OrderPayYuying, which orderYuYingPayStart calls below, even though both parse into
     * OrderPayStartResponse.
     */
    @FormUrlEncoded
    @POST("OrderPayYuyingSalay")
    fun orderPayYuYing(@Field("param") param: String): Observable<ResponseWrapper<OrderPayStartResponse>>

    @FormUrlEncoded
    @POST("OrderPayChargeExtra")
    fun orderPayChargeStart(@Field("param") param: String): Observable<ResponseWrapper<OrderPayStartResponse>>

    @FormUrlEncoded
    @POST("OrderWater")
    fun orderWater(@Field("param") param: String): Observable<ResponseWrapper<OrderWaterResponse>>

    @FormUrlEncoded
    @POST("OrderShare")
    fun orderShare(@Field("param") param: String): Observable<ResponseWrapper<ShareResponse>>

    @FormUrlEncoded
    @POST("CorpGroup")
    fun corpGroup(@Field("param") param: String): Observable<ResponseWrapper<CorpGroupInfoResponse>>

    @FormUrlEncoded
    @POST("ConfigCorp")
    fun corpInfo(@Field("param") param: String): Observable<ResponseWrapper<CorpInfoResponse>>

    /**
     * Despite the name orderCancel, the path is OrderPayCancel.
     */
    @FormUrlEncoded
    @POST("OrderPayCancel")
    fun orderCancel(@Field("param") param: String): Observable<ResponseWrapper<BaseResponse>>

    @FormUrlEncoded
    @POST("OrderCheckUnpay")
    fun orderCheckUnPay(@Field("param") param: String): Observable<ResponseWrapper<OrderCheckUnPayResponse>>

    @FormUrlEncoded
    @POST("OrderInsertGoods")
    fun confirmOrderCuiRu(@Field("param") param: String): Observable<ResponseWrapper<SingleIdResponse>>

    @FormUrlEncoded
    @POST("OrderInsertYuying")
    fun confirmOrderYuYing(@Field("param") param: String): Observable<ResponseWrapper<SingleIdResponse>>

    @FormUrlEncoded
    @POST("OrderPriceYuying")
    fun orderPriceYuYing(@Field("param") param: String): Observable<ResponseWrapper<OrderPriceYuYingResponse>>

    /**
     * The path ServiceGoodsPrice does not match the method name; its result type is
     * OrderPriceCuiRuResponse, not OrderPriceResponse.
     */
    @FormUrlEncoded
    @POST("ServiceGoodsPrice")
    fun orderPriceCuiRu(@Field("param") param: String): Observable<ResponseWrapper<OrderPriceCuiRuResponse>>

    /**
     * fav and favCancel post to YuesaoCollectInsert and YuesaoCollectCancel. The caller's param
     * alone decides which item the call acts on.
     */
    @FormUrlEncoded
    @POST("YuesaoCollectInsert")
    fun fav(@Field("param") param: String): Observable<ResponseWrapper<BaseResponse>>

    @FormUrlEncoded
    @POST("YuesaoCollectCancel")
    fun favCancel(@Field("param") param: String): Observable<ResponseWrapper<BaseResponse>>

    @FormUrlEncoded
    @POST("YuesaoCollectList")
    fun yuesaoCollectList(@Field("param") param: String): Observable<ResponseWrapper<YueSaoCollectListResponse>>

    /**
     * yuYingList and yuYingSearchList both post to SkillerYuyingIndex. They reuse
     * YueSaoListResponse, so the same parsing serves both the Yuesao and the SkillerYuying
     * listings.
     */
    @FormUrlEncoded
    @POST("SkillerYuyingIndex")
    fun yuYingList(@Field("param") param: String): Observable<ResponseWrapper<YueSaoListResponse>>

    @FormUrlEncoded
    @POST("SkillerYuyingIndex")
    fun yuYingSearchList(@Field("param") param: String): Observable<ResponseWrapper<YueSaoListResponse>>

    /**
     * Reuses YueSaoDetailResponse, the same type yueSaoDetail parses YuesaoView into.
     */
    @FormUrlEncoded
    @POST("SkillerYuyingView")
    fun yuYingDetail(@Field("param") param: String): Observable<ResponseWrapper<YueSaoDetailResponse>>

    @FormUrlEncoded
    @POST("YuesaoShowList")
    fun yuesaoShowList(@Field("param") param: String): Observable<ResponseWrapper<YuesaoShowListResponse>>

    @FormUrlEncoded
    @POST("GuangzhouComment")
    fun guangZhouComment(@Field("param") param: String): Observable<ResponseWrapper<GuangZhouListResponse>>

    @FormUrlEncoded
    @POST("YuesaoVideo")
    fun yueSaoVideo(@Field("param") param: String): Observable<ResponseWrapper<YuesaoVideoResponse>>

    @FormUrlEncoded
    @POST("YuesaoCommentList")
    fun yuesaoCommentList(@Field("param") param: String): Observable<ResponseWrapper<YuesaoCommentListResponse>>

    @FormUrlEncoded
    @POST("YuesaoHome")
    fun yuesaoHome(@Field("param") param: String): Observable<ResponseWrapper<YuesaoHomeResponse>>

    @FormUrlEncoded
    @POST("OrderPayYuying")
    fun orderYuYingPayStart(@Field("param") param: String): Observable<ResponseWrapper<OrderPayStartResponse>>

    @FormUrlEncoded
    @POST("OrderPayInfoYuying")
    fun orderYuYingPayInfo(@Field("param") param: String): Observable<ResponseWrapper<OrderPayInfoResponse>>

    /**
     * SkillerYuyingSchedule and YuesaoSchedule both parse into YuesaoScheduleResponse.
     */
    @FormUrlEncoded
    @POST("SkillerYuyingSchedule")
    fun yuYingSchedule(@Field("param") param: String): Observable<ResponseWrapper<YuesaoScheduleResponse>>

    @FormUrlEncoded
    @POST("YuesaoSchedule")
    fun yuesaoSchedule(@Field("param") param: String): Observable<ResponseWrapper<YuesaoScheduleResponse>>

    /**
     * Returns OrigionResponse directly, with no ResponseWrapper, so the converter parses the whole
     * body into that class. Any handling callers apply to wrapped results does not apply here.
     */
    @FormUrlEncoded
    @POST("YuyingSchedulePie")
    fun yuYingSchedulePie(@Field("param") param: String): Observable<OrigionResponse>

    @FormUrlEncoded
    @POST("OrderPayGoods")
    fun orderPayGoods(@Field("param") param: String): Observable<ResponseWrapper<OrderPayStartResponse>>

    @FormUrlEncoded
    @POST("LbsList")
    fun getLbsList(@Field("param") param: String): Observable<ResponseWrapper<LbsListResponse>>

    @FormUrlEncoded
    @POST("ServiceGoodsList")
    fun serviceGoodsList(@Field("param") param: String): Observable<ResponseWrapper<ServiceGoodsListResponse>>

    @FormUrlEncoded
    @POST("ServiceGoodsInfo")
    fun serviceGoodsInfo(@Field("param") param: String): Observable<ResponseWrapper<ServiceGoodsInfoResponse>>

    /**
     * Like yuYingSchedulePie, this call skips ResponseWrapper and yields OrigionResponse for the
     * whole body.
     */
    @FormUrlEncoded
    @POST("YuesaoSchedulePie")
    fun yuesaoSchedulePie(@Field("param") param: String): Observable<OrigionResponse>

    /**
     * PartnerPoster and PartnerJoin each have their own result type, as do the three partner calls
     * that follow.
     */
    @FormUrlEncoded
    @POST("PartnerPoster")
    fun partnerPoster(@Field("param") param: String): Observable<ResponseWrapper<PartnerPosterResponse>>

    @FormUrlEncoded
    @POST("PartnerJoin")
    fun partnerJoin(@Field("param") param: String): Observable<ResponseWrapper<PartnerJoinResponse>>

    //partner
    @FormUrlEncoded
    @POST("PartnerOrderIndex")
    fun partnerOrderIndex(@Field("param") param: String): Observable<ResponseWrapper<PartnerOrderIndexResponse>>

    @FormUrlEncoded
    @POST("PartnerConfig")
    fun partnerConfig(@Field("param") param: String): Observable<ResponseWrapper<PartnerConfigResponse>>

    /**
     * The last partner call; like every method here, it is a form-encoded POST with the single
     * param field.
     */
    @FormUrlEncoded
    @POST("PartnerCustomer")
    fun partnerCustomer(@Field("param") param: String): Observable<ResponseWrapper<PartnerCustomerResponse>>
}
