/*
 * Drives the fan wall from the launched app: signing in, posting text and a camera photo,
 * commenting, liking, commenting on a photo through the gallery and the composer, and a guest
 * being asked to log in. The helpers open the section and wait until the list adapter holds an
 * expected number of posts, read posts from that adapter, and send text through the compose box.
 * Tests then reopen the wall, so their assertions read what the backend returned rather than what
 * the screen kept locally.
 */
package com.galnevel.sections.fanwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnevel.AppDriver;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.FanPostDataModel;
import com.galnevel.social.PostDialogActivity;
import com.galnevel.storelogin.StoreLogin;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Fan wall: the wall of the stand-in's posts, a text post, a photo post from the camera, a
 * comment and a like, each kept by the backend and read back when the wall is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class FanwallTest {

    private static FanwallMainFragment openWall(HolderActivity holder, int posts) {
        FanwallMainFragment wall = (FanwallMainFragment) AppDriver.openSection(holder, 12);
        // idleUntil's result is ignored; the assertEquals after it fails with a readable message
        // if the count isn't reached within 15 seconds.
        AppDriver.idleUntil(() -> wallAdapter(wall).getCount() == posts, 15_000);
        assertEquals(posts, wallAdapter(wall).getCount());
        return wall;
    }

    private static ListAdapter wallAdapter(FanwallMainFragment wall) {
        // The adapter is looked up on every call, so idleUntil's polling sees an adapter that a
        // reload has replaced.
        return ((ListView) wall.getView().findViewById(R.id.ListView_postList)).getAdapter();
    }

    private static FanPostDataModel post(FanwallMainFragment wall, int position) {
        // The cast requires the adapter to hold FanPostDataModel objects as its items.
        return (FanPostDataModel) wallAdapter(wall).getItem(position);
    }

    private static void send(FanwallMainFragment wall, String text) {
        ((EditText) wall.getView().findViewById(R.id.enterCommentEdit)).setText(text);
        // A click on the send icon posts whatever is in the compose box. settle runs before
        // callers check the list, a toast or a dialog.
        wall.getView().findViewById(R.id.commentIV).performClick();
        AppDriver.settle();
    }

    /** The post's row as the wall shows it, tapped to open the post with its comments. */
    private static View openPost(FanwallMainFragment wall, int position) {
        ListView list = (ListView) wall.getView().findViewById(R.id.ListView_postList);
        View row = list.getAdapter().getView(position, null, list);
        // Rows alternate sides: even positions show the post in the left layout and odd ones in
        // the right, so the tap must hit the side that row uses.
        row.findViewById(position % 2 == 0 ? R.id.leftRelativeLayout_postParentLayout
                : R.id.rightRelativeLayout_postParentLayout).performClick();
        AppDriver.settle();
        // The post opens inside the wall's own view as its comment screen, which is returned for
        // the caller to fill in.
        return wall.getView().findViewById(R.id.fanwall_comment_screen);
    }

    @Test
    public void aFanPostsCommentsAndLikesAndTheWallKeepsThem() {
        HolderActivity holder = new AppDriver().launch();
        AppDriver.signIn(holder, "1003", "Carol Diaz");
        FanwallMainFragment wall = openWall(holder, 2);
        assertEquals("Jazz night was great, see you next month.", post(wall, 0).getPost());

        send(wall, "Fresh pasta tonight!");
        // The count going from 2 to 3 confirms the post was added, and the next checks expect it
        // at position 0, so the wall lists the newest post first.
        AppDriver.idleUntil(() -> wallAdapter(wall).getCount() == 3, 15_000);
        assertEquals("Fresh pasta tonight!", post(wall, 0).getPost());
        assertEquals("Carol Diaz", post(wall, 0).getFanDataModel().getFirstName());
        // The compose box must be emptied after a successful send.
        assertEquals("", ((EditText) wall.getView().findViewById(R.id.enterCommentEdit)).getText().toString());

        View postScreen = openPost(wall, 0);
        ((EditText) postScreen.findViewById(R.id.EditText_comment)).setText("Count me in");
        postScreen.findViewById(R.id.Button_addComment).performClick();
        // The toast confirms the comment was accepted, and only after it is the like pressed.
        AppDriver.idleUntil(() -> "Posted successfully".equals(ShadowToast.getTextOfLatestToast()), 15_000);
        postScreen.findViewById(R.id.Button_likeButton).performClick();
        AppDriver.settle();

        // opened again: the wall, the comment and the like come from the backend
        FanwallMainFragment again = openWall(holder, 3);
        FanPostDataModel mine = post(again, 0);
        assertEquals(1, mine.getCommentCount());
        assertEquals("Count me in", mine.getCommentDataModel().get(0).getComment());
        assertEquals("Carol Diaz", mine.getCommentDataModel().get(0).getFanDataModel().getFirstName());
        View reopened = openPost(again, 0);
        // The like count comes back from the backend and is shown as "1 likes" on the reopened
        // post screen.
        assertEquals("1 likes", ((TextView) reopened.findViewById(R.id.TextView_likeText)).getText().toString());
        assertEquals(1, ((ListView) reopened.findViewById(R.id.ListView_commentList)).getAdapter().getCount());
    }

    @Test
    public void aPhotoFromTheCameraIsPostedAndListedUnderPhotos() throws Exception {
        HolderActivity holder = new AppDriver().launch();
        AppDriver.signIn(holder, "1001", "Alice Baker");
        FanwallMainFragment wall = openWall(holder, 2);

        wall.getView().findViewById(R.id.imageSelected).performClick();
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(choice).clickOnItem(0);  // from the camera
        // The camera is started for a result, and its EXTRA_OUTPUT holds the file Uri the fragment
        // wants the picture written to.
        Intent camera = shadowOf(holder).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes its picture where it was asked to, and answers OK
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // The test plays the camera app: it writes a 40 by 30 red JPEG to that path and answers
        // RESULT_OK with no data intent, so the fragment must read the picture from the Uri it
        // chose.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(holder).receiveResult(camera, Activity.RESULT_OK, null);

        send(wall, "Our new oven");
        AppDriver.idleUntil(() -> wallAdapter(wall).getCount() == 3, 15_000);
        String img = post(wall, 0).getImg();
        // The new post's image must be an https address under an uploads path, so the picture was
        // uploaded and not kept as a local path.
        assertTrue(img, img.startsWith("https://") && img.contains("/uploads/"));

        // The second tab switches the wall to its photo grid.
        wall.getView().findViewById(R.id.tab2).performClick();
        // the photos tab lists the posts with a picture: the seed's one and this one
        GridView photos = (GridView) wall.getView().findViewById(R.id.photos_grid);
        assertEquals(2, photos.getAdapter().getCount());
    }

    @Test
    public void aGuestIsSentToLoginAndAnEmptyPostIsNotSent() {
        HolderActivity holder = new AppDriver().launch();
        FanwallMainFragment wall = openWall(holder, 2);
        send(wall, "Hello");
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button of the login prompt starts the login screen for a result, and the
        // request code asserted next is 20000.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        assertEquals(20000, AppDriver.startedForResult(holder, StoreLogin.class).requestCode);

        AppDriver.signIn(holder, "1001", "Alice Baker");
        // Once signed in, an empty text is refused locally with the empty_comment toast. Reopening
        // still finds 2 posts, so neither the guest's "Hello" nor the empty text reached the
        // backend.
        send(wall, "");
        assertEquals(holder.getString(R.string.empty_comment), ShadowToast.getTextOfLatestToast());
        openWall(holder, 2);
    }

    /** A post's photo opens in the gallery, whose comment button opens the composer; the comment is kept. */
    @Test
    public void aPhotoOfTheWallIsCommentedFromTheComposer() {
        AppDriver driver = new AppDriver();
        HolderActivity holder = driver.launch();
        AppDriver.signIn(holder, "1002", "Bob Chen");
        FanwallMainFragment wall = openWall(holder, 2);
        // Of the first two posts, the photo post is the first when it has an image and otherwise
        // the second.
        int photo = post(wall, 0).getImg().isEmpty() ? 1 : 0;
        // The comment count is read before commenting, so the final check is relative and not tied
        // to how many comments the post had.
        int comments = post(wall, photo).getCommentCount();

        ListView list = (ListView) wall.getView().findViewById(R.id.ListView_postList);
        list.getAdapter().getView(photo, null, list).findViewById(photo % 2 == 0 ? R.id.leftImageView_postedImage
                : R.id.rightImageView_postedImage).performClick();
        // Tapping the image starts the gallery activity, and startNext brings it up so its comment
        // button can be clicked.
        Activity gallery = driver.startNext(GalleryFragmentFanWall.class);
        gallery.findViewById(R.id.ImageView_commentButton).performClick();
        // The gallery's comment button finishes the gallery, and the composer must then show on
        // top of the holder.
        assertTrue(gallery.isFinishing());

        PostDialogActivity composer = AppDriver.waitForTop(holder, PostDialogActivity.class);
        AppDriver.type(composer.getView(), R.id.addCommentTextField, "Lovely terrace");
        composer.getView().findViewById(R.id.commentPostButton).performClick();
        AppDriver.settle();

        // Reopening shows the comment was stored: the count is one higher and the text is among
        // the post's comments.
        FanwallMainFragment again = openWall(holder, 2);
        FanPostDataModel commented = post(again, photo);
        assertEquals(comments + 1, commented.getCommentCount());
        assertTrue(commented.getCommentDataModel().stream().anyMatch(c -> "Lovely terrace".equals(c.getComment())));
    }
}
