/*
 * Tests the team section by building RecyclerView items by hand, binding them to a position,
 * clicking them and reading the shown text, rather than relying on laid-out children. openTeam
 * waits for the group list, members reaches a group's nested member list through its first child
 * row, and memberTabs reads every header tab while tapping one. The holder activity's flag and
 * member field show when a member's bio is open. The first test checks that they are cleared after
 * going back twice.
 */
package com.galnevel.sections.multibio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnevel.AppDriver;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.sections.videos.VideosFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Team: the stand-in's team by category, the member search, a member's bio with the member
 * header and the member's own section tabs, until the user goes back past the member.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {

    private static NewMultiBioDeciderFragment openTeam(HolderActivity holder) {
        NewMultiBioDeciderFragment team = (NewMultiBioDeciderFragment) AppDriver.openSection(holder, 17);
        // Groups arrive asynchronously, so the helper polls for up to fifteen seconds until there
        // is at least one group.
        AppDriver.idleUntil(() -> groups(team).getGroupCount() > 0, 15_000);
        return team;
    }

    private static ExpandableListAdapter groups(NewMultiBioDeciderFragment team) {
        return ((ExpandableListView) team.getView().findViewById(R.id.team_expandable_list)).getExpandableListAdapter();
    }

    /** The member list of a group as its row shows it. */
    private static RecyclerView members(NewMultiBioDeciderFragment team, int group) {
        ExpandableListView list = (ExpandableListView) team.getView().findViewById(R.id.team_expandable_list);
        // Each group keeps its whole member list in a single child row at index 0, and building
        // that row yields the RecyclerView inside it.
        View row = groups(team).getChildView(group, 0, true, null, list);
        return (RecyclerView) row.findViewById(R.id.memberRecycleView);
    }

    /** Taps the member at this position of a member list; returns the member's name shown. */
    @SuppressWarnings("unchecked")
    private static String tapMember(RecyclerView members, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = members.getAdapter();
        // The view type comes from the adapter, so each row binds to a holder of its own type;
        // settle after the click lets the bio screen open.
        RecyclerView.ViewHolder item = adapter.createViewHolder(members, adapter.getItemViewType(position));
        adapter.bindViewHolder(item, position);
        item.itemView.performClick();
        AppDriver.settle();
        return ((TextView) item.itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    /** The member's section tabs in the header. */
    private static List<String> memberTabs(HolderActivity holder, int tap) {
        RecyclerView tabs = (RecyclerView) holder.findViewById(R.id.bioTabRecycleView);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < tabs.getAdapter().getItemCount(); i++) {
            names.add(tabName(tabs, i, i == tap));
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    private static String tabName(RecyclerView tabs, int position, boolean tap) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = tabs.getAdapter();
        // View type 0 is used for every tab, unlike tapMember, which asks the adapter.
        RecyclerView.ViewHolder item = adapter.createViewHolder(tabs, 0);
        adapter.bindViewHolder(item, position);
        if (tap) {
            item.itemView.performClick();
            AppDriver.settle();
        }
        return ((TextView) item.itemView.findViewById(R.id.tv_item_name)).getText().toString();
    }

    @Test
    public void aSearchedMemberOpensWithTheirHeaderAndContactsUntilTheUserGoesBack() {
        HolderActivity holder = new AppDriver().launch();
        NewMultiBioDeciderFragment team = openTeam(holder);
        assertEquals(2, groups(team).getGroupCount());

        ((EditText) team.getView().findViewById(R.id.searchField)).setText("CHEF");
        AppDriver.settle();
        RecyclerView found = members(team, 0);
        assertEquals(2, found.getAdapter().getItemCount());
        assertEquals("Lena Park", tapMember(found, 1));

        TestWeb bio = AppDriver.waitForTop(holder, TestWeb.class);
        // While a member's bio is shown, the holder sets isInMultiBioInfoScreen and teamMember and
        // makes the bio_details header visible.
        assertTrue(holder.isInMultiBioInfoScreen);
        assertEquals("Lena Park", holder.teamMember.getName());
        assertEquals(View.VISIBLE, holder.findViewById(R.id.bio_details).getVisibility());
        assertEquals("Pastry chef", ((TextView) holder.findViewById(R.id.tv_description)).getText().toString());

        // her tabs: the bio and her contacts only
        assertEquals("[Info, Get in touch]", memberTabs(holder, 1).toString());
        GetInTouchFragment contacts = AppDriver.waitForTop(holder, GetInTouchFragment.class);
        ListView entries = (ListView) contacts.getView().findViewById(R.id.get_in_touch_list);
        assertEquals(2, entries.getAdapter().getCount());
        View first = entries.getAdapter().getView(0, null, entries);
        assertEquals("lena@bistro.example", ((TextView) first.findViewById(R.id.tv_description)).getText().toString());

        // The first back returns from the contacts to the bio, and the second leaves the member,
        // after which the flag, the member and the header are reset.
        holder.onBackPressed();
        AppDriver.settle();
        AppDriver.waitForTop(holder, TestWeb.class);
        holder.onBackPressed();
        AppDriver.settle();
        AppDriver.waitForTop(holder, NewMultiBioDeciderFragment.class);
        assertFalse(holder.isInMultiBioInfoScreen);
        assertNull(holder.teamMember);
        assertEquals(View.GONE, holder.findViewById(R.id.bio_details).getVisibility());
    }

    @Test
    public void aMembersSectionTabShowsTheMembersOwnContent() {
        HolderActivity holder = new AppDriver().launch();
        NewMultiBioDeciderFragment team = openTeam(holder);
        assertEquals("Sam Ortiz", tapMember(members(team, 1), 0));
        AppDriver.waitForTop(holder, TestWeb.class);
        // This member's tabs include Videos at position 1, so the tap opens VideosFragment with
        // one video.
        assertEquals("[Info, Videos, Get in touch]", memberTabs(holder, 1).toString());
        VideosFragment videos = AppDriver.waitForTop(holder, VideosFragment.class);
        ListView list = (ListView) videos.getView().findViewById(R.id.ListView_videos);
        assertEquals(1, list.getAdapter().getCount());
    }
}
