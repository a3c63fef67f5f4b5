package io.vallelin.locs.initialize

import android.content.Context
import io.vallelin.consent.network.contracts.ResultCallback
import io.vallelin.consent.network.models.data.result.ConsentStatusesResult
import io.vallelin.consent.network.models.data.result.CurrentJurisdictionInfoResult
import io.vallelin.consent.network.models.data.result.NeedsConsentResult
import io.vallelin.consent.network.models.data.result.RecommendedUiInfoResult
import io.vallelin.consent.network.models.data.result.SubmitConsentResult
import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.consent.network.models.specs.UiMetadataContract
import io.vallelin.locs.annotations.Sources
import io.vallelin.locs.initialize.debug.DebugContract
import io.vallelin.locs.initialize.debug.DebugCoordinates
import io.vallelin.locs.initialize.debug.DebugResult
import io.vallelin.locs.work.workers.init.ShutdownCallback

@Sources
object AndroidValleLin {

    /**
     * @param [context] should only ever be [Application] context
     * @param [initializationCallback] for accessing how app/sdk finished initializing
     */
    @JvmStatic
    @JvmOverloads
    fun initialize(
            context: Context,
            initializationCallback: ResultCallback<InitializationResult> = ResultCallback {}
    ) {
        // From Java, @JvmOverloads also generates initialize(context), which passes the no-op
        // default callback, so the InitializationResult is discarded.
        AndroidValleLinImpl.initialize(context, initializationCallback)
    }

    /**
     * This method queries the current [GetInitializationStatus].
     *
     * @param [context] can be either [Application] or [Activity] context
     * @param [getInitializationStatusCallback] notifies us of the current initialization status
     */
    @JvmStatic
    fun getInitializationStatus(
            context: Context,
            getInitializationStatusCallback: ResultCallback<GetInitializationStatus>
    ) {
        // Accepts Application or Activity context, unlike initialize, whose context should be the
        // Application one.
        AndroidValleLinImpl.getInitializationStatus(context, getInitializationStatusCallback)
    }

    /**
     * This method queries for enabled status and if enabled
     * then [AndroidValleLin.initialize] is called.
     *
     * @param [context] can be either [Application] or [Activity] context
     */
    @JvmStatic
    fun initializeIfEnabled(context: Context) {
        // Checks enabled state first. When disabled, initialize is never reached and no result is
        // reported.
        if (isEnabled(context)) {
            initialize(context)
        }
    }

    /**
     * This method allows us to add a callback that will be notified when
     * the initialization state changes.
     *
     * @param [callback] called based upon the changed initialization state
     */
    @JvmStatic
    fun addAndroidValleLinStatusCallback(callback: AndroidValleLinStatusCallback) {
        AndroidValleLinImpl.addAndroidValleLinStatusCallback(callback)
    }

    /**
     * @param [callback] the [callback] to remove
     */
    @JvmStatic
    fun removeAndroidValleLinStatusCallback(callback: AndroidValleLinStatusCallback) {
        AndroidValleLinImpl.removeAndroidValleLinStatusCallback(callback)
    }

    /**
     * Removes all callbacks previously added via
     *
     *   [AndroidValleLin.addAndroidValleLinStatusCallback]
     */
    @JvmStatic
    fun removeAllAndroidValleLinStatusCallbacks() {
        AndroidValleLinImpl.removeAllAndroidValleLinStatusCallbacks()
    }

    /**
     * Checks to see if [AndroidValleLin] is enabled or not.
     *
     * @param [context] can be either [Application] or [Activity] context
     * @return [Boolean]
     */
    @JvmStatic
    fun isEnabled(context: Context): Boolean {
        // Reports enabled state only. Enabling through enable does not initialize the SDK.
        return AndroidValleLinImpl.isEnabled(context)
    }

    /**
     * Enables [AndroidValleLin] but will not initialize it.
     * To enable and initialize, use method:
     *
     *   [AndroidValleLin.enableAndInitialize]
     *
     * @param [context] can be either [Application] or [Activity] context
     */
    @JvmStatic
    fun enable(context: Context) {
        // Only sets the enabled state; initialize must still be called, for example through
        // initializeIfEnabled.
        AndroidValleLinImpl.enable(context)
    }

    /**
     * Enables necessary [AndroidValleLin] services/workers and initializes the SDK
     *
     * @param [context] can be either [Application] or [Activity] context
     */
    @JvmStatic
    fun enableAndInitialize(context: Context) {
        // Forwards to initialize with the default no-op callback, so the result is not reported to
        // the caller.
        initialize(context)
    }

    /**
     * Does not allow for access to shutdown completed callback.
     * To access that callback use method:
     *
     *   [AndroidValleLin.shutdownAndDisable]
     *
     * @param [context] can be either [Application] or [Activity] context
     */
    @JvmStatic
    fun deactivateAndDisable(context: Context) {
        // The empty ShutdownCallback means the caller learns nothing about when or how shutdown
        // finishes.
        shutdownAndDisable(context, ShutdownCallback {})
    }

    /**
     * Allows us to kill/shutdown all existing and future jobs.
     *
     * @param [context] can be either [Application] or [Activity] context
     */
    @JvmStatic
    fun shutdownAndDisable(context: Context, callback: ShutdownCallback) {
        // Use this overload, or Coroutines.shutdownAndDisable, when the caller must wait for
        // shutdown to complete.
        AndroidValleLinImpl.shutdownAndDisable(context, callback)
    }

    /**
     * Passes the result of a permission request on to the SDK.
     *
     * @param [context] can be either [Application] or [Activity] context
     * @param [permissions] the requested permissions
     * @param [grantResults] an array of [PackageManager] constants (i.e. [PackageManager.PERMISSION_GRANTED])
     * @param [initializationCallback] notified of results
     */
    @JvmStatic
    fun onRequestPermissionsResult(
            context: Context,
            permissions: Array<out String>,
            grantResults: IntArray,
            initializationCallback: ResultCallback<InitializationResult> = ResultCallback {}
    ) {
        // Arguments are named so permissions and grantResults cannot be swapped; as in Android's
        // permission result, grantResults[i] is the outcome for permissions[i]. Without
        // @JvmOverloads, Java callers must pass the callback explicitly.
        AndroidValleLinImpl.onRequestPermissionsResult(
                context = context,
                permissions = permissions,
                grantResults = grantResults,
                initCallback = initializationCallback
        )
    }

    /** @suppress **/
    object Debug : DebugContract {

        /** @suppress **/
        fun fakeConsentLocationWithCoordinates(
                context: Context,
                debugCoordinates: DebugCoordinates
        ) = fakeConsentLocationWithCoordinates(context, debugCoordinates, ResultCallback {})

        /**
         * Allows for us to pass in coordinates that can then be used to serve us applicable consent
         *
         * @param [context] can be either [Application] or [Activity] context
         * @param [debugCoordinates] containing lat/lng to use for serving consent
         * @param [resultCallback] for being notified of result from our call to [AndroidValleLin.Debug]
         */
        override fun fakeConsentLocationWithCoordinates(
                context: Context,
                debugCoordinates: DebugCoordinates,
                resultCallback: ResultCallback<DebugResult>
        ) = AndroidValleLinImpl.Debug.fakeConsentLocationWithCoordinates(context, debugCoordinates, resultCallback)

    }

    /** @suppress **/
    @Suppress("FunctionName")
    @JvmStatic
    internal fun deactivateAndDisable(context: Context, shutdownCallback: ShutdownCallback) {
        // Internal overload. Code outside the module sees only the callback-free
        // deactivateAndDisable, so this one forwards the callback straight to shutdownAndDisable.
        shutdownAndDisable(context, shutdownCallback)
    }

    /**
     * Obtains recommended UI information that can be displayed to the user in order to obtain
     * their consent.
     *
     * @param [context] can be either [Application] or [Activity] context
     * @param [resultCallback] for being notified of result from our call
     */
    @JvmStatic
    fun getRecommendedUiInfo(
            context: Context,
            resultCallback: ResultCallback<RecommendedUiInfoResult>
    ) = AndroidValleLinImpl.getRecommendedUiInfo(context, resultCallback)


    /**
     * Obtains most up to date consent statuses for the user provided with the credentials used to call it
     *
     * @param [context] can be either [Application] or [Activity] context
     * @param [resultCallback] for being notified of result from our call
     */
    @JvmStatic
    fun getUserConsentStatuses(
            context: Context,
            resultCallback: ResultCallback<ConsentStatusesResult>
    ) = AndroidValleLinImpl.getUserConsentStatuses(context, resultCallback)

    /**
     * Allows for consent to be submitted for a user based off the Credential.
     *
     * @param [context] can be either [Application] or [Activity] context
     * @param [shownUiMetadataList] represents the recommendation from the SDK that was shown to the user
     * @param [consentType] the consent choice the user made
     * @param [resultCallback] for being notified of result from our call
     */
    @JvmStatic
    fun submitConsent(
            context: Context,
            shownUiMetadataList: List<UiMetadataContract>,
            consentType: ConsentType,
            resultCallback: ResultCallback<SubmitConsentResult>
    ) = AndroidValleLinImpl.submitConsent(context, shownUiMetadataList, consentType, resultCallback)

    /**
     * Indicates whether the user with the Credential needs consent.
     *
     * @param [context] can be either [Application] or [Activity] context
     * @param [uiMetadataList] the same identifier you would do for making above calls
     * @param [resultCallback] for being notified of result from our call
     */
    @JvmStatic
    fun needsUserConsent(
            context: Context,
            uiMetadataList: List<UiMetadataContract>,
            resultCallback: ResultCallback<NeedsConsentResult>
    ) = AndroidValleLinImpl.needsUserConsent(context, uiMetadataList, resultCallback)

    /**
     * Obtains the required conditions applicable to the current user.
     *
     * @param [context] can be either [Application] or [Activity] context
     */
    @JvmStatic
    fun getCurrentJurisdictionInfo(
            context: Context,
            resultCallback: ResultCallback<CurrentJurisdictionInfoResult>
    ) = AndroidValleLinImpl.getCurrentJurisdictionInfo(context, resultCallback)

    /** @suppress **/
    object Coroutines {

        /**
         * @param [context] can be either [Application] or [Activity] context
         */
        suspend fun initialize(
                context: Context
        ): InitializationResult {
            // Suspends until initialization completes and returns the InitializationResult that
            // the callback version would deliver.
            return AndroidValleLinImpl.initialize(
                    context
            )
        }

        /**
         * This method queries the current [GetInitializationStatus].
         *
         * @param [context] can be either [Application] or [Activity] context
         */
        suspend fun getInitializationStatus(
                context: Context
        ): GetInitializationStatus {
            // Suspending counterpart of getInitializationStatus; the status comes back as the
            // return value instead of through a callback.
            return AndroidValleLinImpl.getInitializationStatus(
                    context
            )
        }

        /**
         * Allows us to kill/shutdown all existing and future jobs.
         *
         * @param [context] can be either [Application] or [Activity] context
         */
        suspend fun shutdownAndDisable(
            context: Context
        ): ShutdownCallback.Status {
            // Returns the final ShutdownCallback.Status instead of notifying a ShutdownCallback,
            // so the caller resumes only after shutdown reports its status.
            return AndroidValleLinImpl.shutdownAndDisable(
                context
            )
        }

        /**
         * Obtains recommended UI information that can be displayed to the user in order to obtain
         * their consent.
         *
         * @param [context] can be either [Application] or [Activity] context
         */
        suspend fun getRecommendedUiInfo(
                context: Context
        ): RecommendedUiInfoResult {
            // Returns the result directly; the callback version delivers the same type,
            // RecommendedUiInfoResult.
            return AndroidValleLinImpl.getRecommendedUiInfo(
                    context
            )
        }

        /**
         * Obtains most up to date consent statuses for the user provided with the credentials used to call it
         *
         * @param [context] can be either [Application] or [Activity] context
         */
        suspend fun getUserConsentStatuses(
                context: Context
        ): ConsentStatusesResult {
            // Suspends until a ConsentStatusesResult is available and returns it.
            return AndroidValleLinImpl.getUserConsentStatuses(
                    context
            )
        }

        /**
         * Allows for consent to be submitted for a user based off the Credential.
         *
         * @param [context] can be either [Application] or [Activity] context
         * @param [shownUiMetadataList] represents the recommendation from the SDK that was shown to the user
         * @param [consentType] the consent choice the user made
         */
        suspend fun submitConsent(
                context: Context,
                shownUiMetadataList: List<UiMetadataContract>,
                consentType: ConsentType
        ): SubmitConsentResult {
            // shownUiMetadataList should be the list actually shown to the user, since the consent
            // choice is submitted against it.
            return AndroidValleLinImpl.submitConsent(
                    context,
                    shownUiMetadataList,
                    consentType
            )
        }

        /**
         * Indicates whether the user with the Credential needs consent.
         *
         * @param [context] can be either [Application] or [Activity] context
         * @param [uiMetadataList] the same identifier you would do for making above calls
         */
        suspend fun needsUserConsent(
                context: Context,
                uiMetadataList: List<UiMetadataContract>
        ): NeedsConsentResult {
            // Takes the same uiMetadataList identifiers used for the other consent calls and
            // returns whether consent is needed.
            return AndroidValleLinImpl.needsUserConsent(
                    context,
                    uiMetadataList
            )
        }

        /**
         * Obtains the required conditions applicable to the current user.
         *
         * @param [context] can be either [Application] or [Activity] context
         */
        suspend fun getCurrentJurisdictionInfo(context: Context): CurrentJurisdictionInfoResult {
            // Returns CurrentJurisdictionInfoResult; unlike the callback version, no
            // ResultCallback is taken.
            return AndroidValleLinImpl.getCurrentJurisdictionInfo(context)
        }

    }

}
