/*
 * Builds typed network calls for the app: each public method packs its arguments into a request
 * DTO, turns it into a JSON string through the private jsonBody extension, and passes it to the
 * matching endpoint of ApiService.send(). The reply then goes through responseWrapperLogic, or
 * responseOriginWrapperLogic for the two schedule-pie calls. This unwraps the server envelope,
 * turns a non-zero code into an exception, runs the work on the IO scheduler and delivers results
 * on the Android main thread. Methods that need the current user read UserModel.id() at the moment
 * they are called, so login state is a precondition for them.
 */
package com.kw.ddys.data.model

import android.os.Build

import com.kw.ddys.data.dto.AddCommentRequest
import com.kw.ddys.data.dto.AddressAddRequest
import com.kw.ddys.data.dto.AddressDefaultResponse
import com.kw.ddys.data.dto.AddressLastRequest
import com.kw.ddys.data.dto.AdvertBookRequest
import com.kw.ddys.data.dto.ArticleCategoryListRequest
import com.kw.ddys.data.dto.ArticleCategoryResponse
import com.kw.ddys.data.dto.ArticleListRequest
import com.kw.ddys.data.dto.ArticleListResponse
import com.kw.ddys.data.dto.ArticleNiceListRequest
import com.kw.ddys.data.dto.ArticleSearchRequest
import com.kw.ddys.data.dto.BabyInfoAddRequest
import com.kw.ddys.data.dto.BabyInfoEditRequest
import com.kw.ddys.data.dto.BabyInfoRequest
import com.kw.ddys.data.dto.BabyInfoResponse
import com.kw.ddys.data.dto.BabyRecordAddRequest
import com.kw.ddys.data.dto.BabyRecordConfirmRequest
import com.kw.ddys.data.dto.BabyRecordDelRequest
import com.kw.ddys.data.dto.BabyRecordListRequest
import com.kw.ddys.data.dto.BabyRecordListResponse
import com.kw.ddys.data.dto.BabyToolsAttrRequest
import com.kw.ddys.data.dto.BabyToolsAttrResponse
import com.kw.ddys.data.dto.BabyToolsListRequest
import com.kw.ddys.data.dto.BabyToolsListResponse
import com.kw.ddys.data.dto.BannerListRequest
import com.kw.ddys.data.dto.BannerListResponse
import com.kw.ddys.data.dto.BaseRequest
import com.kw.ddys.data.dto.BaseResponse
import com.kw.ddys.data.dto.ConfigCityResponse
import com.kw.ddys.data.dto.ConfigCorpListResponse
import com.kw.ddys.data.dto.ConfigCorpRequest
import com.kw.ddys.data.dto.ConfigProductRequest
import com.kw.ddys.data.dto.ConfigProductResponse
import com.kw.ddys.data.dto.ConfigReorderRequest
import com.kw.ddys.data.dto.ConfigReorderResponse
import com.kw.ddys.data.dto.ConfigUnionCityResponse
import com.kw.ddys.data.dto.ConfigWebRequest
import com.kw.ddys.data.dto.ConfigWebResponse
import com.kw.ddys.data.dto.ConfigYuesaoOnworkRequest
import com.kw.ddys.data.dto.ConfigYuesaoOnworkResponse
import com.kw.ddys.data.dto.ConfirmOrderRequest
import com.kw.ddys.data.dto.ConfirmOrderYuYingRequest
import com.kw.ddys.data.dto.CorpGroupInfoResponse
import com.kw.ddys.data.dto.CorpGroupRequest
import com.kw.ddys.data.dto.CorpInfoResponse
import com.kw.ddys.data.dto.CouponActiveRequest
import com.kw.ddys.data.dto.CouponActiveResponse
import com.kw.ddys.data.dto.CouponFirstRequest
import com.kw.ddys.data.dto.CouponFirstResponse
import com.kw.ddys.data.dto.CouponListRequest
import com.kw.ddys.data.dto.CouponListResponse
import com.kw.ddys.data.dto.CouponPwChangeRequest
import com.kw.ddys.data.dto.GuangZhouListResponse
import com.kw.ddys.data.dto.GuangZhouRequest
import com.kw.ddys.data.dto.HuaiYunBabyRequest
import com.kw.ddys.data.dto.HuaiYunBabyResponse
import com.kw.ddys.data.dto.KefuContactListRequest
import com.kw.ddys.data.dto.KefuContactListResponse
import com.kw.ddys.data.dto.LbsListRequest
import com.kw.ddys.data.dto.LbsListResponse
import com.kw.ddys.data.dto.LoginRequest
import com.kw.ddys.data.dto.LoginResponse
import com.kw.ddys.data.dto.OrderCheckUnPayRequest
import com.kw.ddys.data.dto.OrderCheckUnPayResponse
import com.kw.ddys.data.dto.OrderDetailRequest
import com.kw.ddys.data.dto.OrderDetailResponse
import com.kw.ddys.data.dto.OrderInsertCuiRuRequest
import com.kw.ddys.data.dto.OrderListRequest
import com.kw.ddys.data.dto.OrderListResponse
import com.kw.ddys.data.dto.OrderPayCancelRequest
import com.kw.ddys.data.dto.OrderPayChargeExtraRequest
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
import com.kw.ddys.data.dto.OrigionResponse
import com.kw.ddys.data.dto.PageInfo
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
import com.kw.ddys.data.dto.ResponseWrapper
import com.kw.ddys.data.dto.ServiceGoodsInfoRequest
import com.kw.ddys.data.dto.ServiceGoodsInfoResponse
import com.kw.ddys.data.dto.ServiceGoodsListRequest
import com.kw.ddys.data.dto.ServiceGoodsListResponse
import com.kw.ddys.data.dto.ShareResponse
import com.kw.ddys.data.dto.ShareRuleRequest
import com.kw.ddys.data.dto.SingleIdResponse
import com.kw.ddys.data.dto.UpdateConfigCityRequest
import com.kw.ddys.data.dto.UpdateConfigUnionCityRequest
import com.kw.ddys.data.dto.UpdateCorpListRequest
import com.kw.ddys.data.dto.UserInfoUpdateRequest
import com.kw.ddys.data.dto.UserLoginInfoRequest
import com.kw.ddys.data.dto.VideoCommentListRequest
import com.kw.ddys.data.dto.VideoCommentListResponse
import com.kw.ddys.data.dto.VideoCommentRequest
import com.kw.ddys.data.dto.VideoDetailRequest
import com.kw.ddys.data.dto.VideoDetailResponse
import com.kw.ddys.data.dto.VideoListRequest
import com.kw.ddys.data.dto.VideoListResponse
import com.kw.ddys.data.dto.VideoShareRequest
import com.kw.ddys.data.dto.WageListRequest
import com.kw.ddys.data.dto.WageListResponse
import com.kw.ddys.data.dto.YuYingDetailRequest
import com.kw.ddys.data.dto.YuYingListRequest
import com.kw.ddys.data.dto.YuYingSchedulePicRequest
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
import com.kw.ddys.data.dto.YuesaoCollectCancelRequest
import com.kw.ddys.data.dto.YuesaoCollectInsertRequest
import com.kw.ddys.data.dto.YuesaoCollectListRequest
import com.kw.ddys.data.dto.YuesaoCommentListRequest
import com.kw.ddys.data.dto.YuesaoCommentListResponse
import com.kw.ddys.data.dto.YuesaoHomeRequest
import com.kw.ddys.data.dto.YuesaoHomeResponse
import com.kw.ddys.data.dto.YuesaoSchedulePicRequest
import com.kw.ddys.data.dto.YuesaoScheduleRequest
import com.kw.ddys.data.dto.YuesaoScheduleResponse
import com.kw.ddys.data.dto.YuesaoSearchRequest
import com.kw.ddys.data.dto.YuesaoShowListRequest
import com.kw.ddys.data.dto.YuesaoShowListResponse
import com.kw.ddys.data.dto.YuesaoVideoRequest
import com.kw.ddys.data.dto.YuesaoVideoResponse
import com.kw.ddys.data.dto.sendSmsRequest
import com.kw.ddys.data.exception.RequestException
import com.kw.ddys.data.exception.TokenExpiredException
import com.kw.ddys.data.net.RequestBody
import com.kw.ddys.data.service.ApiService

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Date

import timber.log.Timber

/**
 * Holds no fields of its own. The only shared state it reads is UserModel, at call time. Callers
 * get back an Observable whose success value is the unwrapped payload type, and whose error is a
 * TokenExpiredException or a RequestException when the server reports failure.
 */
object AppModel {
    /**
     * 登陆
     * [mobile] 用户手机号
     * [code] 验证码
     */
    fun login(mobile: String, code: String): Observable<LoginResponse> {
        // Login is the one call here that sends neither a user id nor device data, because there
        // is no session yet. The mobile number and code go into LoginRequest in that order.
        return ApiService.send().login(LoginRequest(mobile, code).jsonBody()).responseWrapperLogic()
    }

    fun userLoginInfo(pkg:String): Observable<BaseResponse> {
        // Sends the caller's package string together with the device model (Build.MODEL) and the
        // Android release string (Build.VERSION.RELEASE). UserModel.id() is read here without a
        // guard, so this call is meant for after login. If id() throws, the exception escapes this
        // method directly instead of arriving as an Observable error.
        return ApiService.send().userLoginInfo(
            UserLoginInfoRequest(
                pkg,Build.MODEL,Build.VERSION.RELEASE,UserModel.id()
            ).jsonBody()
        ).responseWrapperLogic()
    }

    /**
     * 获取验证码
     * [mobile] 用户手机号
     */
    fun sendSms(mobile: String, ticket: String, randstr: String): Observable<BaseResponse> {
        // The ticket and randstr values are passed through unchanged after the mobile number. This
        // method does not check or change them, so any captcha validation happens on the server.
        return ApiService.send().sendSms(sendSmsRequest(mobile, ticket, randstr).jsonBody()).responseWrapperLogic()
    }

    /**
     * 获取月嫂列表
     * [dayBuy] 购买天数
     * [predictDay] 预产期
     * [listOrder] 排序
     * [forceDesc] 强制降序
     * [level] 级别搜索，多选逗号分割
     * [year] 月嫂年龄搜索
     * [region] 服务地区搜索
     */
    fun yueSaoList(
        pageInfo: PageInfo,
        dayBuy: Int,
        predictDay: Date? = null,
        listOrder: Int? = null,
        forceDesc: Int? = null,
        level: String? = null,
        year: Int? = null,
        region: Int? = null
    ): Observable<YueSaoListResponse> {
        // Arguments are positional and must follow the YueSaoListRequest constructor order, with
        // the current user id inserted as the second value. Every optional filter left at its
        // default is sent as null, not dropped, so the server sees an unset filter. For example,
        // yueSaoList(page, 26) sends dayBuy 26 and six null filters.
        val request = YueSaoListRequest(
            pageInfo, UserModel.id(), dayBuy,
            predictDay, listOrder, forceDesc,
            level, year, region
        )
        // The request object is built eagerly, so UserModel.id() is evaluated now, on the caller's
        // thread. Only the later subscription moves to the IO scheduler.
        return ApiService.send().yueSaoList(request.jsonBody()).responseWrapperLogic()
    }

    /**
     * 获取育婴师列表
     *  [predictDay] 预产期
     * [listOrder] 排序
     * [forceDesc] 强制降序
     * [level] 级别搜索，多选逗号分割
     * [year] 育婴师年龄搜索
     * [region] 服务地区搜索
     * [classify] 筛选类型
     */
    fun yuYingList(
        pageInfo: PageInfo,
        predictDay: Date? = null,
        listOrder: Int? = null,
        forceDesc: Int? = null,
        level: String? = null,
        year: Int? = null,
        region: Int? = null,
        classify: Int? = null
    ): Observable<YueSaoListResponse> {
        // Unlike yueSaoList, this request carries no user id and no purchase-day count, and it
        // adds the classify filter at the end. The reply is parsed as YueSaoListResponse, so both
        // list screens share one response shape.
        val request = YuYingListRequest(
            pageInfo,
            predictDay, listOrder, forceDesc,
            level, year, region, classify
        )
        return ApiService.send().yuYingList(request.jsonBody()).responseWrapperLogic()
    }

    /**
     * 获取首页banner
     * [position] 位置
     */
    fun bannerList(
        pageInfo: PageInfo,
        position: Int,
        is_going: Int = 0
    ): Observable<BannerListResponse> {
        // is_going defaults to 0 when the caller omits it. The positional order is pageInfo,
        // position, then is_going.
        return ApiService.send().bannerList(BannerListRequest(pageInfo,position, is_going).jsonBody()).responseWrapperLogic()
    }

    fun wageList(pageInfo: PageInfo, id: Long, type: Int): Observable<WageListResponse> {
        // The current user id sits between pageInfo and the caller's id and type. Any change to
        // WageListRequest's parameter order must be mirrored here.
        return ApiService.send()
            .wageList(WageListRequest(pageInfo, UserModel.id(), id, type).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 获取月嫂详情
     */
    fun yueSaoDetail(id: Long, day: Int): Observable<YueSaoDetailResponse> {
        // Detail pages can be opened without a usable user id. If UserModel.id() throws, the error
        // is logged through Timber and 0L is sent as the user id, so the request still goes out.
        return ApiService.send().yueSaoDetail(YueSaoDetailRequest(
            try {
                UserModel.id()
            } catch (e: Exception) {
                Timber.e(e, "")
                // 0L is the value sent when no user id is available. The rest of the request, id
                // and day, is unaffected.
                0L
            }, id, day).jsonBody()).responseWrapperLogic()
    }

    /**
     * 获取育婴详情
     */
    fun yuYingDetail(id: Long): Observable<YueSaoDetailResponse> {
        // Same guard as yueSaoDetail: a failing UserModel.id() is logged and replaced by 0L, so
        // the caregiver detail can load for a visitor. The reply type is YueSaoDetailResponse,
        // shared with the maternity-nurse detail.
        return ApiService.send().yuYingDetail(
            YuYingDetailRequest(
                try {
                    UserModel.id()
                } catch (e: Exception) {
                    Timber.e(e, "")
                    0L
                }, id
            ).jsonBody()
        ).responseWrapperLogic()
    }

    /**
     * 获取订单列表
     */
    fun orderList(pageInfo: PageInfo): Observable<OrderListResponse> {
        // Reads UserModel.id() without a guard, so calling it while logged out fails at call time
        // rather than through onError.
        return ApiService.send()
            .orderList(OrderListRequest(pageInfo, UserModel.id()).jsonBody()).responseWrapperLogic()
    }

    /**
     * The name string is sent as given, with no trimming or empty check. Any filtering of blank
     * input has to happen before this call.
     */
    fun yueSaoSearchList(
        pageInfo: PageInfo,
        name: String
    ): Observable<YueSaoListResponse> {
        return ApiService.send()
            .yueSaoSearchList(YuesaoSearchRequest(pageInfo, name).jsonBody()).responseWrapperLogic()
    }

    fun yuYingSearchList(
        pageInfo: PageInfo,
        name: String
    ): Observable<YueSaoListResponse> {
        // Mirrors yueSaoSearchList but targets the yuYingSearchList endpoint. It reuses the same
        // response type.
        return ApiService.send()
            .yuYingSearchList(YuYingSearchRequest(pageInfo, name).jsonBody()).responseWrapperLogic()
    }

    /**
     * 获取订单详情
     */
    fun orderDetail(id: Long): Observable<OrderDetailResponse> {
        // The user id comes first and the order id second, matching OrderDetailRequest's
        // constructor.
        return ApiService.send()
            .orderDetail(OrderDetailRequest(UserModel.id(), id).jsonBody()).responseWrapperLogic()
    }

    /**
     * 获取充值信息
     */
    fun orderPayInfo(id: Long): Observable<OrderPayInfoResponse> {
        // orderPayInfo and orderYuYingPayInfo build different request types with identical
        // arguments. They also share OrderPayInfoResponse, so only the endpoint differs.
        return ApiService.send()
            .orderPayInfo(OrderPayInfoRequest(UserModel.id(), id).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 育婴师获取充值信息
     */
    fun orderYuYingPayInfo(id: Long): Observable<OrderPayInfoResponse> {
        return ApiService.send()
            .orderYuYingPayInfo(OrderYuYingPayInfoRequest(UserModel.id(), id).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 获取视频详情
     */
    fun videoDetail(id: Long): Observable<VideoDetailResponse> {
        // Sends only the video id, with no user id, so it works regardless of login state.
        return ApiService.send().videoDetail(VideoDetailRequest(id).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 获取账单流水
     */
    fun orderWater(id: Long): Observable<OrderWaterResponse> {
        // Returns the bill flow for one order, scoped to the current user id that is sent first.
        return ApiService.send().orderWater(OrderWaterRequest(UserModel.id(), id).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 获取月嫂档期
     */
    fun yuesaoSchedule(id: Long): Observable<YuesaoScheduleResponse> {
        // Schedule lookups send only the person id, with no user id, and go through the normal
        // envelope unwrapping.
        return ApiService.send().yuesaoSchedule(YuesaoScheduleRequest(id).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 获取育婴师档期
     */
    fun yuYingSchedule(id: Long): Observable<YuesaoScheduleResponse> {
        return ApiService.send().yuYingSchedule(YuYingScheduleRequest(id).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 获取月嫂档期
     */
    fun yuesaoSchedulePie(id: Long): Observable<OrigionResponse> {
        // Uses responseOriginWrapperLogic, so on code 0 the whole OrigionResponse is emitted, not
        // just its data field. Code 10001 and other codes still become exceptions.
        return ApiService.send().yuesaoSchedulePie(YuesaoSchedulePicRequest(id).jsonBody())
            .responseOriginWrapperLogic()
    }

    /**
     * 获取育婴师档期
     */
    fun yuYingSchedulePie(skiller_id: Long): Observable<OrigionResponse> {
        // Same as yuesaoSchedulePie for the other role. The caller's skiller_id is the only field
        // in the request.
        return ApiService.send().yuYingSchedulePie(YuYingSchedulePicRequest(skiller_id).jsonBody())
            .responseOriginWrapperLogic()
    }

    /**
     * 获取月嫂收藏列表
     */
    fun yuesaoCollectList(pageInfo: PageInfo, role: Int): Observable<YueSaoCollectListResponse> {
        // role is passed through to tell which kind of favourite list is wanted. The current user
        // id sits between pageInfo and role.
        return ApiService.send()
            .yuesaoCollectList(YuesaoCollectListRequest(pageInfo, UserModel.id(), role).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 获取月嫂秀儿表演
     */
    fun yuesaoShowList(
        pageInfo: PageInfo,
        id: Long,
        role: Int
    ): Observable<YuesaoShowListResponse> {
        // id here is the subject whose shows are listed, not the viewer. No user id is sent.
        return ApiService.send()
            .yuesaoShowList(YuesaoShowListRequest(pageInfo, id, role).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 获取评论列表
     */
    fun yuesaoCommentList(
        pageInfo: PageInfo,
        id: Long,
        role: Int,
        userId: Long? = null,
        ref_comment_id: Long? = null
    ): Observable<YuesaoCommentListResponse> {
        // Carries both the subject id and the current user's id. userId and ref_comment_id go as
        // null unless supplied, which is how callers ask for a plain top-level list versus a
        // narrowed one.
        return ApiService.send()
            .yuesaoCommentList(
                YuesaoCommentListRequest(
                    pageInfo, id, UserModel.id(), role, userId, ref_comment_id
                ).jsonBody()
            )
            .responseWrapperLogic()
    }

    /**
     * 获取育婴师视频评论
     */
    fun videoCommentList(
        pageInfo: PageInfo,
        id: Long
    ): Observable<VideoCommentListResponse> {
        // Sends only the page and the video id. The viewer's identity is not included.
        return ApiService.send()
            .videoCommentList(VideoCommentListRequest(pageInfo, id).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 收藏
     */
    fun fav(id: Long, role: Int): Observable<BaseResponse> {
        // Argument order is user id, then target id, then role. favCancel below puts the target id
        // first, so each must match its own request class.
        return ApiService.send()
            .fav(YuesaoCollectInsertRequest(UserModel.id(), id, role).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 获取视频列表
     * [type] 类型
     */
    fun videoList(pageInfo: PageInfo, type: Long?): Observable<VideoListResponse> {
        // type is nullable and is forwarded as is, so a null type goes into the request unchanged.
        return ApiService.send()
            .videoList(VideoListRequest(pageInfo, type).jsonBody())
            .responseWrapperLogic()
    }

    fun couponList(pageInfo: PageInfo, type: Int): Observable<CouponListResponse> {
        // The current user id sits between pageInfo and the coupon type.
        return ApiService.send()
            .couponList(CouponListRequest(pageInfo, UserModel.id(), type).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * day_count is nullable with a default of 0. Omitting it sends 0, while passing null
     * explicitly sends null.
     */
    fun yuesaoHome(day_count: Int? = 0): Observable<YuesaoHomeResponse> {
        return ApiService.send()
            .yuesaoHome(YuesaoHomeRequest(UserModel.id(), day_count).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 获取月嫂榜
     */
    fun yuesaoTopList(pageInfo: PageInfo): Observable<YueSaoTopListResponse> {
        return ApiService.send()
            .yuesaoTopList(YueSaoTopListRequest(pageInfo).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 获取评论榜
     */
    fun guangZhouComment(pageInfo: PageInfo): Observable<GuangZhouListResponse> {
        return ApiService.send()
            .guangZhouComment(GuangZhouRequest(pageInfo).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 获取下单订单
     * [day] 预约天数
     * [date] 预产期
     * [num] 数量
     * [couponId] 优惠券id
     */
    fun confirmOrder(
        addressId: Long,
        yuesaoId: Long?,
        level: Int?,
        date: Date,
        day: Double,
        num: Int,
        remark: String,
        couponId: Long?,
        referId: Long?
    ): Observable<SingleIdResponse> {
        // Positional order differs from the parameter list: day is placed after remark, and
        // referId is last. Reordering ConfirmOrderRequest's constructor without updating this call
        // would silently swap values of compatible types. The reply yields a single id.
        return ApiService.send()
            .confirmOrder(
                ConfirmOrderRequest(
                    UserModel.id(),
                    addressId,
                    yuesaoId, level, date, num, remark,
                    day, couponId, referId
                ).jsonBody()
            )
            .responseWrapperLogic()
    }

    /**
     * 育婴师下单
     * [day] 预约天数
     * [date] 预产期
     * [num] 数量
     * [couponId] 优惠券id
     */
    fun confirmOrderYuYing(
        addressId: Long,
        id: Long,
        date: Date,
        day: Double,
        num: Int,
        remark: String,
        couponId: Long?
    ): Observable<SingleIdResponse> {
        // Same layout as confirmOrder without yuesaoId/level or referId. day again follows remark
        // in the constructor call.
        return ApiService.send()
            .confirmOrderYuYing(
                ConfirmOrderYuYingRequest(
                    UserModel.id(),
                    addressId,
                    id, date, num, remark,
                    day, couponId
                ).jsonBody()
            )
            .responseWrapperLogic()
    }

    /**
     * 下单
     */
    fun confirmOrderCuiRu(
        goods_id: Long,
        attr_ids: String,
        addressId: Long,
        remark: String,
        coupon_id_user: Long?,
        date: Date
    ): Observable<SingleIdResponse> {
        // attr_ids is a single string, not a list, and is sent as the caller builds it.
        // coupon_id_user may be null, and the date comes last.
        return ApiService.send()
            .confirmOrderCuiRu(
                OrderInsertCuiRuRequest(
                    UserModel.id(),
                    goods_id,
                    attr_ids,
                    addressId,
                    remark, coupon_id_user, date
                ).jsonBody()
            )
            .responseWrapperLogic()
    }

    /**
     * 新增地址
     */
    fun addAddress(
        nickname: String, mobile: String,
        address: String,
        provice: Int,
        city: Int,
        town: Int
    ): Observable<SingleIdResponse> {
        // The constructor receives a fixed 0 in the slot after town, followed by the current user
        // id. Callers cannot set that value through this method. The parameter name provice is
        // used as it stands.
        return ApiService.send().addAddress(
            AddressAddRequest(
                nickname, mobile, address, provice,
                city, town, 0, UserModel.id()
            ).jsonBody()
        )
            .responseWrapperLogic()
    }

    /**
     * 更新信息
     */
    fun userInfoUpdate(
        nickname:String? = null,
        url: String? = null,
        date: Date? = null,
        gender: Int = 0
    ): Observable<SingleIdResponse> {
        // All profile fields default to null except gender, which defaults to 0. A call with no
        // arguments therefore still sends gender 0 along with the user id.
        return ApiService.send().userInfoUpdate(
            UserInfoUpdateRequest(
                UserModel.id(),
                nickname, url, date, gender
            ).jsonBody()
        ).responseWrapperLogic()
    }

    /**
     * 提交订单提前获取价格
     */
    fun orderPrice(
        num: Int,
        day: Double,
        yueSaoId: Long?,
        level: Int?,
        referId: Long?
    ): Observable<OrderPriceResponse> {
        // Asks the server for a price before the order is placed. yueSaoId, level and referId are
        // nullable and forwarded as given.
        return ApiService.send()
            .orderPrice(
                OrderPriceRequest(
                    UserModel.id(), num,
                    day,
                    yueSaoId, level, referId
                ).jsonBody()
            )
            .responseWrapperLogic()
    }

    /**
     * 提交育婴师订单提前获取价格
     */
    fun orderPriceYuYing(
        num: Int,
        day: Double,
        id: Long,
        date: Date
    ): Observable<OrderPriceYuYingResponse> {
        // The person id is placed right after the user id, ahead of num and day, unlike the
        // parameter order of this method.
        return ApiService.send()
            .orderPriceYuYing(
                OrderPriceYuYingRequest(
                    UserModel.id(), id,
                    num, day, date
                ).jsonBody()
            )
            .responseWrapperLogic()
    }

    /**
     * 提交订单提前获取价格
     */
    fun orderPriceCuiRu(
        goods_id: Long,
        attr_ids: String
    ): Observable<OrderPriceCuiRuResponse> {
        // The price quote for the goods order takes the same goods_id and attr_ids that
        // confirmOrderCuiRu later sends.
        return ApiService.send()
            .orderPriceCuiRu(
                OrderPriceCuiRuRequest(
                    UserModel.id(),goods_id, attr_ids
                ).jsonBody()
            )
            .responseWrapperLogic()
    }

    /**
     * 取消收藏
     */
    fun favCancel(id: Long, role: Int): Observable<BaseResponse> {
        // Here the target id precedes the user id, the reverse of fav's request.
        return ApiService.send()
            .favCancel(YuesaoCollectCancelRequest(id, UserModel.id(), role).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 取消订单
     */
    fun orderCancel(id: Long): Observable<BaseResponse> {
        // The order id comes before the user id in OrderPayCancelRequest.
        return ApiService.send().orderCancel(OrderPayCancelRequest(id, UserModel.id()).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 获取支付信息
     *  order_id
     */
    fun orderPayStart(
        id: Long,
        type: Int,
        channel: String,
        extPay: Int,
        couponId: Long?,
        charge_type: Int = 1,
        appId: String,
        corp_id: String
    ): Observable<OrderPayStartResponse> {
        // charge_type defaults to 1. Every other value, including appId and corp_id, is passed
        // straight into OrderPayStartRequest in the order shown, with the user id second.
        return ApiService.send()
            .orderPayStart(
                OrderPayStartRequest(
                    id, UserModel.id(), type, channel,
                    extPay, couponId, charge_type, appId, corp_id
                ).jsonBody()
            )
            .responseWrapperLogic()
    }

    fun orderPayGoods(
        order_id: Long,
        channel: String
    ): Observable<OrderPayStartResponse> {
        // Starts payment for a goods order with only order id, user id and channel. The reply type
        // is the same as orderPayStart.
        return ApiService.send()
            .orderPayGoods(OrderPayGoodsRequest(order_id, UserModel.id(), channel).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 育婴师获取支付信息
     */
    fun orderYuYingPayStart(
        id: Long,
        channel: String,
        plan_id: List<Long>,
        corp_id: String
    ): Observable<OrderPayStartResponse> {
        // plan_id is a list of ids and is serialized as part of the JSON body. This method does
        // not check it for emptiness.
        return ApiService.send()
            .orderYuYingPayStart(
                OrderYuYingPayStartRequest(
                    id,
                    UserModel.id(),
                    channel,
                    plan_id,
                    corp_id
                ).jsonBody()
            )
            .responseWrapperLogic()
    }

    fun orderPayChargeStart(id: Long, channel: String): Observable<OrderPayStartResponse> {
        // The request type is OrderPayChargeExtraRequest, though the endpoint is
        // orderPayChargeStart. Arguments are order id, user id, then channel.
        return ApiService.send()
            .orderPayChargeStart(OrderPayChargeExtraRequest(id, UserModel.id(), channel).jsonBody())
            .responseWrapperLogic()
    }

    fun orderPayYuYing(
        orderId: Long,
        id: Long,
        channel: String
    ): Observable<OrderPayStartResponse> {
        // The constructor receives id before orderId, the reverse of this method's parameter
        // order. Both are Long, so a mismatch with OrderPayYuYingRequest would not be caught by
        // the compiler.
        return ApiService.send()
            .orderPayYuYing(OrderPayYuYingRequest(id,orderId, UserModel.id(), channel).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 获取上一次地址
     */
    fun addressLast(): Observable<AddressDefaultResponse> {
        // Returns the last-used address for the current user and carries only the user id.
        return ApiService.send()
            .addressLast(AddressLastRequest(UserModel.id()).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 发送冗余码
     */
    fun serviceGoodsInfo(rename: String): Observable<ServiceGoodsInfoResponse> {
        // The rename string is the only field sent.
        return ApiService.send()
            .serviceGoodsInfo(ServiceGoodsInfoRequest(rename).jsonBody())
            .responseWrapperLogic()
    }
    /**
     * 获取冗余码列表
     */
    fun serviceGoodsList(pageInfo: PageInfo): Observable<ServiceGoodsListResponse> {
        // Lists goods one page at a time, without a user id.
        return ApiService.send()
            .serviceGoodsList(ServiceGoodsListRequest(pageInfo).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 激活红包
     */
    fun couponActive(orderId:Long?=null): Observable<CouponActiveResponse> {
        // orderId defaults to null, so the same endpoint serves both an order-linked activation
        // and a plain one.
        return ApiService.send()
            .couponActive(CouponActiveRequest(UserModel.id(),orderId).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 配置项
     */
    fun configYuesaoOnwork(): Observable<ConfigYuesaoOnworkResponse> {
        // Configuration requests in this object are built from no-argument request classes, so
        // their bodies carry no caller data.
        return ApiService.send()
            .configYuesaoOnwork(ConfigYuesaoOnworkRequest().jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 添加评论
     */
    fun addComment(
        yuesaoId: Long,
        orderId: Long,
        content: String,
        score: Int,
        scoreExtend: String,
        role: Int,
        image: List<String>
    ): Observable<BaseResponse> {
        // image is a list of strings and scoreExtend a single string. Both go into
        // AddCommentRequest after the score, with the user id second.
        return ApiService.send()
            .addComment(
                AddCommentRequest(
                    yuesaoId, UserModel.id(),
                    orderId, content, score, scoreExtend, role, image
                ).jsonBody()
            )
            .responseWrapperLogic()
    }

    /**
     * 添加视频评论
     */
    fun addVideoComment(id: Long, content: String): Observable<BaseResponse> {
        // Only the user id, video id and text are sent.
        return ApiService.send()
            .addVideoComment(VideoCommentRequest(UserModel.id(), id, content).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 分享月嫂信息
     */
    fun yueSaoShare(id: Long,role:Int): Observable<ShareResponse> {
        // The share payload for a caregiver is chosen by id and role together.
        return ApiService.send()
            .yueSaoShare(YueSaoShareRequest(id,role).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 分享信息
     */
    fun orderShare(id: Long): Observable<ShareResponse> {
        // orderShare and videoShare each send just an id and share the ShareResponse type with
        // yueSaoShare and shareRule.
        return ApiService.send()
            .orderShare(OrderShareRequest(id).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 育婴师视频分享
     */
    fun videoShare(id: Long): Observable<ShareResponse> {
        return ApiService.send()
            .videoShare(VideoShareRequest(id).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 获取月嫂或者育婴师视频
     */
    fun yueSaoVideo(id: Long, role: Int): Observable<YuesaoVideoResponse> {
        // role picks between the two caregiver types for the same id field.
        return ApiService.send()
            .yueSaoVideo(YuesaoVideoRequest(id, role).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 分享说明
     */
    fun shareRule(): Observable<ShareResponse> {
        // Takes no input and returns the share rules as a ShareResponse.
        return ApiService.send()
            .shareRule(ShareRuleRequest().jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 获取首次激活弹框
     */
    fun couponFirst(): Observable<CouponFirstResponse> {
        // Reads the current user id, so it must run after login.
        return ApiService.send()
            .couponFirst(CouponFirstRequest(UserModel.id()).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 校验优惠券密码
     */
    fun couponPwChange(code: String): Observable<BaseResponse> {
        // The code is sent together with the user id. A rejected code surfaces as a
        // RequestException carrying the server's code and msg.
        return ApiService.send()
            .couponPwChange(CouponPwChangeRequest(UserModel.id(), code).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 提交信息
     */
    fun advertBook(
        name: String, phone: String, date: Date,
        originId: Int,
        remark: String,
        role: Int
    ): Observable<BaseResponse> {
        // The only method that decides on login state itself. When UserModel.isLogin() is false it
        // sends null as the user id instead of calling UserModel.id(), so logged-out users can
        // still submit the form.
        return ApiService.send().advertBook(
            AdvertBookRequest(
                name, phone, date, originId, remark,
                if (UserModel.isLogin()) UserModel.id() else null, role
            ).jsonBody()
        ).responseWrapperLogic()
    }

    /**
     * 是否有未支付订单
     * [service_item] 服务类别
     */
    fun orderCheckUnPay(service_item:Int? = 0): Observable<OrderCheckUnPayResponse> {
        // service_item is nullable with a default of 0. Passing null sends null, not 0.
        return ApiService.send()
            .orderCheckUnPay(OrderCheckUnPayRequest(UserModel.id(),service_item).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 复购配置
     */
    fun configReorder(): Observable<ConfigReorderResponse> {
        // configReorder and configProduct both send empty requests and return typed configuration
        // objects.
        return ApiService.send()
            .configReorder(ConfigReorderRequest().jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 激活配置
     */
    fun configProduct(): Observable<ConfigProductResponse> {
        return ApiService.send()
            .configProduct(ConfigProductRequest().jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 允许服务城市配置
     */
    fun updateConfigCity(): Observable<ConfigCityResponse> {
        // The city configuration calls differ only in endpoint and response type. Neither takes
        // arguments.
        return ApiService.send()
            .updateConfigCity(UpdateConfigCityRequest().jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 允许服务城市配置(联合登录)
     */
    fun updateConfigUnionCity(): Observable<ConfigUnionCityResponse> {
        return ApiService.send()
            .updateConfigUnionCity(UpdateConfigUnionCityRequest().jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 获取机构列表
     */
    fun updateCorpList(): Observable<ConfigCorpListResponse> {
        // Fetches the corp list with an empty request.
        return ApiService.send()
            .updateCorpList(UpdateCorpListRequest().jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 联合登录配置
     */
    fun configCorp(corp_id:Long): Observable<CorpInfoResponse> {
        // The method is named configCorp but calls the corpInfo endpoint with ConfigCorpRequest
        // and returns CorpInfoResponse.
        return ApiService.send()
            .corpInfo(ConfigCorpRequest(corp_id).jsonBody())
            .responseWrapperLogic()
    }
    /**
     * 文章列表
     */
    fun articleList(pageInfo: PageInfo,category_id:Long=0L): Observable<ArticleListResponse> {
        // category_id defaults to 0L when omitted.
        return ApiService.send()
            .articleList(ArticleListRequest(pageInfo,category_id).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 精选文章列表
     */
    fun articleNiceList(pageInfo: PageInfo): Observable<ArticleListResponse> {
        // The featured list needs only paging.
        return ApiService.send()
            .articleNiceList(ArticleNiceListRequest(pageInfo).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 文章分类列表
     */
    fun articleCategoryList(pageInfo: PageInfo): Observable<ArticleCategoryResponse> {
        // Returns categories page by page. Their ids can be passed as category_id to articleList.
        return ApiService.send()
            .articleCategoryList(ArticleCategoryListRequest(pageInfo).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 搜索文章列表
     */
    fun articleSearchList(pageInfo: PageInfo,keyword:String=""): Observable<ArticleListResponse> {
        // keyword has a default, so the method can be called with paging alone.
        return ApiService.send()
            .articleSearchList(ArticleSearchRequest(pageInfo,keyword).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 怀孕宝宝
     */
    fun huaiYunBaby(schedule_date: Date, day_count: Int): Observable<HuaiYunBabyResponse> {
        // The date and day count are sent as given, with no user id.
        return ApiService.send()
            .huaiYunBaby(HuaiYunBabyRequest(schedule_date,day_count).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 合伙人认证
     */
    fun partnerJoin(): Observable<PartnerJoinResponse> {
        // The partner calls all send the current user id. The two paged ones put it before
        // pageInfo, unlike most list requests in this object.
        return ApiService.send()
            .partnerJoin(PartnerJoinRequest(UserModel.id()).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 合伙人订单
     */
    fun partnerOrderIndex(pageInfo: PageInfo): Observable<PartnerOrderIndexResponse> {
        // The order of UserModel.id() then pageInfo must match PartnerOrderIndexRequest.
        return ApiService.send()
            .partnerOrderIndex(PartnerOrderIndexRequest(UserModel.id(),pageInfo).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 合伙人客户
     */
    fun partnerCustomer(pageInfo: PageInfo): Observable<PartnerCustomerResponse> {
        // Same argument order as partnerOrderIndex.
        return ApiService.send()
            .partnerCustomer(PartnerCustomerRequest(UserModel.id(),pageInfo).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 合伙人海报
     */
    fun partnerPoster(): Observable<PartnerPosterResponse> {
        // Sends only the user id, as does partnerConfig.
        return ApiService.send()
            .partnerPoster(PartnerPosterRequest(UserModel.id()).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 合伙人信息
     */
    fun partnerConfig(): Observable<PartnerConfigResponse> {
        return ApiService.send()
            .partnerConfig(PartnerConfigRequest(UserModel.id()).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * Another no-argument configuration fetch.
     */
    fun configWeb(): Observable<ConfigWebResponse> {
        return ApiService.send()
            .configWeb(ConfigWebRequest().jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 宝宝列表
     */
    fun babyInfo(order_id:Long?=null): Observable<BabyInfoResponse> {
        // order_id is optional. A null value is sent as null, so the server decides whether to
        // filter by order.
        return ApiService.send()
            .babyInfo(BabyInfoRequest(UserModel.id(),order_id).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 添加宝宝
     */
    fun babyInfoAdd(order_id: Long, babyId: Long?,nickname: String, birthday: Date, sex: Int, headimg: String): Observable<BaseResponse> {
        // babyId is nullable on add, unlike babyInfoEdit where it is required. The argument order
        // is user id, order id, baby id, then the profile fields.
        return ApiService.send()
            .babyInfoAdd(BabyInfoAddRequest(UserModel.id(),order_id,babyId,nickname,birthday,sex,headimg).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 更新宝宝
     */
    fun babyInfoEdit(order_id: Long, babyId: Long, nickname: String, birthday: Date, sex: Int, headimg: String): Observable<BaseResponse> {
        // Takes the same fields as babyInfoAdd but requires a baby id.
        return ApiService.send()
            .babyInfoEdit(BabyInfoEditRequest(UserModel.id(),order_id,babyId,nickname,birthday,sex,headimg).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 宝宝记录
     */
    fun babyRecordList(pageInfo: PageInfo, order_id: Long, babyId: Long, date: Date?=null, tools_id: Long?=null,all:Int?=null): Observable<BabyRecordListResponse> {
        // date, tools_id and all default to null, so a bare call asks for records without those
        // filters. pageInfo comes first, then the user id.
        return ApiService.send()
            .babyRecordList(BabyRecordListRequest(pageInfo,UserModel.id(),order_id,babyId,date,tools_id,all).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 工具列表
     */
    fun babyToolsList(order_id: Long, babyId: Long): Observable<BabyToolsListResponse> {
        // The tools list is keyed by order and baby ids only, with no user id.
        return ApiService.send()
            .babyToolsList(BabyToolsListRequest(order_id,babyId).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 工具属性列表
     */
    fun babyToolsAttr(toolsId: Long): Observable<BabyToolsAttrResponse> {
        // Only the tool id is needed to list that tool's attributes.
        return ApiService.send()
            .babyToolsAttr(BabyToolsAttrRequest(toolsId).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 添加记录
     */
    fun babyRecordAdd(attr_id: String, attr_value: String, order_id: Long, babyId: Long, submit_time: Date, tools_id: Long, content: String?=null, image: List<String>?=null): Observable<BaseResponse> {
        // attr_id and attr_value are single strings; content and image are optional and sent as
        // null when omitted. The user id leads the request.
        return ApiService.send()
            .babyRecordAdd(BabyRecordAddRequest(UserModel.id(),attr_id,attr_value,order_id,babyId,submit_time,tools_id,content,image).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 删除记录
     */
    fun babyRecordDel(id:Long): Observable<BaseResponse> {
        // Deletes by record id under the current user id.
        return ApiService.send()
            .babyRecordDel(BabyRecordDelRequest(UserModel.id(),id).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 确定记录
     */
    fun babyRecordConfirm(id: Long, baby_id: Long, record_time: Date): Observable<BaseResponse> {
        // Order of values is user id, record id, baby id, then record time.
        return ApiService.send()
            .babyRecordConfirm(BabyRecordConfirmRequest(UserModel.id(),id,baby_id,record_time).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * Unwraps the server envelope for all typed calls. flatMap replaces each ResponseWrapper with
     * an observable built by ApiService.createObservable from the block below. compose applies
     * subscribeOn(Schedulers.io()) to the whole upstream, so the request starts on an IO thread,
     * and observeOn moves results and errors to the Android main thread. Example: {code 0, data X}
     * yields X; {code 10001, msg m} yields TokenExpiredException(10001, m); {code 3, msg m} yields
     * RequestException(3, m).
     */
    private fun <T> Observable<ResponseWrapper<T>>.responseWrapperLogic():
            Observable<T> = flatMap {
        ApiService.createObservable {
            // Only the numeric code is inspected. msg is passed into the exception and never shown
            // here.
            when (it.code) {
                // On success the payload is the data field. The wrapper's code and msg are
                // dropped.
                0 -> it.data

                // 10001 gets its own exception type, so subscribers can react to an expired
                // session separately from ordinary request failures by checking the exception
                // class.
                10001 -> {
                    // 请求失效，token 过期
                    throw TokenExpiredException(it.code, it.msg)
                }

                else -> throw RequestException(it.code, it.msg)
            }
        }
    }.compose { source ->
        source.subscribeOn(Schedulers.io())
    }.observeOn(AndroidSchedulers.mainThread())

    /**
     * Follows the same rules and threading as responseWrapperLogic, except that it works on
     * OrigionResponse directly. On success it emits the whole response object, so callers keep
     * every field it carries.
     */
    private fun Observable<OrigionResponse>.responseOriginWrapperLogic():
            Observable<OrigionResponse> = flatMap {
        ApiService.createObservable {
            when (it.code) {
                // The response itself is returned, not an inner data field.
                0 -> it

                10001 -> {
                    // 请求失效，token 过期
                    throw TokenExpiredException(it.code, it.msg)
                }

                else -> throw RequestException(it.code, it.msg)
            }
        }
    }.compose { source ->
        source.subscribeOn(Schedulers.io())
    }.observeOn(AndroidSchedulers.mainThread())

    /**
     * Serializes any BaseRequest by wrapping it in RequestBody with a fixed second argument and
     * returning that object's jsonBody() string. Every endpoint above receives its body through
     * this single path, so a change here changes the format of every request.
     */
    private fun BaseRequest.jsonBody(): String = RequestBody(this, "").jsonBody()

    /*
    * 获取集团信息
    */
    fun corpGroup(): Observable<CorpGroupInfoResponse> {
        // Fetches group information with an empty request and the standard unwrapping.
        return ApiService.send()
            .corpGroup(CorpGroupRequest().jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 获取lbs列表
     */
    fun getLbsList(latitude: String, longitude: String): Observable<LbsListResponse> {
        // Latitude and longitude are strings and are sent unchanged, so formatting and precision
        // are the caller's responsibility.
        return ApiService.send()
            .getLbsList(LbsListRequest(latitude, longitude).jsonBody())
            .responseWrapperLogic()
    }

    /**
     * 获取客服列表
     */
    fun getKefuContactList(): Observable<KefuContactListResponse> {
        // Returns the contact list with no user id or paging.
        return ApiService.send()
            .getKefuContactList(KefuContactListRequest().jsonBody())
            .responseWrapperLogic()
    }
}
