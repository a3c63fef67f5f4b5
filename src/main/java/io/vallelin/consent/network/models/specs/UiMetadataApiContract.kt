/*
 * Combines the shared metadata fields with integer-based UI fields for API models.
 */
package io.vallelin.consent.network.models.specs

interface UiMetadataApiContract : UiMetadataFieldsContract, UiIntFieldsContract
