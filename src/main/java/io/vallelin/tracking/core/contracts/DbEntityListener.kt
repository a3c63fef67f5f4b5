/*
 * Builds a DbEntityListener from a lambda, forwarding each onDbEntity call straight to it.
 */
package io.vallelin.tracking.core.contracts

import io.vallelin.tracking.core.events.models.types.Event

fun DbEntityListener(onDbEntityAction: (event: Event.DbEntity) -> Unit): DbEntityListener {
    return object : DbEntityListener {
        override fun onDbEntity(dbEntity: Event.DbEntity) = onDbEntityAction(dbEntity)
    }
}
