package com.common.base

/**
 * Marker for the view side of the common base screens (BaseRecyclerFragment,
 * BaseRecyclerActivity); it adds no members.
 */
interface IBaseView
