package com.dalveRex.view.Lottery;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveRex.view.base.BaseActivity;
import com.briverel.online.R;

/**
 * 快三玩法介绍
 */
public class PlayIntraActivity extends BaseActivity {

    ImageView playintraback;
    TextView playintracontent;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_play_intra);
    }

    @Override
    public void initView() {
        playintraback = (ImageView) findViewById(R.id.play_intra_back);
        playintracontent = (TextView) findViewById(R.id.play_intra_content);
    }

    @Override
    public void initData() {
        StringBuffer sb = new StringBuffer();
        sb.append("快三每期开出三个骰子号码，每个号码为1至6，每注2元。\n\n");
        sb.append("和值：猜三个号码之和（4至17），选中的和值与开奖号码之和相同即中奖。\n\n");
        sb.append("三同号：猜三个相同的号码（111、222、…、666），与开奖号码相同即中奖。\n\n");
        sb.append("二同号：猜两个相同的号码和一个不同的号码，开奖号码中含所选的两个相同号码即中奖。\n\n");
        sb.append("三不同号：从1至6中选三个不同的号码，与开奖号码相同（顺序不限）即中奖。\n\n");
        sb.append("二不同号：从1至6中选两个不同的号码，开奖号码中含所选的两个号码即中奖。\n\n");
        sb.append("大小单双：和值11至17为大，4至10为小；和值为奇数为单，偶数为双，可用来快速筛选和值。\n\n");
        sb.append("摇一摇手机可以机选号码。");
        playintracontent.setText(sb.toString());
    }

    @Override
    public void initActivity() {
        playintraback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
