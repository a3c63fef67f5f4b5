/*
 * Holds one immutable set of work-scheduling values: Long durations, Boolean switches, an Int
 * priority and four nested settings objects, all passed together through a single constructor.
 * Since no property has a default, every caller must supply all of them.
 */
package io.vallelin.locs.work.settings

/**
 * As a data class, equals and hashCode compare all 28 constructor values, with the nested settings
 * objects compared through their own equals. Every property is val, so copy(...) is the way to
 * change one value. The constructor does no range checks, so zero or negative values pass through
 * as given.
 */
data class WorkSettings(val sendDataEventMillis: Long,
                        val configRefreshEventMillis: Long,
                        val initSdksEventMillis: Long,
                        val shouldCollectSignals: Boolean,
                        val wrSendEventMillis: Long,
                        val collectTechEventMillis: Long,
                        val schedLocReqEventMillis: Long,
                        val collectCapturesEventMillis: Long,
                        val fetchUmmEventMillis: Long,
                        val sendCaptEventMillis: Long,
                        val sendXLogsEventMillis: Long,
                        val beaconsEnabled: Boolean,
                        val wrEnabled: Boolean,
                        val millisBetweenSchedulingPeriodicWork: Long,
                        val replacePeriodicWorkIntervalMillis: Long,
                        val replacePeriodicWorkTimeoutMillis: Long,
                        val replacePeriodicWorkDelayMillis: Long,
                        val millisBetweenOneTimeWorkerInit: Long,
                        val isLocal: Boolean,
                        val priority: Int,
                        val initializeOnPwrConn: Boolean,
                        val nonWakeupAlarmIntervalMillis: Long,
                        val fetchSendWorkSettings: FetchSendWorkSettings,
                        val locWorkSettings: LocWorkSettings,
                        val techSignalWorkSettings: TechSignalWorkSettings,
                        val startupWorkSettings: StartupWorkSettings,
                        val updateAndSendAggregationsMillis: Long,
                        val enableNativeLocMgr: Boolean)
