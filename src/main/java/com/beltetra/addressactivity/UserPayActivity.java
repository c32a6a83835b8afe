/*
 * Shows a collection QR code for one payment channel. onCreate reads the payWay, url and money
 * extras from the launching Intent, titles the screen by channel and shows the amount. It then
 * renders url as a QR bitmap into a square image view sized from the screen width held by MyApp.
 * dopost sends the logged-in user's id, payWay and totalAmount as a UTF-8 form POST on the calling
 * thread, reads the reply through convertStreamToString and parses it as JSON. urlPost repeats the
 * QR rendering for any given string.
 */
package com.beltetra.addressactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.xl.xxl.imagecache.ImageLoader;

import com.google.zxing.WriterException;
import com.beltetra.method.MyApp;
import com.briverel.online.R;
import com.zxing.encoding.EncodingHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPayActivity extends Activity {
    private TextView title;

    private ImageLoader imageLoader;
    private int screenHigth;
    private int screenWidth;
    private MyApp myapp;
    private ImageView mIermae;
    private TextView text_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipapapay);
        imageLoader = new ImageLoader(this);
        myapp = (MyApp) getApplication();
        screenHigth = MyApp.screenHigth;
        screenWidth = MyApp.screenWidth;
        mIermae = (ImageView) findViewById(R.id.avpay_image_code);
        text_money = (TextView) findViewById(R.id.avpay_text_monye);
        ViewGroup.LayoutParams params = mIermae.getLayoutParams();
        // Integer division runs before the multiply, so the side is four fifths of the width
        // rounded down: 1080 gives 1080/5 = 216, times 4 = 864, while 1079 gives 215 * 4 = 860.
        // Height reuses the width so the code stays square.
        params.width = screenWidth / 5 * 4;
        params.height = screenWidth / 5 * 4;
        mIermae.setLayoutParams(params);
        findViewById(R.id.user_er_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        Intent intent = getIntent();
        String payWay = intent.getStringExtra("payWay");
        String url = intent.getStringExtra("url");
        String money = intent.getStringExtra("money");
        title = (TextView) findViewById(R.id.fmuser_text_title);
        // Only the exact string "1" selects the WeChat title. Every other value, including an
        // empty string, falls to the Alipay title. A launch without the payWay extra throws here,
        // because equals is called on null.
        if(payWay.equals("1")) {
            title.setText("微信收款");
        }else {
            title.setText("支付宝收款");
        }
        // The money extra is printed exactly as given after the yuan sign, with no parsing or
        // rounding.
        text_money.setText("￥"+money);
        try {
            // An empty url skips drawing and only shows a toast, leaving the image view as the
            // layout set it. The bitmap itself is always generated at 350 pixels, independent of
            // the view size set above.
            if (!url.equals("")) {
                // 根据字符串生成二维码图片并显示在界面上，第二个参数为图片的大小（350*350）
                Bitmap qrCodeBitmap = EncodingHandler.createQRCode(url, 350);
                mIermae.setImageBitmap(qrCodeBitmap);
            } else {
                Toast.makeText(UserPayActivity.this, "Text can not be empty", Toast.LENGTH_SHORT).show();
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends nothing unless MyApp holds a loaded user, since the user id comes from it. The map is
     * copied into name/value pairs, so field order in the body follows HashMap iteration, not
     * insertion order. The request blocks the calling thread until the reply is read. A success
     * reply is parsed down to data.data, and any other flag is ignored.
     */
    private void dopost(String payWay, String totalAmount) {
        if (myapp.getDatas_load() != null) {
            Map<String, String> parmas = new HashMap<String, String>();
            parmas.put("userId", myapp.getDatas_load().getId());
            parmas.put("payWay", payWay);
            parmas.put("totalAmount", totalAmount);
            DefaultHttpClient client = new DefaultHttpClient();
            String url = "http://app.backend.example:8384/index.php?g=api&m=Scancode&a=paySmServlet";
            HttpPost httpPost = new HttpPost(url);
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            if (parmas != null) {
                Set<String> keys = parmas.keySet();
                for (Iterator<String> i = keys.iterator(); i.hasNext(); ) {
                    String key = i.next();
                    String value = parmas.get(key);
                    params.add(new BasicNameValuePair(key, value));
                }
            }
            try {
                // UrlEncodedFormEntity percent-encodes each pair as UTF-8 and sets the form
                // content type, so non-ASCII values are carried intact.
                UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(params, "utf-8");
                httpPost.setEntity(p_entity);
                HttpResponse response;
                response = client.execute(httpPost);
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                String returnConnection = convertStreamToString(content);
                System.out.println("returnConnection=============" + returnConnection);
                try {
                    JSONObject jsonObject = new JSONObject(returnConnection);
                    String flag = jsonObject.getString("flag");
                    if (flag.equals("success")) {
                        JSONObject json = jsonObject.getJSONObject("data");
                        String data = json.getString("data");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * readLine drops line terminators, so a reply of "a\nb" comes back as "ab". JSON parsing is
     * unaffected, because newlines there are only whitespace. A read error stops the loop and
     * returns what was read so far. The stream passed in is closed in every case.
     */
    private String convertStreamToString(InputStream is) {
        /*
         * To convert the InputStream to String we use the BufferedReader.readLine()
         * method. We iterate until the BufferedReader return null which means
         * there's no more data to read. Each line will appended to a StringBuilder
         * and returned as String.
         */
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line =
                null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Same rendering as in onCreate, for a url supplied after the screen is built; the value is
     * printed to standard output first.
     */
    private void urlPost(String url) {
        System.out.println("url---------------------" + url);
        try {
            if (!url.equals("")) {
                // 根据字符串生成二维码图片并显示在界面上，第二个参数为图片的大小（350*350）
                Bitmap qrCodeBitmap = EncodingHandler.createQRCode(url, 350);
                mIermae.setImageBitmap(qrCodeBitmap);
            } else {
                Toast.makeText(UserPayActivity.this, "Text can not be empty", Toast.LENGTH_SHORT).show();
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
