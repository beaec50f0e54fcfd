/*
 * Feeds fixed JSON through JSONParsingData and checks the models it builds. One answer string
 * holds an app's Mobapp, settings, tab actions, ingredient, four Apptab entries and Theme. One
 * test parses each piece of it, running the tabs through setAppTabData with a DataStoreModel and
 * then parsing the content kept as text with each section's parser. Other tests read settings back
 * from shared preferences once the cached map is dropped, save photo albums in the database and
 * rebuild them as a tree, and parse locations with and without loyalty links.
 */
package com.galnevel.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galnevel.datamodel.entities.AppTabActionData;
import com.galnevel.datamodel.entities.AppTabDataModel;
import com.galnevel.datamodel.entities.CatalogThemEntity;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.datamodel.entities.MobappDataModel;
import com.galnevel.datamodel.entities.PhotoAlbumList;
import com.galnevel.datamodel.entities.VideoDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.db.PhotosSectionTableManager;
import com.galnevel.genericpage.GenericPageDataModel;
import com.galnevel.sections.catalognew.CatalogController;
import com.galnevel.sections.wallet.models.WalletSectionsDataModel;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;
import com.galnevel.style.datamodel.HomeTopBarModel;
import com.galnevel.utilities.AppConstants;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The parser on the app data answer (mobapps/api.json) and on the section contents that
 * DataStoreModel stores from it, the way the sections read them back.
 */
@RunWith(RobolectricTestRunner.class)
public class JSONParsingDataTest {
    /**
     * Numbers and flags are strings, such as id "7", layout_id "2" and isWallet "1", so the
     * parser's conversions are tested. The four tabs are a Videos tab with a Tab object and a data
     * array, a wallet whose data is an object, a generic page whose data is an object, and a photo
     * tab whose Album array sits beside the tab's fields with no data key.
     */
    private static final String ANSWER = "{\"result\":{\"version\":\"42\",\"status\":\"1\",\"data\":{"
            + "\"Mobapp\":{\"id\":\"7\",\"category_id\":\"20\"},"
            + "\"MobappSetting\":{\"layout_id\":\"2\",\"isWallet\":\"1\",\"isSocialLogin\":\"0\","
            + "\"white_label\":\"1\",\"trackingInterval\":\"30\","
            + "\"ApptabAction\":[{\"apptab_id\":\"12\",\"link_id\":\"-1\",\"name\":\"Watch\"}]},"
            + "\"Ingredient\":[{\"title\":\"Cafe\",\"description\":\"Try the Cafe app\"}],"
            + "\"Apptab\":["
            + "{\"id\":\"12\",\"tab_id\":\"7\",\"tab_custom_name\":\"\",\"icon\":\"\","
            + "\"Tab\":{\"tab_name\":\"Videos\",\"icon\":\"http://img/videos.png\",\"show_section\":\"1\"},"
            + "\"data\":[{\"id\":\"3\",\"title\":\"Launch\",\"url\":\"https://www.youtube.com/watch?v=x1\","
            + "\"source\":\"youtube\"}]},"
            + "{\"id\":\"13\",\"tab_id\":\"26\",\"tab_custom_name\":\"Wallet\",\"sort_order\":\"4\","
            + "\"icon\":\"http://img/wallet.png\",\"Tab\":{\"tab_name\":\"Spend loyalty\"},"
            + "\"data\":{\"WalletLabel\":[{\"action\":\"2\",\"label\":\"Add points\"}],"
            + "\"Reward\":[{\"id\":\"9\",\"title\":\"Coffee\",\"redemption_points\":\"50\","
            + "\"RewardItem\":[{\"reward_id\":9,\"location_id\":5,\"item_id\":\"77\"}]}]}},"
            + "{\"id\":\"14\",\"tab_id\":\"28\",\"tab_custom_name\":\"Book\",\"icon\":\"http://img/b.png\","
            + "\"data\":{\"id\":\"4\",\"amount\":\"25\",\"has_now_pay\":\"1\",\"button_name\":\"Pay\","
            + "\"GenericPageField\":[{\"id\":\"1\",\"field_name\":\"Name\",\"field_type\":\"Text\","
            + "\"required\":\"1\"}]}},"
            + "{\"id\":\"15\",\"tab_id\":\"5\",\"tab_custom_name\":\"Gallery\",\"icon\":\"http://img/p.png\","
            + "\"Album\":[{\"id\":\"1\",\"parent_id\":\"0\",\"name\":\"Shop\",\"is_root\":\"1\","
            + "\"Photo\":[{\"id\":\"11\",\"image\":\"http://img/11.jpg\"}]}]}"
            + "],"
            + "\"Theme\":{\"all\":{\"topbar\":{\"background_color\":\"ff0000\"},"
            + "\"catalog\":{\"primary_color\":\"00ff00\",\"checkout\":{\"primary_button_color\":\"#0000ff\"}}},"
            + "\"morescreen\":{\"iconcolor\":\"123456\"}}}}}";

    /**
     * Parses the string again on every call, so no step sees changes made by an earlier one.
     */
    private static JSONObject data() throws Exception {
        return new JSONObject(ANSWER).getJSONObject("result").getJSONObject("data");
    }

    @Test
    public void appDataAnswerGivesTheAppSettingsAndEachSectionsContent() throws Exception {
        JSONParsingData parser = JSONParsingData.getInstance();
        JSONObject data = data();

        // String ids become ints, so "7" gives 7 and "20" gives 20.
        MobappDataModel mobapp = parser.setMobappDataModel(data.getJSONObject("Mobapp"));
        assertEquals(7, mobapp.getId());
        assertEquals(20, mobapp.getCategory_id());

        MobAppSettingDataModel setting = parser.setMobAppSettingData(data.getJSONObject("MobappSetting"));
        assertEquals(2, setting.getLayout_id());
        // "1" reads as true and "0" as false, while white_label is kept as the string "1".
        assertTrue(setting.isWalletEnabled());
        assertFalse(setting.isSocialLogin());
        assertEquals("1", setting.getWhite_label());
        // The tab actions are read by Gson straight from the settings object, with ApptabAction
        // becoming a list.
        AppTabActionData actions = new Gson().fromJson(data.getJSONObject("MobappSetting").toString(),
                AppTabActionData.class);
        assertEquals("12", actions.getApptabAction().get(0).getApptab_id());
        assertEquals("Try the Cafe app", parser.setIngredientsData(data.getJSONArray("Ingredient")).getDescription());

        JSONArray tabs = data.getJSONArray("Apptab");
        DataStoreModel store = new DataStoreModel();
        Context context = RuntimeEnvironment.getApplication();

        // The Videos tab has no sort_order and reads "0". The wallet tab below is passed index 1,
        // has sort_order 4, and reads "4".
        AppTabDataModel videos = parser.setAppTabData(store, tabs.getJSONObject(0), context, 0);
        assertEquals("7", videos.getTab_id());
        assertEquals("0", videos.getSortOrder());
        // getTabdata exposes the nested Tab object, with its tab_name and icon.
        assertEquals("Videos", videos.getTabdata().getTabName());
        assertEquals("http://img/videos.png", videos.getTabdata().getIcon());
        // getTabcommandata keeps the tab's data as text, so it is parsed again as an array for
        // setVideoData. There the id "3" becomes 3 and url becomes the video URL.
        ArrayList<VideoDataModel> videoList = parser.setVideoData(new JSONArray(videos.getTabcommandata()));
        assertEquals(3, videoList.get(0).getId());
        assertEquals("https://www.youtube.com/watch?v=x1", videoList.get(0).getVideoURL());

        AppTabDataModel wallet = parser.setAppTabData(store, tabs.getJSONObject(1), context, 1);
        assertEquals("4", wallet.getSortOrder());
        // The wallet's Tab object has no show_section, which reads as null.
        assertNull(wallet.getTabdata().getShow_section());
        // The same stored data object yields both the labels and the rewards. redemption_points
        // stays the string "50", while location_id, a JSON number 5, is read as an int.
        ArrayList<WalletSectionsDataModel> labels = parser.getWalletLabels(new JSONObject(wallet.getTabcommandata()));
        assertEquals("2", labels.get(0).getAction());
        ArrayList<SpendLoyaltyGetRedeemsModel> rewards = parser.setRewardsData(new JSONObject(wallet.getTabcommandata()));
        assertEquals("50", rewards.get(0).getRedemption_points());
        assertEquals(5, rewards.get(0).getRewardItems().get(0).getLocationId());

        // The third tab's data parses as a generic page: has_now_pay "1" and required "1" read as
        // true, and amount stays "25".
        GenericPageDataModel page = parser.setGenericPageTabData(new JSONObject(
                parser.setAppTabData(store, tabs.getJSONObject(2), context, 2).getTabcommandata()));
        assertTrue(page.isHasNowPay());
        assertEquals("25", page.getAmount());
        assertTrue(page.getGenericPageFields().get(0).isRequired());

        AppTabDataModel photos = parser.setAppTabData(store, tabs.getJSONObject(3), context, 3);
        // The photo tab has no data key, so getTabcommandata is null, and getTabJsonData has
        // length 1, as the one-album Album array does.
        assertNull(photos.getTabcommandata());
        assertEquals(1, photos.getTabJsonData().length());

        JSONObject all = data.getJSONObject("Theme").getJSONObject("all");
        HomeTopBarModel topBar = parser.setHomeTopBarStyle(all);
        assertEquals("ff0000", topBar.getBackground_color());
        // The top bar has no text_color, so the model's "000" is read.
        assertEquals("000", topBar.getText_color());
        // setCatelogStyle writes static fields of CatalogThemEntity instead of returning a model.
        // It adds a # to primary_color, while the checkout colour, which already starts with #,
        // reads back unchanged.
        parser.setCatelogStyle(all);
        assertEquals("#00ff00", CatalogThemEntity.primary_color);
        assertEquals("#0000ff", CatalogThemEntity.Checkout.primary_button_color);
        // The more screen's style comes from Theme.morescreen, not from Theme.all.
        assertEquals("123456", parser.setMoreSectionStyle(data.getJSONObject("Theme")
                .getJSONObject("morescreen")).getIconcolor());
    }

    @Test
    public void storedSettingsAreReadBackOnceTheCacheIsDropped() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the settings are stored before they are read back.
        context.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE).edit()
                .putString("MobappSetting", "{\"layout_id\":\"4\",\"isLeaderBoard\":\"1\"}").commit();
        // HolderActivity.onDestroy drops the parsed settings
        JSONParsingData.sHashMap = null;

        // With sHashMap null, the settings must be rebuilt from the stored MobappSetting text,
        // giving layout_id 4 and isLeaderBoard true.
        MobAppSettingDataModel setting = JSONParsingData.getInstance().getMobappAppSettingDataModel(context);
        assertEquals(4, setting.getLayout_id());
        assertTrue(setting.isLeaderBoard());
    }

    @Test
    public void photoAlbumsAreStoredByLevelAndRebuiltAsATree() throws Exception {
        // The albums arrive out of order: Kids (3) comes before its parent Summer (2), and Deep
        // (4) sits under Kids with no photos. Shop and Summer are top level, with parent 0.
        JSONArray albums = new JSONArray("["
                + "{\"id\":\"3\",\"parent_id\":\"2\",\"name\":\"Kids\",\"sort_order\":\"1\","
                + "\"Photo\":[{\"id\":\"31\",\"image\":\"http://img/31.jpg\"}]},"
                + "{\"id\":\"1\",\"parent_id\":\"0\",\"name\":\"Shop\",\"is_root\":\"1\",\"sort_order\":\"2\","
                + "\"Photo\":[{\"id\":\"11\",\"image\":\"http://img/11.jpg\",\"email\":\"a@b.c\"}]},"
                + "{\"id\":\"2\",\"parent_id\":\"0\",\"name\":\"Summer\",\"sort_order\":\"1\","
                + "\"Photo\":[{\"id\":\"21\",\"image\":\"http://img/21.jpg\"}]},"
                + "{\"id\":\"4\",\"parent_id\":\"3\",\"name\":\"Deep\"}]");
        PhotosSectionTableManager table = DBProvider.getDatabaseHandle().getPhotosSectionTableManager();
        // Saves the albums under tab id 15.
        table.savePhotoSectionData("15", albums);

        // Levels 0 to 4 are read back, and the empty album id asks for the top level.
        PhotoAlbumList list = JSONParsingData.getInstance().getAllPhotoData(
                table.getPhotoTabData("15", "0,1,2,3,4"), "");
        // There are two top-level albums ordered by sort_order, Summer (1) before Shop (2). Kids
        // hangs under Summer and Deep under Kids, and the top level holds no photos of its own.
        assertEquals(2, list.getAlbumData().size());
        assertEquals("Summer", list.getAlbumData().get(0).getAlbumName());
        assertTrue(list.getAlbumData().get(1).isRoot());
        // Photo fields such as email survive storage.
        assertEquals("a@b.c", list.getAlbumData().get(1).getPhotodata().get(0).getEmail());
        assertEquals("Kids", list.getAlbumData().get(0).getAlbumData().get(0).getAlbumName());
        assertEquals("Deep", list.getAlbumData().get(0).getAlbumData().get(0).getAlbumData().get(0).getAlbumName());
        assertEquals(0, list.getPhotos().size());

        // inside an album: its own photos and its sub-albums
        PhotoAlbumList summer = JSONParsingData.getInstance().getAllPhotoData(
                table.getPhotoTabData("15", "0,1,2,3,4"), "2");
        assertEquals(21, summer.getPhotos().get(0).getId());
        assertEquals("Kids", summer.getAlbumData().get(0).getAlbumName());

        // only the top level asked for: sub-albums are not loaded
        PhotoAlbumList top = JSONParsingData.getInstance().getAllPhotoData(table.getPhotoTabData("15", "0"), "");
        assertEquals(0, top.getAlbumData().get(0).getAlbumData().size());

        // a reload replaces the section's albums
        table.savePhotoSectionData("15", new JSONArray("[{\"id\":\"9\",\"parent_id\":\"0\",\"name\":\"New\"}]"));
        assertEquals("New", JSONParsingData.getInstance().getAllPhotoData(
                table.getPhotoTabData("15", "0,1,2,3,4"), "").getAlbumData().get(0).getAlbumName());
    }

    @Test
    public void locationsKeepWhatTheyOfferAndLoyaltyKeepsOnlyItsLocations() throws Exception {
        // Downtown has a currency, a delivery property with timings, a catalog for apptab 20, a
        // reservation for apptab 21, a message and a loyalty link. Airport has only is_non_outlet.
        JSONArray locations = new JSONArray("["
                + "{\"id\":\"5\",\"name\":\"Downtown\",\"is_enable\":\"1\",\"Currency\":{\"symbol\":\"$\"},"
                + "\"LocationProperty\":{\"is_delivery\":\"1\",\"LocationPropertyTiming\":[{\"day\":\"1\","
                + "\"delivery_hours_start\":\"09:00\"}]},"
                + "\"Catalog\":[{\"catalog_id\":\"8\",\"apptab_id\":\"20\"}],"
                + "\"Reservation\":[{\"apptab_id\":\"21\",\"tick_time\":\"15\"}],"
                + "\"LocationMessage\":[{\"message\":\"Closed Mondays\",\"option_type\":\"dine_in\"}],"
                + "\"LoyalitiesLocation\":[{\"id\":\"1\",\"loyality_id\":\"2\",\"location_id\":\"5\"}]},"
                + "{\"id\":\"6\",\"name\":\"Airport\",\"is_non_outlet\":\"1\"}]");
        JSONParsingData parser = JSONParsingData.getInstance();

        // setLocationData fills the list passed as its second argument and returns it with both
        // locations.
        ArrayList<LocationDataModel> all = parser.setLocationData(locations, new ArrayList<LocationDataModel>());
        assertEquals(2, all.size());
        LocationDataModel downtown = all.get(0);
        assertEquals("$", downtown.getCurrencyDataModel().getSymbol());
        // isThisApptabExist is true for the catalog's apptab 20 and false for the reservation's
        // 21.
        assertTrue(downtown.isThisApptabExist("20"));
        assertFalse(downtown.isThisApptabExist("21"));
        assertEquals("1", downtown.getLocationPropertyDataModel().getIs_delivery());
        assertEquals("09:00", downtown.getLocationPropertyDataModel().getLocationPropertyTimingData().get(0)
                .getDelivery_hours_start());
        assertEquals("15", downtown.getReservationDatas().get(0).getTick_time());
        // The reservation has no location_id of its own in the JSON, yet it reads "5", the id of
        // the location it belongs to.
        assertEquals("5", downtown.getReservationDatas().get(0).getLocation_id());
        // option_type dine_in maps to OptionType.DINE_IN.
        assertEquals(CatalogController.OptionType.DINE_IN, downtown.getLocationMessages().get(0).getMessageOptionType());
        assertTrue(all.get(1).isNonOutletLocation());
        // A location without a Currency object gets a null currency model.
        assertNull(all.get(1).getCurrencyDataModel());

        // setLocationLoyalityData keeps only the location with a LoyalitiesLocation entry,
        // Downtown with id 5.
        ArrayList<LocationDataModel> loyalty = parser.setLocationLoyalityData(locations, new ArrayList<LocationDataModel>());
        assertEquals(1, loyalty.size());
        assertEquals(5, loyalty.get(0).getId());
    }
}
