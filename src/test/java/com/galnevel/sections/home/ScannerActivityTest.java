/*
 * Drives the bulk scanner screen under Robolectric. It finds the launcher activity labelled "Code
 * Scanner" among this app's own launcher entries and starts it. It then feeds two codes through
 * the camera helper and checks the scanned count, the CSV written to the public Downloads
 * directory, and that the count drops back to zero after export.
 */
package com.galnevel.sections.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.widget.TextView;

import com.galnevel.AppDriver;
import com.galnevel.client.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bulk code scanner, opened from its own launcher entry, keeps the codes scanned one after another and exports them to Downloads. */
@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {

    @Test
    public void codesScannedFromTheLauncherEntryAreExportedAsCsv() throws Exception {
        AppDriver driver = new AppDriver();
        // The package restriction limits the query to this app's launcher activities, so the label
        // match below can only pick one of them.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(AppDriver.app().getPackageName());
        Intent entry = null;
        // The last matching entry wins; with no match, entry stays null.
        for (ResolveInfo info : AppDriver.app().getPackageManager().queryIntentActivities(launcher, 0)) {
            if ("Code Scanner".equals(String.valueOf(info.loadLabel(AppDriver.app().getPackageManager())))) {
                entry = new Intent(launcher).setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        Activity scanner = driver.start(entry);

        // Each pass primes the camera with a code before tapping scan and then lets the driver
        // finish the scan, so two passes raise the count to 2.
        for (String code : new String[]{"TICKET-001", "TICKET-002"}) {
            AppDriver.cameraSees(code);
            scanner.findViewById(R.id.act_scanner_scan_btn).performClick();
            driver.scan(scanner);
        }
        assertEquals("2", ((TextView) scanner.findViewById(R.id.act_scanner_tv_items_scanned)).getText().toString());

        scanner.findViewById(R.id.act_scanner_scan_export_btn).performClick();
        File csv = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "export_northwind.csv");
        // The export is a single line in which each code is preceded by a comma, which gives a
        // leading comma and no trailing newline.
        assertEquals(",TICKET-001,TICKET-002", new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8));
        assertEquals("0", ((TextView) scanner.findViewById(R.id.act_scanner_tv_items_scanned)).getText().toString());
    }
}
