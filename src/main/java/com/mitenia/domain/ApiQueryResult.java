/*
 * Generic holder for one page of a list query: the items plus paging data that currently holds
 * only the total page count.
 */
package com.mitenia.domain;

import java.util.List;

/**
 * 列表查询结果：items 和分页信息 pageInfo
 */
public class ApiQueryResult<T> {
    private List<T> items;
    private PageInfo pageInfo;

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    /**
     * 分页信息
     */
    public static class PageInfo {
        /**
         * Defaults to 0 when the reply carries no value.
         */
        private int totalPage;

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }
    }
}
