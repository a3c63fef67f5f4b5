/*
 * Turns location entities into visual location entities by copying each field one to one. The list
 * method walks the input in order and calls convert once per element, so output index i matches
 * input index i.
 */
package io.vallelin.persistence.utils

import io.vallelin.persistence.db.entity.LocXEntity
import io.vallelin.persistence.db.entity.VisualLocXEntity
import io.vallelin.utils.logging.XLog

object VisualLocXEntityHelper {
    fun convertLocXToVisualLocX(locXEntityList: List<LocXEntity>?): List<VisualLocXEntity?> {
        val visualLocXEntities: MutableList<VisualLocXEntity?> =
            ArrayList<VisualLocXEntity?>()
        // A null or empty input skips both log lines and yields an empty mutable list, never null.
        if (locXEntityList != null && !locXEntityList.isEmpty()) {
            XLog.i("convertLocXToVisualLocX, start, locXEntityList.size = " + locXEntityList.size)
            for (locXEntity in locXEntityList) {
                visualLocXEntities.add(convert(locXEntity))
            }
            XLog.i("convertLocXToVisualLocX, end, locXEntityList.size = " + locXEntityList.size + " visualLocXEntities.size = " + visualLocXEntities.size)
        }
        return visualLocXEntities
    }

    /**
     * Starts from the default constructor and copies eighteen fields; any other field of
     * VisualLocXEntity keeps its default, so a field added to both entities has to be copied here
     * as well.
     */
    fun convert(locXEntity: LocXEntity): VisualLocXEntity {
        val visualLocXEntity = VisualLocXEntity()
        visualLocXEntity.lat = locXEntity.lat
        visualLocXEntity.lng = locXEntity.lng
        visualLocXEntity.alt = locXEntity.alt
        visualLocXEntity.horz_acc = locXEntity.horz_acc
        visualLocXEntity.vert_acc = locXEntity.vert_acc
        visualLocXEntity.hdng = locXEntity.hdng
        visualLocXEntity.speed = locXEntity.speed
        visualLocXEntity.loc_at = locXEntity.loc_at
        visualLocXEntity.capt_at = locXEntity.capt_at
        visualLocXEntity.net = locXEntity.net
        visualLocXEntity.bat = locXEntity.bat
        visualLocXEntity.bgrnd = locXEntity.bgrnd
        visualLocXEntity.ipv4 = locXEntity.ipv4
        visualLocXEntity.ipv6 = locXEntity.ipv6
        visualLocXEntity.provider = locXEntity.provider
        visualLocXEntity.wifi_ssid = locXEntity.wifi_ssid
        visualLocXEntity.wifi_bssid = locXEntity.wifi_bssid
        visualLocXEntity.createdAt = locXEntity.createdAt
        return visualLocXEntity
    }
}
