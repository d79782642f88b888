/*
 * Checks the visibility rules VisibleRes applies over the gallery feature's five items held by
 * CommResManager. setUp initialises a VisibleRes and asserts those five items, so every count
 * below is measured against that number. Each daily rule is given a fixed day through setCalendar
 * or setTodayDate, keeping the expected counts independent of the real date, and assertRefused
 * requires init to reject bad arguments with IllegalArgumentException.
 */
package net.brironix.app.playboy.lib.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Activity;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The visibility rules over the five bundled gallery items.
 */
@RunWith(RobolectricTestRunner.class)
public class VisibleRulesTest {

    private VisibleRes visible;
    private CommResManager gallery;

    @Before
    public void setUp() {
        visible = VisibleRes.createInstance(RuntimeEnvironment.getApplication());
        visible.initialize();
        gallery = CommResManager.getInstance(visible.getFeatureName());
        assertEquals(5, gallery.getCount());
    }

    private static Calendar day(int dayOfMonth) {
        // Only the day of the month varies; year and month stay fixed.
        return new GregorianCalendar(2026, Calendar.DECEMBER, dayOfMonth);
    }

    private static void assertRefused(VisibleRuleIMP rule, String... args) {
        try {
            rule.init(args);
            fail(rule.getClass().getSimpleName() + " took " + String.join(",", args));
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void theDefaultRuleShowsEveryItemAndNoRuleIsRefused() {
        assertEquals(5, visible.getCount());
        // The visible item is the manager's own object.
        assertSame(gallery.getItem(4), visible.getItem(4));
        try {
            // A null rule throws and the default stays in place, still showing all five.
            visible.setRule(null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(5, visible.getCount());
    }

    @Test
    public void anActivityKeepsTheManagersOfItsApplication() {
        // An instance created from an activity resolves to the same CommResManager as the
        // application's.
        VisibleRes.createInstance(Robolectric.buildActivity(Activity.class).get());
        assertSame(gallery, CommResManager.getInstance(visible.getFeatureName()));
    }

    @Test
    public void theDailyRuleShowsOneMoreItemEachDayUpToAll() {
        DailVisibleRule rule = new DailVisibleRule();
        visible.setRule(rule);
        // Day 3 shows 3 items; by day 20 the count stops at the 5 available, with indexes matching
        // the manager's.
        rule.setCalendar(day(3));
        assertEquals(3, visible.getCount());
        rule.setCalendar(day(20));
        assertEquals(5, visible.getCount());
        assertSame(gallery.getItem(2), visible.getItem(2));
    }

    @Test
    public void dayPlusNShowsNADayAndWrapsItsIndexes() {
        DailVisibleRule_DayPlusN rule = new DailVisibleRule_DayPlusN();
        // With N 3 on day 5, 3 times 5 gives 15 visible entries over five items, so index 7 wraps
        // to 7 mod 5, item 2.
        rule.init(new String[] {"3", "false"});
        rule.setCalendar(day(5));
        visible.setRule(rule);
        assertEquals(15, visible.getCount());
        assertSame(gallery.getItem(2), visible.getItem(7));

        rule.init(new String[] {"3", "true"});
        // With true the count is 12, three per day for one day fewer.
        assertEquals(12, visible.getCount());

        // A missing flag or an N of 0 is refused.
        assertRefused(rule, "3");
        assertRefused(rule, "0", "true");
    }

    @Test
    public void everydayNShowsTheDaysOwnNItems() {
        DailVisibleRule_EverydayN rule = new DailVisibleRule_EverydayN();
        rule.init(new String[] {"2", "false"});
        rule.setCalendar(day(4));
        visible.setRule(rule);
        assertEquals(2, visible.getCount());
        // day 4 starts at index 6, which wraps to 1
        assertSame(gallery.getItem(1), visible.getItem(0));
        assertSame(gallery.getItem(2), visible.getItem(1));

        // With true the same day starts two items earlier, at 4, and day 1 shows nothing, so
        // getItem gives null.
        rule.init(new String[] {"2", "true"});
        assertSame(gallery.getItem(4), visible.getItem(0));
        rule.setCalendar(day(1));
        assertEquals(0, visible.getCount());
        assertNull(visible.getItem(0));

        // A third argument or a negative N is refused.
        assertRefused(rule, "2", "true", "x");
        assertRefused(rule, "-1", "false");
    }

    @Test
    public void nByDateShowsEverythingOnTheSpecialDateOnly() {
        DailVisibleRule_NByDate rule = new DailVisibleRule_NByDate();
        visible.setRule(rule);
        // Each row holds a day-month-year, day-month or day-only date that matches day 25, one
        // that does not, then a year or month mismatch; a match shows all five, a mismatch only N,
        // here 2.
        String[][] specials = {{"25-12-2026", "24-12-2026", "25-12-2025"}, {"25-12", "24-12", "25-11"},
                {"25", "24", null}};
        for (String[] special : specials) {
            rule.init(new String[] {special[0], "2"});
            rule.setTodayDate(day(25));
            assertEquals(special[0], 5, visible.getCount());
            rule.init(new String[] {special[1], "2"});
            assertEquals(special[1], 2, visible.getCount());
            if (special[2] != null) {
                rule.init(new String[] {special[2], "2"});
                assertEquals(special[2], 2, visible.getCount());
            }
        }
        // An N of 9 on a non-matching day is capped at the five items.
        rule.init(new String[] {"24", "9"});
        assertEquals(5, visible.getCount());
        // A single argument or an unparseable date is refused.
        assertRefused(rule, "25-12");
        assertRefused(rule, "xx-yy-zzzz", "2");
    }
}
