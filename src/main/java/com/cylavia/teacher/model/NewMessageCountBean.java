/*
 * Serializable holder for a new-message count and a string of message ids, kept as public fields.
 */
package com.cylavia.teacher.model;

import java.io.Serializable;

public class NewMessageCountBean implements Serializable {
    public int msgNum;
    public String msgIds;
}
