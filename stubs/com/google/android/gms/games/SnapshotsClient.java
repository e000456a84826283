// Stand-in for Play Games of Google Play services (com.google.android.gms.games), which can't
// run here: only the members the app calls. Saved games are files on this machine.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Saved games of one account: each snapshot is a file under the app's files dir,
 * snapshots/<account id>/<unique name>.
 */
public class SnapshotsClient {
    public static final int DISPLAY_LIMIT_NONE = -1;
    /** Extra of the picker's result: the chosen snapshot's SnapshotMetadata. */
    public static final String EXTRA_SNAPSHOT_METADATA = "com.google.android.gms.games.SNAPSHOT_METADATA";
    public static final String ACTION_SELECT_SNAPSHOT = "com.google.android.gms.games.standin.SELECT_SNAPSHOT";
    /** Extra of the picker Intent: the snapshots to choose from (SnapshotMetadata, newest first). */
    public static final String EXTRA_SNAPSHOTS = "snapshots";
    public static final String EXTRA_ALLOW_ADD = "allowAdd";
    public static final String EXTRA_ALLOW_DELETE = "allowDelete";

    private final Context context;
    private final File dir;

    SnapshotsClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        dir = new File(new File(context.getFilesDir(), "snapshots"), account.getId());
    }

    /**
     * The picker Intent lists this account's snapshots; its answer carries the chosen one under
     * EXTRA_SNAPSHOT_METADATA.
     */
    public Task<Intent> getSelectSnapshotIntent(final String title, final boolean allowAddButton,
            final boolean allowDelete, final int maxSnapshots) {
        return Tasks.call(() -> {
            File[] files = dir.listFiles();
            if (files == null) {
                files = new File[0];
            }
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            ArrayList<SnapshotMetadata> snapshots = new ArrayList<>();
            for (File f : files) {
                if (f.getName().startsWith(".")) {
                    continue;
                }
                if (maxSnapshots != DISPLAY_LIMIT_NONE && snapshots.size() >= maxSnapshots) {
                    break;
                }
                snapshots.add(new SnapshotMetadata(f.getName()));
            }
            return new Intent(ACTION_SELECT_SNAPSHOT).setPackage(context.getPackageName())
                    .putExtra(Intent.EXTRA_TITLE, title)
                    .putExtra(EXTRA_ALLOW_ADD, allowAddButton)
                    .putExtra(EXTRA_ALLOW_DELETE, allowDelete)
                    .putParcelableArrayListExtra(EXTRA_SNAPSHOTS, snapshots);
        });
    }

    /**
     * Opens a snapshot with its stored contents; a missing one is created empty when asked,
     * otherwise the task fails.
     */
    public Task<DataOrConflict<Snapshot>> open(final String fileName, final boolean createIfNotFound) {
        return Tasks.call(() -> {
            File file = file(fileName);
            byte[] bytes;
            if (file.exists()) {
                bytes = new byte[(int) file.length()];
                try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                    in.readFully(bytes);
                }
            } else if (createIfNotFound) {
                bytes = new byte[0];
                write(file, bytes);
            } else {
                throw new FileNotFoundException("No snapshot " + fileName);
            }
            return new DataOrConflict<>(new Snapshot(new SnapshotMetadata(fileName), new SnapshotContents(bytes)));
        });
    }

    /**
     * Stores the snapshot's contents.
     */
    public Task<SnapshotMetadata> commitAndClose(final Snapshot snapshot, SnapshotMetadataChange change) {
        return Tasks.call(() -> {
            write(file(snapshot.getMetadata().getUniqueName()), snapshot.getSnapshotContents().readFully());
            return snapshot.getMetadata();
        });
    }

    private File file(String name) {
        // Letters, digits and -._~ as Play Games accepts, not starting with a dot: the file stays
        // inside the account's folder and apart from the hidden files of unfinished writes.
        if (!name.matches("[a-zA-Z0-9._~-]{1,100}") || name.startsWith(".")) {
            throw new IllegalArgumentException("Invalid snapshot name " + name);
        }
        return new File(dir, name);
    }

    private static void write(File file, byte[] bytes) throws IOException {
        File parent = file.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        // Written beside it and renamed, so a failed write leaves the old contents.
        File tmp = new File(parent, "." + file.getName());
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(bytes);
        }
        if (!tmp.renameTo(file)) {
            throw new IOException("Cannot write " + file);
        }
    }

    /**
     * The result of open. Snapshots here have a single copy, so it is never a conflict.
     */
    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }
}
