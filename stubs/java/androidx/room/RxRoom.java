/*
 * Stand-in for androidx.room:room-rxjava2, which the registry doesn't serve: the member that Room's generated code
 * calls for a DAO query returning io.reactivex.Single (ExceptionLogDao.getCount), run when subscribed.
 */
package androidx.room;

import java.util.concurrent.Callable;

import io.reactivex.Single;

public class RxRoom {

    public static <T> Single<T> createSingle(Callable<T> callable) {
        return Single.fromCallable(callable);
    }
}
