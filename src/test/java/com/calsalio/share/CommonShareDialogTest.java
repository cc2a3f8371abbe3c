package com.calsalio.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.share.dialog.CommonShareDialog;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonShareOperate;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.HetThirdDelegate;
import com.calsalio.share.model.CommonShareWebpage;
import com.calsalio.share.widget.ViewFlow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import social.SocialPlatforms;

/**
 * The share sheet the way ShareManager drives it: tapping a platform builds the page and hands it to that platform.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonShareDialogTest {

    @After
    public void tearDown() {
        HetThirdDelegate.getInstance().releaseResource();
        SocialPlatforms.clear();
    }

    @Test
    public void choosingAPlatformHandsThePageToIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final HetThirdDelegate delegate = HetThirdDelegate.getInstance();
        delegate.setShareOperate(new CommonShareOperate(activity));
        final List<String> heard = new ArrayList<>();
        ICommonShareListener listener = new ICommonShareListener() {
            @Override
            public void onStartShare(CommonSharePlatform sharePlatform) {
                CommonShareWebpage webpage = new CommonShareWebpage(sharePlatform);
                webpage.setUiListener(this);
                webpage.setTitle("宝宝健康月报");
                webpage.setWebpageUrl("http://127.0.0.1:18080/pages/report.html");
                delegate.shareWebpage(webpage);
            }

            @Override
            public void onShareSuccess(CommonSharePlatform sharePlatform, String msg) {
                heard.add("success " + sharePlatform);
            }

            @Override
            public void onShareFialure(CommonSharePlatform sharePlatform, String msg) {
                heard.add("failure " + sharePlatform);
            }

            @Override
            public void onShareCancel(CommonSharePlatform sharePlatform, String msg) {
                heard.add("cancel " + sharePlatform);
            }
        };
        CommonShareDialog dialog = new CommonShareDialog(activity, listener);
        dialog.setShareManager(delegate);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        ViewFlow row = find(dialog.getWindow().getDecorView(), ViewFlow.class);
        assertNotNull(row);
        assertEquals(CommonSharePlatform.values().length, row.getItemCount());
        View qq = null;
        for (int i = 0; i < row.getItemCount(); i++) {
            if (row.getItemAt(i).getTag() == CommonSharePlatform.QQ_Friend) {
                qq = row.getItemAt(i);
            }
        }
        assertNotNull(qq);
        qq.performClick();

        List<SocialPlatforms.Shared> shared = SocialPlatforms.shared();
        assertEquals(1, shared.size());
        assertEquals("QQ_Friend", shared.get(0).platform);
        assertEquals("宝宝健康月报", shared.get(0).title);
        assertEquals("http://127.0.0.1:18080/pages/report.html", shared.get(0).url);
        assertEquals(1, heard.size());
        assertEquals("success QQ_Friend", heard.get(0));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
