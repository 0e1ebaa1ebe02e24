/*
 * Robolectric tests of sharing and deep links through WxShareX. A fake WeChat package is installed
 * so the SDK sends its requests as activity starts that the test can read. The share tests check
 * the extras of each sent intent, and the changeColor test checks blending onto white pixel by
 * pixel. The deep-link test checks which table ids reach native code after focus, waiting for the
 * GL thread before it reads them.
 */
package org.cocos2dx.lua.wxshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.upush.PushTest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WxShareTest {
    private AppActivity activity;

    @Before
    public void installWeChat() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The signature comes from the SDK's own class, so the installed package matches what the
        // SDK checks for.
        String signature = ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE");
        wechat.signatures = new Signature[]{new Signature(signature)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** The request that the SDK handed to WeChat, or null when nothing was sent. */
    private Intent sent() {
        // Each call consumes one started activity, so consecutive calls read consecutive shares.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Bitmap thumb(Intent sent) {
        byte[] data = sent.getByteArrayExtra("_wxobject_thumbdata");
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    @Test
    public void linkShareSendsUrlTitleThumbnailAndScene() {
        WxShareX.sendPyUrl(42, "Table", "Join me");
        Intent py = sent();
        assertEquals("http://www.sharesite.example/app/?type=share&id=42", py.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("Table", py.getStringExtra("_wxobject_title"));
        assertEquals("Join me", py.getStringExtra("_wxobject_description"));
        // sendPyUrl goes to scene 1, and sendHyUrl below goes to scene 0; the id is appended to
        // the share URL.
        assertEquals(1, py.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        Bitmap icon = thumb(py);
        // The thumbnail is 72 pixels wide, with a near-white corner and a middle pixel that leans
        // green.
        assertEquals(72, icon.getWidth());
        int corner = icon.getPixel(0, 0);
        assertTrue(Color.red(corner) > 245 && Color.green(corner) > 245 && Color.blue(corner) > 245);
        int middle = icon.getPixel(36, 36);
        assertTrue(Color.green(middle) > Color.red(middle) + 50);

        WxShareX.sendHyUrl(7, "Club", "Come");
        Intent hy = sent();
        assertEquals("http://www.sharesite.example/app/?type=share&id=7", hy.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals(0, hy.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
    }

    @Test
    public void imageShareSendsThumbnailAndSceneByWay() throws Exception {
        File image = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(180, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WxShareX.sendImg(image.getPath(), 0);
        Intent first = sent();
        // Way 0 sends to scene 1, and way 1 below sends to scene 0.
        assertEquals(1, first.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        // The 180 by 90 image gets a 90-wide thumbnail, while the image data keeps its full 180
        // width.
        assertEquals(90, thumb(first).getWidth());
        assertEquals(180, BitmapFactory.decodeByteArray(first.getByteArrayExtra("_wximageobject_imageData"), 0,
                first.getByteArrayExtra("_wximageobject_imageData").length).getWidth());
        WxShareX.sendImg(image.getPath(), 1);
        assertEquals(0, sent().getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        WxShareX.sendImg(image.getPath(), 2);
        // Way 2 sends nothing and logs "sendImg: Wrong type 2!" under the WxShareX tag.
        assertNull(sent());
        // Once invalid data is no longer decoded into a bitmap, the missing file fails to load and
        // nothing is sent.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        WxShareX.sendImg(new File(activity.getCacheDir(), "missing.png").getPath(), 0);
        assertNull(sent());
        assertEquals("sendImg: Wrong type 2!", ShadowLog.getLogsForTag("WxShareX").get(0).msg);
    }

    @Test
    public void changeColorBlendsOntoWhite() {
        Bitmap flat = WxShareX.changeColor(Bitmap.createBitmap(
                new int[]{0x00FF0000, Color.argb(128, 200, 0, 0), 0xFF102030}, 3, 1, Bitmap.Config.ARGB_8888));
        assertEquals(Color.WHITE, flat.getPixel(0, 0));
        // Alpha 128 over white gives red 200×128/255 + 255×127/255 ≈ 100 + 127 = 227, and green
        // and blue 0 + 127 = 127.
        assertEquals(Color.rgb(227, 127, 127), flat.getPixel(1, 0));
        // An opaque pixel comes through unchanged, and alpha 0 gives pure white.
        assertEquals(0xFF102030, flat.getPixel(2, 0));
    }

    /** The deep-link calls that reached the game's native side. */
    private static List<String> reported() {
        // PushTest.reported() builds a new list on each call, so removing entries here leaves the
        // log untouched.
        List<String> calls = PushTest.reported();
        calls.removeIf(call -> !call.startsWith("nativeNotifyAppGameStart"));
        return calls;
    }

    private static void waitForGlThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // A GLSurfaceView runs queued events in order, so once this one counts down, every engine
        // call queued before it has run. The 5-second limit fails the test rather than letting it
        // hang.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private static Intent link(String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.sharesite.example/app/?type=share" + query));
    }

    @Test
    public void deepLinkReportsTableIdOnceWhenFocused() throws Exception {
        // The launch link's id 42 is reported on the first focus. The "abc" link and the link with
        // no id report nothing, and id 7 is reported once although focus is gained twice.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, link("&id=42")).setup();
        controller.windowFocusChanged(true);
        controller.newIntent(link("&id=abc")).windowFocusChanged(true);
        controller.newIntent(link("")).windowFocusChanged(true);
        controller.newIntent(link("&id=7")).windowFocusChanged(true).windowFocusChanged(true);
        waitForGlThread();
        assertEquals(Arrays.asList("nativeNotifyAppGameStart(42)", "nativeNotifyAppGameStart(7)"), reported());
    }
}
