// Stands in for citypickerview's CityBean: a city with its region code and districts.
package com.lljjcoder.bean;

import java.util.List;

public class CityBean {
    private String id;
    private String name;
    private List<DistrictBean> cityList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<DistrictBean> getCityList() {
        return cityList;
    }
}
