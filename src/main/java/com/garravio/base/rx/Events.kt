package com.garravio.base.rx

/**
 * Base of the events sent through [RxBus].
 */
open class Event

class ConfigCityEvent : Event()

/** type 0 hides the floating contact button, any other value shows it. */
class FloatEvent(val type: Int) : Event()

class KnowListEvent : Event()

class LocationNewEvent(val latitude: String, val longitude: String) : Event()

class LoginCancelEvent : Event()

class LoginEvent : Event()

class LogoutEvent : Event()

class OrderUpdateEvent : Event()

class UpdateBabyInfo : Event()

class UpdateRecordList : Event()

class UpdateBabyShare(val day: Int, val shareTitle: String, val shareDes: String, val shareUrl: String) : Event()

/**
 * Sent by the base activities and fragments at each step of their life cycle.
 */
class LifeCycleEvent(val source: Any, val event: Event) {
    enum class Event { onCreate, onStart, onStop, onDestroy }
}
