/*
 * Opens a web page either for a floating-menu entry or for a bare URL, and lets the page ask for a
 * photo from the camera or from stored images. The two start methods set static fields that
 * onCreate reads to choose the URL and title. A page call to upload records the JavaScript
 * callback name and launches the matching picker; onActivityResult gets the returned image, and
 * uploadIcon shrinks it, encodes it as JPEG and then Base64, and passes it to that callback
 * through a javascript: URL.
 */
package com.valrovan.official.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.valrovan.official.common.WebViewJS;
import com.valrovan.official.util.AndroidUtil;
import com.valrovan.sdk.common.util2.Base64Codec;
import com.valrovan.official.util.plugin.NotProguard;
import com.valrovan.official.vo.FloatMenu;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FloatMenuWebViewActivity extends BaseWebViewActivity implements WebViewJS.FloatMenu{
    private static final int IMAGE_CAPTURE = 20001;
    private static final int LOACTION_IMAGE = 20002;
    private static boolean jumpFromMenu; //是否从菜单界面打开
    private static String sUrl;
    /**
     * Name of the page function that receives the image, kept from the upload call until the
     * picker result arrives.
     */
    private String nFuntionName;
    public static FloatMenu sMenu;
    public static void start(Context context, FloatMenu menu) {
        sMenu = menu;
        jumpFromMenu = true; //从悬浮窗菜单跳转
        Intent intent = new Intent(context, FloatMenuWebViewActivity.class);
        context.startActivity(intent);
    }

    /**
     * Compresses at JPEG quality 100 into memory; a flush or close error is only printed and the
     * bytes are still returned.
     */
    private byte[] getBitmapByte(Bitmap bitmap){
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        try{
            out.flush();
            out.close();
        }catch(IOException e){
            e.printStackTrace();
        }
        return out.toByteArray();
    }
    public static void start(Context context, String url) {
        sUrl = url;
        jumpFromMenu = false;
        Intent intent = new Intent(context, FloatMenuWebViewActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(jumpFromMenu){
            mWebView.loadUrl(sMenu.url);
        }else{
            mWebView.loadUrl(sUrl);
        }
        setTitle(string("ln4_float_title"));
        // A menu launch shows the menu's name as title; a plain URL launch hides the title text.
        if(jumpFromMenu) {
            mTitleTxt.setText(sMenu.name);
        }else{
            mTitleTxt.setVisibility(View.GONE);
        }
        setCanGoBack(true);
    }

    @Override
    @JavascriptInterface
    @NotProguard
    public void upload(final String type, final String funtionName) {
        // JavaScript interface methods run on a WebView background thread, so the work is posted
        // to mainHandler before fields are set and activities started.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                nFuntionName = funtionName;
                if(type.equals("camera")){
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent,IMAGE_CAPTURE);
                }else{
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, LOACTION_IMAGE);
                }
            }
        });
    }

    private void uploadIcon(final Bitmap bitmap){
        // Asks for a 200 by 200 sample before encoding. The Base64 text goes inside single quotes
        // as the one argument of the stored function name.
        Bitmap bm = AndroidUtil.decodeSampledBitmapFromBitmap(bitmap,200,200);
        byte[] bytes = getBitmapByte(bm);
        String base64Bitmap = Base64Codec.encodeLines(bytes);
        mWebView.loadUrl("javascript:"+ nFuntionName + "('"+ base64Bitmap +"')");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks return here, and the page callback is never called.
        if(resultCode != RESULT_OK){
            return;
        }
        switch(requestCode){
            case IMAGE_CAPTURE:{
                // Without an output URI the camera returns a small bitmap in the "data" extra; if
                // it is absent nothing is sent.
                if (data.hasExtra("data")) {
                    Bitmap thumbnail = data.getParcelableExtra("data");
                    uploadIcon(thumbnail);
                }
            }break;
            case LOACTION_IMAGE:{
                ContentResolver resolver = getContentResolver();
                Uri uri = data.getData();
                try
                {
                    // Open and read errors are only printed, so the page gets no callback for
                    // them.
                    Bitmap bm = MediaStore.Images.Media.getBitmap(resolver, uri);
                    uploadIcon(bm);
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }break;
        }
    }
}
