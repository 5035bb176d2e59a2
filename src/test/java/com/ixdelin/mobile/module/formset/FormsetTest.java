/*
 * A Robolectric test opens the forms module through `ModuleActivity` with the seeded support data
 * and a signed-in account holding a session token. It waits until the module's fragment list shows
 * two submissions, then checks each one's title, time and state. Tapping the first must open a web
 * page whose URL carries the user id, session token and platform.
 */
package com.ixdelin.mobile.module.formset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.activities.ModuleActivity;
import com.ixdelin.mobile.module.common.activities.WebViewActivity;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.ShareManager;
import com.ixdelin.mobile.module.common.helper.UrlRouter;
import com.ixdelin.mobile.module.common.models.Module;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class FormsetTest {

    @Rule
    public Backend backend = new Backend("/seeds/support.json");

    private static String text(RecyclerView list, int row, int id) {
        // `getChildAt` counts laid-out children, so this only works after the list has been
        // measured and laid out.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void formsModuleShowsTheMembersSubmissionsAndOpensOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager.getInstance().saveAccountJson(app, "{\"id\":\"u1\",\"sessionToken\":\"s-1\"}");
        Module forms = null;
        // Finds the forms module in the same list the app loads; if more than one matches, the
        // last wins, and if none does, `forms` stays null.
        for (Module module : UrlRouter.loadModules(app)) { // the module as MainActivity and More get it
            if ("formset".equals(module.getModule())) {
                forms = module;
            }
        }
        Intent intent = new Intent(app, ModuleActivity.class).putExtra("module", forms);
        ModuleActivity activity = Robolectric.buildActivity(ModuleActivity.class, intent).setup().get();
        assertEquals("表单", activity.getTitle().toString());

        // The first fragment's root view is the list itself.
        final RecyclerView list = (RecyclerView) activity.getSupportFragmentManager().getFragments().get(0).getView();
        // Rows appear only after the data loads, so each poll measures and lays the list out again
        // before counting children.
        Backend.await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 2000);
            return list.getChildCount() == 2;
        });
        assertEquals("报名表（95分）", text(list, 0, R.id.tv_title));
        // The expected time is the stored UTC instant formatted in the default time zone, so the
        // check holds in any zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date.from(Instant.parse("2024-05-01T12:30:00Z"))),
                text(list, 0, R.id.tv_time));
        assertEquals("已通过", text(list, 0, R.id.tv_state));
        assertEquals("意见反馈", text(list, 1, R.id.tv_title));
        assertEquals("待审核", text(list, 1, R.id.tv_state));

        list.getChildAt(0).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page URL is the default share root, plus the form's path, plus the user id, session
        // token and platform as query parameters.
        assertEquals(ShareManager.getDefaultShareUrl(activity) + "/member/formset/f1?maxleap_userid=u1&maxleap_sessiontoken=s-1&platform=Android",
                page.getStringExtra("intent_key_url"));
        assertEquals("报名表", page.getStringExtra("intent_key_title"));
    }
}
