package com.briverel.online.services;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.beltetra.addressactivity.ExChangeActivity;
import com.briverel.online.R;
import com.briverel.online.TestSupport;
import com.briverel.online.merchant.Ui;
import com.example.woke.CarReturnActivity;
import com.example.woke.PeaceActivity;
import com.example.woke.ZhongjinsuoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.briverel.online.TestSupport.server;
import static com.briverel.online.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** SERVICES-8 and -9: the exchange and partner lists, and the car rebate areas. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @Test
    public void exchangeOpensOnTheTabItsSortAsksForAndRowsOpenTheirPage() {
        TestSupport.signIn("13600000001");
        ExChangeActivity loans = Robolectric.buildActivity(ExChangeActivity.class, new Intent().putExtra("sort", 1))
                .setup().visible().get();
        assertEquals(1, ((ViewPager) loans.findViewById(R.id.avexchange_viewpager)).getCurrentItem());
        until(() -> Ui.listShowing(loans.getWindow().getDecorView(), "车主贷") != null);
        RecyclerView rows = Ui.listShowing(loans.getWindow().getDecorView(), "车主贷");
        Ui.tap(rows, "车主贷");
        Intent page = shadowOf(loans).getNextStartedActivity();
        assertEquals(PeaceActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("车主贷", page.getStringExtra("title"));
        assertNull(Ui.row(rows, "招商银行信用卡"));

        ExChangeActivity cards = Robolectric.buildActivity(ExChangeActivity.class, new Intent()).setup().visible().get();
        assertEquals(0, ((ViewPager) cards.findViewById(R.id.avexchange_viewpager)).getCurrentItem());
        until(() -> Ui.listShowing(cards.getWindow().getDecorView(), "招商银行信用卡") != null);

        ZhongjinsuoActivity copy = Robolectric.buildActivity(ZhongjinsuoActivity.class, new Intent()).setup().visible().get();
        until(() -> Ui.listShowing(copy.getWindow().getDecorView(), "招商银行信用卡") != null);
    }

    @Test
    public void carRebateAreasComeByPageAndAreSearchedByKeyword() {
        server();
        CarReturnActivity areas = Robolectric.buildActivity(CarReturnActivity.class, new Intent()).setup().visible().get();
        RecyclerView rows = areas.findViewById(R.id.rv_car);
        until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 10); // first page of 14
        assertNull(Ui.row(rows, "武侯区"));

        ((EditText) areas.findViewById(R.id.et_search)).setText("深圳");
        until(() -> rows.getAdapter().getItemCount() == 3);
        until(() -> Ui.row(rows, "南山区") != null);
        assertNotNull(Ui.row(rows, "15%")); // 南山区's rebate, a whole percent
    }
}
