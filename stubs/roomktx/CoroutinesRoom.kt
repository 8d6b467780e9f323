// Stands in for androidx.room:room-ktx's CoroutinesRoom, which Room's generated DAOs call for
// suspend functions (written from the code Room 2.2.5 generates).
package androidx.room

import java.util.concurrent.Callable
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

class CoroutinesRoom private constructor() {
    /**
     * Always switches executors; room-ktx instead calls in place inside an open transaction.
     */
    companion object {
        /** Runs [callable] on the database's transaction or query executor. */
        @JvmStatic
        suspend fun <R> execute(db: RoomDatabase, inTransaction: Boolean, callable: Callable<R>): R =
            withContext((if (inTransaction) db.transactionExecutor else db.queryExecutor).asCoroutineDispatcher()) {
                callable.call()
            }
    }
}
