/*
 * Shows a read-only list of strings passed in by the caller under a header that displays a
 * pass-way label and an amount. initData reads the extras into fields and builds the adapter, and
 * initActivity needs those fields when filling the header and attaching the list.
 */
package com.dalveRex.view;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalveRex.view.adpter.OpenbusinessAdapter;
import com.dalveRex.view.base.BaseActivity;
import com.briverel.online.R;

import java.util.List;

public class OpenBusinessActivity extends BaseActivity {

    ListView tijiao_openbusine_tv;
    TextView title_openbusine_tv;
    ImageView back_openbusine_iv;
    List<String> data;
    OpenbusinessAdapter openbusinessAdapter;
    float money;
    Intent intent;
    String passway;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_open_business);
    }

    @Override
    public void initView() {
        back_openbusine_iv = (ImageView) myFindViewById(R.id.back_openbusine_iv);
        title_openbusine_tv = (TextView) myFindViewById(R.id.title_openbusine_tv);
        tijiao_openbusine_tv = (ListView) myFindViewById(R.id.tijiao_openbusine_tv);
    }

    @Override
    public void initData() {
        intent = getIntent();
        // getStringArrayListExtra returns null when the extra is absent, and that null goes
        // straight to the adapter.
        data = intent.getStringArrayListExtra("nocarpay");
        // Defaults to 0 when no money extra is present.
        money = intent.getFloatExtra("money", 0);
        passway = intent.getStringExtra("passway");
        openbusinessAdapter = new OpenbusinessAdapter(this, data);
    }

    @Override
    public void initActivity() {
        View head = View.inflate(this, R.layout.head_item_openbusiness_lv, null);
        TextView pass = (TextView) head.findViewById(R.id.pass_head_item_openbus_tv);
        TextView cont = (TextView) head.findViewById(R.id.content_item_openbus_tv);
        pass.setText(passway);
        // Float-to-string concatenation uses the default format, so 0 shows as 0.0 and 12.5 stays
        // 12.5.
        cont.setText(money + "");
        // The header becomes list position 0, ahead of the adapter rows.
        tijiao_openbusine_tv.addHeaderView(head);
        tijiao_openbusine_tv.setAdapter(openbusinessAdapter);


        back_openbusine_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
