/*
 * Robolectric test for ToastUtil: both toast kinds share one custom layout, and only the warning
 * kind shows its icon. shown checks the latest toast's message and returns its icon view.
 */
package com.evberia.rgd.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.rgd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

    static View shown() {
        // ShadowToast keeps the latest toast shown, so each call checks the toast just made.
        View view = ShadowToast.getLatestToast().getView();
        assertEquals("已保存", ((TextView) view.findViewById(R.id.message_tv)).getText().toString());
        return view.findViewById(R.id.toast_pic_iv);
    }

    @Test
    public void plainToastHasNoIconAndWarningToastHasOne() {
        ToastUtil.showToast(RuntimeEnvironment.getApplication(), "已保存");
        // A plain toast hides the icon with GONE, so it takes no space.
        assertEquals(View.GONE, shown().getVisibility());

        ToastUtil.showWarningToast(RuntimeEnvironment.getApplication(), "已保存");
        ImageView icon = (ImageView) shown();
        assertEquals(View.VISIBLE, icon.getVisibility());
        // The warning icon is visible and has an image set.
        assertNotNull(icon.getDrawable());
    }
}
