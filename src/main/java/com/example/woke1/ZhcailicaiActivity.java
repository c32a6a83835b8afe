/*
 * Shows a financial screen: a header with the current huoqi rate above a list of dingqi products.
 * Both are loaded by GET requests to the same index.php endpoint, which differ only in the a
 * parameter. onCreate builds the views in intview, which starts both requests. The rate request
 * fills the header text, and the list request fills datalist and then attaches Myadapter. A tap on
 * the header's huoqi text or on a list row runs the same account checks on the application's
 * loaded user data, and only a user who passes them reaches the detail screens.
 */
package com.example.woke1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.woke.PswchangeActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Data_zhcailidingqi;
import com.beltetra.diyview.RoundProgressBar1;
import com.beltetra.method.MyApp;
import com.dalveRex.view.turui.MyRealNameActivity;
import com.briverel.online.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhcailicaiActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View headview;
    private ListView mListView;
    private TextView mTlili;
    /**
     * Filled only by the dingqi list response, which only ever appends to it. Adapter positions
     * index straight into it, and onItemClick subtracts one because the header takes position 0.
     */
    private ArrayList<Data_zhcailidingqi> datalist = new ArrayList<Data_zhcailidingqi>();
    private MyApp application;
    /**
     * One Intent reused for every screen this activity opens. Each use calls setClass on it before
     * starting the next activity.
     */
    private Intent intent;
    /**
     * Kept in a field so the button listeners built inside showAlertDialog can dismiss the same
     * dialog.
     */
    private AlertDialog alertDialog;
    /**
     * Shared by both network requests: each one shows it in onStart and hides it in onFinish.
     */
    private View mProgress;
    /**
     * Created only when the list response has produced at least one item.
     */
    private Myadapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhcailicai);
        application = (MyApp) getApplication();
        intent = new Intent();
        intview();
    }

    private void intview() {
        // Inflated without a parent because addHeaderView attaches it to the ListView. The huoqi
        // text and the rate label sit inside it, so they are looked up on headview and not on the
        // activity.
        headview = getLayoutInflater().inflate(R.layout.headview_zhcailist, null);
        findViewById(R.id.avzhcailicai_image_back).setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.avzhcailicai_listview);
        headview.findViewById(R.id.avzhcailicai_text_huoqi).setOnClickListener(this);
        mTlili = (TextView) headview.findViewById(R.id.avzhcailicai_text_lili);
        mProgress = findViewById(R.id.avzhcailicai_progress);
        // The header is added before any adapter is set, which older ListView versions require,
        // and it becomes list position 0.
        mListView.addHeaderView(headview);
        mListView.setOnItemClickListener(this);
        // Both requests start without waiting for each other, and their callbacks arrive in
        // whatever order the server answers.
        getlilvdata();
        getdingqidatalist();
    }

    private void getdingqidatalist() {
        AsyncHttpClient ahc = new AsyncHttpClient();
        // PersistentCookieStore keeps cookies in the app's preferences, so this request carries
        // any session cookie that earlier requests stored.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        ahc.setCookieStore(myCookieStore);
        RequestParams params = new RequestParams();
        params.put("g", "api");
        params.put("m", "financial");
        params.put("a", "dingqiList");
        Log.e("params", params.toString());
        // The g, m and a parameters select the server handler, and a=dingqiList asks for the
        // product list.
        ahc.get("https://app.server.example:8384/index.php?", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Only flag "success" fills the list; any other flag leaves datalist
                    // unchanged. The products arrive in data.data as an array of objects.
                    if (response.getString("flag").equals("success")) {
                        JSONArray jsonArray = response.getJSONObject("data").getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String money = jsonObject.getString("money");
                            String id = jsonObject.getString("id");
                            String date = jsonObject.getString("date");
                            String exp_money = jsonObject.getString("exp_money");
                            String status = jsonObject.getString("status");
                            String interest = jsonObject.getString("interest");
                            String product_name = jsonObject.getString("product_name");
                            // Every field is read with getString, so a missing key throws
                            // JSONException and ends the loop. Items added before that key stay in
                            // datalist and are still shown.
                            Data_zhcailidingqi item = new Data_zhcailidingqi(money, id, date, exp_money, status, interest, product_name);
                            datalist.add(item);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is attached only when items exist, so an empty or failed response
                // leaves the list showing just the header.
                if (datalist.size() > 0) {
                    adapter = new Myadapter();
                    mListView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onStart() {
                super.onStart();
                mProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mProgress.setVisibility(View.GONE);
            }
        });
    }

    private void getlilvdata() {
        AsyncHttpClient ahc = new AsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        ahc.setCookieStore(myCookieStore);
        RequestParams params = new RequestParams();
        params.put("g", "api");
        params.put("m", "financial");
        params.put("a", "huoqi");
        Log.e("params", params.toString());
        ahc.get("https://app.server.example:8384/index.php?", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    String flag = response.getString("flag");
                    // The value of info is not used, but a response without it throws and skips
                    // the rate update even when flag is success.
                    response.getString("info");
                    if (flag.equals("success")) {
                        // The rate is the string at data.data, so a value of 3.5 shows as 3.5%.
                        String zhcaililv = response.getJSONObject("data").getString("data");
                        mTlili.setText(zhcaililv+"%");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onStart() {
                super.onStart();
                mProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mProgress.setVisibility(View.GONE);
            }
        });
    }

    // type: 3 opens real-name verification, 1 opens pay password setup
    private void showAlertDialog(String info, String message, final int type) {
        alertDialog = new AlertDialog.Builder(this)
                .setTitle(info)
                .setMessage(message)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (type == 3) {
                                    intent.setClass(ZhcailicaiActivity.this,
                                            MyRealNameActivity.class);
                                    startActivity(intent);
                                } else if (type == 1) {
                                    intent.setClass(ZhcailicaiActivity.this,
                                            PswchangeActivity.class);
                                    intent.putExtra("name", 0);
                                    startActivity(intent);
                                }
                                // Both buttons dismiss through the field rather than the dialog
                                // argument; the positive button does so after starting the next
                                // screen.
                                alertDialog.dismiss();
                            }
                        }).setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        }).create();
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avzhcailicai_image_back:
                finish();
                break;
            case R.id.avzhcailicai_text_huoqi:
                // Without loaded user data the tap does nothing. Otherwise the checks run in
                // order: user_no_status "1" offers real-name verification, and "2" only warns that
                // review is pending. An empty pay password warns and offers to set one, and only a
                // user past all three checks reaches ZhcaihuoqiActivity.
                if (application.getDatas_load() != null) {
                    if (application.getDatas_load().getUser_no_status().equals("1")) {
                        showAlertDialog("还未实名认证", "前往认证？", 3);
                    } else if (application.getDatas_load().getUser_no_status().equals("2")) {
                        Toast.makeText(this, "实名认证审核中，无操作权限", Toast.LENGTH_SHORT)
                                .show();
                    } else if (application.getDatas_load().getPay_pwd().equals("")) {
                        Toast.makeText(this, "您还未设置支付密码！", Toast.LENGTH_SHORT).show();
                        showAlertDialog("还未设置支付密码", "前往设置？", 1);
                    } else {
                        intent.setClass(this, ZhcaihuoqiActivity.class);
                        startActivity(intent);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Runs the same checks in the same order as the header tap in onClick, and a row opens the
        // dingqi detail only after all of them pass.
        if (application.getDatas_load() != null) {
            if (application.getDatas_load().getUser_no_status().equals("1")) {
                showAlertDialog("还未实名认证", "前往认证？", 3);
            } else if (application.getDatas_load().getUser_no_status().equals("2")) {
                Toast.makeText(this, "实名认证审核中，无操作权限", Toast.LENGTH_SHORT)
                        .show();
            } else if (application.getDatas_load().getPay_pwd().equals("")) {
                Toast.makeText(this, "您还未设置支付密码！", Toast.LENGTH_SHORT).show();
                showAlertDialog("还未设置支付密码", "前往设置？", 1);
            } else if(arg2 > 0){
                // position 0 is the header view
                intent.setClass(this, ZhcaidingqiActivity.class);
                // The first data row arrives as position 1 and maps to datalist.get(0). Its id
                // tells ZhcaidingqiActivity which product was chosen.
                intent.putExtra("id", datalist.get(arg2 - 1).id);
                intent.putExtra("fromwhere", false);
                startActivity(intent);
            }
        }
    }

    /**
     * Binds datalist to rows. getItem and getItemId both return the position itself, so callers
     * use the position to reach datalist.
     */
    class Myadapter extends BaseAdapter {
        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // Rows are recycled: a view is inflated only when none is offered, and its child views
            // are cached in a Holder stored as the view's tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = getLayoutInflater().inflate(R.layout.item_zhcailicai_adater, null);
                holder.mProgressBar = (RoundProgressBar1) convertView.findViewById(R.id.item_zhcailicai_progerss);
                holder.mTdate = (TextView) convertView.findViewById(R.id.item_zhcailicai_textdate);
                holder.mTlilv = (TextView) convertView.findViewById(R.id.item_zhcailicai_textlilv);
                holder.mTmoney = (TextView) convertView.findViewById(R.id.item_zhcailicai_textmoney);
                holder.mTtitle = (TextView) convertView.findViewById(R.id.item_zhcailicai_texttitle);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            Data_zhcailidingqi data = datalist.get(position);
            holder.mTdate.setText(data.date+"天");
            holder.mTlilv.setText(data.interest+"%");
            holder.mTmoney.setText(data.money+"元");
            holder.mTtitle.setText(data.product_name);
            // The bar is derived from money and exp_money parsed as floats, and a non-numeric
            // string throws NumberFormatException here.
            float parseFloat = Float.parseFloat(data.exp_money);
            float money = Float.parseFloat(data.money);
            Log.e("parseFloat",""+parseFloat);
            // An exp_money of 0 gives a full bar at 100.
            if (parseFloat == 0) {
                holder.mProgressBar.setProgress(100);
            } else if (parseFloat > 0) {
                // This is the share already taken, truncated toward zero. For example, money 10000
                // with exp_money 2500 gives (7500 / 10000) * 100 = 75.
                int progress = (int) ((money - parseFloat) / money * 100);

                // A truncated 0 becomes 1 unless nothing has been taken at all. For example, money
                // 10000 with exp_money 9950 gives 0.5, cast to 0, and is shown as 1. An exp_money
                // equal to money stays at 0.
                if (progress == 0) {
                    if (parseFloat == money) {
                        holder.mProgressBar.setProgress(0);
                    } else {
                        holder.mProgressBar.setProgress(1);
                    }
                } else {
                    holder.mProgressBar.setProgress(progress);
                }
            }
            return convertView;
        }

        /**
         * Child views of one row, looked up once per inflated view and reused on every rebind.
         */
        class Holder {
            TextView mTtitle;
            TextView mTdate;
            TextView mTmoney;
            TextView mTlilv;
            RoundProgressBar1 mProgressBar;
        }
    }
}
