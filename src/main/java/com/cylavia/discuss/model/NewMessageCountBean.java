/*
 * Holds a new-message count together with the message ids packed into one string.
 */
package com.cylavia.discuss.model;

import java.io.Serializable;

public class NewMessageCountBean implements Serializable {

    public int msgNum;
    public String msgIds;
}
