/*
 * Shows a screen for collecting a payment. onCreate reads the pay way, amount, user id and channel
 * from the launching Intent, fills in the title and prompt, and starts a background thread that
 * posts these values as a form to the server. dopost parses the JSON reply and passes either the
 * returned text or an error text to the handler in a Bundle. The handler runs on the main thread,
 * hides the progress frame, and then either draws the text as a QR code or shows the error and
 * closes the screen. The url field is written by both the worker thread and the handler.
 */
package com.beltetra.addressactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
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

public class Userinfo_payActivity extends Activity{
   private String payWay, money, userId,url;
   private int channelWay;
   private TextView text_money, avpay_type,title;
   private View mProgress;
   private MyApp myapp;
   private int screenHigth,screenWidth;
   private  ImageView mIermae;
   private ImageLoader imageLoader;
   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       this.setContentView(R.layout.activity_alipapapay);
       // Above API level 9 the thread policy is replaced with one that permits every operation on
       // this thread.
       if (android.os.Build.VERSION.SDK_INT > 9) {
           StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                   .permitAll().build();
           StrictMode.setThreadPolicy(policy);
       }
       imageLoader = new ImageLoader(this);
       myapp=(MyApp) getApplication();
       screenHigth=myapp.screenHigth;
       screenWidth=myapp.screenWidth;
       title=(TextView)findViewById(R.id.avsqb_title_text);
       mIermae=(ImageView)findViewById(R.id.avpay_image_code);
       text_money = (TextView) findViewById(R.id.avpay_text_monye);
       avpay_type = (TextView) findViewById(R.id.avpay_text_therrtype);
       mProgress=findViewById(R.id.avalipay_frame);
       ViewGroup.LayoutParams params=mIermae.getLayoutParams();
       // The code image is made square at four fifths of the screen width. The int division runs
       // first, so a width of 1082 gives 1082/5 = 216, times 4 = 864 pixels per side.
       params.width=screenWidth/5*4;
       params.height=screenWidth/5*4;
       mIermae.setLayoutParams(params);
       findViewById(R.id.avsqb_image_back).setOnClickListener(new View.OnClickListener() {
		
    	@Override
    	public void onClick(View view) {
    		finish();
    	}
   });


       Intent intent = this.getIntent();
       payWay = intent.getStringExtra("payWay");
       money = intent.getStringExtra("money");
       userId = intent.getStringExtra("userId");
       // channelWay becomes -1 when the extra is absent, and that -1 is then sent to the server as
       // the way parameter.
       channelWay = intent.getIntExtra("channelWay", -1);
// payWay must be present. "1" selects one title and scan prompt, and any other value selects the
// other pair.
if(payWay.equals("1")){
	title.setText("微信收款");
	avpay_type.setText("微信扫一扫，向我付款");
}else{
	title.setText("支付宝收款");
	avpay_type.setText("支付宝扫一扫，向我付款");
}
       

      
       text_money.setText("￥" + money);
       // The request runs off the main thread and reports back only through the handler, so the
       // progress frame shown below stays visible until a message arrives.
       new Thread(new Runnable() {
	@Override
	public void run() {
	      dopost(payWay, money);	
	}}).start();
       
     mProgress.setVisibility(View.VISIBLE);
}
   /**
    * The handler is created while the activity is constructed on the main thread, so handleMessage
    * runs there and may update views. Each message carries a url and, on failure, an info text.
    */
   Handler handler=new Handler(){
   	
   	public void handleMessage(android.os.Message msg) {
   		super.handleMessage(msg);
   		mProgress.setVisibility(View.GONE);
   		Bundle data=msg.getData();
   		url=data.getString("url");
   		
   		// sendFail is the only sender of an empty url. In that case the error text is shown and
   		// the screen closes instead of drawing a code.
   		if(url==""){
   			String info=data.getString("info");
   				Toast.makeText(Userinfo_payActivity.this, info, Toast.LENGTH_LONG).show();
   				finish();
   		}else{
   		    setCodeImage();
   		}
   			
		
   	};
   };
   /**
    * Blocking call made on the worker thread. It POSTs the form UTF-8 encoded and reads a JSON
    * body with a flag. On "success", the string at data.data goes to the handler. Otherwise the
    * body's info text, or the text of a caught exception, goes to sendFail.
    */
   private void dopost(String payWay,String totalAmount) {
       Map<String, String> parmas = new HashMap<String, String>();
       parmas.put("userId", userId);
       parmas.put("payWay", payWay);
       parmas.put("way", String.valueOf(channelWay));
       parmas.put("totalAmount", totalAmount);
       Log.e("11111", userId+"\n"+payWay+"\n"+channelWay+"\n"+totalAmount);
       DefaultHttpClient client = new DefaultHttpClient();  
       HttpPost httpPost = new HttpPost("http://app.example:8384/index.php?g=Api&m=Gallerychoose&a=choosePaySmServlet");  
       List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();  
       if (parmas != null) {  
           Set keys = parmas.keySet();  
           for (Iterator i = keys.iterator(); i.hasNext();) {  
               String key = (String) i.next();  
               pairs.add(new BasicNameValuePair(key, parmas.get(key)));  
           }  
       }  
       try {  
           //设置httpPost请求参数  
           HttpEntity p_entity = new UrlEncodedFormEntity(pairs, "utf-8");  
           httpPost.setEntity(p_entity);  
           HttpResponse httpResponse = client.execute(httpPost);  
           InputStream content = httpResponse.getEntity().getContent();
           String returnConnection = convertStreamToString(content);  
           System.out.println("returnConnection============="+returnConnection);
           try {
				JSONObject jsonObject=new JSONObject(returnConnection);
			  
				String flag=jsonObject.getString("flag");
			if(	flag.equals("success")){
				JSONObject json=jsonObject.getJSONObject("data");
				
				url=json.getString("data");
				Message msg=new Message();	
				Bundle data=new Bundle();
				data.putString("url",url);
				msg.setData(data);
				handler.sendMessage(msg);
			}else{
				sendFail(jsonObject.getString("info"));
			}
				
			} catch (JSONException e) {
				e.printStackTrace();
				sendFail(e.toString());
			}
       } catch (IllegalStateException e) {  
           e.printStackTrace();  
           sendFail(e.toString());
       } catch (IOException e) {  
           e.printStackTrace();  
           sendFail(e.toString());
       } finally {
           // Releases the client's connections after success or failure. A new client is built on
           // every call.
           client.getConnectionManager().shutdown();
       }   
   }
   private void sendFail(String info) {
       Message msg=new Message();
       Bundle data=new Bundle();
       data.putString("url","");
       data.putString("info", info);
       msg.setData(data);
       handler.sendMessage(msg);
   }
   /**
    * Reads the stream with the platform default charset and joins the lines without separators, so
    * lines "a" and "b" become "ab". After a read error, whatever was read so far is returned, and
    * the stream is closed in every case.
    */
   private String convertStreamToString(InputStream is) {  
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));  
	    StringBuilder sb = new StringBuilder();  
	    String line = null;  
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
    * Passes url and 350 to EncodingHandler.createQRCode and shows the bitmap it returns. A
    * WriterException is only printed, which leaves the image unchanged.
    */
   private void setCodeImage() {
       try {
           if (!url.equals("")) {
               Bitmap qrCodeBitmap = EncodingHandler.createQRCode(url, 350);
               mIermae.setImageBitmap(qrCodeBitmap);
           } else {
               Toast.makeText(Userinfo_payActivity.this, "Text can not be empty", Toast.LENGTH_SHORT).show();
           }

       } catch (WriterException e) {
           e.printStackTrace();
       }
   }

 
}
