/*
 * Shows YkHeData items in a RecyclerView as selectable tiles and keeps their selection in a
 * parallel list of 0/1 flags, filled with zeros by initState at construction. onBindViewHolder
 * colors each tile from its flag; a tap changes the flags in single- or multi-select mode, rebinds
 * every tile, then calls the listener. Callers read or replace the flags through getCheck and
 * setCheck.
 */
package com.dalveRex.view.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalveRex.view.model.YkHeData;
import com.briverel.online.R;

import java.util.ArrayList;

public class YingkAdapter extends RecyclerView.Adapter<YingkAdapter.MyViewHolder> {
	private Context context; 
	private ArrayList<YkHeData> data;
	/**
	 * Index i holds 1 when item i is selected and 0 otherwise; onBindViewHolder reads it by
	 * position, so it must be at least as long as data.
	 */
	private ArrayList<Integer> check=new ArrayList<Integer>();
	private boolean isSigle;
	/**
	 * Copied into each holder when it is created, so setItemClickListener only reaches holders
	 * made after the call.
	 */
	private MyItemClickListener mItemClickListener;

	public YingkAdapter(Context context, ArrayList<YkHeData> data, boolean isSigle) {
        this.context = context;
        this.data = data;
        this.isSigle = isSigle;
        initState();
    }
    // 创建ViewHolder
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_yingk, null), mItemClickListener);
    }

    // 绑定数据
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
    	holder.tvNum.setText(data.get(position).getNumber()+"");
	    holder.tvMoney.setText(data.get(position).getMoney()+"");
		// An empty money string hides its view; getMoney must be non-null. Visibility is set both
		// ways so a recycled tile does not stay hidden.
		if (data.get(position).getMoney().equals("")) {
			holder.tvMoney.setVisibility(View.GONE);
		}else {
			holder.tvMoney.setVisibility(View.VISIBLE);
		}
		if (check.get(position)==0) {	
			holder.tvNum.setTextColor(context.getResources().getColor(R.color.num_yk));
			holder.tvMoney.setTextColor(context.getResources().getColor(R.color.money_yk));
			holder.llbiankuang.setBackgroundResource(R.drawable.yk_biankuang);
		}else {
			holder.tvNum.setTextColor(context.getResources().getColor(R.color.green_yk));
			holder.tvMoney.setTextColor(context.getResources().getColor(R.color.green_yk));
			holder.llbiankuang.setBackgroundResource(R.drawable.yk_biankuang_check);
		}
    }

    // Item总数
    @Override
    public int getItemCount() {
        return data.size();
    }

    // ViewHolder（内部类）
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private MyItemClickListener mListener;
        TextView tvNum;
        TextView tvMoney;
        LinearLayout llbiankuang;
        
        public MyViewHolder(View itemView, MyItemClickListener myItemClickListener) {
            super(itemView);
            tvNum=(TextView) itemView.findViewById(R.id.item_num_yingk);
            tvMoney=(TextView) itemView.findViewById(R.id.item_money_yingk);
            llbiankuang=(LinearLayout) itemView.findViewById(R.id.item_bk_yingk);
            mListener=myItemClickListener;
            itemView.setOnClickListener(this);
            
    	}

		@Override
		public void onClick(View v) {
			// With no flags the tap is ignored and the listener is not called.
			if (check.size()==0) {
				return;
			}
			Log.e("YingkAdapter",getLayoutPosition()+" "+isSigle);
			//单选
			if (isSigle) {
				Log.e("check.get(getLayoutP",check.get(getLayoutPosition())+" "+getLayoutPosition());
				// In single mode a tap on an unselected tile makes it the only selected one, e.g.
				// [0,1,0] with a tap on 0 becomes [1,0,0]; a tap on the selected tile leaves the
				// flags unchanged.
				if (check.get(getLayoutPosition())==0) {
					for (int i = 0; i < check.size(); i++) {
						if (getLayoutPosition()==i) {
							check.set(i, 1);
						}else {
							check.set(i, 0);
						}
					}
				}
				
			}else {
				//多选
				//改变bg颜色
				if (check.get(getLayoutPosition())==0) {
					tvNum.setTextColor(context.getResources().getColor(R.color.green_yk));
					tvMoney.setTextColor(context.getResources().getColor(R.color.green_yk));
					llbiankuang.setBackgroundResource(R.drawable.yk_biankuang_check);
					check.set(getLayoutPosition(), 1);
				}else {
					tvNum.setTextColor(context.getResources().getColor(R.color.num_yk));
					tvMoney.setTextColor(context.getResources().getColor(R.color.money_yk));
					llbiankuang.setBackgroundResource(R.drawable.yk_biankuang);
					check.set(getLayoutPosition(), 0);
				}
			}
			Log.e("YingkAdapter",""+check.toString());
			// Rebinds every tile, which is how the other tiles lose their highlight in single
			// mode.
			notifyDataSetChanged();
			   if (mListener!=null) {
					mListener.onItemClick(v, getPosition());
				}
		}
    }
    
    public void initState() {
    	for (int i = 0; i < data.size(); i++) {
    		check.add(0);
		}
	}

	/**
	 * Returns the live list, so the caller's changes alter the selection directly.
	 */
	public ArrayList<Integer> getCheck() {
		return check;
	}

	public void setCheck(ArrayList<Integer> checks) {
		// Replaces the flags by reference without redrawing; the new list must be sized to data.
		check=checks;
		Log.e("setCheck",""+check.toString());
	}

	public void setSigle(boolean isSigle) {
		this.isSigle = isSigle;
	}
	
	public boolean getSigle() {
		return isSigle;
	}
	
	public void setItemClickListener(MyItemClickListener myItemClickListener) {
		mItemClickListener = myItemClickListener;
	}
	
	public interface MyItemClickListener{
		public void onItemClick(View view,int poi);
	}
}
