/*
 * Holds area lists in three tiers, each nested one level deeper than the last.
 */
package com.cylavia.login.model

import java.io.Serializable

class AreaCacheBean:Serializable {
	var provinces = arrayListOf<OfflineCourseAreaBean>()
	var cities = arrayListOf<ArrayList<OfflineCourseAreaBean>>()
	var districts = arrayListOf<ArrayList<ArrayList<OfflineCourseAreaBean>>>()
}
