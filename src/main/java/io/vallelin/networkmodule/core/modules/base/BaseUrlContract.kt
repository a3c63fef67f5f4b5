package io.vallelin.networkmodule.core.modules.base

/** Where a module's Retrofit client is pointed. */
interface BaseUrlContract {

    val baseUrlDomain: String

    fun provideRetrofitBuilderBaseUrl(domain: String = baseUrlDomain): String

    fun provideRetrofitLegacyBaseUrl(): String = provideRetrofitBuilderBaseUrl()

    fun baseUrlDomainIsLegacy(): Boolean = false

    val legacyFallbackEnabled: Boolean get() = false
}
