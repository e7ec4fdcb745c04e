/*
 * Drives the spec selection screen under Robolectric, checking what the spec card shows, how a
 * sub-spec picked in SpecsItemActivity changes it, and when its button starts TakePhotoActivity.
 * Most tests open the main screen through CatalogueSteps and tap a category to get the intent the
 * screen starts with. Two tests instead build the intent by hand with only a title extra, so the
 * screen runs without a spec list from the catalogue. The shared helper text reads a TextView's
 * shown string by its id.
 */
package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;
import com.cymezo.idpicture.global.AppState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SpecsSelectActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test, so each starts from the state CatalogueSteps sets up rather than
        // one an earlier test left behind; lostSpecListGoesBack has no step of its own that loads
        // a spec list.
        CatalogueSteps.resetProcessState();
    }

    // J3: the spec card shows the first spec; the selector picks another one, and the button opens the
    // camera for the spec on the card.
    @Test
    public void pickedSubSpecIsShownAndPhotographed() throws Exception {
        MainActivity main = CatalogueSteps.openMain(3);
        // setup() takes the screen through create, start and resume; the controller is kept so the
        // screen can be paused and resumed around the sub-spec pick.
        ActivityController<SpecsSelectActivity> controller = Robolectric.buildActivity(SpecsSelectActivity.class,
                CatalogueSteps.tapCategory(main, "常用证件照")).setup();
        SpecsSelectActivity select = controller.get();
        assertEquals("常用证件照", text(select, R.id.tv_specs_select_title));
        assertEquals("一寸", text(select, R.id.tv_specs_select_specs));
        assertEquals("25×35毫米，295×413像素", text(select, R.id.tv_specs_select_size1));
        assertEquals(app.getString(R.string.no_requirement), text(select, R.id.tv_specs_select_size2));
        assertEquals("295×413px", text(select, R.id.tv_specs_select_size3));
        assertEquals("白色、蓝色、红色、渐变蓝", text(select, R.id.tv_specs_select_bg_color));

        // Under Robolectric the click only records the intent on the shadow application, so the
        // item screen has to be built from that intent by hand.
        select.findViewById(R.id.rl_specs_select_selector).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SpecsItemActivity.class.getName(), next.getComponent().getClassName());
        // Pausing the spec screen before the item screen is built puts it in the background, as on
        // a device; the checks after resume show whether the card took up the pick.
        controller.pause();
        SpecsItemActivity item = Robolectric.buildActivity(SpecsItemActivity.class, next).setup().get();
        // Idling the main looper runs posted work, so the list's rows exist before one is looked
        // up by its text.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) item.findViewById(R.id.lv_specs_item_list);
        // Clicking the row's item view picks 小一寸; the item screen then finishes itself, which the
        // next line checks.
        CatalogueSteps.row(list, R.id.text, "小一寸").findViewById(R.id.item).performClick();
        assertTrue(item.isFinishing());
        controller.resume();

        assertEquals("小一寸", text(select, R.id.tv_specs_select_specs));
        assertEquals("260×378px", text(select, R.id.tv_specs_select_size3));
        assertEquals("白色、蓝色", text(select, R.id.tv_specs_select_bg_color));
        assertEquals("驾驶证、护照常用", text(select, R.id.tv_specs_select_other));

        // The button uses the spec now on the card, so AppState's current spec becomes the picked
        // sub-spec, not the category's first one.
        select.findViewById(R.id.rl_specs_select_button).performClick();
        assertEquals(TakePhotoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("小一寸", AppState.getCurrentSpec().getLabel());
    }

    // J3: the file-size line reads the byte limits as "lower～upper" and an upper limit alone as "…以下".
    @Test
    public void fileSizeLineReadsTheByteLimits() throws Exception {
        MainActivity main = CatalogueSteps.openMain(3);

        // Each category opens its own screen from main; the first 签证照 spec has only an upper limit
        // and shows "240KB以下", while the first 考试报名照 spec has both limits and shows them joined by
        // "～".
        SpecsSelectActivity visa = Robolectric.buildActivity(SpecsSelectActivity.class,
                CatalogueSteps.tapCategory(main, "签证照")).setup().get();
        assertEquals("美国签证", text(visa, R.id.tv_specs_select_specs));
        assertEquals("240KB以下", text(visa, R.id.tv_specs_select_size2));

        SpecsSelectActivity exam = Robolectric.buildActivity(SpecsSelectActivity.class,
                CatalogueSteps.tapCategory(main, "考试报名照")).setup().get();
        assertEquals("公务员考试", text(exam, R.id.tv_specs_select_specs));
        assertEquals("10～100KB", text(exam, R.id.tv_specs_select_size2));
    }

    // J3: a spec screen opened after the process lost its spec list goes back at once.
    @Test
    public void lostSpecListGoesBack() {
        // The intent carries a title but no spec data, and nothing has set a list in AppState, so
        // the screen is already finishing once setup returns.
        SpecsSelectActivity select = Robolectric.buildActivity(SpecsSelectActivity.class,
                new Intent(app, SpecsSelectActivity.class).putExtra("title", "常用证件照")).setup().get();
        assertTrue(select.isFinishing());
    }

    // J3: a spec screen with an empty spec list opens no camera from its button.
    @Test
    public void emptySpecListOpensNoCamera() {
        // Unlike lostSpecListGoesBack, the list here is set but empty; the button click must then
        // start nothing, so the next started intent stays null.
        AppState.setSpecList(new ArrayList<>());
        SpecsSelectActivity select = Robolectric.buildActivity(SpecsSelectActivity.class,
                new Intent(app, SpecsSelectActivity.class).putExtra("title", "常用证件照")).setup().get();
        select.findViewById(R.id.rl_specs_select_button).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * The cast assumes the id names a TextView; the text is turned into a String so assertEquals
     * compares contents rather than CharSequence types.
     */
    static String text(SpecsSelectActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
