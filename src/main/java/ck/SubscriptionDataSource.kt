/*
 * The subscription contract; every member suspends and returns a Kotlin Result, so callers branch
 * on the value. Calls range from reading and setting the active subscription to per-provider
 * activation and per-asset playback tokens.
 */
package ck

import tv.accedo.elevate.domain.model.isp.ISPResponse
import tv.accedo.elevate.domain.model.subscription.ActivateSubscriptionRequest
import tv.accedo.elevate.domain.model.subscription.ActivateVoucherResponse
import tv.accedo.elevate.domain.model.subscription.ActiveSubscriptionResponse
import tv.accedo.elevate.domain.model.subscription.SubscriptionResponse
import tv.accedo.elevate.domain.model.subscription.SuperCellStateResponse
import tv.accedo.elevate.domain.model.subscription.SuperCellUserResponse

/**
 * The user's packages: subscriptions, ISP and SuperCell activation, vouchers and content tokens.
 */
interface SubscriptionDataSource {
    suspend fun getActivateSubscription(): Result<ActiveSubscriptionResponse>
    suspend fun setActiveSubscription(body: ActivateSubscriptionRequest): Result<SubscriptionResponse>
    suspend fun getISPActivation(): Result<ISPResponse>
    suspend fun activateOsnAccount(): Result<Boolean>
    suspend fun activateTodAccount(): Result<Boolean>
    suspend fun activateVoucher(uuid: String): Result<ActivateVoucherResponse>
    /**
     * The SuperCell eligibility check takes a session and a uuid. getSuperCellUser then needs the
     * uuid together with a token.
     */
    suspend fun checkEligibilitySuperCell(osn_session: String, uuid: String): Result<SuperCellStateResponse>
    suspend fun getSuperCellUser(uuid: String, token: String): Result<SuperCellUserResponse>
    suspend fun activeSuperCellSubscription(supercellId: String): Result<Boolean>
    /**
     * Both content-token calls are per asset and return the token as a String. The Starzplay one
     * also needs the profile.
     */
    suspend fun getStarzplayContentToken(assetId: String, profileId: String): Result<String>
    suspend fun getBrightCoveAuthContentToken(assetId: String): Result<String>
}
