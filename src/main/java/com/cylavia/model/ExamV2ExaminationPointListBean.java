/*
 * Describes one node of a tree of examination points. childCategory nests nodes of this same
 * class, so one instance can carry a whole subtree, and Java serialization writes that subtree
 * recursively. The node also carries per-point question counts, accuracy and total time, along
 * with flags and a level set to defaults.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExamV2ExaminationPointListBean implements Serializable {
    public int id;
    public int userId;
    public String pathName;
    public String path;
    public int parentId;
    public String examinationPointContent;
    public String examinationPointFrequency;
    public int doneQstNum;
    public int wrongQstNum;
    public int correctQstNum;
    public float accuracy;
    public int collectionQstNum;
    public int totalQstNum;
    public int totalDoneQstNum;
    public int totalCorrectQstNum;
    public long examinationDoneTotalTime;
    public boolean hasChild = false;
    public boolean hasParent = false;
    public boolean expanded = false;
    public boolean isStart = true;
    public boolean isEnd = true;
    public int level = 0;
    /**
     * Starts as an empty list rather than null, so a node with no children can be iterated without
     * a null check.
     */
    public List<ExamV2ExaminationPointListBean> childCategory = new ArrayList<>();
}
