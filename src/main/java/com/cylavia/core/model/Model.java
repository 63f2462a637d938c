/*
 * Generic response wrapper holding a success flag, a message and a typed entity.
 */
package com.cylavia.core.model;

import java.io.Serializable;

/**
 * 接口返回的数据结构
 *
 */
public class Model<T> implements Serializable {
    public boolean success;//是否成功
    public String message;//消息
    public T entity;//数据
}
