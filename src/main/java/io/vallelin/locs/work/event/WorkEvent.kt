/*
 * CONFIG_REFRESH's name is the event name MainConfigUtil gives its EventEnforcer, so renaming that
 * constant changes what the enforcer receives.
 */
package io.vallelin.locs.work.event

/**
 * The jobs the periodic work runs when their intervals have passed (each interval is a
 * WorkSettings field).
 */
enum class WorkEvent {
    SEND_DATA,
    CONFIG_REFRESH,
    INIT_SDKS,
    SEND_WORK_REPORTS,
    COLLECT_TECH,
    SCHED_LOC_REQ,
    COLLECT_CAPTURES,
    COLLECT_UNKNOWN_WITHOUT_THREE_CAPTURES,
    FETCH_UMM,
    SEND_CAPT,
    SEND_XLOGS,
    UPDATE_AND_SEND_AGGREGATIONS
}
