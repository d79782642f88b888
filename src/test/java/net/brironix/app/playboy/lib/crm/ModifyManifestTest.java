/*
 * Runs ModifyManifest as a separate java process inside a temporary assets folder whose parent
 * holds a manifest with a USER_PERMISSION marker line, then reads the rewritten manifest back. The
 * helper permissionsAfterRunningIn builds that layout, launches the process, requires exit code 0,
 * checks that only the untouched lines remain besides permissions, and returns the permission
 * names in file order. The two tests compare those names with the base set plus what the given
 * feature folders should add.
 */
package net.brironix.app.playboy.lib.crm;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ModifyManifest run as the README says: with the java command, inside a folder of feature
 * folders whose parent holds the manifest.
 */
public class ModifyManifestTest {

    /**
     * A fresh folder per test, so the fixed names AndroidManifest.xml and assets can be created
     * again without clashing.
     */
    @Rule
    public TemporaryFolder project = new TemporaryFolder();

    /**
     * The base permissions, expected first and in this order whatever features exist.
     */
    private static final String[] BASE = {"RECEIVE_BOOT_COMPLETED", "WAKE_LOCK", "WRITE_SETTINGS"};

    private List<String> permissionsAfterRunningIn(String... folders) throws Exception {
        File manifest = project.newFile("AndroidManifest.xml");
        // The marker sits between the opening tag and application; the final check requires it to
        // be replaced entirely.
        Files.write(manifest.toPath(), Arrays.asList("<manifest>", "    USER_PERMISSION", "    <application />",
                "</manifest>"), StandardCharsets.UTF_8);
        File assets = project.newFolder("assets");
        for (String folder : folders) {
            new File(assets, folder).mkdir();
        }
        // A plain file among the feature folders; the expected results leave no room for it to add
        // any permission.
        new File(assets, "timestamp.txt").createNewFile();

        // Classpath is the directory or jar ModifyManifest was loaded from, taken through a URI so
        // escaped path characters are decoded.
        String classes = new File(ModifyManifest.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .getPath();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Working directory is assets, so the tool sees the feature folders in its current
        // directory and the manifest in its parent; inheritIO sends its output to the test log.
        Process run = new ProcessBuilder(java, "-cp", classes, ModifyManifest.class.getName())
                .directory(assets).inheritIO().start();
        assertEquals(0, run.waitFor());

        List<String> permissions = new ArrayList<String>();
        List<String> others = new ArrayList<String>();
        for (String line : Files.readAllLines(manifest.toPath(), StandardCharsets.UTF_8)) {
            // Generated permissions must start unindented; the regex keeps the word after
            // "permission.", e.g. android.permission.INTERNET gives INTERNET.
            if (line.startsWith("<uses-permission android:name=\"android.permission.")) {
                permissions.add(line.replaceAll(".*permission\\.(\\w+)\".*", "$1"));
            } else if (!line.isEmpty()) {
                others.add(line);
            }
        }
        // Blank lines are ignored, but any other leftover, the marker included, fails here.
        assertEquals(Arrays.asList("<manifest>", "    <application />", "</manifest>"), others);
        return permissions;
    }

    @Test
    public void theMarkerBecomesTheBasePermissionsAndThoseOfEachFeatureOnce() throws Exception {
        // Folder names are created exactly as given, the one padded with spaces included.
        List<String> permissions = permissionsAfterRunningIn("background", "Adwhirl", " virtualgirl ", "fonts");
        assertEquals(Arrays.asList(BASE), permissions.subList(0, 3));
        // 10 is the 3 base permissions plus 7 distinct feature ones, each once; their order after
        // the base is not fixed, hence the set comparison.
        assertEquals(10, permissions.size());
        assertEquals(new HashSet<String>(Arrays.asList("WRITE_EXTERNAL_STORAGE", "SYSTEM_ALERT_WINDOW", "INTERNET",
                "ACCESS_COARSE_LOCATION", "ACCESS_FINE_LOCATION", "ACCESS_NETWORK_STATE", "ACCESS_WIFI_STATE")),
                new HashSet<String>(permissions.subList(3, 10)));
    }

    @Test
    public void featuresWithoutPermissionsAddNone() throws Exception {
        assertEquals(Arrays.asList(BASE), permissionsAfterRunningIn("background", "digitalclock"));
    }
}
