/*
 * Wraps a single subscribe record, with no other data.
 */
package com.cylavia.user.model

data class UserSubBean(
        val subscribeRecord: SubscribeRecordBean
)
