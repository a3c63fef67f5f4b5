package io.vallelin.persistence.core.models.contracts

interface DetectedActivityContract {
    val type: Int
    val confidence: Int
}

interface ActivityTransitionEventContract {
    val activityType: Int
    val transitionType: Int
    val elapsedRealtimeNanos: Long
}

interface ActivityRecognitionContract {
    var id: Long
    var createdAt: Long
    var elapsedRealtimeMillis: Long
    var mostProbableActivity: DetectedActivityContract?
    var probableActivities: List<DetectedActivityContract>
    var detectionTime: Long
}

interface ActivityTransitionContract {
    var id: Long
    var createdAt: Long
    var transitionEvents: List<ActivityTransitionEventContract>
}

interface ApiCallContract {
    var endpoint: String
    var time: Long
    var meteredBytes: Long
    var unmeteredBytes: Long
    var dayMonthYear: String
    var id: Long
}
