/*
 * Combines the API metadata fields with integer-based UI fields for recommended items.
 */
package io.vallelin.consent.network.models.specs

interface RecommendedUiMetadataApiContract : UiMetadataApiContract, UiIntFieldsContract
