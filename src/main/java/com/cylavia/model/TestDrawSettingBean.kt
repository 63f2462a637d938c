/*
 * Pen color plus pen and eraser sizes, both sizes defaulting to 3.
 */
package com.cylavia.model

import java.io.Serializable

class TestDrawSettingBean:Serializable {
    var penColor:Int = 0
    var drawSize:Int = 3
    var eraserSize:Int = 3
}
