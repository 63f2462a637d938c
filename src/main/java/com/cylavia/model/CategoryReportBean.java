/*
 * Holds one PaperMainBean under paperMain, and with it that paper's whole nested question tree.
 */
package com.cylavia.model;

import java.io.Serializable;

public class CategoryReportBean implements Serializable {
    public PaperMainBean paperMain;
}
