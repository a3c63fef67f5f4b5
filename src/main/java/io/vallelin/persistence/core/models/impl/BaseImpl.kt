package io.vallelin.persistence.core.models.impl

/** Marks the persistence models' implementations. */
interface BaseImpl
