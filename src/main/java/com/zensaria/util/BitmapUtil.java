/*
 * Downloads, loads, saves and composes bitmaps. getBitmap fetches an image over HTTP; readBitmap
 * and the compress methods decode from disk or resources, the compress methods measuring bounds
 * first and then decoding with a sample size, and writeBitmap saves as PNG. combinaFour,
 * createWaterMask, doodle and combina draw existing bitmaps onto a new bitmap through a Canvas,
 * and getPicH crops a thumbnail to the source's aspect ratio. Every public method is static and no
 * state is shared between calls.
 */
package com.zensaria.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ThumbnailUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class BitmapUtil {
	
	/**
	 * Gap in pixels that offsets the tiles from the canvas edge and from each other in
	 * combinaFour.
	 */
	private static final int BITMAPGAP = 16;
	/**
	 * combinaFour always draws onto a 200 by 200 canvas, so each half is 100 pixels.
	 */
	private static final int CFWIDTH = 200;
	private static final int CFHEIGHT = 200;
	
	/**
	 * Returns the decoded image only on HTTP 200; any other status, an exception, or data
	 * BitmapFactory cannot decode gives null. The connect timeout is 5 seconds, and the stream and
	 * connection are released in finally blocks even when decoding throws.
	 */
	public static Bitmap getBitmap(String strUrl){
		Bitmap head=null;
		try{
		URL url=new URL(strUrl);
		HttpURLConnection conn=(HttpURLConnection) url.openConnection();
		try {
		conn.setConnectTimeout(5*1000);
		conn.setRequestMethod("GET");
		if(conn.getResponseCode()==200)
		{	
			InputStream inputStream=conn.getInputStream();
			try {
				head=BitmapFactory.decodeStream(inputStream);
			} finally {
				inputStream.close();
			}
			return head;
		}
		} finally {
			conn.disconnect();
		}
		}
		catch(Exception e){ 
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Builds a 200 by 200 tile from up to four images, each first scaled so its longer side is 76
	 * pixels. One image goes at (0,0) and two at (8,0) and (108,0). With three, the first is
	 * centred at y=16 and the others sit at (16,108) and (108,108). Four or more fill a 2 by 2
	 * grid at (16,16), (108,16), (16,108) and (108,108), ignoring items past the fourth. An empty
	 * list yields only the grey background.
	 */
	public static Bitmap combinaFour(List<Bitmap> bitmaps) {
		//Bitmap比例
		int width = CFWIDTH;
		int height = CFHEIGHT;
		// RGB_565 has no alpha channel, so transparent areas of the sources end up blended over
		// the grey fill.
		Bitmap newb = Bitmap.createBitmap( width, height, Bitmap.Config.RGB_565 );// 创建一个固定大小的空白位图  
        Canvas canvas = new Canvas(newb);//初始化画布绘制的图像到newb上
        //画图片边框底色
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#efefef"));
        canvas.drawRect(0, 0, newb.getWidth(), newb.getHeight(), paint);
        if(1 == bitmaps.size()) {
        	Matrix matrix = new Matrix();  
            float scale = getScale(bitmaps.get(0));
            matrix.postScale(scale, scale); 
        	Bitmap dstbmp = Bitmap.createBitmap(bitmaps.get(0),0,0,bitmaps.get(0).getWidth(),bitmaps.get(0).getHeight(),matrix,true);
        	canvas.drawBitmap(dstbmp, 0, 0, null);//在 0，0坐标开始画入图片  
        }
        if(2 == bitmaps.size()) {
        	Matrix matrix = new Matrix();  
            float scale = getScale(bitmaps.get(0));
            matrix.postScale(scale, scale); 
        	Bitmap dstbmp = Bitmap.createBitmap(bitmaps.get(0),0,0,bitmaps.get(0).getWidth(),bitmaps.get(0).getHeight(),matrix,true);
        	Matrix m2 = new Matrix();  
            float s2 = getScale(bitmaps.get(1));
            m2.postScale(s2, s2); 
        	Bitmap b2 = Bitmap.createBitmap(bitmaps.get(1),0,0,bitmaps.get(1).getWidth(),bitmaps.get(1).getHeight(),m2,true);
        	canvas.drawBitmap(dstbmp, BITMAPGAP/2, 0, null);
        	canvas.drawBitmap(b2, width/2+BITMAPGAP/2, 0, null);
        }
        if(3 == bitmaps.size()) {
        	Matrix matrix1 = new Matrix();  
            float scale1 = getScale(bitmaps.get(0));
            matrix1.postScale(scale1, scale1); 
        	Bitmap dstbmp1 = Bitmap.createBitmap(bitmaps.get(0),0,0,bitmaps.get(0).getWidth(),bitmaps.get(0).getHeight(),matrix1,true);
        	Matrix m2 = new Matrix();  
            float s2 = getScale(bitmaps.get(1));
            m2.postScale(s2, s2); 
        	Bitmap b2 = Bitmap.createBitmap(bitmaps.get(1),0,0,bitmaps.get(1).getWidth(),bitmaps.get(1).getHeight(),m2,true);
        	Matrix m3 = new Matrix();  
            float s3 = getScale(bitmaps.get(2));
            m3.postScale(s3, s3); 
        	Bitmap b3 = Bitmap.createBitmap(bitmaps.get(2),0,0,bitmaps.get(2).getWidth(),bitmaps.get(2).getHeight(),m3,true);
        	// Integer division centres the first image; for a 76-pixel-wide image x = (200 - 76) /
        	// 2 = 62.
        	canvas.drawBitmap(dstbmp1, (width-dstbmp1.getWidth())/2, BITMAPGAP, null);//第一张水平居中
        	canvas.drawBitmap(b2, BITMAPGAP, height/2+BITMAPGAP/2, null);
        	canvas.drawBitmap(b3, width/2+BITMAPGAP/2, height/2+BITMAPGAP/2, null);
        }
        if(3 <  bitmaps.size()) {
        	Matrix matrix1 = new Matrix();  
            float scale1 = getScale(bitmaps.get(0));
            matrix1.postScale(scale1, scale1); 
        	Bitmap dstbmp1 = Bitmap.createBitmap(bitmaps.get(0),0,0,bitmaps.get(0).getWidth(),bitmaps.get(0).getHeight(),matrix1,true);
        	Matrix m2 = new Matrix();  
            float s2 = getScale(bitmaps.get(1));
            m2.postScale(s2, s2); 
        	Bitmap b2 = Bitmap.createBitmap(bitmaps.get(1),0,0,bitmaps.get(1).getWidth(),bitmaps.get(1).getHeight(),m2,true);
        	Matrix m3 = new Matrix();  
            float s3 = getScale(bitmaps.get(2));
            m3.postScale(s3, s3); 
        	Bitmap b3 = Bitmap.createBitmap(bitmaps.get(2),0,0,bitmaps.get(2).getWidth(),bitmaps.get(2).getHeight(),m3,true);
        	Matrix m4 = new Matrix();  
            float s4 = getScale(bitmaps.get(3));
            m4.postScale(s4, s4); 
        	Bitmap b4 = Bitmap.createBitmap(bitmaps.get(3),0,0,bitmaps.get(3).getWidth(),bitmaps.get(3).getHeight(),m4,true);
        	
        	canvas.drawBitmap(dstbmp1, BITMAPGAP, BITMAPGAP, null);
        	canvas.drawBitmap(b2, width/2+BITMAPGAP/2, BITMAPGAP, null);
        	canvas.drawBitmap(b3, BITMAPGAP, height/2+BITMAPGAP/2, null);
        	canvas.drawBitmap(b4, width/2+BITMAPGAP/2, height/2+BITMAPGAP/2, null);
        }
        	canvas.save(Canvas.ALL_SAVE_FLAG);  
            canvas.restore(); 
            
		return newb;
	}
	
	// 缩放到76像素以内所需的比例
	private static float getScale(Bitmap bitmap) {
		float widthScale = 76.0F/bitmap.getWidth();
		float heightScale = 76.0F/bitmap.getHeight();
		// Picks the smaller ratio so the longer side becomes 76 pixels: a 152 by 76 image gives
		// ratios 0.5 and 1.0, so the scale is 0.5 and the result 76 by 38. Images smaller than 76
		// are enlarged the same way.
		float scale = (widthScale < heightScale)? 76.0F/bitmap.getWidth():76.0F/bitmap.getHeight();
        return scale;
	}
	
	private int getCFH(List<Bitmap> bitmaps) {
		if(4 <= bitmaps.size()) {
			int h1 = bitmaps.get(0).getHeight();
			int h2 = bitmaps.get(1).getHeight();
			int h3 = bitmaps.get(2).getHeight();
			int h4 = bitmaps.get(3).getHeight();
			
		}
		
		return 0;
	}
	/**
	 * 加水印
	 */
	public static Bitmap createWaterMask(Bitmap src, Bitmap watermark,int left,int top) {
		// Only src is checked for null; watermark must be non-null. The result is a new ARGB_8888
		// bitmap the size of src, and any part of the watermark past its edges is clipped.
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int ww = watermark.getWidth();
		int wh = watermark.getHeight();
		// create the new blank bitmap
		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
		Canvas cv = new Canvas(newb);
		// draw src into
		cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src
		// draw watermark into
		cv.drawBitmap(watermark, left, top, null);// 在 left，top 坐标画入水印
		// save all clip
		cv.save(Canvas.ALL_SAVE_FLAG);// 保存
		cv.restore();
		return newb;
	}
	
	
	/**
	 * Draws watermark centred on a copy of src: with src 100 by 80 and watermark 40 by 20 it lands
	 * at (30, 30). A watermark larger than src gets negative offsets and is clipped on every side.
	 */
	public static Bitmap doodle(Bitmap src, Bitmap watermark) {
		int w = src.getWidth();
		int h = src.getHeight();
		Bitmap newb = Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888 );// 创建一个新的和SRC长度宽度一样的位图  
        Canvas cv = new Canvas( newb );  
        cv.drawBitmap( src, 0, 0, null );// 在 0，0坐标开始画入src  
        cv.drawBitmap(watermark, (w-watermark.getWidth())/2, (h-watermark.getHeight())/2 , null);//在src的中间画入涂鸦  
        
        cv.save(Canvas.ALL_SAVE_FLAG);  
        cv.restore(); 
		return newb;
	}
	
	 /**
	  * Stacks bitmap2 under bitmap1, taking the width from bitmap1 alone. A wider bitmap2 is cut
	  * off on the right and a narrower one leaves transparent space. Two 100-wide images of
	  * heights 60 and 40 give 100 by 100.
	  */
	 public static Bitmap combina(Bitmap bitmap1, Bitmap bitmap2) {
         int width = bitmap1.getWidth();
         int height = bitmap1.getHeight() + bitmap2.getHeight();
         Bitmap newb = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );// 创建一个能上下容纳两张图的空白位图  
         Canvas canvas = new Canvas(newb);//初始化画布绘制的图像到newb上
         canvas.drawBitmap(bitmap1, 0, 0, null);//在 0，0坐标开始画入bitmap1  
         canvas.drawBitmap(bitmap2, 0, bitmap1.getHeight(), null);//在bitmap1的下方画入bitmap2
         canvas.save(Canvas.ALL_SAVE_FLAG);  
         canvas.restore();  
         return newb;
	 }

	public static Bitmap readBitmap(String path, String name) {
		// Joins path and name with a slash; decodeFile returns null when the file is missing or
		// cannot be decoded.
		Bitmap bitmap = BitmapFactory.decodeFile(path + "/" + name);
		return bitmap;
	}

	public static void writeBitmap(Bitmap bitmap, String path, String name) {
		File f = new File(path, name);
		try {
			FileOutputStream out = new FileOutputStream(f);
			// PNG is lossless, so the quality value 90 has no effect; an existing file of the same
			// name is overwritten, and IO errors are only printed.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes twice: first only the bounds, then the pixels with a sample size that brings the
	 * longer side near the target. A 4000 by 3000 image with width 800 gives be = 5, which the
	 * decoder may round down to a power of two. Square images match neither branch and load at
	 * full size.
	 */
	public static Bitmap compressImageFromRes(Resources resources, int src,
			float height, float width) {
		// 数据结构BitmapFactory.Options，用于加载Bitmap对象时，存放解码时的一些可选项，在本方法中用于设置如何对图片进行压缩
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 这个参数设置为true才有效，
											// 无需真正加载Bitmap到内存，只加载图片尺寸数据等界面信息，提高图片压缩效率
		Bitmap bitmap = BitmapFactory.decodeResource(resources, src, newOpts);// 此时返回bm为空
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = height;
		float ww = width;

		int be = 1;// be=1表示不缩放
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置采样率
		// 加载像素，默认为ARGB_8888，一个像素占4个byte，ARGB(透明度，红，绿，蓝)
		// 为RGB_565，一个像素占2个byte，RGB(红，绿，蓝)
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		newOpts.inPurgeable = true;// 同时设置才会有效
		newOpts.inInputShareable = true;// 同时设置才会有效
		// 设置好缩放比例后，加载图片进内容
		bitmap = BitmapFactory.decodeResource(resources, src, newOpts);
		return bitmap;
	}

	/**
	 * Same two-pass sampling as compressImageFromRes, but reads from a file path and keeps
	 * ARGB_8888, so transparency survives; returns null if the file cannot be decoded.
	 */
	public static Bitmap compressImageFromFile(String srcPath, float height,
			float width) {
		// 数据结构BitmapFactory.Options，用于加载Bitmap对象时，存放解码时的一些可选项，在本方法中用于设置如何对图片进行压缩
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 这个参数设置为true才有效，
											// 无需真正加载Bitmap到内存，只加载图片尺寸数据等界面信息，提高图片压缩效率
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = height;
		float ww = width;

		int be = 1;// be=1表示不缩放
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置采样率
		// 加载像素，默认为ARGB_8888，一个像素占4个byte，ARGB(透明度，红，绿，蓝)
		// 为RGB_565，一个像素占2个byte，RGB(红，绿，蓝)
		newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;// 该模式是默认的,可不设
		newOpts.inPurgeable = true;// 同时设置才会有效
		newOpts.inInputShareable = true;// 同时设置才会有效
		// 设置好缩放比例后，加载图片进内容
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return bitmap;
	}

	/**
	 * Samples like compressImageFromFile and decodes as RGB_565. It returns the image re-encoded
	 * as JPEG at quality 30 as a byte array, or null when decoding fails.
	 */
	public static byte[] compressImageFromFile2(String srcPath, float height,
			float width) {
		// 数据结构BitmapFactory.Options，用于加载Bitmap对象时，存放解码时的一些可选项，在本方法中用于设置如何对图片进行压缩
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 这个参数设置为true才有效，
											// 无需真正加载Bitmap到内存，只加载图片尺寸数据等界面信息，提高图片压缩效率
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = height;
		float ww = width;

		int be = 1;// be=1表示不缩放
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置采样率
		// 加载像素，默认为ARGB_8888，一个像素占4个byte，ARGB(透明度，红，绿，蓝)
		// 为RGB_565，一个像素占2个byte，RGB(红，绿，蓝)
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		newOpts.inPurgeable = true;// 同时设置才会有效
		newOpts.inInputShareable = true;// 同时设置才会有效
		// 设置好缩放比例后，加载图片进内容
		Bitmap bmap = BitmapFactory.decodeFile(srcPath, newOpts);
		if (bmap == null)
			return null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
		return baos.toByteArray();
	}
	
	/**
	 * Crops and scales to the source's aspect ratio with ThumbnailUtils: wider images fix the
	 * width, taller ones fix the height, and square ones use the smaller of width and height. A
	 * 400 by 200 source with width 100 gives 100 by 50; a 200 by 400 source with height 100 gives
	 * 50 by 100; a square source with 120 and 80 gives 80 by 80.
	 */
	public static Bitmap getPicH(Bitmap bitmap,int width,int height) {
		Bitmap newBitmap = null;
		int bWidth = bitmap.getWidth();
		int bHeight = bitmap.getHeight();
		float radio = (float)(bWidth*1.0/bHeight);
		if(radio > 1.0f) { 
			newBitmap = ThumbnailUtils.extractThumbnail(bitmap, width, (int)(width/radio));
		}else if(radio == 1.0f){
			if(width > height) {
				newBitmap = ThumbnailUtils.extractThumbnail(bitmap, (int)(height*radio), height);
			}else {
				newBitmap = ThumbnailUtils.extractThumbnail(bitmap, width, (int)(width/radio));
			}
		}else{
			newBitmap = ThumbnailUtils.extractThumbnail(bitmap, (int)(height*radio), height);
		}
		return newBitmap;
	}
	
	
}
