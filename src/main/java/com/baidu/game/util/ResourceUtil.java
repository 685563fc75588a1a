/*
 * Helpers for UI code: they load images from the app's assets as a Drawable or Bitmap, pick a
 * density folder prefix, build LinearLayout params with margins given in dp, and read
 * configuration properties from the BaiduGameProxy singleton. The asset loaders print any
 * IOException and return null in that case.
 */
package com.baidu.game.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.baidu.game.service.BaiduGameProxy;

import java.io.IOException;
import java.io.InputStream;

public class ResourceUtil {
	
	public static Drawable loadDrawable(Context context, String fileName){ 
		AssetManager assetManager = context.getAssets(); 
		 Drawable drawable=null; 
		try { 
		InputStream input = assetManager.open(fileName); 
		    drawable = Drawable.createFromStream(input, fileName); 
		    input.close(); 
		} catch (IOException e) { 
		    e.printStackTrace(); 
		} 
		return drawable; 
		}
	public static Bitmap loadBitmap(Context context,String imgName) {  
	   
	    Bitmap bitmap = null;  
	    try {  
	        AssetManager am = context.getAssets();  
	        InputStream is = am.open(imgName);  
	        bitmap = BitmapFactory.decodeStream(is);  
	    } catch (IOException e) {  
	       e.printStackTrace();  
	    }  
	    return bitmap;  
	 }
	
	public static String getDensityFolder(int densityDpi) {
        String f = "";
        // Upper bounds are inclusive: 120 gives ldpi/, 200 exceeds 160 but not 240 so it gives
        // hdpi/, and anything above 240, such as 320 or 480, gives xhdpi/.
        if (densityDpi <= DisplayMetrics.DENSITY_LOW) {
            f = "ldpi/";
        } else if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            f = "mdpi/";
        } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            f = "hdpi/";
        } else {
            f = "xhdpi/";
        }

        return f;
    }
	
	
	
     public static LinearLayout.LayoutParams createLayoutParams(int width,int height,Context context,int l,int t,int r,int b){
    	 LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height);	
    	 // Margins l, t, r and b are in dp and are converted to pixels, while width and height go
    	 // to the params unchanged.
    	 int mLeft = dpToPx(context, l);
    	 int mTop =dpToPx(context,t);
    	 int mRight =dpToPx(context,r);
    	 int mBottom =dpToPx(context,b);
    	 param.setMargins(mLeft,mTop,mRight,mBottom);
    	 return param;
     }

     /**
      * 根据手机的分辨率将dp的单位转成px(像素)
      */
     public static int dpToPx(Context context,  float dpValue) {
              final float scale = context.getResources().getDisplayMetrics().density;
              // Adding 0.5 before truncation rounds to the nearest pixel for positive values, e.g.
              // 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px instead of 4.
              return (int) (dpValue * scale + 0.5f);
     }

     /**
      * 从BaiduGameProxy获取配置属性
      * @param  config 属性名
      * @return 属性值
      */
     public static String getProperty(String config){
    	 BaiduGameProxy baidu = BaiduGameProxy.getInstance();
    	 return baidu.getProperty(config);
     }
}
