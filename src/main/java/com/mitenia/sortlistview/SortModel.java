/*
 * Contract for items that SortAdapter groups: it reads getName for the title and getSortLetters
 * for the group letter.
 */
package com.mitenia.sortlistview;

/**
 * 可按拼音首字母分组排序的列表项
 */
public interface SortModel {

    public String getCode();

    public String getName();

    public void setName(String name);

    /**
     * 分组字母 A-Z 或 "#"
     */
    public String getSortLetters();

    public void setSortLetters(String sortLetters);
}
