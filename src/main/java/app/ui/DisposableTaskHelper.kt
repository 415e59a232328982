/*
 * Tracks running reactive tasks, each under a random key, and forwards each result to an optional
 * consumer. disposeAll disposes still-tracked tasks along with the base helper's disposables.
 */
package app.ui

import app.meeting.call.DisposableHelper
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.UUID

open class DisposableTaskHelper<T> : DisposableHelper("DiffResultHelper") {

    private val disposables = linkedMapOf<String, Disposable>()

    private var resultConsumer: Consumer<T>? = null

    override fun disposeAll() {
        super.disposeAll()
        disposables.values.toList().forEach {
            if (!it.isDisposed()) {
                it.dispose()
            }
        }
    }

    protected fun subscribeTask(observableOnSubscribe: ObservableOnSubscribe<T>) {
        val key = UUID.randomUUID().toString()
        // The entry is removed after the consumer runs, so the map keeps only tasks that have not
        // yet delivered a result.
        disposables[key] = execute(observableOnSubscribe) {
            resultConsumer?.accept(it)
            disposables.remove(key)
        }
    }


    fun setResultConsumer(resultConsumer: Consumer<T>?) {
        this.resultConsumer = resultConsumer
    }

}
