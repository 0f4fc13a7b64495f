// Stand-in for the location library's resolved city.
package ctrip.android.location;

import java.util.ArrayList;

public class CTCtripCity {
    public String CountryName;
    public String ProvinceName;
    public ArrayList<CityEntity> CityEntities = new ArrayList<>();

    public static class CityEntity {
        public String CityName;
    }
}
