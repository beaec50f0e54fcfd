package com.galnevel.sections.wallet.util;

/**
 * Told which outlet the user picked in WalletLocationsDialog. The object is the
 * LocationDataModel of the tapped row.
 */
public interface LocationSelectionListener {

    void onLocationSelected(Object selectedLocation);
}
