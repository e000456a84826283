// Stand-in for Play Games of Google Play services (com.google.android.gms.games), which can't
// run here: only the members the app calls. Saved games are files on this machine.
package com.google.android.gms.games.snapshot;

/**
 * An opened saved game: its metadata and its contents.
 */
public class Snapshot {
    private final SnapshotMetadata metadata;
    private final SnapshotContents contents;

    public Snapshot(SnapshotMetadata metadata, SnapshotContents contents) {
        this.metadata = metadata;
        this.contents = contents;
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }
}
