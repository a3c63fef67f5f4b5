package io.vallelin.locs.initialize

import androidx.work.WorkManagerInitializer

internal object AndroidxWorkContentProviderComponentName : () -> String {

    override fun invoke(): String {
        // The name comes from the class itself rather than a string literal, so it follows WorkManagerInitializer.
        return WorkManagerInitializer::class.java.canonicalName
    }

}
