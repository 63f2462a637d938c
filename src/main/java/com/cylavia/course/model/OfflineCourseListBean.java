/*
 * One page of offline course packages: the entries in classPackagePageList and the paging data in
 * the core PageBean.
 */
package com.cylavia.course.model;

import com.cylavia.core.model.PageBean;

import java.io.Serializable;
import java.util.List;

public class OfflineCourseListBean implements Serializable{
    public List<OfflineCourseListContentBean> classPackagePageList;
    public PageBean page;
}
