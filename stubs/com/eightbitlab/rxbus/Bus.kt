// Stand-in for RxBus (com.eightbitlab.rxbus): an event bus on the served RxJava 2, delivering on the sender's thread.
package com.eightbitlab.rxbus

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

object Bus {
    val bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()
    private val subscriptions = HashMap<Any, CompositeDisposable>()

    fun send(event: Any) = bus.onNext(event)

    inline fun <reified T : Any> observe(): Observable<T> = bus.ofType(T::class.java)

    internal fun register(subscriber: Any, subscription: Disposable) {
        subscriptions.getOrPut(subscriber) { CompositeDisposable() }.add(subscription)
    }

    fun unregister(subscriber: Any) {
        subscriptions.remove(subscriber)?.dispose()
    }
}

fun Disposable.registerInBus(subscriber: Any) = Bus.register(subscriber, this)
