/*
 * Carries the jump target of a clickable tag through public fields, with no logic.
 */
package com.cylavia.core.model;

/*
可点击跳转页面的标签事件
包含 type、title、urlString、id、channelId
*/
public class OutLinkEvent {
    public String urlString;
    public String id;
    public String title;
    public int channelId;
    public int type;//跳转类型
}
