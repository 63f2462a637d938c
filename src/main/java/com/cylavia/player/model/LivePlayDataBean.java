/*
 * Holds a success flag, a message and an entity kept as one raw string.
 */
package com.cylavia.player.model;

import java.io.Serializable;

public class LivePlayDataBean implements Serializable {

    public boolean success;
    public String entity;
    public String message;

}
