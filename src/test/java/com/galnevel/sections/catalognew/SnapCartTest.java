package com.galnevel.sections.catalognew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnevel.AppDriver;
import com.galnevel.client.HolderActivity;
import com.galnevel.sections.catalognew.entity.Addon;
import com.galnevel.sections.catalognew.entity.AttributeOption;
import com.galnevel.sections.catalognew.entity.Item;
import com.galnevel.sections.catalognew.entity.Option;
import com.galnevel.sections.catalognew.entity.cataloghelper.ItemAddonModel;
import com.galnevel.sections.catalognew.entity.cataloghelper.ItemOptionModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cart's rules, on the stand-in's catalog at Old Town (pickup): Margherita (9001) sits in a menu
 * without a tax category and takes Old Town's 10 % discount; Cappuccino (9005) sits under Coffee,
 * tax category 2, which Old Town discounts by 5 %.
 */
@RunWith(RobolectricTestRunner.class)
public class SnapCartTest {

    private HolderActivity activity;

    @Before
    public void openTheMenuOfOldTown() {
        activity = new AppDriver().launch();
        CatalogController.initBaseCatalogData(activity, activity.getHomeTabData(18));
        CatalogController.initLocationListBasedOnOptionSelected(CatalogController.OptionType.PICKUP);
        CatalogController.prepareCartBasedOnSelection(CatalogController.OptionType.PICKUP);
        CatalogController.initCatalogBasedOnLocationID(201, activity);
        assertTrue(AppDriver.idleUntil(() -> CatalogController.getItemByID("9005") != null, 10_000));
    }

    /** The cart line the item screen builds: the item, the given choice of each option, the given add-ons. */
    private SingleCartItemModel line(String itemId, int quantity, int optionChoice, int... addonChoices) {
        Item item = CatalogController.getItemByID(itemId);
        SingleCartItemModel line = CatalogController.getCartItemWithoutAttributes(item);
        line.setQuantity(quantity);
        for (Option option : item.getOption()) {
            AttributeOption choice = option.getAttributeOption().get(optionChoice);
            line.updateOptionList(option.getId(), new ItemOptionModel(option.getId(), option.getName(),
                    choice.getId(), choice.getName(), choice.getPrice()));
        }
        for (int index : addonChoices) {
            Addon addon = item.getAddon().get(0);
            AttributeOption choice = addon.getAttributeOption().get(index);
            line.getAddons().add(new ItemAddonModel(addon.getId(), addon.getName(), choice.getId(),
                    choice.getName(), choice.getPrice()));
        }
        return line;
    }

    @Test
    public void itemsTakeTheirTaxCategoryDiscountAndTotalsCountOptionsAndAddons() {
        assertEquals(10, CatalogController.getItemByID("9001").getDiscount(), 0.001);
        assertEquals(5, CatalogController.getItemByID("9005").getDiscount(), 0.001);

        SnapCart cart = SnapCart.getInstance(activity);
        cart.addNewCartItem(line("9001", 2, 1, 0, 1)); // large, stuffed crust, mushrooms and olives
        cart.addNewCartItem(line("9005", 1, 1));       // oat milk
        float margherita = (8.50f + 3.00f + 2.00f + 1.00f + 0.75f) * 2 * 0.90f;
        float cappuccino = (3.20f + 0.50f) * 0.95f;
        assertEquals(margherita + cappuccino, cart.getCartTotal(), 0.001);
        assertEquals(3, cart.getItemCounts());
    }

    @Test
    public void sameChoicesMergeOtherChoicesKeepTheirOwnLineAndARepeatedOrderKeepsEveryLine() {
        SnapCart cart = SnapCart.getInstance(activity);
        cart.addNewCartItem(line("9001", 1, 0, 0));
        cart.addNewCartItem(line("9001", 2, 0, 0));
        assertEquals(1, cart.getCartItemsList().size());
        assertEquals(3, cart.getCartItemsList().get(0).getQuantity());

        cart.addNewCartItem(line("9001", 1, 0, 1)); // another add-on: a line of its own
        assertEquals(2, cart.getCartItemsList().size());
        assertEquals("4", cart.getItemCountInTheCart("9001"));

        // an edited line replaces itself: the same line with a new quantity
        SingleCartItemModel edited = cart.getCartItemsList().get(1);
        edited.setQuantity(5);
        cart.addCustomizedItem(edited);
        assertEquals("8", cart.getItemCountInTheCart("9001"));

        // taking the last unit of a line away drops the line
        cart.addNewCartItem(line("9006", 1, 0));
        assertTrue(cart.removeOneItem("9006"));
        assertEquals("0", cart.getItemCountInTheCart("9006"));
        assertEquals(2, cart.getCartItemsList().size());

        // a repeated order puts each billed line in at once, and none may replace another
        cart.justEmptyCartItems();
        cart.addCustomizedItem(line("9005", 1, 0));
        cart.addCustomizedItem(line("9001", 2, 0, 0));
        cart.addCustomizedItem(line("9001", 1, 0, 1));
        assertEquals(3, cart.getCartItemsList().size());
        assertEquals(4, cart.getItemCounts());
    }
}
