/*
 * Contract for an insertable item: the text shown, the text uploaded, an id and a display colour.
 */
package com.cylavia.discuss.utils.edit;

public interface InsertData {
    String showText();

    /**
     * 生成用户被@的格式
     *
     * @return 用户@的格式
     */
    String uploadFormatText();

    /**
     * 用户指定的显示ID，可以用作ID标记。一般设置成对应后台的ID。
     */
    int id();

    /**
     * 指定显示的颜色
     */
    int color();
}
