/*
 * Holds room and user fields for a live session as strings named in snake_case.
 */
package com.cylavia.player.model;

import java.io.Serializable;

public class LivePlaySignBean implements Serializable {
    public String room_id;
    public String user_number;
    public String user_name;
    public String user_role;
    public String user_avatar;

    /**
     * user_role is the only value printed without quotes, so a null role prints as null while
     * other null fields print as 'null'.
     */
    @Override
    public String toString() {
        return "LivePlaySignBean{" +
                "room_id='" + room_id + '\'' +
                ", user_number='" + user_number + '\'' +
                ", user_name='" + user_name + '\'' +
                ", user_role=" + user_role +
                ", user_avatar='" + user_avatar + '\'' +
                '}';
    }
}
