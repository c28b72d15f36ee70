/*
 * Copies class files out of Android library archives into one folder. main walks each archive
 * named in the second argument, picks the jars inside it and streams each straight into copyJar,
 * which writes that jar's entries under the target folder. Nested jars are read as streams, so
 * nothing is unpacked to a temporary file. An entry that would land outside the folder raises an
 * IOException and ends the whole run.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/** Copies the classes of each AAR (classes.jar and libs/*.jar) into a class folder: UnpackAars <dir> <aar path list>. */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        // Absolute and normalised so the startsWith check in copyJar compares like with like; an
        // entry "../x.class" resolves above dir and is rejected.
        Path dir = Path.of(args[0]).toAbsolutePath().normalize();
        for (String aar : args.length > 1 ? args[1].split(File.pathSeparator) : new String[0]) {
            // Skips empty pieces, such as those from a trailing or doubled separator.
            if (aar.isEmpty()) continue;
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(e)) {
                            copyJar(in, dir);
                        }
                    }
                }
            }
        }
    }

    static void copyJar(InputStream jar, Path dir) throws IOException {
        ZipInputStream in = new ZipInputStream(jar);
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
            Path to = dir.resolve(e.getName()).normalize();
            if (!to.startsWith(dir)) throw new IOException("entry outside the target folder: " + e.getName());
            // A file already there with the same size is left alone; when two archives hold one
            // class name, the later copy wins only if its size differs.
            if (Files.exists(to) && Files.size(to) == e.getSize()) continue;
            Files.createDirectories(to.getParent());
            Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
