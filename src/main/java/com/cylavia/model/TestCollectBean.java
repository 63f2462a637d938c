/*
 * Wraps a list of examination point trees under collectionQstList.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

public class TestCollectBean implements Serializable {

    public List<ExamV2ExaminationPointListBean> collectionQstList;

}
