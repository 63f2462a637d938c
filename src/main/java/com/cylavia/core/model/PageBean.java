package com.cylavia.core.model;

import java.io.Serializable;

/**
 * 分页数据
 *
 */
public class PageBean implements Serializable {
    /**
     * All values are taken as given. first and last are not derived from currentPage here.
     */
    public int totalResultSize;//结果总数
    public int pageSize;//单页数量
    public int startRow;//起始行
    public int currentPage;//当前页
    public int totalPageSize;//页面总数
    public boolean first;//第一页
    public boolean last;//最后一页
}
