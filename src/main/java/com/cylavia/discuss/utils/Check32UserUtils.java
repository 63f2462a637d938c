/*
 * Checks whether a user id appears in the id list cached under a fixed key, reading the cached
 * entity again on every call.
 */
package com.cylavia.discuss.utils;

import com.cylavia.core.model.User32IdsBean;
import com.cylavia.core.utils.storage.CacheUtils;

public class Check32UserUtils {

    public static boolean is32User(int currUserid){
        boolean flag = false;
        User32IdsBean bean = CacheUtils.get().getAsEntity("KEY_USER_32_IDS",User32IdsBean.class);
        // A missing cache entry, a null list or an empty list all count as not found, so false is
        // returned.
        if(bean == null || bean.userList == null || bean.userList.isEmpty())
            return flag;
        for(User32IdsBean.UserListBean user:bean.userList){
            if(user.id == currUserid){
                flag = true;
                break;
            }
        }
        return flag;
    }
}
