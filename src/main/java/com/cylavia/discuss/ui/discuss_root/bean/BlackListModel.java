/*
 * Holds one blacklist entry: link id, user id, nickname and avatar link.
 */
package com.cylavia.discuss.ui.discuss_root.bean;

import java.io.Serializable;

public class BlackListModel implements Serializable {

    public int blackId; //黑名单关联id

    public int userId; //参与用户id

    public String blackName; //参与用户昵称

    public String blackImg;//头像链接

}
