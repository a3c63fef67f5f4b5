package io.vallelin.utils.core.gzip

import io.vallelin.utils.core.encode.Base64Contract

/**
 * Held by [io.vallelin.utils.core.setup.Utilities] with the current Base64 encoding; nothing calls a member yet.
 */
class GzipHelper(val base64Contract: Base64Contract)
