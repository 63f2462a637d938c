/*
 * Holds mutable canvas settings for pen colour and pen and eraser sizes, and is Serializable.
 */
package com.cylavia.user.model

import java.io.Serializable

/**
 * 描述： 画布的设置
 */
class DrawSettingBean : Serializable {
    var penColor = 0
    var drawSize = 3
    var eraserSize = 3
}
