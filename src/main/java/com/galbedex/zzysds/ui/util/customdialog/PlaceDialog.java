/*
 * Shows a bottom-anchored picker with a province wheel and a city wheel, and joins the confirmed
 * choice into one place string. Provinces come from a string-array resource. On each province
 * change, the listener looks up that province's city array by exact name and installs it on the
 * city wheel. The fields pro and citys hold the latest selection, shared between that listener and
 * onClick. getPlace returns null until confirm is pressed.
 */
package com.galbedex.zzysds.ui.util.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.util.time.OnTimeWheelChangedListener;
import com.galbedex.zzysds.ui.util.time.TextWheelAdapter;
import com.galbedex.zzysds.ui.util.time.TimeWheelView;

/**
 * @Description 地址选择对话框
 */

public class PlaceDialog extends Dialog implements View.OnClickListener {

    private String place;

    private TimeWheelView province;
    private TimeWheelView city;
    /**
     * Stays null until the province wheel first reports a change, so confirming before then yields
     * only the province name.
     */
    private String[] citys = null;
    private String pro;

    public PlaceDialog(Context context) {
        super(context);
        init(context);
    }

    public PlaceDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        // Reset on every init so a new dialog starts with no city list.
        citys = null;
        View view = LayoutInflater.from(context).inflate(
                R.layout.dearcount_address, null);
        TextView confirmText = (TextView) view.findViewById(R.id.dearcount_confirm_txt);
        province = (TimeWheelView) view.findViewById(R.id.province_master_view);
        city = (TimeWheelView) view.findViewById(R.id.city_master_view);
        final String[] provinces = context.getResources().getStringArray(
                R.array.shengfen);

        // Seeded with the first province so that a confirm with no scrolling still has a province
        // name.
        pro = provinces[0];
        province.setAdapter(new TextWheelAdapter(provinces));
        province.setCyclic(true);

        OnTimeWheelChangedListener wheelListener_province = new OnTimeWheelChangedListener() {

            @Override
            public void onChanged(TimeWheelView wheel, int oldValue, int newValue) {
                // newValue indexes the same provinces array the wheel adapter was built from.
                pro = provinces[newValue];
                // Names must match the resource entries exactly; a province not listed here falls
                // through to the final branch.
                if (pro.equals("河北省")) {
                    citys = context.getResources().getStringArray(R.array.hb);
                } else if (pro.equals("山西省")) {
                    citys = context.getResources().getStringArray(R.array.sx);
                } else if (pro.equals("台湾省")) {
                    citys = context.getResources().getStringArray(R.array.tw);
                } else if (pro.equals("辽宁省")) {
                    citys = context.getResources().getStringArray(R.array.ln);
                } else if (pro.equals("吉林省")) {
                    citys = context.getResources().getStringArray(R.array.jl);
                } else if (pro.equals("黑龙江省")) {
                    citys = context.getResources().getStringArray(R.array.hlj);
                } else if (pro.equals("江苏省")) {
                    citys = context.getResources().getStringArray(R.array.js);
                } else if (pro.equals("浙江省")) {
                    citys = context.getResources().getStringArray(R.array.zj);
                } else if (pro.equals("安徽省")) {
                    citys = context.getResources().getStringArray(R.array.aw);
                } else if (pro.equals("福建省")) {
                    citys = context.getResources().getStringArray(R.array.fj);
                } else if (pro.equals("江西省")) {
                    citys = context.getResources().getStringArray(R.array.jx);
                } else if (pro.equals("山东省")) {
                    citys = context.getResources().getStringArray(R.array.sd);
                } else if (pro.equals("河南省")) {
                    citys = context.getResources().getStringArray(R.array.henan);
                } else if (pro.equals("湖北省")) {
                    citys = context.getResources().getStringArray(R.array.hubei);
                } else if (pro.equals("湖南省")) {
                    citys = context.getResources().getStringArray(R.array.hunan);
                } else if (pro.equals("广东省")) {
                    citys = context.getResources().getStringArray(R.array.gd);
                } else if (pro.equals("甘肃省")) {
                    citys = context.getResources().getStringArray(R.array.gs);
                } else if (pro.equals("四川省")) {
                    citys = context.getResources().getStringArray(R.array.sc);
                } else if (pro.equals("贵州省")) {
                    citys = context.getResources().getStringArray(R.array.gz);
                } else if (pro.equals("海南省")) {
                    citys = context.getResources().getStringArray(R.array.hainan);
                } else if (pro.equals("云南省")) {
                    citys = context.getResources().getStringArray(R.array.yn);
                } else if (pro.equals("青海省")) {
                    citys = context.getResources().getStringArray(R.array.qh);
                } else if (pro.equals("陕西省")) {
                    citys = context.getResources().getStringArray(R.array.shanxi);
                } else if (pro.equals("广西省")) {
                    citys = context.getResources().getStringArray(R.array.gx);
                } else if (pro.equals("西藏")) {
                    citys = context.getResources().getStringArray(R.array.xz);
                } else if (pro.equals("宁夏省")) {
                    citys = context.getResources().getStringArray(R.array.nx);
                } else if (pro.equals("新疆")) {
                    citys = context.getResources().getStringArray(R.array.xj);
                } else if (pro.equals("内蒙古")) {
                    citys = context.getResources().getStringArray(R.array.nmg);
                } else {
                    // A single empty entry gives the city wheel one blank row, so the confirmed
                    // place is just the province name.
                    citys = new String[]{""};
                }

                if (citys != null && citys.length > 0)
                    city.setAdapter(new TextWheelAdapter(citys));
            }
        };
        // The city wheel receives an adapter only from the province listener; none is set here.
        city.setCyclic(true);

        province.addChangingListener(wheelListener_province);

        confirmText.setOnClickListener(this);

        getWindow().setContentView(view);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(wl);
        setCanceledOnTouchOutside(false);
        // Reset so that a dialog dismissed without confirming reports null.
        place = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dearcount_confirm_txt) {
            String c;
            // The city index is read from the wheel at confirm time and applied to the array
            // installed by the most recent province change.
            if (citys != null && citys.length > 0)
                c = citys[city.getCurrentItem()];
            else
                c = "";
            // No separator is inserted between province and city; with the blank city row the
            // result equals the province name alone.
            place = pro + c;

            this.dismiss();
        }
    }

    public String getPlace() {
        return place;
    }
}
