package com.beltetra.method;

import android.graphics.Bitmap;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 众筹发布：把表单字段和本地图片以 multipart 方式上传（在后台线程调用）。
 */
public class UploadImage {
    private static final String HOST = "https://app.crowdfund.example:8384/index.php?g=api&m=crowd";
    private static final String BOUNDARY = "*****briverel*****";
    private static final String END = "\r\n";
    private static final String TWO_HYPHENS = "--";

    /**
     * 上传回报档位，成功返回新档位 id，失败返回 "false"
     */
    public String upload(ArrayList<String> maplist, String name, String money, String content) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("title", name);
        fields.put("money", money);
        fields.put("content", content);
        try {
            JSONObject json = post(HOST + "&a=addCrowdItem", fields, maplist);
            if (json != null && "success".equals(json.optString("flag"))) {
                return json.getJSONObject("data").getString("data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "false";
    }

    /**
     * 发布众筹，成功返回 "true"，失败返回 "false"
     */
    public String uploadda(ArrayList<String> maplist, String name, String money, String time, String content,
                           String id, int zhongtype, String userid) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("product_name", name);
        fields.put("money", money);
        fields.put("end_time", time);
        fields.put("product_content", content);
        fields.put("itemid", id);
        fields.put("type", String.valueOf(zhongtype));
        fields.put("user_id", userid);
        try {
            JSONObject json = post(HOST + "&a=addCrowd", fields, maplist);
            if (json != null && "success".equals(json.optString("flag"))) {
                return "true";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "false";
    }

    private JSONObject post(String actionUrl, Map<String, String> fields, ArrayList<String> files) throws Exception {
        URL url = new URL(actionUrl);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setDoInput(true);
        con.setDoOutput(true);
        con.setUseCaches(false);
        con.setRequestMethod("POST");
        con.setRequestProperty("Connection", "Keep-Alive");
        con.setRequestProperty("Charset", "UTF-8");
        con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
        DataOutputStream ds = null;
        InputStream is = null;
        try {
            ds = new DataOutputStream(con.getOutputStream());
            for (Map.Entry<String, String> entry : fields.entrySet()) {
                ds.writeBytes(TWO_HYPHENS + BOUNDARY + END);
                ds.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + END);
                ds.writeBytes(END);
                ds.write((entry.getValue() == null ? "" : entry.getValue()).getBytes("UTF-8"));
                ds.writeBytes(END);
            }
            int index = 0;
            if (files != null) {
                for (String path : files) {
                    // "addmap" 是添加图片按钮的占位，不是文件
                    if (path == null || path.equals("addmap")) {
                        continue;
                    }
                    Mapupload maplos = new Mapupload();
                    Bitmap bitmap = maplos.getimage(path, 500);
                    InputStream fStream = maplos.Bitmap2IS(bitmap);
                    if (fStream == null) {
                        continue;
                    }
                    try {
                        index++;
                        ds.writeBytes(TWO_HYPHENS + BOUNDARY + END);
                        ds.writeBytes("Content-Disposition: form-data; name=\"file" + index + "\";filename=\"briverel" + index + ".jpg\"" + END);
                        ds.writeBytes(END);
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = fStream.read(buffer)) != -1) {
                            ds.write(buffer, 0, length);
                        }
                        ds.writeBytes(END);
                    } finally {
                        fStream.close();
                    }
                }
            }
            ds.writeBytes(TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + END);
            ds.flush();
            ds.close();
            is = con.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = is.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            String s = new String(bos.toByteArray(), "UTF-8");
            Log.e("UploadImage", s);
            return new JSONObject(s);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (ds != null) {
                try {
                    ds.close();
                } catch (IOException ignored) {
                }
            }
            con.disconnect();
        }
    }
}
