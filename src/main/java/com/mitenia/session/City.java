/*
 * City value stored in the session and also shown as an entry in a sortable list, where its sort
 * letters are the firstLetter field. fromMap builds one from a map with the keys cityId, cityName,
 * firstLetter and sort. fromListMap turns a list of such maps into SortModel entries and skips any
 * city whose name is empty.
 */
package com.mitenia.session;

import com.mitenia.sortlistview.SortModel;
import com.mitenia.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class City implements Serializable, SortModel {
    private String code;
    private String name;
    private String firstLetter;
    private String sort;

    /**
     * Fallback that Session uses when no city is stored. Only name and code are set, so
     * firstLetter and sort stay null.
     */
    public static City getDefault(){
        City city = new City();
        city.setName("上海");
        city.setCode("2");
        return city;
    }

    @Override
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    @Override
    public String getSortLetters() {
        return firstLetter;
    }
    @Override
    public void setSortLetters(String sortLetters) {
        firstLetter = sortLetters;
    }


    public static City fromMap(Map<String, Object> map){
        City city = new City();
        // The casts expect string values: a non-string value throws ClassCastException, and a
        // missing key gives null.
        city.setCode((String)map.get("cityId"));
        city.setName((String)map.get("cityName"));
        city.setFirstLetter((String)map.get("firstLetter"));
        city.setSort((String)map.get("sort"));
        return city;
    }
    public static List<SortModel> fromListMap(List<Map<String, Object>> list){
        // A null list gives null rather than an empty list.
        if(list == null){
            return null;
        }
        List<SortModel> cities = new ArrayList<SortModel>();
        for(Map<String, Object> map : list){
            City city = fromMap(map);
            if(!StringUtil.isEmpty(city.getName())) cities.add(fromMap(map));
        }
        return cities;
    }
}
