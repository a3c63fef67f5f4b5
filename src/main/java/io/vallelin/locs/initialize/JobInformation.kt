/*
 * Builds a Gson-serializable snapshot of one scheduled JobScheduler job. create reads the job's
 * service component, id, repeat interval and the work spec id from its extras, then asks
 * WorkManager for that work's name. getNameFromWorkSpecId is also used by JobInfo.toJobInfoEntity,
 * so both paths resolve names the same way. Name lookup only runs when WorkManager reports it is
 * initialized, and any failure turns into a null workName instead of failing creation.
 */
package io.vallelin.locs.initialize

import android.app.job.JobInfo
import androidx.work.WorkManager
import com.google.gson.annotations.SerializedName
import io.vallelin.locs.utils.WorkManagerUtils
import io.vallelin.utils.logging.XLog
import java.util.UUID
import java.util.concurrent.TimeUnit

@Suppress(
    "UNUSED",
    "unused"
)
internal data class JobInformation(
    @SerializedName("service")
    val service: String,
    @SerializedName("jobId")
    val jobId: Int,
    @SerializedName("workSpecId")
    val workSpecId: String?,
    @SerializedName("workName")
    var workName: String? = null,
    @SerializedName("intervalMillis")
    var intervalMillis: Long? = null
) {

    companion object {

        const val TAG = "JobInformation"

        /**
         * Creates [JobInformation] by providing the
         * [JobInfo].
         *
         * @param jobInfo JobInfo
         * @return JobInformation
         */
        fun create(jobInfo: JobInfo): JobInformation {

            // A job with no "EXTRA_WORK_SPEC_ID" extra yields null here, which later
            // short-circuits the name lookup to null.
            val workSpecId = jobInfo.extras
                .getString("EXTRA_WORK_SPEC_ID", null)

            val service = jobInfo
                .service
                .flattenToString()

            val jobId = jobInfo
                .id

            // This can block on the WorkManager query, so calling create on the main thread may
            // stall it.
            val workName = getNameFromWorkSpecId(workSpecId)

            val intervalMillis = jobInfo.intervalMillis

            return JobInformation(
                service,
                jobId,
                workSpecId,
                workName,
                intervalMillis
            )
        }

        /**
         * Get the "WorkTag" value from the output data of the work
         * with the given id, if WorkManager is initialized.
         *
         * @param workSpecId String?
         * @return String? the name, or null if unavailable.
         */
        fun getNameFromWorkSpecId(workSpecId: String?): String? {
            // The catch covers UUID.fromString too, so a malformed id string is logged and gives
            // null instead of an IllegalArgumentException.
            try {

                if (workSpecId != null) {
                    if (WorkManagerUtils.workManagerIsInitialized()) {
                        val workInfo = WorkManager
                            .getInstance()
                            .getWorkInfoById(UUID.fromString(workSpecId))

                        var name: String? = null
                        // If getSafely returns null within the 45-second timeout it is given, name
                        // stays null.
                        WorkManagerUtils.getSafely(workInfo, 45L, TimeUnit.SECONDS)?.let {

                            // The name comes from the work's output data under "WorkTag", so it is
                            // null until that work writes the key.
                            name = it.outputData.getString("WorkTag")
                        }

                        return name
                    } else {
                        return null
                    }
                } else {
                    return null
                }

            } catch (throwable: Throwable) {
                XLog.w(throwable)
                return null
            }
        }

    }

    /**
     * Unlike the generated data-class toString, this one wraps service in quotes.
     */
    override fun toString(): String {
        return "JobInformation(service='$service'," +
                " jobId=$jobId," +
                " workSpecId=$workSpecId," +
                " workName=$workName," +
                " intervalMillis=$intervalMillis)"
    }

}
