// Build step run by maven-antrun in generate-sources: unpacks the AARs that maven-dependency copied
// (classes.jar into target/classes, test AARs into target/test-classes, res/ into target/aar-res),
// runs Debian's aapt to make R and the resource package, and writes Robolectric's test_config.properties.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class PrepareAndroid {
    public static void main(String[] args) throws Exception {
        // args[0] is the project base directory and args[1] the build output directory; both are
        // made absolute, so the paths handed to aapt and written into the properties file do not
        // depend on where the process was started.
        Path base = Paths.get(args[0]).toAbsolutePath(), target = Paths.get(args[1]).toAbsolutePath();
        // packages starts with com.sample.eternal.animations, so aapt also writes an R class in
        // that package; unpack appends the manifest package of each resource-carrying AAR,
        // skipping any already listed.
        List<String> resDirs = new ArrayList<>(), packages = new ArrayList<>(List.of("com.sample.eternal.animations"));
        unpack(target.resolve("aars"), target.resolve("classes"), target.resolve("aar-res"), resDirs, packages);
        // Test AARs contribute only classes: a null resOut makes unpack skip resources, so the
        // null lists are never touched.
        unpack(target.resolve("test-aars"), target.resolve("test-classes"), null, null, null);
        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        // -f lets aapt overwrite existing output, and -m creates package directories under the -J
        // directory; the app's own res directory is the first -S, followed by one -S per AAR
        // resource directory.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        cmd.addAll(List.of("-I", "/usr/share/android-framework-res/framework-res.apk", "-J", rDir.toString(),
                "--extra-packages", String.join(":", packages), "-F", target.resolve("app.ap_").toString()));
        // inheritIO sends aapt's output to the build log, and a non-zero exit code stops the step
        // before the properties file is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // The file is placed under test-classes at com/android/tools, so it ends up on the test
        // classpath at that resource path.
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + target.resolve("app.ap_")
                + "\nandroid_custom_package=de.dalrodex.library\n");
    }

    /**
     * For each *.aar in aars, taken in name order, copies the class files of its classes.jar into
     * classes. When resOut is set, it also copies every res/ entry into resOut/<aar name>/res,
     * records that directory and records the manifest package. A missing aars directory does
     * nothing.
     */
    static void unpack(Path aars, Path classes, Path resOut, List<String> resDirs, List<String> packages) throws Exception {
        if (!Files.isDirectory(aars)) return;
        List<Path> files = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(aars, "*.aar")) { ds.forEach(files::add); }
        // Sorting fixes the order of the -S arguments and of class copies; because copies use
        // REPLACE_EXISTING, a later AAR overwrites a same-named class from an earlier one.
        Collections.sort(files);
        for (Path aar : files) {
            // Every ".aar" in the name is removed; for example, core-1.0.aar gives the directory
            // core-1.0.
            String name = aar.getFileName().toString().replace(".aar", "");
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                ZipEntry jar = zip.getEntry("classes.jar");
                if (jar != null) extract(new ZipInputStream(zip.getInputStream(jar)), classes, "");
                if (resOut == null) continue;
                Path res = resOut.resolve(name);
                boolean hasRes = false;
                for (ZipEntry e : Collections.list(zip.entries())) {
                    if (!e.isDirectory() && e.getName().startsWith("res/")) {
                        hasRes = true;
                        Path out = res.resolve(e.getName());
                        Files.createDirectories(out.getParent());
                        try (InputStream in = zip.getInputStream(e)) { Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING); }
                    }
                }
                // Entry names keep their res/ prefix, so the files lie under resOut/<name>/res,
                // which is the directory handed to aapt.
                if (hasRes) resDirs.add(res.resolve("res").toString());
                ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                if (hasRes && manifest != null) {
                    String text = new String(zip.getInputStream(manifest).readAllBytes(), "UTF-8");
                    // Takes the first package="..." attribute found in the manifest text; with no
                    // match, packages stays unchanged.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(text);
                    if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
                }
            }
        }
    }

    /**
     * Copies only the .class entries of the jar stream into dir, keeping their paths and creating
     * parent directories; each Files.copy reads the current entry up to its end.
     */
    static void extract(ZipInputStream in, Path dir, String prefix) throws IOException {
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            if (e.isDirectory() || !e.getName().endsWith(".class")) continue;
            Path out = dir.resolve(e.getName());
            Files.createDirectories(out.getParent());
            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
