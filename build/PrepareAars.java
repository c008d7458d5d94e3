/*
 * Collects the project's AAR dependencies for a build and test run outside the Android build
 * tools. main goes through the main AARs in sorted file-name order. For each one it copies the
 * class files into target/classes, passes the resource folders through copyResources and rewrite
 * into target/aars/res/<name>, and notes the manifest package. It then copies the classes of
 * test-only AARs and ends with a single aapt package call over the app's res and every library
 * folder it collected. All state lives in main's local lists. The fixed order makes clashes
 * between AARs come out the same on every run.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven in generate-sources: puts the classes of every AAR on the class paths
 * (main AARs into target/classes, test-only AARs into target/test-classes), rewrites the AARs'
 * resources into a form Debian's aapt 10 links, and runs aapt once for the app and all libraries,
 * giving the R sources and target/resources.ap_ that Robolectric loads.
 * Arguments: project dir, target dir, framework-res.apk, directory for the generated R sources.
 */
public class PrepareAars {
    /**
     * Takes the first package attribute in the manifest, which is read from the AAR as UTF-8 text.
     */
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");
    /**
     * Matches an id written as <id name="x"/> or <id name="x"></id>; rewrite turns both into the
     * <item type="id" name="x"/> form.
     */
    private static final Pattern ID_ITEM = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    /**
     * Groups are the opening tag, the body and the closing tag. DOTALL lets the lazy body run
     * across lines and stop at the first closing tag.
     */
    private static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
    /**
     * Matches an attr that is either self-closing or has a body such as enum or flag children.
     * Both alternatives are lazy, so one match never takes in the next attr.
     */
    private static final Pattern ATTR = Pattern.compile("<attr\\b[^>]*?/>|<attr\\b[^>]*>.*?</attr>", Pattern.DOTALL);
    private static final Pattern ATTR_NAME = Pattern.compile("name=\"([^\"]+)\"");
    /**
     * The match includes the whitespace before format, so removing it leaves <attr
     * name="android:x"/> without a stray space.
     */
    private static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");

    public static void main(String[] args) throws Exception {
        Path project = Path.of(args[0]);
        Path target = Path.of(args[1]);
        Path frameworkRes = Path.of(args[2]);
        Path genDir = Path.of(args[3]);
        Path mainAars = target.resolve("aars/main");
        Path testAars = target.resolve("aars/test");
        Path resRoot = target.resolve("aars/res");
        // Both outputs are rebuilt from scratch, so resource folders and R sources of an AAR no
        // longer present don't linger. target/classes is not cleared here; files in it are only
        // overwritten.
        deleteTree(resRoot);
        deleteTree(genDir);
        Files.createDirectories(genDir);

        Set<String> mainNames = new HashSet<>();
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        for (Path aar : list(mainAars)) {
            String name = aar.getFileName().toString();
            mainNames.add(name);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                extractClasses(zip, target.resolve("classes"));
                ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                String pkg = null;
                if (manifest != null) {
                    Matcher m = PACKAGE.matcher(new String(zip.getInputStream(manifest).readAllBytes(), StandardCharsets.UTF_8));
                    if (m.find()) {
                        pkg = m.group(1);
                    }
                }
                // Each AAR gets its own folder, named after the file without .aar; for example,
                // foo-1.2.aar gives aars/res/foo-1.2.
                Path res = resRoot.resolve(name.replaceAll("\\.aar$", ""));
                // copyResources runs first, so files are written even when there is no package.
                // The folder is handed to aapt only when the AAR has both resources and a known
                // package.
                if (copyResources(zip, res) && pkg != null) {
                    resDirs.add(res.toString());
                }
                // Keeps first-seen order and drops repeats, because several AARs may share one
                // package.
                if (pkg != null && !packages.contains(pkg)) {
                    packages.add(pkg);
                }
            }
        }
        for (Path aar : list(testAars)) {
            // An AAR that is also a main AAR already has its classes in target/classes, which the
            // test class path holds too.
            if (!mainNames.contains(aar.getFileName().toString())) {
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    extractClasses(zip, target.resolve("test-classes"));
                }
            }
        }

        // -m writes R.java into package folders under -J, and -f overwrites resources.ap_.
        // --auto-add-overlay lets the library -S folders add resources that the app's own res,
        // always the first -S, lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", project.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes.toString(),
                "-J", genDir.toString(),
                "-F", target.resolve("resources.ap_").toString(),
                "-S", project.resolve("src/main/res").toString()));
        Path assets = project.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        for (String dir : resDirs) {
            cmd.add("-S");
            cmd.add(dir);
        }
        if (!packages.isEmpty()) {
            // Makes aapt also write an R class for each library package; the packages are joined
            // with ':', for example a:b.
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        // inheritIO sends aapt's messages to the build output, and a non-zero exit ends main with
        // an exception so the build step fails.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        int code = aapt.waitFor();
        if (code != 0) {
            throw new IllegalStateException("aapt failed with exit code " + code);
        }
    }

    private static List<Path> list(Path dir) throws IOException {
        // A missing folder, meaning no AARs of that kind, counts as empty instead of failing.
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(dir)) {
            // Sorting fixes which AAR writes last, and so wins, when two AARs contain the same
            // class file.
            return files.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
    }

    /** Unpacks classes.jar and libs/*.jar of one AAR into a class directory. */
    private static void extractClasses(ZipFile aar, Path classes) throws IOException {
        // Reads classes.jar and any jar under libs/, streaming each nested jar without unpacking
        // it to disk first.
        for (ZipEntry entry : aar.stream().toList()) {
            String name = entry.getName();
            if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                try (ZipInputStream jar = new ZipInputStream(aar.getInputStream(entry))) {
                    ZipEntry inner;
                    while ((inner = jar.getNextEntry()) != null) {
                        // Only .class entries are kept; other files inside the jars are dropped.
                        if (inner.isDirectory() || !inner.getName().endsWith(".class")) {
                            continue;
                        }
                        Path out = classes.resolve(inner.getName());
                        Files.createDirectories(out.getParent());
                        // Copies just the current entry's bytes from the stream. REPLACE_EXISTING
                        // lets a later AAR or a rerun overwrite a class that is already there.
                        Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    /** Copies res/ of one AAR, rewritten for aapt 10; false when the AAR has no resources. */
    private static boolean copyResources(ZipFile aar, Path out) throws IOException {
        boolean any = false;
        for (ZipEntry entry : aar.stream().toList()) {
            String name = entry.getName();
            if (!name.startsWith("res/") || entry.isDirectory()) {
                continue;
            }
            // Only files exactly one folder deep are taken, such as res/layout/a.xml. res/a.xml,
            // res/raw/x/y.bin and folders that tooNew rejects are skipped.
            String[] parts = name.split("/");
            if (parts.length != 3 || tooNew(parts[1])) {
                continue;
            }
            Path file = out.resolve(parts[1]).resolve(parts[2]);
            Files.createDirectories(file.getParent());
            try (InputStream in = aar.getInputStream(entry)) {
                // XML is decoded as UTF-8 and rewritten; everything else, such as images, is
                // copied byte for byte.
                if (name.endsWith(".xml")) {
                    Files.writeString(file, rewrite(parts[1], new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                } else {
                    Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
                }
            }
            // Set only after a file is really written, so an AAR whose res/ holds nothing but
            // skipped entries returns false.
            any = true;
        }
        return any;
    }

    /** Folders qualified for an API level above aapt 10's (29) are left out. */
    private static boolean tooNew(String folder) {
        // The first -v<number> qualifier that ends the name or is followed by another qualifier
        // decides. For example, values-v31 gives 31 and is dropped, values-night-v29 gives 29 and
        // is kept, and a folder with no such qualifier is kept.
        Matcher m = Pattern.compile("-v(\\d+)(-|$)").matcher(folder);
        return m.find() && Integer.parseInt(m.group(1)) > 29;
    }

    private static String rewrite(String folder, String xml) {
        // Values files get the id and styleable rewrites; files in every other folder only get the
        // id-reference change.
        if (folder.startsWith("values")) {
            xml = ID_ITEM.matcher(xml).replaceAll("<item type=\"id\" name=\"$1\"/>");
            Matcher styleable = STYLEABLE.matcher(xml);
            StringBuilder sb = new StringBuilder();
            while (styleable.find()) {
                // quoteReplacement keeps any $ or \ in the XML from being read as a group
                // reference.
                styleable.appendReplacement(sb, Matcher.quoteReplacement(
                        styleable.group(1) + dedupe(styleable.group(2)) + styleable.group(3)));
            }
            styleable.appendTail(sb);
            return sb.toString();
        }
        // Turns "@id/title" into "@+id/title", so an id used in a layout is created there. Only
        // references that directly follow an opening quote change.
        return xml.replace("\"@id/", "\"@+id/");
    }

    /** Inside one declare-styleable: no format on android: attrs, and each attr once. */
    private static String dedupe(String body) {
        // A new set for each styleable, so the same attr may still appear in different styleables.
        Set<String> seen = new HashSet<>();
        Matcher attr = ATTR.matcher(body);
        StringBuilder sb = new StringBuilder();
        while (attr.find()) {
            Matcher name = ATTR_NAME.matcher(attr.group());
            String text = attr.group();
            // Example: <attr name="a" format="color"/><attr name="a"/><attr
            // name="android:textSize" format="dimension"/> keeps the first attr, empties the
            // second and leaves <attr name="android:textSize"/>.
            if (name.find() && !seen.add(name.group(1))) {
                text = "";
            } else if (name.group(1).startsWith("android:")) {
                text = FORMAT.matcher(text).replaceAll("");
            }
            // Whatever lies between attrs, such as whitespace, is carried through unchanged by
            // appendReplacement and appendTail.
            attr.appendReplacement(sb, Matcher.quoteReplacement(text));
        }
        attr.appendTail(sb);
        return sb.toString();
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> walk = Files.walk(dir)) {
            // Reverse path order puts each child before its parent, so every directory is already
            // empty when it is deleted.
            for (Path p : walk.sorted(Comparator.reverseOrder()).toList()) {
                Files.delete(p);
            }
        }
    }
}
