/*
 * Singleton lookups for stored city records through LitePal: it opens the database once on
 * construction, then deletes, lists, or counts cities by name. getInstance takes the class lock on
 * every call.
 */
package me.alvanor.loudalarmclock.db;

import java.util.List;

import me.alvanor.loudalarmclock.bean.CityManage;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

public class CityManageDao {

    private CityManageDao() {
        Connector.getDatabase();
    }

    private static CityManageDao instance = null;

    public static synchronized CityManageDao getInstance() {
        if (null == instance) {
            instance = new CityManageDao();
        }
        return instance;
    }

    public void deleteCity(CityManage item) {
        if (item != null) {
            item.delete();
        }
    }

    public List<CityManage> findAllCities() {
        return DataSupport.findAll(CityManage.class);
    }

    public int countCity(String cityName) {
        // Counts rows whose cityName equals the argument exactly; zero means the city is not
        // stored.
        return DataSupport.where("cityName = ?", cityName).count(CityManage.class);
    }
}
