/*
 * Unpacks every AAR found under target/aar/main and target/aar/test, copies the classes of their
 * jars into target/classes or target/test-classes, and, for main-scope AARs only, collects their
 * res folders and manifest packages. It then runs aapt once over the app's res and those folders
 * to write R sources and target/resources.ap_. swapApk afterwards rewrites the compiled resource
 * table and every compiled XML inside the apk so that types 0x01 and 0x02 of package 0x7f trade
 * places, and the generated R files get the same swap as text. Both swaps must run on the same
 * aapt output, or the ids in R stop matching the table.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Build step run by the pom before compile: unpacks the AARs that maven-dependency-plugin copied to
 * target/aar, puts their classes into the class folders, runs Debian's aapt on the app's and the
 * AARs' res to make R and target/resources.ap_, then swaps resource types 0x01 and 0x02 (aapt v1
 * insists that type 0x01 is attr, while the code's anim ids are 0x7f01xxxx) and writes Robolectric's
 * test_config.properties.
 */
public class AndroidResources {
    /**
     * Passed to aapt as -I, so android: attributes and framework ids resolve against it without
     * being packaged.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // Made absolute because these paths go to aapt and into the properties file, which are
        // read from other working directories.
        Path base = Path.of(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path unpacked = target.resolve("aar/unpacked");
        Set<String> mainAars = new TreeSet<>();
        List<Path> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        // Seeds the --extra-packages list; the TreeSet drops duplicates and keeps the colon-joined
        // list sorted.
        packages.add("com.google.android.material");
        for (String scope : new String[]{"main", "test"}) {
            File[] aars = target.resolve("aar/" + scope).toFile().listFiles((d, n) -> n.endsWith(".aar"));
            // listFiles gives null when the scope folder does not exist, which simply skips that
            // scope.
            if (aars == null) continue;
            for (File aar : aars) {
                if (scope.equals("test") && mainAars.contains(aar.getName())) continue;
                Path dir = unpacked.resolve(aar.getName().replace(".aar", ""));
                unzip(aar.toPath(), dir);
                Path classes = target.resolve(scope.equals("main") ? "classes" : "test-classes");
                List<Path> jars = new ArrayList<>();
                if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
                if (Files.isDirectory(dir.resolve("libs"))) {
                    try (Stream<Path> libs = Files.list(dir.resolve("libs"))) {
                        libs.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                    }
                }
                // Classes go straight into the compile output; a later jar overwrites an entry of
                // the same name from an earlier one, since unzip replaces existing files.
                for (Path jar : jars) unzip(jar, classes);
                // Test AARs contribute classes only; resources and packages come from main AARs.
                if (!scope.equals("main")) continue;
                mainAars.add(aar.getName());
                if (Files.isDirectory(dir.resolve("res"))) {
                    resDirs.add(dir.resolve("res"));
                    // Rewrites the AAR's values files in place, before aapt reads them.
                    fixValues(dir.resolve("res"));
                }
                // An AAR without AndroidManifest.xml makes readString throw, which ends the whole
                // build step.
                String manifest = Files.readString(dir.resolve("AndroidManifest.xml"));
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                if (m.find()) packages.add(m.group(1));
            }
        }
        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        Path apk = target.resolve("resources.ap_");
        // The app's res is the first -S, so with aapt's left-to-right precedence it wins over the
        // AARs; --auto-add-overlay lets later folders add resources the app lacks instead of
        // failing.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        cmd.addAll(List.of("-I", FRAMEWORK, "-J", rDir.toString(), "-F", apk.toString(),
                "--extra-packages", String.join(":", packages)));
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // aapt's output goes to the build log through inheritIO; any non-zero exit stops the step
        // before the apk is touched.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        swapApk(apk);
        try (Stream<Path> files = Files.walk(rDir)) {
            for (Path r : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                // Matches ids of types 01 and 02 in lowercase hex, as aapt writes them; for
                // example 0x7f010003 becomes 0x7f020003 and 0x7f020003 becomes 0x7f010003. Doing
                // it in one appendReplacement pass keeps a value that was just swapped from being
                // swapped back.
                Matcher m = Pattern.compile("0x7f0([12])([0-9a-f]{4})").matcher(Files.readString(r));
                StringBuilder sb = new StringBuilder();
                while (m.find()) m.appendReplacement(sb, "0x7f0" + (m.group(1).equals("1") ? "2" : "1") + m.group(2));
                m.appendTail(sb);
                Files.writeString(r, sb);
            }
        }
        // Robolectric looks for com/android/tools/test_config.properties on the test classpath;
        // the values written are absolute paths plus the package used for R.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + apk + "\nandroid_merged_manifest="
                + base.resolve("src/main/AndroidManifest.xml") + "\nandroid_custom_package=com.rallevel.byd.adbtool\n");
    }

    /** aapt v1 reads no aapt2-only value syntax such as {@code <id name="x"/>}. */
    static void fixValues(Path res) throws IOException {
        // Every file below res is visited, but only .xml files whose folder name starts with
        // values, such as values-v21, are changed.
        try (Stream<Path> files = Files.walk(res)) {
            for (Path xml : (Iterable<Path>) files.filter(p -> p.getParent().getFileName().toString()
                    .startsWith("values") && p.toString().endsWith(".xml"))::iterator) {
                String text = Files.readString(xml);
                // Only the self-closing form with name as its sole attribute is rewritten; for
                // example <id name="x"/> becomes <item type="id" name="x"/>.
                String fixed = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // Unchanged files are not rewritten.
                if (!fixed.equals(text)) Files.writeString(xml, fixed);
            }
        }
    }

    static void unzip(Path zip, Path to) throws IOException {
        try (ZipFile zf = new ZipFile(zip.toFile())) {
            for (ZipEntry e : java.util.Collections.list(zf.entries())) {
                // Entries whose normalized path would fall outside to, such as ../x, are skipped.
                Path out = to.resolve(e.getName()).normalize();
                if (!out.startsWith(to)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                    continue;
                }
                // Archives may list a file without a directory entry for its folder, so the
                // parents are made here.
                Files.createDirectories(out.getParent());
                try (InputStream in = zf.getInputStream(e)) {
                    Files.copy(in, out, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void swapApk(Path apk) throws IOException {
        // Every entry is read into memory first because the same file is the source and the
        // destination; the LinkedHashMap keeps the original entry order.
        Map<ZipEntry, byte[]> entries = new LinkedHashMap<>();
        try (ZipFile zf = new ZipFile(apk.toFile())) {
            for (ZipEntry e : java.util.Collections.list(zf.entries())) {
                byte[] data = zf.getInputStream(e).readAllBytes();
                ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                if (e.getName().equals("resources.arsc")) swapTable(b);
                else if (data.length > 8 && b.getInt(0) == 0x00080003) swapXml(b);
                entries.put(e, data);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (Map.Entry<ZipEntry, byte[]> e : entries.entrySet()) {
                ZipEntry entry = new ZipEntry(e.getKey().getName());
                byte[] data = e.getValue();
                // ZipOutputStream needs size, compressed size and CRC before a STORED entry is
                // written; other entries get only their name and are deflated by default.
                if (e.getKey().getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    entry.setMethod(ZipEntry.STORED);
                    entry.setSize(data.length);
                    entry.setCompressedSize(data.length);
                    entry.setCrc(crc.getValue());
                }
                out.putNextEntry(entry);
                out.write(data);
                out.closeEntry();
            }
        }
        // The whole new archive is built in memory first, so the apk is only overwritten once it
        // is complete.
        try (OutputStream out = Files.newOutputStream(apk)) {
            bytes.writeTo(out);
        }
    }

    /**
     * The top 16 bits hold the package and type; for example 0x7f01002a becomes 0x7f02002a, while
     * 0x7f03002a and framework ids such as 0x01010000 come back unchanged.
     */
    static int swapId(int id) {
        int type = id & 0xffff0000;
        if (type == 0x7f010000) return (id & 0xffff) | 0x7f020000;
        if (type == 0x7f020000) return (id & 0xffff) | 0x7f010000;
        return id;
    }

    /** A Res_value at pos: size(2) res0(1) dataType(1) data(4). */
    static void swapValue(ByteBuffer b, int pos) {
        // Types 1, 2, 7 and 8 are the plain and dynamic reference and attribute kinds, whose data
        // is a resource id; any other type's data is left as it is.
        int dataType = b.get(pos + 3) & 0xff;
        if (dataType == 1 || dataType == 2 || dataType == 7 || dataType == 8) {
            b.putInt(pos + 4, swapId(b.getInt(pos + 4)));
        }
    }

    static void swapTable(ByteBuffer b) {
        // The table header's size sits at offset 2; chunks after it are walked by their own size
        // field at offset 4.
        int pos = b.getShort(2) & 0xffff;
        while (pos < b.limit()) {
            int type = b.getShort(pos) & 0xffff;
            int size = b.getInt(pos + 4);
            // 0x0200 is a package chunk, whose id is at offset 8; only the app's package 0x7f is
            // swapped.
            if (type == 0x0200 && b.getInt(pos + 8) == 0x7f) swapPackage(b, pos);
            pos += size;
        }
    }

    static void swapPackage(ByteBuffer b, int pkg) {
        int headerSize = b.getShort(pkg + 2) & 0xffff;
        int pkgSize = b.getInt(pkg + 4);
        // type names: swap the offsets of the first two strings
        int typeStrings = pkg + b.getInt(pkg + 8 + 4 + 256);
        // The pool's string offset array starts right after the pool header, whose size is at
        // offset 2.
        int offsets = typeStrings + (b.getShort(typeStrings + 2) & 0xffff);
        int first = b.getInt(offsets);
        b.putInt(offsets, b.getInt(offsets + 4));
        b.putInt(offsets + 4, first);
        int pos = pkg + headerSize;
        while (pos < pkg + pkgSize) {
            int type = b.getShort(pos) & 0xffff;
            int chunkHeader = b.getShort(pos + 2) & 0xffff;
            int size = b.getInt(pos + 4);
            // Type spec (0x0202) and type (0x0201) chunks both keep the type id byte at offset 8;
            // 3 - id maps 1 to 2 and 2 to 1.
            if (type == 0x0202 || type == 0x0201) {
                int id = b.get(pos + 8) & 0xff;
                if (id == 1 || id == 2) b.put(pos + 8, (byte) (3 - id));
            }
            if (type == 0x0201) {
                int count = b.getInt(pos + 12);
                int entriesStart = pos + b.getInt(pos + 16);
                for (int i = 0; i < count; i++) {
                    // The entry offset array follows the chunk header; -1 marks a configuration
                    // with no value for that entry.
                    int offset = b.getInt(pos + chunkHeader + 4 * i);
                    if (offset == -1) continue;
                    int entry = entriesStart + offset;
                    int entrySize = b.getShort(entry) & 0xffff;
                    int flags = b.getShort(entry + 2) & 0xffff;
                    // Flag bit 1 marks a map entry; a plain entry has one value directly after its
                    // header.
                    if ((flags & 1) == 0) {
                        swapValue(b, entry + entrySize);
                        continue;
                    }
                    // A map entry keeps its parent reference at offset 8 and its item count at
                    // offset 12; each following 12-byte item is a name id and a value, and both
                    // are swapped.
                    b.putInt(entry + 8, swapId(b.getInt(entry + 8)));
                    int mapCount = b.getInt(entry + 12);
                    int map = entry + entrySize;
                    for (int j = 0; j < mapCount; j++, map += 12) {
                        b.putInt(map, swapId(b.getInt(map)));
                        swapValue(b, map + 4);
                    }
                }
            }
            pos += size;
        }
    }

    static void swapXml(ByteBuffer b) {
        int pos = b.getShort(2) & 0xffff;
        while (pos < b.limit()) {
            int type = b.getShort(pos) & 0xffff;
            int headerSize = b.getShort(pos + 2) & 0xffff;
            int size = b.getInt(pos + 4);
            // 0x0180 is the resource map: one attribute id per 4 bytes after the header.
            if (type == 0x0180) {
                for (int p = pos + headerSize; p < pos + size; p += 4) b.putInt(p, swapId(b.getInt(p)));
            } else if (type == 0x0102) {
                int ext = pos + headerSize;
                int attrStart = b.getShort(ext + 8) & 0xffff;
                int attrSize = b.getShort(ext + 10) & 0xffff;
                int attrCount = b.getShort(ext + 12) & 0xffff;
                for (int i = 0; i < attrCount; i++) swapValue(b, ext + attrStart + i * attrSize + 12);
            }
            pos += size;
        }
    }
}
