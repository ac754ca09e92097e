/*
 * Maps each request DTO class to the response DTO class its reply should be read into, and answers
 * lookups for that pairing. The table is filled once, in the object's init block, the first time
 * MappingInfo is touched. After that, callers hand a request class to find and get back the
 * matching response class, or BaseResponse when the request class was never registered. Many
 * request classes share one response class, so the map is many-to-one. No response class leads
 * back to a single request.
 */
package com.kw.ddys.data

import com.kw.ddys.data.dto.ActivityListRequest
import com.kw.ddys.data.dto.ActivityListResponse
import com.kw.ddys.data.dto.AddressAddRequest
import com.kw.ddys.data.dto.AddressDefaultRequest
import com.kw.ddys.data.dto.AddressDefaultResponse
import com.kw.ddys.data.dto.AddressLastRequest
import com.kw.ddys.data.dto.AdvertBookCountRequest
import com.kw.ddys.data.dto.AdvertBookCountResponse
import com.kw.ddys.data.dto.AdvertBookMsgRequest
import com.kw.ddys.data.dto.AdvertBookMsgResponse
import com.kw.ddys.data.dto.ArticleCategoryListRequest
import com.kw.ddys.data.dto.ArticleCategoryResponse
import com.kw.ddys.data.dto.ArticleListRequest
import com.kw.ddys.data.dto.ArticleListResponse
import com.kw.ddys.data.dto.ArticleNiceListRequest
import com.kw.ddys.data.dto.ArticleSearchRequest
import com.kw.ddys.data.dto.BannerListRequest
import com.kw.ddys.data.dto.BannerListResponse
import com.kw.ddys.data.dto.BaseRequest
import com.kw.ddys.data.dto.BaseResponse
import com.kw.ddys.data.dto.ConfigCityResponse
import com.kw.ddys.data.dto.ConfigCorpListResponse
import com.kw.ddys.data.dto.ConfigProductCuiRuRequest
import com.kw.ddys.data.dto.ConfigProductCuiRuResponse
import com.kw.ddys.data.dto.ConfigProductRequest
import com.kw.ddys.data.dto.ConfigProductResponse
import com.kw.ddys.data.dto.ConfigReorderRequest
import com.kw.ddys.data.dto.ConfigReorderResponse
import com.kw.ddys.data.dto.ConfigServiceDayRequest
import com.kw.ddys.data.dto.ConfigServiceDayResponse
import com.kw.ddys.data.dto.ConfigWebRequest
import com.kw.ddys.data.dto.ConfigWebResponse
import com.kw.ddys.data.dto.ConfigYuesaoOnworkRequest
import com.kw.ddys.data.dto.ConfigYuesaoOnworkResponse
import com.kw.ddys.data.dto.ConfirmOrderRequest
import com.kw.ddys.data.dto.ConfirmOrderYuYingRequest
import com.kw.ddys.data.dto.CouponActiveRequest
import com.kw.ddys.data.dto.CouponActiveResponse
import com.kw.ddys.data.dto.CouponFirstRequest
import com.kw.ddys.data.dto.CouponFirstResponse
import com.kw.ddys.data.dto.CouponListRequest
import com.kw.ddys.data.dto.CouponListResponse
import com.kw.ddys.data.dto.ExpertAskListRequest
import com.kw.ddys.data.dto.ExpertAskListResponse
import com.kw.ddys.data.dto.ExpertListRequest
import com.kw.ddys.data.dto.ExpertListResponse
import com.kw.ddys.data.dto.GuangZhouListResponse
import com.kw.ddys.data.dto.GuangZhouRequest
import com.kw.ddys.data.dto.HuaiYunBabyRequest
import com.kw.ddys.data.dto.HuaiYunBabyResponse
import com.kw.ddys.data.dto.LoginRequest
import com.kw.ddys.data.dto.LoginResponse
import com.kw.ddys.data.dto.OrderCheckRequest
import com.kw.ddys.data.dto.OrderCheckResponse
import com.kw.ddys.data.dto.OrderCheckUnPayRequest
import com.kw.ddys.data.dto.OrderCheckUnPayResponse
import com.kw.ddys.data.dto.OrderDetailRequest
import com.kw.ddys.data.dto.OrderDetailResponse
import com.kw.ddys.data.dto.OrderInsertCuiRuRequest
import com.kw.ddys.data.dto.OrderListRequest
import com.kw.ddys.data.dto.OrderListResponse
import com.kw.ddys.data.dto.OrderPayChargeExtraRequest
import com.kw.ddys.data.dto.OrderPayExpertAskRequest
import com.kw.ddys.data.dto.OrderPayGoodsRequest
import com.kw.ddys.data.dto.OrderPayInfoRequest
import com.kw.ddys.data.dto.OrderPayInfoResponse
import com.kw.ddys.data.dto.OrderPayStartRequest
import com.kw.ddys.data.dto.OrderPayStartResponse
import com.kw.ddys.data.dto.OrderPayYuYingRequest
import com.kw.ddys.data.dto.OrderPriceCuiRuRequest
import com.kw.ddys.data.dto.OrderPriceCuiRuResponse
import com.kw.ddys.data.dto.OrderPriceRequest
import com.kw.ddys.data.dto.OrderPriceResponse
import com.kw.ddys.data.dto.OrderPriceYuYingRequest
import com.kw.ddys.data.dto.OrderPriceYuYingResponse
import com.kw.ddys.data.dto.OrderShareRequest
import com.kw.ddys.data.dto.OrderWaterRequest
import com.kw.ddys.data.dto.OrderWaterResponse
import com.kw.ddys.data.dto.OrderYuYingPayInfoRequest
import com.kw.ddys.data.dto.OrderYuYingPayStartRequest
import com.kw.ddys.data.dto.PartnerConfigRequest
import com.kw.ddys.data.dto.PartnerConfigResponse
import com.kw.ddys.data.dto.PartnerCustomerRequest
import com.kw.ddys.data.dto.PartnerCustomerResponse
import com.kw.ddys.data.dto.PartnerJoinRequest
import com.kw.ddys.data.dto.PartnerJoinResponse
import com.kw.ddys.data.dto.PartnerOrderIndexRequest
import com.kw.ddys.data.dto.PartnerOrderIndexResponse
import com.kw.ddys.data.dto.PartnerPosterRequest
import com.kw.ddys.data.dto.PartnerPosterResponse
import com.kw.ddys.data.dto.ProductReorderRequest
import com.kw.ddys.data.dto.ProductReorderResponse
import com.kw.ddys.data.dto.QuestionDetailRequest
import com.kw.ddys.data.dto.QuestionDetailResponse
import com.kw.ddys.data.dto.ServiceGoodsInfoRequest
import com.kw.ddys.data.dto.ServiceGoodsInfoResponse
import com.kw.ddys.data.dto.ServiceGoodsListRequest
import com.kw.ddys.data.dto.ServiceGoodsListResponse
import com.kw.ddys.data.dto.ShareResponse
import com.kw.ddys.data.dto.ShareRuleRequest
import com.kw.ddys.data.dto.SingleIdResponse
import com.kw.ddys.data.dto.UpdateConfigCityRequest
import com.kw.ddys.data.dto.UpdateCorpListRequest
import com.kw.ddys.data.dto.UserInfoUpdateRequest
import com.kw.ddys.data.dto.VideoCommentListRequest
import com.kw.ddys.data.dto.VideoCommentListResponse
import com.kw.ddys.data.dto.VideoDetailRequest
import com.kw.ddys.data.dto.VideoDetailResponse
import com.kw.ddys.data.dto.VideoListRequest
import com.kw.ddys.data.dto.VideoListResponse
import com.kw.ddys.data.dto.VideoShareRequest
import com.kw.ddys.data.dto.WageListRequest
import com.kw.ddys.data.dto.WageListResponse
import com.kw.ddys.data.dto.YuYingDetailRequest
import com.kw.ddys.data.dto.YuYingListRequest
import com.kw.ddys.data.dto.YuYingScheduleRequest
import com.kw.ddys.data.dto.YuYingSearchRequest
import com.kw.ddys.data.dto.YueSaoCollectListResponse
import com.kw.ddys.data.dto.YueSaoDetailRequest
import com.kw.ddys.data.dto.YueSaoDetailResponse
import com.kw.ddys.data.dto.YueSaoListRequest
import com.kw.ddys.data.dto.YueSaoListResponse
import com.kw.ddys.data.dto.YueSaoShareRequest
import com.kw.ddys.data.dto.YueSaoTopListRequest
import com.kw.ddys.data.dto.YueSaoTopListResponse
import com.kw.ddys.data.dto.YuesaoCollectListRequest
import com.kw.ddys.data.dto.YuesaoCommentListRequest
import com.kw.ddys.data.dto.YuesaoCommentListResponse
import com.kw.ddys.data.dto.YuesaoHomeRequest
import com.kw.ddys.data.dto.YuesaoHomeResponse
import com.kw.ddys.data.dto.YuesaoScheduleRequest
import com.kw.ddys.data.dto.YuesaoScheduleResponse
import com.kw.ddys.data.dto.YuesaoSearchRequest
import com.kw.ddys.data.dto.YuesaoShowListRequest
import com.kw.ddys.data.dto.YuesaoShowListResponse
import com.kw.ddys.data.dto.YuesaoVideoRequest
import com.kw.ddys.data.dto.YuesaoVideoResponse

/**
 * As a Kotlin object, this is a single instance whose init block runs once, during JVM class
 * initialization. Every entry is therefore in place before the first find call can return. Later
 * calls see the same table without any further setup.
 */
object MappingInfo {

    /**
     * Keys are exact Class objects, and lookups use Class equality. A subclass of a registered
     * request is therefore not matched and falls through to the default in find. Each key holds
     * one value, so assigning an existing key again replaces the earlier response class instead of
     * adding a second one.
     */
    private val mapping: MutableMap<Class<out BaseRequest>, Class<out BaseResponse>> = mutableMapOf()

    /**
     * Every request class appears as a key only once in this block, so the order of the
     * assignments does not change the finished table. Adding a request type needs one line here
     * with its response class. Without that line, find silently returns BaseResponse for it.
     */
    init {
        mapping[LoginRequest::class.java] = LoginResponse::class.java
        // The list request and both search requests below resolve to the same YueSaoListResponse
        // as YueSaoListRequest. Their replies are read with one shape whichever of the four is
        // sent.
        mapping[YueSaoListRequest::class.java] = YueSaoListResponse::class.java
        mapping[YuYingListRequest::class.java] = YueSaoListResponse::class.java
        mapping[YuesaoSearchRequest::class.java] = YueSaoListResponse::class.java
        mapping[YuYingSearchRequest::class.java] = YueSaoListResponse::class.java
        // Both detail requests share YueSaoDetailResponse. In the same way, the two schedule
        // requests further down share YuesaoScheduleResponse.
        mapping[YueSaoDetailRequest::class.java] = YueSaoDetailResponse::class.java
        mapping[YuYingDetailRequest::class.java] = YueSaoDetailResponse::class.java
        mapping[OrderListRequest::class.java] = OrderListResponse::class.java
        mapping[OrderWaterRequest::class.java] = OrderWaterResponse::class.java
        mapping[OrderDetailRequest::class.java] = OrderDetailResponse::class.java
        mapping[YuesaoScheduleRequest::class.java] = YuesaoScheduleResponse::class.java
        mapping[YuYingScheduleRequest::class.java] = YuesaoScheduleResponse::class.java
        mapping[YuesaoCollectListRequest::class.java] = YueSaoCollectListResponse::class.java
        mapping[YuesaoShowListRequest::class.java] = YuesaoShowListResponse::class.java
        mapping[YuesaoCommentListRequest::class.java] = YuesaoCommentListResponse::class.java
        mapping[YuesaoHomeRequest::class.java] = YuesaoHomeResponse::class.java
        mapping[ActivityListRequest::class.java] = ActivityListResponse::class.java
        // AddressLastRequest reuses AddressDefaultResponse, so both address queries produce the
        // same response type.
        mapping[AddressDefaultRequest::class.java] = AddressDefaultResponse::class.java
        mapping[AddressLastRequest::class.java] = AddressDefaultResponse::class.java
        // SingleIdResponse is the target for several unrelated requests here and below: address
        // add, both confirm-order requests, user info update and OrderInsertCuiRuRequest. Changing
        // SingleIdResponse affects all of them at once.
        mapping[AddressAddRequest::class.java] = SingleIdResponse::class.java
        mapping[ConfirmOrderRequest::class.java] = SingleIdResponse::class.java
        mapping[ConfirmOrderYuYingRequest::class.java] = SingleIdResponse::class.java
        mapping[OrderPriceRequest::class.java] = OrderPriceResponse::class.java
        mapping[OrderPriceYuYingRequest::class.java] = OrderPriceYuYingResponse::class.java
        // Six pay requests, from OrderPayStartRequest through OrderPayGoodsRequest, all map to
        // OrderPayStartResponse. Any field added to that response must suit every one of these
        // calls.
        mapping[OrderPayStartRequest::class.java] = OrderPayStartResponse::class.java
        mapping[OrderYuYingPayStartRequest::class.java] = OrderPayStartResponse::class.java
        mapping[OrderPayExpertAskRequest::class.java] = OrderPayStartResponse::class.java
        mapping[OrderPayChargeExtraRequest::class.java] = OrderPayStartResponse::class.java
        mapping[OrderPayYuYingRequest::class.java] = OrderPayStartResponse::class.java
        mapping[OrderPayGoodsRequest::class.java] = OrderPayStartResponse::class.java
        mapping[UserInfoUpdateRequest::class.java] = SingleIdResponse::class.java
        mapping[ConfigYuesaoOnworkRequest::class.java] = ConfigYuesaoOnworkResponse::class.java
        // The three share requests and ShareRuleRequest all resolve to ShareResponse.
        mapping[YueSaoShareRequest::class.java] = ShareResponse::class.java
        mapping[OrderShareRequest::class.java] = ShareResponse::class.java
        mapping[VideoShareRequest::class.java] = ShareResponse::class.java
        mapping[ShareRuleRequest::class.java] = ShareResponse::class.java
        mapping[CouponListRequest::class.java] = CouponListResponse::class.java
        mapping[CouponFirstRequest::class.java] = CouponFirstResponse::class.java
        mapping[CouponActiveRequest::class.java] = CouponActiveResponse::class.java
        mapping[OrderCheckRequest::class.java] = OrderCheckResponse::class.java
        mapping[VideoListRequest::class.java] = VideoListResponse::class.java
        mapping[VideoDetailRequest::class.java] = VideoDetailResponse::class.java
        mapping[VideoCommentListRequest::class.java] = VideoCommentListResponse::class.java
        mapping[ExpertAskListRequest::class.java] = ExpertAskListResponse::class.java
        mapping[QuestionDetailRequest::class.java] = QuestionDetailResponse::class.java
        mapping[ExpertListRequest::class.java] = ExpertListResponse::class.java
        mapping[OrderCheckUnPayRequest::class.java] = OrderCheckUnPayResponse::class.java
        mapping[AdvertBookMsgRequest::class.java] = AdvertBookMsgResponse::class.java
        mapping[AdvertBookCountRequest::class.java] = AdvertBookCountResponse::class.java
        mapping[ConfigServiceDayRequest::class.java] = ConfigServiceDayResponse::class.java
        mapping[YuesaoVideoRequest::class.java] = YuesaoVideoResponse::class.java
        mapping[ConfigReorderRequest::class.java] = ConfigReorderResponse::class.java
        mapping[ConfigProductRequest::class.java] = ConfigProductResponse::class.java
        mapping[ProductReorderRequest::class.java] = ProductReorderResponse::class.java
        // Both pay-info requests share OrderPayInfoResponse, mirroring the shared
        // OrderPayStartResponse above.
        mapping[OrderPayInfoRequest::class.java] = OrderPayInfoResponse::class.java
        mapping[OrderYuYingPayInfoRequest::class.java] = OrderPayInfoResponse::class.java
        mapping[OrderInsertCuiRuRequest::class.java] = SingleIdResponse::class.java
        mapping[OrderPriceCuiRuRequest::class.java] = OrderPriceCuiRuResponse::class.java
        mapping[ConfigProductCuiRuRequest::class.java] = ConfigProductCuiRuResponse::class.java
        mapping[WageListRequest::class.java] = WageListResponse::class.java
        // These two request classes are named Update…, while their responses are the Config…
        // types. Lookups go purely by the class pair written here, so the names do not need to
        // match.
        mapping[UpdateConfigCityRequest::class.java] = ConfigCityResponse::class.java
        mapping[UpdateCorpListRequest::class.java] = ConfigCorpListResponse::class.java
        // ArticleListRequest, ArticleNiceListRequest and ArticleSearchRequest all map to
        // ArticleListResponse. ArticleCategoryListRequest instead maps to its own
        // ArticleCategoryResponse.
        mapping[ArticleListRequest::class.java] = ArticleListResponse::class.java
        mapping[ArticleNiceListRequest::class.java] = ArticleListResponse::class.java
        mapping[ArticleCategoryListRequest::class.java] = ArticleCategoryResponse::class.java
        mapping[ArticleSearchRequest::class.java] = ArticleListResponse::class.java
        mapping[GuangZhouRequest::class.java] = GuangZhouListResponse::class.java
        mapping[HuaiYunBabyRequest::class.java] = HuaiYunBabyResponse::class.java
        mapping[YueSaoTopListRequest::class.java] = YueSaoTopListResponse::class.java
        mapping[BannerListRequest::class.java] = BannerListResponse::class.java
        mapping[PartnerJoinRequest::class.java] = PartnerJoinResponse::class.java
        mapping[PartnerOrderIndexRequest::class.java] = PartnerOrderIndexResponse::class.java
        mapping[PartnerCustomerRequest::class.java] = PartnerCustomerResponse::class.java
        mapping[PartnerPosterRequest::class.java] = PartnerPosterResponse::class.java
        mapping[PartnerConfigRequest::class.java] = PartnerConfigResponse::class.java
        mapping[ServiceGoodsInfoRequest::class.java] = ServiceGoodsInfoResponse::class.java
        mapping[ServiceGoodsListRequest::class.java] = ServiceGoodsListResponse::class.java
        // This is the last registration; anything not listed up to here gets the BaseResponse
        // fallback in find.
        mapping[ConfigWebRequest::class.java] = ConfigWebResponse::class.java
    }

    /**
     * Being inline with reified type parameters lets Req::class.java and Res::class.java be read
     * at runtime. Calling setting<LoginRequest, LoginResponse>() would store the same entry as the
     * explicit assignment in init. It is private, so only code inside this object can call it.
     */
    private inline fun <reified Req : BaseRequest, reified Res : BaseResponse> setting() {
        mapping[Req::class.java] = Res::class.java
    }

    /**
     * The parameter is Class<BaseRequest>, and Class is invariant in Kotlin, so a value typed
     * Class<LoginRequest> is not accepted directly. For a request held in a variable of static
     * type BaseRequest, request.javaClass has type Class<BaseRequest> but its runtime value is the
     * concrete class. For example, a LoginRequest stored as BaseRequest yields LoginRequest.class,
     * and find returns LoginResponse.class. The result is never null.
     */
    fun find(req: Class<BaseRequest>): Class<out BaseResponse> {
        // The map lookup returns null for any class that was never registered, including
        // subclasses of registered ones. The elvis operator turns that null into
        // BaseResponse::class.java. A missing registration is therefore not reported here as an
        // error; the caller just receives the base response type.
        return mapping[req] ?: BaseResponse::class.java
    }
}
