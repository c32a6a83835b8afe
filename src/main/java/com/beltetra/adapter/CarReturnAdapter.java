/*
 * Backs a RecyclerView of rows that each show a province, a city, an area and a whole-number
 * percentage. Callers add data with setCarReturnBeen, which appends to the internal list, and
 * empty it with clearList. Neither method notifies the RecyclerView, so the caller has to call the
 * notify methods afterwards. getItemCount reports zero until the first append creates the list.
 */
package com.beltetra.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bean.CarReturnBean;
import com.beltetra.viewholder.CarReturnViewHolder;
import com.briverel.online.R;

import java.util.ArrayList;
import java.util.List;

public class CarReturnAdapter extends RecyclerView.Adapter {

    private List<CarReturnBean> carReturnBeen;

    /**
     * If nothing has been appended yet, this returns a new empty list that is not stored, so
     * adding to that list does not change the adapter.
     */
    public List<CarReturnBean> getCarReturnBeen() {
        return this.carReturnBeen == null ? new ArrayList<CarReturnBean>() : this.carReturnBeen;
    }

    /**
     * Appends rather than replaces; the first call creates the list.
     */
    public void setCarReturnBeen(List<CarReturnBean> carReturnBeen) {
        if (this.carReturnBeen == null) {
            this.carReturnBeen = new ArrayList<>();
        }
        this.carReturnBeen.addAll(carReturnBeen);
    }

    public void clearList() {
        if (this.carReturnBeen != null) {
            this.carReturnBeen.clear();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_car_return, viewGroup, false);
        return new CarReturnViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        CarReturnViewHolder holder = (CarReturnViewHolder) viewHolder;
        // The divider is shown at even positions (0, 2, 4) and hidden at odd ones. Both branches
        // set it because holders are reused.
        if (i % 2 == 0) {
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.GONE);
        }
        CarReturnBean carReturnBean = carReturnBeen.get(i);
        if (carReturnBean != null) {
            holder.tvProvince.setText(carReturnBean.getProvince_name());
            holder.tvCity.setText(carReturnBean.getCity_name());
            holder.tvArea.setText(carReturnBean.getArea_name());
            // Only the digits before the decimal point are shown, so 37.8 becomes "37%" with no
            // rounding. Zero and negative values show "0%".
            if (carReturnBean.getProportion() > 0d && String.valueOf(carReturnBean.getProportion()).contains(".")) {
                holder.tvProportion.setText(String.valueOf(carReturnBean.getProportion()).split("\\.")[0] + "%");
            } else {
                holder.tvProportion.setText("0%");
            }
        }
    }

    @Override
    public int getItemCount() {
        return carReturnBeen == null ? 0 : carReturnBeen.size();
    }
}
