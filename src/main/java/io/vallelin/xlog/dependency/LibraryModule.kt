/*
 * Holds the one LogRepository shared by the exception logger. instance builds it only on the first
 * call, while reinitialize always rebuilds it from new settings, replacing the repository that
 * logRepository hands out.
 */
package io.vallelin.xlog.dependency

import android.content.Context
import io.vallelin.xlog.config.RemoteConfig
import io.vallelin.xlog.data.ConfigSettings
import io.vallelin.xlog.data.LogRepository
import io.vallelin.xlog.network.exception.ExceptionApi
import io.vallelin.xlog.network.exception.GsonObjectEncoder
import io.vallelin.xlog.persistence.XLogDb
import io.vallelin.xlog.scheduler.SchedulerProvider
import io.vallelin.xlog.utils.ExceptionHelper
import io.vallelin.xlog.utils.OkHttpClientHelper
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the exception logger's [LogRepository] from its settings: the exception database and the upload client.
 */
object LibraryModule {

    /**
     * Volatile, so the unsynchronized reads in logRepository and isInitialized see the latest
     * repository.
     */
    @Volatile
    private var repository: LogRepository? = null

    /**
     * Throws IllegalStateException until instance or reinitialize has run.
     */
    val logRepository: LogRepository
        get() = checkNotNull(repository) { "LibraryModule has not been initialized." }

    fun isInitialized(): Boolean = repository != null

    /**
     * Later calls return at once and ignore the context and settings passed.
     */
    @Synchronized
    fun instance(context: Context, configSettings: ConfigSettings): LibraryModule =
        if (isInitialized()) this else reinitialize(context, configSettings)

    @Synchronized
    fun reinitialize(context: Context, configSettings: ConfigSettings): LibraryModule {
        val remoteConfig = RemoteConfig(configSettings)
        val debug = configSettings.debug
        // With debug off, both HTTP logging interceptors are set to NONE, so nothing is logged.
        val client = OkHttpClientHelper.buildOkHttpClient(
            headerLoggingInterceptor = HttpLoggingInterceptor()
                .setLevel(if (debug) HttpLoggingInterceptor.Level.HEADERS else HttpLoggingInterceptor.Level.NONE),
            bodyLoggingInterceptor = HttpLoggingInterceptor()
                .setLevel(if (debug) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE),
            remoteConfig = remoteConfig,
            apiKey = configSettings.apiKey,
            // the body holds the logs encoded by GsonObjectEncoder
            dataEncrypted = true
        )
        // Retrofit rejects a base URL whose path doesn't end in a slash; the default ends in one,
        // and the host setting keeps the path.
        val exceptionApi = Retrofit.Builder()
            .baseUrl(remoteConfig.baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ExceptionApi::class.java)

        // Assigned last, so a failure while building leaves the earlier repository in place. An
        // app without a version name passes an empty string.
        repository = LogRepository(
            XLogDb.instance(context).exceptionLogDao(),
            exceptionApi,
            SchedulerProvider(),
            GsonObjectEncoder,
            ExceptionHelper(),
            configSettings,
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        )
        return this
    }
}
