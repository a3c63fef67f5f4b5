package io.vallelin.locs.initialize

import androidx.work.impl.i

internal object AndroidxWorkContentProviderComponentName : () -> String {

    override fun invoke(): String {
        // The name comes from the class itself rather than a string literal, so it follows i.
        return i::class.java.canonicalName
    }

}
