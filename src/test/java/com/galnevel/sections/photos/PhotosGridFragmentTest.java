/*
 * Checks the Photos section's grid and where its cells lead. A root album's photos sit in the grid
 * as loose cells beside folder cells for other albums. A photo cell starts GalleryFragment with
 * the album's whole photo list, and an album of one photo opens that photo directly. The first
 * test goes on from the viewer into its share dialog and the chooser intent it starts; tapCell is
 * the grid tap both rely on.
 */
package com.galnevel.sections.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.galnevel.AppDriver;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.IPhotoData;
import com.galnevel.datamodel.entities.PhotoDataModel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The Photos section. The photos of a root album lie loose in the grid, other albums are
 * folders; a photo opens the full-screen viewer, which shares it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotosGridFragmentTest {

    /**
     * Fires the GridView's item click for the cell at this position, passing the position as the
     * id too, then settles so the started intent or fragment change is queued before the caller
     * asserts.
     */
    private static void tapCell(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        AppDriver.settle();
    }

    @Test
    public void aPhotoOpensInTheViewerWhichSharesItWithTheAppLink() {
        AppDriver driver = new AppDriver();
        Activity holder = driver.launch();
        AppDriver.openSection(holder, "Photos");

        GridView grid = holder.findViewById(R.id.photos_grid);
        // the two photos of "Our dishes" (a root album), then the folder of "The team"
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(AppDriver.visibleTexts(holder).contains("The team"));
        // Cell 1 is the second loose photo, so the viewer must open on it while still carrying
        // both photos of the album.
        tapCell(grid, 1);

        Intent intent = AppDriver.nextStartedActivity();
        assertEquals(GalleryFragment.class.getName(), intent.getComponent().getClassName());
        ArrayList<IPhotoData> photos = intent.getParcelableArrayListExtra("PROPERTY_PHOTO_PHOTOLIST");
        assertEquals(2, photos.size());
        // The intent is launched as a real activity so the viewer's heading and share button can
        // be inspected.
        Activity viewer = driver.start(intent);
        assertEquals("Tiramisu", ((TextView) viewer.findViewById(R.id.heading)).getText().toString());

        viewer.findViewById(R.id.n_share_button).performClick();
        // The share choice dialog appears asynchronously, so the test idles up to ten seconds for
        // it instead of reading it at once.
        assertTrue(AppDriver.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10_000));
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(1); // "Share"
        Intent chooser = AppDriver.nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share intent sends the image as image/jpg, with text that starts with the photo's
        // title and contains the app's link.
        assertEquals("image/jpg", share.getType());
        String text = share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(text, text.startsWith("Tiramisu"));
        assertTrue(text, text.contains("https://api.appmaker.example/apps/5012"));
    }

    @Test
    public void anAlbumOpensItsOwnGridAndAnAlbumOfOnePhotoOpensThatPhoto() {
        Activity holder = new AppDriver().launch();
        AppDriver.openSection(holder, "Photos");
        // Tapping the folder's label opens a new PhotosGridFragment for that album instead of the
        // gallery.
        AppDriver.tap(holder, "The team");

        // a grid of its own: its sub-album first, then its own two photos
        assertTrue(AppDriver.topFragment(holder) instanceof PhotosGridFragment);
        GridView grid = holder.findViewById(R.id.photos_grid);
        // Three cells: one sub-album and the album's two photos.
        assertEquals(3, grid.getAdapter().getCount());
        AppDriver.tap(holder, "Summer party");

        Intent intent = AppDriver.nextStartedActivity();
        assertEquals(GalleryFragment.class.getName(), intent.getComponent().getClassName());
        // The single-photo flag is set and the list holds exactly one photo, identified by its id,
        // because that album has only one.
        assertTrue(intent.getBooleanExtra("IS_SINGLE_PHOTO", false));
        ArrayList<IPhotoData> photos = intent.getParcelableArrayListExtra("PROPERTY_PHOTO_PHOTOLIST");
        assertEquals(1, photos.size());
        assertEquals(8104, ((PhotoDataModel) photos.get(0)).getId());
    }
}
