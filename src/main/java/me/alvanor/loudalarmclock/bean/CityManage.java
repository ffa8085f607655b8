package me.alvanor.loudalarmclock.bean;

import org.litepal.crud.DataSupport;

/**
 * A city the user keeps, stored by LitePal.
 */
public class CityManage extends DataSupport {

    /**
     * The single field; LitePal keeps it as a column.
     */
    private String cityName;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
