/*
 * Exercises the contacts section: a tapped list entry starts the intent for its type, or shows a
 * toast when no installed activity resolves it. ContactsFragment.parseContacts and intentFor are
 * also checked directly on raw JSON and values. The tap helper builds a row through the adapter
 * and clicks it, so the fragment's item-click handling runs as it would for a user.
 */
package com.galnevel.sections.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnevel.AppDriver;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Contacts: the tab's entries from the stand-in, each opening the installed app of its kind.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private static View tap(ListView list, int position) {
        // Passing a null convertView makes the adapter inflate a fresh row, so the row and its
        // text exist whether or not the list has laid out its children.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        // performItemClick only dispatches to the listener; settle runs before the caller reads
        // the started activity or the toast.
        AppDriver.settle();
        return row;
    }

    @Test
    public void aTappedEntryOpensTheInstalledAppOfItsKind() {
        HolderActivity holder = new AppDriver().launch();
        // the device has a dialer, and no mail app
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        // Registering this dialer is what lets the tap on entry 1 resolve. No activity is
        // registered for mail, and the tap on entry 3 relies on that.
        AppDriver.installActivity("com.example.dialer", dial);

        ContactsFragment contacts = (ContactsFragment) AppDriver.openSection(holder, 13);
        ListView list = (ListView) contacts.getView().findViewById(R.id.get_in_touch_list);
        assertEquals(5, list.getAdapter().getCount());

        View row = tap(list, 1);
        assertEquals("Riverside", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        Intent started = shadowOf(holder).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals("tel:+15550110", started.getDataString());

        tap(list, 3);
        // Nothing is started for entry 3 and the toast appears instead, so the fragment checks for
        // a handler before launching.
        assertNull(shadowOf(holder).getNextStartedActivity());
        assertEquals("No Application to handle this content", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void entriesWithoutValueAreLeftOutAndEachTypeHasItsIntent() throws Exception {
        // Of three entries only one is kept: the value is trimmed, and both the literal string
        // "null" and a whitespace-only value drop the entry.
        ArrayList<ContactsFragment.Contact> contacts = ContactsFragment.parseContacts("["
                + "{\"key\":\"Call\",\"value\":\" +91 20 1234 \",\"type\":1},"
                + "{\"key\":\"Empty\",\"value\":\"null\",\"type\":1},"
                + "{\"key\":\"Blank\",\"value\":\"  \",\"type\":3}]");
        assertEquals(1, contacts.size());
        assertEquals("+91 20 1234", contacts.get(0).value);
        assertEquals("http://example.com", ContactsFragment.intentFor(2, "example.com").getDataString());
        assertEquals("https://x.org", ContactsFragment.intentFor(2, "https://x.org").getDataString());
        assertEquals("mailto:a@b.c", ContactsFragment.intentFor(3, "a@b.c").getDataString());
        assertEquals("geo:0,0?q=1%20Main%20St%2C%20Pune", ContactsFragment.intentFor(4, "1 Main St, Pune").getDataString());
        assertNull(ContactsFragment.intentFor(9, "x"));
    }
}
