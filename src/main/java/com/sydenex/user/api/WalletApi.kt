/*
 * Declares the Retrofit endpoints for the user's wallet: earnings, income and purchase records
 * with their analyses, withdrawals and recharges. Each is a form-encoded POST that defaults token
 * to AppConfig's TOKEN and returns a Deferred of CommonData. Paged lists come back wrapped in Page
 * and are fetched one page number at a time.
 */
package com.sydenex.user.api

import com.sydenex.user.AppConfig.TOKEN
import com.sydenex.user.AppConfig.TYPE
import com.sydenex.user.core.network.CommonData
import com.sydenex.user.main.bean.ConsumeAnalysisBean
import com.sydenex.user.main.bean.ConsumeRecordsBean
import com.sydenex.user.main.bean.EarningAnalysisBean
import com.sydenex.user.main.bean.EarningRecordsBean
import com.sydenex.user.main.bean.EarningsBean
import com.sydenex.user.main.bean.Page
import com.sydenex.user.main.bean.RechargeBean
import com.sydenex.user.main.bean.WithdrawalRecordsBean
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface WalletApi {
    /*
    * 钱包 相关API
    * */
    @FormUrlEncoded
    @POST("/api/user/myearnings")
    fun myearningsAsync(
        @Field("token") token: String = TOKEN
    ): Deferred<CommonData<EarningsBean>>

    /**
     * type and day have no defaults here, unlike the purchase calls below, so every income-record
     * query must give both along with page.
     */
    @FormUrlEncoded
    @POST("/api/user/income_details")
    fun earningRecordsAsync(
        @Field("token") token: String = TOKEN,
        @Field("page") page: Int,
        @Field("type") type: Int,
        @Field("day") day: Int
    ): Deferred<CommonData<Page<EarningRecordsBean>>>

    @FormUrlEncoded
    @POST("/api/user/income_analysis")
    fun earningAnalysisAsync(
        @Field("token") token: String = TOKEN,
        @Field("day") day: Int
    ): Deferred<CommonData<EarningAnalysisBean>>

    /**
     * day defaults to -1 in both purchase calls, so leaving it out still sends day=-1 rather than
     * dropping the field from the body.
     */
    @FormUrlEncoded
    @POST("/api/user/purchase_analysis")
    fun consumeAnalysisAsync(
        @Field("token") token: String = TOKEN,
        @Field("day") day: Int = -1
    ): Deferred<CommonData<ConsumeAnalysisBean>>

    @FormUrlEncoded
    @POST("/api/user/purchase_history")
    fun consumeRecordsAsync(
        @Field("token") token: String = TOKEN,
        @Field("page") page: Int,
        @Field("day") day: Int = -1
    ): Deferred<CommonData<Page<ConsumeRecordsBean>>>

    /**
     * is_top defaults to AppConfig's TYPE, so withdrawal records are requested with that
     * configured value unless the caller passes another one.
     */
    @FormUrlEncoded
    @POST("/api/withdraw/getCashList")
    fun withdrawRecordsAsync(
        @Field("token") token: String = TOKEN,
        @Field("cash_type") cash_type: Int,
        @Field("page") page: Int,
        @Field("is_top") is_top: Int = TYPE
    ): Deferred<CommonData<Page<WithdrawalRecordsBean>>>

    /**
     * money travels as a String, so amounts reach the server exactly as the caller formats them,
     * with no number parsing or rounding here.
     */
    @FormUrlEncoded
    @POST("/api/recharge/addRecharge")
    fun addRechargeAsync(
        @Field("token") token: String = TOKEN,
        @Field("money") money: String
    ): Deferred<CommonData<RechargeBean>>

    /**
     * A withdrawal needs cash_type, bank_id and money, and its response payload is a bare String
     * rather than a bean.
     */
    @FormUrlEncoded
    @POST("/api/withdraw/addApply")
    fun withdrawAsync(
        @Field("token") token: String = TOKEN,
        @Field("cash_type") cash_type: Int,
        @Field("bank_id") bank_id: Int,
        @Field("money") money: String
    ): Deferred<CommonData<String>>

    /**
     * This call returns a whole List with no paging, while rechargeRecordsListAsync returns one
     * Page per call and needs a page number.
     */
    @FormUrlEncoded
    @POST("/api/recharge/rechargeList")
    fun rechargeListAsync(
        @Field("token") token: String = TOKEN
    ): Deferred<CommonData<List<RechargeBean>>>

    @FormUrlEncoded
    @POST("/api/recharge/userRechargeList")
    fun rechargeRecordsListAsync(
        @Field("token") token: String = TOKEN,
        @Field("page") page: Int
    ): Deferred<CommonData<Page<RechargeBean>>>
}
