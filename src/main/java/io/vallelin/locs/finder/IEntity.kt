/*
 * Exposes one untyped value through get; callers must cast the result themselves.
 */
package io.vallelin.locs.finder

interface IEntity {
    fun get(): Any
}
