/*
 * Streams the classes.jar inside every .aar of each AAR folder and writes its files, keeping their
 * paths, under the paired class folder.
 */
import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

/** Copies the entries of classes.jar in each AAR of a folder into a class folder: Unaar AARS CLASSES [AARS CLASSES ...]. */
public class Unaar {
    public static void main(String[] args) throws IOException {
        for (int i = 0; i + 1 < args.length; i += 2) {
            File[] aars = new File(args[i]).listFiles((d, n) -> n.endsWith(".aar"));
            // listFiles gives null when the path is not a readable folder, so that pair is
            // skipped.
            if (aars == null) continue;
            for (File aar : aars) {
                try (ZipFile zip = new ZipFile(aar)) {
                    ZipEntry jar = zip.getEntry("classes.jar");
                    if (jar == null) continue;
                    try (ZipInputStream in = new ZipInputStream(zip.getInputStream(jar))) {
                        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                            Path out = Paths.get(args[i + 1], e.getName());
                            Files.createDirectories(out.getParent());
                            // The copy stops at the end of the current entry, and a later
                            // archive's file with the same path overwrites an earlier one.
                            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
    }
}
