/*
 * Shows a dialog listing the bank cards passed under the "banklist" argument, and reports the
 * tapped card to an optional listener before closing. The list is read from the arguments in
 * onCreate, bound to the ListView in onCreateView, and the window is sized to the display in
 * onStart. The back image only dismisses the dialog.
 */
package com.beltetra.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.beltetra.adapter.Mybanklistbadter;
import com.beltetra.data.Datas_bankedcard;
import com.briverel.online.R;

import java.util.ArrayList;

public class BankAccountFragment extends DialogFragment implements AdapterView.OnItemClickListener{
    private OnItemClickListener mItemClickListener;
    private ArrayList<Datas_bankedcard> mAccountList;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragment_Full);
        // The caller must supply a serializable ArrayList under "banklist" before the dialog is
        // shown; the cast and the adapter both rely on it.
        mAccountList = (ArrayList<Datas_bankedcard>) getArguments().getSerializable("banklist");
    }

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		 View rootView = inflater.inflate(R.layout.item_adater_banklist, container, false);
	     ImageView mView1 = (ImageView) rootView.findViewById(R.id.item_banklist_back);
	     ListView mListView = (ListView) rootView.findViewById(R.id.item_banklist_listview);
	     mListView.setOnItemClickListener(this);
	     
	     Mybanklistbadter adapter = new Mybanklistbadter(inflater, mAccountList);
	     mListView.setAdapter(adapter);
	     
	     mView1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BankAccountFragment.this.dismiss();
			}
		});
		return rootView;

	}
	@Override  
    public void onStart()  
    {  
        super.onStart();  
        // This runs in onStart because getDialog() and its window exist by then.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        //使Dialog 水平和垂直方向都填充屏幕  
        getDialog().getWindow().setLayout(dm.widthPixels, dm.heightPixels);
    } 

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The listener is optional; the dialog closes after a tap either way.
		if (mItemClickListener != null){
			mItemClickListener.onItemClick(mAccountList.get(position),position);
		}
		dismiss();
	}
	/**
	 * Contract for callers: they receive the chosen card and its position in the list.
	 */
	public interface OnItemClickListener {
        void onItemClick(Datas_bankedcard account, int position);
    }
}
