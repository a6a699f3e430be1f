/*
 * Every field has a default, most of them null, so a document that leaves parts out still decodes.
 * Plans hold a store id and Options. Each Option has a Price of up to three PriceUnits, a period
 * and a type.
 */
package tv.accedo.elevate.domain.model.cms

import kotlinx.serialization.Serializable

// The parts of the subscription plans screen (SubscriptionOptions) as the CMS serves them.

@Serializable
data class ActionButton(val title: String? = null)

@Serializable
data class CloseButton(val title: String? = null)

@Serializable
data class GlobalFeature(val title: String? = null, val features: List<String>? = null)

@Serializable
data class Header(
    val description: String? = null,
    val subtitle: String? = null,
    val title: String? = null,
)

@Serializable
data class Plans(
    val options: List<Option>? = null,
    val storeId: String? = null,
)

/**
 * When periodType or type is absent, the option decodes as a monthly subscription. id defaults to
 * an empty string, while planId and subscriptionId stay null.
 */
@Serializable
data class Option(
    val id: String = "",
    val partners: List<String>? = null,
    val periodType: PeriodType = PeriodType.monthly,
    val planId: String? = null,
    val price: Price? = null,
    val subscriptionId: String? = null,
    val type: OptionType = OptionType.subscription,
    val isDefault: Boolean? = null,
    val tags: List<TagsItem>? = null,
)

/**
 * Each of the three units may be absent independently of the others.
 */
@Serializable
data class Price(
    val after: PriceUnit? = null,
    val before: PriceUnit? = null,
    val renewal: PriceUnit? = null,
)

/**
 * A missing amount decodes as 0.0, so a zero price can't be told apart from one the document left
 * out.
 */
@Serializable
data class PriceUnit(
    val amount: Double = 0.0,
    val currency: String = "",
    val symbol: String = "",
)

/**
 * The lowercase constant names are the exact strings the JSON carries.
 */
@Serializable
enum class PeriodType { monthly, yearly }

/**
 * The constants are lowercase like PeriodType's, so they match lowercase JSON values.
 */
@Serializable
enum class OptionType { subscription, voucher }
