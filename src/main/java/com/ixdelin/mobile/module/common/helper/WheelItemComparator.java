/*
 * Orders City items by the pinyin spelling of their names, ignoring case, using Pinyin.toPinyin
 * with an empty separator.
 */
package com.ixdelin.mobile.module.common.helper;

import com.github.promeg.pinyinhelper.Pinyin;
import com.ixdelin.mobile.module.common.widget.wheel.model.City;

import java.util.Comparator;

public class WheelItemComparator implements Comparator<City> {
    @Override
    public int compare(City city1, City city2) {
        return compareByName(city1, city2);
    }

    public int compareByName(City city1, City city2) {
        // A null city, null name or empty name becomes "", so such items sort before any named
        // city.
        String name1 = city1 != null && city1.name != null && city1.name.length() >= 1 ? Pinyin.toPinyin(city1.name, "") : "";
        String name2 = city2 != null && city2.name != null && city2.name.length() >= 1 ? Pinyin.toPinyin(city2.name, "") : "";
        return name1.compareToIgnoreCase(name2);
    }
}
