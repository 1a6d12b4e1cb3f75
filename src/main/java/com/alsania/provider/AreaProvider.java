/*
 * Loads the bundled area list into memory on first use and answers province, city and district
 * lookups by scanning those rows. Each row is a String array of kind, id, parent id and name;
 * provinces are listed without a parent filter, cities by province id and districts by city id.
 */
package com.alsania.provider;

import com.alsania.domain.City;
import com.alsania.domain.District;
import com.alsania.domain.Province;
import com.alsania.ui.ShowSelfApp;
import com.jumei.ui.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Provinces, cities and districts from the bundled list res/raw/areas (kind|id|parent|name), read once. */
public class AreaProvider {
    private static List<String[]> rows;

    /**
     * Synchronized so that two threads calling first at once cannot both fill the list.
     */
    private static synchronized List<String[]> rows() {
        if (rows == null) {
            rows = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    ShowSelfApp.getInstance().getResources().openRawResource(R.raw.areas), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String[] f = line.split("\\|");
                    // split drops trailing empty fields, so a row such as "p|1|0|" gives three
                    // fields and is skipped along with comment rows.
                    if (f.length == 4 && !line.startsWith("#")) rows.add(f);
                }
            } catch (Exception e) {
                // rows is already non-null at this point, so after a read error the rows read so
                // far are kept and the file is not read again.
                e.printStackTrace();
            }
        }
        return rows;
    }

    public static List<Province> getProvinces() {
        List<Province> list = new ArrayList<>();
        for (String[] f : rows()) if (f[0].equals("p")) list.add(new Province(Integer.parseInt(f[1]), f[3]));
        return list;
    }

    public static List<City> getCities(int provinceId) {
        List<City> list = new ArrayList<>();
        // Integer.parseInt throws NumberFormatException when an id or parent field is not a
        // number.
        for (String[] f : rows()) if (f[0].equals("c") && Integer.parseInt(f[2]) == provinceId) list.add(new City(Integer.parseInt(f[1]), f[3]));
        return list;
    }

    public static City getCity(int cityId) {
        // Returns the first city row with that id, or null when none matches.
        for (String[] f : rows()) if (f[0].equals("c") && Integer.parseInt(f[1]) == cityId) return new City(cityId, f[3]);
        return null;
    }

    public static List<District> getDistricts(int cityId) {
        List<District> list = new ArrayList<>();
        for (String[] f : rows()) if (f[0].equals("d") && Integer.parseInt(f[2]) == cityId) list.add(new District(Integer.parseInt(f[1]), f[3]));
        return list;
    }
}
