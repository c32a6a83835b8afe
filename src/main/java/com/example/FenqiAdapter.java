/*
 * Shows a list of integer choices and highlights the one equal to defaultFenqi. A tap on any row
 * reads the number back from its tv_fenqi text and makes it the selected value. It then rebinds
 * every row to move the highlight and passes the value to dataCallBack, which must be set through
 * setDataCallBack before the first tap.
 */
package com.example;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briverel.online.R;

import java.util.List;

public class FenqiAdapter extends RecyclerView.Adapter {

    public DataCallBack dataCallBack;

    public interface DataCallBack {
        public void onCallBack(int fenqi);

    }

    private List<Integer> fenqiarray;

    public void setFenqiarray(List<Integer> fenqiarray) {
        this.fenqiarray = fenqiarray;
    }

    /**
     * Only stores the value; rows pick it up at their next bind.
     */
    public void setDefaultDasta(int defaultDasta) {
        defaultFenqi = defaultDasta;
    }

    private int defaultFenqi;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_fenqi, parent, false);
        FenqiViewHoldwe mViewHolder = new FenqiViewHoldwe(mView);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView mTvFenqi = (TextView) view.findViewById(R.id.tv_fenqi);
                defaultFenqi = Integer.parseInt(mTvFenqi.getText().toString());
                notifyDataSetChanged();
                dataCallBack.onCallBack(defaultFenqi);
            }
        });
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FenqiViewHoldwe mHolder = (FenqiViewHoldwe) holder;
        if (fenqiarray != null) {
            // The Integer from the list is unboxed for ==, so values are compared, not references.
            if (fenqiarray.get(position) == defaultFenqi) {
                mHolder.tvFenqi.setBackgroundResource(R.drawable.fenqi_choose_bg);
            } else {
                mHolder.tvFenqi.setBackgroundResource(R.drawable.fenqi_bg);
            }
            mHolder.tvFenqi.setText(fenqiarray.get(position) + "");
        }
    }

    @Override
    public int getItemCount() {
        // A list that was never set yields zero rows, so no bind is attempted.
        return fenqiarray == null ? 0 : fenqiarray.size();
    }

    public void setDataCallBack(DataCallBack dataCallBack ){
        this.dataCallBack =dataCallBack;
    }
}
