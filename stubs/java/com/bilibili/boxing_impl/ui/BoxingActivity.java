// Stand-in for Boxing 1.x boxing-impl (not served): picks an image with the system picker, writes it to the crop destination (or the cache) and returns it.
package com.bilibili.boxing_impl.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing.utils.BoxingFileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class BoxingActivity extends Activity {

    private static final int REQUEST_PICK = 2001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(pick, "选择图片"), REQUEST_PICK);
        } catch (Exception e) {
            Toast.makeText(this, "没有可用的相册", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        File file = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            file = copy(data.getData(), destination());
        }
        if (file == null) {
            setResult(RESULT_CANCELED);
        } else {
            ArrayList<BaseMedia> medias = new ArrayList<>();
            medias.add(new ImageMedia(file));
            Intent result = new Intent();
            result.putParcelableArrayListExtra(Boxing.EXTRA_RESULT, medias);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    /** The crop destination of the config, else a new file in the cache folder. */
    private File destination() {
        BoxingConfig config = getIntent().getParcelableExtra(Boxing.EXTRA_CONFIG);
        if (config != null && config.getCropOption() != null && config.getCropOption().getDestination() != null) {
            String path = config.getCropOption().getDestination().getPath();
            if (path != null) {
                return new File(path);
            }
        }
        String dir = BoxingFileHelper.getCacheDir(this);
        if (dir == null) {
            return null;
        }
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }

    private File copy(Uri uri, File out) {
        if (out == null) {
            return null;
        }
        File parent = out.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return null;
        }
        InputStream in = null;
        OutputStream os = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            os = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            return out;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (os != null) os.close();
            } catch (IOException ignored) {
            }
        }
    }
}
