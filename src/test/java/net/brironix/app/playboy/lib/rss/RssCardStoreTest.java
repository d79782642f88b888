/*
 * Exercises RssDataBaseOperate, static calls that each take a Context and read or write card rows
 * in SQLite, and the fields CardItem derives itself. The first test walks the store from empty
 * through duplicate inserts, reads by position and id, deletion and clearing; the second checks
 * how the constructor picks a display type and network suffix, how equality is decided and how
 * toHtml strips markup.
 */
package net.brironix.app.playboy.lib.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The RSS card store over real SQLite, and the cards themselves.
 */
@RunWith(RobolectricTestRunner.class)
public class RssCardStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static CardItem card(String title) {
        // A text-only card: a title, a description built from it, no image, a link built from the
        // title, 0 and the RSS type.
        return new CardItem(title, "about " + title, null, "http://example.org/" + title, 0,
                CardItem.RSS_FEEDS);
    }

    private static List<String> titles(List<CardItem> cards) {
        List<String> titles = new ArrayList<String>();
        for (CardItem card : cards) {
            titles.add(card.title);
        }
        return titles;
    }

    @Test
    public void cardsAreStoredOnceAndReadBackInTableOrder() {
        // On an empty table the reads return null rather than an empty list.
        assertEquals(0, RssDataBaseOperate.getCount(context));
        assertNull(RssDataBaseOperate.getFirstItem(context));
        assertNull(RssDataBaseOperate.selectAll(context));
        assertNull(RssDataBaseOperate.selectLastItem(context, 2));
        assertNull(RssDataBaseOperate.getNextItem(context, "0"));

        // A card equal to a stored one is not added again, singly or in a list: a, a, then a to d
        // leaves four rows.
        RssDataBaseOperate.insert(context, card("a"));
        RssDataBaseOperate.insert(context, card("a"));
        RssDataBaseOperate.insert(context, new ArrayList<CardItem>(
                Arrays.asList(card("a"), card("b"), card("c"), card("d"))));
        assertEquals(4, RssDataBaseOperate.getCount(context));
        assertEquals(Arrays.asList("a", "b", "c", "d"), titles(RssDataBaseOperate.selectAll(context)));

        CardItem first = RssDataBaseOperate.getFirstItem(context);
        assertEquals("a", first.title);
        assertEquals("about a", first.description);
        assertEquals("http://example.org/a", first.link);
        // getNextItem takes an id as a string and returns the following row; after the last row it
        // wraps to the first.
        CardItem second = RssDataBaseOperate.getNextItem(context, String.valueOf(first.id));
        assertEquals("b", second.title);
        assertEquals("b", RssDataBaseOperate.selectById(context, String.valueOf(second.id)).title);
        assertNull(RssDataBaseOperate.selectById(context, "999"));
        CardItem last = RssDataBaseOperate.selectAll(context).get(3);
        assertEquals("a", RssDataBaseOperate.getNextItem(context, String.valueOf(last.id)).title);

        // selectLastItem gives the final n rows in table order, or all when n exceeds the count;
        // selectItems takes an offset and a count, and an offset at the end yields null.
        assertEquals(Arrays.asList("c", "d"), titles(RssDataBaseOperate.selectLastItem(context, 2)));
        assertEquals(4, RssDataBaseOperate.selectLastItem(context, 9).size());
        assertEquals(Arrays.asList("b", "c"), titles(RssDataBaseOperate.selectItems(context, 1, 2)));
        assertNull(RssDataBaseOperate.selectItems(context, 4, 2));

        // Only the given card is removed; the others keep their order.
        RssDataBaseOperate.deletById(context, second);
        assertEquals(Arrays.asList("a", "c", "d"), titles(RssDataBaseOperate.selectAll(context)));
        RssDataBaseOperate.deletAll(context);
        assertEquals(0, RssDataBaseOperate.getCount(context));

        // a picture-only card has neither title nor description, and counts as new
        RssDataBaseOperate.insert(context, new CardItem(null, null, "http://example.org/p.jpg", null, 1,
                CardItem.TWITTER));
        assertEquals(1, RssDataBaseOperate.getCount(context));
    }

    @Test
    public void aCardsLayoutFollowsItsContentAndItsTypeNamesItsNetwork() {
        // Picture with empty description gives PICTURE; title, description and picture URL give
        // the image layout; a non-URL image with 0 gives the icon layout; no image gives plain
        // text; a null description leaves the type null.
        assertEquals(CardItem.DisplayType.PICTURE,
                new CardItem(null, "", "http://example.org/p.jpg", null, 1, CardItem.TWITTER).displayType);
        assertEquals(CardItem.DisplayType.TITLE_IMAGE_DESCRIPTION,
                new CardItem("t", "d", "http://example.org/p.jpg", null, 1, CardItem.RSS_FEEDS).displayType);
        assertEquals(CardItem.DisplayType.ICON_TITLE_DESCRIPTION,
                new CardItem("t", "d", "icon", null, 0, CardItem.RSS_FEEDS).displayType);
        assertEquals(CardItem.DisplayType.TITLE_DESCRIPTION, card("t").displayType);
        assertNull(new CardItem("t", null, null, null, 0, CardItem.RSS_FEEDS).displayType);

        // Types index this array: 0, 1 and 4 carry a network suffix, the rest return null.
        String[] networks = {" @ Facebook", " @ Twitter", null, null, " @ Linkedin", null, null, null};
        for (int type = 0; type < networks.length; type++) {
            assertEquals(networks[type], new CardItem("t", "d", null, null, 0, type).getTitleType());
        }

        assertTrue(card("a").equals(card("a")));
        assertFalse(card("a").equals(card("b")));
        // Equality follows the content, not the type: two empty cards of types 0 and 1 are equal.
        assertTrue(new CardItem(null, null, null, null, 0, 0).equals(new CardItem(null, null, null, null, 0, 1)));

        CardItem html = new CardItem("t", "one<br>two <img src=\"x.png\"> <b>three</b>", null, null, 0, 2);
        // The line break leaves no gap, the image leaves no text, bold keeps its text, and the
        // spaces around the image collapse to one.
        assertEquals("onetwo three", html.toHtml().toString());
    }
}
