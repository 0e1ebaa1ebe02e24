/*
 * Static wrapper around the WeChat open API. init stores the activity and registers the app id.
 * The send methods then build link or image messages with a thumbnail and send them to the
 * timeline or to a chat. Thumbnails pass through changeColor, which flattens transparency onto
 * white. onNewIntent and the send methods use wxApi and activityX, so init must have run and
 * destroy must not have run since.
 */
package org.cocos2dx.lua.wxshare;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import com.legend.poker.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * 功能说明:
 * WXShare
 */

public final class WxShareX {
	private static String TAG = WxShareX.class.getSimpleName();
	private static final String APP_ID = "YOUR_WX_APP_ID";
	private static IWXAPI wxApi;
	private static Activity activityX;

	private static void regToWX(){
		// The true argument asks the SDK to check the app signature.
		wxApi = WXAPIFactory.createWXAPI(activityX, APP_ID, true);
		wxApi.registerApp(APP_ID);
	}

	public static void onNewIntent(Intent intent, IWXAPIEventHandler handler) {
		wxApi.handleIntent(intent, handler);
	}

	public static void init(Activity activity){
		activityX = activity;
		regToWX();
	}

	public static void destroy(){
		wxApi = null;
		activityX = null;
	}

	/**
	 * Shares a web link to the timeline. It differs from sendHyUrl only in the scene value.
	 */
	public static void sendPyUrl(int id,String title,String body){
		WXWebpageObject webpage = new WXWebpageObject();
		// The share id goes into the link's query; for example, id 42 ends the query with id=42.
		webpage.webpageUrl = String.format("http://www.sharesite.example/app/?type=share&id=%d", id);
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = body;
		// The app icon, flattened onto white, becomes the thumbnail.
		Bitmap shareBit = BitmapFactory.decodeResource(activityX.getResources(), R.mipmap.icon);
		msg.setThumbImage(changeColor(shareBit));
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction string.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}

	/**
	 * Same link message as sendPyUrl, but sent to a chat (the session scene).
	 */
	public static void sendHyUrl(int id,String title,String body){
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = String.format("http://www.sharesite.example/app/?type=share&id=%d", id);
		WXMediaMessage msg = new WXMediaMessage(webpage);
		System.out.print("sendHyUrlsendHyUrl");
		System.out.print(title);
		msg.title = title;
		msg.description = body;
		Bitmap shareBit = BitmapFactory.decodeResource(activityX.getResources(), R.mipmap.icon);
		msg.setThumbImage(changeColor(shareBit));
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		wxApi.sendReq(req);
	}

	/**
	 * way 0 sends to the timeline and way 1 to a chat. Any other value logs and sends nothing.
	 */
	public static void sendImg(String imgPath,int way){
		// Returns without sending anything when the file can't be decoded.
		Bitmap bmp = BitmapFactory.decodeFile(imgPath);
		if (bmp == null) {
			Log.w(TAG, String.format("sendImg: Can't read %s!", imgPath));
			return;
		}
		WXImageObject imgObj = new WXImageObject(bmp);
		WXMediaMessage msg = new WXMediaMessage(imgObj);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes the thumbnail at about 90 pixels wide. A 720-pixel image gives a sample size of
		// 8 and a 90-pixel thumbnail. Widths under 90 give 0, which the decoder treats as 1.
		options.inSampleSize = bmp.getWidth() / 90;
		Bitmap thumbBmp = BitmapFactory.decodeFile(imgPath, options);
		msg.setThumbImage(changeColor(thumbBmp));
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// The message is built before the scene is chosen, so an invalid way discards it.
		switch (way){
			case 0:
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				break;
			case 1:
				req.scene = SendMessageToWX.Req.WXSceneSession;
				break;
			default:
				Log.w(TAG, String.format("sendImg: Wrong type %d!", way));
				return;
		}
		wxApi.sendReq(req);
	}

	/**
	 * 获取按透明度与白色背景混合后的Bitmap
	 *
	 * @param sourceBitmap 待处理的原图
	 * @return 混合白色背景后的Bitmap
	 */
	public static Bitmap changeColor(Bitmap sourceBitmap) {
		// A missing source image yields no thumbnail.
		if (sourceBitmap == null) {
			return null;
		}
		int t = 0;
		int width = sourceBitmap.getWidth();
		int height = sourceBitmap.getHeight();
		// Pixels are copied row by row, matching the row-major layout that createBitmap expects.
		int[] colorArray = new int[width * height];
		for (int indexH = 0; indexH < height; indexH++) {
			for (int indexW = 0; indexW < width; indexW++) {
				int color = sourceBitmap.getPixel(indexW, indexH);
				colorArray[t++] = getMixtureWhite(color);
			}
		}
		return Bitmap.createBitmap(colorArray, width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Returns an opaque colour, because the alpha is folded into each channel and Color.rgb sets
	 * full alpha.
	 */
	private static int getMixtureWhite(int color) {
		//获取rgb三色以及透明度
		int alpha = Color.alpha(color);
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		//根据公式计算当前值
		red = getSingleMixtureWhite(red, alpha);
		green = getSingleMixtureWhite(green, alpha);
		blue = getSingleMixtureWhite(blue, alpha);
		//生成新的颜色
		return Color.rgb(red, green, blue);
	}

	private static int getSingleMixtureWhite(int color, int alpha) {
		// Blends one channel with white by alpha. For example, red 200 at alpha 128 gives
		// 200*128/255 = 100, plus 127, so 227. Alpha 255 keeps the channel and alpha 0 gives
		// white.
		int newColor = color * alpha / 255 + 255 - alpha;
		//防止越界
		return newColor > 255 ? 255 : newColor;
	}

	public static void notifyAppGameStart(final int tableID){
		// queueEvent runs the native call on the GL rendering thread instead of the caller's
		// thread.
		final Cocos2dxGLSurfaceView view = Cocos2dxGLSurfaceView.getInstance();
		view.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeNotifyAppGameStart(tableID);
			}
		});
	}

	public static native void nativeNotifyAppGameStart(int tableId);
}
