/*
 * Models a three-level tree for an address picker: a list of provinces, each holding its cities,
 * each holding its regions. Only ProvinceBean implements IPickerViewData. Cities and regions
 * expose their names through ordinary getters.
 */
package com.lanrerex.myshop.model;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * Reply of App.goods.getAddress (AddressAddActivity): provinces, their cities and regions.
 */
public class ProvinceAllBean {

    private List<ProvinceBean> data;

    public List<ProvinceBean> getData() {
        return data;
    }

    /**
     * The picker shows a province by getPickerViewText.
     */
    public static class ProvinceBean implements IPickerViewData {

        /**
         * Has no getter of its own; getPickerViewText is the only way to read it.
         */
        private String provinceName;
        /**
         * Null, not empty, when the reply gives no cities for this province.
         */
        private List<CityBean> city;

        public List<CityBean> getCity() {
            return city;
        }

        @Override
        public String getPickerViewText() {
            return provinceName;
        }

        public static class CityBean {

            private String cityName;
            private List<RegionBean> region;

            public String getCityName() {
                return cityName;
            }

            public List<RegionBean> getRegion() {
                return region;
            }

            public static class RegionBean {

                private String regionName;

                public String getRegionName() {
                    return regionName;
                }
            }
        }
    }
}
