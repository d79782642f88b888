/*
 * Tests how the virtual-girl item managers choose an item: VGirlVisible loads items from the
 * bundled resource, VGirlFilterRule picks by the current hour band and weather while keeping
 * weights in shared preferences, VGirlSpecialRule picks by dates and weekdays, and the weather
 * comes from a cached icon number or a location-based refresh. setUp reinitialises VGirlVisible
 * and takes the VGirlManager singleton, whose item list the helper use replaces wholesale so each
 * test decides exactly what a rule sees. Time-dependent cases build their expectations from the
 * real clock rather than fixed dates.
 */
package net.brironix.app.playboy.lib.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The virtual girl's choice by time of day, weather and special days, and the weather it asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualGirlTest {

    private Application app;
    private VGirlManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Initialising the visible wrapper fills the shared manager from the resource before
        // getInstance is read.
        VGirlVisible.createInstance(app).initialize();
        manager = VGirlManager.getInstance();
    }

    private static Item item(String name, Item.Time time, Item.Weather weather, String holiday) {
        Item item = new Item();
        item.setName(name);
        item.setTime(time);
        item.setWeather(weather);
        item.setHoliday(holiday);
        return item;
    }

    private void use(Item... items) {
        // Clearing first keeps resource items or an earlier call from reaching the rule.
        manager.clearItems();
        for (Item item : items) {
            manager.addItem(item);
        }
    }

    private static Item.Time now() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The hour bands the filter rule is expected to use: 6 to 11 morning, 12 to 13 noon, 14 to
        // 17 afternoon, otherwise night; e.g. hour 13 gives noon, hour 5 gives night.
        return hour >= 6 && hour < 12 ? Item.Time.morning : hour >= 12 && hour < 14 ? Item.Time.noon
                : hour >= 14 && hour < 18 ? Item.Time.afternoon : Item.Time.night;
    }

    private List<String> picks(VGirlRuleIMp rule, int times) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < times; i++) {
            Item item = rule.getItem(manager);
            // A null pick is recorded as null, so the list always has times entries.
            names.add(item == null ? null : item.getName());
        }
        return names;
    }

    @Test
    public void theItemsComeFromTheResourceAndTheDefaultRuleGivesTheFirst() {
        VGirlVisible visible = VGirlVisible.getInstance();
        // Five items come from the bundled resource, the fourth carrying the holiday sunday.
        assertEquals(5, manager.getCount());
        Item first = manager.getItem(0);
        assertEquals("girl_morning_sunny", first.getName());
        assertEquals(Item.Time.morning, first.getTime());
        assertEquals(Item.Weather.sunny, first.getWeather());
        assertEquals("sunday", manager.getItem(3).getHoliday());
        // The default rule hands back the manager's first item itself, while the wrapper's count
        // reads 0.
        assertSame(first, visible.getItem());
        assertEquals(0, visible.getCount());
    }

    @Test
    public void theFilterRulePicksByTheHourAndWeatherLeastWeightedFirst() {
        // A band that is never the current one, so other_time can never match.
        Item.Time other = now() == Item.Time.night ? Item.Time.morning : Item.Time.night;
        use(item("other_time", other, Item.Weather.sunny, "null"),
                item("now_sunny", now(), Item.Weather.sunny, null),
                item("any", Item.Time.common, Item.Weather.common, "null"),
                item("rain", Item.Time.common, Item.Weather.rain, "null"));
        VGirlFilterRule rule = new VGirlFilterRule(app);
        rule.setWeather(Item.Weather.sunny);
        // a specific pick weighs 0.2, a common one 0.5
        assertEquals(Arrays.asList("now_sunny", "any", "now_sunny", "now_sunny", "any"), picks(rule, 5));
        // Weights persist in the weight preferences, keyed by item name.
        SharedPreferences weights = app.getSharedPreferences("weight", Context.MODE_PRIVATE);
        assertEquals(0.6f, weights.getFloat("now_sunny", 0), 0.001f);
        assertEquals(1.0f, weights.getFloat("any", 0), 0.001f);

        // A rain item alone cannot match sunny weather, so nothing is picked.
        use(item("rain", Item.Time.common, Item.Weather.rain, "null"));
        assertNull(rule.getItem(manager));
    }

    @Test
    public void aSpecialItemWinsTheNarrowestMatchFirst() throws Exception {
        while (Calendar.getInstance().get(Calendar.MINUTE) == 59) {
            Thread.sleep(1000); // a range within this hour must still lie ahead
        }
        Date now = new Date();
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH);
        SimpleDateFormat hour = new SimpleDateFormat("yyyy.MM.dd HH", Locale.ENGLISH);
        String today = day.format(now);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -1);
        String yesterday = day.format(cal.getTime());
        cal.add(Calendar.DAY_OF_MONTH, 2);
        String tomorrow = day.format(cal.getTime());
        String weekday = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(now).toLowerCase(Locale.ENGLISH);

        // Ranges are two stamps joined by " - ": minutes spans this hour from :00 to :59, hours
        // all of today, days yesterday through tomorrow.
        Item minutes = item("minutes", Item.Time.common, Item.Weather.common,
                hour.format(now) + ":00 - " + hour.format(now) + ":59");
        Item hours = item("hours", Item.Time.common, Item.Weather.common, today + " 00:00 - " + today + " 23:59");
        Item date = item("date", Item.Time.common, Item.Weather.common, today);
        // Dropping the year and dot leaves month.day, a date that recurs each year.
        Item yearly = item("yearly", Item.Time.common, Item.Weather.common, today.substring(5));
        Item week = item("week", Item.Time.common, Item.Weather.common, weekday);
        Item days = item("days", Item.Time.common, Item.Weather.common,
                yesterday + " 00:00 - " + tomorrow + " 23:59");
        Item plain = item("plain", Item.Time.common, Item.Weather.common, "null");

        // Listed from widest to narrowest; each round removes the narrowest left, so the winners
        // show which match outranks the rest.
        List<Item> items = new ArrayList<Item>(Arrays.asList(plain, days, week, yearly, date, hours, minutes));
        List<String> winners = new ArrayList<String>();
        VGirlSpecialRule rule = new VGirlSpecialRule();
        while (!items.isEmpty()) {
            use(items.toArray(new Item[0]));
            Item winner = rule.getItem(manager);
            winners.add(winner == null ? null : winner.getName());
            // The last round holds only plain, whose holiday text "null" matches nothing, hence
            // the final null; a weekday also beats the multi-day range.
            items.remove(items.size() - 1);
        }
        // today's date matches both ways; the least shown of the two wins
        assertEquals(Arrays.asList("minutes", "hours", "yearly", "yearly", "week", "days", null), winners);

        // the filter rule asks the special rule first
        use(plain, week);
        assertEquals("week", new VGirlFilterRule(app).getItem(manager).getName());
    }

    @Test
    public void theServerAnswerGivesTheIconNumber() throws Exception {
        // Only the current-conditions icon counts: 07 parses to 7 and the forecast's 12 is
        // ignored; with no icon element the result is -1.
        String answer = "<adc_database><currentconditions><temperature>4</temperature>"
                + "<weathericon>07</weathericon></currentconditions><forecast><weathericon>12"
                + "</weathericon></forecast></adc_database>";
        assertEquals(7, VirtualGirlService.getRemoteWeather(new ByteArrayInputStream(answer.getBytes("UTF-8"))));
        assertEquals(-1, VirtualGirlService.getRemoteWeather(
                new ByteArrayInputStream("<adc_database/>".getBytes("UTF-8"))));
    }

    @Test
    public void theWeatherOfTheLastKnownPlaceIsCachedForTheDay() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        List<Object> results = new ArrayList<Object>();
        new GPSLocation(app).fetchCurrentLocation(results::add, null);
        // With no provider enabled the callback receives null.
        assertEquals(Arrays.asList((Object) null), results);

        Location old = new Location(LocationManager.NETWORK_PROVIDER);
        old.setLatitude(1);
        old.setTime(1000);
        Location fresh = new Location(LocationManager.GPS_PROVIDER);
        fresh.setLatitude(48.2);
        fresh.setLongitude(16.4);
        fresh.setTime(2000);
        // Both providers are enabled with a last fix each; the GPS fix has the later time.
        for (Location location : new Location[] {old, fresh}) {
            shadowOf(locations).setProviderEnabled(location.getProvider(), true);
            shadowOf(locations).setLastKnownLocation(location.getProvider(), location);
        }
        GPSLocation gps = new GPSLocation(app);
        gps.fetchCurrentLocation(results::add, null);
        // The callback receives the GPSLocation itself, carrying the newer fix's coordinates.
        assertSame(gps, results.get(1));
        assertEquals(48.2, gps.getLatitude(), 0);
        assertEquals(16.4, gps.getLongitude(), 0);

        // After the fix changes, a new GPSLocation still reports 48.2, so the earlier result is
        // cached and reused.
        fresh.setLatitude(50);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fresh);
        GPSLocation cached = new GPSLocation(app);
        cached.fetchCurrentLocation(results::add, null);
        assertEquals(48.2, cached.getLatitude(), 0);

        GpsCache unset = new GpsCache();
        // A new GpsCache counts as expired; setting a latitude makes it no longer so.
        assertEquals(true, unset.isExpiration());
        unset.setLat(1);
        assertNotEquals(true, unset.isExpiration());

        SharedPreferences cache = app.getSharedPreferences("weather_icon", Context.MODE_PRIVATE);
        List<Object> answers = new ArrayList<Object>();
        GPSLocation.Callback answer = answers::add;
        // The assertion below pairs these icons with sunny, cloudy, cloudy, rain, snow, snow and
        // common.
        int[] icons = {3, 7, 38, 15, 20, 44, 33};
        for (int icon : icons) {
            // A current lasticontime makes each call answer from the cached icon.
            cache.edit().putLong("lasticontime", System.currentTimeMillis()).putInt("lastweathericon", icon).commit();
            VGirlFilterRule.getWeather(app, answer, null);
        }
        assertEquals(Arrays.asList(Item.Weather.sunny, Item.Weather.cloudy, Item.Weather.cloudy,
                Item.Weather.rain, Item.Weather.snow, Item.Weather.snow, Item.Weather.common), answers);

        // nothing cached: common now, and a refresh for the place found above from the
        // placeholder server, which fails
        cache.edit().clear().commit();
        answers.clear();
        VGirlFilterRule.getWeather(app, answer, null);
        assertEquals(Arrays.asList(Item.Weather.common), answers);
        // Waits up to 200 times 100 ms, about 20 seconds, for the background refresh to record its
        // time.
        for (int i = 0; i < 200 && cache.getLong("lasticontime", 0) == 0; i++) {
            Thread.sleep(100);
        }
        // The failed refresh stores -1 as the icon, which then maps to common.
        assertEquals(-1, cache.getInt("lastweathericon", 0));
        VGirlFilterRule.getWeather(app, answer, null);
        assertEquals(Item.Weather.common, answers.get(1));
    }
}
