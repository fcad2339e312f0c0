/*
 * Checks how themes are picked and applied. getThemeRes maps a theme name to a style, and
 * themingResInFrame swaps a plain resource id for the current theme's variant. Every style must
 * also define the attributes that views resolve at runtime. Each check wraps the application in a
 * ContextThemeWrapper, so a theme applies without starting an activity.
 */
package com.dormevio.zhiyue.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import com.dormevio.zhiyue.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThemeUtilsTest {

    /**
     * Each call gives a fresh wrapper with its own theme over the shared application context.
     */
    private Context themed(int theme) {
        return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), theme);
    }

    @Test
    public void themeNamesPickTheirStyleByPrefix() {
        assertEquals(R.style.cuttThemeStyle_Blue, ThemeUtils.getThemeRes("blue_st01x"));
        assertEquals(R.style.cuttThemeStyle_Red_ckxx01, ThemeUtils.getThemeRes("red_ckxx01"));
        // "blue_shq" maps to District, not Blue, so that suffix must be matched before the plain
        // blue prefix.
        assertEquals(R.style.cuttThemeStyle_District, ThemeUtils.getThemeRes("blue_shq"));
        // An unknown name falls back to the Grey style.
        assertEquals(R.style.cuttThemeStyle_Grey, ThemeUtils.getThemeRes("other"));
    }

    @Test
    public void themedResourcesFollowTheTheme() {
        assertEquals(R.drawable.icon_like_article_blue,
                ThemeUtils.themingResInFrame(themed(R.style.cuttThemeStyle_Blue), R.drawable.article_like__ios7));
        // Grey has no variant for this drawable, so the original id comes back.
        assertEquals(R.drawable.article_like__ios7,
                ThemeUtils.themingResInFrame(themed(R.style.cuttThemeStyle_Grey), R.drawable.article_like__ios7));
        // Colour ids are swapped too, not only drawables.
        assertEquals(R.color.iOS7_d__district,
                ThemeUtils.themingResInFrame(themed(R.style.cuttThemeStyle_District), R.color.iOS7_d));
        // an id with no theme attribute comes back unchanged
        assertEquals(R.drawable.star, ThemeUtils.themingResInFrame(themed(R.style.cuttThemeStyle_Pink), R.drawable.star));
    }

    @Test
    public void everyThemeDefinesTheAttributesViewsResolve() {
        int[] themes = { R.style.cuttThemeStyle_Grey, R.style.cuttThemeStyle_Blue, R.style.cuttThemeStyle_Pink,
                R.style.cuttThemeStyle_Red_ckxx01, R.style.cuttThemeStyle_District };
        int[] attrs = { R.attr.cuttTopicArrow, R.attr.cuttAttentionIconCheck, R.attr.cuttAttentionBgUnCheck,
                R.attr.cuttAttentionColorCheck, R.attr.cuttAttentionColorUnCheck, R.attr.cuttColorNavBg };
        for (int theme : themes) {
            Context context = themed(theme);
            for (int attr : attrs) {
                TypedValue value = new TypedValue();
                // With resolveRefs true, references are followed to the end. A true result means
                // the theme defines the attribute, and a nonzero resourceId means it ends at a
                // resource rather than an inline value.
                assertTrue(context.getTheme().resolveAttribute(attr, value, true));
                assertTrue(value.resourceId != 0);
            }
            // colour attributes resolve to real colours (TopicHeadView passes them to getColor)
            TypedValue color = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.cuttAttentionColorUnCheck, color, true);
            // getColor throws if the id is not a colour resource, so this line fails the test
            // without an explicit assertion.
            context.getResources().getColor(color.resourceId);
        }
    }
}
