package io.vallelin.locs.initialize.debug

import android.content.Context
import io.vallelin.consent.network.contracts.ResultCallback
import io.vallelin.locs.initialize.AndroidValleLin

interface DebugContract {

    /**
     * The default callback ignores the DebugResult; the call returns the AndroidValleLin instance.
     */
    fun fakeConsentLocationWithCoordinates(context: Context,
                                           coordinates: DebugCoordinates,
                                           callback: ResultCallback<DebugResult> = ResultCallback {}): AndroidValleLin

}
