package com.galnevel;

import java.io.File;
import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs a test class as the preview build (`./run -Ppreview`, empty app_Id): the same app with the
 * preview mode's resources, which the build makes beside the default ones (resources-preview.ap_).
 */
public class PreviewBuildTestRunner extends RobolectricTestRunner {
    public PreviewBuildTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties build = new Properties();
        build.putAll(super.getBuildSystemApiProperties());
        File apk = new File(build.getProperty("android_resource_apk"));
        build.setProperty("android_resource_apk", new File(apk.getParentFile(), "resources-preview.ap_").getPath());
        return build;
    }
}
