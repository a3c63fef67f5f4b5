package io.vallelin.locs.work.settings

/** Part of [WorkSettings]; it carries no values. */
class LocWorkSettings
