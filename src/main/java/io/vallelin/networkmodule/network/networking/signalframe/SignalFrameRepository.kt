package io.vallelin.networkmodule.network.networking.signalframe

class SignalFrameRepository(private val api: SignalFrameApi) {

    suspend fun sendSignalFrames(frames: List<Any>) = api.sendSignalFrames(frames)
}
