/*
 * Rebuilds the locally stored catalog data in the background each time the service receives an
 * intent. It clears the catalog table, reads stored tab location rows and parses them into
 * locations, and keeps the locations that carry at least one catalog. For each catalog, it issues
 * one GET request per catalog/apptab pair, and the callback writes the response text into the
 * catalog table. The shared DBProvider handle is opened in the constructor and used by both the
 * loop and the callbacks.
 */
package com.galnevel.sections.catalognew;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.CatalogDataModel;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.sfCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

public class CatalogDownloadServiceNew extends IntentService {
	private DBProvider bdPro = DBProvider.getDatabaseHandle();

	public CatalogDownloadServiceNew() {
		super("CatalogDownloadService");
		// The handle is opened here so that onHandleIntent can query and truncate tables without
		// opening it again.
		bdPro.open();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Set<String> listofRequest = new HashSet<String>();
		// Because the table is emptied first, the later existence check only sees rows written
		// earlier in this same run.
		bdPro.getSectionsTableManager().truncateCatalogTable();
		ArrayList<LocationDataModel> tempLocationDataModels = new ArrayList<LocationDataModel>();
		if (tempLocationDataModels.isEmpty()) {
			tempLocationDataModels.addAll(getAllLocationsWithCatalog());
		}
		for (LocationDataModel locationDataModel : tempLocationDataModels) {
			for (CatalogDataModel catalogDataModel : locationDataModel
					.getCatalogDataModels()) {
				String catalog_id = catalogDataModel.getCatalog_id();
				String apptab_id = catalogDataModel.getApptab_id();
				String location_id = locationDataModel.getId() + "";
				// Both ids must be numeric strings; a non-numeric id throws NumberFormatException
				// and ends handling of this intent.
				if (bdPro
						.getSectionsTableManager()
						.isCatalogExist(Integer.parseInt(apptab_id),
								Integer.parseInt(catalog_id))) {
					Log.i("", "fetchCatalogFromServer catalog exists: "
							+ catalog_id);
					continue;
				}
				String tempUrl = "https://api.appmaker.example/catalogs/api.json?catalog_id="
						+ catalog_id + "&apptab_id=" + apptab_id;
				// Each catalog is requested only once per run
				if (!listofRequest.contains(tempUrl)) {
					saveCatalog(catalog_id, apptab_id);
				}
				// Adding the URL after the check is harmless for repeats, since a HashSet ignores
				// duplicates.
				listofRequest.add(tempUrl);
				System.out.println(listofRequest);
			}
		}
	}

	/**
	 * Starts an asynchronous background GET for one catalog and returns at once; the result
	 * arrives later through the callback.
	 */
	private void saveCatalog(final String catalog_id, final String apptab_id) {
		System.out.println("catalog_id: " + catalog_id + ",apptab_id: "
				+ apptab_id);

		String url = "https://api.appmaker.example/catalogs/api.json?catalog_id="
				+ catalog_id + "&apptab_id=" + apptab_id;
		ExtraRequestData extraRequestData = new ExtraRequestData()
				.setDoInBackground(true);
		sfCallback callback = new sfCallback() {
			@Override
			public void onSuccess(Object data) {
				System.out.println("saved to db start"
						+ System.currentTimeMillis());
				bdPro.getSectionsTableManager().setCatalogData(
						Integer.parseInt(apptab_id),
						Integer.parseInt(catalog_id), data.toString(),
						AppConstants.getAppId());
				System.out.println("saved to db ends"
						+ System.currentTimeMillis());
			}

			// A failed request writes nothing, so that catalog stays absent from the table.
			@Override
			public void onFailure(Object data) {
			}
		};
		MyGalneVelApplication.doGET(null, url, callback, extraRequestData);
	}

	private ArrayList<LocationDataModel> getAllLocationsWithCatalog() {
		ArrayList<LocationDataModel> locationList = new ArrayList<LocationDataModel>();
		ArrayList<LocationDataModel> tempList = new ArrayList<LocationDataModel>();
		DBProvider bdPro = DBProvider.getDatabaseHandle();
		bdPro.open();
		ArrayList<String> data = bdPro.getSectionsTableManager()
				.getTabLocationData("19");
		for (int i = 0; i < data.size(); i++) {
			try {
				// Each row is parsed as a JSON array and merged into tempList; a row that fails to
				// parse is printed and skipped.
				tempList = JSONParsingData.getInstance().setLocationData(
						new JSONArray(data.get(i)), tempList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Keeps only locations whose catalog list is non-null and non-empty, so the caller can
		// iterate it without null checks.
		for (int i = 0; i < tempList.size(); i++) {
			if (tempList.get(i).getCatalogDataModels() != null) {
				if (tempList.get(i).getCatalogDataModels().size() > 0) {
					locationList.add(tempList.get(i));
				}
			}
		}
		return locationList;
	}
}
