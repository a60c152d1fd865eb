/*
 * Robolectric tests for several app screens. The key description page must show the first big
 * image of the entry under Controller.KEY and one list row per key image. The user agreement and
 * privacy policy links in the latest dialog after HomeActivity is set up must open their screens,
 * and those screens show English text by default and Chinese text under the zh-rCN qualifiers.
 * Each screen must also finish when its back view is clicked.
 */
package com.lornerix.zhihuijiaju.normalActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornerix.zhihuijiaju.Controller;
import com.lornerix.zhihuijiaju.R;
import com.lornerix.zhihuijiaju.base.BaseActivity;
import com.lornerix.zhihuijiaju.initDataUtil.BDUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void devicePageShowsPictureAndOneRowPerKey() {
        // BaseActivity.bd is static, so it is set before the page is built, and the assertions
        // compare the page with that same entry.
        BaseActivity.bd = BDUtils.bdhm.get(Controller.KEY);
        KeyDescriptionActivity page = Robolectric.buildActivity(KeyDescriptionActivity.class).setup().get();
        ImageView picture = page.findViewById(R.id.main_pic);
        // getCreatedFromResId gives the resource id a drawable was loaded from, so this checks
        // that the first big image is the one displayed.
        assertEquals(BaseActivity.bd.getBigimages()[0], shadowOf(picture.getDrawable()).getCreatedFromResId());

        ListView keys = page.findViewById(R.id.listview);
        assertEquals(BaseActivity.bd.getKeydesImage().length, keys.getAdapter().getCount());
        // Row 1 is checked rather than row 0, so the entry must hold at least two key images.
        View row = keys.getAdapter().getView(1, null, keys);
        assertEquals(BaseActivity.bd.getKeydesImage()[1], shadowOf(((ImageView) row.findViewById(R.id.key_image)).getDrawable()).getCreatedFromResId());
        assertEquals(page.getString(BaseActivity.bd.getKeydesText()[1]), ((TextView) row.findViewById(R.id.key_text)).getText().toString());
        closesOnBack(page);
    }

    @Test
    public void userAgreementFromIntroFollowsCountry() {
        assertOpensInCountryLanguage(R.id.user_agreement, UserAgreementActivity.class, "User Agreement", "用户协议");
    }

    @Test
    public void privacyPolicyFromIntroFollowsCountry() {
        assertOpensInCountryLanguage(R.id.privacy_policy, DisclaimerActivity.class, "Privacy Policy", "隐私政策");
    }

    /** The intro dialog's link opens the screen: English text, or Chinese for country CN. */
    private static void assertOpensInCountryLanguage(int link, Class<? extends Activity> screen, String english, String chinese) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(link).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertTrue(textOf(Robolectric.buildActivity(screen, intent).setup().get()).startsWith(english));
        // The qualifiers only affect activities built after this call, so the screen is built
        // again from the same intent to read the Chinese text.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        assertTrue(textOf(Robolectric.buildActivity(screen, intent).setup().get()).startsWith(chinese));
    }

    private static String textOf(Activity screen) {
        String text = ((TextView) screen.findViewById(R.id.text)).getText().toString();
        // The screen is closed before its text is returned, so every textOf call also checks the
        // back view.
        closesOnBack(screen);
        return text;
    }

    private static void closesOnBack(Activity screen) {
        screen.findViewById(R.id.back).performClick();
        // isFinishing turns true once finish has been called, which the back view's click must do.
        assertTrue(screen.isFinishing());
    }
}
