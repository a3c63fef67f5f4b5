package io.vallelin.locs.work.settings

/** Part of [WorkSettings]; the SDK reads none of its own values yet. */
class FetchSendWorkSettings
