package meeting.sharefile

import app.meeting.call.DisposableHelper
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Passes value through the helper's thread and hands it to consumer on the main thread, after the
 * work given before it. An extension, not a member, so that a call with an ObservableOnSubscribe
 * still means DisposableHelper.execute(source, consumer).
 */
fun <T : Any> DisposableHelper.execute(value: T, consumer: Consumer<T>): Disposable =
    execute(ObservableOnSubscribe<T> { emitter ->
        emitter.onNext(value)
        emitter.onComplete()
    }, consumer)
