/*
 * Names the platform a utilities setup is built for; the Android config passes ANDROID.
 */
package io.vallelin.utils.core.setup

enum class UtilitiesType {
    JAVA,
    ANDROID
}
