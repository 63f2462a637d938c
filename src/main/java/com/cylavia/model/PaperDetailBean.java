/*
 * Wraps one PaperMainBean under examV2PaperMain for serialization.
 */
package com.cylavia.model;

import java.io.Serializable;

public class PaperDetailBean implements Serializable {
    public PaperMainBean examV2PaperMain;
}
