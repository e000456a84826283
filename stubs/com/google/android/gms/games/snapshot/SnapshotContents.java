// Stand-in for Play Games of Google Play services (com.google.android.gms.games), which can't
// run here: only the members the app calls. Saved games are files on this machine.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

/**
 * The bytes of an opened snapshot; SnapshotsClient.commitAndClose stores what was written.
 */
public class SnapshotContents {
    private byte[] bytes;

    public SnapshotContents(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public byte[] readFully() throws IOException {
        return bytes.clone();
    }

    public boolean writeBytes(byte[] content) {
        bytes = content.clone();
        return true;
    }
}
