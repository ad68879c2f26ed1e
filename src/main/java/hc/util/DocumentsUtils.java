package hc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.provider.DocumentFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Write access to removable cards through the storage access framework: the tree Uri that the
 * user grants for a card's root is kept, and files under that root are reached through it.
 */
public class DocumentsUtils {

    private static final String PREFS = "DocumentsUtils";

    /** The roots of the removable volumes (not the primary one). */
    public static String[] getExtSdCardPaths(Context context) {
        List<String> paths = new ArrayList<String>();
        File[] dirs = context.getExternalFilesDirs("external");
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] == null) {
                continue;
            }
            String path = dirs[i].getAbsolutePath();
            int index = path.lastIndexOf("/Android/data");
            paths.add(index > 0 ? path.substring(0, index) : path);
        }
        return paths.toArray(new String[0]);
    }

    /** True when the root can be written neither directly nor through a granted tree. */
    public static boolean checkWritableRootPath(Context context, String rootPath) {
        File root = new File(rootPath);
        if (root.canWrite()) {
            return false;
        }
        String uri = getPrefs(context).getString(rootPath, null);
        if (uri == null) {
            return true;
        }
        DocumentFile tree = DocumentFile.fromTreeUri(context, Uri.parse(uri));
        return tree == null || !tree.canWrite();
    }

    public static boolean saveTreeUri(Context context, String rootPath, Uri uri) {
        DocumentFile tree = DocumentFile.fromTreeUri(context, uri);
        if (tree == null || !tree.canWrite()) {
            return false;
        }
        getPrefs(context).edit().putString(rootPath, uri.toString()).apply();
        return true;
    }

    /**
     * The document for the file, with the folders on its way made as needed: the plain file where
     * its folder is writable by file access, else through a granted root; null when neither
     * holds the file.
     */
    public static DocumentFile getDocumentFile(File file, boolean isDirectory, Context context) {
        File dir = isDirectory ? file : file.getParentFile();
        if (dir.isDirectory() ? dir.canWrite() : dir.mkdirs()) {
            return DocumentFile.fromFile(file);
        }
        String path = file.getAbsolutePath();
        for (String root : getExtSdCardPaths(context)) {
            String uri = getPrefs(context).getString(root, null);
            if (uri == null || !path.startsWith(root + "/")) {
                continue;
            }
            DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(uri));
            String[] parts = path.substring(root.length() + 1).split("/");
            for (int i = 0; i < parts.length && document != null; i++) {
                DocumentFile next = document.findFile(parts[i]);
                if (next == null) {
                    boolean last = i == parts.length - 1;
                    next = (last && !isDirectory) ? document.createFile("image", parts[i])
                            : document.createDirectory(parts[i]);
                }
                document = next;
            }
            return document;
        }
        return null;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
