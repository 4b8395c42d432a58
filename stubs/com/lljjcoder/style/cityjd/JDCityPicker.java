// Stands in for citypickerview's JDCityPicker: a dialog listing provinces, then the chosen one's cities, then its districts (data: com/lljjcoder/city.json).
package com.lljjcoder.style.cityjd;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class JDCityPicker {
    private Context context;
    private List<ProvinceBean> provinces;
    private OnCityItemClickListener listener;
    private ProvinceBean province;
    private CityBean city;

    /** Reads the region data. */
    public void init(Context context) {
        this.context = context;
        try (Reader reader = new InputStreamReader(JDCityPicker.class.getResourceAsStream("/com/lljjcoder/city.json"), StandardCharsets.UTF_8)) {
            provinces = Arrays.asList(new Gson().fromJson(reader, ProvinceBean[].class));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows a plain list dialog that steps from provinces to cities to districts with no way back;
     * the library's picker has tabs for stepping back to an earlier level.
     */
    public void showCityPicker() {
        province = null;
        city = null;
        ArrayAdapter<String> names = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        ListView list = new ListView(context);
        list.setAdapter(names);
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("选择地区").setView(list).create();
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (province == null) {
                province = provinces.get(position);
                names.clear();
                for (CityBean c : province.getCityList()) names.add(c.getName());
            } else if (city == null) {
                city = province.getCityList().get(position);
                names.clear();
                for (DistrictBean d : city.getCityList()) names.add(d.getName());
            } else {
                dialog.dismiss();
                listener.onSelected(province, city, city.getCityList().get(position));
            }
        });
        for (ProvinceBean p : provinces) names.add(p.getName());
        dialog.show();
    }
}
