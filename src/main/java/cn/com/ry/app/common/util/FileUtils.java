/*
 * File helpers used across the app: recursive size and deletion, unique temp file names, extension
 * parsing, human-readable sizes, copying, and lookup of a file in Glide's disk cache. Deletion
 * runs depth-first: deleteContents calls forceDelete on each child, and forceDelete recurses
 * through deleteDirectory into subdirectories. Sizes are summed the same way through
 * sizeOfDirectory and sizeOf. Temp names come from one seeded Random shared by every call.
 */
package cn.com.ry.app.common.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.signature.EmptySignature;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Random;

public class FileUtils {
    private static final Random random = new Random(System.currentTimeMillis());

    /**
     * Throws for null or missing input. A directory yields the total length of every file under
     * it.
     */
    public static long getSize(File file) {
        if (file == null) {
            throw new NullPointerException("File must not be null");
        }

        if (!file.exists()) {
            throw new IllegalArgumentException("File does not exist");
        }

        if (file.isDirectory()) {
            return sizeOfDirectory(file);
        } else {
            return file.length();
        }
    }

    /**
     * Removes the children first, because File.delete fails on a non-empty directory.
     */
    private static void deleteDirectory(File directory) throws IOException {
        if (!directory.exists()) {
            return;
        }
        deleteContents(directory);
        if (!directory.delete()) {
            throw new IOException("Unable to delete directory ");
        }
    }

    /**
     * The key digest takes cacheKey's UTF-8 bytes followed by EmptySignature.obtain(). The cache is
     * Glide's photo cache directory at Glide's default size.
     */
    public static File getGlideDiskCache(Context context, final String cacheKey) {
        Key key = new Key() {
            @Override
            public void updateDiskCacheKey(MessageDigest digest) {
                try {
                    digest.update(cacheKey.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                EmptySignature.obtain().updateDiskCacheKey(digest);
            }
        };

        // Opens a DiskLruCacheWrapper over Glide's photo cache directory and returns the file
        // stored under this key, or null when no entry exists.
        return DiskLruCacheWrapper.create(Glide.getPhotoCacheDir(context), DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE).get(key);
    }

    /**
     * Only picks a name: the loop retries until the name is not already present on disk, but no
     * file is created. The prefix must be at least three characters, and a null suffix becomes
     * ".tmp".
     */
    public static File createTempFile(String prefix, String suffix, File directory) {
        if (prefix == null || prefix.length() < 3) {
            throw new IllegalArgumentException("prefix must be at least 3 characters");
        }

        if (suffix == null) {
            suffix = ".tmp";
        }

        File result;
        do {
            result = buildTempFile(prefix, suffix, directory);
        } while (result == null || result.exists());

        return result;
    }

    public static void deleteContents(File directory) throws IOException {
        if (!directory.exists()) {
            throw new IllegalArgumentException("Directory does not exist");
        }

        if (!directory.isDirectory()) {
            throw new IllegalArgumentException(directory + " is not a directory");
        }

        // Keeps deleting after a failure and rethrows only the last IOException, so one stuck file
        // does not stop the rest from being removed.
        IOException exception = null;
        for (File file : directory.listFiles()) {
            try {
                forceDelete(file);
            } catch (IOException ioe) {
                exception = ioe;
            }
        }

        if (exception != null) {
            throw exception;
        }
    }

    /**
     * Takes the later of '/' and '\\', so paths with either separator style work. Returns -1 when
     * neither occurs.
     */
    private static int indexOfLastSeparator(String filename) {
        if (filename == null) {
            return -1;
        } else {
            int lastUnixPos = filename.lastIndexOf('/');
            int lastWindowsPos = filename.lastIndexOf('\\');
            return Math.max(lastUnixPos, lastWindowsPos);
        }
    }

    public static String formatSize(long bytes) {
        return formatSizeUnits(bytes, false);
    }

    /**
     * Picks the largest unit not exceeding the value. With si false, 1536 bytes gives exp =
     * floor(ln 1536 / ln 1024) = 1, prefix 'K', and 1536 / 1024 = 1.5, formatted "1.50 KB". Values
     * below one unit stay in bytes, for example "512 B". String.format uses the default locale, so
     * the decimal mark may be a comma.
     */
    public static String formatSizeUnits(long bytes, boolean si) {
        long unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = String.valueOf((si ? "kMGTPE" : "KMGTPE").charAt(exp - 1));
        return String.format("%.2f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Returns null for null input and "" when there is no extension. For "a.b/c", the separator at
     * index 3 lies after the dot at index 1, so the result is "".
     */
    public static String getFileExtension(String fileName) {
        if (fileName == null) {
            return null;
        }

        int index = indexOfExtension(fileName);
        if (index == -1) {
            return "";
        } else {
            return fileName.substring(index + 1);
        }
    }

    public static int indexOfExtension(String filename) {
        if (filename == null) {
            return -1;
        } else {
            int extensionPos = filename.lastIndexOf('.');
            int lastSeparator = indexOfLastSeparator(filename);
            return lastSeparator > extensionPos ? -1 : extensionPos;
        }
    }

    private static File buildTempFile(String prefix, String suffix, File directory) {
        int randomInt = random.nextInt();
        // Math.abs(Integer.MIN_VALUE) is still negative, so that single value is mapped to 0 to
        // keep the name free of a minus sign.
        randomInt = randomInt == Integer.MIN_VALUE ? 0 : Math.abs(randomInt);

        // getName keeps only the last path segment of the prefix, so a prefix cannot point the
        // file outside directory.
        String fileName = new File(prefix).getName();
        fileName += Integer.toString(randomInt);
        fileName += suffix;

        return new File(directory, fileName);
    }

    /**
     * Returns false for a missing or directory source and for any exception during the copy. Both
     * streams are closed in every case.
     */
    public static boolean copyFile(File source, File dest) {
        FileInputStream fin = null;
        FileOutputStream fout = null;
        if (source.exists()) {
            if (source.isDirectory()) return false;
        } else return false;

        try {
            fin = new FileInputStream(source);
            fout = new FileOutputStream(dest);
            StreamUtils.copy(fin, fout);
        } catch (Exception e) {
            return false;
        } finally {
            StreamUtils.closeQuietly(fin);
            StreamUtils.closeQuietly(fout);
        }
        return true;
    }

    private static long sizeOfDirectory(File directory) {
        File[] files = directory.listFiles();
        if (files == null) {
            return 0L;
        }
        long size = 0;

        for (File file : files) {
            size += sizeOf(file);
            // A negative sum means the long total overflowed, so summing stops there.
            if (size < 0) {
                break;
            }
        }

        return size;
    }

    private static long sizeOf(File file) {
        if (file.isDirectory()) {
            return sizeOfDirectory(file);
        } else {
            return file.length();
        }
    }

    private static void forceDelete(File file) throws IOException {
        if (file.isDirectory()) {
            deleteDirectory(file);
        } else {
            // Existence is checked before deleting so that the failure can report a missing file
            // separately from one that could not be removed.
            boolean filePresent = file.exists();
            if (!file.delete()) {
                if (!filePresent) {
                    throw new FileNotFoundException("File does not exist");
                }
                throw new IOException("Unable to delete file");
            }
        }
    }
}
